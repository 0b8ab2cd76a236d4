/*
 * Rounds a Double to four places, half up, through BigDecimal; null and NaN pass through, e.g.
 * 1.23455 becomes 1.2346.
 */
package app.face;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DoubleRounding {

    public static Double roundToFourPlaces(Double value) {
        return value == null || value.isNaN()
                ? value
                : BigDecimal.valueOf(value)
                .setScale(4, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
