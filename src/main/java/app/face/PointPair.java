package app.face;

import android.graphics.Point;

/**
 * One oval: its two semi-axes and its centre; either may be null.
 */
public final class PointPair {
    public Point axes;
    public Point center;
}
