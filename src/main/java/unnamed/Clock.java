/*
 * Captures milliseconds since boot, which keep counting during sleep and do not move when the wall
 * clock is changed.
 */
package unnamed;

import android.os.SystemClock;

/**
 * one reading of the monotonic clock
 */
public final class Clock {
    public final long elapsedRealtimeMs;

    public Clock(long elapsedRealtimeMs) {
        this.elapsedRealtimeMs = elapsedRealtimeMs;
    }

    public static Clock create() {
        return new Clock(SystemClock.elapsedRealtime());
    }
}
