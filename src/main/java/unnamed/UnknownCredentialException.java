/*
 * Defines the credential DOM error with the fixed type string for an unknown error.
 */
package unnamed;

/**
 * Error of the type {@code androidx.credentials.TYPE_UNKNOWN_ERROR}.
 */
public final class UnknownCredentialException extends androidx.credentials.exceptions.domerrors.DomError {

    public static final Companion Companion = new Companion(null);

    public UnknownCredentialException() {
        super("androidx.credentials.TYPE_UNKNOWN_ERROR");
    }

    public static final class Companion {
        /**
         * The marker argument is ignored; this constructor just delegates to the no-argument one.
         */
        public Companion(ConstructorMarker2 marker) {
            this();
        }

        public Companion() {}
    }
}
