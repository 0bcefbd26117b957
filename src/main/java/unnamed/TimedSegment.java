/*
 * Abstract base for a media segment: it stores the source, an immutable copy of at least one item,
 * an extras list, a sampler made by the track and the track's duration in microseconds, while
 * subclasses supply id, sampler and format.
 */
package unnamed;

import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public abstract class TimedSegment {

    public final MediaSource source;

    public final ImmutableSequence items;

    public final List extras;

    public final TrackFormat sampler;

    public final long durationUs;

    public TimedSegment(MediaSource source,
                        List items,
                        TrackInfo track,
                        List extras) {
        // Empty items are rejected before any field is set.
        Checks.checkArgument(!items.isEmpty());
        this.source = source;
        this.items = ImmutableSequence.copyOf(items);
        // Null extras become an empty list; otherwise an unmodifiable view, so later changes to
        // the caller's list still show through.
        this.extras = extras == null
                ? Collections.EMPTY_LIST
                : Collections.unmodifiableList(extras);
        // The track receives this object before durationUs and any subclass fields are assigned.
        this.sampler = track.createSampler(this);
        long durationTicks = track.durationTicks;
        long timescale = track.timescale;
        // Ticks scaled to microseconds and rounded down, e.g. 45000 ticks at timescale 90000 give
        // 500000.
        this.durationUs = MathUtils.scale(durationTicks, 1000000L, timescale, RoundingMode.FLOOR);
    }

    public abstract String getId();

    public abstract TrackSampler getSampler();

    public abstract TrackFormat getFormat();
}
