/*
 * Declares the authentication methods available; password is the only one.
 */
package unnamed;

public enum AuthMethod {
    PASSWORD
}
