/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.exceptions;

/** The client holds no usable OAuth tokens and they can't be refreshed: the user must sign in again. */
public class AuthFatalFailureException extends Exception {
    public AuthFatalFailureException(String message) {
        super(message);
    }
}
