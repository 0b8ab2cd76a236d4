package video;

import com.ralnevio.facesdk.FaceSdk;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a session's frames: writes each frame it is given, as it is, into one file under the
 * given folder. No recording happens when video is disabled.
 */
public final class VideoEncoder {
    private final boolean videoEnabled;
    private final File file;
    private FileOutputStream out;
    private int width;
    private int height;
    private OnEncodingFinished listener;

    public VideoEncoder(Context context, boolean videoEnabled, String dirPath) {
        this.videoEnabled = videoEnabled;
        // The file name is fixed here, so start, finish and cancel all act on this one path.
        this.file = new File(dirPath, "video_" + System.currentTimeMillis() + ".nv21");
    }

    public void setOnEncodingFinished(OnEncodingFinished listener) {
        this.listener = listener;
    }

    public void start(int width, int height) {
        // The size is stored even when video is disabled, so getWidth and getHeight still report
        // it.
        this.width = width;
        this.height = height;
        if (!videoEnabled) return;
        try {
            // The mkdirs result is not checked, so a folder that could not be made surfaces as the
            // stream's IOException.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
        } catch (IOException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    public void addFrame(byte[] frame) {
        // Frames are dropped before start, after finish or cancel, when video is disabled, and
        // when opening failed.
        if (out == null) return;
        try {
            // Frames are appended raw with no header or boundary, so a reader needs the width and
            // height to split them.
            out.write(frame);
        } catch (IOException e) {
            FaceSdk.getInstance().logger.error(e);
        }
    }

    /**
     * Closes the file and hands its path to the listener with result code 0.
     */
    public void finish() {
        // A repeated finish, or a finish with no open file, does nothing and the listener is not
        // called.
        if (out == null) return;
        close();
        if (listener != null) listener.onEncodingFinished(0, file.getPath());
    }

    /**
     * Closes and deletes the file; the listener hears nothing.
     */
    public void cancel() {
        if (out == null) return;
        close();
        file.delete();
    }

    private void close() {
        try {
            out.close();
        } catch (IOException e) {
            FaceSdk.getInstance().logger.error(e);
        }
        // Clearing out makes later addFrame, finish and cancel calls do nothing, even when close
        // failed.
        out = null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public interface OnEncodingFinished {
        void onEncodingFinished(int resultCode, String outputPath);
    }
}
