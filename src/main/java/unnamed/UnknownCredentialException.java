package unnamed;

/**
 * Error of the type {@code androidx.credentials.TYPE_UNKNOWN_ERROR}.
 */
public final class UnknownCredentialException extends CredentialException {

    public static final Companion Companion = new Companion(null);

    public UnknownCredentialException() {
        super("androidx.credentials.TYPE_UNKNOWN_ERROR");
    }

    public static final class Companion {
        public Companion(ok marker) {
            this();
        }

        public Companion() {}
    }
}
