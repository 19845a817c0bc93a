/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.exceptions;

/**
 * Box answered with an error status. The message is the "message" of Box's error body; the cause
 * carries the whole error body (with its "code", e.g. access_denied_insufficient_permissions).
 */
public class BoxServerException extends Exception {
    private final int statusCode;

    public BoxServerException(String message, int statusCode, String errorBody) {
        super(message, new Exception(errorBody));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
