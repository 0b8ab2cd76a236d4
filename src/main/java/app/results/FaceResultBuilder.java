/*
 * Builds one FaceResult in two independent steps: setFaceData for the detection values and setCrop
 * for the cropped bitmap, in either order. build returns the one instance it filled, so later
 * setter calls still change it.
 */
package app.results;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public final class FaceResultBuilder {
    private final FaceResult result = new FaceResult();

    public FaceResultBuilder setFaceData(int faceIndex, Double rotationAngle, List<Point> landmarks, Rect roi, Rect originalRect) {
        result.faceIndex = faceIndex;
        result.rotationAngle = rotationAngle;
        result.landmarks = landmarks;
        result.roi = roi;
        result.originalRect = originalRect;
        return this;
    }

    public FaceResultBuilder setCrop(Bitmap crop) {
        result.crop = crop;
        return this;
    }

    public FaceResult build() {
        return result;
    }
}
