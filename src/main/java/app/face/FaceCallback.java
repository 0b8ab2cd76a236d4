/*
 * Single-method callback that hands a CoreResponse to its receiver.
 */
package app.face;

public interface FaceCallback {
    void onFaceResult(CoreResponse response);
}
