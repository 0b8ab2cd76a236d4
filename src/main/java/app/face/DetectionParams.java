package app.face;

import android.graphics.RectF;

/**
 * One frame's session status from the core; every field is public and may be unset.
 */
public final class DetectionParams {
    public LivenessMessage message;
    public ProcessingStage stage;
    public RectF facePosition;
    public DetectionResults faces;
    public int status;
    public String[] images;
    public float readiness;
    public int currentSector;
    public int targetSector;
    public String publicKey;
}
