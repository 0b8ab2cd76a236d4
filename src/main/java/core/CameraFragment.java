package core;

import com.ralnevio.facesdk.FaceSdk;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens an android.hardware.Camera while resumed and passes its preview frames to the activity,
 * which is its CameraCallback.
 */
public final class CameraFragment extends Fragment implements CameraControl, Camera.PreviewCallback {
    private Camera camera;
    /**
     * -1 means no camera is chosen. onCreateView reads the "cameraID" argument only while the id
     * is still -1, so an id given earlier through setCameraId is kept.
     */
    private int cameraId = -1;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private int frameWidth = 1280;
    private int frameHeight = 720;
    private boolean autoFocus;
    private boolean torchOn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && cameraId == -1) cameraId = getArguments().getInt("cameraID", -1);
        return new SurfaceView(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera opens on every resume and is released on pause, so it is not held while the
        // screen is in the background.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPreview();
    }

    private void openCamera() {
        // The activity must implement CameraCallback, or this cast throws ClassCastException.
        CameraCallback callback = (CameraCallback) requireActivity();
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            callback.onCameraOpened(false);
            return;
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // setParameters throws RuntimeException for a size the camera lacks, and the catch
            // then reports a failed open.
            parameters.setPreviewSize(frameWidth, frameHeight);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous video focus is used only when it was asked for through setAutoFocus
            // before the open and the camera supports it.
            if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setPreviewCallback(this);
            camera.startPreview();
            callback.onCameraOpened(true);
        } catch (RuntimeException e) {
            FaceSdk.getInstance().logger.error(e);
            camera = null;
            callback.onCameraOpened(false);
        }
    }

    /**
     * Stops and releases the camera; no more frames reach the activity.
     */
    public void stopPreview() {
        if (camera == null) return;
        // The callback is cleared before stopping, so no frame arrives after release.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera unused) {
        // Frames that come after the fragment is detached are dropped, since requireActivity would
        // throw there.
        if (isAdded()) ((CameraCallback) requireActivity()).onPreviewFrame(data);
    }

    @Override
    public void setCameraId(int id) {
        cameraId = id;
        stopPreview();
        // When not resumed, onResume opens the new id later.
        if (isResumed()) openCamera();
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * 1 for a front camera, 0 for a back one.
     */
    public int getCameraType() {
        // info is filled only by openCamera. Before that its defaults read as a back camera with
        // orientation 0.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
    }

    public int getSensorOrientation() {
        return info.orientation;
    }

    /**
     * The rotation that turns a frame upright, in degrees.
     */
    public int getFrameRotation() {
        // For example, a front camera with orientation 270 gives (360 - 270) % 360 = 90; a back
        // camera with 90 gives 90. The % 360 keeps a front orientation of 0 at 0.
        return getCameraType() == 1 ? (360 - info.orientation) % 360 : info.orientation;
    }

    public boolean hasTorch() {
        if (camera == null) return false;
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public void setTorch(boolean on) {
        if (!hasTorch()) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // Stays unchanged when the camera has no torch.
        torchOn = on;
    }

    public ByteBuffer getFrameBuffer(byte[] frame) {
        // ByteBuffer.wrap shares the frame array rather than copying it.
        return frame == null ? null : ByteBuffer.wrap(frame);
    }

    /**
     * The camera's exposure compensation in EV, or null while it is closed.
     */
    public Float getCameraExposure() {
        if (camera == null) return null;
        Camera.Parameters parameters = camera.getParameters();
        // For example, a compensation of 2 with a step of 0.5 gives 1.0 EV.
        return parameters.getExposureCompensation() * parameters.getExposureCompensationStep();
    }

    /**
     * The camera API gives no ISO.
     */
    public Integer getCameraIso() {
        return null;
    }

    /**
     * The camera API gives no brightness.
     */
    public Float getCameraBrightness() {
        return null;
    }

    /**
     * The focal length in mm, or 0 when the camera is closed or does not report one.
     */
    public float getFocalLength() {
        // getFocalLength parses this key, so the check keeps a missing value from being parsed.
        return camera == null || camera.getParameters().get("focal-length") == null ? 0f : camera.getParameters().getFocalLength();
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getPreviewWidth() {
        // 0 before the view exists and before it is laid out.
        return getView() != null ? getView().getWidth() : 0;
    }

    public int getPreviewHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * The size frames are asked for until another is given.
     */
    public void setPreviewSize(int width, int height) {
        // Takes effect at the next open; startVideoEncoder also uses these values.
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Frames stay in the camera's default NV21, which the core and the video take, so the format
     * code changes nothing.
     */
    public void setPreviewFormat(int format) {
    }
}
