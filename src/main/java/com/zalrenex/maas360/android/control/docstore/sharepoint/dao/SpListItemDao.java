/*
 * Represents one SharePoint list item, a file or a folder, as stored in a local content-provider
 * table, and adapts it to the DocsDBItem interface used by the docs store. loadFromCursor builds
 * instances. It copies each ows_ column into the inherited SpListItem fields and reads the local
 * bookkeeping columns. It also looks up a downloaded file path through DownloadManager and copies
 * access settings from the owning site. The DocsDBItem getters derive their results from those
 * values: parent id and type from the two parent columns, dates and sizes parsed from SharePoint
 * strings, and restrictions from the site's share setting. Many interface methods return fixed
 * values such as 0, false or null.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DocsDBItem;
import unnamed.DocsProviderContracts;
import unnamed.DocsUtils;
import unnamed.DownloadManager;
import unnamed.DownloadRecord;
import unnamed.FileExtensions;
import unnamed.FileNameUtils;
import unnamed.ItemType;
import unnamed.SpecialItemType;

public class SpListItemDao extends SpListItem implements DocsDBItem {

    /**
     * Separates the numeric lookup id from the display text in a person field and is used by
     * getCreatedBy; for "12;#Site Owner" the text part is "Site Owner".
     */
    private static final String CREATED_BY_SPLIT_STRING = ";#";
    private long localId;
    private long localCreatedAt;
    /**
     * Raw text of the is_folder column as read by loadFromCursor.
     */
    private String isFolderString;
    private boolean isFavorite;
    private boolean isSearchedResult;
    /**
     * Row id of the owning list; it is used as the parent when parentListItemId is not positive.
     */
    private long parentListId;
    /**
     * Row id of the owning folder item; a positive value makes that folder the parent and the
     * parent type DIR.
     */
    private long parentListItemId;
    private int downloadStatus;
    private long downloadMgrId;
    /**
     * Set only through setMaasGatewayGUID, since loadFromCursor does not read it; when it is
     * non-empty, getSource reports the gateway-backed SharePoint source.
     */
    private String maasGatewayGUID;
    /**
     * Lazy cache filled once by getMetaInfoMap, so later changes to the ows_MetaInfo value are not
     * reflected in it.
     */
    private Map<String, String> metaInfoMap;
    private String regionalGatewayEnabled;
    private String rootParentId;
    private String relPathFromSite;
    private String gatewayAccessCode;
    /**
     * Copied from the site's restrict-share setting; getRestrictionsMask maps "yes" and
     * "WORK_PLACE_SETTINGS" to flags.
     */
    private String accessLevel;
    /**
     * Local path of the downloaded copy, set only when the download manager still has a record for
     * downloadMgrId.
     */
    private String filePath;
    private long lastRequestTime;
    private long recentlyAccessedAt;
    private long reportingActionTime;

    /**
     * Row URI built from localId in loadFromCursor; it stays null for instances made with the
     * implicit constructor.
     */
    private Uri contentUri;

    public static final String[] PROJECTION = DocsProviderContracts.SpListItemColumns.PROJECTION;

    /**
     * Builds an item from the current cursor row without moving the cursor, looking up every
     * column by name, so the cursor is expected to carry all the columns named here, such as those
     * in PROJECTION. spSiteDao may be null; then access level, root parent id and gateway code
     * stay null, and getRestrictionsMask returns 0.
     */
    public static final SpListItemDao loadFromCursor(Cursor c, SpSiteDao spSiteDao) {
        SpListItemDao spListItemDao = new SpListItemDao();
        spListItemDao.localId = c.getLong(c.getColumnIndex("_id"));
        spListItemDao.localCreatedAt = c.getLong(c.getColumnIndex("timestamp_created_at"));
        spListItemDao.parentListId = c.getLong(c.getColumnIndex("parent_list_id"));
        spListItemDao.parentListItemId = c.getLong(c.getColumnIndex("parent_list_item_id"));
        spListItemDao.isFolderString = c.getString(c.getColumnIndex("is_folder"));
        spListItemDao.relPathFromSite = c.getString(c.getColumnIndex("relative_folder_path_from_site"));
        spListItemDao.setOws_ID(c.getString(c.getColumnIndex("ows_id")));
        spListItemDao.setOws_LinkFilename(c.getString(c.getColumnIndex("ows_linkfilename")));
        spListItemDao.setOws_FileRef(c.getString(c.getColumnIndex("ows_fileref")));
        spListItemDao.setOws_FSObjType(c.getString(c.getColumnIndex("ows_fsobjtype")));
        spListItemDao.setOws_Modified(c.getString(c.getColumnIndex("ows_modified")));
        spListItemDao.setOws_Editor(c.getString(c.getColumnIndex("ows_editor")));
        spListItemDao.setOws_UniqueId(c.getString(c.getColumnIndex("ows_uniqueid")));
        spListItemDao.setOws_PermMask(c.getString(c.getColumnIndex("ows_permmask")));
        spListItemDao.setOws_owshiddenversion(c.getString(c.getColumnIndex("ows_owshiddenversion")));
        spListItemDao.setOws_EncodedAbsUrl(c.getString(c.getColumnIndex("ows_encodedabsurl")));
        spListItemDao.setOws_Created(c.getString(c.getColumnIndex("ows_created")));
        spListItemDao.setOws_FileDirRef(c.getString(c.getColumnIndex("ows_filedirref")));
        spListItemDao.setOws_MetaInfo(c.getString(c.getColumnIndex("ows_metainfo")));
        spListItemDao.setOws_ContentTypeId(c.getString(c.getColumnIndex("ows_contenttypeid")));
        spListItemDao.setOws_Author(c.getString(c.getColumnIndex("ows_author")));
        spListItemDao.setOws__ModerationStatus(c.getString(c.getColumnIndex("ows_moderationstatus")));
        spListItemDao.setOws__Level(c.getString(c.getColumnIndex("ows_level")));
        spListItemDao.setOws_Created_x0020_Date(c.getString(c.getColumnIndex("ows_created_x0020_date")));
        spListItemDao.setOws_ProgId(c.getString(c.getColumnIndex("ows_progid")));
        spListItemDao.setOws_FileLeafRef(c.getString(c.getColumnIndex("ows_fileleafref")));
        spListItemDao.setOws_Last_x0020_Modified(c.getString(c.getColumnIndex("ows_last_x0020_modified")));
        spListItemDao.setOws_FileSizeDisplay(c.getString(c.getColumnIndex("ows_filesizedisplay")));
        spListItemDao.setOws_Attachments(c.getString(c.getColumnIndex("ows_attachments")));
        spListItemDao.setOws_Categories(c.getString(c.getColumnIndex("ows_categories")));
        spListItemDao.setOws_Description(c.getString(c.getColumnIndex("ows_description")));
        // Only the exact value 1 counts as a favourite; 0 or 2 give false.
        int favoriteVal = c.getInt(c.getColumnIndex("favorite"));
        spListItemDao.isFavorite = false;
        if (favoriteVal == 1) {
            spListItemDao.isFavorite = true;
        }

        // Uses the same rule as favorite: only 1 marks a search result.
        int isSearchedResultVal = c.getInt(c.getColumnIndex("is_searched_result"));
        spListItemDao.isSearchedResult = false;
        if ( isSearchedResultVal == 1) {
            spListItemDao.isSearchedResult = true;
        }

        spListItemDao.setDownloadStatus(c.getInt(c.getColumnIndex("download_status")));
        // A non-positive id means no download is tracked, so the download manager is not queried
        // and filePath stays null.
        long downloadMgrId = c.getLong(c.getColumnIndex("download_mgr_id"));
        spListItemDao.setDownloadMgrId(downloadMgrId);
        if (downloadMgrId > 0) {
            DownloadRecord downloadRecord = DownloadManager.getInstance().getDownload(downloadMgrId);
            // The manager may have no record for the id; filePath then stays null.
            if (downloadRecord != null) {
                spListItemDao.setFilePath(downloadRecord.getFilePath());
            }
        }
        spListItemDao.setLastRequestTime(c.getLong(c.getColumnIndex("last_request_time")));
        spListItemDao.setRecentlyAccessedAt(c.getLong(c.getColumnIndex("recently_accessed_at")));
        spListItemDao.setReportingActionTime(c.getLong(c.getColumnIndex("reporting_action_time")));

        if (spSiteDao != null) {
            spListItemDao.setAccessLevel(spSiteDao.getRestrictShare());
            // The root parent is the site's local row id as text, so site row 5 gives "5".
            spListItemDao.setRootParentId(Long.toString(spSiteDao.getLocalId()));
            spListItemDao.setGatewayAccessCode(spSiteDao.getGatewayAccessCode());
        }
        // Appends localId to the item table URI, so row 42 gives a URI ending in
        // "splist_items/42".
        spListItemDao.contentUri = ContentUris.withAppendedId(
                Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items"),
                spListItemDao.localId);
        return spListItemDao;
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public String getItemId() {
        // The item id is the local row id, not the SharePoint ows_ID.
        return Long.toString(this.getLocalId());
    }

    @Override
    public ItemType getType() {
        return isFolder() ? ItemType.DIR : ItemType.FILE;
    }

    public String getIsFolderString() {
        return isFolderString;
    }

    @Override
    public String getParentId() {
        // The folder parent wins when set: parentListItemId 7 gives "7", while parentListItemId 0
        // with parentListId 12 gives "12". getParentType uses the same test, so parent id and
        // parent type agree.
        long parentId = (parentListItemId <= 0) ? parentListId : parentListItemId;
        return Long.toString(parentId);
    }

    @Override
    public String getTempParentId() {
        return "";
    }

    @Override
    public ItemType getParentType() {
        return parentListItemId > 0 ? ItemType.DIR : ItemType.LIST;
    }

    @Override
    public String getRootParentId() {
        return rootParentId;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        // A freshly loaded item reports SHARE_POINT, because the GUID is not loaded from the
        // cursor, until setMaasGatewayGUID stores a non-empty value.
        if (!TextUtils.isEmpty(this.maasGatewayGUID)) {
            return DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT;
        } else {
            return DocsConstants.DocsSource.SHARE_POINT;
        }
    }

    /**
     * Fixed at false for the DocsDBItem view. The stored favorite column is exposed only through
     * isFavorite().
     */
    @Override
    public boolean isFavourite() {
        return false;
    }

    @Override
    public long getRestrictionsMask() {
        // Matching is exact and case-sensitive, so "Yes", null or any other value gives 0, meaning
        // no restriction flags.
        if("yes".equals(accessLevel)) {
            return Share.FLAG_RESTRICT_EXPORT;
        }else if("WORK_PLACE_SETTINGS".equals(accessLevel)) {
            return Share.FLAG_ENFORCE_WORKPLACE_SETTING;
        }
        return 0;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    public long getLocalCreatedAt() {
        return localCreatedAt;
    }

    public long getLocalUpdatedAt() {
        return 0;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    public String getMaasGatewayGUID() {
        return maasGatewayGUID;
    }

    /**
     * Parses the "key:XX|value" entries of the item's meta info into a map, skipping empty values.
     */
    public Map<String, String> getMetaInfoMap() {
        // The map is built on the first call only; an empty result is also cached, so the text is
        // not parsed again.
        if (metaInfoMap == null) {
            metaInfoMap = new HashMap<String, String>();
            // Each match is a key, a colon, a two-character code and a pipe; the text up to the
            // next match is that key's value.
            Pattern pattern = Pattern.compile("(\\w*):\\w{2}\\|");
            String metaInfoStr = getOws_MetaInfo();
            Matcher matcher = pattern.matcher(metaInfoStr);
            boolean found = matcher.find();
            while (found) {
                String key = matcher.group(1).trim();
                int start = matcher.end();
                // find() advances the matcher, so matcher.start() below refers to the next key,
                // not the current one.
                boolean foundNext = matcher.find();
                // The value runs to one character before the next key, which drops the separator.
                // For "Title:SW|Q1 plan Subject:SW|Budget" this gives Title -> "Q1 plan" and
                // Subject -> "Budget", the last value running to the end of the string.
                String value = metaInfoStr.substring(start, foundNext ? matcher.start() - 1 : metaInfoStr.length());
                // A final key with no text after its pipe gives an empty value and is not stored.
                if (value.length() > 0) {
                    metaInfoMap.put(key, value);
                }
                found = foundNext;
            }
        }
        return metaInfoMap;
    }

    public String getGatewayAccessCode() {
        return gatewayAccessCode;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
    }

    public String getRegionalGatewayEnabled() {
        return regionalGatewayEnabled;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public long getCreateTime() {
        // Passes both the compact and the dashed date pattern to DocsUtils, together with the raw
        // SharePoint creation text.
        return DocsUtils.parseDateWithFallback(getOws_Created(), "yyyyMMdd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public String getCreatedBy() {
        String createdBy = getOws_Author();
        if (!TextUtils.isEmpty(createdBy)) {
            // split takes a regex, but ";#" has no special characters, so it splits literally.
            // Only the piece after the first separator is returned: "12;#Site Owner" gives "Site
            // Owner", and "12;#Owner;#x" gives "Owner".
            String splitArray[] = createdBy.split(CREATED_BY_SPLIT_STRING);
            if (splitArray != null && splitArray.length > 1) {
                return splitArray[1];
            }
        }
        // Null or empty authors, and values without the separator, are returned unchanged.
        return createdBy;
    }

    @Override
    public long getModifiedTime() {
        return DocsUtils.parseDateWithFallback(getOws_Modified(), "yyyyMMdd HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public long getUnifiedModifiedTime() {
        return getModifiedTime();
    }

    public String getPropertyAuthor() {
        // Splits on a single "#", so "12;#Site Owner" gives "Site Owner"; any other piece count,
        // such as no "#" or two of them, returns the raw author text.
        String[] temp = getOws_Author().split("#");
        if (temp.length == 2) return temp[1];
        else return getOws_Author();
    }

    public String getPropertyEditedBy() {
        // Uses the same "#" rule as getPropertyAuthor, applied to the editor field.
        String[] temp = getOws_Editor().split("#");
        if (temp.length == 2) return temp[1];
        else return getOws_Editor();
    }

    @Override
    public String getDisplayName() {
        String name = getOws_LinkFilename();
        // Folder names are shown as stored; only file names go through FileNameUtils.
        if (!isFolder()) name = FileNameUtils.getDisplayFileName(name);

        return name;
    }

    @Override
    public String getName() {
        return getOws_LinkFilename();
    }

    @Override
    public String getMimeType() {
        // The type comes from the extension of the stored link file name, not from the item's
        // ProgId or content type.
        String extension = DocsUtils.getFileExtension(getName());
        return FileExtensions.getMimeType(extension);
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public long getSizeInBytes() {
        long sizeInBytes = 0;
        String sizeInBytesString = getOws_FileSizeDisplay();
        // Folders and empty size text give 0. Otherwise the text must be a plain decimal byte
        // count such as "20480", or parseLong throws NumberFormatException.
        if (!isFolder() && !TextUtils.isEmpty(sizeInBytesString)) {
            sizeInBytes = Long.parseLong(sizeInBytesString);
        }
        return sizeInBytes;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isSearchedResult() {
        return isSearchedResult;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public long getLastViewedTime() {
        // The last-viewed time is the recently_accessed_at column value loaded by loadFromCursor.
        return recentlyAccessedAt;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadMgrId;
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
    public List<String> getTagList() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    public long getDownloadMgrId() {
        return downloadMgrId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    @Override
    public String getServerId() {
        return null;
    }

    public long getParentListId() {
        return parentListId;
    }

    public long getParentListItemId() {
        return parentListItemId;
    }

    public String getRelPathFromSite() {
        return relPathFromSite;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    public long getReportingActionTime() {
        return reportingActionTime;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setDownloadMgrId(long downloadMgrId) {
        this.downloadMgrId = downloadMgrId;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGatewayAccessCode(String gatewayAccessCode) {
        this.gatewayAccessCode = gatewayAccessCode;
    }

    public void setIsFolderString(String isFolderString) {
        this.isFolderString = isFolderString;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setLocalCreatedAt(long localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setMaasGatewayGUID(String maasGatewayGUID) {
        this.maasGatewayGUID = maasGatewayGUID;
    }

    public void setParentListId(long parentListId) {
        this.parentListId = parentListId;
    }

    public void setParentListItemId(long parentListItemId) {
        this.parentListItemId = parentListItemId;
    }

    public void setRecentlyAccessedAt(long recentlyAccessedAt) {
        this.recentlyAccessedAt = recentlyAccessedAt;
    }

    public void setRegionalGatewayEnabled(String regionalGatewayEnabled) {
        this.regionalGatewayEnabled = regionalGatewayEnabled;
    }

    public void setRelPathFromSite(String relPathFromSite) {
        this.relPathFromSite = relPathFromSite;
    }

    public void setReportingActionTime(long reportingActionTime) {
        this.reportingActionTime = reportingActionTime;
    }

    public void setRootParentId(String rootParentId) {
        this.rootParentId = rootParentId;
    }

    public void setSearchedResult(boolean searchedResult) {
        isSearchedResult = searchedResult;
    }
}
