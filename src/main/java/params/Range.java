/*
 * Holds a minimum and a maximum as nullable Doubles; nothing checks their order.
 */
package params;

public final class Range {
    private final Double min;
    private final Double max;

    public Range(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
