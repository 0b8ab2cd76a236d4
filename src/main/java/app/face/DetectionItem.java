package app.face;

/**
 * Debug output for one detected face.
 */
public final class DetectionItem {
    /**
     * Pose of the face, with angles in degrees as Orientation holds them.
     */
    public Orientation orientation;
}
