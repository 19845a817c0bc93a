/*
 * An Iterator of Object that adds a nextToken method returning String.
 */
package unnamed;

import java.util.Iterator;

public interface TokenIterator2 extends Iterator<Object> {
    @Override
    boolean hasNext();

    String nextToken();
}
