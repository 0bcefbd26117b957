/*
 * Ties a task id and track index to its tracker and start timestamp, with a mutable time and
 * progress flags.
 */
package unnamed;

/**
 * one task of a MediaTracker; timeUs is -1 until a time is set
 */
public final class DownloadTask {
    public final MediaTracker tracker;
    public final String id;
    public final int trackIndex;
    public final MediaTimestamp timestamp;
    public long timeUs;
    public boolean started;
    public boolean finished;

    public DownloadTask(MediaTracker tracker, String id, int trackIndex, MediaTimestamp timestamp) {
        this.tracker = tracker;
        this.id = id;
        this.trackIndex = trackIndex;
        this.timestamp = timestamp;
        // Copies timestamp.timeUs, so timeUs can change later without touching the shared
        // timestamp.
        this.timeUs = timestamp == null ? -1 : timestamp.timeUs;
    }
}
