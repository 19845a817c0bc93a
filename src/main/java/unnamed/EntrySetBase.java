package unnamed;

import java.util.Set;

/**
 * Read-only Set base: the entry set ImmutableMapBase caches and EntrySetView implements. Mutators
 * throw (ImmutableArrayCollection); equality and hash follow the Set contract.
 */
public abstract class EntrySetBase extends ImmutableArrayCollection implements Set {

    /**
     * True when the set is a view over a larger structure (EntrySetView answers false).
     */
    public abstract boolean isPartialView();

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set<?> that = (Set<?>) other;
        return size() == that.size() && containsAll(that);
    }

    @Override
    public int hashCode() {
        return SetHashCodes.sumHashCodes(this);
    }
}
