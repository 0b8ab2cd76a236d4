/*
 * Runs a face liveness capture screen on top of a camera fragment and a swappable UI fragment,
 * feeding preview frames to a FaceDetector and turning its messages into hints, oval animations
 * and sector progress. onCreate fixes the orientation, picks the camera, creates or reuses both
 * fragments, and builds the detector and the video uploader. onCameraOpened sets up the controls
 * and starts observing the style. startNewSession then configures the detector with the frame
 * geometry, lays out the ovals and, if the encoder is ready, starts video encoding. Detector
 * callbacks end in finishCapture, and finishWithResult hands the result to the SDK callback and
 * clears the SDK's session state before closing. Subclasses supply thresholds, the scenario,
 * hints, the upload token and orientation data through the abstract methods.
 */
package com.ralnevio.facesdk;

import com.ralnevio.facesdk.R;

import app.face.FaceDetector;
import app.face.FaceScanBinding;
import app.face.LivenessMessage;
import app.face.LivenessSettings;
import app.face.Lifecycle;
import app.face.ItemPage;
import app.face.PointPair;
import app.face.ProcessingStage;
import face.VideoUploader;
import face.VideoUploaderBuilder;

import app.ui.theme.SessionConfiguration;
import app.ui.theme.ScreenStyleApplier;

import video.VideoEncoder;
import callback.ResultCallback;
import result.CaptureResult;
import result.CaptureResultBuilder;
import error.ErrorInfo;
import model.CaptureError;
import model.ErrorType;
import model.HintType;
import model.Orientation;
import util.BrightnessCalculator;
import util.DeviceInfo;
import listener.UploadListener;
import listener.UploadProgressListener;

import ui.DefaultUiFragment;
import ui.UiFragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ralnevio.common.customization.CustomizationApplier;
import com.ralnevio.facesdk.view.FaceAreaView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import core.CameraCallback;
import core.CameraControl;
import core.CameraFragment;
import core.BaseCaptureActivity;
import core.LocalizationSource;

public abstract class FaceCaptureActivity extends BaseCaptureActivity implements CameraCallback, UiFragment.UiCallback, Lifecycle {

    protected FaceScanBinding binding;

    /**
     * Stays -1 until onCreate, which replaces any value outside 0 to cameraCount - 1 with the
     * first front-facing camera index, and that index can itself be -1.
     */
    protected int cameraId = -1;
    /**
     * Read once per session by startVideoEncoding, so a change during encoding only affects the
     * next session's upload.
     */
    protected int videoQuality = 1;

    protected int cameraCount;
    protected FaceDetector faceDetector;
    UiFragment uiFragment;
    protected int sectorCount;
    /**
     * Holds the value returned by startOvalAnimation; while it is true, onProcessingMessage skips
     * message text, hints and view changes but still updates progress.
     */
    boolean processing;

    /**
     * Window brightness captured in onResume, written back in onPause, and passed to the UI
     * fragment whenever the screen-based light is toggled.
     */
    protected float savedBrightness;
    protected boolean lightOn;
    /**
     * Starts true so no frame reaches the detector before a session is ready; resetDetection and
     * onSwapClick set it back to true.
     */
    protected boolean ignoringFrames = true;
    protected int skippedFrames = 0;
    protected boolean finished;
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected boolean autoRotate = false;
    /**
     * Display rotation in degrees recorded in onCreate, compared in onPreviewFrame to spot a 180
     * degree turn.
     */
    private int lastRotation;
    /**
     * Previous detector message, used so hints fire only when the message changes; startNewSession
     * clears it so the first message of a session always counts as new.
     */
    protected LivenessMessage lastMessage;

    /**
     * Maps a video tag to the output path of a finished video that was not uploaded at once;
     * created in onCreate.
     */
    protected HashMap pendingVideos;
    private VideoUploader videoUploader;

    protected SessionConfiguration configuration;

    @Override
    public final boolean isLightActive() {
        // Reports the light as on if either the screen-based light flag or the camera torch is on.
        return lightOn || cameraFragment.isTorchOn();
    }

    @Override
    public void onCloseClick() {
        // Closing sets resultCode to 1 and releases the detector before finishCapture, the same
        // steps onBackPressed takes apart from its broadcast.
        FaceSdk.getInstance().logger.log("Called click on close button in parent activity");
        resultCode = 1;
        if (faceDetector != null) faceDetector.release();
        finishCapture();
    }

    private void onEncodingFinished(VideoEncoder videoEncoder, int quality, String tag, int resultCodeParam, String outputFilePath) {
        // Always passes overwrite as false, so only the video setting or an existing queue entry
        // can trigger an upload here.
        saveOrQueueVideo(videoEncoder, outputFilePath, quality, tag, false);
    }

    protected void saveOrQueueVideo(VideoEncoder videoEncoder, String outputFilePath, int quality, String tag, boolean overwrite) {
        FaceSdk.getInstance().logger.log("Encoding finished, output file: " + outputFilePath);
        // The queue lookup uses the tag as key; when the video setting is off and overwrite is
        // false, the path is stored under that tag instead of being uploaded.
        String key = (String) pendingVideos.get(tag);
        if (isVideoEnabled() || (key != null && key.equals(tag)) || overwrite) {
            uploadVideo(videoEncoder, outputFilePath, tag, quality);
        } else {
            FaceSdk.getInstance().logger.log("Put video to queue");
            pendingVideos.put(tag, outputFilePath);
        }
    }

    protected void uploadVideo(VideoEncoder videoEncoder, String outputFilePath, String tag, int quality) {
        FaceSdk.getInstance().logger.log("Send liveness video");
        File videoToUpload = new File(outputFilePath);
        // A missing output file ends the call quietly, with nothing uploaded or queued.
        if (!videoToUpload.exists()) return;
        String uploadToken = getUploadToken();
        // Frame size comes from the encoder that produced the file, and the token is fetched fresh
        // from the subclass for each upload.
        videoUploader.upload(videoToUpload, videoEncoder.getWidth(), videoEncoder.getHeight(), tag, uploadToken, quality);
    }

    private static void onStateChanged(FaceCaptureActivity faceCaptureActivity, ScreenStyleApplier screenStyleApplier) {
        faceCaptureActivity.applyState(screenStyleApplier);
    }

    /**
     * Runs for each detector result. While no oval animation is in progress, it chooses the
     * localized message text and the sector index, shows a hint only when the message differs from
     * lastMessage, and updates the face area and sector animation views. Progress percent and
     * current sector are applied on every call, including during an animation.
     */
    public final void onProcessingMessage(LivenessMessage livenessMessage, float percent, int currentSector, RectF ovalRectF, ProcessingStage processingStage) {
        String message = "";
        int currentIndex = 0;
        boolean forward = false;

        if (!processing) {
            if (livenessMessage != null) {
                // Leaving the low-brightness message clears the progress drawn during it before
                // the new message is handled.
                if (lastMessage != livenessMessage && lastMessage == LivenessMessage.eFL_Message_lowBrightness) {
                    binding.faceAreaView.resetProgress();
                }

                // Moving away from any of these guidance messages brings back the progress hint,
                // so the next hint starts from that state.
                if (lastMessage != livenessMessage && (
                        lastMessage == LivenessMessage.eFL_Message_FitFaceIntoOval
                                || lastMessage == LivenessMessage.eFL_Message_FollowTheArrow
                                || lastMessage == LivenessMessage.eFL_Message_MoveAway
                                || lastMessage == LivenessMessage.eFL_Message_MoveCloser
                                || lastMessage == LivenessMessage.eFL_Message_lowBrightness
                )) {
                    showHint(HintType.PROGRESS);
                }

                // Both switches select by the ordinal value of the message
                switch (livenessMessage.ordinal()) {
                    case 1:
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.fitFaceMessage);
                        break;
                    case 2:
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.progressMessage);
                        currentIndex = currentSector;
                        forward = true;
                        break;
                    case 3:
                        if (lastMessage != livenessMessage) showHint(HintType.MOVE_CLOSER);
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.moveCloserMessage);
                        break;
                    case 4:
                        if (lastMessage != livenessMessage) showHint(HintType.MOVE_AWAY);
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.moveAwayMessage);
                        break;
                    case 5:
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.feedbackMessage);
                        break;
                    case 6:
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.neutralFeedbackMessage);
                        break;
                    case 7:
                        if (lastMessage != livenessMessage) showHint(HintType.TURN_HEAD);
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.turnHeadMessage);
                        currentIndex = sectorCount;
                        break;
                    case 8:
                        message = FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.lowBrightnessMessage);
                        break;
                    default:
                        break;
                }

                // The second switch drives the views. For ordinal 2 with currentSector 3 the
                // sector view gets (3, true), and for ordinal 7 it gets (sectorCount, false).
                switch (livenessMessage.ordinal()) {
                    case 1:
                        if (lastMessage != livenessMessage) showHint(HintType.FIT_FACE);
                        // The oval is animated only in the normal stage and only when the detector
                        // sent a rectangle; otherwise the current oval stays.
                        if (ovalRectF != null && processingStage == ProcessingStage.eFL_ProcessingStage_Normal)
                            updateOval(ovalRectF, livenessMessage);
                        break;
                    case 2:
                    case 7:
                        binding.faceAreaView.stopAnimation();
                        binding.animationView.setSectorState(currentIndex, forward);
                        break;
                    case 3:
                    case 4:
                        if (processingStage == ProcessingStage.eFL_ProcessingStage_Normal)
                            updateOval(ovalRectF, livenessMessage);
                        break;
                    case 8:
                        if (lastMessage != livenessMessage) showHint(HintType.LOW_BRIGHTNESS);
                        binding.faceAreaView.showLowBrightness();
                        break;
                    default:
                        // Every other ordinal, including 0, 5 and 6, resets the feedback and
                        // sector animation, and only the hold-still message gets its own visual.
                        if (livenessMessage == LivenessMessage.eFL_Message_HoldStill) {
                            binding.faceAreaView.showHoldStill();
                        } else {
                            binding.faceAreaView.showFeedback();
                        }
                        binding.faceAreaView.resetFeedback();
                        binding.animationView.resetAnimation();
                        break;
                }
            }

            // Stored even when livenessMessage is null, so a later non-null message is compared
            // against null and counts as a change.
            lastMessage = livenessMessage;
            uiFragment.setMessage(message);
        }

        binding.faceAreaView.setProgress(percent);
        binding.faceAreaView.setCurrSector(currentSector);
    }

    private void updateOval(RectF ovalRectF, LivenessMessage livenessMessage) {
        // processing takes the value returned by startOvalAnimation, and message handling stays
        // paused while it is true.
        processing = binding.faceAreaView.startOvalAnimation(ovalRectF, livenessMessage, new AnimationEndListener(this));
    }

    protected final void finishWithResult(CaptureResult result) {
        // Detaches the UI, delivers the result once, then clears the SDK's callback, session and
        // in-progress flag, so a later capture starts from empty state and the callback cannot be
        // invoked twice.
        FaceSdk.getInstance().logger.log("Notify client and finish activity");
        detachUi();
        FaceSdk sdk = FaceSdk.getInstance();
        ResultCallback callback = sdk.resultCallback;
        if (callback != null) {
            callback.onResult(result);
        }
        sdk.resultCallback = null;
        sdk.captureInProgress = false;
        sdk.currentSession = null;
        sdk.clearSession();
        finish();
    }

    @Override
    public void onSwapClick() {
        FaceSdk.getInstance().logger.log("Click on swap button in parent activity");
        // Swap stays disabled and frames are ignored until the new camera is set up, and the light
        // is switched off so it does not carry over to the other camera.
        uiFragment.setSwapEnabled(false);
        setLight(false);
        // Steps through cameras downward and wraps around. With two cameras, id 0 becomes -1 and
        // then 1.
        cameraId--;
        if (cameraId < 0) cameraId = cameraCount - 1;
        ignoringFrames = true;
        cameraFragment.setCameraId(cameraId);
    }

    protected abstract void showHint(HintType hintType);

    @Override
    public void onDetectionCompleted() {
        // With auto-rotation on, the orientation is locked so the screen cannot turn while the
        // capture is finishing.
        if (autoRotate) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        FaceSdk.getInstance().logger.log("Face detection completed");
        binding.faceAreaView.resetProgress();
        binding.animationView.stopAnimation();
        binding.faceAreaView.setFaceHoldStill(false);

        // Stops the frame feed and resets the detector before the progress and animation layers
        // are hidden and the overlay is shown.
        resetDetection();

        binding.progressContainer.setVisibility(View.INVISIBLE);
        binding.animationContainer.setVisibility(View.INVISIBLE);
        binding.overlayContainer.setVisibility(View.VISIBLE);
        finishCapture();
    }

    protected abstract void finishWithError(ErrorType error);

    private void applyCustomization(JSONObject customization) {
        // A null customization clears both layouts rather than leaving an earlier customization in
        // place.
        if (customization != null) {
            CustomizationApplier.apply(binding.resultLayout, binding.buttonLayout, customization, clickListener);
        } else {
            binding.resultLayout.removeAllViews();
            binding.buttonLayout.removeAllViews();
        }
    }

    private final View.OnClickListener clickListener = new ButtonClickHandler(this);

    /**
     * Kept in a field so detachUi can remove the same observer that onCameraOpened registered.
     */
    private final Observer cameraStateObserver = state -> onStateChanged(this, (ScreenStyleApplier) state);

    private void applyState(ScreenStyleApplier state) {
        binding.faceAreaView.applyState(state);
    }

    private void setLight(boolean newLightState) {
        // Uses the hardware torch when the camera has one and its type is not 1; otherwise the
        // light is emulated on screen by setting the brightness, the overlay light state and a
        // matching preview background.
        if (cameraFragment.hasTorch() && cameraFragment.getCameraType() != 1) {
            cameraFragment.setTorch(newLightState);
        } else {
            lightOn = newLightState;
            uiFragment.setBrightness(savedBrightness);
            binding.faceAreaView.setLightState(newLightState);
            binding.previewLayout.setBackgroundColor(binding.faceAreaView.getOverlayColor());
        }
    }

    private int getDisplayRotation() {
        // Converts the Surface rotation constant to degrees; an unknown value falls back to 0.
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (displayRotation) {
            default:
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
    }

    @Override
    public final void onPreviewFrame(byte[] frame) {
        int displayRotation = getDisplayRotation();
        // A turn of exactly 180 degrees, such as 90 to 270, keeps the same screen size, so it is
        // detected here and the activity is recreated with the same camera id. A 0 to 90 turn
        // gives 90 and goes on to normal frame handling.
        if (Math.abs(lastRotation - displayRotation) == 180) {
            FaceSdk.getInstance().logger.log("recreate activity after rotate");
            cameraFragment.setCameraId(cameraFragment.getCameraId());
            recreateActivity();
            lastRotation = displayRotation;
            return;
        }

        // Every frame goes to the video recording first, even while detection is ignoring frames.
        saveFrameForVideo(frame);

        if (ignoringFrames) {
            // Only the first five ignored frames are logged; the counter restarts once a frame is
            // handled normally.
            if (skippedFrames++ < 5) {
                FaceSdk.getInstance().logger.log("onFrame: Preview frame when completed already, ignoring");
            }
        } else {
            skippedFrames = 0;
            // Frames that arrive while the detector is busy are dropped, not queued.
            if (!faceDetector.isBusy()) {
                if (cameraFragment.getFrameBuffer(frame) != null) {
                    FaceSdk.getInstance().logger.log("onFrame: put frame to Face Detector Module");

                    // The detector gets a buffer built from a copy of the frame, so it works on
                    // its own array instead of the one the camera passed in, along with the camera
                    // and orientation JSON for this frame.
                    faceDetector.processFrame(cameraFragment.getFrameBuffer(Arrays.copyOf(frame, frame.length)), getFrameParams());
                }
            }
        }
    }

    private String getFrameParams() {
        // Each part is added only if it is not null, so with both missing the result is the string
        // of an empty JSON object; a parse failure leaves out the parts not yet added.
        String cameraState = getCameraState();
        String deviceOrientation = getDeviceOrientationJson();

        JSONObject params = new JSONObject();

        try {
            if (cameraState != null) {
                params.put("cameraState", new JSONObject(cameraState));
            }
            if (deviceOrientation != null) {
                params.put("deviceOrientation", new JSONObject(deviceOrientation));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    private String getCameraState() {
        // Returns null only if building the JSON throws. A null reading just leaves its key out,
        // because JSONObject.put with a null value removes the key.
        String cameraState = null;
        Float exposureTime = cameraFragment.getCameraExposure();
        Integer iso = cameraFragment.getCameraIso();
        Float brightness = cameraFragment.getCameraBrightness();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ExposureTime", exposureTime);
            jsonBody.put("ISO", iso);
            jsonBody.put("BrightnessValue", BrightnessCalculator.calculate(exposureTime, iso, brightness));
            cameraState = jsonBody.toString();
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }
        return cameraState;
    }

    protected abstract void recreateActivity();

    protected abstract String getDeviceOrientationJson();

    protected abstract Integer getMessageQueueSize();

    protected abstract Integer getMinBrightness();

    protected abstract Float getNormalTimeout();

    protected abstract Float getHoldStillNormalTimeout();

    protected abstract Float getMinHoldStillFraction();

    private void startVideoEncoding() {
        FaceSdk.getInstance().logger.log("Start encoding video");
        // Quality, file name and encoder are captured now, so the completion callback uses this
        // session's values even if the fields change before encoding ends.
        final int quality = videoQuality;
        final String tag = getVideoFileName();
        final VideoEncoder videoEncoder = this.videoEncoder;
        videoEncoder.setOnEncodingFinished((resultCodeParam, outputFilePath) ->
                onEncodingFinished(videoEncoder, quality, tag, resultCodeParam, outputFilePath));
    }

    protected abstract String getVideoFileName();

    protected final void resetDetection() {
        // Frames stop going to the detector and the encoder is marked not ready, so the next
        // startNewSession skips video setup until the encoder becomes ready again.
        ignoringFrames = true;
        faceDetector.reset();
        videoEncoderReady = false;
    }

    protected void detachUi() {
        if (uiFragment != null) uiFragment.reset();
        // Unregisters the style observer added in onCameraOpened so style changes no longer reach
        // this activity.
        FaceSdk.getInstance().getCustomization().getStyle().removeObserver(cameraStateObserver);
    }

    protected abstract Lifecycle createDetectorListener();

    @Override
    public final void onLightChanged(boolean enabled) {
        setLight(enabled);
    }

    protected abstract String getUploadToken();

    @Override
    public void onCameraOpened(boolean result) {
        // A failed open ends the capture here, before control visibility and the observer.
        if (!result) {
            finishWithResult(new CaptureResultBuilder().withError(new ErrorInfo(CaptureError.CAMERA_NO_PERMISSION)).build());
            FaceSdk.getInstance().logger.warn("Cannot successfully open camera");
            faceDetector.release();
            uiFragment.setMessage(FaceSdk.getInstance().getMessage(this, localization, R.string.cameraErrorMessage));
            return;
        }
        int visibility;
        // A camera of type 0 without a torch hides the controls; in any other case the
        // configuration decides, and type 1 also enables the swap button.
        if (cameraFragment.getCameraType() == 0 && !cameraFragment.hasTorch()) {
            visibility = View.GONE;
        } else {
            if (cameraFragment.getCameraType() == 1) {
                uiFragment.setSwapEnabled(true);
                if (isSwapAvailable())
                    uiFragment.setVisibility(View.INVISIBLE);
            }
            visibility = configuration.isControlsVisible() ? View.VISIBLE : View.INVISIBLE;
        }
        uiFragment.setVisibility(visibility);

        // The light and swap buttons each follow their own configuration flag, whatever visibility
        // the controls got above.
        visibility = configuration.isLightButtonVisible() ? View.VISIBLE : View.INVISIBLE;
        uiFragment.setLightButtonVisibility(visibility);
        visibility = configuration.isSwapButtonVisible() ?
                View.VISIBLE
                : View.INVISIBLE;
        uiFragment.setSwapButtonVisibility(visibility);

        // Registered with this activity as lifecycle owner, so style updates reach applyState only
        // while the activity is active.
        FaceSdk.getInstance().getCustomization().getStyle().observe(this, cameraStateObserver);
    }

    protected abstract int getScenario();

    protected boolean startNewSession() {
        // Clearing lastMessage makes the first detector message of the new session show its hint.
        lastMessage = null;
        showHint(HintType.NEW_SESSION);

        FaceSdk.getInstance().logger.log("Called start new session");

        LivenessSettings livenessSettings = new LivenessSettings();
        livenessSettings.setHeightPx(cameraFragment.getFrameHeight());
        livenessSettings.setWidthPx(cameraFragment.getFrameWidth());

        // Both branches keep the sum non-negative before the modulo. Type 1 with sensor 270 and
        // display 90 gives 360, which becomes 0. Otherwise sensor 90 and display 270 give 90 - 270
        // + 360 = 180.
        int angle = cameraFragment.getCameraType() == 1 ?
                cameraFragment.getSensorOrientation() + getDisplayRotation()
                : cameraFragment.getSensorOrientation() - getDisplayRotation() + 360;

        livenessSettings.setCameraRotation(angle % 360);
        livenessSettings.setDpi(DeviceInfo.getScreenDensity(getApplicationContext()));
        livenessSettings.setFov(DeviceInfo.getFieldOfView(getApplicationContext()));
        livenessSettings.setFocalLength(cameraFragment.getFocalLength());
        livenessSettings.setRotationAngle(cameraFragment.getFrameRotation());
        livenessSettings.setMinBrightness(getMinBrightness());
        livenessSettings.setMinHoldStillFraction(getMinHoldStillFraction());
        livenessSettings.setMessageQueueSize(getMessageQueueSize());
        livenessSettings.setHoldStillNormalTimeout(getHoldStillNormalTimeout());
        livenessSettings.setNormalTimeout(getNormalTimeout());
        ItemPage ovalPage = faceDetector.createSession(getScenario(), livenessSettings);

        // The session fails unless the detector returns exactly two ovals, the first and the
        // larger target used below.
        if (ovalPage == null || ovalPage.ovals == null || ovalPage.ovals.size() != 2)
            return false;

        // In orientation mode 0 the frame's width and height are swapped against the preview. A
        // 1080x1920 preview over a 1280x720 frame gives scaleX = 1080 / 720 = 1.5 and scaleY =
        // 1920 / 1280 = 1.5.
        float scaleX = (orientationMode == 0 ? cameraFragment.getPreviewWidth() / (float) cameraFragment.getFrameHeight() : cameraFragment.getPreviewWidth() / (float) cameraFragment.getFrameWidth());
        float scaleY = (orientationMode == 0 ? cameraFragment.getPreviewHeight() / (float) cameraFragment.getFrameWidth() : cameraFragment.getPreviewHeight() / (float) cameraFragment.getFrameHeight());

        binding.faceAreaView.setOvalAreas(ovalPage.ovals, scaleY, scaleX, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
        binding.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Normal);

        uiFragment.setOvalRect(binding.faceAreaView.getOvalRectF());

        if (ovalPage.ovals != null && ovalPage.ovals.size() == 2) {
            PointPair maxOval = (PointPair) ovalPage.ovals.get(1);

            ViewGroup.LayoutParams params = binding.animationView.getLayoutParams();
            // Height uses scaleX and width uses scaleY, matching the swapped argument order passed
            // to setOvalAreas above. The centre is doubled, which for a centred oval spans the whole
            // frame. For example, y = 200 with scaleX = 1.5 gives a height of 600 px.
            params.height = (int) (maxOval.center.y * 2 * scaleX);
            params.width = (int) (maxOval.center.x * 2 * scaleY);
            binding.animationView.setLayoutParams(params);
            binding.animationView.setNumSectors(ovalPage.numSectors);
        } else {
            FaceSdk.getInstance().logger.warn("Cannot set oval size for empty oval area list");
        }

        float scaleXcamera = (orientationMode == 0 ? cameraFragment.getPreviewWidth() / (float) cameraFragment.getFrameHeight() : cameraFragment.getPreviewWidth() / (float) cameraFragment.getFrameWidth());
        float scaleYcamera = (orientationMode == 0 ? cameraFragment.getPreviewHeight() / (float) cameraFragment.getFrameWidth() : cameraFragment.getPreviewHeight() / (float) cameraFragment.getFrameHeight());

        if (ovalPage.ovals != null && ovalPage.ovals.size() == 2) {
            PointPair desktopOval = (PointPair) ovalPage.ovals.get(0);
            PointPair maxOval = (PointPair) ovalPage.ovals.get(1);

            RectF desktopRect = FaceAreaView.calculateOvalRect(binding.faceAreaView, desktopOval, scaleYcamera, scaleXcamera, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
            RectF maxRect = FaceAreaView.calculateOvalRect(binding.faceAreaView, maxOval, scaleYcamera, scaleXcamera, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());

            // The taller of the two ovals sets the spare vertical space. A 1920 px view with a
            // 1200 px oval leaves 360 px per side; with an image height of 100 px the offset is
            // 260, so the face layout moves up 260 and the button layout moves down 260.
            float maxHeight = Math.max(desktopRect.height(), maxRect.height());
            float rawOffset = ((float) binding.faceAreaView.getHeight() - maxHeight) / 2f;

            float imageHeight = getResources().getDimension(R.dimen.imageHeight);

            float offset = rawOffset - imageHeight;

            // A negative offset leaves both layouts where they are.
            if (!(offset < 0)) {
                binding.faceLayout.setY(-(float) Math.floor(offset));
                binding.buttonLayout.setY((float) Math.floor(offset));
            }
        } else {
            FaceSdk.getInstance().logger.warn("Cannot shift camera layout for empty oval area list");
        }

        binding.faceAreaView.setFaceSectors(ovalPage.numSectors);
        binding.faceAreaView.setNumSectors(ovalPage.numSectors);

        // Integer division gives quarter turns, so a sensor orientation of 270 is passed as 3.
        binding.faceAreaView.setRotation(cameraFragment.getSensorOrientation() / 90);

        // Video encoding starts only if the encoder was marked ready; in that case each session
        // gets a new encoder writing under the app's FaceVideo directory.
        if (!videoEncoderReady) {
            FaceSdk.getInstance().logger.log("Video encoder is not initialized");
        } else {
            videoEncoder = new VideoEncoder(this, isVideoEnabled(), new File(getFilesDir(), "FaceVideo").getPath());
            startVideoEncoder();

            startVideoEncoding();
        }

        return true;
    }

    protected abstract boolean isVideoEnabled();

    protected abstract boolean isSwapAvailable();

    @Override
    public void onDetectionStopped() {
        resetDetection();
        finishCapture();
    }

    @Override
    public final void finish() {
        super.finish();
        // The flag is set after the base finish so that onResume can finish again instead of
        // resuming a closed capture.
        finished = true;
    }

    @Override
    public void onBackPressed() {
        // Same steps as the close button, plus a finish broadcast sent before the detector is
        // released.
        FaceSdk.getInstance().sendFinishBroadcast(this);
        if (faceDetector != null) faceDetector.release();
        resultCode = 1;
        finishCapture();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is settled before the layout is inflated, because it sets orientationMode,
        // which startNewSession later uses to pick scale factors.
        FaceSdk.getInstance().logger.log("onCreate in parent activity");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null)
            configuration = intent.getParcelableExtra("configuration");

        if (configuration != null && configuration.getOrientations() != null && configuration.getOrientations().length > 0) {
            boolean isLandscape = Arrays.asList(configuration.getOrientations()).contains(Orientation.LANDSCAPE);
            boolean isPortrait = Arrays.asList(configuration.getOrientations()).contains(Orientation.PORTRAIT);

            int displayRotation = getDisplayRotation();
            // Portrait only forces portrait. Landscape only picks reverse landscape when the
            // display is at 270 degrees and normal landscape otherwise. Both, or neither, enables
            // auto-rotation and derives the mode from the current rotation.
            if (isPortrait && !isLandscape) {
                //force portrait mode
                orientationMode = 0;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (!isPortrait && isLandscape) {
                if (displayRotation == 270) {
                    orientationMode = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    orientationMode = 2;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                autoRotate=true;

                FaceSdk.getInstance().logger.log("orientation " + displayRotation);
                if (displayRotation == 270)
                    orientationMode = 1;
                else if(displayRotation == 90)
                    orientationMode = 2;
                else
                    orientationMode = 0;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
            // lastRotation is recorded only here; without orientations in the configuration it
            // keeps its default of 0.
            lastRotation = displayRotation;
        } else {
            // Without configured orientations the screen is forced to portrait, mode 0.
            orientationMode = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding = FaceScanBinding.inflate(getLayoutInflater());

        pendingVideos = new HashMap();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Forced dark mode is turned off on API 29 and above so the system does not recolour
            // the capture screen.
            getWindow().getDecorView().getRootView().setForceDarkAllowed(false);
        }

        setContentView(binding.getRoot());

        if (intent != null) {
            if (configuration != null) {
                cameraId = configuration.getCameraId();

                if (!configuration.isHeaderVisible()) {
                    binding.infoPanel.setVisibility(View.GONE);
                }
            }

            // Both extras default to true, so a missing extra never fails the capture; a false
            // value ends it with the matching error before any camera or fragment setup.
            if (!intent.getBooleanExtra("PermissionGranted", true)) {
                finishWithError(ErrorType.CAMERA_NO_PERMISSION);
                return;
            } else if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {
                finishWithError(ErrorType.CAMERA_NOT_AVAILABLE);
                return;
            }
        }

        cameraCount = Camera.getNumberOfCameras();
        int id = -1;

        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            Camera.getCameraInfo(i, cameraInfo);
            // This stops at the first front camera. The id stays -1 if there is none.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }

        // A configured id inside the camera range is kept; any other value is replaced by the
        // first front camera found above.
        if (cameraId < 0 || cameraId >= cameraCount)
            cameraId = id;


        binding.faceAreaView.setBackgroundOverlayTransparent(false);

        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();

        // Looking fragments up by tag reuses those that survived a recreation instead of adding
        // duplicates.
        cameraFragment = (CameraFragment) fragmentManager.findFragmentByTag("cameraFragmentTag");
        uiFragment = (UiFragment) fragmentManager.findFragmentByTag("uiTag");

        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            DeviceInfo.cameraIdentifier = String.valueOf(cameraId);
            Bundle cameraArguments = new Bundle();
            cameraArguments.putInt("cameraID", cameraId);
            cameraFragment.setArguments(cameraArguments);
            fragmentManager.beginTransaction().add(R.id.CAMERA, cameraFragment, "cameraFragmentTag").commit();
        }

        if (uiFragment == null) {
            // A configured UI class must have a public no-argument constructor; if reflection
            // fails, the error is logged and the default UI fragment is used.
            if (configuration != null && configuration.getUiClass() != null) {
                try {
                    uiFragment = (UiFragment) configuration.getUiClass().getConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                         InvocationTargetException e) {
                    FaceSdk.getInstance().logger.error(e);
                }
            }
            if (uiFragment == null) uiFragment = new DefaultUiFragment();
            fragmentManager.beginTransaction().add(R.id.UI, uiFragment, "uiTag").commit();
        }

        // The detector is created with the subclass listener before camera settings are applied,
        // and all of this runs only when the permission and availability checks passed.
        faceDetector = new FaceDetector(getScenario(), createDetectorListener());
        cameraFragment.setAutoFocus(true);
        cameraFragment.setPreviewSize(1280, 720);
        cameraFragment.setPreviewFormat(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 3 : 4);

        Reference activityRef = FaceSdk.getInstance().getActivityRef();
        // Localization is read from the SDK's stored activity reference and may stay unset when
        // there is none.
        if (activityRef != null)
            localization = (LocalizationSource) activityRef.get();

        binding.controlsBinding.statusText.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.headerText));
        binding.controlsBinding.hintText.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.subtitleText));
        binding.controlsBinding.titleText.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.hintText));
        binding.controlsBinding.footerText.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.footerText));
        binding.controlsBinding.helpText.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.detailText));
        binding.controlsBinding.actionButton.setText(FaceSdk.getInstance().getMessage(this, localization, R.string.captionText));
        binding.animationView.setZOrderOnTop(true);

        String url = FaceSdk.getInstance().serviceUrl;
        if (intent != null && intent.getStringExtra("serviceUrl") != null) {
            // An intent's serviceUrl extra overrides the SDK URL; without either, the fixed
            // default applies.
            url = intent.getStringExtra("serviceUrl");
        }
        if (url == null) {
            url = "https://face-service.example";
        }
        VideoUploaderBuilder builder = new VideoUploaderBuilder(url);

        Reference uploadListenerRef = FaceSdk.getInstance().uploadListenerRef;
        // Each listener is attached only when the SDK holds a reference for it.
        if (uploadListenerRef != null)
            builder.withUploadListener((UploadListener) uploadListenerRef.get());
        Reference progressListenerRef = FaceSdk.getInstance().uploadProgressListenerRef;
        if (progressListenerRef != null)
            builder.withProgressListener((UploadProgressListener) progressListenerRef.get());

        videoUploader = builder.build();

        // Customization is observed last, once the binding and click listener exist for
        // applyCustomization to use.
        observeState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending main-thread posts so nothing runs against the destroyed activity,
        // then releases the detector.
        handler.removeCallbacksAndMessages(null);
        if (faceDetector != null) faceDetector.release();
    }

    @Override
    protected void onPause() {
        FaceSdk.getInstance().logger.log("onPause in base activity");
        super.onPause();
        // Restores the brightness saved in onResume, undoing any screen-light brightening while
        // the app is in the background.
        binding.animationView.stopAnimation();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = savedBrightness;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        FaceSdk.getInstance().logger.log("onResume in base activity");
        // An activity that was already finished is finished again instead of resumed; otherwise
        // the current brightness is saved for onPause and setLight.
        if (finished) finish();
        else {
            super.onResume();
            FaceSdk.getInstance().logger.log("screen brightness");
            savedBrightness = getWindow().getAttributes().screenBrightness;
        }
    }

    private void observeState() {
        LiveData data = FaceSdk.getInstance().getCustomization().getCustomization();

        // The customization LiveData may be absent, and then no customization is applied.
        if (data != null)
            data.observe(this, customization -> applyCustomization((JSONObject) customization));
    }
}
