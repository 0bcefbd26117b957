/*
 * Copies a list's elements into an array once, then serves indexed reads from that array.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * a read-only copy of a list
 */
public final class ImmutableSequence extends AbstractList implements RandomAccess {
    public final Object[] elements;

    public ImmutableSequence(Object[] elements) {
        this.elements = elements;
    }

    public static ImmutableSequence copyOf(List list) {
        // toArray returns a new array, so later changes to the source list don't show here; null
        // elements stay null.
        return new ImmutableSequence(list.toArray());
    }

    @Override
    public final Object get(int index) {
        return elements[index];
    }

    @Override
    public final int size() {
        return elements.length;
    }
}
