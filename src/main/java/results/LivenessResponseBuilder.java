/*
 * Fills one LivenessResponse made with the builder and returns that same object from build, so
 * setter calls after build still change the response already handed out.
 */
package results;

import app.enums.LivenessStatus;
import app.errors.LivenessError;

import android.graphics.Bitmap;

public final class LivenessResponseBuilder {
    private final LivenessResponse response = new LivenessResponse();

    public LivenessResponseBuilder setData(String tag, String videoName, LivenessStatus status, Integer age, LivenessError error, Bitmap[] images) {
        response.status = status;
        response.age = age;
        // Sets status and age, then reuses the four-argument form for the rest; the four-argument
        // form alone leaves status UNKNOWN and age null.
        return setData(tag, videoName, error, images);
    }

    public LivenessResponseBuilder setData(String tag, String videoName, LivenessError error, Bitmap[] images) {
        response.tag = tag;
        response.videoName = videoName;
        response.error = error;
        response.images = images;
        return this;
    }

    public LivenessResponseBuilder setError(LivenessError error) {
        response.error = error;
        return this;
    }

    public LivenessResponse build() {
        return response;
    }
}
