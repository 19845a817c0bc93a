/*
 * Walks a byte sequence from front to back, one byte per nextByte call, and throws
 * NoSuchElementException once every byte has been read.
 */
package unnamed;

import java.util.NoSuchElementException;

/** An iterator over the bytes in a {@link ByteSequence}. */
public final class ByteSequenceIterator extends ReadOnlyIterator {

  public final ByteSequence source;

  public int position = 0;

  public final int size;

  public ByteSequenceIterator(final ByteSequence source) {
    super();
    this.source = source;
    // Size is read only once, so iteration covers the length the sequence had at construction.
    this.size = source.size();
  }

  @Override public final byte nextByte() {
    final int current = position;
    if (current >= size) {
      throw new NoSuchElementException();
    }
    position = current + 1;
    return source.byteAt(current);
  }

  @Override public final boolean hasNext() {
    return position < size;
  }
}
