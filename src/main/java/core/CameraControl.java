package core;

/**
 * The controls a capture screen uses on its camera.
 */
public interface CameraControl {
    void setCameraId(int cameraId);

    /**
     * CameraFragment ignores this while closed or when the camera has no torch.
     */
    void setTorch(boolean on);
}
