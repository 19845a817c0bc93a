/*
 * Checked exception that carries a detail message and an ErrorType, whose only value is
 * AUTHENTICATOR_NOT_INSTALLED.
 */
package unnamed;

public class AuthenticatorException extends Exception {
    public ErrorType errorType;

    public AuthenticatorException(String detailMessage, ErrorType errorType) {
        super(detailMessage);
        this.errorType = errorType;
    }

    public enum ErrorType {
        AUTHENTICATOR_NOT_INSTALLED
    }
}
