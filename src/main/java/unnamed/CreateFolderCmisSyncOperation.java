/*
 * Pushes a locally created folder to a CMIS server for the sync queue. The constructor loads the
 * local folder row from the operation's file id. isSyncOperationValid must run before sync,
 * because it resolves the parent's server id into resolvedParentId, which sync reads. sync opens a
 * session for the account, creates the folder under the root or the resolved parent, and writes
 * the server-side values back into the same local row, mapping any exception to an error type.
 * revertOperation passes the item to the store's handleSafely.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.HashMap;
import java.util.Map;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class CreateFolderCmisSyncOperation implements SyncOperationHandler {
	public SyncOperation operation;
	public DocFolderItem folderItem;
	public String tag = CreateFolderCmisSyncOperation.class.getSimpleName();
	public Account session;
	public Context context;
	public String fileId;
	public DocsConstants.DocsSource accountType;
	public String resolvedParentId;
	public IbmConnDocsStore cmisStore;

	public CreateFolderCmisSyncOperation(SyncOperation operation,
			DocsConstants.DocsSource accountType) {
		super();
		this.operation = operation;
		this.accountType = accountType;
		context = MaaS360DocsApplication.getInstance();
		cmisStore = new IbmConnDocsStore(context, accountType);
		// The payload must be an Account, or construction fails with a ClassCastException.
		session = (Account) operation.getPayload();
		// The file id must be numeric, or parseLong throws during construction.
		fileId = this.operation.getFileId();
		folderItem = (DocFolderItem) cmisStore
				.getDirectoryById(Long.parseLong(fileId));
	}

	@Override
	public boolean isSyncOperationValid() {
		if (folderItem == null) {
			Logger3.warn(tag, "Evaluating Is sync operation valid for create folder connection-failed for file id",
					fileId, " as item not found in db");
			return false;
		}
		Logger3.debug(tag, "Evaluating Is sync operation valid for create folder connection for file id:",
				fileId);
		// A parent id of "0" is used as is, without a server id lookup.
		if (folderItem.getParentId().equals("0")) {
			resolvedParentId = "0";
		} else {
			resolvedParentId = cmisStore.getServerId(Long.parseLong(folderItem
					.getParentId()), ItemType.DIR);
		}
		// A missing server id, or one still prefixed temp_, leaves no usable parent, so the
		// operation is reported invalid.
		if (TextUtils.isEmpty(resolvedParentId)
				|| resolvedParentId.startsWith("temp_")) {
			return false;
		}
		return true;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean revertOperation() {
		boolean operationProcessed = false;
		try {
			cmisStore.handleSafely(fileId, session.getAccountId());
			operationProcessed = true;
		} catch (Exception connExc) {
			Logger3.error(tag, connExc,
					"Exception while reverting create folder connection for item id:" + fileId);
		}
		return operationProcessed;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		// The session is fetched outside the try block, so a failure here propagates instead of
		// being mapped to an error type.
		Session connection = CmisSessionManager.getSession(
                session.getAccountId(), accountType);
		Logger3.debug(tag, "Create folder connection beginning for id:", fileId);
		SyncOperation.ERROR_TYPES status = SyncOperation.ERROR_TYPES.NONE;
		try {
			Folder parentFolder;
			// "0" selects the server's root folder; any other value is fetched as an object by the
			// server id resolved during validation.
			if (resolvedParentId.equals("0")) {
				parentFolder = connection.getRootFolder();
			} else {
				parentFolder = (Folder) connection.getObject(connection
						.createObjectId(resolvedParentId));
			}
			Map<String, Object> properties = new HashMap<String, Object>();
			// Requests a folder of type snx:collection that carries the local item's name.
			properties.put("cmis:objectTypeId", "snx:collection");
			properties.put("cmis:baseTypeId", "cmis:folder");
			properties.put("cmis:name", folderItem.getName());
			Folder createdFolder = parentFolder.createFolder(properties);
			// Builds a row from the created server folder that keeps the local parent id and the
			// resolved server parent id, then combines it with the local row through mergeFrom.
			ContentValues updatedValues = new DocFolderItem(createdFolder,
					session.getAccountId(),
					folderItem.getParentId(),
					resolvedParentId, accountType)
					.mergeFrom(folderItem).toContentValues();
			// Overwrites the row under the same local fileId, so the item keeps its local
			// identity.
			cmisStore
					.updateItemValues(fileId, ItemType.DIR, updatedValues);
		} catch (Exception cfc) {
			// status stays NONE unless an exception reaches this handler.
			status = CMISConnectionExceptions.getErrorForException(cfc, tag, fileId,
					folderItem.getDisplayName());
		}
		return status;
	}
}
