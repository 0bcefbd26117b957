/*
 * Subclasses react to resets and to seek requests, which bring a timeline and a timestamp
 * together.
 */
package unnamed;

/**
 * told by a MediaTracker which task plays from when; the caller hands it in
 */
public abstract class Callback {
    public String taskId;
    public long startTime;

    public abstract void onReset();

    public abstract void onSeekRequest(Timeline timeline, MediaTimestamp timestamp);
}
