package app.face;

import android.graphics.Point;

/**
 * Two corners of a rectangle; either may be null.
 */
public final class PointPair {
    public Point topLeft;
    public Point bottomRight;
}
