/*
 * Null-tolerant equality helpers and multiply-and-add hash helpers that callers chain field by
 * field.
 */
package unnamed;

public final class HashHelper {

    /**
     * Two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equal(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    public static boolean arrayEquals(Object[] objArr, Object[] objArr2) {
        if (objArr == null) {
            return objArr2 == null;
        } else if (objArr2 == null || objArr.length != objArr2.length) {
            return false;
        } else {
            for (int i = 0; i < objArr.length; i++) {
                if (!equal(objArr[i], objArr2[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    public static int combineHash(int hash, int value) {
        // Uses int arithmetic that wraps on overflow. For example hashObject(17, null) gives
        // 17*37+0 = 629.
        return (hash * 37) + value;
    }

    public static int hashObject(int hash, Object value) {
        return combineHash(hash, value != null ? value.hashCode() : 0);
    }

    public static int hashBoolean(int hash, boolean value) {
        return combineHash(hash, value ? 1 : 0);
    }
}
