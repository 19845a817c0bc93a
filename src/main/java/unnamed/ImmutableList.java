/*
 * Read-only random-access list where every mutator throws UnsupportedOperationException.
 * Subclasses supply size and get, and equality, hashing, search, iteration and the reverse and
 * subList views are all built on those two methods. The factories wrap arrays in
 * ArrayBackedImmutableList, and every empty result is the shared EMPTY2 instance.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * Immutable random-access list; all mutating methods throw
 * {@link UnsupportedOperationException}.
 */
public abstract class ImmutableList
        extends ImmutableArrayCollection
        implements List, RandomAccess {

  /**
   * A single iterator instance that listIterator hands out for every empty list.
   */
  public static final ReadOnlyListIterator EMPTY =
          new IndexedListIterator(ArrayBackedImmutableList.EMPTY2, 0);

  /**
   * The array is not copied, so the caller must not change it afterwards; length may be smaller
   * than the array, and only the first length slots are used.
   */
  public static ImmutableList wrap(Object[] objects, int length) {
    if (length == 0) {
      return ArrayBackedImmutableList.EMPTY2;
    }
    return new ArrayBackedImmutableList(objects, length);
  }

  /**
   * Returns a list from an array. The array is copied and can be modified
   * afterward without modifying this list.
   */
  public static ImmutableList copyOf(Object[] array) {
    switch (array.length) {
      case 0:
        return ArrayBackedImmutableList.EMPTY2;
      default:
        // Cloning means later changes to the caller's array do not show up in the list.
        Object[] copy = array.clone();
        int length = copy.length;
        ArrayElements.checkNotNull(copy, length);
        return wrap(copy, length);
    }
  }

  /**
   * Returns an immutable list containing a single element.
   */
  public static ImmutableList of(Object element) {
    Object[] array = {element};
    ArrayElements.checkNotNull(array, 1);
    return wrap(array, 1);
  }

  @Override
  @Deprecated
  public final void add(int index, Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final boolean addAll(int index, Collection newElements) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int copyInto(Object[] dst, int dstOffset) {
    // Returns the next free offset; for example, size 3 at offset 2 fills dst[2] through dst[4]
    // and returns 5.
    int size = size();
    for (int i = 0; i < size; i++) {
      dst[dstOffset + i] = get(i);
    }
    return dstOffset + size;
  }

  @Override
  public boolean contains(Object object) {
    return indexOf(object) >= 0;
  }

  @Override
  public final boolean equals(Object object) {
    if (object != this) {
      if (!(object instanceof List)) {
        return false;
      }
      List that = (List) object;
      int size = size();
      if (size != that.size()) {
        return false;
      }
      // Random-access lists are compared index by index. Other lists are walked with two
      // iterators, and the final hasNext check catches the case where the other list has extra
      // elements.
      if (that instanceof RandomAccess) {
        for (int i = 0; i < size; i++) {
          if (!ObjectUtil.equal(get(i), that.get(i))) {
            return false;
          }
        }
        return true;
      }
      Iterator i1 = iterator();
      Iterator i2 = that.iterator();
      while (i1.hasNext()) {
        if (!i2.hasNext() || !ObjectUtil.equal(i1.next(), i2.next())) {
          return false;
        }
      }
      return !i2.hasNext();
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int hashCode = 1;
    for (int i = 0, n = size(); i < n; i++) {
      // Uses the same formula as List.hashCode, so a one-element list [a] hashes to 31 +
      // a.hashCode(), the same as other lists with equal elements.
      hashCode = 31 * hashCode + get(i).hashCode();
    }
    return hashCode;
  }

  @Override
  public int indexOf(Object object) {
    // A null argument is never found, so contains(null) is false.
    if (object == null) {
      return -1;
    }
    int size = size();
    for (int i = 0; i < size; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final Iterator iterator() {
    return listIterator();
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object == null) {
      return -1;
    }
    // Scans backward from the end so that the highest matching index is returned.
    for (int i = size() - 1; i >= 0; i--) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final ListIterator listIterator() {
    return listIterator(0);
  }

  @Override
  public final ReadOnlyListIterator listIterator(int index) {
    // An index equal to size() is allowed, and positions the iterator after the last element.
    Preconditions2.checkPositionIndex(index, size(), "index");
    return isEmpty() ? EMPTY : new IndexedListIterator(this, index);
  }

  @Override
  public final AbstractIterator newIterator() {
    return listIterator();
  }

  public ImmutableList reverse() {
    // Lists of zero or one element read the same reversed, so they return themselves.
    if (size() <= 1) {
      return this;
    }
    return new ReversedImmutableList(this);
  }

  @Override
  @Deprecated
  public final Object remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final Object set(int index, Object element) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns a view of a portion of this list between the specified
   * {@code fromIndex} and {@code toIndex}, inclusive and exclusive,
   * respectively.
   */
  @Override
  public ImmutableList subList(int fromIndex, int toIndex) {
    Preconditions2.checkPositionIndexes(fromIndex, toIndex, size());
    // For example, with size 5, subList(0,5) returns this, subList(2,2) returns EMPTY2, and
    // subList(1,4) returns a 3-element view starting at index 1.
    int length = toIndex - fromIndex;
    return length == size()
            ? this
            : (length == 0
            ? ArrayBackedImmutableList.EMPTY2
            : new OffsetSubList(this, fromIndex, length));
  }
}
