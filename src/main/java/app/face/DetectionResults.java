/*
 * Wraps the array of detection items reported for one frame.
 */
package app.face;

public final class DetectionResults {
    public DetectionItem[] items;
}
