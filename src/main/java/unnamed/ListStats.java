/*
 * Finds the maximum of boxed numbers of mixed types by comparing them as doubles.
 */
package unnamed;

import java.util.List;

public final class ListStats {

    /**
     * the largest number of the list, or null when it is empty
     */
    public static Double maxOrNull(List list) {
        Double max = null;
        for (Object value : list) {
            // A non-Number element throws ClassCastException; NaN stays max only when it comes
            // first.
            double d = ((Number) value).doubleValue();
            if (max == null || d > max) {
                max = d;
            }
        }
        return max;
    }
}
