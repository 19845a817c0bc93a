/*
 * Defines a DomError whose one constructor always passes the read-only error type string to its
 * superclass. The public constant holds the same string, so callers can compare error types
 * against it.
 */
package unnamed;

/**
 * Credential exception of type "androidx.credentials.TYPE_READ_ONLY_ERROR".
 */
public final class CreatePublicKeyCredentialReadOnlyError extends androidx.credentials.exceptions.domerrors.DomError {
  public static final String TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_READ_ONLY_ERROR =
          "androidx.credentials.TYPE_READ_ONLY_ERROR";

  public static final Companion Companion = new Companion(null);

  public CreatePublicKeyCredentialReadOnlyError() {
    super("androidx.credentials.TYPE_READ_ONLY_ERROR" /* type */);
  }

  public static final class Companion {
    /**
     * Ignores the marker and delegates to the no-argument constructor, so passing null works.
     */
    public Companion(ConstructorMarker marker) {
      this();
    }

    public Companion() {
    }
  }
}
