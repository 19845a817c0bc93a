/*
 * Sums element hash codes with int overflow wrapping, counting null elements as zero.
 */
package unnamed;

import java.util.Set;

public final class SetHashCodes {
  public static int sumHashCodes(Set<?> elements) {
    int sum = 0;
    for (Object element : elements) {
      sum += element != null ? element.hashCode() : 0;
    }
    return sum;
  }
}
