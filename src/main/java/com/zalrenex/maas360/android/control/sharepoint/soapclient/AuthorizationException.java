package com.zalrenex.maas360.android.control.sharepoint.soapclient;

/**
 * The server refused the credentials (401/403). Unchecked, like ResourceForbiddenException, so it
 * can be thrown without callers declaring it.
 */
public class AuthorizationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException() {
    }

    public AuthorizationException(String detailMessage) {
        super(detailMessage);
    }

}
