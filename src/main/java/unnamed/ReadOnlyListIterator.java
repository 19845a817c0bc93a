package unnamed;

import com.google.common.collect.UnmodifiableIterator;
import java.util.ListIterator;

/**
 * A list iterator that rejects modification through {@code add} and {@code set}.
 */
public abstract class ReadOnlyListIterator extends UnmodifiableIterator implements ListIterator {
    /**
     * Both mutators are final and always throw, so subclasses cannot re-enable modification.
     */
    @Override
    @Deprecated
    public final void add(final Object o) { throw new UnsupportedOperationException(); }

    @Override
    @Deprecated
    public final void set(final Object o) { throw new UnsupportedOperationException(); }
}
