/*
 * Sends a recorded video file to the face service over HTTP on a background thread. It reports
 * progress at 0 and 100 to an optional progress listener and the outcome to an optional upload
 * listener. Instances come from VideoUploaderBuilder through the package-private constructor.
 */
package face;

import com.ralnevio.facesdk.FaceSdk;

import http.HttpRequest;
import listener.UploadListener;
import listener.UploadProgressListener;
import utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * Uploads a recorded session video to the face service off the main thread.
 */
public final class VideoUploader {
    private final String url;
    private final UploadListener uploadListener;
    private final UploadProgressListener progressListener;

    VideoUploader(String url, UploadListener uploadListener, UploadProgressListener progressListener) {
        this.url = url;
        this.uploadListener = uploadListener;
        this.progressListener = progressListener;
    }

    /**
     * POSTs the file's bytes to {url}/api/v2/liveness/video?transactionId={tag}.
     */
    public void upload(File file, int width, int height, String tag, String uploadToken, int quality) {
        // Each call starts its own single-thread executor, so upload returns at once and the
        // listeners are called on that worker thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            boolean success = false;
            try {
                HttpRequest request = HttpRequest.post(String.format("%s/api/v2/liveness/video?transactionId=%s", url, tag));
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/octet-stream");
                // A 1280 by 720 video sends "1280x720".
                headers.put("X-Video-Size", width + "x" + height);
                headers.put("X-Video-Quality", String.valueOf(quality));
                if (uploadToken != null) headers.put("X-Upload-Token", uploadToken);
                request.setHeaders(headers);
                if (progressListener != null) progressListener.onProgress(tag, 0);
                // The whole file is read into memory and sent as the body; reading the response
                // makes the status code available.
                request.send(FileUtils.readBytes(file)).readBytes();
                // Only status 200 counts as success; any other status leaves success false but
                // still reports 100 progress.
                success = request.getCode() == 200;
                request.disconnect();
                if (progressListener != null) progressListener.onProgress(tag, 100);
            } catch (HttpRequest.RequestException e) {
                FaceSdk.getInstance().logger.error(e);
            }
            // Also reached after a RequestException, in which case the listener gets false.
            if (uploadListener != null) uploadListener.onUploadFinished(tag, success);
        });
    }
}
