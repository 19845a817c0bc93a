package unnamed;

import java.util.Iterator;

/**
 * Adds nextToken, which returns the next element typed as String.
 */
public interface TokenIterator extends Iterator<Object> {

    /**
     * @return true if more element available
     */
    @Override
    boolean hasNext();

    /**
     * @return next element
     */
    String nextToken();

}
