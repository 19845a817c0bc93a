/*
 * Maps the generic next() onto nextByte() and rejects remove() with UnsupportedOperationException.
 */
package unnamed;

public abstract class ReadOnlyIterator implements ByteIterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return nextByte();
    }
}
