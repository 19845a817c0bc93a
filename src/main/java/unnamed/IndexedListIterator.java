package unnamed;

import com.google.common.base.Preconditions;
import java.util.NoSuchElementException;

/**
 * An implementation of {@link ListIterator} that supports random access to the elements.
 */
public abstract class IndexedListIterator extends ReadOnlyListIterator {

    public final int size;
    /**
     * This is the position next() reads. It always stays within 0..size.
     */
    public int index;

    /**
     * Constructs an iterator across a sequence of the given size with the given
     * index as the position of the first element to be iterated. Calls to {@code
     * next()} initially advance to the element at {@code position}, and calls to
     * {@code previous()} initially retreat to the preceding element (at {@code
     * position - 1}).
     *
     * @param size     the size of the sequence to be iterated over
     * @param position the position of the first element to be iterated
     * @throws IndexOutOfBoundsException if {@code position} is negative or is
     *                                   greater than {@code size}
     */
    public IndexedListIterator(final int size, final int position) {
        super();
        // Position may equal size, which starts the iterator at the end with hasNext false.
        Preconditions.checkPositionIndex(position, size, "index");
        this.size = size;
        this.index = position;
    }

    /**
     * Returns the element with the specified index. This method is called by
     * {@link #next()}.
     *
     * @param index the index of the element to be returned
     * @return the element with the specified index
     */
    public abstract Object get(final int index);

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment here and pre-decrement in previous() make next then previous return the
        // same element. With size 3 and position 1, next reads get(1) and leaves index 2, then
        // previous reads get(1) again.
        return get(index++);
    }

    @Override
    public final int nextIndex() {
        return index;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--index);
    }

    @Override
    public final int previousIndex() {
        // This is -1 at the start of the sequence.
        return index - 1;
    }

}
