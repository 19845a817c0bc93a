/*
 * Maps each repository binding to its lowercase string value and back again.
 */
package unnamed;

public enum RepositoryType {

    WEBSERVICES("webservices"),
    ATOMPUB("atompub"),
    BROWSER("browser"),
    LOCAL("local"),
    CUSTOM("custom");

    public final String value;

    private RepositoryType(final String value) {
        this.value = value;
    }

    /**
     * Returns a new array on each call, so callers may change it.
     */
    public static RepositoryType[] allTypes() {
        return new RepositoryType[]{WEBSERVICES, ATOMPUB, BROWSER, LOCAL, CUSTOM};
    }

    /**
     * Matches exactly and is case-sensitive. A null or unknown value matches no constant and
     * throws IllegalArgumentException carrying that value.
     */
    public static RepositoryType fromValue(final String value) {
        for (final RepositoryType type : RepositoryType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        throw new IllegalArgumentException(value);
    }

    public String getValue() {
        return this.value;
    }
}
