/*
 * Runs a face liveness capture screen on top of FaceCaptureActivity: an onboarding overlay with
 * start and close buttons, a session request to a remote service, frame detection, and delivery of
 * a LivenessResponse to the FaceSdk singleton before the screen finishes. On start, the screen
 * either reuses a saved start response or calls requestSession, whose answer arrives through
 * startCallback in onStartResult. onStartResult stores the response in faceDetector and calls
 * startSession once onCameraOpened has set isStageReady; before that it sets pendingStart, which
 * onCameraOpened picks up. When detection ends, startFaceDetection sends the frame parameters to
 * analyzeImage, and onLivenessResult either shows a retry screen while canRetry allows or ends
 * through notifyResult. Timeout, pause, backgrounding and cancel build an error response on a
 * one-shot worker thread in buildResultAndPost, then post the next step back through handler.
 */
package com.ralnevio.facesdk;

import util.DeviceInfo;
import utils.DeviceUtils;
import utils.FileUtils;
import utils.ImageUtils;

import com.ralnevio.facesdk.R;

import app.face.CoreResponse;
import app.face.DetectionRequest;
import app.face.FaceCallback;
import app.face.Lifecycle;
import app.face.LivenessListener;
import app.face.ProcessingParams;
import app.face.ProcessingStage;
import app.face.ResponseCallback;
import app.face.ServiceFactory;
import app.face.ServiceProvider;

import config.ColorKey;
import model.ErrorType;
import config.FontKey;
import model.HintType;
import config.IconKey;
import app.enums.LivenessErrorCode;
import app.enums.LivenessStatus;
import config.ScreenMode;
import app.enums.ScreenPosition;
import model.ScreenStep;

import ui.DefaultLivenessFragment;
import ui.FragmentCallbacks;
import ui.LivenessFragment;

import video.VideoEncoder;

import config.LivenessConfiguration;
import app.ui.theme.ScreenStyleApplier;

import app.errors.LivenessError;
import listeners.ProcessStatusListener;
import notifications.ProcessStatusNotification;
import results.LivenessResponse;
import results.LivenessResponseBuilder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.Observer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own sensor listener, fragment callback target and detector listener, since
 * createDetectorListener returns this.
 */
public final class LivenessCaptureActivity extends FaceCaptureActivity implements SensorEventListener, FragmentCallbacks, LivenessListener {
    /**
     * Created in onCreate; it stays null when onCreate returns early for a missing permission or
     * camera, which is why onDestroy checks it.
     */
    ServiceFactory livenessApi;
    /**
     * Set only when onCreate restores it from saved state; when it holds a transactionId,
     * onStartClick reuses it instead of requesting a new session.
     */
    private CoreResponse savedStartModel;
    private LivenessFragment livenessFragment;
    private SensorManager sensorManager;
    /**
     * Latest accelerometer and magnetometer axes, three values each; onSensorChanged overwrites
     * them and recomputes orientationAngles, which hold azimuth, pitch and roll in radians.
     */
    private final float[] accelerometerValues = new float[3];
    private final float[] magneticValues = new float[3];
    private final float[] orientationAngles = new float[3];

    /**
     * The response handed out on cancel, back or finish; setUpDefaults clears it at each session
     * start, and it is set from the service answer, by buildResultAndPost or by finishWithError.
     */
    private LivenessResponse lastResult;
    /**
     * NV21 frame kept at the last stage change; buildResultAndPost decodes it into the image
     * attached to error responses.
     */
    private byte[] lastFrameBytes;
    /**
     * The service callbacks are held here, since the service API is handed only weak references
     * to them.
     */
    private final FaceCallback startCallback = this::onStartResult;
    /**
     * Replaced on every startFaceDetection call; this field keeps the lambda reachable because the
     * service gets only a WeakReference to it.
     */
    private ResponseCallback livenessCallback;

    /**
     * True from startFaceDetection until cancel, back or showFailure; onLivenessResult drops
     * service answers that arrive while it is false.
     */
    private boolean isCaptureRunning;
    /**
     * Set after a successful startSession; the timeout, pause and background paths build an error
     * result only while it is set.
     */
    private boolean isLivenessActive;
    /**
     * Set when the camera opens and cleared in onPause; startSession is never called directly
     * while it is false.
     */
    private boolean isStageReady;
    /**
     * Records a start that arrived before the camera was ready; onCameraOpened consumes it.
     */
    private boolean pendingStart;

    @Override
    public void onCoreTimeout() {
        FaceSdk.getInstance().logger.log("timeout from Core");
        processingState = 2;
        super.onCoreTimeout();

        if (isLivenessActive) {
            FaceSdk.getInstance().logger.log("Stop liveness");
            binding.faceAreaView.stopAnimation();
            binding.animationView.stopAnimation();
            runOnWorkerThread(LivenessErrorCode.PROCESSING_TIMEOUT, this::showResultOnTimeout);
        }
        CoreResponse coreResponse = faceDetector.getStartResponse();
        abortOperation(coreResponse);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelByBackButton();
        detachUi();
    }

    /**
     * Both flags are cleared first, so a service answer that arrives later is dropped in
     * onLivenessResult. An existing result is delivered directly, which bypasses notifyResult and
     * its success screen. Without one, a CANCELLED response is built on a worker thread and
     * sendCancelResult delivers it.
     */
    private void cancelByBackButton() {
        FaceSdk.getInstance().logger.log("Cancel process by back button");
        FaceSdk sdk = FaceSdk.getInstance();
        isCaptureRunning = false;
        isLivenessActive = false;

        if (lastResult != null) {
            sdk.deliverResult(lastResult);
        } else {
            runOnWorkerThread(LivenessErrorCode.CANCELLED, this::sendCancelResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a configuration extra the screen runs with the default configuration.
        if (getIntent() != null && getIntent().getParcelableExtra("configuration") == null) {
            getIntent().putExtra("configuration", new LivenessConfiguration.Builder().build());
        }
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String serviceUrl = FaceSdk.getInstance().serviceUrl;
        if (intent != null) {
            // The intent's serviceUrl extra, when given, replaces the SDK value; without either, the
            // null check below supplies the default.
            if (intent.getStringExtra("serviceUrl") != null) serviceUrl = intent.getStringExtra("serviceUrl");
            // Both extras default to true when absent; if either is false, the rest of setup is
            // skipped, leaving sensorManager and livenessApi null, which onResume and onDestroy
            // check for.
            boolean permissionGranted = intent.getBooleanExtra("PermissionGranted", true);
            boolean hasCameras = intent.getBooleanExtra("AnyCameraAvailable", true);
            if (!permissionGranted || !hasCameras) return;
        }
        // Falls back to a built-in service address when neither the intent nor the SDK supplied
        // one.
        if (serviceUrl == null) {
            serviceUrl = "https://faceapi.example";
        }

        if (savedInstanceState != null) {
            // The key matches the one onSaveInstanceState writes; a missing or empty string leaves
            // savedStartModel null, so the start button requests a fresh session.
            String savedStart = savedInstanceState.getString("liveness_Start_Model");
            if (savedStart != null && !savedStart.isEmpty()) {
                savedStartModel = CoreResponse.parse(savedStart);
            }
        }

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Only a weak reference to startCallback is passed, so the final field keeps the callback
        // alive for the life of this activity.
        livenessApi = ServiceProvider.create(serviceUrl, FaceSdk.getInstance().networkConfig,
                new WeakReference<>(startCallback));

        cameraFragment.setPreviewSize(1280, 960);

        DeviceUtils.applyLocale(getApplicationContext(), ((LivenessConfiguration) configuration).getLocale());

        setUpButtons();

        if (((LivenessConfiguration) configuration).getFragmentClass() != null) {
            // The configured fragment class is built through its public no-argument constructor;
            // any reflective failure is logged and the default fragment below is used.
            try {
                livenessFragment = (LivenessFragment) ((LivenessConfiguration) configuration).getFragmentClass().getConstructor().newInstance();
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                     InvocationTargetException e) {
                FaceSdk.getInstance().logger.error(e);
            }
        }
        if (livenessFragment == null) {
            livenessFragment = new DefaultLivenessFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, livenessFragment)
                .commit();

        binding.faceAreaView.startAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // livenessApi is null when onCreate returned early.
        if (livenessApi != null) {
            livenessApi.clearRefs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStageReady = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        if (!isLivenessActive) return;

        FaceSdk.getInstance().logger.log("Called onPause activity");
        processingState = 3;

        if (isLivenessActive) {
            FaceSdk.getInstance().logger.log("Abort face detector module, pause activity");
            faceDetector.abort();
            isLivenessActive = false;
            FaceSdk.getInstance().logger.log("Stop liveness by pause in background");
            binding.faceAreaView.stopAnimation();
            binding.animationView.stopAnimation();
            runOnWorkerThread(LivenessErrorCode.APPLICATION_INACTIVE, this::showResultOnPause);
        }

        stopLiveness();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // sensorManager is null only when onCreate returned early; each sensor below is registered
        // only if the device has it.
        if (sensorManager == null) return;

        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }

        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FaceSdk.getInstance().logger.log("onSaveInstanceState = " + getVideoFileName());

        if (savedStartModel != null) {
            String savedStartModelJson = savedStartModel.rawJson;
            if (savedStartModelJson != null) {
                // Save only the raw JSON; onCreate parses it back with CoreResponse.parse.
                outState.putSerializable("liveness_Start_Model", savedStartModelJson);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magneticValues, 0, magneticValues.length);
        }

        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticValues);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The style observer calls this on each style change while the onboarding overlay is shown. It
     * maps colors, icons and fonts onto the overlay's views; the three message labels share one
     * font and one color.
     */
    private void applyOnboardingStyle(ScreenStyleApplier screenStyleApplier) {
        binding.controlsBinding.getRoot().setBackgroundColor(screenStyleApplier.resolveColor(ColorKey.ONBOARDING_SCREEN_BACKGROUND, getResources()));
        screenStyleApplier.applyImageButtonIcon(binding.controlsBinding.closeButton, getResources(), IconKey.ONBOARDING_SCREEN_CLOSE_BUTTON);
        screenStyleApplier.applyButtonBackground(binding.controlsBinding.actionButton, getResources(), ColorKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        binding.controlsBinding.actionButton.setTextColor(screenStyleApplier.resolveColor(ColorKey.ONBOARDING_SCREEN_START_BUTTON_TITLE, getResources()));
        screenStyleApplier.applyButtonStyle(FontKey.ONBOARDING_SCREEN_START_BUTTON, this, binding.controlsBinding.actionButton);
        screenStyleApplier.applyTextViewStyle(FontKey.ONBOARDING_SCREEN_TITLE_LABEL, this, binding.controlsBinding.statusText);
        screenStyleApplier.applyTextViewStyle(FontKey.ONBOARDING_SCREEN_SUBTITLE_LABEL, this, binding.controlsBinding.hintText);
        screenStyleApplier.applyTextViewStyle(FontKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, binding.controlsBinding.footerText);
        screenStyleApplier.applyTextViewStyle(FontKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, binding.controlsBinding.titleText);
        screenStyleApplier.applyTextViewStyle(FontKey.ONBOARDING_SCREEN_MESSAGE_LABELS, this, binding.controlsBinding.helpText);
        binding.controlsBinding.statusText.setTextColor(screenStyleApplier.resolveColor(ColorKey.ONBOARDING_SCREEN_TITLE_LABEL_TEXT, getResources()));
        int subtitleColor = screenStyleApplier.resolveColor(ColorKey.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT, getResources());
        binding.controlsBinding.hintText.setTextColor(subtitleColor);

        int messageColor = screenStyleApplier.resolveColor(ColorKey.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT, getResources());
        binding.controlsBinding.footerText.setTextColor(messageColor);
        binding.controlsBinding.titleText.setTextColor(messageColor);
        binding.controlsBinding.helpText.setTextColor(messageColor);
        screenStyleApplier.applyImageViewIcon(binding.controlsBinding.logoImage, getResources(), IconKey.ONBOARDING_SCREEN_ILLUMINATION);
        screenStyleApplier.applyImageViewIcon(binding.controlsBinding.backImage, getResources(), IconKey.ONBOARDING_SCREEN_ACCESSORIES);
        screenStyleApplier.applyImageViewIcon(binding.controlsBinding.helpImage, getResources(), IconKey.ONBOARDING_SCREEN_CAMERA_LEVEL);
    }

    private void setUpButtons() {
        // True when the configuration skips the onboarding step; the start button is then clicked
        // in code at the end of this method, so the overlay hides and the session begins at once.
        boolean singleStep = Arrays.asList(((LivenessConfiguration) configuration).getSkipSteps()).contains(ScreenStep.ONBOARDING_STEP);
        SharedPreferences prefs = getSharedPreferences("FaceSDK", MODE_PRIVATE);
        boolean wasConfigured = prefs.getBoolean("go_button_state", false);
        // Writes go_button_state into the FaceSDK preferences on first run only.
        if (!wasConfigured) {
            prefs.edit().putBoolean("go_button_state", true).apply();
        }

        Observer<ScreenStyleApplier> observer = this::applyOnboardingStyle;
        // The observer is tied to this activity's lifecycle; the close and start buttons both
        // remove it, so style updates stop once the overlay is left.
        FaceSdk.getInstance().getCustomization().getStyle().observe(this, observer);

        binding.controlsBinding.getRoot().setVisibility(View.VISIBLE);
        // The overlay root gets a do-nothing click listener.
        binding.controlsBinding.getRoot().setOnClickListener(LivenessCaptureActivity::onEmptyClick);
        binding.controlsBinding.closeButton.setOnClickListener(view -> onCloseClick(observer, view));
        binding.controlsBinding.actionButton.setOnClickListener(view -> onStartClick(observer, view));
        if (singleStep) {
            binding.controlsBinding.actionButton.performClick();
        }
    }

    // Consumes clicks on the onboarding screen so they do not reach the views below.
    private static void onEmptyClick(View v) {
    }

    private void onCloseClick(Observer<ScreenStyleApplier> onViewChanged, View v) {
        // Removes the style observer, then runs the overriding onCloseClick, which cancels the
        // process.
        FaceSdk.getInstance().getCustomization().getStyle().removeObserver(onViewChanged);
        onCloseClick();
    }

    private void onStartClick(Observer<ScreenStyleApplier> onViewChanged, View v) {
        // Hides the overlay and picks a start path. A saved start response with a transactionId is
        // reused without a service call, starting now if the camera is ready or deferring through
        // pendingStart. Otherwise a new session is requested, and the answer reaches
        // onStartResult.
        notifyClient(HintType.START, lastResult);
        binding.controlsBinding.getRoot().setVisibility(View.INVISIBLE);
        FaceSdk.getInstance().getCustomization().getStyle().removeObserver(onViewChanged);

        CoreResponse coreResponse = savedStartModel;
        if (coreResponse != null && coreResponse.transactionId != null) {
            faceDetector.setStartResponse(coreResponse);
            if (isStageReady) {
                startSession();
            } else {
                pendingStart = true;
            }
        } else {
            prepareSession();
        }
    }

    private void startSession() {
        // Resets per-session state first, so a result or frame from an earlier attempt is not
        // reported for this one.
        setUpDefaults();
        boolean sessionStarted = super.startNewSession();
        // If the base session fails to start, a SESSION_START_FAILED response is delivered and the
        // screen finishes at once, with no success screen.
        if (!sessionStarted) {
            LivenessResponse result = new LivenessResponseBuilder().setError(new LivenessError(LivenessErrorCode.SESSION_START_FAILED)).build();
            detachUi();
            FaceSdk.getInstance().deliverResult(result);
            finish();
        } else {
            // Frames are accepted again and the liveness flags are set only after the session has
            // started.
            ignoringFrames = false;
            isLivenessActive = true;
            uiFragment.setMessage(FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.startMessage));
        }
    }

    private void prepareSession() {
        notifyClient(HintType.PREPARING, lastResult);
        // Clearing the stored start response makes getUploadToken fall back to the configured
        // token and getVideoFileName return null until onStartResult stores the new answer.
        faceDetector.setStartResponse(null);
        livenessApi.requestSession(getUploadToken(), ((LivenessConfiguration) configuration).getScreenPosition(),
                DeviceInfo.getScreenDensity(getApplicationContext()), DeviceUtils.getVersionCode(getApplicationContext()));
    }

    @Override
    public void onFrameProcessingFailed() {
        // Goes through notifyResult, which shows the success screen only for a PASSED status.
        LivenessResponse result = new LivenessResponseBuilder().setError(new LivenessError(LivenessErrorCode.PROCESSING_FRAME_FAILED)).build();
        notifyResult(result);
    }

    private void onStartResult(CoreResponse coreResponse) {
        // An error in the start response ends the screen through notifyResult without touching the
        // detector.
        LivenessError error = coreResponse.error;
        if (error != null) {
            LivenessResponse result = new LivenessResponseBuilder().setError(error).build();
            notifyResult(result);
            return;
        }

        faceDetector.setStartResponse(coreResponse);
        // The video file is named after the session's transaction id.
        FaceSdk.getInstance().setVideoFileName(coreResponse.transactionId);
        if (!isStageReady) {
            pendingStart = true;
        } else {
            startSession();
        }
    }

    /**
     * Handles the service's verdict for the analyzed image. Video handling runs before the
     * finished and image checks, so the upload bookkeeping happens even when those checks return
     * early.
     */
    private void onLivenessResult(ProcessingParams processingParams, DetectionRequest detectionRequest) {
        FaceSdk.getInstance().logger.log("Liveness api callback called");
        isLivenessActive = false;
        if (!isCaptureRunning) return;

        String videoFileName = detectionRequest.getResult().getVideoName();
        // If pendingVideos already holds a path for this video name, that video is uploaded now;
        // otherwise the name itself is stored as an entry under that name.
        String waitingVideo = (String) pendingVideos.get(videoFileName);
        if (waitingVideo != null) {
            uploadVideo(videoEncoder, waitingVideo, videoFileName, videoQuality);
        } else {
            pendingVideos.put(videoFileName, videoFileName);
        }

        FaceSdk.getInstance().logger.log("Ready to send video: " + videoFileName);
        if (finished) {
            FaceSdk.getInstance().logger.log("Activity has already finished");
            return;
        }

        // Without an image in the sent params, the answer stops here and lastResult keeps its
        // previous value.
        if (processingParams.image == null) {
            FaceSdk.getInstance().logger.log("Base64 image is null");
            return;
        }

        lastResult = detectionRequest.getResult();
        // Lets the screen rotate with the sensor again once a verdict has arrived.
        if (autoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // canRetry is evaluated only when the verdict is not done, because the && short-circuits,
        // so a finished verdict does not count an attempt.
        boolean retry = !detectionRequest.isDone() && canRetry();
        if (retry) {
            showFailure(detectionRequest.getHintIds());
        } else {
            notifyResult(lastResult);
        }
    }

    /**
     * Each call increments videoQuality, which serves as the attempt counter, and it is also
     * passed as the quality argument to uploadVideo. maxAttempts of zero or less means unlimited
     * retries. With maxAttempts 2 and the counter at 1, a call raises it to 2 and allows a retry;
     * the next call raises it to 3 and refuses.
     */
    private boolean canRetry() {
        videoQuality++;
        int maxAttempts = ((LivenessConfiguration) configuration).getMaxAttempts();
        boolean allowed = maxAttempts <= 0 || videoQuality <= maxAttempts;
        FaceSdk.getInstance().logger.log("Do user has ability to retry: " + allowed);
        return allowed;
    }

    private void showFailure(int[] failCodes) {
        // Clearing isCaptureRunning makes later service answers be ignored. The fragment shows the
        // retry view for the given codes, and the camera views are swapped for the progress
        // container; restartSession and showCaptureViews restore them.
        if (finished) {
            FaceSdk.getInstance().logger.log("Skip show liveness results when activity has finished");
            return;
        }
        notifyClient(HintType.FAILED, lastResult);
        isCaptureRunning = false;
        livenessFragment.showRetry(failCodes);

        binding.faceLayout.setVisibility(View.INVISIBLE);
        binding.overlayContainer.setVisibility(View.INVISIBLE);
        binding.progressContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads lastResult when it runs, so after buildResultAndPost it is the freshly built error
     * response.
     */
    private void notifyCurrentResult() {
        notifyResult(lastResult);
    }

    /**
     * Delivers without the finished check, the success screen or finish().
     */
    private void sendCancelResult() {
        FaceSdk.getInstance().deliverResult(lastResult);
    }

    private void notifyResult(LivenessResponse result) {
        // Once the activity has finished, nothing is delivered; a null result is only logged.
        if (finished) {
            FaceSdk.getInstance().logger.log("Notify with results to already finished activity");
            return;
        }

        if (result != null) {
            String message = "Notify with results, liveness: " +
                    result.getStatus() +
                    ", error: " +
                    (result.getError() == null ? "no error" : result.getError().getErrorCode());
            FaceSdk.getInstance().logger.log(message);
            FaceSdk sdk = FaceSdk.getInstance();
            // The success view appears only for a PASSED status when the success step is not
            // skipped; the delivery and finish then wait 1000 ms so that view stays on screen.
            boolean showSuccess = result.getStatus() == LivenessStatus.PASSED && !Arrays.asList(((LivenessConfiguration) configuration).getSkipSteps())
                    .contains(ScreenStep.SUCCESS_STEP);

            if (showSuccess) {
                livenessFragment.showSuccess();
                notifyClient(HintType.SUCCESS, result);
                new Handler().postDelayed(() -> finishWithResult(result), 1000);
            } else {
                detachUi();
                sdk.deliverResult(result);
                finish();
            }
            return;
        }
        FaceSdk.getInstance().logger.log("Notify with null response");
    }

    private void finishWithResult(LivenessResponse result) {
        detachUi();
        FaceSdk.getInstance().deliverResult(result);
        finish();
    }

    /**
     * Takes the same path as onCloseClick; only the log line differs.
     */
    public void onCancelButtonClick() {
        FaceSdk.getInstance().logger.log("Click on cancel button in liveness activity");
        cancelProcess();
        super.onCloseClick();
    }

    @Override
    public void onCloseClick() {
        FaceSdk.getInstance().logger.log("Click on close button in liveness activity");
        cancelProcess();
        super.onCloseClick();
    }

    private void cancelProcess() {
        // An existing result goes through notifyResult, so a PASSED one can still show the success
        // screen. Without one, a CANCELLED response is built on a worker thread and then notified.
        // The detector is aborted right away, before the worker finishes.
        FaceSdk.getInstance().logger.log("Cancel process");
        isCaptureRunning = false;
        isLivenessActive = false;
        if (lastResult != null) {
            notifyResult(lastResult);
        } else {
            runOnWorkerThread(LivenessErrorCode.CANCELLED, this::notifyCurrentResult);
        }
        faceDetector.abort();
    }

    public void restartSession() {
        // Reports RETRY, resets processingState to 0, turns hints back on, clears the face area
        // and requests a new session, then swaps the progress container back for the camera views.
        notifyClient(HintType.RETRY, lastResult);
        FaceSdk.getInstance().logger.log("Restart liveness session");
        processingState = 0;
        uiFragment.setHintsEnabled(true);
        binding.faceAreaView.reset();
        uiFragment.clearHint();
        uiFragment.setMessage(FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.restartMessage));
        prepareSession();
        binding.faceLayout.setVisibility(View.VISIBLE);
        binding.overlayContainer.setVisibility(View.VISIBLE);
        binding.progressContainer.setVisibility(View.INVISIBLE);
        if (binding != null) {
            binding.faceAreaView.invalidate();
        }
    }

    @Override
    protected void finishWithError(ErrorType errorType) {
        // CAMERA_NOT_AVAILABLE keeps its meaning; every other error type is reported as
        // CAMERA_NO_PERMISSION. The response is stored in lastResult as well as delivered.
        LivenessErrorCode type = errorType == ErrorType.CAMERA_NOT_AVAILABLE ?
                LivenessErrorCode.CAMERA_NOT_AVAILABLE : LivenessErrorCode.CAMERA_NO_PERMISSION;
        LivenessResponse result = new LivenessResponseBuilder().setError(new LivenessError(type)).build();
        lastResult = result;
        detachUi();
        FaceSdk.getInstance().deliverResult(result);
        finish();
    }

    @Override
    protected void showHint(HintType type) {
        notifyClient(type, lastResult);
    }

    public void onTargetSectorChanged(int sector) {
        // Progress and animation restart for the new sector, and lastMessage is cleared before
        // SECTOR_CHANGED is reported.
        binding.faceAreaView.resetProgress();
        binding.animationView.resetAnimation();
        FaceSdk.getInstance().logger.log("Target sectore changed from " + sectorCount + " to " + sector);
        sectorCount = sector;
        binding.faceAreaView.setTargetSector(sector);
        lastMessage = null;
        notifyClient(HintType.SECTOR_CHANGED, lastResult);
    }

    public void startFaceDetection(ProcessingParams params, CoreResponse coreResponse) {
        // Without a start response nothing is sent and isCaptureRunning stays unchanged.
        if (coreResponse == null) {
            FaceSdk.getInstance().logger.log("Skip completion, liveness session is not started");
            return;
        }
        FaceSdk.getInstance().logger.log("face detection complete, public key: " + params.publicKey);
        // Capture is marked running before the request, so onLivenessResult accepts the answer.
        isCaptureRunning = true;
        livenessApi.setSessionConfigRef(FaceSdk.getInstance().networkConfig);
        // Register the callback before sending, so the response to this request reaches this
        // screen.
        livenessCallback = resp -> onLivenessResult(params, resp);
        livenessApi.setLivenessCallbackRef(new WeakReference<>(livenessCallback));
        // Copies the session's transactionId and tag into the parameters sent for analysis.
        params.transactionId = coreResponse.transactionId;
        params.tag = coreResponse.tag;
        livenessApi.analyzeImage(getApplicationContext(), params);
    }

    public void abortOperation(CoreResponse coreResponse) {
        FaceSdk.getInstance().logger.log("Abort operation called");
        binding.faceAreaView.stopAnimation();
        binding.animationView.stopAnimation();
        // Completion is skipped only for synchronous upload with a streaming detector; uploadVideo
        // handles that same combination by sending the bytes through sendVideo, and
        // onDetectionFinished uses the same test.
        if (((LivenessConfiguration) configuration).getUploadMode() != ScreenMode.SYNCHRONOUS_UPLOAD || !faceDetector.isStreamingUpload()) {
            faceDetector.complete(coreResponse);
        }
    }

    public void onProcessingStageChanged(byte[] nv21Frame, int sector) {
        // Keeps the stage frame for any later error image, switches the face area to the near
        // stage, and turns hints off. It then ignores frames for 1000 ms before resetStageFlag
        // resumes the detector.
        FaceSdk.getInstance().logger.log("Processing state changed");
        binding.faceAreaView.setFaceHoldStill(false);
        sectorCount = sector;
        binding.faceAreaView.setTargetSector(sector);
        FaceSdk.getInstance().logger.log("Moved to new stage");
        notifyClient(HintType.NEXT_STAGE, lastResult);

        lastFrameBytes = nv21Frame;
        binding.faceAreaView.setStage(ProcessingStage.eFL_ProcessingStage_Near);

        uiFragment.clearHint();
        uiFragment.setHintsEnabled(false);

        ignoringFrames = true;
        handler.postDelayed(this::resetStageFlag, 1000);
    }

    private void resetStageFlag() {
        ignoringFrames = false;
        faceDetector.resume();
    }

    @Override
    protected void uploadVideo(VideoEncoder videoEncoder, String path, String tag, int quality) {
        File file = new File(path);
        // A missing file is skipped without any upload.
        if (!file.exists()) return;
        // For synchronous streaming upload, the file is read and sent through the detector on a
        // one-shot thread that shuts down after that single task; other modes use the base upload.
        boolean instantUpload = ((LivenessConfiguration) configuration).getUploadMode() == ScreenMode.SYNCHRONOUS_UPLOAD
                && faceDetector.isStreamingUpload();
        if (instantUpload) {
            ExecutorService uploader = Executors.newSingleThreadExecutor();
            uploader.execute(() -> uploadFileSync(file));
            uploader.shutdown();
        } else {
            super.uploadVideo(videoEncoder, path, tag, quality);
        }
    }

    private void uploadFileSync(File file) {
        byte[] videoBytes = FileUtils.readBytes(file);
        faceDetector.sendVideo(videoBytes);
    }

    @Override
    protected boolean isVideoEnabled() {
        // Video is handled only in synchronous upload mode.
        return ((LivenessConfiguration) configuration).getUploadMode() == ScreenMode.SYNCHRONOUS_UPLOAD;
    }

    @Override
    protected void saveOrQueueVideo(VideoEncoder videoEncoder, String outputFilePath, int quality, String tag, boolean overwrite) {
        // The caller's overwrite flag is replaced: it is true only when the encoder passed in is
        // not the activity's current videoEncoder.
        super.saveOrQueueVideo(videoEncoder, outputFilePath, quality, tag, videoEncoder != this.videoEncoder);
    }

    @Override
    protected String getUploadToken() {
        String livenessUploadToken = ((LivenessConfiguration) configuration).getUploadToken();
        CoreResponse coreResponse = faceDetector.getStartResponse();
        // The configured token wins when set. Only when it is null and a start response exists is
        // the response tag used: with a null configured token and a tag of "t", the result is "t".
        return livenessUploadToken != null || coreResponse == null ? livenessUploadToken : coreResponse.tag;
    }

    @Override
    protected String getVideoFileName() {
        // Null until a start response is stored, so results built before that carry no video name.
        return faceDetector.getStartResponse() != null ? faceDetector.getStartResponse().transactionId : null;
    }

    @Override
    protected void recreateActivity() {
        // videoEncoderReady is set in setUpDefaults when the upload mode is anything but
        // NOT_UPLOAD; it picks between aborting the detector and cancelling it.
        if (videoEncoderReady) {
            FaceSdk.getInstance().logger.log("Abort face detector module");
            faceDetector.abort();
        } else {
            cancelFaceDetector();
        }

        processingState = 3;
        stopLivenessInBackground();
        stopLiveness();
    }

    private void stopLivenessInBackground() {
        // Does nothing outside an active session; otherwise it stops both animations and builds an
        // APPLICATION_INACTIVE response whose follow-up is showResultOnBackground.
        if (!isLivenessActive) return;
        FaceSdk.getInstance().logger.log("Stop liveness by pause in background");
        binding.faceAreaView.stopAnimation();
        binding.animationView.stopAnimation();
        runOnWorkerThread(LivenessErrorCode.APPLICATION_INACTIVE, this::showResultOnBackground);
    }

    private void showResultOnBackground() {
        // Each call counts an attempt through canRetry, then shows the retry view with the two
        // generic retry messages or delivers the built response.
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by application inactive");
            showFailure(new int[]{R.string.retryMessageFirst, R.string.retryMessageSecond});
        } else {
            notifyResult(lastResult);
        }
    }

    private void runOnWorkerThread(LivenessErrorCode status, Runnable task) {
        // A new single-thread executor is created per call and shut down right after submitting,
        // so its thread ends after the one task.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.execute(() -> buildResultAndPost(status, task));
        worker.shutdown();
    }

    private void showResultOnPause() {
        // Same decision as showResultOnBackground, reached from onPause.
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by application inactive");
            showFailure(new int[]{R.string.retryMessageFirst, R.string.retryMessageSecond});
        } else {
            notifyResult(lastResult);
        }
    }

    private void buildResultAndPost(LivenessErrorCode status, Runnable task) {
        // Runs on the worker thread, so frame decoding and rotation stay off the main thread. It
        // replaces lastResult with an error response carrying the token, video name and optional
        // image, then posts the task to handler, and that task reads the new lastResult.
        LivenessResponseBuilder builder = new LivenessResponseBuilder();
        String uploadToken = getUploadToken();
        String videoName = getVideoFileName();
        LivenessError error = new LivenessError(status);

        // Attach the last captured frame, rotated to the camera orientation.
        byte[] frameBytes = lastFrameBytes;
        Bitmap[] imageList;
        // There is no image when no stage change has happened since setUpDefaults cleared the
        // frame.
        if (frameBytes == null) {
            imageList = null;
        } else {
            int width = cameraFragment.getFrameWidth();
            int height = cameraFragment.getFrameHeight();
            int rotation = cameraFragment.getFrameRotation();
            Bitmap bitmap = ImageUtils.decodeFrame(frameBytes, width, height);
            Matrix matrix = new Matrix();
            // Rotating by the camera's frame rotation swaps the axes for 90 or 270: a 1280x960
            // frame rotated by 90 becomes a 960x1280 bitmap.
            matrix.postRotate(rotation);
            imageList = new Bitmap[]{Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true)};
        }
        lastResult = builder.setData(uploadToken, videoName, error, imageList).build();
        handler.post(task);
    }

    private void showResultOnTimeout() {
        // Same decision as the other two show-result methods, reached from onCoreTimeout.
        if (canRetry()) {
            FaceSdk.getInstance().logger.log("Show result by timeout");
            showFailure(new int[]{R.string.retryMessageFirst, R.string.retryMessageSecond});
        } else {
            notifyResult(lastResult);
        }
    }

    private void setUpDefaults() {
        // Called at the start of each session, so a cancel during a new attempt does not report
        // the previous attempt's result or frame.
        FaceSdk.getInstance().logger.log("Set up default values");
        videoEncoderReady = ((LivenessConfiguration) configuration).getUploadMode() != ScreenMode.NOT_UPLOAD;
        faceDetector.reset();
        lastResult = null;
        lastFrameBytes = null;
    }

    /**
     * Static, so it can be called without an instance; the result may be null before any verdict
     * exists. The notification reaches the client only when a process status listener is
     * registered.
     */
    protected static void notifyClient(HintType type, LivenessResponse result) {
        FaceSdk.getInstance().logger.log("NotifyClient " + type);
        ProcessStatusNotification.Builder builder = new ProcessStatusNotification.Builder();
        ProcessStatusNotification notification = builder.setStatus(type, result).build();
        FaceSdk instance = FaceSdk.getInstance();
        instance.logger.log("Notify client with notification: status=" + notification.getStatus());
        ProcessStatusListener stateListener = instance.processStatusListener;
        if (stateListener != null) {
            stateListener.onProcessStatusChanged(notification);
        }
    }

    @Override
    protected Integer getMessageQueueSize() {
        return null;
    }

    @Override
    protected Integer getMinBrightness() {
        return null;
    }

    @Override
    protected Float getNormalTimeout() {
        return null;
    }

    @Override
    protected Float getMinHoldStillFraction() {
        return null;
    }

    @Override
    protected Float getHoldStillNormalTimeout() {
        return null;
    }

    @Override
    protected String getDeviceOrientationJson() {
        // Angles are converted from radians to degrees, and pitch changes sign: a pitch of -0.5236
        // radians is written as 30.0. JSONObject.put rejects NaN or infinite numbers with a
        // JSONException, which is logged, and null is returned.
        float[] degrees = orientationAngles;
        String json = null;
        if (degrees == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // yaw
            jsonObject.put("yaw", Math.toDegrees(orientationAngles[0]));
            // pitch
            jsonObject.put("pitch", -Math.toDegrees(orientationAngles[1]));
            // roll
            jsonObject.put("roll", Math.toDegrees(orientationAngles[2]));

            json = jsonObject.toString();
        } catch (JSONException e) {
            FaceSdk.getInstance().logger.error(e);
        }

        return json;
    }

    @Override
    protected int getScenario() {
        ScreenPosition screenPosition = ((LivenessConfiguration) configuration).getScreenPosition();
        // The passive screen position maps to scenario 3; every other position maps to 1.
        return screenPosition == ScreenPosition.PASSIVE ? 3 : 1;
    }

    @Override
    protected boolean isSwapAvailable() {
        return true;
    }

    // Sessions of this screen are started through super.startNewSession().
    @Override
    protected boolean startNewSession() {
        throw new NullPointerException();
    }

    @Override
    public void onSwapClick() {
        super.onSwapClick();
        binding.faceAreaView.reset();
        uiFragment.clearHint();
        uiFragment.setMessage(FaceSdk.getInstance().getMessage(getApplicationContext(), localization, R.string.restartMessage));
        faceDetector.abort();
        processingState = 3;
        stopLiveness();
        faceDetector.setStartResponse(null);
        handler.postDelayed(this::showCaptureViews, 300L);
    }

    private void showCaptureViews() {
        // Matches the tail of restartSession but sends no RETRY notification and leaves hints as
        // they are.
        processingState = 0;
        prepareSession();
        binding.faceLayout.setVisibility(View.VISIBLE);
        binding.overlayContainer.setVisibility(View.VISIBLE);
        binding.progressContainer.setVisibility(View.INVISIBLE);
        if (binding != null) {
            binding.faceAreaView.invalidate();
        }
    }

    @Override
    public void onCameraOpened(boolean swapped) {
        super.onCameraOpened(swapped);
        // A deferred start runs only once a start response is stored; otherwise pendingStart stays
        // set for a later camera opening.
        isStageReady = true;
        if (pendingStart) {
            if (faceDetector.getStartResponse() != null) {
                startSession();
                pendingStart = false;
            }
        }
    }

    @Override
    public void onDetectionFinished() {
        super.onDetectionFinished();
        FaceSdk.getInstance().logger.log("face detection finished");
        uiFragment.clearHint();
        notifyClient(HintType.PROCESSING, lastResult);
        livenessFragment.showProcessing();
        CoreResponse coreResponse = faceDetector.getStartResponse();
        boolean completeNow = ((LivenessConfiguration) configuration).getUploadMode()
                != ScreenMode.SYNCHRONOUS_UPLOAD || !faceDetector.isStreamingUpload();
        if (completeNow) {
            faceDetector.complete(coreResponse);
        }
    }

    @Override
    protected void detachUi() {
        super.detachUi();
        // The fragment is released too; it can be null if onCreate returned early.
        if (livenessFragment != null) {
            livenessFragment.release();
        }
    }

    @Override
    protected Lifecycle createDetectorListener() {
        return this;
    }
}
