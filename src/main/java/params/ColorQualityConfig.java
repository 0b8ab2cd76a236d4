package params;

/**
 * A quality check against a colour, such as the background's.
 */
public final class ColorQualityConfig extends QualityConfig {
    /**
     * Boxed so the colour may be null; nothing here checks it.
     */
    private final Integer color;

    public ColorQualityConfig(Characteristic characteristic, Range range, Integer color) {
        super(characteristic, range);
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
