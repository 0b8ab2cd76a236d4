/*
 * Holds a liveness session's outcome in package-private fields that LivenessResponseBuilder fills
 * in; the host only reads them. The base class's error info is always null, as the constructor
 * passes null up.
 */
package results;

import app.enums.LivenessStatus;
import app.errors.LivenessError;
import result.CaptureResult;

import android.graphics.Bitmap;

/**
 * A liveness session's final result: status, age and frames, or the error.
 */
public final class LivenessResponse extends CaptureResult {
    String tag;
    String videoName;
    /**
     * Stays UNKNOWN unless the builder's six-argument setData sets it.
     */
    LivenessStatus status = LivenessStatus.UNKNOWN;
    Integer age;
    LivenessError error;
    Bitmap[] images;

    LivenessResponse() {
        super(null);
    }

    public String getTag() {
        return tag;
    }

    public String getVideoName() {
        return videoName;
    }

    public LivenessStatus getStatus() {
        return status;
    }

    public Integer getAge() {
        return age;
    }

    public LivenessError getError() {
        return error;
    }

    public Bitmap[] getImages() {
        return images;
    }
}
