package callback;

import result.CaptureResult;

/**
 * The host app's callback for a capture's result; a liveness capture gives a LivenessResponse.
 */
public interface ResultCallback {
    /**
     * It has a single method, so a lambda can implement it.
     */
    void onResult(CaptureResult result);
}
