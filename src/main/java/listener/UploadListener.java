package listener;

/**
 * Hears the end of a video upload.
 */
public interface UploadListener {
    /**
     * Called on the uploader's worker thread; success is false unless the status was 200.
     */
    void onUploadFinished(String tag, boolean success);
}
