package unnamed;

/**
 * String checks of the utilities.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * @return True for null or ""
     */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
