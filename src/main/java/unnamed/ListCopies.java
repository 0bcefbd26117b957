package unnamed;

import java.util.Collection;

/**
 * Sizing helper for building a copy of an iterable.
 */
public final class ListCopies {

    /**
     * the size of a collection, or 10 for any other iterable
     */
    public static int collectionSizeOrDefault(Iterable iterable) {
        // 10 is a starting guess used when the count is unknown.
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
