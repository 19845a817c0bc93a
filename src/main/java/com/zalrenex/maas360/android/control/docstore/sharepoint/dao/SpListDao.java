/*
 * Wraps one row of the local SharePoint list table in the SpList model and exposes it as an
 * IDocsDBItem, so the doc store can browse a list like any other item. loadFromCursor reads a row
 * whose columns follow PROJECTION, copies the local keys and the server fields, and builds a
 * content Uri from the row id. Many overridden getters return fixed neutral values such as 0, null
 * or "", since a list has no file data. Name and display name come from the title, and times are
 * parsed from the created and modified strings. The gateway access code and root parent id are not
 * in the cursor, so callers must set them separately.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.SPECIAL_ITEM_TYPE;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;

public class SpListDao extends SpList implements IDocsDBItem{

    /**
     * Row primary key from column 0 (_id). It becomes the last segment of contentUri and, as a
     * string, the item id.
     */
    private long localId;
    /**
     * Local row id of the owning site, from column 1. It is reported as the parent id, together
     * with parent type SITE.
     */
    private long parentSiteLocalId;
    private long localCreatedAt;
    private Uri contentUri;
    
    /**
     * Not read from the cursor, so it stays null until setGatewayAccessCode is called. getSource
     * picks the source from this value.
     */
    private String gatewayAccessCode;
    /**
     * Only set through setRootParentId, and null until then.
     */
    private String rootParentId;
       
    /**
     * The order here must match the fixed indexes in loadFromCursor. Inserting or moving a column
     * shifts every later index and silently loads fields into the wrong setters. Index 3
     * (timestamp_updated_at) is queried but never read.
     */
    public static final String [] PROJECTION = new String [] {                                                
            "_id",//0
            "parent_site_id",//1
            "timestamp_created_at",//2
            "timestamp_updated_at",//3
            "doc_template_url",//4
            "default_view_url",//5
            "mobile_default_view_url",//6
            "server_id",//7
            "title",//8
            "description",//9
            "image_url",//10
            "name",//11
            "base_type",//12
            "feature_id",//13
            "server_template",//14
            "created",//15
            "modified",//16
            "last_deleted",//17
            "version",//18
            "direction",//19
            "thumbnail_size",//20
            "web_image_width",//21
            "web_image_height",//22
            "flags",//23
            "item_count",//24
            "anonymous_perm_mask",//25
            "root_folder",//26
            "read_security",//27
            "write_security",//28
            "author",//29
            "event_sink_assembly",//30
            "event_sink_class",//31
            "event_sink_data",//32
            "email_alias",//33
            "web_full_url",//34
            "web_id",//35
            "send_to_location",//36
            "scope_id",//37
            "major_version_limit",//38
            "major_with_minor_versions_limit",//39
            "work_flow_id",//40
            "has_unique_scopes",//41
            "no_throttle_list_operations",//42
            "has_related_lists",//43
            "allow_deletion",//44
            "allow_multi_responses",//45
            "enable_attachments",//46
            "enable_moderation",//47
            "enable_versioning",//48
            "has_external_data_source",//49
            "hidden",//50
            "multiple_data_list",//51
            "ordered",//52
            "show_user",//53
            "enable_people_selector",//54
            "enable_resource_selector",//55
            "enable_minor_version",//56
            "require_checkout",//57
            "throttle_list_operations",//58
            "exclude_from_offline_client",//59
            "enable_folder_creation",//60
            "irm_enabled",//61
            "is_application_list",//62
            "preserve_empty_values",//63
            "strict_type_coercion",//64
            "enforce_data_validation",//65
            "max_items_per_throttled_operation",//66
            "last_request_time",//67
            "recently_accessed_at"//68
    };
    
    /**
     * Loaded from column 67.
     */
    private long lastRequestTime;
    
    /**
     * Loaded from column 68 and returned as the last viewed time.
     */
    private long recentlyAccessedAt;
     
    /**
     * Reads the cursor's current row, so the caller must position it first and query with
     * PROJECTION. Every server field, flags and counts included, is passed as a string to the
     * SpList setters. Column 3 is skipped.
     */
    public static final SpListDao loadFromCursor(Cursor c) {
        SpListDao splist = new SpListDao();
        splist.localId = c.getLong(0);
        splist.parentSiteLocalId = c.getLong(1);
        splist.localCreatedAt = c.getLong(2);
        splist.setDocTemplateUrl(c.getString(4));
        splist.setDefaultViewUrl(c.getString(5));
        splist.setMobileDefaultViewUrl(c.getString(6));
        // The server_id column goes into SpList's id, while getServerId in this class still
        // returns null.
        splist.setId(c.getString(7));
        splist.setTitle(c.getString(8));
        splist.setDescription(c.getString(9));
        splist.setImageUrl(c.getString(10));
        splist.setName(c.getString(11));
        splist.setBaseType(c.getString(12));
        splist.setFeatureId(c.getString(13));
        splist.setServerTemplate(c.getString(14));
        splist.setCreated(c.getString(15));
        splist.setModified(c.getString(16));
        splist.setLastDeleted(c.getString(17));
        splist.setVersion(c.getString(18));
        splist.setDirection(c.getString(19));
        splist.setThumbnailSize(c.getString(20));
        splist.setWebImageWidth(c.getString(21));
        splist.setWebImageHeight(c.getString(22));
        splist.setFlags(c.getString(23));
        splist.setItemCount(c.getString(24));
        splist.setAnonymousPermMask(c.getString(25));
        splist.setRootFolder(c.getString(26));
        splist.setReadSecurity(c.getString(27));
        splist.setWriteSecurity(c.getString(28));
        splist.setAuthor(c.getString(29));
        splist.setEventSinkAssembly(c.getString(30));
        splist.setEventSinkClass(c.getString(31));
        splist.setEventSinkData(c.getString(32));
        splist.setEmailAlias(c.getString(33));
        splist.setWebFullUrl(c.getString(34));
        splist.setWebId(c.getString(35));
        splist.setSendToLocation(c.getString(36));
        splist.setScopeId(c.getString(37));
        splist.setMajorVersionLimit(c.getString(38));
        splist.setMajorWithMinorVersionsLimit(c.getString(39));
        splist.setWorkFlowId(c.getString(40));
        splist.setHasUniqueScopes(c.getString(41));
        splist.setNoThrottleListOperations(c.getString(42));
        splist.setHasRelatedLists(c.getString(43));
        splist.setAllowDeletion(c.getString(44));
        splist.setAllowMultiResponses(c.getString(45));
        splist.setEnableAttachments(c.getString(46));
        splist.setEnableModeration(c.getString(47));
        splist.setEnableVersioning(c.getString(48));
        splist.setHasExternalDataSource(c.getString(49));
        splist.setHidden(c.getString(50));
        splist.setMultipleDataList(c.getString(51));
        splist.setOrdered(c.getString(52));
        splist.setShowUser(c.getString(53));
        splist.setEnablePeopleSelector(c.getString(54));
        splist.setEnableResourceSelector(c.getString(55));
        splist.setEnableMinorVersion(c.getString(56));
        splist.setRequireCheckout(c.getString(57));
        splist.setThrottleListOperations(c.getString(58));
        splist.setExcludeFromOfflineClient(c.getString(59));
        splist.setEnableFolderCreation(c.getString(60));
        splist.setIrmEnabled(c.getString(61));
        splist.setIsApplicationList(c.getString(62));
        splist.setPreserveEmptyValues(c.getString(63));
        splist.setStrictTypeCoercion(c.getString(64));
        splist.setEnforceDataValidation(c.getString(65));
        splist.setMaxItemsPerThrottledOperation(c.getString(66));       
        // Only these two columns, together with the local keys at 0–2, are read as longs.
        splist.setLastRequestTime(c.getLong(67));
        splist.setRecentlyAccessedAt(c.getLong(68));
        
        // The Uri is built again for each row. For example, localId 42 gives ".../splists/42",
        // because withAppendedId adds the id as the last path segment.
        Uri siteTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splists");
        splist.contentUri = ContentUris.withAppendedId(siteTableUri, splist.localId);
        return splist;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getParentSiteLocalId() {
        return parentSiteLocalId;
    }

    public void setParentSiteLocalId(long parentSiteLocalId) {
        this.parentSiteLocalId = parentSiteLocalId;
    }

    public long getLocalCreatedAt() {
        return localCreatedAt;
    }

    public void setLocalCreatedAt(long localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    /**
     * Always 0, because the updated-at column is not loaded into any field.
     */
    public long getLocalUpdatedAt() {
        return 0;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * Returns the title, not the value loaded from the name column (index 11).
     */
    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public String getMimeType() {
        return null;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getSizeInBytes() {
        return 0;
    }

    /**
     * Passes the server's created string and two date patterns, one compact and one dashed, to
     * convertTimeToLong, which performs the parsing.
     */
    @Override
    public long getCreateTime() {
        return DocStoreCommonUtils.convertTimeToLong(getCreated(), "yyyyMMdd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public long getModifiedTime() {
        return DocStoreCommonUtils.convertTimeToLong(getModified(), "yyyyMMdd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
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

    @Override
    public String getFilePath() {
        return null;
    }

    /**
     * The source depends only on gatewayAccessCode. null, "" or "0" give SHARE_POINT, and any
     * other value, e.g. "7", gives INTERNAL_SHARE_POINT.
     */
    @Override
    public DocsConstants.Source getSource() {
        DocsConstants.Source type;
        if(TextUtils.isEmpty(gatewayAccessCode)) {
            type = DocsConstants.Source.SHARE_POINT;
        } else if(DocStoreCommonUtils.compareStrings(gatewayAccessCode, "0")) {
            type = DocsConstants.Source.SHARE_POINT;
        } else {
            type = DocsConstants.Source.INTERNAL_SHARE_POINT;
        }
        return type;
    }

    /**
     * This is the local row id, not the server id. For example, localId 42 gives "42".
     */
    @Override
    public String getItemId() {
        return Long.toString(getLocalId());
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public DOCUMENT_TYPE getType() {
        return DOCUMENT_TYPE.LIST;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    /**
     * The parent site's local row id as a decimal string, matching how getItemId encodes ids.
     */
    @Override
    public String getParentId() {
        return Long.toString(getParentSiteLocalId());
    }

    @Override
    public String getRootParentId() {
        return rootParentId;
    }

    @Override
    public long getRestrictionsMask() {
        return 0;
    }

    /**
     * Same value as getModifiedTime, parsed from the server's modified string.
     */
    @Override
    public long getUnifiedModifiedTime() {
        return getModifiedTime();
    }

    /**
     * Backed by recently_accessed_at, which loadFromCursor reads from column 68.
     */
    @Override
    public long getLastViewedTime() {
        return this.recentlyAccessedAt;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public DOCUMENT_TYPE getParentType() {
        return DOCUMENT_TYPE.SITE;
    }

    @Override
    public String getTempParentId() {
        return "";
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    @Override
    public String getDisplayName() {
        return getTitle();
    }

    @Override
    public String getServerId() {
        return null;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    public void setRecentlyAccessedAt(long recentlyAccessedAt) {
        this.recentlyAccessedAt = recentlyAccessedAt;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    /**
     * null unless the instance came from loadFromCursor.
     */
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public SPECIAL_ITEM_TYPE getSpecialItemType() {
        return SPECIAL_ITEM_TYPE.NONE;
    }
    
    /**
     * Must be called before getSource to get INTERNAL_SHARE_POINT. Without it the source is always
     * SHARE_POINT.
     */
    public void setGatewayAccessCode(final String gatewayAccessCode) {
        this.gatewayAccessCode = gatewayAccessCode;
    }
    
    public String getGatewayAccessCode() {
        return this.gatewayAccessCode;
    }

}
