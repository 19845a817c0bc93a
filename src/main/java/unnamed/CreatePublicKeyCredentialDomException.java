/*
 * Credential-creation exception that carries a DomError and builds its type string from that
 * error, so handlers can read both the error object and its type.
 */
package unnamed;

import androidx.credentials.exceptions.domerrors.DomError;
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CreatePublicKeyCredentialDomException extends CreatePublicKeyCredentialException {
    public static final Companion Companion = new Companion(null);
    public final DomError domError;

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker constructor only delegates to the no-argument one; both create the same empty
         * companion.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CreatePublicKeyCredentialDomException(DomError domError, CharSequence charSequence) {
        // The type string is the fixed prefix, a slash, then domError.getType().
        super("androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.getType(), charSequence);
        this.domError = domError;
    }
}
