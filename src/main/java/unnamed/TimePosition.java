/*
 * Immutable pair of a time and a position compared by value, with ZERO as the origin.
 */
package unnamed;

public final class TimePosition {

    public static final TimePosition ZERO = new TimePosition(0, 0);

    public final long timeUs;
    public final long position;

    public TimePosition(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj){
          return true;
        }
        if (obj == null){
            return false;
        }
        if (obj.getClass() != TimePosition.class){
            return false;
        }

        TimePosition other = (TimePosition)obj;

        if (timeUs != other.timeUs){
            return false;
        }

        return position == other.position;
    }

    @Override
    public int hashCode() {
        // Each long is cut to its low 32 bits before combining, so values differing only in high
        // bits collide; timeUs 1 and position 2 hash to 33.
        return (int)timeUs * 31 + (int)position;
    }

    @Override
    public String toString() {
        return "[" +
                "timeUs=" + timeUs + ", position=" + position +
                ']';
    }

}
