/*
 * Builds the request that updates an existing folder, reusing CreateFolder's setup and overriding
 * only the request type and the target path. The constructor fills the inherited folder id, owner
 * id and description.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class UpdateFolder extends CreateFolder {

    private static final String REQUEST_TYPE = "UPDFOL";

    public UpdateFolder(String folderId, String ownerId, String folderDescription, String billingId, String appName,
            String appId, String deviceId, String installedAppId) {
        super(billingId, appName, appId, deviceId, installedAppId);

        this.folderId = folderId;
        this.description = folderDescription;
        this.ownerId = ownerId;

        this.error = new com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error();
    }

    @Override public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * The path is base + /doc-apis/docs/1.0/customers/B/users/U/folders/F, built from the billing
     * id, the inherited userId and the folder id. The query is not used.
     */
    @Override public String getEndPointWithQuery(String baseUrl, WebserviceQuery query) {
        StringBuilder builder = new StringBuilder().append(baseUrl).append("/doc-apis/docs/1.0/customers").append("/");
        builder.append(getBillingId()).append("/users/").append(userId).append("/folders").append("/")
             .append(folderId);
        return builder.toString();
    }
}
