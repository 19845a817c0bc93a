/*
 * Exposes Kotlin's array iterator to Java callers, throwing at once if the array is null.
 */
package unnamed;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class ArrayIterators {
    public static final <T> Iterator<T> arrayIterator(T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return kotlin.jvm.internal.ArrayIteratorKt.iterator(array);
    }
}
