package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentProvider;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Base content provider for document store
 *
 */
public abstract class DocsBaseContentProvider extends ContentProvider {
	/**
	 * Logger name
	 */
	private static final String loggerName = DocsBaseContentProvider.class
			.getSimpleName();
	
	/**
	 * Deletes the pending sync manager operations of every item
	 * matching the given selection.
	 */
	protected void checkAndDeleteOperation(Uri uri, String selection,
			String[] selectionArgs, DOCUMENT_TYPE itemType,
			SyncSource itemSource) {
		// Check if there are any operations for the item that need to be
		// uploaded to the server
		Cursor cursor = null;
		SyncManager syncManager = SyncManager.getInstance();
		try {
			// This queries this provider with the caller's selection. It must run before the
			// matching rows are deleted, or nothing will be found.
			cursor = this.query(uri,
					new String[] { "_id", "_syncMgrID" }, selection,
					selectionArgs, null);
			// A null cursor is treated as no matching items.
			if (cursor == null) {
				return;
			}
			// Each row with a positive _syncMgrID has its pending operations deleted by item id,
			// type and source. Rows with zero or negative ids are skipped.
			while (cursor.moveToNext()) {
				String itemId = cursor.getString(cursor.getColumnIndex("_id"));
				long operationID = cursor.getLong(cursor
						.getColumnIndex("_syncMgrID"));
				// Found an operation for the item
				if (operationID > 0) {
					Maas360Logger.i(loggerName,
							"Operations found while deleting item of type: "
									+ itemType + " ItemID: " + itemId
									+ " Source: " + itemSource);
					syncManager.deleteOperationsForItem(itemId, itemType,
							itemSource);
				}
			}
		} finally {
			// The cursor is closed on every path, including when the query or a deletion throws.
			if (cursor!=null) {
				cursor.close();
			}
		}
	}

}
