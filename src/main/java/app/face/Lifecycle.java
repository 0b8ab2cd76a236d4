package app.face;

/**
 * Detector callbacks: completed, stopped and frame processing failed.
 */
public interface Lifecycle {
    void onDetectionCompleted();

    void onDetectionStopped();

    void onFrameProcessingFailed();
}
