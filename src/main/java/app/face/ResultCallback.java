/*
 * Callback interface that receives a DetectResponse.
 */
package app.face;

import detection.DetectResponse;

public interface ResultCallback {
    void onResult(DetectResponse response);
}
