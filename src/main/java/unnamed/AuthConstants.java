package unnamed;

/** Kinds of sign-in an MSAL account was made with. */
public final class AuthConstants {
    public enum AccountType {
        /** Through the broker (Microsoft Authenticator). */
        AUTHENTICATOR,
        /** Through the browser. */
        BROWSER,
        BOTH
    }

    private AuthConstants() {
    }
}
