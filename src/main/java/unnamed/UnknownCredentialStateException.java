/*
 * A ClearCredentialException with a fixed type string for an unknown clear-credential-state error,
 * plus the caller's message. Companion is an empty holder whose marker constructor just delegates
 * to the no-arg one.
 */
package unnamed;

import androidx.credentials.exceptions.ClearCredentialException;

public final class UnknownCredentialStateException extends ClearCredentialException {
    public static final Companion Companion = new Companion(null);

    public UnknownCredentialStateException(CharSequence charSequence) {
        super("android.credentials.ClearCredentialStateException.TYPE_UNKNOWN", charSequence);
    }

    public static final class Companion {
        public Companion(ConstructorMarker2 marker) {
            this();
        }

        public Companion() {
        }
    }
}
