/*
 * Shows a list through a mapping function without copying; size and positions come from the
 * source, and each element is mapped as the iterator yields it.
 */
package unnamed;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

/**
 * a view of a sequential list whose elements pass through mapper
 */
public final class ForwardMappedList extends AbstractSequentialList {
    public final List source;
    public final Function mapper;

    public ForwardMappedList(List source, Function mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final ListIterator listIterator(int index) {
        // The source iterator opens at index, so get on this sequential list walks forward from
        // there.
        return new MappingListIterator(this, source.listIterator(index), 0);
    }

    @Override
    public final int size() {
        return source.size();
    }
}
