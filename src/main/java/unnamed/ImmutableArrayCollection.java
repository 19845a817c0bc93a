/*
 * Base for read-only collections whose subclasses supply elements through newIterator and
 * optionally a backing array slice. Every mutator throws UnsupportedOperationException. toArray
 * copies from the backing array when a subclass exposes one; otherwise it fills the array through
 * copyInto, which drains newIterator.
 */
package unnamed;

import com.google.common.collect.UnmodifiableIterator;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableArrayCollection extends AbstractCollection implements Serializable {

    /**
     * Passed by toArray() so the typed overload always allocates a fresh Object[] of exactly
     * size() elements.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override
    @Deprecated
    public final boolean add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public abstract boolean contains(Object target);

    /**
     * Source of elements for copyInto, and so for toArray whenever there is no backing array.
     */
    public abstract UnmodifiableIterator newIterator();

    @Override
    @Deprecated
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Fills the array from index i in iteration order and returns i plus the number of elements
     * written. The array must hold i + size() elements.
     */
    public int copyInto(Object[] arrObj, int i) {
        int j = i;
        Iterator it = newIterator();
        while (it.hasNext()) {
            arrObj[j] = it.next();
            j++;
        }
        return j;
    }

    /**
     * getStart and getEnd are called only after getBackingArray returns non-null, so subclasses
     * overriding it must override both.
     */
    public int getEnd() {
        throw new UnsupportedOperationException();
    }

    public int getStart() {
        throw new UnsupportedOperationException();
    }

    public Object[] getBackingArray() {
        return null;
    }

    @Override
    @Deprecated
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean removeAll(Collection arrayCollection) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override
    public final Object[] toArray(Object[] arrObj) {
        // Forces a NullPointerException for a null array before any work is done.
        arrObj.getClass();
        int size = size();
        if (arrObj.length < size) {
            Object[] arrObj2 = getBackingArray();
            if (arrObj2 != null) {
                return Arrays.copyOfRange(arrObj2, getStart(), getEnd(), arrObj.getClass());
            }

            // Produces a new array with arrObj's runtime component type and length size.
            if (arrObj.length != 0) {
                arrObj = Arrays.copyOf(arrObj, 0);
            }
            arrObj = Arrays.copyOf(arrObj, size);
        } else if (arrObj.length > size) {
            // An element after the last copied one is set to null: size 3 with a length-5 array
            // nulls index 3 and fills indexes 0 to 2.
            arrObj[size] = null;
        }
        copyInto(arrObj, 0);
        return arrObj;
    }
}
