/*
 * Iterator that also exposes its current element as a NamedValueElement.
 */
package unnamed;

import java.util.Iterator;

public interface ItemIterator extends Iterator<Object> {
    @Override
    boolean hasNext();

    NamedValueElement getCurrentItem();
}
