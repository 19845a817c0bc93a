/*
 * Represents one SharePoint site row from the local docs database and exposes it through
 * DocsDBItem, so that sites can be listed and handled like other document items. loadFromCursor
 * fills an instance from a query row. It copies each PROJECTION column either into an inherited
 * SpSite setter or into a local field, then builds the row's content URI. Most DocsDBItem methods
 * return fixed defaults, because this row stores no file content, size, tags or transfer state.
 * The restriction mask and the docs source are derived from stored strings.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.ItemType;
import unnamed.SpecialItemType;

/**
 * Extends the SpSite stub so that title, URL, site ID, share restriction and gateway values keep
 * their stub accessors, and adds local database bookkeeping fields next to them.
 */
public class SpSiteDao extends SpSite implements DocsDBItem {


    /**
     * Names every column loadFromCursor reads. A query should request this projection, because
     * getColumnIndex returns -1 for a column the cursor lacks and the following get call then
     * fails.
     */
    public static final String[] PROJECTION = {"_id", "title", "url",
            "siteid", "accessible_paths", "parent_site_id", "restrict_share", "timestamp_created_at", "timestamp_updated_at",
            "gateway_access_code", "siteTag", "lastReqTime", "recently_accessed_at", "maas_gateway_guid",
            "regional_gateway_enabled"};
    /**
     * Created time
     */
    private long localCreatedAt;

    /**
     * Last Updated time
     */
    private long localUpdatedAt;

    /**
     * Local ID
     */
    private long localId;
    /**
     * Content URI for this entry
     */
    private Uri contentUri;
    /**
     * Last request time
     */
    private long lastRequestTime;
    /**
     * Recently accessed time. This is the time indicating when user
     * last interacted with this site.
     */
    private long recentlyAccessedAt;

    /**
     * Only setRootParentId assigns this. loadFromCursor leaves it null, so getRootParentId returns
     * null until a caller sets it.
     */
    private String rootParentId;
    /**
     * Parent site's local database ID, not its siteID.
     */
    private long parentSiteLocalId;

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first. parent_site_id is kept as the parent's local row id, not its SharePoint siteid. The
     * content URI is the sites provider URI with localId appended, so localId 42 gives a URI
     * ending in /42.
     */
    public static final SpSiteDao loadFromCursor(final Cursor cursor) {
        final SpSiteDao site = new SpSiteDao();
        site.localId = cursor.getLong(cursor.getColumnIndex("_id"));
        site.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        site.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        site.setID(cursor.getString(cursor.getColumnIndex("siteid")));
        site.setAccessiblePaths(cursor.getString(cursor.getColumnIndex("accessible_paths")));
        site.parentSiteLocalId = cursor.getLong(cursor.getColumnIndex("parent_site_id"));
        site.setRestrictShare(cursor.getString(cursor.getColumnIndex("restrict_share")));
        site.localCreatedAt = cursor.getLong(cursor.getColumnIndex("timestamp_created_at"));
        site.localUpdatedAt = cursor.getLong(cursor.getColumnIndex("timestamp_updated_at"));
        site.setGatewayAccessCode(cursor.getString(cursor.getColumnIndex("gateway_access_code")));
        site.setSiteTag(cursor.getString(cursor.getColumnIndex("siteTag")));
        site.setLastRequestTime(cursor.getLong(cursor.getColumnIndex("lastReqTime")));
        site.setRecentlyAccessedAt(cursor.getLong(cursor.getColumnIndex("recently_accessed_at")));
        site.setMaasGatewayGUID(cursor.getString(cursor.getColumnIndex("maas_gateway_guid")));
        // Stored as an integer column and passed through as an int, not converted to a boolean
        // here.
        site.setRegionalGatewayEnabled(cursor.getInt(cursor.getColumnIndex("regional_gateway_enabled")));
        site.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/spsites"),
                site.localId);
        return site;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public long getCreateTime() {
        return localCreatedAt;
    }

    @Override
    public String getDisplayName() {
        return getTitle();
    }

    /**
     * Uses the local row id rather than the SharePoint siteid, so item IDs line up with the _id
     * column; localId 7 gives "7".
     */
    @Override
    public String getItemId() {
        return Long.toString(getLocalId());
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    @Override
    public long getLastViewedTime() {
        return recentlyAccessedAt;
    }

    public long getLocalCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    public long getLocalUpdatedAt() {
        return localUpdatedAt;
    }

    @Override
    public long getModifiedTime() {
        return localUpdatedAt;
    }

    @Override
    public String getName() {
        return getTitle();
    }

    /**
     * Returns the parent's local row id as text, the same form getItemId produces, so a child's
     * parent ID can be matched against a parent's item ID.
     */
    @Override
    public String getParentId() {
        return Long.toString(getParentSiteLocalId());
    }

    public long getParentSiteLocalId() {
        return parentSiteLocalId;
    }

    /**
     * Fixed to SITE without reading the row, because parentSiteLocalId always refers to another
     * site row.
     */
    @Override
    public ItemType getParentType() {
        return ItemType.SITE;
    }

    /**
     * Maps the stored restrict_share string to one flag. "yes" gives FLAG_RESTRICT_EXPORT, and
     * "WORK_PLACE_SETTINGS" gives FLAG_ENFORCE_WORKPLACE_SETTING. Any other value, including null,
     * gives 0. The literal is the receiver of equals, so a null restrict_share cannot throw.
     */
    @Override
    public long getRestrictionsMask() {
        long ret = 0;
        if ("yes".equals(getRestrictShare()))
            ret = Share.FLAG_RESTRICT_EXPORT;
        else if ("WORK_PLACE_SETTINGS".equals(getRestrictShare()))
            ret = Share.FLAG_ENFORCE_WORKPLACE_SETTING;
        return ret;
    }

    @Override
    public String getRootParentId() {
        return rootParentId;
    }

    /**
     * From here on, most DocsDBItem methods return constants, because this row tracks no tags,
     * children, MIME type, size, file path or transfer manager IDs.
     */
    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public String getTempParentId() {
        // Returns an empty string rather than null, so callers that read it get a non-null value.
        return "";
    }

    @Override
    public long getUnifiedModifiedTime() {
        return 0;
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public String getServerId() {
        return null;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    @Override
    public boolean isFavourite() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public long getDownloadManagerId() {
        return 0;
    }

    @Override
    public long getUploadManagerId() {
        return 0;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    /**
     * Both the type and the parent type are SITE.
     */
    @Override
    public ItemType getType() {
        return ItemType.SITE;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    /**
     * Set last request time.
     */
    public void setLastRequestTime(final long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setLocalCreatedAt(final long localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public void setLocalId(final long localId) {
        this.localId = localId;
    }

    public void setParentSiteLocalId(final long parentSiteLocalId) {
        this.parentSiteLocalId = parentSiteLocalId;
    }

    /**
     * Set recently accessed time.
     *
     * @param recentlyAccessedAt Recently accessed time.
     */
    public void setRecentlyAccessedAt(final long recentlyAccessedAt) {
        this.recentlyAccessedAt = recentlyAccessedAt;
    }

    /**
     * Set root parent ID
     *
     * @param rootParentId Root Parent ID
     */
    public void setRootParentId(final String rootParentId) {
        this.rootParentId = rootParentId;
    }

    /**
     * Chooses the source from the gateway GUID. TextUtils.isEmpty treats both null and "" as
     * empty, which gives SHARE_POINT. Any non-empty GUID gives MEG_INTERNAL_SHARE_POINT.
     */
    @Override
    public DocsConstants.DocsSource getSource() {
        return TextUtils.isEmpty(getMaasGatewayGUID()) ? DocsConstants.DocsSource.SHARE_POINT : DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT;
    }
}
