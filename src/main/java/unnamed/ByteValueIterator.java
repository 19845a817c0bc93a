package unnamed;

import java.util.Iterator;

/**
 * An iterator specialized to handling values of primitive type {@code byte}.
 *
 *
 */
public interface ByteValueIterator extends Iterator {
    /**
     * Returns the next primitive {@code byte} value in the iteration.
     */
    byte nextByte();
}
