/*
 * Maps three discovery modes to lowercase string values and back again.
 */
package unnamed;

public enum DiscoverMode {
    NONE("none"),
    DISCOVER("discover"),
    MANAGE("manage");

    public final String value;

    private DiscoverMode(final String value) {
        this.value = value;
    }


    public static DiscoverMode[] allModes() {
        return new DiscoverMode[] { NONE, DISCOVER, MANAGE };
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown string throws
     * IllegalArgumentException with that string as the message.
     */
    public static DiscoverMode fromValue(final String value) {
        for (final DiscoverMode discoverMode : DiscoverMode.values()) {
            if (discoverMode.value.equals(value)) {
                return discoverMode;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
