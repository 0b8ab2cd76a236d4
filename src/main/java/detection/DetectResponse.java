/*
 * Holds a detect result: face rectangles parsed from the service JSON by fromJson, or an error
 * with an empty face list made by the Builder.
 */
package detection;

import app.errors.ResultError;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A detect result: the face rectangles found in the image, or the error.
 */
public final class DetectResponse {
    private final List<Rect> faces;
    private final ResultError error;

    private DetectResponse(List<Rect> faces, ResultError error) {
        this.faces = faces;
        this.error = error;
    }

    public List<Rect> getFaces() {
        return faces;
    }

    public ResultError getError() {
        return error;
    }

    /**
     * Reads "detections", each with an [x, y, width, height] "roi".
     */
    public static DetectResponse fromJson(JSONObject json) {
        List<Rect> faces = new ArrayList<>();
        JSONArray detections = json.optJSONArray("detections");
        // A missing "detections" array gives an empty list and no error.
        for (int i = 0; detections != null && i < detections.length(); i++) {
            JSONArray roi = detections.optJSONObject(i).optJSONArray("roi");
            // The roi's width and height become the right and bottom edges: [10, 20, 30, 40] gives
            // Rect(10, 20, 40, 60).
            faces.add(new Rect(roi.optInt(0), roi.optInt(1), roi.optInt(0) + roi.optInt(2), roi.optInt(1) + roi.optInt(3)));
        }
        return new DetectResponse(faces, null);
    }

    public static final class Builder {
        private ResultError error;

        public Builder setException(ResultError error) {
            this.error = error;
            return this;
        }

        public DetectResponse build() {
            // An error result still gets an empty, non-null face list.
            return new DetectResponse(new ArrayList<>(), error);
        }
    }
}
