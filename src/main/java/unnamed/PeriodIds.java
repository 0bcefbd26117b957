/*
 * A unique object used as a period uid, equal only to itself.
 */
package unnamed;

public final class PeriodIds {
    public static final Object PERIOD_UID = new Object();
}
