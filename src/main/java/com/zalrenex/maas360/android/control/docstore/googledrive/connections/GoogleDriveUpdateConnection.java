/*
 * Pushes a local rename or move of a Google Drive item to the server as one sync step. The
 * constructor reads the operation's payload and the item's current local record. sync compares
 * that record's name and parent with the payload's old name, patches the Drive file, then clears
 * the local tempParentId. revertOperation restores the old name and the parent held in
 * tempParentId. isSyncOperationValid returns false until both the item and its destination folder
 * have server ids without the temp_ prefix.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.connections;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.io.IOException;
import java.util.Arrays;

public class GoogleDriveUpdateConnection implements ISyncConnection {

    private GoogleDriveDBHelper dbHelper;
    private MoveOperationPayload payload;
    private SyncOperation syncOperation;
    private IDocsDBItem item;
    private DOCUMENT_TYPE itemType;
    private String itemId;
    /**
     * Name before the local rename, taken from the payload; sync compares the current name against
     * it and revertOperation writes it back.
     */
    private String oldName;
    private Context context;

    private String TAG = GoogleDriveUpdateConnection.class.getSimpleName();

    public GoogleDriveUpdateConnection(SyncOperation operation) {
        syncOperation = operation;
        context = MaaS360DocsApplication.getApplication();
        dbHelper = new GoogleDriveDBHelper(context);
        payload = (MoveOperationPayload) syncOperation.getOperationPayload();
        itemId = syncOperation.getFileId();
        itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
        // Local record after the user's change, so its name and parent are already the new values;
        // it is looked up by numeric row id within the share named by the payload's root parent
        // id.
        item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType, payload.getRootParentId());
        oldName = payload.getFileName();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void disconnect() throws IOException {
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public SyncOperation.ERROR_TYPES sync() {
        SyncOperation.ERROR_TYPES errorCode = SyncOperation.ERROR_TYPES.NONE;
        // getClient returns null when the share has no stored credentials or building the client
        // fails; the first call on the client then throws inside the try and becomes an error
        // code.
        Drive client = GoogleDriveCredentialsDao.getClient(payload.getRootParentId());

        Maas360Logger.i(TAG, "Update connection beginning for id:" + itemId);
        try {

            String dropboxItemId = item.getServerId();
            String newName = item.getName();
            String newLocalParentId = item.getParentId();
            // Translates the local parent row id into a Drive folder id; a null or empty result
            // means no parent change is sent.
            String newParentId = dbHelper.getServerIdFromLocalId(Long.parseLong(newLocalParentId), DOCUMENT_TYPE.DIR);

            // Starts from the server's current metadata, so the update below changes only the
            // title and, where set, the parents.
            File existingFolder = client.files().get(dropboxItemId).execute();
            // For example, an old name of notes.pdf and a local name of report.pdf sends
            // report.pdf as the new title; equal names leave the title as the server has it.
            if (!newName.equals(oldName)) { // file is renamed
                existingFolder.setTitle(newName);
            }
            // The sharedWithMe destination leaves the parents untouched; any other id replaces the
            // whole parent list with that single folder, so an item with several parents ends up
            // with one.
            if (null != newParentId && newParentId.length() > 0) { // file is
                // moved
                if (newParentId.equals("sharedWithMe")) {
                    // do nothing
                } else {
                    ParentReference parentFolder = new ParentReference().setId(newParentId);
                    existingFolder.setParents(Arrays.asList(parentFolder));
                }
            }

            // The local row changes only after the server accepts the update; if anything throws
            // first, tempParentId stays set and revertOperation can still find the old parent.
            client.files().update(dropboxItemId, existingFolder).execute();
            ContentValues values = new ContentValues();
            if (itemType == DOCUMENT_TYPE.FILE) {
                // Clearing tempParentId marks the move as done. The time stored is wall-clock
                // time in milliseconds.
                values.put("tempParentId", "");
                values.put("_modifiedTime", System.currentTimeMillis());
            } else {
                values.put("tempParentId", "");
                values.put("_modifiedTime", System.currentTimeMillis());
            }
            Maas360Logger.i(TAG, "Update connection successful for id:" + itemId);
            dbHelper.updateItem(itemId, itemType, values);
        } catch (Exception TException) {
            // Any exception inside the try, from the Drive calls or the local lookups, is turned
            // into an error code instead of propagating.
            errorCode = GoogleDriveConnectionExceptions.getErrorForException(TException, TAG, itemId);
        }

        return errorCode;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean revertOperation() {
        // Files keep both the full name and a display name passed through removeExtensionFromName,
        // while folders keep only the display name.
        ContentValues values = new ContentValues();
        if (itemType == DOCUMENT_TYPE.FILE) {
            values.put("_fileName", oldName);
            values.put("_displayName", DocStoreCommonUtils.removeExtensionFromName(oldName));
        } else {
            values.put("_displayName", oldName);
        }

        // tempParentId holds the parent from before the move, so it is written back as the real
        // parent and then cleared.
        values.put("parentFolderId", item.getTempParentId());
        values.put("tempParentId", "");
        Maas360Logger.i(TAG, "Update connection reverting for id:" + itemId);
        return dbHelper.updateItem(item.getItemId(), itemType, values);

    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public boolean isSyncOperationValid() {
        boolean isValid = false;
        if (item != null) {
            // Checks the payload's destination folder, not the item's current parent. A null id,
            // or a temp_ prefix on the destination or item server id, means that folder or item is
            // not yet synced to the server, so the result stays false.
            final String localparentid = payload.getDestinationLocalId();
            String destinationId =
                    dbHelper.getServerIdFromLocalId(Long.parseLong(localparentid), DOCUMENT_TYPE.DIR);
            if (destinationId == null || destinationId.startsWith("temp_")||item.getServerId().startsWith("temp_")) {
                Maas360Logger
                        .e(TAG,
                                "Evaluating Is sync operation valid for update connection-failed for file id"
                                        + itemId + " as destination dir is not yet synced");
            } else {
                Maas360Logger.i(TAG, "Evaluating Is sync operation valid for update connection-passed for file id:"
                        + itemId);
                isValid = true;
            }
        }

        return isValid;
    }

}
