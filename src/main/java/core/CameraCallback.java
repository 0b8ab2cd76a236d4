package core;

/**
 * What the camera fragment tells its activity.
 */
public interface CameraCallback {
    void onPreviewFrame(byte[] frame);

    /**
     * CameraFragment passes false when the id is out of range or opening fails.
     */
    void onCameraOpened(boolean opened);
}
