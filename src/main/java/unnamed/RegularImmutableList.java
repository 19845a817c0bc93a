/*
 * Immutable collection that keeps its members twice: in order in the first size slots of elements,
 * and in an open-addressed hash table probed by contains. hashCode returns the value given at
 * construction rather than recomputing it, and iteration goes through asList.
 */
package unnamed;

import java.util.Iterator;

/** Immutable collection backed by an element array and a hash table used for lookups. */
public final class RegularImmutableList
    extends EntrySetBase {

  public static final Object[] EMPTY_ARRAY = new Object[0];

  public static final RegularImmutableList EMPTY =
      new RegularImmutableList(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);

  public final transient Object[] elements;

  public final transient int hashCodeValue;
  public final transient Object[] table;
  public final transient int mask;
  public final transient int size;

  public RegularImmutableList(
      Object[] elements, int hashCode, Object[] table, int mask, int size) {
    this.elements = elements;
    this.hashCodeValue = hashCode;
    this.table = table;
    this.mask = mask;
    this.size = size;
  }

  @Override
  public final int copyInto(Object[] dst, int dstOff) {
    // Copies only the first size elements and returns the next free index, e.g. dstOff 2 with size
    // 3 returns 5.
    System.arraycopy(elements, 0, dst, dstOff, size);
    return dstOff + size;
  }

  @Override
  public final boolean contains(Object target) {
    // A null target or an empty table, as in EMPTY, answers false without hashing.
    if (target != null && table.length != 0) {
      // Probe the hash table linearly until the element or an empty slot is found.
      int index = HashSpreader.spread(target.hashCode());
      while (true) {
        // Masking wraps the probe back to the table start; the loop ends only on a match or a null
        // slot, so the table needs at least one empty slot.
        index &= mask;
        Object candidate = table[index];
        if (candidate == null) {
          return false;
        } else if (candidate.equals(target)) {
          return true;
        }
        index++;
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    return hashCodeValue;
 }

  @Override
  public final Iterator iterator() {
    return asList().listIterator(0);
  }

  @Override
  public final int getEnd() {
    return size;
  }

  @Override
  public final int getStart() {
    return 0;
  }

  @Override
  public final AbstractIterator newIterator() {
    return asList().listIterator(0);
  }

  @Override
  public final Object[] getBackingArray() {
    return elements;
  }

  @Override
  public final boolean isPartialView() {
    return true;
  }

  @Override
  public final int size() {
    return size;
  }

  @Override
  public final ImmutableList asImmutableList() {
    return ImmutableList.wrap(elements, size);
  }
}
