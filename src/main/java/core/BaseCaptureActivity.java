package core;

import com.ralnevio.facesdk.FaceSdk;

import video.VideoEncoder;

import androidx.fragment.app.FragmentActivity;

/**
 * State and steps every capture screen shares: the camera, the video recording and how the
 * capture ends. processingState is 0 running, 2 timed out, 3 interrupted; resultCode 1 is a user
 * cancel.
 */
public abstract class BaseCaptureActivity extends FragmentActivity {
    protected CameraFragment cameraFragment;
    protected LocalizationSource localization;
    protected int orientationMode;
    protected int resultCode;
    protected int processingState;
    protected VideoEncoder videoEncoder;
    protected boolean videoEncoderReady;

    /**
     * Stops the camera frames and the recording; the result itself is delivered by the screen.
     */
    protected void finishCapture() {
        if (cameraFragment != null) cameraFragment.stopPreview();
        stopLiveness();
    }

    protected void startVideoEncoder() {
        // Needs both cameraFragment and videoEncoder set. It uses the requested frame size, not a
        // size read back from the camera.
        videoEncoder.start(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
    }

    protected void saveFrameForVideo(byte[] frame) {
        // Frames that arrive after stopLiveness are dropped, because the encoder is then null.
        if (videoEncoder != null) videoEncoder.addFrame(frame);
    }

    /**
     * Drops the running recording without handing it on.
     */
    protected void stopLiveness() {
        if (videoEncoder != null) videoEncoder.cancel();
        // Nulling the encoder makes later finish or addFrame calls do nothing. finishCapture
        // cancels, so a recording that must be kept has to reach onDetectionFinished first.
        videoEncoder = null;
    }

    /**
     * Stops feeding frames to the detector.
     */
    protected void cancelFaceDetector() {
        if (cameraFragment != null) cameraFragment.stopPreview();
    }

    public void onCoreTimeout() {
        FaceSdk.getInstance().logger.log("Core timeout, processing state " + processingState);
    }

    /**
     * Ends the recording, which hands the video on for upload.
     */
    public void onDetectionFinished() {
        // This must run before finishCapture, which cancels the encoder and nulls it.
        if (videoEncoder != null) videoEncoder.finish();
    }
}
