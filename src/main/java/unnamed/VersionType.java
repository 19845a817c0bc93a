/*
 * Version types, each paired with a lowercase string value. fromValue maps such a string back to
 * its constant.
 */
package unnamed;

/**
 * Enum for the version types
 */
public enum VersionType {
    NONE("none"),
    MAJOR("major"),
    MINOR("minor"),
    CHECKEDOUT("checkedout");

    public final String value;

    VersionType(String value) {
        this.value = value;
    }

    public static VersionType[] getAll() {
        return new VersionType[]{NONE, MAJOR, MINOR, CHECKEDOUT};
    }

    /**
     * Matches the string exactly and case-sensitively. Unknown or null input throws
     * IllegalArgumentException with the input as its message.
     */
    public static VersionType fromValue(String value) {
        for (VersionType enumVal : VersionType.values()) {
            if (enumVal.value.equals(value)) {
                return enumVal;
            }
        }
        throw new IllegalArgumentException(value);
    }

    public String getValue() {
        return this.value;
    }
}
