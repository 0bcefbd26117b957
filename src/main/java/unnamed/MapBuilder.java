/*
 * Builds an insertion-ordered map from key-value pairs.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {

    /**
     * the pairs in insertion order; a later pair with the same key replaces the earlier value
     */
    public static Map mapOf(KeyValuePair[] pairs) {
        // Twice the pair count leaves room, so the default 0.75 load factor never resizes while
        // filling.
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
