package util;

public abstract class BrightnessCalculator {
    /**
     * The measured brightness when there is one, else the exposure value log2(100 / (iso *
     * exposure)) when both are known, else null.
     */
    public static Double calculate(Float exposure, Integer iso, Float brightness) {
        if (brightness != null) return brightness.doubleValue();
        // Non-positive values would make the logarithm undefined or infinite, so they count as
        // unknown.
        if (exposure == null || iso == null || exposure <= 0 || iso <= 0) return null;
        // Example: iso 100 and exposure 0.01 give log2(100 / 1) ≈ 6.64.
        return Math.log(100.0 / (iso * exposure)) / Math.log(2);
    }
}
