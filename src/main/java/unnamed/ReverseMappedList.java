/*
 * Shows a random-access list through a mapping function without copying; get maps one element on
 * every call, so mapped results are not cached.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.Function;

/**
 * a view of a random-access list whose elements pass through mapper
 */
public final class ReverseMappedList extends AbstractList implements RandomAccess {
    public final List source;
    public final Function mapper;

    public ReverseMappedList(List source, Function mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final Object get(int index) {
        return mapper.apply(source.get(index));
    }

    @Override
    public final ListIterator listIterator(int index) {
        // Iteration also reads the source lazily, starting at index.
        return new MappingListIterator(this, source.listIterator(index), 1);
    }

    @Override
    public final int size() {
        return source.size();
    }
}
