/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.restclientv2.exceptions;

/** The request did not get an answer from Box (connection or transport failure). */
public class BoxRestException extends Exception {
    public BoxRestException(String message) {
        super(message);
    }

    public BoxRestException(Throwable cause, String message) {
        super(message, cause);
    }
}
