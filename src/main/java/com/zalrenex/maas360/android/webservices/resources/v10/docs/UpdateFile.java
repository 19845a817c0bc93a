/*
 * Builds the web service request that updates an existing file, reusing CreateFile's setup and
 * changing only the request type, target path, body encoding and content type. The constructor
 * passes the client and auth values to CreateFile, then fills the inherited file, owner, user and
 * description fields.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.secure.EncryptionInfo;

import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class UpdateFile extends CreateFile {

    private static final String REQUEST_TYPE = "UPDFIL";

    public UpdateFile(String fileId, String ownerId, String userId, String jsonStringBody, String billingId, String appName, String appId,
            String deviceId, String installedAppId, EncryptionInfo encryptionInfo, String publicKeyVersion, String authToken,
        String hostName, String encodedUid, String mgmtEventId, String username, String domain) {

        super(billingId, appName, appId, deviceId, installedAppId, encryptionInfo, publicKeyVersion, authToken, hostName,
            encodedUid, mgmtEventId, username, domain);

        this.fileId = fileId;
        this.ownerId = ownerId;
        // The caller's JSON body is kept in the inherited description field.
        this.description = jsonStringBody;
        this.userId = userId;

        // Assigns a fresh usersync Error instance as this request's error holder.
        this.error = new com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error();
    }

    @Override public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * Builds base + /doc-apis/docs/1.0/customers/B/users/U/files/F from billing id B, user id U
     * and file id F. The query argument is ignored, so no query string is appended.
     */
    @Override public String getEndPointWithQuery(String baseUrl, WebserviceQuery query) {
        StringBuilder builder = new StringBuilder().append(baseUrl).append("/doc-apis/docs/1.0/customers").append("/");
        builder.append(getBillingId()).append("/users/").append(userId).append("/files").append("/").append(fileId);
        return builder.toString();
    }

    @Override public boolean needsMultiPartEntity() {
        return false;
    }

    /**
     * The JSON channel maps to application/json, and every other channel falls back to
     * application/xml.
     */
    @Override public String getContentTypeHeader() {
        String contentTypeHeader;
        switch (transmissionChannel) {
            case JSON:
                contentTypeHeader = "application/json";
                break;
            default:
                contentTypeHeader = "application/xml";
                break;
        }
        return contentTypeHeader;
    }
}
