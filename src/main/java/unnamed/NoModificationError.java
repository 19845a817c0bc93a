/*
 * DOM error for credential operations that may not modify state, built with a fixed type string.
 */
package unnamed;

/**
 * Error indicating that no modification is allowed.
 */
public final class NoModificationError extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion COMPANION = new Companion(null);

    public NoModificationError() {
        super("androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR");
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; this simply delegates to the no-argument constructor.
         */
        public Companion(ConstructorMarker2 constructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
