package unnamed;

/**
 * Each scope carries the lowercase string it is exchanged as, and fromValue maps that string back.
 */
public enum ItemVersionScope {

    THIS("this"),
    LATEST("latest"),
    LASTESTMAJOR("latestmajor");

    /**
     * Property value
     */
    public final String value;

    /**
     * Constructor
     */
    private ItemVersionScope(final String value) {
        this.value = value;
    }

    /**
     * return allowed values of <i>itemVersionScope</i>
     * @return array of ItemVersionScope enum.
     */
    public static ItemVersionScope[] getAll() {
        return new ItemVersionScope[] { THIS, LATEST, LASTESTMAJOR };
    }

    /**
     * Gets option for value.
     *
     * @param value Value
     * @return option
     */
    public static ItemVersionScope fromValue(final String value) {
        for (ItemVersionScope itemVersionScope : values()) {
            if (itemVersionScope.value.equals(value)) {
                return itemVersionScope;
            }
        }
        // Matching is exact and case-sensitive. A null or unknown string throws
        // IllegalArgumentException.
        throw new IllegalArgumentException(value);
    }

    /**
     * Gets the value of this option.
     *
     * @return The value.
     */
    public String getValue() {
        return this.value;
    }
}
