/*
 * Files an item that already exists on the IBM Connections CMIS server into a destination folder,
 * as one step of the sync machinery. The constructor loads the item from the local DB using the
 * operation's file id, item type and the payload's root parent id. isSyncOperationValid resolves
 * the item's local parent to a server id and stores it in destinationServerId, which sync later
 * reads, so validation must run before sync. sync adds the server document to that folder and
 * stamps the local modified time, and revertOperation removes the local row.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.AddToFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Session;

/**
 * Connection class for add to folder operation in case the file/folder is already available on server. 
 *
 */
public class IBMConnAddToFolderConnection implements ISyncConnection {
	private String TAG = IBMConnAddToFolderConnection.class.getSimpleName();
	private AddToFolderOperationPayload payload;
	private Context context;
	private SyncOperation syncOperation;
	private String itemId;
	private String destinationServerId;
	private DOCUMENT_TYPE itemType;
	private IDocsDBItem item;
	private IBMConnDBHelper dbHelper;

	/**
	 * Constructor for this class. Retrieves item details from db based on the file/folder id provided.
	 * @param op which is currently being processed.
	 */
	public IBMConnAddToFolderConnection(SyncOperation op) {
		this.syncOperation = op;
		context = MaaS360DocsApplication.getApplication();
		dbHelper = new IBMConnDBHelper(context);
		
		payload = (AddToFolderOperationPayload) syncOperation.getOperationPayload();
		itemId = syncOperation.getFileId();
		// The sync item type is mapped to DOCUMENT_TYPE by enum constant name, so both enums must
		// share constant names or valueOf throws IllegalArgumentException.
		itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
		// If this lookup yields null, isSyncOperationValid logs it and reports the operation as
		// invalid.
		item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType, payload.getRootParentId());
	}

	@Override
	public boolean isSyncOperationValid() {
		boolean isValid = false;
		if (item == null) {
			Maas360Logger.e(TAG, "Evaluating Is sync operation valid for add to folder connection-failed for file id" + itemId + " as item not found in db");
		} else {
			Maas360Logger.i(TAG, "Evaluating Is sync operation valid for add to folder connection for file id:" + itemId);
			// A local parent id of "0" marks the top level; it is kept as the literal "0" and sync
			// replaces it with the server's root folder id.
			if (item.getParentId().equals("0")) {
					destinationServerId = "0";
				} else {
					destinationServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(item.getParentId()), DOCUMENT_TYPE.DIR);
				}
			// An id that is empty or starts with "temp_" fails this check, so both the item and
			// its destination must already carry non-temporary server ids.
			if (!destinationServerId.startsWith("temp_") && !TextUtils.isEmpty(destinationServerId)
					&& !item.getServerId().startsWith("temp_") && !TextUtils.isEmpty(item.getServerId())) {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		Session client = IBMConnCredentialsDao.getClient(item.getRootParentId());
		Maas360Logger.i(TAG, "Add to folder connection beginning for id:" + itemId);
		try {
			String documentId = item.getServerId();
			// The fetched object is treated as a CMIS Document; a failure in the lookup, the cast
			// or the filing lands in the catch below.
			CmisObject object = client.getObject(client.createObjectId(documentId));
			// The "0" placeholder set during validation becomes the real root folder id here, so
			// destinationServerId holds a server id from this point on.
			if (destinationServerId.equals("0")) {
				destinationServerId = client.getRootFolder().getId();
			}
			((Document) object).addToFolder(client.createObjectId(destinationServerId), true);
			
			// Only the local modified time is written back, and only after the server call
			// succeeds, since any exception skips this update.
			ContentValues values = new ContentValues();
			values.put("_modifiedTime", System.currentTimeMillis());
			dbHelper.updateItem(itemId, itemType, values);
		} catch (Exception exception) {
			// Exceptions from the server call and the DB update are converted into an error type
			// instead of propagating.
			errorType = CMISConnectionExceptions.getErrorForException(exception, TAG, itemId, item.getDisplayName());
		}

		return errorType;
	}

	@Override
	public void disconnect() throws IOException {
		// No action required
	}

	@Override
	public boolean revertOperation() {
		boolean revert = true;
		try {
			// A failed delete is logged and reported as false, so the caller knows the revert did
			// not complete.
			dbHelper.deleteFileByLocalId(itemId);
		} catch (Exception exception) {
			Maas360Logger.e(TAG, "Exception while reverting add to folder connection for item id:" + itemId, exception);
			revert = false;
		}
		return revert;
	}

}
