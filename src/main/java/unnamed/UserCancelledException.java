package unnamed;

/**
 * Exception type will be thrown when the request is cancelled by the user.
 */
public final class UserCancelledException extends GetCredentialException {
    public static final Companion Companion = new Companion();

    public UserCancelledException(CharSequence errorMessage) {
        super("android.credentials.GetCredentialException.TYPE_USER_CANCELED", errorMessage);
    }

    public static final class Companion {
        private Companion() {
            // No-op
        }
    }
}
