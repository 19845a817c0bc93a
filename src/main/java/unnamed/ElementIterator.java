/*
 * Iterator over objects that also offers nextElement, which returns the next item typed as
 * HeaderElement.
 */
package unnamed;

import java.util.Iterator;

public interface ElementIterator extends Iterator<Object>
{

        @Override
        public abstract boolean hasNext();

        public abstract HeaderElement nextElement();
}
