/*
 * Creates a locally made folder in Google Drive and records the result locally. The constructor
 * loads the local directory row by the operation's numeric file id. isSyncOperationValid rejects
 * the operation when that row is missing or the parent's server id is empty or prefixed temp_.
 * sync inserts a folder-type file with the local name under the parent's server id and writes the
 * returned metadata back into the same local row, mapping any exception to an error type.
 * revertOperation removes the item's share data for the account.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

import java.util.Arrays;

public class CreateFolderSyncOperation implements SyncOperationHandler {
	public SyncOperation operation;
	public DirectoryRecord item;
	public Account session;
	public String fileId;
	public Context context;
	public static final String TAG = "mu";
	public DocumentDatabase store;

	public CreateFolderSyncOperation(SyncOperation operation) {
		super();
		this.operation = operation;
		context = MaaS360DocsApplication.getInstance();
		store = new DocumentDatabase(context);
		session = (Account) operation.getPayload();
		fileId = this.operation.getFileId();
		item = (DirectoryRecord) store.findDirectoryById(Long
				.parseLong(fileId));
	}

	@Override
	public boolean isSyncOperationValid() {
		if (item == null) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-"
					+ "failed for file id: ", fileId,
							" as item not found in db");
			return false;
		}
		// Unlike a root check by id, every parent id here goes through the server id lookup.
		String parentId = store
				.getServerIdForItem(
						Long.parseLong(item
								.getParentId()),
						ItemType.DIR);
		if (TextUtils.isEmpty(parentId)
				|| parentId.startsWith("temp_")) {
			Logger3.warn(TAG, "Evaluating Is sync operation valid for create folder connection-"
					+ "failed for file id: ", fileId,
							" as parent dir is not yet synced");
			return false;
		}
		Logger3.debug(TAG, "Evaluating Is sync operation valid for create folder connection-"
				+ "passed for file id: ", fileId);
		return true;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean revertOperation() {
		boolean operationProcessed = false;
		try {
			store.removeShareData(fileId, session.getAccountId());
			Logger3.debug(TAG, "Reverted create folder connection for item id: ",
					fileId);
			operationProcessed = true;
		} catch (Exception connExc) {
			Logger3.error(TAG, connExc, "Exception while reverting create folder connection for item id:"
					+ fileId);
		}
		return operationProcessed;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES status = SyncOperation.ERROR_TYPES.NONE;
		// Authorization runs outside the try block, so its failures propagate rather than becoming
		// an error type.
		Drive connection = DriveAuthStore.authorize(
                session.getAccountId());
		Logger3.debug(TAG, "Create folder connection beginning for id: ", fileId,
				" and name: ", item.getName());
		try {
			File uploadData = new File();
			uploadData.setTitle(item.getName());
			uploadData.setDescription("Uploaded from MaaS360 Android");
			// This mime type makes Drive create a folder instead of a regular file.
			uploadData.setMimeType("application/vnd.google-apps.folder");
			// The parent row is reloaded here; if it is gone, the resulting exception is caught
			// and mapped below.
			DirectoryRecord parentItem = (DirectoryRecord) store
					.findDirectoryById(Long.parseLong(item
							.getParentId()));
			String parentServerId = parentItem.getServerId();
			// The parent reference is added only when the parent has a non-empty server id;
			// otherwise no parent is sent.
			if (null != parentServerId && parentServerId.length() > 0) {
				uploadData.setParents(Arrays
						.asList(new ParentReference[] { new ParentReference().setId(parentServerId) }));
			}
			// execute performs the request and returns the server's metadata for the new folder.
			File downloadData = connection.files()
					.insert(uploadData).execute();
			Logger3.debug(TAG, "Create folder connection successful for id: ", fileId,
					" and name: ", item.getName());
			// The new row takes the server file plus the local parent id and the parent's version,
			// and is then combined with the local row through mergeFrom.
			ContentValues updatedValues = new DirectoryRecord(
					downloadData, session.getAccountId(),
					item.getParentId(),
					parentItem.getVersion()).mergeFrom(item).toContentValues();
			store.updateItemValues(
					fileId, ItemType.DIR,
					updatedValues);
		} catch (Exception cfc) {
			status = ErrorTypeMapper.toSyncErrorType(cfc, TAG,
					fileId);
		}
		return status;
	}
}
