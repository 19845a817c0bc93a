package com.zalrenex.maas360.android.control.sharepoint.soapclient;

/**
 * A SharePoint or file share request failed on the way: no connection, or a gateway/server status
 * (500, 502, 504, 404, 406, 408). Unchecked, like ResourceForbiddenException, so transports can
 * throw it from methods that declare only IOException.
 */
public class NetworkCommunicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The HTTP status that caused this, or 0 when no response came.
     */
    private int statusCode;

    public NetworkCommunicationException() {
    }

    public NetworkCommunicationException(String detailMessage) {
        super(detailMessage);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
