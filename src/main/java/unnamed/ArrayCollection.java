/*
 * Wraps an array as a fixed-size collection without copying it, so iteration and size read the
 * array directly and later writes to the array show through.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * a read-only collection view of an array
 */
public final class ArrayCollection extends AbstractCollection {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public final int size() {
        return values.length;
    }

    @Override
    public final Object[] toArray() {
        // Copies into a fresh array of exactly type Object[], so callers can store any element in
        // it even when values has a narrower runtime type.
        return Arrays.copyOf(values, values.length, Object[].class);
    }
}
