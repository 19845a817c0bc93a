/*
 * Guava Ordering that forwards each comparison to the wrapped comparator and bases equality, hash
 * code and string form on that comparator, so two instances wrapping equal comparators are equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

/** An ordering that delegates to a wrapped comparator. */
public final class SerializableComparatorOrdering
    extends com.google.common.collect.Ordering implements Serializable {
  public final Comparator comparator;

  public SerializableComparatorOrdering(Comparator comparator) {
    // null check
    comparator.getClass();
    this.comparator = comparator;
  }

  @Override
  public final int compare(Object left, Object right) {
    return comparator.compare(left, right);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      // An object of any other class is unequal, even one wrapping the same comparator.
      if (o instanceof SerializableComparatorOrdering) {
        SerializableComparatorOrdering that = (SerializableComparatorOrdering) o;
        return this.comparator.equals(that.comparator);
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return comparator.hashCode();
  }

  @Override
  public final String toString() {
    return comparator.toString();
  }
}
