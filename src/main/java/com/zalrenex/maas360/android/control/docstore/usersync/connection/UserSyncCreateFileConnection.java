/*
 * Carries out one queued "create file" sync operation. It checks that the local file row and its
 * parent folder are ready, asks the server to create the file record, copies the server's reply
 * into the local row, and then queues the content upload. sync relies on fileDao, payload and
 * destinationId, which only isSyncOperationValid fills; without that call fileDao stays null and
 * sync returns UNKNOWN. After a successful create, sync sets the row's status to 1, so a rerun of
 * the same operation skips creation and only queues the upload again. revertOperation deletes the
 * local file row.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.connection;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.uploads.UserSyncUploadConnection;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.payload.CreateFileOperationPayload;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.CreateFile;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.secure.EncryptionInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UserSyncCreateFileConnection implements ISyncConnection {
	private static final String loggerName = UserSyncCreateFileConnection.class.getSimpleName();
	/**
	 * Loaded by isSyncOperationValid from the operation's local file id and reused by sync.
	 */
	private UserSyncFileDao fileDao;
	private IWebservicesManager webServiceManager;
	private SyncOperation syncOperation;
	private SyncWorkerCallback mCallBack;
	private UserSyncDBHelper userSyncDBHelper;
	private MaaS360DocsApplication docsApplication;
	private CreateFileOperationPayload payload;
	/**
	 * Server id of the parent folder, looked up from the payload's local folder id; sync may
	 * replace it with an empty string for the root level.
	 */
	private String destinationId;

	public UserSyncCreateFileConnection(SyncOperation syncOperation,
			SyncWorkerCallback callback) {
		this.syncOperation = syncOperation;
		mCallBack = callback;
		docsApplication = MaaS360DocsApplication.getApplication();
		webServiceManager = docsApplication.getWebservicesManager();
		userSyncDBHelper = new UserSyncDBHelper(docsApplication);
	}

	/**
	 * The operation is valid only if the local row exists and either it has no temp parent id or
	 * the parent's server id no longer starts with "temp_". For example, a temp parent with
	 * destinationId "temp_5" returns false, so the operation waits until the folder has been
	 * created on the server.
	 */
	@Override
	public boolean isSyncOperationValid() {
		// check whether file still exists.
		// The operation's file id is the local id.
		String fileId = syncOperation.getFileId();
		fileDao = (UserSyncFileDao) userSyncDBHelper.getFileByLocalId(Long.valueOf(fileId));
		// The parent folder may still have only a temporary server id
		payload = (CreateFileOperationPayload) syncOperation.getOperationPayload();
		destinationId = userSyncDBHelper.getServerIdFromLocalId(Long.valueOf(payload.getParentFolderLocalId()), DOCUMENT_TYPE.DIR);
		// If the destination id does not start with temp_, then the file can be pushed to the server.  
		return fileDao != null ? fileDao.getTempParentId()==null?true: !destinationId.startsWith("temp_") : false;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		Maas360Logger.i(loggerName,
				"webservice call to create a user Sync File.");
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;
		 IUserProfileDao userProfileDao = docsApplication.getDaoService().getUserProfileDao();
		 String billingId = null;
		 try {
			// If the SDK is not active, an IllegalAccessError is thrown; it is an Error, so no
			// catch in this class stops it.
			billingId = MaaS360SDK.getContext().getBillingId();
		} catch (MaaS360SDKNotActivatedException e) {
			throw new IllegalAccessError("Create user sync file attempt when SDK not activated");
		}
		String userId = userProfileDao.getValue("docs.webservice.user.id");
		if (fileDao != null) {
			// Status 0 means the server record has not been created yet; the success path below
			// sets 1.
			if (fileDao.getStatus() == 0) {
				//There maybe no parent (in case of file at top level), so set it to empty rather than null.
				boolean isRootLevel = false;
				// An empty or "0" destination is sent as an empty string, and isRootLevel makes
				// processReceivedData store "0" as the parent folder id.
				if(TextUtils.isEmpty(destinationId) || destinationId.equals("0")){
					destinationId = "";
					isRootLevel = true;
				}
				CreateFile createFile = new CreateFile(billingId, fileDao.getDisplayName(), destinationId,
						fileDao.getSha1(), fileDao.getEncSha1(), fileDao.getEncryptionInfo(),
						Long.toString(fileDao.getSettingsBitMask()), Long.toString(fileDao.getSize()),
						fileDao.getTags(), fileDao.getName(), fileDao.getCreatedBy(), fileDao.getDocType(),
						fileDao.getFilePath());
				createFile.setUserId(userId);
				IWebservicesResourceManager<WebserviceResource> webserviceResourceManager = docsApplication
						.getWebservicesManager().getWebServicesResourceManager();
				// The request object returned with device authentication is the one that gets
				// posted.
				createFile = (CreateFile) webserviceResourceManager.resourceWithDeviceAuth(createFile);
				// A blocking POST; a null result is possible and is handled in the else branch.
				CreateFile createFileInfo = webServiceManager.getSynchronousWebService().post(createFile);
				if (createFileInfo != null
						&& createFileInfo.isRequestSuccessful()) {
					// The response is merged and status 1 is saved before the upload is queued, so
					// a failure while queueing leaves a row that a retry handles through the
					// re-enqueue branch.
					fileDao = processReceivedData(createFileInfo, fileDao, isRootLevel);
					fileDao.setStatus(1);
					userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, fileDao);
					enqueueUpload(fileDao);
					Maas360Logger.i(
							loggerName,
							"Create File Request was succesful for the file with " + fileDao.getId() + " at destinationId "+destinationId);
				} else {
					// Both a null response and an unsuccessful one are turned into an error type
					// by the shared utility.
					errorType = UserSyncOperationUtils
							.getUserSyncErrorFromResource(
									createFileInfo, syncOperation.getId(),
									loggerName);
					Maas360Logger
							.e(loggerName,
									"Create File Request Not Successful for Operation "
											+ syncOperation);
					Maas360Logger.e(loggerName, "File Details "
							+ fileDao);
					if (createFileInfo != null) {
						Maas360Logger.e(loggerName,
								"HttpStatus:"+createFileInfo.getHttpStatusCode());
						Maas360Logger.e(loggerName,
								"ErrorCode:"+createFileInfo.getErrorCode());
						Maas360Logger.e(loggerName,
								"Error Description:"+createFileInfo.getErrorDescription());
					}
				}
			}else {
				//The file was already created, so only the upload is queued again
				Maas360Logger.w(loggerName, "File was already created. Directly enqueing upload in Create File. "+syncOperation);
				enqueueUpload(fileDao);
			}
		} else {
			Maas360Logger.e(loggerName, "File Info not found for Operation "
					+ syncOperation);
			errorType = SyncOperation.ERROR_TYPES.UNKNOWN;
		}
		return errorType;
	}
	
	/**
	 * Registers an upload with UploadManager. It uses the file URL that processReceivedData set
	 * from the presigned URL, the key store's encryption info for the local path, an icon resource
	 * from the file name, and the Wi-Fi-only preference, which is passed in two argument
	 * positions. The new upload id is written to the sync operation row (UPLOAD_ID) and to the
	 * file row, and is reported to the callback before enqueueUpload starts the transfer.
	 */
	private void enqueueUpload(UserSyncFileDao userSyncFileDao){
		UploadManager uploadManager = UploadManager.getInstance();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(docsApplication);
		boolean uploadOnWifi = prefs.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
		String sourceOfUpload = DocsConstants.Source.USER_SYNC.toString();
		String localPath = userSyncFileDao.getFilePath();
		EncryptionInfo encryptionInfo = docsApplication.getKeyStoreService().getEncryptionInfo(KEY_SOURCE.USER_SYNC, localPath);
		int resId = MimeTypeUtils.getResIdForFileName(userSyncFileDao.getName());
		UserSyncUploadConnection userSyncUploadConnection = new UserSyncUploadConnection();
    	long uploadMgrId = uploadManager.addUpload(userSyncFileDao.getFileUrl(), localPath, userSyncFileDao.getDisplayName(),
				false, encryptionInfo, uploadOnWifi, uploadOnWifi, true, sourceOfUpload,
				resId, userSyncUploadConnection, false);
		// Store the upload id on the sync operation
		ContentValues updateContentValues = new ContentValues();
		updateContentValues.put("UPLOAD_ID", uploadMgrId);
		SyncManager.getInstance().updateSyncOperationInDB(updateContentValues, syncOperation.getId());
		// Store the upload id on the file as well
		userSyncFileDao.setUploadMgrId(uploadMgrId);
		userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, userSyncFileDao);
		mCallBack.onUploadQueued(syncOperation, uploadMgrId);
		uploadManager.enqueueUpload(uploadMgrId);
	}

	/**
	 * Copies the server's reply onto the local row and returns the same object. The updated date
	 * is parsed as UTC with milliseconds; if parsing fails, the old modified time is kept. Size
	 * and settings bitmask are parsed as long, and a NumberFormatException only logs and keeps the
	 * previous value.
	 */
	private UserSyncFileDao processReceivedData(CreateFile createFileInfo,
			UserSyncFileDao userSyncFileDao, boolean isRootLevel) {
		userSyncFileDao.setDisplayName(createFileInfo.getName());
		userSyncFileDao.setDescription(createFileInfo.getDescription());
		userSyncFileDao.setPathToReach(createFileInfo.getPath());
		String updatedDateTime = createFileInfo.getUpdatedDate();
		if (updatedDateTime != null) {
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				Date updatedDate = df.parse(updatedDateTime);
				userSyncFileDao.setModifiedTime(updatedDate.getTime());
			} catch (ParseException e) {
				Maas360Logger.e(loggerName, e);
			}
		}
		if(isRootLevel){
			userSyncFileDao.setParentFolderId("0");
		}else{
			// Clearing the temp parent id makes later isSyncOperationValid checks for this row
			// pass without looking at destinationId.
			userSyncFileDao.setTempParentId(null);
		}
		try {
			userSyncFileDao.setItemSize(Long.parseLong(createFileInfo
					.getFileSize()));
		} catch (NumberFormatException e) {
			Maas360Logger.e(loggerName, e);
		}
		userSyncFileDao.setItemVersion(createFileInfo.getVersion());
		userSyncFileDao.setOwnerId(createFileInfo.getOwnerId());
		userSyncFileDao.setCreateUser(createFileInfo.getCreateUser());
		try{
			userSyncFileDao
			.setSettingsBitMask(Long.parseLong(createFileInfo
					.getSettingsBitMask()));
		} catch (NumberFormatException e) {
			Maas360Logger.e(loggerName, e);
		}
		userSyncFileDao.setTags(createFileInfo.getCategory());
		userSyncFileDao.setDocId(createFileInfo.getFileId());
		userSyncFileDao.setFileName(createFileInfo.getFileName());
		userSyncFileDao.setFileUrl(createFileInfo.getPreSignedUrl());
		userSyncFileDao.setDocType(createFileInfo.getFileType());
		userSyncFileDao.setDocId(createFileInfo.getFileId());
		userSyncFileDao.setEncryptionInfo(createFileInfo
				.getMaasEncryptionInfo().getEncryptionInfo());
		userSyncFileDao.setSha1(createFileInfo.getShaChecksum());
		userSyncFileDao.setEncSha1(createFileInfo.getShaChecksumEnc());
		userSyncFileDao.setPublicShareCount(-1);
		userSyncFileDao.setResponseFileUrl(createFileInfo.getFileUrl());
		return userSyncFileDao;
	}

	/**
	 * Holds no open connection, so there is nothing to release.
	 */
	@Override
	public void disconnect() throws IOException {
	}

	/**
	 * Returns true only if deleting the local row by the operation's file id did not throw; the
	 * server side is left untouched.
	 */
	@Override
	public boolean revertOperation() {
		boolean isReverted = false;
		try {
			// remove from db
			userSyncDBHelper.deleteUserSyncFile(syncOperation.getFileId());
			isReverted = true;			
		} catch (Exception e) {
			Maas360Logger.e(loggerName,"Error reverting create file operation",e);
		}
		return isReverted;
	}

}
