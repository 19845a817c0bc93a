/*
 * Represents a credential-retrieval error tagged with a non-empty type string. The companion's
 * create maps a type and message to the matching exception: types with the DOM-exception prefix go
 * to CredentialFactoryRegistry, and anything else becomes a GenericTypedException.
 */
package unnamed;

public class CredentialTypeException extends GetCredentialException {
    public final String type2;
    public static final Companion Companion = new Companion(null);

    public CredentialTypeException(String type, CharSequence message) {
        super(type, message);
        AB.e(type, "type");
        // Assigned before the emptiness check because getType returns this field, so checking
        // first would read null.
        this.type2 = type;
        if (!(getType().length() > 0)) {
            throw new IllegalArgumentException("type must not be empty");
        }
    }

    public String getType() {
        return this.type2;
    }

    public static final class Companion {
        public Companion(ConstructorMarker2 marker) {
            this();
        }

        public Companion() {
        }

        public final GetCredentialException create(String type, String message) {
            AB.e(type, "type");
            GetCredentialException e;
            try {
                if (TextMatching.startsWith(type, "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION", false, 2, null)) {
                    return CredentialFactoryRegistry.Companion.create(type, message);
                }
                // Thrown only to reach the catch below, which also catches the registry rejecting
                // the type.
                throw new UnknownTypeException();
            } catch (final UnknownTypeException ex1) {
                return new GenericTypedException(type, message);
            }
        }
    }
}
