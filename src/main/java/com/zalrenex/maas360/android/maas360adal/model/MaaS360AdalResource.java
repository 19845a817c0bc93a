/*
 * Immutable holder of a resource id, an endpoint URI, an email id and an Exception, all set once
 * in the constructor. Nothing checks them, so any may be null, and an exception may sit beside
 * filled values. Callers decide which combination means success.
 */
package com.zalrenex.maas360.android.maas360adal.model;

public final class MaaS360AdalResource {

    private final String mResourceId;
    private final String mEndPointUri;
    private final String mEmailId;
    private final Exception mException;

    public MaaS360AdalResource(final String resourceId, final String endPointUri, final String emailId, final Exception exception){
        this.mResourceId = resourceId;
        this.mEndPointUri = endPointUri;
        this.mEmailId = emailId;
        this.mException = exception;
    }

    public String getResourceId() {
        return mResourceId;
    }

    public String getEndPointUri() {
        return mEndPointUri;
    }

    public String getEmailId() {
        return mEmailId;
    }

    public Exception getException() {
        return mException;
    }
}
