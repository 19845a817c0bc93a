package unnamed;

import java.util.Iterator;

/**
 * An Iterator that also returns typed HeaderElement values through nextElement.
 */
public interface ObjectEnumeration extends Iterator<Object> {
    @Override
    boolean hasNext();

    HeaderElement nextElement();
}
