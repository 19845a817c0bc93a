/*
 * Creates a view-only sharing link for one drive item by posting {"type":"view"} to the item's
 * action.createLink path under the API root of the parent share. execute builds the request and
 * hands it to the inherited executeHttpClient along with this instance and the parent share id;
 * copyGsonObject then takes over the parsed response fields. getSharedLink reads the returned
 * link's webUrl, so a parsed response must be present first.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.CharsetNames;
import unnamed.JsonKey;
import unnamed.Logger3;
import unnamed.OneDriveAuth;
import unnamed.PostRequest;
import unnamed.TextRequestBody;

public class OneDriveCreateSharingLink extends OneDriveResourceWebservice {

    /**
     * Link part of the response; its fields are filled by parsing, since the private constructor
     * sets nothing.
     */
    public class Link {
        private OneDriveItem.Identity application;
        private String type;
        private String webUrl;

        private Link() {}

        public OneDriveItem.Identity getApplication() {
            return application;
        }

        public String getType() {
            return type;
        }

        public String getWebUrl() {
            return webUrl;
        }
    }

    private static final String VIEW_STRING = "view";
    private static final String TYPE_STRING = "type";
    private static final String ACTION_CREATE_LINK_STRING = "action.createLink";
    @JsonKey("@odata.context")
    private String dataContext;
    private String id;
    private Link link;
    @JsonKey("shareId")
    private String serverShareId;
    private ArrayList<String> roles;
    private static final String TAG = "OneDriveCreateSharingLink";
    /**
     * The parent share id both picks the API root in buildUri and is passed to executeHttpClient.
     */
    private String shareIdRootParentId;
    private String serverId;

    public OneDriveCreateSharingLink(String parentShareId, String inServerId) {
        super();
        shareIdRootParentId = parentShareId;
        serverId = inServerId;
    }

    /**
     * Produces {"type":"view"}; if put failed, the exception would be logged and the empty object
     * {} sent instead.
     */
    private String buildJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(TYPE_STRING, VIEW_STRING);

        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
        return obj.toString();

    }

    private String buildUri() {

        // For example, serverId abc yields the API root followed by
        // /drive/items/abc/action.createLink.
        Uri.Builder b = OneDriveAuth.getApiUriBuilder(
                shareIdRootParentId).appendPath("drive")
                .appendPath("items").appendPath(serverId)
                .appendPath(ACTION_CREATE_LINK_STRING);

        return b.build().toString();
    }

    @Override
    public <T> void copyGsonObject(T object) {

        // Copies the parsed response fields; the share and server ids given to the constructor are
        // kept.
        OneDriveCreateSharingLink copyObject = (OneDriveCreateSharingLink) object;
        dataContext = copyObject.getDataContext();
        id = copyObject.getId();
        link = copyObject.getLink();
        serverShareId = copyObject.getServerShareId();
        roles = copyObject.getRoles();
    }

    @Override
    public void execute() {

        PostRequest postRequest = new PostRequest(buildUri());

        postRequest.addHeader("Content-Type", "application/json");

        TextRequestBody postBody = new TextRequestBody(buildJsonObject(),
                Charset.forName(CharsetNames.DEFAULT_CHARSET));

        postRequest.setEntity(postBody);

        // Passes this instance and the parent share id along with the request.
        executeHttpClient(postRequest, this, shareIdRootParentId);
    }

    public String getDataContext() {
        return dataContext;
    }

    public String getId() {
        return id;
    }

    public Link getLink() {
        return link;
    }

    public ArrayList<String> getRoles() {
        return roles;
    }

    public String getServerShareId() {
        return serverShareId;
    }

    public String getSharedLink() {

        // link must be non-null; a response without a link makes this throw NullPointerException.
        return (link.webUrl);

    }
}
