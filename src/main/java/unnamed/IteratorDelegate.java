/*
 * Forwards iteration to a wrapped iterator, transforms each element in next and passes removal
 * straight through.
 */
package unnamed;

import java.util.Iterator;

/**
 * an iterator whose elements pass through mapElement
 */
public abstract class IteratorDelegate implements Iterator {
    public final Iterator iterator;

    public IteratorDelegate(Iterator iterator) {
        this.iterator = iterator;
    }

    public abstract Object mapElement(Object element);

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return mapElement(iterator.next());
    }

    @Override
    public final void remove() {
        // Removes the source element last returned, so the wrapped iterator's own rules and
        // exceptions apply.
        iterator.remove();
    }
}
