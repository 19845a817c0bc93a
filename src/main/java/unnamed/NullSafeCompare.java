/*
 * Compares two possibly null Comparable values, ordering null before any non-null value and
 * treating two nulls as equal.
 */
package unnamed;

public class NullSafeCompare {
    public static <T extends Comparable<? super T>>
    int compareNullable(T object1, T object2) {
        if (object1 == object2) {
            return 0;
        }
        if (object1 == null) {
            return -1;
        } else if (object2 == null) {
            return 1;
        }
        return object1.compareTo(object2);
    }
}
