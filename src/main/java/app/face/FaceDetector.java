package app.face;

import com.ralnevio.facesdk.FaceCaptureActivity;
import com.ralnevio.facesdk.LivenessCaptureActivity;

import core.BaseCaptureActivity;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Feeds camera frames to a CoreSession on a worker thread and calls the screen back on the main
 * thread: guidance per frame, target sector and stage changes, completion, timeout and failure.
 * Only one frame is in the core at a time.
 */
public final class FaceDetector extends PausableModule {
    /**
     * onFrameResult casts this to BaseCaptureActivity and FaceCaptureActivity, so it must be both.
     */
    private final Lifecycle listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CoreResponse startResponse;
    private DetectionParams lastStatus;
    private ProcessingStage stage;
    /**
     * -1 means no sector has been seen yet, so the first sector reported always counts as a
     * change.
     */
    private int targetSector = -1;
    /**
     * Volatile so that isBusy, read from any thread, sees the latest value.
     */
    private volatile boolean busy;
    private boolean finished;
    private boolean completed;
    private boolean released;

    /**
     * The scenario is given again to createSession, which starts the core session with it.
     */
    public FaceDetector(int scenario, Lifecycle listener) {
        super(SessionFactory.createSession());
        this.listener = listener;
    }

    private CoreSession session() {
        return (CoreSession) core;
    }

    /**
     * Starts a core session for the start response; returns the ovals and sector count, or null.
     */
    public ItemPage createSession(int scenario, LivenessSettings settings) {
        // Clears the previous session's stage, sector and finished flags and resumes the detector
        // before the core starts again.
        reset();
        DetectorResponse response = session().startSession(startResponse, scenario, settings);
        return response == null ? null : LivenessJsonParser.parseOvals(response.response);
    }

    public boolean isBusy() {
        return busy;
    }

    public void processFrame(ByteBuffer frame, String params) {
        // A frame arriving while one is in the core is dropped, not queued.
        if (busy || released || finished || isPaused()) return;
        // Set before submitting, so a second frame on the main thread is dropped at once.
        busy = true;
        worker.execute(() -> {
            DetectorResponse response = session().processFrame(frame, params);
            // The result goes back to the main thread, where every listener call happens.
            mainHandler.post(() -> onFrameResult(response, frame.array()));
        });
    }

    private void onFrameResult(DetectorResponse response, byte[] frame) {
        // Cleared before the released and finished checks, so isBusy never stays true after a late
        // result.
        busy = false;
        if (released || finished) return;
        DetectionParams status = response == null ? null : LivenessJsonParser.parseSessionStatus(response.response);
        // A null reply, an unparseable status, a licence error and FAILED all end the session as
        // one failure.
        if (status == null || session().isLicenseError() || status.status == StatusMapper.FAILED) {
            finished = true;
            listener.onFrameProcessingFailed();
            return;
        }
        if (status.status == StatusMapper.TIMEOUT) {
            finished = true;
            ((BaseCaptureActivity) listener).onCoreTimeout();
            return;
        }
        // Kept for complete(), which takes the public key and the first image from it.
        lastStatus = status;
        LivenessCaptureActivity screen = listener instanceof LivenessCaptureActivity ? (LivenessCaptureActivity) listener : null;
        // Only the Normal-to-Near change pauses, and only on a liveness screen.
        if (stage == ProcessingStage.eFL_ProcessingStage_Normal && status.stage == ProcessingStage.eFL_ProcessingStage_Near && screen != null) {
            // The screen resumes the detector once it has shown the new stage.
            pause();
            targetSector = status.targetSector;
            stage = status.stage;
            // The frame that caused the change is handed over, and this frame's guidance message
            // is skipped.
            screen.onProcessingStageChanged(frame, status.targetSector);
            return;
        }
        stage = status.stage;
        if (status.targetSector != targetSector && screen != null) {
            targetSector = status.targetSector;
            screen.onTargetSectorChanged(status.targetSector);
        }
        ((FaceCaptureActivity) listener).onProcessingMessage(status.message, status.readiness, status.currentSector, status.facePosition, status.stage);
        // Checked after the message, so the screen shows the last guidance before it hears of
        // completion.
        if (session().isReady()) {
            finished = true;
            ((BaseCaptureActivity) listener).onDetectionFinished();
        }
    }

    public CoreResponse getStartResponse() {
        return startResponse;
    }

    public void setStartResponse(CoreResponse response) {
        startResponse = response;
    }

    /**
     * Closes the core package once and hands it, with the last frame and key, to the screen.
     */
    public void complete(CoreResponse start) {
        // Runs once. Only reset() clears completed.
        if (completed || released) return;
        completed = true;
        // Frame results still in flight are ignored from here on.
        finished = true;
        worker.execute(() -> {
            // The worker is single-threaded, so finalizing waits for any frame already submitted.
            DetectorResponse response = session().finalizePackage();
            ProcessingParams params = new ProcessingParams();
            params.packageData = response != null ? response.data : null;
            DetectionParams status = lastStatus;
            if (status != null) {
                params.publicKey = status.publicKey;
                // Only the first image is passed on.
                params.image = status.images != null ? status.images[0] : null;
            }
            mainHandler.post(() -> {
                // Checked again because release() may happen while the package is being closed.
                if (!released && listener instanceof LivenessCaptureActivity) {
                    ((LivenessCaptureActivity) listener).startFaceDetection(params, start);
                }
            });
        });
    }

    public void abort() {
        // Set before aborting, so a frame result arriving afterwards is ignored.
        finished = true;
        session().markAborted();
        session().abort();
    }

    public void reset() {
        finished = false;
        completed = false;
        lastStatus = null;
        stage = null;
        targetSector = -1;
        resume();
    }

    public void release() {
        released = true;
        // Tasks already queued still run, but their posted results are dropped by the released
        // checks.
        worker.shutdown();
    }

    /**
     * True when the start reply's config asks for the video to go into the core package.
     */
    public boolean isStreamingUpload() {
        // No start response or no JSON means no streaming upload.
        if (startResponse == null || startResponse.rawJson == null) return false;
        try {
            JSONObject config = new JSONObject(startResponse.rawJson).optJSONObject("config");
            return config != null && config.optBoolean("streamingUpload");
        } catch (Exception e) {
            // Unparseable JSON also reads as false.
            return false;
        }
    }

    /**
     * Adds the recorded video to the core package, then completes the session.
     */
    public void sendVideo(byte[] video) {
        // The video is added on the caller's thread. complete() then runs on the main looper, so
        // finalizePackage follows this call.
        session().addDataToPackage(video);
        mainHandler.post(() -> complete(startResponse));
    }
}
