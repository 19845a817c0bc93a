/*
 * Checked exception that carries an AuthErrorType beside its message, so a caller can tell a
 * missing authenticator from a required reauthentication without parsing text.
 */
package unnamed;

public class AuthenticationException extends Exception {
    public enum AuthErrorType{
        /**
         * Authenticator not found on device
         */
        AUTHENTICATOR_NOT_INSTALLED,

        /**
         * Reauthentication required
         */
        REAUTHENTICATION_REQUIRED;
    }

    public final AuthErrorType errorType;
    public AuthenticationException(String detailMsg, AuthErrorType errorType){
        super(detailMsg);
        this.errorType = errorType;
    }
}
