package unnamed;

/**
 * Each mode carries its lowercase string form, and fromValue maps that string back to the
 * constant.
 */
public enum PropagationMode {

    /**
     * REPOSITORYDETERMINED value.
     */
    REPOSITORYDETERMINED("repositorydetermined"),

    /**
     * OBJECTONLY value.
     */
    OBJECTONLY("objectonly"),

    /**
     * PROPAGATE value.
     */
    PROPAGATE("propagate");

    /**
     * Constructor.
     *
     * @param value Value
     */
    private PropagationMode(final String value) {
        this.value = value;
    }

    /**
     * returns all propagation enum values array
     * @return array of propagation enum
     */
    public static PropagationMode[] getAll() {
        // A new array is built on each call, so callers may change it freely.
        return new PropagationMode[]{ REPOSITORYDETERMINED, OBJECTONLY, PROPAGATE };
    }
    /**
     * Gets option for value.
     *
     * @param value Value
     * @return option
     */
    public static PropagationMode fromValue(final String value) {
        for (PropagationMode propagationMode : values()) {
            if (propagationMode.value.equals(value)) {
                return propagationMode;
            }
        }
        // Comparison is case-sensitive, so "Propagate", null or any unknown value throws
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

    public final String value;


}
