/*
 * Bundles a seek's timeline, window index and target timestamp into one immutable value.
 */
package unnamed;

public final class SeekRequest {
    public final Timeline timeline;
    public final int windowIndex;
    public final MediaTimestamp timestamp;

    public SeekRequest(Timeline timeline, int windowIndex, MediaTimestamp timestamp) {
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.timestamp = timestamp;
    }
}
