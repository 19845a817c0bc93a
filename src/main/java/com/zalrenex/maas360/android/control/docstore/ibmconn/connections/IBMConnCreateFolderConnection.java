/*
 * Creates on the CMIS server a folder that so far exists only in the local DB, then rewrites its
 * local row with the server's data. The constructor loads the local folder by id.
 * isSyncOperationValid resolves the parent's server id into parentServerId, which sync needs, so
 * validation must run first. sync picks the parent folder, using the root for the "0" placeholder,
 * creates a folder named after the local one, and updates the local row from a DAO built from the
 * new server folder. revertOperation deletes the local folder row.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.connections;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnDirDao;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;

/**
 * Connection class for create folder operation in case the folder needs to be created on server. 
 *
 */
public class IBMConnCreateFolderConnection implements ISyncConnection {
	private String TAG = IBMConnCreateFolderConnection.class.getSimpleName();
	private SyncOperation syncOperation;
	private CreateFolderOperationPayload payload;
	private String itemId;
	private IBMConnDirDao dir;
	private Context context;
	private IBMConnDBHelper dbHelper;
	private String parentServerId;

	/**
	 * Constructor for this class. Retrieves folder details from db based on the folder id provided.
	 * 
	 * @param op
	 *            which is currently being processed.
	 */
	public IBMConnCreateFolderConnection(SyncOperation op) {
		this.syncOperation = op;
		context = MaaS360DocsApplication.getApplication();
		dbHelper = new IBMConnDBHelper(context);
		payload = (CreateFolderOperationPayload) op.getOperationPayload();
		itemId = syncOperation.getFileId();
		// The result is cast to IBMConnDirDao; a null result is handled later by
		// isSyncOperationValid.
		dir = (IBMConnDirDao) dbHelper.getDirByLocalId(Long.parseLong(itemId));
	}

	@Override
	public boolean isSyncOperationValid() {
		boolean isValid = false;
		if (dir == null) {
			Maas360Logger.e(TAG, "Evaluating Is sync operation valid for create folder connection-failed for file id" + itemId
					+ " as item not found in db");
		} else {
			Maas360Logger.i(TAG, "Evaluating Is sync operation valid for create folder connection for file id:" + itemId);
			// A local parent of "0" is the top level and keeps the literal "0", which sync maps to
			// the root folder.
			if (dir.getLocalParentId().equals("0")) {
				parentServerId = "0";
			} else {
				parentServerId = dbHelper.getServerIdFromLocalId(Long.parseLong(dir.getLocalParentId()),
						DOCUMENT_TYPE.DIR);
			}
			// An empty or "temp_"-prefixed parent id leaves the operation invalid until the parent
			// has a real server id.
			if (!TextUtils.isEmpty(parentServerId) && !parentServerId.startsWith("temp_")) {
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		// The session is chosen by the payload's root parent id, not by a value from the folder
		// row.
		Session client = IBMConnCredentialsDao.getClient(payload.getRootParentId());
		Maas360Logger.i(TAG, "Create folder connection beginning for id:" + itemId);
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		try {
			Folder parentFolder = null;
			if (parentServerId.equals("0")) {
				parentFolder = client.getRootFolder();
			} else {
				parentFolder = (Folder) client.getObject(client.createObjectId(parentServerId));
			}

			Map<String, String> newFolderProps = new HashMap<String, String>();
			// The folder is requested with object type snx:collection and base type cmis:folder,
			// and it takes its name from the local row.
			newFolderProps.put(PropertyIds.OBJECT_TYPE_ID, "snx:collection");
			newFolderProps.put(PropertyIds.BASE_TYPE_ID, "cmis:folder");
			newFolderProps.put(PropertyIds.NAME, dir.getName());
			Folder newFolder = parentFolder.createFolder(newFolderProps);

			// Server-side values come from newFolder, while the local parent id and the resolved
			// parent server id are passed in from this operation.
			IBMConnDirDao updatedDir = new IBMConnDirDao(newFolder, payload
					.getRootParentId(), dir.getLocalParentId(), parentServerId);
			
			// The existing row is passed to populateLocalProperties before conversion, and the
			// result overwrites the row with the same local id.
			ContentValues values = updatedDir.populateLocalProperties(dir) .toContentValues();
			dbHelper.updateItem(itemId, DOCUMENT_TYPE.DIR, values);
		} catch (Exception exception) {
			// Server and DB failures are mapped to an error type using the folder's display name
			// instead of propagating.
			errorType = CMISConnectionExceptions.getErrorForException(exception, TAG, itemId, dir.getDisplayName());
		}
		return errorType;
	}

	@Override
	public void disconnect() throws IOException {
		// No action required
	}

	@Override
	public boolean revertOperation() {
		boolean revert =true;
		try{
			// The local folder row is removed within the payload's root parent; a failure is
			// logged and returned as false.
			dbHelper.deleteDirByLocalId(itemId, payload.getRootParentId());
		}catch(Exception exception){
			Maas360Logger.e(TAG, "Exception while reverting create folder connection for item id:" + itemId, exception);
			revert = false;
		}
		return revert;
	}
	
}
