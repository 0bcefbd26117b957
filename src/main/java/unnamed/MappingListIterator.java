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
        int i = this.mode;
        AbstractList abstractList = this.source;
        switch (i) {
            case 0:
                ForwardMappedList forwardMappedList = (ForwardMappedList) abstractList;
                return forwardMappedList.mapper.apply(obj);
            default:
                ReverseMappedList reverseMappedList = (ReverseMappedList) abstractList;
                return reverseMappedList.mapper.apply(obj);
        }
    }

    @Override
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasPrevious() {
        return ((ListIterator) this.iterator).hasPrevious();
    }

    @Override
    public final int nextIndex() {
        return ((ListIterator) this.iterator).nextIndex();
    }

    @Override
    public final Object previous() {
        Object previous = ((ListIterator) this.iterator).previous();
        return mapElement(previous);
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
