package app.face;

import android.graphics.RectF;

/**
 * Carries the inputs and state for one detection pass; every field is public and may be unset.
 */
public final class DetectionParams {
    public LivenessMessage mode;
    public ProcessingStage stage;
    public RectF bounds;
    public DetectionResults faces;
    public int frameCount;
    public String[] images;
    public float threshold;
    public int width;
    public int height;
    public String sessionId;
}
