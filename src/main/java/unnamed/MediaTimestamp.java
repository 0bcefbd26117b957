/*
 * Places a time within a period, optionally inside an ad group.
 */
package unnamed;

/**
 * a time in a period; adGroup and adIndex are -1 for content
 */
public final class MediaTimestamp {
    public final long timeUs;
    public final Object periodUid;
    public final int adGroup;
    public final int adIndex;

    public MediaTimestamp(long timeUs, Object periodUid) {
        // Content timestamps pass ad group -1, which isAd reads as not an ad.
        this(-1, timeUs, periodUid);
    }

    public MediaTimestamp(int adGroup, long timeUs, Object periodUid) {
        this.timeUs = timeUs;
        this.periodUid = periodUid;
        this.adGroup = adGroup;
        this.adIndex = -1;
    }

    public final boolean isAd() {
        return adGroup != -1;
    }
}
