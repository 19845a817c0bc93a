/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapclient;

public class ResourceForbiddenException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ResourceForbiddenException() {
    }

    public ResourceForbiddenException(String detailMessage) {
        super(detailMessage);
    }

}
