/*
 * Guava ordering for descending natural order: compare returns right.compareTo(left), e.g.
 * compare(1, 2) is 2.compareTo(1) > 0, so 2 sorts first. A null left fails on getClass();
 * reverse() gives natural ordering.
 */
package unnamed;

import com.google.common.collect.Ordering;
import java.io.Serializable;

public final class ReverseNaturalOrdering
    extends Ordering
    implements Serializable
{

    public static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

    @Override
    public final Ordering reverse()
    {
        return Ordering.natural();
    }

    @Override
    public final int compare(Object left, Object right)
    {
        Comparable comparable = (Comparable)left;
        Comparable comparable1 = (Comparable)right;
        comparable.getClass();
        if(comparable == comparable1)
            return 0;
        else
            return comparable1.compareTo(comparable);
    }

    @Override
    public final String toString()
    {
        return "Ordering.natural().reverse()";
    }
}
