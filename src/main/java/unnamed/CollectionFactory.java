package unnamed;

import java.util.HashSet;

/**
 * Helper class for creating collections
 *
 */
public final class CollectionFactory {
    /**
     * Creates a hash set instance for the given parameter types.
     */
    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }

}
