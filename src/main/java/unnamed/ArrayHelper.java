package unnamed;

/**
 * Array helpers.
 */
public final class ArrayHelper {

    private ArrayHelper() {
    }

    /**
     * @return True for null or an array of length 0
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The values as primitives; a null element becomes 0.
     */
    public static long[] toLongArray(Long[] values) {
        if (values == null) {
            return null;
        }
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? 0L : values[i];
        }
        return result;
    }
}
