/*
 * Hears progress, as a percentage, for the upload with the given tag.
 */
package listener;

public interface UploadProgressListener {
    void onProgress(String tag, int percent);
}
