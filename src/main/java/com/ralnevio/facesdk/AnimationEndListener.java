package com.ralnevio.facesdk;

/**
 * Lets the capture screen take new guidance messages again once an oval animation ends.
 */
public final class AnimationEndListener {
    private final FaceCaptureActivity activity;

    AnimationEndListener(FaceCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Clearing processing lets onProcessingMessage update the text, hints and oval again.
     */
    public void onAnimationEnd() {
        activity.processing = false;
    }
}
