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
    public final int compare(Object obj, Object obj1)
    {
        Comparable comparable = (Comparable)obj;
        Comparable comparable1 = (Comparable)obj1;
        // Throws NullPointerException when the first argument is null, even when both are null.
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
