package unnamed;

import java.util.Iterator;

/**
 * An iterator over bytes that can hand out each byte unboxed.
 */
public interface ByteIterator extends Iterator {

    /** Returns the next byte, as next() does, without boxing it. */
    byte nextByte();
}
