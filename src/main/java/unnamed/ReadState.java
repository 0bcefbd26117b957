/*
 * Mutable period holder that a timeline overwrites on each getPeriod, so one instance can be
 * reused.
 */
package unnamed;

/**
 * one period of a timeline, filled in by Timeline.getPeriod
 */
public final class ReadState {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;
    public AdPlaybackState adPlaybackState;
    public boolean isPlaceholder;
    /**
     * Starts at -1, no ad group, until setAdGroup is called.
     */
    public int adGroup = -1;

    public final void setAdGroup(int adGroup) {
        this.adGroup = adGroup;
    }
}
