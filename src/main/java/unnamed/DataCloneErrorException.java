/*
 * Defines a DOM error whose type is the fixed data-clone type string, along with an empty
 * companion holder whose marker constructor simply delegates to the no-argument one.
 */
package unnamed;

/**
 * Credential exception of the data clone error type.
 */
public final class DataCloneErrorException extends androidx.credentials.exceptions.domerrors.DomError {
    public static final Companion Companion = new Companion(null);

    public DataCloneErrorException() {
        super("androidx.credentials.TYPE_DATA_CLONE_ERROR");
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
