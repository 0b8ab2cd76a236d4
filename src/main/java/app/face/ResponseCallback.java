/*
 * Callback that receives a DetectionRequest through onResponse.
 */
package app.face;

public interface ResponseCallback {
    void onResponse(DetectionRequest detectionRequest);
}
