/*
 * Process-wide flag; volatile, so a change is seen by every thread.
 */
package unnamed;

/**
 * whether only FIPS-approved primitives may be registered
 */
public final class FipsMode {
    public static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
