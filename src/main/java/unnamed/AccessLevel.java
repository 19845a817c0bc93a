/*
 * Maps each access level to its lowercase string value. fromValue scans the constants for an
 * exact, case-sensitive match and throws IllegalArgumentException carrying the unmatched input.
 */
package unnamed;

public enum AccessLevel {
    NONE("none"),
    READ("read");

    public final String value;

    AccessLevel(String v) {
        value = v;
    }

    public static AccessLevel fromValue(String v) {
        for (AccessLevel c: AccessLevel.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    /**
     * Builds a new array on each call, in declaration order.
     */
    public static AccessLevel[] allValues() {

        return new AccessLevel[] {
            AccessLevel.NONE,
            AccessLevel.READ
        };
    }
}
