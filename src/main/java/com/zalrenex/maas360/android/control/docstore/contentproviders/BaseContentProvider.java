/*
 * Gives the document content providers two cleanup helpers for their delete paths. One reads _id
 * and _syncMgrID through the subclass's own query and asks the SyncManager singleton to drop the
 * pending operations of each synced row. The other removes a cached local file through the file
 * DAO, using the doc source's encryption state. Subclasses call them before their SQL delete,
 * while the rows can still be read.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import unnamed.CacheRequest;
import unnamed.EncryptionUtils;
import unnamed.ItemType;
import unnamed.Logger3;
import unnamed.ProviderType;
import unnamed.SyncManager;

/**
 * Base class for the document content providers
 */
public abstract class BaseContentProvider extends ContentProvider {

    public static final String LOG_TAG = "a";

    /**
     * Deletes the pending sync operations of the rows matching the selection.
     */
    public void cancelPendingSyncs(Uri uri, String selection,
            String[] selectionArgs, ItemType itemType, ProviderType source) {

        SyncManager syncManager = SyncManager.getInstance();
        Cursor cursor = null;
        try {
            String[] projection = new String[] { "_id", "_syncMgrID", };

            // query is the subclass override, so the uri picks the table and an id uri narrows the
            // selection.
            cursor = query(uri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String itemId = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    long syncId = cursor.getLong(cursor
                            .getColumnIndex("_syncMgrID"));
                    // Only a positive sync id means queued operations; they are removed by item
                    // id, type and provider.
                    if (syncId > 0) {
                        Logger3.debug(LOG_TAG,
                                "Operations found while deleting item of type: "
                                        + itemType + " ItemID: " + itemId
                                        + " Source: " + source);
                        syncManager.deleteOperations(itemId, itemType, source);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteLocalFile(String localPath, DocsSource source) {
    	// TextUtils.isEmpty is true for null and empty, so rows without a local copy are skipped.
    	if (!TextUtils.isEmpty(localPath)) {
    		CacheRequest cacheRequest = EncryptionUtils.getEncryptionState(source);
    		MaaS360DocsApplication.getInstance().getDaoServiceNoCheck().getFileDao()
    				.deleteFile(localPath, cacheRequest);
    	}
    }
}
