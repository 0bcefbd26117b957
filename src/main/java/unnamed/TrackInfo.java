/*
 * Immutable track length; the tests expect TimedSegment to scale it to microseconds as
 * durationTicks × 1,000,000 ÷ timescale, e.g. 45045 at 30000 gives 1501500.
 */
package unnamed;

/**
 * a track's length in ticks of its timescale (ticks per second)
 */
public final class TrackInfo {
    public final long durationTicks;
    public final long timescale;

    public TrackInfo(long durationTicks, long timescale) {
        this.durationTicks = durationTicks;
        this.timescale = timescale;
    }

    public final TrackFormat createSampler(TimedSegment segment) {
        return new TrackFormat(this, segment);
    }
}
