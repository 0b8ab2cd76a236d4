package params;

/**
 * A quality characteristic to check, with its allowed range or the default one.
 */
public class QualityConfig {
    private final Characteristic characteristic;
    private final Range range;

    public QualityConfig(Characteristic characteristic, Range range) {
        this.characteristic = characteristic;
        this.range = range;
    }

    public Characteristic getCharacteristic() {
        return characteristic;
    }

    public Range getRange() {
        return range;
    }

    /**
     * Reads the characteristic's default, so the characteristic must not be null; the result
     * itself may be null.
     */
    public Range getDefaultRange() {
        return characteristic.defaultRange;
    }

    /**
     * The value is sent as the characteristic's name.
     */
    public enum Characteristic {
        /**
         * SHARPNESS defaults to 0.5 to 1.0; BACKGROUND_UNIFORMITY has no default, so
         * getDefaultRange returns null for it.
         */
        SHARPNESS("Sharpness", new Range(0.5, 1.0)),
        BACKGROUND_UNIFORMITY("BackgroundUniformity", null);

        private final String value;
        private final Range defaultRange;

        Characteristic(String value, Range defaultRange) {
            this.value = value;
            this.defaultRange = defaultRange;
        }

        public String getValue() {
            return value;
        }
    }
}
