/*
 * Runs face operations off the calling thread and hands the results back through an Android
 * Handler. Each public entry point gets a worker from one of the abstract factory methods, runs
 * its blocking call on a new single-thread executor, then posts the result to a Handler. compare,
 * performSession and processBatch take a callback per call. analyzeImage and requestSession
 * instead deliver through the livenessCallback and startCallback fields, which are read only when
 * the result arrives on the handler thread. A null callback drops the result, and for liveness a
 * warning is logged instead.
 */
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
    /**
     * Read at delivery time, not at request time, so replacing it while work is in flight
     * redirects the pending liveness result.
     */
    protected ResponseCallback livenessCallback;
    protected FaceCallback startCallback;


    private void deliverLivenessResult(DetectionRequest response) {
        ResponseCallback callback = livenessCallback;
        if (callback == null) {
            FaceSdk.getInstance().logger.warn("Cannot return livenessApiCallback to null");
        } else {
            callback.onResponse(response);
        }
    }

    private void deliverStartResult(CoreResponse result) {
        FaceCallback callback = startCallback;
        if (callback != null) {
            callback.onFaceResult(result);
        }
    }


    private static void postCompareResult(final ResultMapper detector, final params.DetectionParams request, final Handler notifier, final ResultCallback callback) {
        // The detector's mapResult call blocks on the executor thread; only the finished response
        // crosses over to the handler.
        final DetectResponse response = detector.mapResult(request);
        notifier.post(new Runnable() {
            @Override
            public void run() {
                notifyCompareResult(callback, response);
            }
        });
    }


    private void postStartResult(final LivenessApi livenessApi, final String tag, final ScreenPosition screenPosition, final int dpi, final int versionCode, final Handler mainHandler) {
        // Runs on the executor thread; only the delivery is posted, so startCallback is touched on
        // the handler's thread.
        final CoreResponse response = livenessApi.startSession(tag, screenPosition, dpi, versionCode);
        mainHandler.post(() -> deliverStartResult(response));
    }


    private static void postProcessResult(final MatchProcessor matchProcessor, final MatchFacesRequest request, final Handler mainHandler, final ProcessCallback callback) {
        final MatchFacesResponse response = matchProcessor.createResult(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyProcessResult(callback, response);
            }
        });
    }


    private static void postSessionResult(final RequestHandler requestHandler, final RequestParams request, final Handler mainHandler, final SessionCallback callback) {
        final ErrorInfo response = requestHandler.performRequest(request);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifySessionResult(callback, response);
            }
        });
    }


    private void postLivenessResult(final ProcessingParams request, final LivenessApi livenessApi, Context context, final Handler mainHandler) {
        // The request image is decoded from Base64 before the liveness check and returned as a
        // one-element array, or null when the request carries no image.
        final Bitmap bitmap = request.image != null ? BitmapUtils.decodeBase64Bitmap(request.image) : null;
        // The liveness response's age is carried into the result alongside the request and the
        // decoded image.
        final LivenessResponse response = livenessApi.checkLiveness(request);
        final DetectionRequest result = new DetectionRequest(
                request, response, bitmap != null ? new Bitmap[]{bitmap} : null, response.getAge());
        mainHandler.post(() -> deliverLivenessResult(result));
    }


    /**
     * The static notify helpers run on the handler thread and skip a null callback, so a caller
     * passing null simply gets no notification.
     */
    private static void notifyCompareResult(final ResultCallback callback, final DetectResponse compareResult) {
        if (callback != null) {
            callback.onResult(compareResult);
        }
    }


    private static void notifyProcessResult(final ProcessCallback callback, final MatchFacesResponse processResult) {
        if (callback != null) {
            callback.onProcessResult(processResult);
        }
    }


    private static void notifySessionResult(final SessionCallback callback, final ErrorInfo result) {
        if (callback != null) {
            callback.onSessionResult(result);
        }
    }

    public void compare(final params.DetectionParams request, final ResultCallback callback) {
        final ResultMapper detector = createDetector();

        // The result is delivered on the caller's looper thread; a caller without a looper, such
        // as a plain worker thread, gets it on the main thread instead.
        final Handler notifier = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        // Each call creates its own executor, shut down once its one task is done.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postCompareResult(detector, request, notifier, callback));
        executor.shutdown();
    }

    public void analyzeImage(final Context context, final ProcessingParams request) {
        final LivenessApi livenessApi = createLivenessApi();

        final Handler mainHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postLivenessResult(request, livenessApi, context, mainHandler));
        executor.shutdown();
    }


    public void requestSession(final String tag, final ScreenPosition screenPosition, final int dpi, final int versionCode) {
        final LivenessApi livenessApi = createLivenessApi();

        // Unlike the other entry points, the session start result is always posted to the main
        // looper, whatever thread called this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postStartResult(livenessApi, tag, screenPosition, dpi, versionCode, mainHandler));
        executor.shutdown();
    }


    @Override
    public void performSession(final RequestParams request, final SessionCallback callback) {
        final RequestHandler handler = createRequestHandler();
        // With no request handler the callback is never invoked.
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
        final MatchProcessor matchProcessor = createMatchProcessor();

        final Handler notifier = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> postProcessResult(matchProcessor, request, notifier, callback));
        executor.shutdown();
    }

    /**
     * Each factory is called once per request on the calling thread, and the returned worker is
     * then used only from the executor thread.
     */
    abstract MatchProcessor createMatchProcessor();

    abstract ResultMapper createDetector();

    abstract RequestHandler createRequestHandler();

    abstract LivenessApi createLivenessApi();
}
