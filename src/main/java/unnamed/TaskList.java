/*
 * Keeps every window field public and mutable, so one instance can be reused across many lookups.
 */
package unnamed;

/**
 * one window of a timeline, filled in by Timeline.getWindow
 */
public final class TaskList {

    public MediaItem mediaItem;
    public Object manifest;
    public long presentationStartTimeMs;
    public long windowStartTimeMs;
    public long elapsedRealtimeEpochOffsetMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public Object liveConfiguration;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public long positionInFirstPeriodUs;
    public boolean isPlaceholder;

    /**
     * Overwrites every field in one call and returns this for chaining, so nothing from an earlier
     * fill survives.
     */
    public final TaskList set(MediaItem mediaItem, Object manifest, long presentationStartTimeMs,
                              long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs,
                              boolean isSeekable, boolean isDynamic, Object liveConfiguration,
                              long defaultPositionUs, long durationUs, int firstPeriodIndex,
                              long positionInFirstPeriodUs) {
        this.mediaItem = mediaItem;
        this.manifest = manifest;
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.liveConfiguration = liveConfiguration;
        this.defaultPositionUs = defaultPositionUs;
        this.durationUs = durationUs;
        this.firstPeriodIndex = firstPeriodIndex;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        // isPlaceholder is not a parameter and is always reset to false, so a caller that needs
        // true must set it after this call.
        this.isPlaceholder = false;
        return this;
    }
}
