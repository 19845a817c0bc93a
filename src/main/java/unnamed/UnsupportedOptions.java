package unnamed;

/**
 * "throw null" raises NullPointerException, so instances cannot be compared or used as hash keys.
 */
public final class UnsupportedOptions implements ServiceApi.Options {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
