/*
 * Selection modes, each tied to a lowercase string for parsing.
 */
package unnamed;

public enum SelectionMode {
    SINGLE("single"),
    MULTI("multi");

    public final String value;

    SelectionMode(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive match: "Single" or null throws IllegalArgumentException.
     */
    public static SelectionMode fromValue(String value) {
        for (SelectionMode mode : SelectionMode.values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException(value);
    }

    /**
     * Returns a new array on each call with the constants listed by hand, so a new constant must
     * be added here too.
     */
    public static SelectionMode[] all() {
        return new SelectionMode[] {SINGLE, MULTI};
    }
}
