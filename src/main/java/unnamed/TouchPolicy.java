/*
 * Maps four touch policies to the fixed int codes 0 to 3. fromValue scans values() for a matching
 * code and throws IllegalArgumentException for any other code, such as 4 or -1, so it never
 * returns null.
 */
package unnamed;

public enum TouchPolicy {
    DEFAULT(0),
    NEVER(1),
    ALWAYS(2),
    CACHED(3);

    public final int value;

    private TouchPolicy(final int value) {
        this.value = value;
    }

    public static TouchPolicy[] allValues() {
        return new TouchPolicy[] { DEFAULT, NEVER, ALWAYS, CACHED };
    }

    public static TouchPolicy fromValue(final int value) {
        TouchPolicy result = null;
        for (final TouchPolicy policy : values()) {
            if (policy.value == value) {
                result = policy;
                break;
            }
        }
        if (result == null) {
            throw new IllegalArgumentException("Not a valid TouchPolicy :" + value);
        }
        return result;
    }
}
