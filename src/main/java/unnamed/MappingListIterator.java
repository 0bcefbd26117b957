/*
 * Wraps a list iterator so that elements come back through the mapper of the list it belongs to.
 * Mode 0 takes the mapper from a ForwardMappedList, and any other mode takes it from a
 * ReverseMappedList. Index queries go straight to the wrapped iterator, and add and set are
 * rejected, so the view is read-only.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator extends IteratorDelegate implements ListIterator {
    public final int mode;
    public final AbstractList source;

    public MappingListIterator(AbstractList abstractList, ListIterator listIterator, int mode) {
        super(listIterator);
        this.mode = mode;
        this.source = abstractList;
    }

    @Override
    public final Object mapElement(Object obj) {
        // The source cast must match the mode, or a ClassCastException follows.
        switch (this.mode) {
            case 0:
                return ((ForwardMappedList) this.source).mapper.apply(obj);
            default:
                return ((ReverseMappedList) this.source).mapper.apply(obj);
        }
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        // The inherited iterator field is cast back to ListIterator; this relies on the
        // constructor having received one.
        return ((ListIterator) this.iterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) this.iterator).nextIndex();
    }

    @Override
    public final Object previous() {
        // Previous values are mapped in the same way as other reads, so both directions return the
        // same view.
        return mapElement(((ListIterator) this.iterator).previous());
    }

    @Override
    public final int previousIndex() {
        return ((ListIterator) this.iterator).previousIndex();
    }

    @Override
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }
}
