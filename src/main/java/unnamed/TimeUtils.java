package unnamed;

import android.os.SystemClock;

public final class TimeUtils {

    /**
     * the reading in milliseconds since boot
     */
    public static long prepare(Clock clock) {
        return clock.elapsedRealtimeMs;
    }

    /**
     * milliseconds since boot as wall-clock milliseconds
     */
    public static long build(long elapsedRealtimeMs) {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealtimeMs);
    }
}
