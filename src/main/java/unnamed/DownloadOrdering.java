/*
 * Hands out the single shared OrderingComparator instance as a raw Comparator.
 */
package unnamed;

import java.util.Comparator;

public final class DownloadOrdering {
    public static Comparator getComparator() {
        return OrderingComparator.INSTANCE;
    }
}
