/*
 * Represents a file from a CMIS repository on top of DocsFileEntry, built either from a stored
 * database row by fromCursor2 or from an OpenCMIS Document. The Document constructor lets the
 * superclass fill the common fields, then adds secondaryBitmask flags based on the item version,
 * the document's allowable actions and the parent's type. Both construction paths add flag 2048.
 * The source is stored as a DocsSource ordinal in the source column and decoded by getSource.
 * copyFrom carries local row state, such as ids, paths and times, onto a freshly built instance.
 */
package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.commons.enums.Action;

public class IbmConnectionsFile extends DocsFileEntry {

    public static final String TAG = "ty";
    /**
     * Read from the _favouriteFile column, counting as true only when it holds exactly 1;
     * isFavourite returns it.
     */
    public boolean favourite2;


    public IbmConnectionsFile() {
        // Flag 2048 is added here as well as in the Document constructor, so rows read by
        // fromCursor2 start with it. The stored secondaryBitMask value then replaces it.
        secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 2048);
    }

    @Override
    public boolean isFavourite() {
        return favourite2;
    }

    public static IbmConnectionsFile fromCursor2(Cursor c) {
        IbmConnectionsFile file = new IbmConnectionsFile();


        file.itemId = c.getString(c.getColumnIndex("_id"));
        file.serverId = c.getString(c.getColumnIndex("_docId"));
        file.name = c.getString(c.getColumnIndex("_fileName"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.createdBy = c.getString(c.getColumnIndex("createdBy"));

        // The _createdTime column goes into sortKey, which getCreatedTime and setCreatedTime read
        // and write.
        file.sortKey = c.getLong(c.getColumnIndex("_createdTime"));
        file.remoteModifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        file.size = c.getLong(c.getColumnIndex("_localCreatedAt"));
        // localUpdatedAt goes into localModifiedTime, which getLastSyncTime returns.
        file.localModifiedTime = c.getLong(c.getColumnIndex("localUpdatedAt"));
        file.serverModifiedTime = c.getLong(c.getColumnIndex("recentlyAccessedAt"));

        file.parentFolderId = c.getString(c.getColumnIndex("parentFolderId"));
        file.sizeInBytes = c.getLong(c.getColumnIndex("size"));
        file.itemVersion = c.getString(c.getColumnIndex("version"));
        file.docType = c.getString(c.getColumnIndex("_docType"));

        file.tempParentId = c.getString(c.getColumnIndex("tempParentId"));

        file.name = c.getString(c.getColumnIndex("_fileName"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.localFilePath = c.getString(c.getColumnIndex("_localFilePath"));
        file.downloadedVersion = c.getInt(c.getColumnIndex("_downloadedVersion"));
        file.viewedVersion = c.getInt(c.getColumnIndex("_viewedVersion"));
        file.mimeType = c.getString(c.getColumnIndex("_mimeType"));

        file.downloadManagerId = c.getInt(c.getColumnIndex("_downloadMgrID"));
        file.uploadManagerId = c.getInt(c.getColumnIndex("_uploadMgrID"));
        file.syncManagerId = c.getInt(c.getColumnIndex("_syncMgrID"));
        file.flags = c.getInt(c.getColumnIndex("_settingsBitMask"));
        file.secondaryBitmask = c.getInt(c.getColumnIndex("secondaryBitMask"));
        file.parentPath = c.getString(c.getColumnIndex("_shareId"));
        // The source column holds a DocsSource ordinal, and getSource indexes DocsSource.values()
        // with it.
        file.specialTypeOrdinal = c.getInt(c.getColumnIndex("source"));


        // The URI appends the row id, so _id must parse as a long, or NumberFormatException is
        // thrown.
        file.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles"), Long.parseLong(file.itemId));
        file.locallyCreated = c.getInt(c.getColumnIndex("_locallyCreated")) == 1;
        file.localBitMask = c.getInt(c.getColumnIndex("localBitMask"));
        file.favourite2 = c.getInt(c.getColumnIndex("_favouriteFile")) == 1;
        return file;
    }

    public IbmConnectionsFile(Document that, String rootParentId, String parentId, String parentType, DocsConstants.DocsSource source) {
        super(that, rootParentId, parentId, source);
        try {
            // A version string above 1, such as "2", adds flag 1, while "1" or "0" adds nothing. A
            // null or non-numeric version is caught and also adds flag 1.
            if (Long.parseLong(itemVersion) > 1) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1);
            }
        } catch (NumberFormatException e) {
            Logger3.logException(TAG, e, "Item version is not a valid long. Blocking delete to be safe");
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1);
        }

        secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 2048);


        // Every Document-built entry gets flag 256.
        secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 256);
        // When allowable actions are present, flag 512 is added if CAN_ADD_OBJECT_TO_FOLDER is
        // missing, and 1024 is added if parentType is anything other than "snx:collections",
        // including null. Without allowable actions, both flags are added.
        if(that.getAllowableActions()!= null) {
            if (!that.getAllowableActions().getAllowableActions().contains(Action.CAN_ADD_OBJECT_TO_FOLDER)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 512);
            }
            if (!"snx:collections".equals(parentType)) {
                secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1024);
            }
        } else {
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 512);
            secondaryBitmask = BitFlags.addFlags(secondaryBitmask, 1024);
        }


    }

    /**
     * Copies only local bookkeeping (item id, manager ids, viewed version, sync id, local path,
     * size and times, and local flags) and returns this. Every other field keeps this object's
     * value.
     */
    public IbmConnectionsFile copyFrom(IbmConnectionsFile file) {

        setItemId(file.getItemId());
        setDownloadManagerId(file.getDownloadManagerId());
        setUploadManagerId(file.getUploadManagerId());
        setViewedVersion(file.getViewedVersion());
        setDownloadSyncManagerId(file.getSyncManagerId());

        setFilePath(file.getFilePath2());

        setSize(file.getSize());
        setServerModifiedTime(file.getServerModifiedTime());
        setCreatedTime(file.getCreatedTime());
        setLastSyncTime(file.getLastSyncTime());
        setLocalBitMask(file.getLocalBitMask());
        return this;
    }


    @Override
    public DocsConstants.DocsSource getSource() {
        // An ordinal outside the range of DocsSource.values() throws
        // ArrayIndexOutOfBoundsException.
        return DocsConstants.DocsSource.values()[specialTypeOrdinal];
    }

    /** The server's creation time (stored in the _createdTime column). */
    public long getCreatedTime() {
        return sortKey;
    }

    public void setCreatedTime(long createdTime) {
        this.sortKey = createdTime;
    }

    /** When the local copy was last updated from the server (the localUpdatedAt column). */
    public long getLastSyncTime() {
        return localModifiedTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.localModifiedTime = lastSyncTime;
    }

    public String getFilePath2() {
        // Reads the local path through the superclass's getLocalFilePathValue; setFilePath writes
        // it through setLocalFilePath.
        return getLocalFilePathValue();
    }

    public void setFilePath(String filePath) {
        setLocalFilePath(filePath);
    }

    public void setDownloadSyncManagerId(long syncManagerId) {
        setSyncManagerId(syncManagerId);
    }
}
