/*
 * An Iterator that adds nextEntry, which returns a NameValueHolder.
 */
package unnamed;

import java.util.Iterator;

public interface OperationIterator extends Iterator<Object> {

    @Override
    boolean hasNext();

    NameValueHolder nextEntry();
}
