/*
 * Null-aware equality and exact scaling of long values.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public final class MathUtils {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * value * multiplier / divisor, rounded with mode
     */
    public static long scale(long value, long multiplier, long divisor, RoundingMode mode) {
        // BigDecimal keeps the product exact beyond long range; longValueExact throws
        // ArithmeticException if the result doesn't fit, and a zero divisor throws too. Example: 7
        // * 3 / 2 with HALF_UP gives 11.
        return BigDecimal.valueOf(value).multiply(BigDecimal.valueOf(multiplier))
                .divide(BigDecimal.valueOf(divisor), 0, mode).longValueExact();
    }
}
