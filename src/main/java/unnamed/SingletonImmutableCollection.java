/*
 * Immutable collection of exactly one non-null element. Size, membership, iteration, array copying
 * and list conversion are all answered directly from the single stored field.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

/**
 * Immutable collection holding exactly one element.
 */
public final class SingletonImmutableCollection extends EntrySetBase {

    public final transient Object element;

    public SingletonImmutableCollection(Object element) {
        // A null element is rejected here, so later methods can dereference it without checks.
        this.element = Objects.requireNonNull(element);
    }

    @Override
    public final int copyIntoArray(Object[] array, int offset) {
        // Example: offset 3 writes index 3 and returns 4, the next free slot for the caller.
        array[offset] = element;
        return offset + 1;
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final boolean contains(Object target) {
        // Uses the element's equals, so a null target gives false.
        return element.equals(target);
    }

    @Override
    public final Iterator iterator() {
        // Each call returns a fresh iterator, so separate traversals do not share position.
        return new SingletonIterator(element);
    }

    @Override
    public final ReadOnlyIterator uniqueIterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final ImmutableList asImmutableList() {
        return ImmutableList.of(element);
    }

    @Override
    public final int hashCode() {
        // Equals the element's own hash, as a one-element set's hash would.
        return element.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(element.toString());
        sb.append("]");
        return sb.toString();
    }
}
