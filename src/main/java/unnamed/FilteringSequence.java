/*
 * Lazily filters a wrapped sequence, yielding only elements whose predicate result equals a chosen
 * boolean, so one class serves both keep-matching and drop-matching filters. Each iterator call
 * starts a fresh pass over the source, pulling elements one at a time and caching at most one
 * accepted element between hasNext and next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class FilteringSequence<T> implements Sequence<T> {
    public final Sequence<T> sequence;
    /**
     * Target predicate result: true keeps accepted elements and false keeps rejected ones; e.g.
     * with an is-even predicate and false, 1, 2, 3 yields 1, 3.
     */
    public final boolean sendWhen;
    public final Function1<T, Boolean> predicate;

    public FilteringSequence(Sequence<? extends T> sequence, boolean sendWhen, Function1<? super T, Boolean> predicate) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        this.sequence = (Sequence<T>) sequence;
        this.sendWhen = sendWhen;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    public static final Function1 getPredicate(FilteringSequence instance) {
        return instance.predicate;
    }

    public static final boolean getSendWhen(FilteringSequence instance) {
        return instance.sendWhen;
    }

    public static final Sequence getSequence(FilteringSequence instance) {
        return instance.sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            public final Iterator<T> iterator = sequence.iterator();
            // -1: not yet computed, 0: exhausted, 1: nextItem holds a matching element
            public int state = -1;
            public T nextItem;

            // Advances the source until an element's predicate result equals sendWhen; if the
            // source runs out first, state becomes 0 and stays there, so later calls report
            // exhaustion without touching the source again.
            public final void computeNext() {
                while (this.iterator.hasNext()) {
                    T item = this.iterator.next();
                    if (predicate.invoke(item) == sendWhen) {
                        this.nextItem = item;
                        this.state = 1;
                        return;
                    }
                }
                this.state = 0;
            }

            @Override
            public boolean hasNext() {
                // Computes only when nothing is cached, so repeated hasNext calls consume no extra
                // source elements.
                if (this.state == -1) {
                    computeNext();
                }
                return this.state == 1;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            @Override
            public T next() {
                if (this.state == -1) {
                    computeNext();
                }
                if (this.state == 0) {
                    throw new NoSuchElementException();
                }
                T item = this.nextItem;
                // Clearing the slot drops the reference to the returned element, and resetting to
                // -1 makes the next call pull a fresh one.
                this.nextItem = null;
                this.state = -1;
                return item;
            }
        };
    }
}
