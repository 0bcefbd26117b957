/*
 * Pairs a payload with an integer order; sorting is by order alone, ascending, and the payload is
 * ignored.
 */
package unnamed;

public final class PrioritizedItem implements Comparable {
    public final int order;
    public final Payload payload;

    public PrioritizedItem(int order, Payload payload) {
        this.order = order;
        this.payload = payload;
    }

    @Override
    public final int compareTo(Object o) {
        PrioritizedItem other = (PrioritizedItem) o;
        // Integer.compare avoids the overflow a subtraction could cause.
        return Integer.compare(this.order, other.order);
    }
}
