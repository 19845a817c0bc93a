/*
 * Holds a credential's type string and data bundle, and parses incoming pairs into a specific
 * subclass: the password and public-key types go to their own parsers, and any other type falls
 * back to a FallbackCredential that keeps the raw type and bundle.
 */
package unnamed;

import android.os.Bundle;

/** A credential identified by its type and carried in a data bundle. */
public abstract class CredentialData {
    /**
     * Entry point for parsing, called as CredentialData.Companion.parse(type, data).
     */
    public static final Companion Companion = new Companion(null);

    public final String type;
    public final Bundle data;

    public CredentialData(String type, Bundle data) {
        super();
        AB.e(type, "type");
        AB.e(data, "data");
        this.type = type;
        this.data = data;
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        public final CredentialData parse(String type,
                                          Bundle data) {
            AB.e(type, "type");
            AB.e(data, "data");

            CredentialData credentialData;
            boolean eq;

            try {
                eq = AB.a(
                        type,
                        "android.credentials.TYPE_PASSWORD_CREDENTIAL");
                if (eq) {
                    credentialData = CredentialParsers.Companion.fromBundle(data);
                } else {
                    eq = AB.a(
                            type,
                            "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL");
                    if (eq) {
                        credentialData =
                                PublicKeyCredentialParser.Companion.fromBundle(data);
                    } else {
                        // Thrown here only to reach the catch below, so unrecognised types share
                        // the fallback path with any UnknownTypeException raised by the two
                        // parsers.
                        throw new UnknownTypeException();
                    }
                }
            } catch (UnknownTypeException e) {
                // unknown or unparsable types become a generic credential
                credentialData = new FallbackCredential(type, data);
            }

            return credentialData;
        }

        /**
         * No-argument constructor that the marker overload above delegates to.
         */
        public Companion() {
            super();
        }
    }
}
