/*
 * Orders Map entries by key alone through the wrapped comparator, so values never affect the
 * result and two entries with equal keys compare as 0. A null entry throws NullPointerException
 * before any key is compared.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

public final class EntryKeyComparator implements Comparator {
    public final Comparator keyComparator;

    public EntryKeyComparator(Comparator comparator) {
        this.keyComparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        Map.Entry firstEntry = (Map.Entry) first;
        Map.Entry secondEntry = (Map.Entry) second;
        Comparator comparator = this.keyComparator;
        Objects.requireNonNull(firstEntry);
        Objects.requireNonNull(secondEntry);
        return comparator.compare(firstEntry.getKey(), secondEntry.getKey());
    }
}
