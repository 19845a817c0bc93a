package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * An IBM Connections file. Both constructors add flag 2048 to secondaryBitMask.
 */
public class IbmConnectionsFile extends DocsFileEntry {

    public static final String TAG = "ty";
    public boolean favourite2;


    public IbmConnectionsFile() {
        secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 2048);
    }

    @Override
    public boolean isFavourite() {
        return favourite2;
    }

    public static IbmConnectionsFile fromCursor2(Cursor c) {
        IbmConnectionsFile file = new IbmConnectionsFile();


        file.itemId = c.getString(c.getColumnIndex("_id"));
        file.serverId = c.getString(c.getColumnIndex("_docId"));
        file.path = c.getString(c.getColumnIndex("_fileName"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.createdBy = c.getString(c.getColumnIndex("createdBy"));

        file.createdTime = c.getLong(c.getColumnIndex("_createdTime"));
        file.modifiedTime = c.getLong(c.getColumnIndex("_modifiedTime"));
        file.localCreatedAt = c.getLong(c.getColumnIndex("_localCreatedAt"));
        file.localUpdatedAt = c.getLong(c.getColumnIndex("localUpdatedAt"));
        file.accessedTime = c.getLong(c.getColumnIndex("recentlyAccessedAt"));

        file.parentId = c.getString(c.getColumnIndex("parentFolderId"));
        file.size = c.getLong(c.getColumnIndex("size"));
        file.itemVersion = c.getString(c.getColumnIndex("version"));
        file.docType = c.getString(c.getColumnIndex("_docType"));

        file.tempParentId = c.getString(c.getColumnIndex("tempParentId"));

        file.path = c.getString(c.getColumnIndex("_fileName"));
        file.displayName = c.getString(c.getColumnIndex("_displayName"));
        file.filePath = c.getString(c.getColumnIndex("_localFilePath"));
        file.downloadedVersion = c.getInt(c.getColumnIndex("_downloadedVersion"));
        file.viewedVersion = c.getInt(c.getColumnIndex("_viewedVersion"));
        file.mimeType = c.getString(c.getColumnIndex("_mimeType"));

        file.downloadManagerId = c.getInt(c.getColumnIndex("_downloadMgrID"));
        file.uploadManagerId = c.getInt(c.getColumnIndex("_uploadMgrID"));
        file.syncManagerId = c.getInt(c.getColumnIndex("_syncMgrID"));
        file.settingsBitMask = c.getInt(c.getColumnIndex("_settingsBitMask"));
        // Replaces the constructor's mask, including flag 2048, with the stored value.
        file.secondaryBitMask = c.getInt(c.getColumnIndex("secondaryBitMask"));
        file.rootParentId = c.getString(c.getColumnIndex("_shareId"));
        file.source = c.getInt(c.getColumnIndex("source"));


        file.contentUri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles"), Long.parseLong(file.itemId));
        file.locallyCreated = c.getInt(c.getColumnIndex("_locallyCreated")) == 1;
        file.localBitMask = c.getInt(c.getColumnIndex("localBitMask"));
        // Stored in favourite2, which isFavourite returns.
        file.favourite2 = c.getInt(c.getColumnIndex("_favouriteFile")) == 1;
        return file;
    }

    public IbmConnectionsFile(CmisDocument that, String rootParentId, String parentId, String parentType, DocsConstants.DocsSource source) {
        super(that, rootParentId, parentId, source);
        try {
            // Versions above 1 set flag 1. A null or non-numeric version also throws
            // NumberFormatException and sets flag 1.
            if (Long.parseLong(itemVersion) > 1) {
                secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 1);
            }
        } catch (NumberFormatException e) {
            Logger3.logException(TAG, e, "Item version is not a valid long. Blocking delete to be safe");
            secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 1);
        }

        secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 2048);


        secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 256);
        // Without allowable actions, flags 512 and 1024 are both set.
        if(that.getAllowableActions()!= null) {
            // Flag 512 is set when adding the object to a folder is not allowed.
            if (!that.getAllowableActions().getActions().contains(CmisAction.CAN_ADD_OBJECT_TO_FOLDER)) {
                secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 512);
            }
            // Flag 1024 is set unless the parent type is "snx:collections".
            if (!"snx:collections".equals(parentType)) {
                secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 1024);
            }
        } else {
            secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 512);
            secondaryBitMask = BitMaskUtils.addFlags(secondaryBitMask, 1024);
        }


    }

    /**
     * Copies the same fields as the Google Drive copyFrom except tempParentId, which keeps this
     * object's value.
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
        // source is an ordinal into DocsSource. A value out of range throws
        // ArrayIndexOutOfBoundsException, and reordering the enum changes the meaning of stored
        // values.
        return DocsConstants.DocsSource.values()[source];
    }
}
