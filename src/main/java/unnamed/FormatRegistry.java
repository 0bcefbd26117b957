/*
 * Collects key formats in one shared set that keeps registration order and holds each instance
 * once.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FormatRegistry {
    public static final FormatRegistry INSTANCE = new FormatRegistry();

    public final Set<KeyFormat> formats = new LinkedHashSet<>();

    public final synchronized void registerFormat(KeyFormat format) {
        formats.add(format);
    }
}
