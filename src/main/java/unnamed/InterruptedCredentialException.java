/*
 * A credential exception whose type string is fixed to the platform's interrupted type, so callers
 * supply only the message. The Companion holds no state.
 */
package unnamed;

public final class InterruptedCredentialException extends GetCredentialException {

    public static final Companion Companion = new Companion(null);
    public InterruptedCredentialException(CharSequence errorMessage) {
        super("android.credentials.GetCredentialException.TYPE_INTERRUPTED", errorMessage);
    }

    public final static class Companion {
        public Companion() { }

        public Companion(ConstructorMarker2 constructorMarker) {
            this();
        }
    }
}
