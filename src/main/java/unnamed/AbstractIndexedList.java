/*
 * Adapts subclasses that supply getItem and count into a java.util.List whose final get and size
 * delegate to them.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList<E> extends AbstractList<E> implements List<E> {


    public abstract E getItem(int index);

    public abstract int count();

    @Override
    public final E get(int index) {
        return getItem(index);
    }

    @Override
    public final int size() {
        return count();
    }
}
