/*
 * Lists the children of one drive item within a share, a page of at most 100 at a time. When no
 * next link is held, execute builds the children URL from shareId and serverItemId. Otherwise it
 * requests the held link and clears it. copyGsonObject stores the page's items and the
 * @odata.nextLink from a parsed response. A null nextLink therefore marks both "no page fetched
 * yet" and "last page reached".
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;

import java.util.ArrayList;

import unnamed.HttpGetRequest;
import unnamed.OneDriveAuth;
import unnamed.SerializedName;

public class OneDriveItemList extends OneDriveResourceWebservice {

    private String shareId;
    private String serverItemId;

    private ArrayList<OneDriveItem> value;

    private String skiptoken = "";
    private static final String SKIPTOKEN = "$skiptoken";

    private static final String PAGE_LIMIT = "100";
    private static final String PAGE_LIMIT_STRING = "$top";

    @SerializedName("@odata.nextLink")
    private String nextLink = null;

    public OneDriveItemList(String shareId, String serverItemId) {
        this.shareId = shareId;
        this.serverItemId = serverItemId;
    }

    private String buildUri() {

        Uri.Builder builder = OneDriveAuth.builderForShare(this.shareId);

        builder.appendPath("drive");
        builder.appendPath("items");
        builder.appendPath(this.serverItemId);
        builder.appendPath("children");
        builder.appendQueryParameter(PAGE_LIMIT_STRING, PAGE_LIMIT);
        // skiptoken is never changed here, so the built URL always carries an empty $skiptoken;
        // later pages come from nextLink instead.
        builder.appendQueryParameter(SKIPTOKEN, skiptoken);

        return builder.build().toString();
    }

    @Override
    public <T> void copyGsonObject(T paramObject) {
        OneDriveItemList list = (OneDriveItemList) paramObject;

        // Each page replaces value rather than adding to it, so callers must read getValue after
        // every page.
        setValue(list.getValue());
        setNextLink(list.getNextLink());
    }

    @Override
    public void execute() {
        // if it's first request for items list use builder
        // if not use next link

        HttpGetRequest httpGet;

        // nextLink is cleared before sending, so unless copyGsonObject stores a new link, the next
        // execute starts over from the first page.
        if (!isLastPage()) {
            httpGet = new HttpGetRequest(nextLink);
            nextLink = null;
        } else {
            httpGet = new HttpGetRequest(buildUri());
        }
        executeHttpClient(httpGet, this, shareId);
    }

    public String getNextLink() {
        return nextLink;
    }

    public ArrayList<OneDriveItem> getValue() {
        return value;
    }

    /**
     * Also true before the first request, since nextLink starts as null.
     */
    public boolean isLastPage() {
        return nextLink == null;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public void setValue(ArrayList<OneDriveItem> value) {
        this.value = value;
    }
}
