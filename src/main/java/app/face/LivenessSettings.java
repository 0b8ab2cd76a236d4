package app.face;

/**
 * Plain holder of liveness capture settings with no validation. The boxed fields may be null to
 * mean unset, while the primitive fields default to zero.
 */
public final class LivenessSettings {
    /**
     * Boxed, so null is kept apart from an explicit 0.
     */
    private Float confidence;
    private Float pitch;
    private Float quality;
    private Integer retryCount;
    private Integer score;
    /**
     * Primitive, so an unset scale reads as 0.0f, not null.
     */
    private float scale;
    private float threshold;
    private int heightPx;
    private int widthPx;
    private int brightness;
    private int sharpness;
    private int resultCode;
    private int timeout;

    public final float getScale() {
        return scale;
    }

    public final float getThreshold() {
        return threshold;
    }

    public final void setScale(float f) {
        scale = f;
    }

    public final void setThreshold(float f) {
        threshold = f;
    }

    public final void setHeightPx(int i) {
        heightPx = i;
    }

    public final void setBrightness(int i) {
        brightness = i;
    }

    public final void setTimeout(int i) {
        timeout = i;
    }

    public final void setSharpness(int i) {
        sharpness = i;
    }

    public final void setResultCode(int i) {
        resultCode = i;
    }

    public final void setWidthPx(int i) {
        widthPx = i;
    }

    public final int getHeightPx() {
        return heightPx;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final int getSharpness() {
        return sharpness;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final int getWidthPx() {
        return widthPx;
    }

    public final int getBrightness() {
        return brightness;
    }

    public final void setQuality(Float f) {
        quality = f;
    }

    public final void setRetryCount(Integer num) {
        retryCount = num;
    }

    public final void setScore(Integer num) {
        score = num;
    }

    public final void setPitch(Float f) {
        pitch = f;
    }

    public final Float getPitch() {
        return pitch;
    }

    public final Float getQuality() {
        return quality;
    }

    public final Integer getScore() {
        return score;
    }

    public final void setConfidence(Float f) {
        confidence = f;
    }

    public final Integer getRetryCount() {
        return retryCount;
    }

    public final Float getConfidence() {
        return confidence;
    }
}
