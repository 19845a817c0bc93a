/*
 * Credential exception whose type string is fixed, so callers supply only the message.
 */
package unnamed;

public final class NoCredentialException extends GetCredentialException {

    public static final Companion Companion = new Companion(null);

    public NoCredentialException(CharSequence charSequence) {
        // The type is always this constant, so code that tells exceptions apart by type sees every
        // instance alike.
        super("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", charSequence);
    }

    public static final class Companion {
        public /* synthetic */ Companion(ConstructorMarker2 constructorMarker) {
            this();
        }

        public Companion() {
        }
    }
}
