/*
 * Base for an immutable sorted set ordered by a comparator. Subclasses build the descending, head,
 * sub and tail views and the two ends, while this class checks arguments and maps every
 * NavigableSet and SortedSet range method onto those builders. A null bound throws
 * NullPointerException through getClass, and both polls are refused. The descending view is built
 * once and linked back to this set, so reversing twice returns the original object.
 */
package unnamed;

import java.util.Comparator;
import java.util.NavigableSet;
import java.util.SortedSet;

public abstract class ImmutableNavigableSet extends ImmutableElementSet implements NavigableSet, OrderedIterable {
    /**
     * Transient, so default Java serialization does not write the ordering.
     */
    public final transient Comparator comparator;
    public transient ImmutableNavigableSet descendingCache;

    public abstract ImmutableNavigableSet createDescendingSet();

    public abstract ImmutableNavigableSet createHeadSet(Object obj, boolean z);

    public abstract ImmutableNavigableSet createSubSet(Object obj, boolean z, Object obj2, boolean z2);

    public abstract ImmutableNavigableSet createTailSet(Object obj, boolean z);

    @Override
    public abstract Object first();

    @Override
    public abstract Object last();

    public ImmutableNavigableSet(Comparator comparator) {
        this.comparator = comparator;
    }

    public static SortedElementSet emptySet(Comparator comparator) {
        // Natural order reuses the shared empty set. Any other comparator gets a new empty set
        // that carries it, so comparator() reports the right ordering.
        if (NaturalOrder.INSTANCE.equals(comparator)) {
            return SortedElementSet.EMPTY;
        }
        // Loads the shared empty instances before building the set
        Object emptySet = SortedElementSet.EMPTY;
        ElementListIterator emptyIterator = ElementList.EMPTY_ITERATOR;
        ElementList emptyList = ArrayElementList.EMPTY;
        return new SortedElementSet(emptyList, comparator);
    }

    @Override
    public final ImmutableNavigableSet descendingSet() {
        ImmutableNavigableSet immutableNavigableSet = this.descendingCache;
        if (immutableNavigableSet != null) {
            return immutableNavigableSet;
        }
        immutableNavigableSet = createDescendingSet();
        this.descendingCache = immutableNavigableSet;
        // Linking back makes descendingSet().descendingSet() return this without another
        // createDescendingSet call.
        immutableNavigableSet.descendingCache = this;
        return immutableNavigableSet;
    }

    @Override
    public final ImmutableNavigableSet subSet(Object obj, boolean z, Object obj2, boolean z2) {
        obj.getClass();
        obj2.getClass();
        // The lower bound must not sort after the upper one. Under natural order, subSet(5, true,
        // 3, true) fails the check, while equal bounds pass.
        Preconditions2.checkArgument(this.comparator.compare(obj, obj2) <= 0);
        return createSubSet(obj, z, obj2, z2);
    }

    @Override
    public final Comparator comparator() {
        return this.comparator;
    }

    @Override
    public final SortedSet headSet(Object obj) {
        obj.getClass();
        // SortedSet rules: headSet(obj) excludes obj, while tailSet(obj) below includes it.
        return createHeadSet(obj, false);
    }

    @Override
    @Deprecated
    public final Object pollFirst() {
        // Removing an element would change the set, so both polls always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final Object pollLast() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final SortedSet subSet(Object obj, Object obj2) {
        // Half-open range: for integers under natural order, subSet(3, 7) keeps 3 through 6.
        return subSet(obj, true, obj2, false);
    }

    @Override
    public final SortedSet tailSet(Object obj) {
        obj.getClass();
        return createTailSet(obj, true);
    }

    @Override
    public final NavigableSet headSet(Object obj, boolean z) {
        obj.getClass();
        return createHeadSet(obj, z);
    }

    @Override
    public final NavigableSet tailSet(Object obj, boolean z) {
        obj.getClass();
        return createTailSet(obj, z);
    }
}
