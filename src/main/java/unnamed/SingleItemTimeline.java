/*
 * A placeholder timeline with exactly one window and one period for a single media item. All times
 * are left unset, and both the window and the period are marked as placeholders.
 */
package unnamed;

public final class SingleItemTimeline extends Timeline {
    public final MediaItem mediaItem;

    public SingleItemTimeline(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public final int getIndexOfPeriod(Object obj) {
        int i = -1;
        // Identity comparison means that only the shared PERIOD_UID object maps to index 0; any
        // other object gives -1.
        if (obj == PeriodIds.PERIOD_UID) {
            i = 0;
        }
        return i;
    }

    @Override
    public final ReadState getPeriod(int i, ReadState period, boolean setIds) {
        // The index is ignored. Without setIds, the id and uid stay null, so callers that need
        // them must pass true.
        Integer id = setIds ? Integer.valueOf(0) : null;
        Object uid = setIds ? PeriodIds.PERIOD_UID : null;
        AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

        period.id = id;
        period.uid = uid;
        period.windowIndex = 0;
        // This sentinel marks the duration as unknown; it is the same value the window uses for
        // its times.
        period.durationUs = -9223372036854775807L;
        period.positionInWindowUs = 0L;
        period.adPlaybackState = adPlaybackState;
        period.isPlaceholder = true;

        return period;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }

    @Override
    public final Object getPeriodUid(int i) {
        return PeriodIds.PERIOD_UID;
    }

    @Override
    public final TaskList getWindow(int i, TaskList window, long timeUs) {
        // The index and timeUs are ignored; each call fills the window with the same unset times,
        // with only the media item set.
        window.set(this.mediaItem, null, -9223372036854775807L, -9223372036854775807L, -9223372036854775807L, false, true, null, 0L, -9223372036854775807L, 0, 0L);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }
}
