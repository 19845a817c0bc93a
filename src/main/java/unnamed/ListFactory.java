package unnamed;

import java.util.ArrayList;

/**
 * Convenience methods to create {@link ArrayList}s.
 */
public final class ListFactory {

    /**
     * Instantiate a new {@link ArrayList}.
     * 
     * @param <E>
     *            The element type of the new {@link ArrayList}.
     * @return A new instance of {@link ArrayList} containing objects of given
     *         type.
     */
    public static <E> ArrayList<E> newArrayList() {
        // The element type is inferred from the assignment target, so callers need not repeat it.
        return new ArrayList<E>();
    }
}
