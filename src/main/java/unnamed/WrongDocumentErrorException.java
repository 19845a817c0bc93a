/*
 * Defines a DOM error whose type is the fixed wrong-document type string, along with an empty
 * companion holder whose marker constructor delegates to the no-argument one.
 */
package unnamed;

/**
 * Credential exception of the wrong document error type.
 */
public final class WrongDocumentErrorException extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion Companion = new Companion(null);

    public WrongDocumentErrorException() {
        super("androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR");
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
