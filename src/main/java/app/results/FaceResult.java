/*
 * Read-only view of one detected face: the fields are package-private so the builder in this
 * package can fill them, while other packages read them through the getters.
 */
package app.results;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * One face found in an image: its landmarks, rectangles, rotation and crop.
 */
public final class FaceResult {
    int faceIndex;
    /**
     * Boxed, so it stays null when no rotation was set.
     */
    Double rotationAngle;
    List<Point> landmarks;
    Rect roi;
    Rect originalRect;
    Bitmap crop;

    public int getFaceIndex() {
        return faceIndex;
    }

    public Double getRotationAngle() {
        return rotationAngle;
    }

    public List<Point> getLandmarks() {
        return landmarks;
    }

    public Rect getRoi() {
        return roi;
    }

    public Rect getOriginalRect() {
        return originalRect;
    }

    public Bitmap getCrop() {
        return crop;
    }
}
