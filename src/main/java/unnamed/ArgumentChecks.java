package unnamed;

/**
 * Argument checks that throw {@link IllegalArgumentException} for a value the caller may not pass.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    /**
     * @return the value, if it lies within lowInclusive..highInclusive
     * @throws IllegalArgumentException naming the argument (message) otherwise
     */
    public static int checkRange(final int value, final int lowInclusive, final int highInclusive, final String message) {
        if (value < lowInclusive || value > highInclusive) {
            throw new IllegalArgumentException(message + ": " + value + " is out of range [" + lowInclusive + ", " + highInclusive + "]");
        }
        return value;
    }
}
