/*
 * Holds one remote document as a local database row: it is built either from a CMIS Document or
 * from a cursor row, and written back with toContentValues. The CMIS constructor turns each
 * missing allowable action into a restriction flag in secondaryBitmask. Several inherited fields
 * are stored under column names unlike their own. parentPath goes to _shareId, sortKey to
 * _createdTime, serverModifiedTime to recentlyAccessedAt and flags to _settingsBitMask, and the
 * getters rely on those same pairings. copyFrom moves the local-only state of an existing row onto
 * a freshly built entry.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;
import java.util.Set;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.commons.enums.Action;

public class DocsFileEntry extends DocsItemRecord implements DocsDBItem {
    public Uri contentUri;
    public String localFilePath;
    public String itemVersion = "";
    public long sizeInBytes = 0;
    public String mimeType = "";
    /** The parent folder id (the parentFolderId column). */
    public String parentFolderId = "";
    public String owner;
    /**
     * -1 means no download has been queued; the CMIS constructor sets it again explicitly.
     */
    public long downloadManagerId = -1;
    public long uploadManagerId = -1;
    /**
     * Mapped to the _locallyCreated column; when true, getSpecialItemType reports IS_LOCAL.
     */
    public boolean locallyCreated;
    public boolean protectedFile;
    public boolean favourite;
    public int localBitMask;
    public int viewedVersion;
    public int downloadedVersion;
    public String docType = "";

    /**
     * Builds an entry from a remote file entry.
     */
    public DocsFileEntry(Document fileEntry, String rootParentId, String parentId, DocsConstants.DocsSource source) {
        this.serverId = fileEntry.getId();
        this.name = fileEntry.getName();
        this.docType = DocsUtils.getFileExtension(this.name);
        this.displayName = FileNameUtils.toDisplayName(name);
        this.createdBy = fileEntry.getCreatedBy();
        this.owner = fileEntry.getCreatedBy();
        this.parentPath = rootParentId;
        this.parentFolderId = parentId;
        // The creation date is kept in sortKey, and getCreateTime returns it.
        this.sortKey = fileEntry.getCreationDate().getTimeInMillis();
        this.remoteModifiedTime = fileEntry.getLastModificationDate().getTimeInMillis();
        this.itemVersion = fileEntry.getVersionLabel();
        this.localModifiedTime = 0;
        this.sizeInBytes = fileEntry.getContentStreamLength();
        this.mimeType = fileEntry.getContentStreamMimeType();
        this.downloadManagerId = -1;
        this.uploadManagerId = -1;
        this.flags = 0;
        this.secondaryBitmask = 0;
        // The ordinal is stored, and getSource maps it back through DocsSource.values(), so
        // reordering that enum changes the source read back from existing rows.
        this.specialTypeOrdinal = source.ordinal();

        // Each action the server does not allow sets one restriction bit: move 4, delete 1, update
        // properties 2, read content 16, write content 256. For example, a document that allows
        // everything except delete gets only flag 1.
        if (fileEntry.getAllowableActions() != null) {
            Set<Action> allowableActions = fileEntry.getAllowableActions().getAllowableActions();
            if (!allowableActions.contains(Action.CAN_MOVE_OBJECT)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 4);
            }
            if (!allowableActions.contains(Action.CAN_DELETE_OBJECT)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1);
            }
            if (!allowableActions.contains(Action.CAN_UPDATE_PROPERTIES)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 2);
            }
            if (!allowableActions.contains(Action.CAN_GET_CONTENT_STREAM)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 16);
            }
            if (!allowableActions.contains(Action.CAN_SET_CONTENT_STREAM)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 256);
            }

        } else {
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 4);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 2);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 16);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 256);
        }
    }

    /**
     * Default constructor for this class
     */
    public DocsFileEntry() {

    }

    /**
     * Reads a DocsFileEntry from the current cursor row.
     */
    public static DocsFileEntry fromCursor(Cursor cursor) {
        // Columns are looked up by name on every call. The cursor must hold all of these columns
        // and a numeric _id, because _id is parsed into the content URI.
        DocsFileEntry entry = new DocsFileEntry();
        entry.itemId = cursor.getString(cursor.getColumnIndex("_id"));
        entry.serverId = cursor.getString(cursor.getColumnIndex("_docId"));
        entry.name = cursor.getString(cursor.getColumnIndex("_fileName"));
        entry.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        entry.createdBy = cursor.getString(cursor.getColumnIndex("createdBy"));
        entry.sortKey = cursor.getLong(cursor.getColumnIndex("_createdTime"));
        entry.remoteModifiedTime = cursor.getLong(cursor.getColumnIndex("_modifiedTime"));
        // The inherited size field is stored in the _localCreatedAt column, and toContentValues
        // writes it back to the same column.
        entry.size = cursor.getLong(cursor.getColumnIndex("_localCreatedAt"));
        entry.localModifiedTime = cursor.getLong(cursor.getColumnIndex("localUpdatedAt"));
        // This value comes from recentlyAccessedAt and is what getLastViewedTime returns.
        entry.serverModifiedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
        entry.parentFolderId = cursor.getString(cursor.getColumnIndex("parentFolderId"));
        entry.sizeInBytes = cursor.getLong(cursor.getColumnIndex("size"));
        entry.itemVersion = cursor.getString(cursor.getColumnIndex("version"));
        entry.docType = cursor.getString(cursor.getColumnIndex("_docType"));
        entry.tempParentId = cursor.getString(cursor.getColumnIndex("tempParentId"));
        entry.name = cursor.getString(cursor.getColumnIndex("_fileName"));
        entry.displayName = cursor.getString(cursor.getColumnIndex("_displayName"));
        entry.localFilePath = cursor.getString(cursor.getColumnIndex("_localFilePath"));
        entry.downloadedVersion = cursor.getInt(cursor.getColumnIndex("_downloadedVersion"));
        entry.viewedVersion = cursor.getInt(cursor.getColumnIndex("_viewedVersion"));
        entry.mimeType = cursor.getString(cursor.getColumnIndex("_mimeType"));
        entry.downloadManagerId = cursor.getInt(cursor.getColumnIndex("_downloadMgrID"));
        entry.uploadManagerId = cursor.getInt(cursor.getColumnIndex("_uploadMgrID"));
        entry.syncManagerId = cursor.getInt(cursor.getColumnIndex("_syncMgrID"));
        entry.flags = cursor.getInt(cursor.getColumnIndex("_settingsBitMask"));
        entry.secondaryBitmask = cursor.getInt(cursor.getColumnIndex("secondaryBitMask"));
        // The root parent id from the CMIS constructor round-trips through the _shareId column.
        entry.parentPath = cursor.getString(cursor.getColumnIndex("_shareId"));
        entry.specialTypeOrdinal = cursor.getInt(cursor.getColumnIndex("source"));
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");
        // The content URI ends with the local row id; for example, _id "42" yields
        // .../CMISFiles/42.
        entry.contentUri = ContentUris.withAppendedId(uri, Long.parseLong(entry.itemId));
        entry.locallyCreated = cursor.getInt(cursor.getColumnIndex("_locallyCreated")) == 1;
        entry.localBitMask = cursor.getInt(cursor.getColumnIndex("localBitMask"));
        entry.protectedFile = cursor.getInt(cursor.getColumnIndex("_protectedFile")) == 1;
        entry.favourite = cursor.getInt(cursor.getColumnIndex("_favouriteFile")) == 1;
        return entry;
    }

    public int getViewedVersion() {
        return viewedVersion;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public long getChildrenCount() {
        return 0;
    }

    @Override
    public ItemType getType() {
        return ItemType.FILE;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getParentId() {
        return this.parentFolderId;
    }

    @Override
    public long getLocalId() {
        // Throws NumberFormatException when itemId is null or not numeric, for example on an entry
        // built from a Document before it has a row id.
        return Long.parseLong(this.itemId);
    }

    @Override
    public int getLocalBitMask() {
        return this.localBitMask;
    }

    @Override
    public String getFilePath() {
        return localFilePath;
    }

    @Override
    public int getPublicShareCount() {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return locallyCreated;
    }

    @Override
    public boolean isNew() {
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isProtected() {
        return protectedFile;
    }

    @Override
    public long getCreateTime() {
        return sortKey;
    }

    @Override
    public List<String> getTagList() {
        return null;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * The restriction mask is the inherited flags field, which the database stores as
     * _settingsBitMask.
     */
    @Override
    public long getRestrictionsMask() {
        return flags;
    }

    public void setRestrictionsMask(long restrictionsMask) {
        this.flags = restrictionsMask;
    }

    @Override
    public SpecialItemType getSpecialItemType() {
        return locallyCreated ? SpecialItemType.IS_LOCAL : SpecialItemType.NONE;
    }

    public void setLocalBitMask(int localBitMask) {
        this.localBitMask = localBitMask;
    }

    public void setLocallyCreated(boolean locallyCreated) {
        this.locallyCreated = locallyCreated;
    }

    @Override
    public boolean isFavourite() {
        return favourite;
    }

    @Override
    public long getModifiedTime() {
        return this.remoteModifiedTime;
    }

    @Override
    public long getDownloadManagerId() {
        return downloadManagerId;
    }

    @Override
    public long getUploadManagerId() {
        return uploadManagerId;
    }

    @Override
    public DocsConstants.DocsSource getSource() {
        // Throws ArrayIndexOutOfBoundsException if the stored ordinal is outside the current
        // DocsSource values.
        return DocsConstants.DocsSource.values()[specialTypeOrdinal];
    }

    @Override
    public long getLastViewedTime() {
        return serverModifiedTime;
    }

    @Override
    public String getTempParentId() {
        return tempParentId;
    }

    @Override
    public ItemType getParentType() {
        // A parent id of "0" marks a file at the root site; any other id means it sits in a
        // folder. A null parentFolderId, which a cursor row can supply, throws here.
        return this.parentFolderId.equals("0") ? ItemType.ROOT_SITE : ItemType.DIR;
    }

    @Override
    public String getItemId() {
        return this.itemId;
    }

    @Override
    public String getItemVersion() {
        return this.itemVersion;
    }

    public void setItemVersion(String version) {
        this.itemVersion = version;
    }

    @Override
    public String getRootParentId() {
        return this.parentPath;
    }

    @Override
    public long getSyncManagerId() {
        return syncManagerId;
    }

    /**
     * The columns _id, _protectedFile and _favouriteFile are not written here, so inserting these
     * values does not set the row id, the protected flag or the favourite flag.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_docId", serverId);
        values.put("_displayName", displayName);
        values.put("_fileName", name);
        values.put("createdBy", createdBy);
        values.put("_createdTime", sortKey);
        values.put("_modifiedTime", remoteModifiedTime);
        values.put("_localCreatedAt", size);
        values.put("localUpdatedAt", localModifiedTime);
        values.put("recentlyAccessedAt", serverModifiedTime);
        values.put("parentFolderId", parentFolderId);
        values.put("size", sizeInBytes);
        values.put("version", itemVersion);
        values.put("_localFilePath", localFilePath);
        values.put("tempParentId", tempParentId);
        values.put("_downloadedVersion", downloadedVersion);
        values.put("_viewedVersion", viewedVersion);
        values.put("_docType", docType);
        values.put("_mimeType", mimeType);
        values.put("_downloadMgrID", downloadManagerId);
        values.put("_uploadMgrID", uploadManagerId);
        values.put("_syncMgrID", syncManagerId);
        values.put("_settingsBitMask", flags);
        values.put("secondaryBitMask", secondaryBitmask);
        values.put("_shareId", parentPath);
        values.put("source", specialTypeOrdinal);
        // The boolean is put as a Boolean, while fromCursor reads this column back as an int equal
        // to 1.
        values.put("_locallyCreated", locallyCreated);
        values.put("localBitMask", localBitMask);
        return values;
    }

    @Override
    public String toString() {
        return "ID: " + this.itemId + ", DOC_ID: " + this.serverId + ", FilePath: " + localFilePath + ", Name: " + this.name +
                ", Size: " + this.sizeInBytes + ", Bitmask: " + this.secondaryBitmask + ", DownloadMgrId: " + this.downloadManagerId;
    }

    @Override
    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public long getFileSize() {
        return this.sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public String getLocalFilePathValue() {
        return this.localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }


    /** A file row keeps its parent folder's id in its own parentFolderId field. */
    @Override
    public void setParentId(String parentId) {
        this.parentFolderId = parentId;
    }

    public void setFileMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDownloadManagerIdRaw(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public void setDownloadManagerId(long downloadManagerId) {
        this.downloadManagerId = downloadManagerId;
    }

    public void setUploadManagerId(long uploadManagerId) {
        this.uploadManagerId = uploadManagerId;
    }

    public void setViewedVersion(int viewedVersion) {
        this.viewedVersion = viewedVersion;
    }

    /**
     * Only local state is copied here: the row id, temp parent, the download, upload and sync
     * manager ids, the viewed version, the local path, size, local and server modified times,
     * flags and the local bitmask. Server-side fields such as name, version and secondaryBitmask
     * keep this entry's values, and the method returns this so calls can be chained.
     */
    public DocsFileEntry copyFrom(DocsFileEntry fileEntry) {
        setItemId(fileEntry.getItemId());
        setTempParentId(fileEntry.getTempParentId());
        setDownloadManagerId(fileEntry.getDownloadManagerId());
        setUploadManagerId(fileEntry.getUploadManagerId());
        setViewedVersion(fileEntry.getViewedVersion());
        setSyncManagerId(fileEntry.getSyncManagerId());
        setLocalFilePath(fileEntry.getLocalFilePathValue());
        setSize(fileEntry.getSize());
        setLocalModifiedTime(fileEntry.getLocalModifiedTime());
        setServerModifiedTime(fileEntry.getServerModifiedTime());
        setFlags(fileEntry.getFlags());
        setLocalBitMask(fileEntry.getLocalBitMask());
        return this;
    }
}
