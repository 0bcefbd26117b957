/*
 * Describes windows and periods through index lookups that subclasses supply; callers pass
 * reusable ReadState and TaskList holders for the lookups to fill. EMPTY has no windows or
 * periods, so its index lookups throw and its uid lookup gives -1.
 */
package unnamed;

/**
 * windows and periods of what is played; a window holds one or more periods
 */
public abstract class Timeline {

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getIndexOfPeriod(Object uid) {
            return -1;
        }

        @Override
        public ReadState getPeriod(int index, ReadState period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Object getPeriodUid(int index) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public TaskList getWindow(int index, TaskList window, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getWindowCount() {
            return 0;
        }
    };

    /**
     * Emptiness depends only on windows, not on periods.
     */
    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /**
     * fills period with the period of this uid, ids included
     */
    public final ReadState getPeriodByUid(Object uid, ReadState period) {
        // A uid not in the timeline gives index -1, and the subclass's getPeriod decides what
        // follows; EMPTY throws IndexOutOfBoundsException.
        return getPeriod(getIndexOfPeriod(uid), period, true);
    }

    public abstract int getIndexOfPeriod(Object uid);

    public abstract ReadState getPeriod(int index, ReadState period, boolean setIds);

    public abstract int getPeriodCount();

    public abstract Object getPeriodUid(int index);

    public abstract TaskList getWindow(int index, TaskList window, long defaultPositionProjectionUs);

    public abstract int getWindowCount();
}
