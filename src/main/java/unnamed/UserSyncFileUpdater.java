/*
 * Sends a stored user sync file's current metadata to the server as one update-file web-service
 * request for a queued SyncOperation. The constructor loads the operation's payload and looks up
 * the local file record by the payload's file id. isSyncOperationValid() reads the record's server
 * id into serverId, which sync() uses in the request, so validation has to run before sync().
 * revertOperation() restores the display name and file name from the payload. sync() returns NONE
 * on success or when the record is gone, INVALID when the parent folder is missing, and a mapped
 * error type otherwise.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UpdateFile;

public class UserSyncFileUpdater implements SyncOperationHandler {
	public static final String TAG = MoveFileSyncOperation.class.getSimpleName();

	public SyncOperation operation;
	public SyncPayload payload;
	public UserSyncFile fileRecord;
	public MaaS360DocsApplication app;
	public String serverId;
	public DocDatabase docStore;
	public WebServiceContext session;

	public UserSyncFileUpdater(SyncOperation operation) {
		this.operation = operation;
		this.app = MaaS360DocsApplication.getInstance();
		this.session = app.getWebServicesManager();
		this.docStore = new DocDatabase(app);
		this.payload = (SyncPayload) this.operation.getPayload();

		// Long.valueOf throws for a non-numeric file id; a record missing from the store leaves
		// fileRecord null, which the other methods treat as the file having been deleted.
		this.fileRecord = (UserSyncFile) docStore.getUserSyncFile(Long.valueOf(payload.getFileId()));
	}

	@Override
	public void disconnect() {
	}

	@Override
	public boolean isSyncOperationValid() {
		if (fileRecord == null)
			return false;

		serverId = fileRecord.getServerId();
		// A record whose server id is a temporary file name fails validation, so no update is sent
		// for it.
		if (DocsUtils.isTempFileName(serverId)) { //serverId should be a valid one
			return false;
		}
		return true;
	}

	@Override
	public boolean revertOperation() {
		if (fileRecord == null) {
			//if the file doesn't exist, the operation is success
			return true;
		}
		ContentValues values = new ContentValues();
		values.put("_displayName", DocsUtils.stripFileSuffix(payload.getFileName()));
		values.put("_fileName", payload.getFileName());
		// Writes the two names back onto the local item of the operation's item type; the result
		// is the store's update result.
		return docStore.updateItemValues(fileRecord.getItemId(), operation.getItemType(), values);
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Logger3.p(TAG, "webservice call to update a user Sync file.");
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		AppPreferenceStore pref = app.getDaoService().getPreferences();

		String billingId = null;
		String userName = null;
		try {
			billingId = SdkManager.getUserInfo().getBillingId();
			userName = SdkManager.getUserInfo().getUsername();
		} catch (ConfigException e) {
			// Missing SDK user info is thrown as an IllegalAccessError, an Error rather than a
			// returned error type.
			throw new IllegalAccessError(
					"Update user sync file attempt when SDK not activated");
		}

        String userId = pref.getDecryptedString("docs.webservice.user.id");

		ItemTransformer<ModelBase> trasformer = app.getWebServicesManager().getTransformer();

		//skip file update if user deleted the file offline.
		if (this.fileRecord == null)
			return errorType;

		String parentServerId = "";
		String parentId = payload.getFolderId();
		// An empty folder id or "0" sends an empty parent server id; any other id must resolve to
		// a local folder, or INVALID is returned without a request.
		if (!TextUtils.isEmpty(parentId) && !"0".equals(parentId)) {
			DocsFolderItem folderItem = (DocsFolderItem) docStore.getFolderItem(Long.valueOf(parentId));
			if (folderItem == null) {
				return SyncOperation.ERROR_TYPES.INVALID;
			}
			parentServerId = folderItem.getServerId();
		}

		UpdateFile updateFileWebService = new UpdateFile(
				serverId, fileRecord.getDocId(), userId, "",
				billingId, fileRecord.getDisplayName(),
				parentServerId, fileRecord.getShaChecksum(),
				fileRecord.getShaChecksumEnc(), fileRecord.getEncryptionInfo(),
				Long.toString(fileRecord.getCreatedTime()),
				Long.toString(fileRecord.getModifiedTime()),
				fileRecord.getVersion(), fileRecord.getName(), userName,
				fileRecord.getDocType(), fileRecord.getCreatedBy()
		);
		// The request passes through the web-services transformer before it is executed, and the
		// result is cast back to UpdateFile.
		updateFileWebService = (UpdateFile) trasformer.transform(updateFileWebService);

		AbstractWebserviceResource webServiceResponse = session.getResources().execute(updateFileWebService);

		if (webServiceResponse != null && webServiceResponse.isRequestSuccessful()) {
			Logger3.p(TAG, "webservice call to update a user Sync file successful.");
		} else {
			Logger3.j(TAG, "webservice call to update a user Sync file failed : " +
					(webServiceResponse != null ? webServiceResponse.getHttpStatusCode() : "null"));
			// A null response and an unsuccessful one are both mapped through SyncErrorMapper with
			// the operation id.
			errorType = SyncErrorMapper.parseError(webServiceResponse, operation.getId(), TAG);
		}

		return errorType;
	}
}
