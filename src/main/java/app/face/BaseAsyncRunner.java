package app.face;

import detection.DetectResponse;
import app.enums.ScreenPosition;
import app.results.MatchFacesResponse;
import app.requests.MatchFacesRequest;

import com.ralnevio.facesdk.FaceSdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class BaseAsyncRunner implements FaceProcessor {
    protected ResponseCallback livenessCallback;
    protected FaceCallback matchCallback;


    /**
     * Runs on the handler thread; a missing callback is logged and the response dropped.
     */
    private void deliverLivenessResult(DetectionRequest response) {
        ResponseCallback callback = livenessCallback;
        if (callback == null) {
            FaceSdk.getInstance().logger.warn("Cannot return livenessApiCallback to null");
        } else {
            callback.onResponse(response);
        }
    }

    private void deliverMatchResult(CoreResponse result) {
        FaceCallback callback = matchCallback;
        if (callback != null) {
            callback.onFaceResult(result);
        }
    }


    private static void postCompareResult(final ResultMapper handler, final params.DetectionParams request, final Handler notifier, final ResultCallback callback) {
        final DetectResponse normalizedResponse = handler.mapResult(request);
        notifier.post(new Runnable() {
            @Override
            public void run() {
                notifyCompareResult(callback, normalizedResponse);
            }
        });
    }


    private void postFaceResult(final LivenessApi faceApi, final String response, final ScreenPosition scan, final int request, final int handler, final Handler mainHandler) {
        final CoreResponse normalizedResponse = faceApi.startSession(response, scan, request, handler);
        mainHandler.post(() -> deliverMatchResult(normalizedResponse));
    }


    private static void postProcessResult(final FaceProcessor2 sendHandler, final MatchFacesRequest request, final Handler mainHandler, final ProcessCallback callback) {
        final MatchFacesResponse normalizedResponse = sendHandler.createResult(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyProcessResult(callback, normalizedResponse);
            }
        });
    }


    private static void postSessionResult(final RequestHandler messageParizator, final RequestParams scan, final Handler mainHandler, final SessionCallback callback) {
        final ErrorInfo normalizedResponse = messageParizator.performRequest(scan);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifySessionResult(callback, normalizedResponse);
            }
        });
    }


    private void processImage(final ProcessingParams request, final LivenessApi sendHandler, Context context, final Handler mainHandler) {
        final Bitmap bitmap = request.sessionId != null ? BitmapUtils.decodeBase64Bitmap(request.sessionId) : null;
        final LivenessResponse response = sendHandler.checkLiveness(request);
        final DetectionRequest normalizedResponse = new DetectionRequest(
                request, response, bitmap != null ? new Bitmap[]{bitmap} : null, response.getAge());
        mainHandler.post(() -> deliverLivenessResult(normalizedResponse));
    }


    private static void notifyCompareResult(final ResultCallback compareResultCallback, final DetectResponse compareResult) {
        ResultCallback callback = compareResultCallback;
        if (callback != null) {
            callback.onResult(compareResult);
        }
    }


    private static void notifyProcessResult(final ProcessCallback processCallback, final MatchFacesResponse processResult) {
        ProcessCallback callback = processCallback;
        if (callback != null) {
            callback.onProcessResult(processResult);
        }
    }


    private static void notifySessionResult(final SessionCallback sessionCallback, final ErrorInfo result) {
        SessionCallback callback = sessionCallback;
        if (callback != null) {
            callback.onSessionResult(result);
        }
    }

    public void compare(final params.DetectionParams request, final ResultCallback callback) {
        final ResultMapper handler = createComparer();

        // Results go back to the caller's looper thread, or to the main thread when the caller has
        // none.
        final Handler notifier = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        // Each call creates its own executor, shut down once its one task is done.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postCompareResult(handler, request, notifier, callback));
        executor.shutdown();
    }

    public void analyzeImage(final Context context, final ProcessingParams request) {
        final LivenessApi handler = createImageProcessor();

        final Handler mainHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> processImage(request, handler, context, mainHandler));
        executor.shutdown();
    }


    public void createFace(final String scanData, final ScreenPosition request, final int scanType, final int userId) {
        final LivenessApi livenessApi = createImageProcessor();

        // Unlike the other calls, this one always delivers to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postFaceResult(livenessApi, scanData, request, scanType, userId, mainHandler));
        executor.shutdown();
    }


    @Override
    public void performSession(final RequestParams request, final SessionCallback callback) {
        final RequestHandler handler = createLivenessChecker();
        // With no checker the callback is never invoked.
        if (handler == null) {
            return;
        }

        final Handler notifier = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postSessionResult(handler, request, notifier, callback));
        executor.shutdown();
    }


    @Override
    public void processBatch(final MatchFacesRequest request, final ProcessCallback callback) {
        final FaceProcessor2 handler = createSessionProcessor();

        final Handler notifier = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postProcessResult(handler, request, notifier, callback));
        executor.shutdown();
    }

    abstract FaceProcessor2 createSessionProcessor();

    abstract ResultMapper createComparer();

    abstract RequestHandler createLivenessChecker();

    abstract LivenessApi createImageProcessor();
}
