/*
 * Plain holder for liveness session and camera values. Each field has a getter and a setter that
 * store and return it unchanged, with no checks. The boxed Float and Integer fields stay null
 * until set, while the primitive ones read as zero.
 */
package app.face;

public final class LivenessSettings {
    /**
     * Boxed, so an unset value is null; unboxing such a getter result into a primitive float
     * throws NullPointerException.
     */
    private Float normalTimeout;
    private Float holdStillNormalTimeout;
    private Float minHoldStillFraction;
    /**
     * minBrightness and messageQueueSize are Integer for the same reason: null marks them unset.
     */
    private Integer minBrightness;
    private Integer messageQueueSize;
    /**
     * Primitive, so an unset fov reads as 0.0f, not null.
     */
    private float fov;
    /**
     * Like fov, an unset focal length reads as 0.0f, which cannot be told apart from a zero that
     * was set.
     */
    private float focalLength;
    /**
     * The int fields default to 0 and accept negative values, since each setter stores whatever it
     * gets.
     */
    private int heightPx;
    private int widthPx;
    /**
     * cameraRotation and rotationAngle are separate values; nothing here converts or links one to
     * the other.
     */
    private int cameraRotation;
    private int dpi;
    private int versionCode;
    private int rotationAngle;

    public final float getFov() {
        return fov;
    }

    public final float getFocalLength() {
        return focalLength;
    }

    public final void setFov(float fov) {
        this.fov = fov;
    }

    public final void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public final void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }

    public final void setCameraRotation(int cameraRotation) {
        this.cameraRotation = cameraRotation;
    }

    public final void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public final void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public final void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public final int getHeightPx() {
        return heightPx;
    }

    public final int getRotationAngle() {
        return rotationAngle;
    }

    public final int getDpi() {
        return dpi;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final int getWidthPx() {
        return widthPx;
    }

    public final int getCameraRotation() {
        return cameraRotation;
    }

    public final void setMinHoldStillFraction(Float minHoldStillFraction) {
        this.minHoldStillFraction = minHoldStillFraction;
    }

    public final void setMinBrightness(Integer minBrightness) {
        this.minBrightness = minBrightness;
    }

    public final void setMessageQueueSize(Integer messageQueueSize) {
        this.messageQueueSize = messageQueueSize;
    }

    public final void setHoldStillNormalTimeout(Float holdStillNormalTimeout) {
        this.holdStillNormalTimeout = holdStillNormalTimeout;
    }

    public final Float getHoldStillNormalTimeout() {
        return holdStillNormalTimeout;
    }

    public final Float getMinHoldStillFraction() {
        return minHoldStillFraction;
    }

    public final Integer getMessageQueueSize() {
        return messageQueueSize;
    }

    public final void setNormalTimeout(Float normalTimeout) {
        this.normalTimeout = normalTimeout;
    }

    public final Integer getMinBrightness() {
        return minBrightness;
    }

    public final Float getNormalTimeout() {
        return normalTimeout;
    }
}
