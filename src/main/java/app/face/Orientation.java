package app.face;

/**
 * Face pose angles in degrees.
 */
public final class Orientation {
    /**
     * No range is enforced on these values here.
     */
    public double pitch;
    public double roll;
    public double yaw;
}
