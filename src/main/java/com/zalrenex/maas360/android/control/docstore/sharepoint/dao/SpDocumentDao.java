/*
 * Turns one row of the list-item documents table into a DocsDBItem. loadFromCursor reads the row
 * by column position and stores seven values through their setters; every other getter ignores the
 * row. The same column array is exposed as PROJECTION, and
 * SharepointCpUtils.columnMapForListItemAndDoc prefixes it with spdocuments when the documents and
 * list items tables are joined.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.dao;

import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

import unnamed.DocsDBItem;
import unnamed.DocsProviderContracts;
import unnamed.ItemType;
import unnamed.SpecialItemType;

/**
 * A document attached to a SharePoint list item. Only the fields loaded from the cursor carry
 * data. Most DocsDBItem getters return fixed values: source is always SHARE_POINT, type FILE and
 * parent type DIR.
 */
public class SpDocumentDao implements DocsDBItem {

    /**
     * Alias of the contract's column array for the documents table. loadFromCursor does not
     * consult it and relies only on column positions.
     */
    public static final String[] PROJECTION = DocsProviderContracts.ListItemDocColumns.PROJECTION;
    private String fileUrl;
    private boolean isUpdateFromServerRequired;
    private long localCreatedAt;
    /**
     * Row id from column 0; getLocalId returns it unchanged, unlike SpDirectoryDao, which parses a
     * string id.
     */
    private long localId;
    private String mimeType;
    private long parentListItemId;
    private long recentlyAccessedAt;

    /**
     * Reads by index, not by name. The cursor's first seven columns must be, in order, local id,
     * parent list item id, mime type, file url, recently accessed time, update flag and local
     * created time. A cursor with another column order may fill the wrong fields silently.
     */
    public static final SpDocumentDao loadFromCursor(Cursor cursor) {
        SpDocumentDao listItemDocDao = new SpDocumentDao();
        listItemDocDao.setLocalId(cursor
                .getLong(0));

        listItemDocDao.setParentListItemId(cursor
                .getLong(1));

        listItemDocDao.setMimeType(cursor
                .getString(2));

        listItemDocDao.setFileUrl(cursor
                .getString(3));

        listItemDocDao.setRecentlyAccessedAt(cursor
                .getLong(4));

        // Only a flag of exactly 1 marks the document for a server update. Because the field is
        // reset to false first, 0, 2 or any other value leaves it false.
        int updateFlag = cursor.getInt(5);
        listItemDocDao.setUpdateFromServerRequired(false);
        if (updateFlag == 1) {
            listItemDocDao.setUpdateFromServerRequired(true);
        }

        listItemDocDao.setLocalCreatedAt(cursor
                .getLong(6));
        return listItemDocDao;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    /**
     * Always null: no content URI is derived for a document row, unlike SpDirectoryDao.
     */
    public Uri getContentUri() {
        return null;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getCreatedBy() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public long getDownloadManagerId() {
        // Download and upload manager ids are 0 here, while SpDirectoryDao returns -1 for these
        // getters.
        return 0;
    }

    /**
     * File path and getUrl both return fileUrl, so both report the same value loaded from column
     * 3.
     */
    @Override
    public String getFilePath() {
        return getFileUrl();
    }

    /**
     * @return the fileUrl
     */
    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String getItemId() {
        return null;
    }

    @Override
    public String getItemVersion() {
        return null;
    }

    @Override
    public long getLastViewedTime() {
        return 0;
    }

    @Override
    public int getLocalBitMask() {
        return 0;
    }

    /**
     * @return the localCreatedAt
     */
    public long getLocalCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    /**
     * Always 0; this class stores no local update time, only localCreatedAt.
     */
    public long getLocalUpdatedAt() {
        return 0;
    }

    @Override
    public long getModifiedTime() {
        return 0;
    }

    /**
     * @return the mimeType
     */
    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * @return the parentListItemId
     */
    public long getParentListItemId() {
        return parentListItemId;
    }

    @Override
    public ItemType getParentType() {
        return ItemType.DIR;
    }

    @Override
    public String getParentId() {
        // Parent id and root parent id are null; the parent link is only available as
        // parentListItemId, the numeric id from column 1.
        return null;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public long getRestrictionsMask() {
        // Restrictions and both bitmasks are 0, so no setting bits apply to a document.
        return 0;
    }

    /**
     * @return the recentlyAccessedAt
     */
    public long getRecentlyAccessedAt() {
        return recentlyAccessedAt;
    }

    @Override
    public String getRootParentId() {
        return null;
    }

    @Override
    public int getSecondaryBitmask() {
        return 0;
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
    public DocsConstants.DocsSource getSource() {
        return DocsConstants.DocsSource.SHARE_POINT;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return SpecialItemType.NONE;
    }

    @Override
    public long getSyncManagerId() {
        return 0;
    }

    @Override
    public String getTempParentId() {
        // Returns an empty string for the temp parent id, not null like the other absent string
        // values in this class.
        return "";
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public long getUnifiedModifiedTime() {
        return 0;
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    @Override
    public long getUploadManagerId() {
        return 0;
    }

    @Override
    public boolean isFavourite() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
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
    public boolean isProtected() {
        return false;
    }

    /**
     * @return the isUpdateFromServerRequired
     */
    public boolean isUpdateFromServerRequired() {
        // True only when the update flag column read in loadFromCursor was 1, or after
        // setUpdateFromServerRequired(true).
        return isUpdateFromServerRequired;
    }

    /**
     * @param fileUrl
     *            the fileUrl to set
     */
    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * @param localCreatedAt
     *            the localCreatedAt to set
     */
    public void setLocalCreatedAt(final long localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    /**
     * @param localId
     *            the localId to set
     */
    public void setLocalId(final long localId) {
        this.localId = localId;
    }

    /**
     * @param mimeType
     *            the mimeType to set
     */
    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * @param parentListItemId
     *            the parentListItemId to set
     */
    public void setParentListItemId(final long parentListItemId) {
        this.parentListItemId = parentListItemId;
    }

    /**
     * @param recentlyAccessedAt
     *            the recentlyAccessedAt to set
     */
    public void setRecentlyAccessedAt(final long recentlyAccessedAt) {
        this.recentlyAccessedAt = recentlyAccessedAt;
    }

    /**
     * @param isUpdateFromServerRequired
     *            the isUpdateFromServerRequired to set
     */
    public void setUpdateFromServerRequired(final boolean isUpdateFromServerRequired) {
        this.isUpdateFromServerRequired = isUpdateFromServerRequired;
    }
}
