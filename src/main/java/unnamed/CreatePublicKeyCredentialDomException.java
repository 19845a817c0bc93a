package unnamed;

public final class CreatePublicKeyCredentialDomException extends li {
    public static final Companion Companion = new Companion(null);
    public final rn domError;

    public static final class Companion {
        public Companion() {
        }

        public Companion(ok marker) {
            this();
        }
    }

    public CreatePublicKeyCredentialDomException(rn domError, CharSequence charSequence) {
        // The type string is the fixed prefix, a slash, then domError.a().
        super("androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.a(), charSequence);
        this.domError = domError;
    }
}
