package unnamed;

/**
 * Sign-in needs the authenticator (broker) app, which is not installed on the device.
 */
public class AuthenticatorNotInstalledException extends Exception {

    public AuthenticatorNotInstalledException() {
        super("Authenticator app not installed");
    }
}
