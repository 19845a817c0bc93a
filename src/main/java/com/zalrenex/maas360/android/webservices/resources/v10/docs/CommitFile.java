/*
 * Commits or un-commits a document file for a user. The user id, file id and state are all carried
 * in the URL path, authorised with the device token. The request sends and accepts XML and expects
 * a blank reply. Any error reply is parsed into a docs usersync Error object.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class CommitFile extends AbstractWebserviceResource {

    private static final String REQUEST_TYPE = "COMFIL";

    private String userId, fileId;
    /**
     * Starts at false, so unless setState is called the URL ends in "/commit/false".
     */
    private boolean state = false;

    /**
     * Left out of Gson serialisation. It starts as an empty Error, so getErrorResource returns an
     * object even before any error is parsed.
     */
    @ExcludeFromGsonSerialization
    private com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error error =
            new com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error();

    @Override
    public String getAcceptsHeader() {
        return "application/xml";
    }

    /**
     * Uses the stored device auth token, not a user token.
     */
    @Override
    public AuthToken getAuthToken() {
        return authTokenManager.retrieveDeviceAuthToken();
    }

    @Override
    public String getContentTypeHeader() {
        return "application/xml";
    }

    /**
     * With host H, billing id 1234, user u1, file f9 and state true, this gives
     * "H/doc-apis/docs/1.0/customers/1234/users/u1/files/f9/commit/true".
     */
    @Override
    public String getEndPointWithQuery(String host, WebserviceQuery billingIdProvider) {
        final StringBuilder sb = new StringBuilder(host);
        sb.append("/doc-apis/docs/1.0/customers/");
        sb.append(getBillingId());
        sb.append("/users/").append(userId);
        sb.append("/files/").append(fileId);
        sb.append("/commit/").append(state);
        return sb.toString();
    }

    @Override
    public ErrorResource getErrorResource() {
        return error;
    }

    /**
     * @return the fileId
     */
    public String getFileId() {
        // Returns "" in place of null.
        return fileId == null ? "" : fileId;
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        // Returns an empty string when userId is null.
        return userId == null ? "" : userId;
    }

    /**
     * True, so an empty reply body is accepted as the response.
     */
    @Override
    public boolean hasPlainBlankResponse() {
        return true;
    }

    /**
     * @return the state
     */
    public boolean isState() {
        return state;
    }

    @Override
    public boolean shouldParseErrorResource() {
        return true;
    }

    /**
     * The cast throws ClassCastException unless the argument is the docs usersync Error type, so
     * only that type may be passed in.
     */
    @Override
    public void setErrorResource(ErrorResource errorResource) {
        error = (com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error) errorResource;

    }

    /**
     * @param fileId the fileId to set
     */
    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * @param state the state to set
     */
    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
