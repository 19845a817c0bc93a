/*
 * Deletes a file or folder from the CMIS server and then removes it from the local DB. The
 * constructor loads the item by id, type and root parent id. isSyncOperationValid requires the
 * item to exist with a server id not starting with "temp_". sync deletes all versions of a
 * document or the whole tree of a folder, and removes the local row through deleteData only after
 * the server delete fully succeeds. revertOperation moves the local item back under the parent
 * held in its temporary parent id.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.UnfileObject;

/**
 * Connection class for delete operation for file/folder which is
 * already made available on server. 
 *
 */
public class IBMConnDeleteConnection implements ISyncConnection {
	private String TAG = IBMConnDeleteConnection.class.getSimpleName();
	private SyncOperation syncOperation;
	private IBMConnDBHelper dbHelper;
	private Context context;
	private DeleteOperationPayload payload;
	private String itemId;
	private DOCUMENT_TYPE itemType;
	private IDocsDBItem item;

	/**
	 * Constructor for this class. Retrieves file/folder details from db based on the id provided.
	 * @param op which is currently being processed.
	 */
	public IBMConnDeleteConnection(SyncOperation op) {
		this.syncOperation = op;
		context = MaaS360DocsApplication.getApplication();
		payload = (DeleteOperationPayload) op.getOperationPayload();
		dbHelper = new IBMConnDBHelper(context);
		itemId = syncOperation.getFileId();
		itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
		item = dbHelper.getItemDetailsByItemId(Long.parseLong(itemId), itemType, payload.getRootParentId());
	}

	@Override
	public boolean isSyncOperationValid() {
		Maas360Logger.i(TAG, "Evaluating Is sync operation valid for delete connection for file id:" + itemId);
		// A null item short-circuits before getServerId is read, so a missing row is simply
		// reported as invalid.
		return (item != null && !item.getServerId().startsWith("temp_"));
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		Session client = IBMConnCredentialsDao.getClient(payload.getRootParentId());
		Maas360Logger.i(TAG, "Delete connection beginning for item id:" + itemId);
		try {
			CmisObject cmisObject = client.getObject(client.createObjectId(item.getServerId()));
			if(itemType == DOCUMENT_TYPE.FILE){
				((Document)cmisObject).deleteAllVersions();
			}else{
				// With allVersions true, UNFILE and continueOnFailure true, deleteTree keeps going
				// past failures and returns the ids it could not delete.
				List<String> failedIds = ((Folder)cmisObject).deleteTree(true, UnfileObject.UNFILE, true);
				if (failedIds != null && !failedIds.isEmpty()) {
					Maas360Logger.e(TAG, "Folder tree delete incomplete for item id:" + itemId);
					// A partial folder delete returns SERVER_SIDE before the local DB is touched,
					// so the local row stays in place.
					return SyncOperation.ERROR_TYPES.SERVER_SIDE;
				}
			}
			// deleteData takes a map from item type to local ids; here it holds one entry, for
			// example FILE mapped to a list containing only itemId.
			Map<DOCUMENT_TYPE, List<String>> delMap = new HashMap<DOCUMENT_TYPE, List<String>>();
			List<String> idList=new ArrayList<String>();
			idList.add(itemId);
			delMap.put(itemType, idList);
			dbHelper.deleteData(delMap, payload.getRootParentId());
		} catch (Exception exception) {
			// Any failure in the server delete or the local delete is mapped to an error type
			// using the item's display name.
			errorType = CMISConnectionExceptions.getErrorForException(exception, TAG, itemId, item.getDisplayName());
		}
		return errorType;
	}

	@Override
	public void disconnect() throws IOException {
		// No action required here
	}

	@Override
	public boolean revertOperation() {
		// Restore the item under the parent kept in its temporary parent id
		ContentValues values = new ContentValues();
		values.put("parentFolderId", item.getTempParentId());
		if(DOCUMENT_TYPE.FILE == itemType){
			values.put("tempParentId", "");
		}else{
			values.put("tempParentId", "");
		}
		// The outcome of this single updateItem call is returned as the result of the revert.
		return dbHelper.updateItem(itemId, itemType, values);
	}

}
