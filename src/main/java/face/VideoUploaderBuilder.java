/*
 * Collects the service base URL and two optional listeners, then creates a VideoUploader; a
 * listener left unset stays null and the uploader skips it.
 */
package face;

import listener.UploadListener;
import listener.UploadProgressListener;

public final class VideoUploaderBuilder {
    private final String url;
    private UploadListener uploadListener;
    private UploadProgressListener progressListener;

    public VideoUploaderBuilder(String url) {
        this.url = url;
    }

    public VideoUploaderBuilder withUploadListener(UploadListener listener) {
        uploadListener = listener;
        return this;
    }

    public VideoUploaderBuilder withProgressListener(UploadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Each call creates a new uploader from the current values.
     */
    public VideoUploader build() {
        return new VideoUploader(url, uploadListener, progressListener);
    }
}
