/*
 * Immutable link from a segment back to its track; TrackInfo.createSampler builds it and
 * TimedSegment keeps it as sampler.
 */
package unnamed;

/**
 * how a segment's samples are read from its track
 */
public final class TrackFormat {
    public final TrackInfo track;
    public final TimedSegment segment;

    public TrackFormat(TrackInfo track, TimedSegment segment) {
        this.track = track;
        this.segment = segment;
    }
}
