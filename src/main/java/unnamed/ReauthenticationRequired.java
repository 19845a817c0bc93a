/*
 * An AuthenticationException whose message and error type both signal that the user must
 * authenticate again.
 */
package unnamed;

public class ReauthenticationRequired extends AuthenticationException {

    public static final String REAUTHENTICATION_REQUIRED = "REAUTHENTICATION_REQUIRED";

    public ReauthenticationRequired() {
        super(REAUTHENTICATION_REQUIRED,
                AuthenticationException.AuthErrorType.REAUTHENTICATION_REQUIRED);
    }

}
