/*
 * Connects the document store's local database to Google Drive for one kind of share. Folder
 * listings are read straight from Drive in fetchContent, page by page, and merged into the
 * database through populateDB. Create, upload, delete, move, rename and content-update requests
 * are not sent to Drive here. Each one looks up the local row, builds a SyncOperation with a
 * payload, and adds it to the SyncManager singleton. It then writes the returned id into the row's
 * _syncMgrID column, registers the listener and enqueues the operation. Downloads use the same
 * add, record, register, enqueue order with the DownloadManager, and items created on the device
 * carry a "temp_" server id that several methods branch on.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.downloads.GoogleDriveDownloadConnection;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveDirDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveFileDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreFileOperationsHandler;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.sync.model.payload.CreateFileOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Class to perform Google Drive Docs operations
 */
public class GoogleDriveOperationsWorker extends AbstractOperationsWorker {
	/**
	 * Log tag for every message here, also passed to the exception-to-response-code mapping in
	 * fetchContent.
	 */
	private static final String TAG = GoogleDriveOperationsWorker.class.getSimpleName();
	/** Context in worker */
	private Context mContext;
	/** DB helper object to make DB calls */
	private GoogleDriveDBHelper dbHelper;
	/**
	 * Used only to register the listener in downloadDocument; the download is added and enqueued
	 * through DownloadManager.getInstance().
	 */
	private DownloadManager downloadMgr = DownloadManager.getInstance();

	/**
	 * Creates the one DB helper that every method of this worker uses for lookups and updates.
	 */
	public GoogleDriveOperationsWorker(Context context) {
		mContext = context;
		dbHelper = new GoogleDriveDBHelper(mContext);
	}

	/**
	 * The result bundle always carries REQUEST_TYPE, REQUEST_STATUS and RESPONSE_CODE, the last
	 * two as enum ordinals, so readers must decode them against the same enum order. Any exception
	 * thrown inside the try block becomes FAILED plus a code mapped from that exception. The Drive
	 * client is obtained before the try block, so a failure there propagates to the caller instead
	 * of producing a FAILED bundle.
	 */
	@Override
	public Bundle fetchContent(String localId, DOCUMENT_TYPE itemType,
			String rootParentId, boolean isRootLevel) throws Exception {
		Bundle responseBundle = new Bundle();
		
		DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.REQUEST_STATUS requestStatusEnum = DocsConstants.REQUEST_STATUS.SUCCESS;

		responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
		
		Drive service = GoogleDriveCredentialsDao.getClient(rootParentId);
		
		ArrayList<IDocsDBItem> newGoogleDriveFiles = new ArrayList<IDocsDBItem>();
		ArrayList<IDocsDBItem> newGoogleDriveDirs = new ArrayList<IDocsDBItem>();
		try {

			// Keyed by server id. The same two maps are passed to every populateDB call across all
			// pages of one fetch.
			Map<String, IDocsDBItem> existingDirs = new HashMap<String, IDocsDBItem>();
			Map<String, IDocsDBItem> existingFiles = new HashMap<String, IDocsDBItem>();			
			
			// Row of the folder being listed. Its parent id narrows the getData queries below, and
			// its shared-with-me date is copied into every child built from the listing. When the
			// row is missing, parentId stays null.
			GoogleDriveDirDao dao = (GoogleDriveDirDao) dbHelper.getItemDetailsByItemId(Long.valueOf(localId), itemType, rootParentId);
			String parentId = null;
			if(dao != null){
				parentId = dao.getParentId();
			}
			List<GoogleDriveDirDao> localDirs = (List<GoogleDriveDirDao>) dbHelper.getData(localId, DOCUMENT_TYPE.DIR, parentId, 0, null, rootParentId, false, true);
			List<GoogleDriveFileDao> localFiles = (List<GoogleDriveFileDao>) dbHelper.getData(localId, DOCUMENT_TYPE.FILE, parentId, 0, null, rootParentId, true, false);
			// If two stored rows share a server id, the later one overwrites the earlier in the
			// map.
			for (IDocsDBItem dir : localDirs) {
				existingDirs.put(dir.getServerId(), dir);
			}
			for (IDocsDBItem file : localFiles) {
				existingFiles.put(file.getServerId(), file);
			}
			Drive.Files.List request = null;
			// At root level nothing is requested from Drive. The two virtual folders My Drive and
			// Shared with me are written under local id "0" in a single populateDB call marked as
			// the last page. The request stays null, so the paging loop is skipped.
			if(isRootLevel){
				localId = "0";
				newGoogleDriveDirs.add(getMyDriveDir(rootParentId, localId));
				newGoogleDriveDirs.add(getSharedWithMeDir(rootParentId, localId));
				
				populateDB(dbHelper, localId, rootParentId, 
						newGoogleDriveFiles, newGoogleDriveDirs, existingDirs,
						existingFiles, true, DocsConstants.Source.GOOGLE_DRIVE)	;
			}else{
				// Translates the local folder id into its Drive id. An empty result leaves the
				// request null, so the fetch only logs and then still updates the folder's last
				// synced time.
				String serverId = dbHelper.getServerIdFromLocalId(
						Long.parseLong(localId), DOCUMENT_TYPE.DIR);

				if (!TextUtils.isEmpty(serverId)) {
					request = service.files().list();
					// For a folder with server id "abc" the query is "'abc' in parents and trashed
					// = false". The virtual folder's id "sharedWithMe" is not a real Drive id, so
					// it switches to Drive's sharedWithMe query term instead.
					String q = String.format(
							"'%s' in parents and trashed = false", serverId);
					if (serverId.equals("sharedWithMe")) {
						q = "sharedWithMe and trashed = false";
					}
					request.setQ(q);
				}
			}
			if(request != null) {
				Maas360Logger.i(TAG,
						"Fetch content for item:" + localId
								+ " in share: " + rootParentId);
				// Each pass starts fresh lists, so populateDB only ever receives one page. For a
				// folder listed in two pages, populateDB is called first with isLastPage false and
				// then with true.
				do {
					newGoogleDriveFiles = new ArrayList<IDocsDBItem>();
					newGoogleDriveDirs = new ArrayList<IDocsDBItem>();

					FileList files = request.execute();
					// Items with the Drive folder MIME type become dir rows, and every other item
					// becomes a file row. Both carry the share id, the local parent id and the
					// parent's shared-with-me date.
					for (File child : files.getItems()) {
						if (child.getMimeType().equals(
								"application/vnd.google-apps.folder")) {
							newGoogleDriveDirs.add(new GoogleDriveDirDao(child,
									rootParentId, localId, dao
											.getSharedWithMeDate()));
						} else {
							newGoogleDriveFiles.add(new GoogleDriveFileDao(
									child, rootParentId, localId, dao
											.getSharedWithMeDate()));
						}
					}
					// Setting the next token on the same request object makes the following
					// execute call fetch the next page. A null or empty token ends the loop.
					request.setPageToken(files.getNextPageToken());
					boolean isLastPage = request.getPageToken() == null
							|| request.getPageToken().length() <= 0;

					populateDB(dbHelper, localId, rootParentId,
							newGoogleDriveFiles, newGoogleDriveDirs,
							existingDirs, existingFiles, isLastPage,
							DocsConstants.Source.GOOGLE_DRIVE);
				} while (request.getPageToken() != null
						&& request.getPageToken().length() > 0);
			} else {
				Maas360Logger.i(TAG,
						"Fetch content not executed for item:" + localId
								+ " in share: " + rootParentId);
			}
			
			Maas360Logger.i(TAG,
					"Updating last synced time for item:" + localId +
					" in share: " + rootParentId);

			// The sync stamp is SystemClock.elapsedRealtime, milliseconds since boot, and
			// shouldMakeRequest later checks it with hasSyncTimeExpired. A folder stores it on its
			// own row, while root level stores it on the Google Drive root share record.
			if(!isRootLevel){
				ContentValues contentValues = new ContentValues();
				contentValues.put("lastSyncedTime", SystemClock.elapsedRealtime());
	
				dbHelper.updateItem(localId, DOCUMENT_TYPE.DIR, contentValues);
			}else{
				DocsRootShareDaoImpl wfsRootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
				wfsRootShareDaoImpl.updateLastSyncedTime(rootParentId, SystemClock.elapsedRealtime(), "Google Drive");
			}
		} catch (Exception e) {
			// Any failure in the listing or the DB work reports FAILED. An UNAUTHORIZED_REMOVE
			// code additionally signs the share out in the local database.
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
			responseCodeEnum = GoogleDriveConnectionExceptions.getResponseCodeForException(e,TAG, localId);
			
			if(responseCodeEnum == DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE){
				dbHelper.signOutFromShare(rootParentId);
			}
		}
		
		responseBundle.putInt("REQUEST_STATUS", requestStatusEnum.ordinal());
		responseBundle.putInt("RESPONSE_CODE", responseCodeEnum.ordinal());

		return responseBundle;
	}

	/**
	 * Builds an unsaved row for the virtual Shared with me folder. Its server id "sharedWithMe" is
	 * the value fetchContent checks to switch to the sharedWithMe query. It sets secondary bits 1,
	 * 4, 8 and 2, while My Drive sets the same bits except 8.
	 */
	private GoogleDriveDirDao getSharedWithMeDir(String shareId, String localParentId) {
		GoogleDriveDirDao sharedWithMeDirDao = new GoogleDriveDirDao();
		sharedWithMeDirDao.setServerId("sharedWithMe");
		sharedWithMeDirDao.setName(mContext.getString(R.string.shared_with_me));

		sharedWithMeDirDao.setDisplayName(sharedWithMeDirDao.getName());
		sharedWithMeDirDao.setShareId(shareId);
		sharedWithMeDirDao.setLocalParentId(localParentId);
		sharedWithMeDirDao.setLocalCreatedTime(System.currentTimeMillis());
		sharedWithMeDirDao.setLocalUpdatedTime(0);
		int secondaryBitmask = 0;
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 8);
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
		sharedWithMeDirDao.setSecondaryBitmask(secondaryBitmask);
		return sharedWithMeDirDao;
	}

	/**
	 * Builds an unsaved row for My Drive. Its server id is the share's stored root folder id, so
	 * listing it uses the normal "in parents" query.
	 */
	private GoogleDriveDirDao getMyDriveDir(String shareId,  String localParentId) {
		GoogleDriveDirDao myDriveDirDao = new GoogleDriveDirDao();
		myDriveDirDao.setServerId(GoogleDriveCredentialsDao
				.getRootFolderId(shareId));
		myDriveDirDao.setName(mContext.getString(R.string.my_drive));
		
		myDriveDirDao.setDisplayName(myDriveDirDao.getName());
		myDriveDirDao.setShareId(shareId);
		myDriveDirDao.setLocalParentId(localParentId);
		myDriveDirDao.setLocalCreatedTime(System.currentTimeMillis());
		myDriveDirDao.setLocalUpdatedTime(0);
		int secondaryBitmask = 0;
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 1);
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 4);
		secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 2);
		myDriveDirDao.setSecondaryBitmask(secondaryBitmask);
		return myDriveDirDao;
	}

	/**
	 * At folder level this returns false when the row is missing or its server id is still
	 * temporary. Otherwise it returns true on forced refresh, and in the remaining case the answer
	 * depends on whether the stored last synced time has expired. At root level, forced refresh
	 * returns true; otherwise the root share's last synced time decides, and a missing share
	 * record gives false.
	 */
	@Override
	public boolean shouldMakeRequest(String itemId, DOCUMENT_TYPE itemType, String rootParentId,
			boolean isRootLevel, boolean forcedRefresh, DocsConstants.Source source)
			throws Exception {

		Maas360Logger.i(TAG,
				"Should make request evaluation for ItemId: " + itemId + " in share:" + rootParentId);
		
		boolean shouldRequest = false;

		if (!isRootLevel) {
			GoogleDriveDirDao googleDriveDirDao = (GoogleDriveDirDao) dbHelper
					.getDirByLocalId(Long.parseLong(itemId));

			if (googleDriveDirDao != null) {
				// The temporary-id check comes before forcedRefresh, so a folder still waiting to
				// be created on the server is never listed, even on a forced refresh.
				if (DocStoreCommonUtils.isTemporaryId(googleDriveDirDao
						.getServerId())) {
					shouldRequest = false;
				} else if(forcedRefresh){
                    shouldRequest = true;
                }else {
                    long lastSyncedTime = googleDriveDirDao.getLastSyncedTime();
                    shouldRequest = hasSyncTimeExpired(lastSyncedTime);
                }
			} else {
				Maas360Logger.e(TAG,"Should make request evaluation failed for item:" + itemId +
						" in share:" + rootParentId + " as item not found in db");
				shouldRequest = false;
			}
		} else {
		    if(forcedRefresh){
		        shouldRequest = true;
		    } else {
                DocsRootShare googleDriveRootShare = new DocsRootShareDaoImpl(
                        mContext).getRootShareForId(rootParentId,
                                "Google Drive");
                
                if (googleDriveRootShare != null) {
                    long lastSyncedTime = googleDriveRootShare.getLastSyncedTime();
                    shouldRequest = hasSyncTimeExpired(lastSyncedTime);    
                } else {
                    shouldRequest = false;
                }                
		    }
		}
		return shouldRequest;
	}


	/**
	 * Returns after only logging when the row is missing or has no URL, so in those cases the
	 * listener is never registered. The file is written into a directory made for the item id,
	 * named from the id plus the extension of the item name. For example, item 42 named
	 * "report.pdf" becomes "42.pdf", and a name without an extension gives "42.".
	 */
	@Override
	public void downloadDocument(String itemId, String rootParentId,
			boolean wifiOnlyDownload, DownloadListener listener) {
		DocStoreFileOperationsHandler docStore = new DocStoreFileOperationsHandler(
				mContext, "google_drive", false);

		GoogleDriveFileDao fileDao = (GoogleDriveFileDao) dbHelper
				.getFileByLocalId(Long.parseLong(itemId));
		
		if(fileDao == null){
			Maas360Logger.e(TAG, "Download document failed for item:" + itemId +
					" in share:" + rootParentId + " as item not found in db");
			return;
		}

		String downloadUrl = fileDao.getUrl();
		if (TextUtils.isEmpty(downloadUrl)) {
			Maas360Logger.e(TAG, "Download document failed for item:" + itemId +
					" in share:" + rootParentId + " as download url is empty");
			return;
		}
		java.io.File fileDir = docStore.createDirectory(itemId);
		String downloadFileName = itemId + "."
				+ FilenameUtils.getExtension(fileDao.getName());

		java.io.File fileToWriteTo = new java.io.File(fileDir, downloadFileName);

		// The connection object carries the share id and URL used to fetch the file. Both the
		// returned id and the target path are stored on the row, and the listener is registered
		// before the download is enqueued.
		long downloadId = DownloadManager.getInstance().addDownload(
				downloadUrl, fileToWriteTo.getAbsolutePath(),
				fileDao.getDisplayName(), true, wifiOnlyDownload, false,
				true, "GoogleDrive",
				MimeTypeUtils.getResIdForFileName(fileDao.getName()),
				new GoogleDriveDownloadConnection(rootParentId, downloadUrl),
				null, true);

		ContentValues values = new ContentValues();
		values.put("_downloadMgrID", downloadId);
		values.put("_localFilePath",
				fileToWriteTo.getAbsolutePath());
		// Stores wall-clock milliseconds, unlike the elapsedRealtime value used for sync stamps.
		values.put("_reportingActionTime",
				System.currentTimeMillis());
		dbHelper.updateItem(fileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
		downloadMgr.registerListener(downloadId, listener);
		Maas360Logger.i(TAG, "Enqueue download id:" + downloadId + " for item:"
				+ itemId + " name: " + fileToWriteTo.getName());
		DownloadManager.getInstance().enqueueDownload(downloadId);
	}


    /**
     * Casts the upload listener to ISyncListener, so a non-null listener that does not implement
     * it throws ClassCastException. A null listener passes through unchanged.
     */
    @Override
    public boolean uploadFile(String localId, String parentId,
            String rootParentId, IUploadListener uploadListener) {
        return createFile(localId, parentId, rootParentId, (ISyncListener) uploadListener);
    }


	/**
	 * Queues a create-file operation for a row that already exists locally. It returns true only
	 * when SyncManager hands back a positive id. With any other id the row is left untouched and
	 * nothing is enqueued, and a missing row returns false. The listener may be null, which
	 * addNewFile passes.
	 */
	private boolean createFile(String localId, String  parentId, String rootParentId, ISyncListener syncListener) {
		GoogleDriveFileDao googleDriveFile = (GoogleDriveFileDao) dbHelper
				.getFileByLocalId(Long.parseLong(localId));
		boolean result =  false;
		if(googleDriveFile != null) {
		    Integer resId = MimeTypeUtils.getResIdForFileName(googleDriveFile
					.getName());
			CreateFileOperationPayload payload = new CreateFileOperationPayload(googleDriveFile.getDisplayName(), 
					googleDriveFile.getName(), parentId, rootParentId);
			
			SyncManager syncManager = SyncManager.getInstance();
			
			SyncOperation operation = new SyncOperation(localId, SyncSource.GOOGLE_DRIVE,
					DOCUMENT_TYPE.FILE, googleDriveFile.getName(), resId, payload);
			
			long operationId = syncManager.addSyncOperation(operation);
			Maas360Logger.i(TAG, "Enqueue upload file sync operation id:" + operationId +
					" for item:" + localId +
					" name: " + googleDriveFile.getName());
			// The id is saved on the row before the listener is registered and the operation is
			// enqueued. This way the row already points at its operation when the operation starts
			// running.
			if(operationId > 0){
							
	            ContentValues contentValues = new ContentValues();
	            contentValues.put("_syncMgrID", operationId);
	            dbHelper.updateItem(localId, DOCUMENT_TYPE.FILE, contentValues);
	            syncManager.registerListener(operationId, syncListener);
	            syncManager.enqueueSyncOperation(operationId);
				result =  true;	
			}
		}else{
			Maas360Logger.e(TAG, "Upload file failed for item:" + localId +
					" in share:" + rootParentId + " as item not found in db");
		}
		return result;
	}

    /**
     * Follows the same pattern as createFile, but uses a folder payload and the folder icon. The
     * return value is true only when the folder row exists and the operation gets a positive id.
     */
    public boolean uploadFolder(String localId, String parentId,
			String rootParentId, ISyncListener syncListener) {
		
		GoogleDriveDirDao dirDao =  (GoogleDriveDirDao) dbHelper
				.getDirByLocalId(Long.parseLong(localId));
		boolean result = false;
		if(dirDao != null) {
		    Integer resId = R.drawable.folder;
			
			CreateFolderOperationPayload payload = new CreateFolderOperationPayload(
					dirDao.getName(), parentId, rootParentId);
			
			SyncManager syncManager = SyncManager.getInstance();
			
			SyncOperation operation = new SyncOperation(localId, SyncSource.GOOGLE_DRIVE,
					DOCUMENT_TYPE.DIR, dirDao.getName(), resId, payload);
			
			long operationId = syncManager.addSyncOperation(operation);
			Maas360Logger.i(TAG, "Enqueue upload folder sync operation id:" + operationId +
					" for item:" + localId + " name: " + dirDao.getName());
			if(operationId > 0){
				ContentValues contentValues = new ContentValues();
	            contentValues.put("_syncMgrID", operationId);
	            dbHelper.updateItem(localId, DOCUMENT_TYPE.DIR, contentValues);
				syncManager.registerListener(operationId, syncListener);
	            syncManager.enqueueSyncOperation(operationId);
				result = true;
			}
		} else{
			Maas360Logger.e(TAG, "Upload folder failed for item:" + localId +
					" in share:" + rootParentId + " as item not found in db");
		}
		return result;
	}


	/**
	 * An item whose server id is still temporary was never created on the server. It is deleted
	 * locally and true is returned without queuing anything. For any other item, the row gets
	 * parentFolderId "-1" and its previous parent saved in tempParentId. That change is written
	 * only when the delete operation is accepted.
	 */
	@Override
	public boolean deleteDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			String parentId, String rootParentId, ISyncListener syncListener) {
		String displayName = null;
		Integer resId = null;
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("parentFolderId", "-1");
		// Any type other than FILE is handled as a directory.
		if(DOCUMENT_TYPE.FILE == itemType){
			GoogleDriveFileDao fileDao = (GoogleDriveFileDao) dbHelper
					.getFileByLocalId(itemLocalId);
			
			if(fileDao != null){
				if(DocStoreCommonUtils.isTemporaryId(fileDao.getServerId())) {
					Maas360Logger.i(TAG, "File has not yet been synced to the server, so deletion is being done locally");
					dbHelper.deleteFileByitemId(Long.toString(itemLocalId));
					return true;
				}
				contentValues.put("tempParentId", fileDao.getParentId());
				displayName = fileDao.getDisplayName();
				resId = MimeTypeUtils.getResIdForFileName(fileDao
						.getName());
			}else{
				Maas360Logger.e(TAG, "Delete document failed for item:" + itemLocalId +
						" in share:" + rootParentId + " as item not found in db");
				return false;
			}
			
		}else{
			GoogleDriveDirDao dirDao = (GoogleDriveDirDao) dbHelper
					.getDirByLocalId(itemLocalId);
			if(dirDao!= null){
				if(DocStoreCommonUtils.isTemporaryId(dirDao.getServerId())){
					Maas360Logger.i(TAG, "Dir has not yet been synced to the server, so deletion is being done locally");
					dbHelper.deleteDirByItemId(Long.toString(itemLocalId), rootParentId);
					return true;
				}
				contentValues.put("tempParentId", dirDao.getParentId());
				displayName = dirDao.getDisplayName();
				resId = R.drawable.folder;
			}else{
				Maas360Logger.e(TAG, "Delete document failed for item:" + itemLocalId +
						" in share:" + rootParentId + " as item not found in db");
				return false;
			}
			
		}
		DeleteOperationPayload payload=  new DeleteOperationPayload(
				itemLocalId.toString(), parentId, rootParentId);
		
		SyncManager syncManager = SyncManager.getInstance();
		
		SyncOperation operation = new SyncOperation(itemLocalId.toString(), SyncSource.GOOGLE_DRIVE,
				itemType, displayName, resId, payload);
		long operationId  = syncManager.addSyncOperation(operation);
		
		Maas360Logger.i(TAG, "Enqueue delete document sync operation id:" + operationId +
				" for item:" + itemLocalId + " name: " + displayName);
		
		boolean result;
		// When the operation id is not positive, the prepared values are discarded and the row
		// keeps its parent.
		if(operationId > 0){
		
			contentValues.put("_syncMgrID", operationId);
            dbHelper.updateItem(itemLocalId.toString(), itemType, contentValues);

			syncManager.registerListener(operationId, syncListener);
			syncManager.enqueueSyncOperation(operationId);
			result =  true;	
		} else {
			result =  false;	
		}
		
		return result;
	}
	
	/**
	 * Returns false when the item row or the destination name cannot be found. The payload records
	 * the source parent, the destination, both names and the MOVE type. Once the operation is
	 * accepted, the row is moved locally straight away. For example, moving an item into folder 9
	 * keeps its old parent in tempParentId, sets parentFolderId to 9 and stamps localUpdatedAt
	 * with the current time.
	 */
	@Override
	public boolean moveDocument(Long itemLocalId,
			DOCUMENT_TYPE itemType, Long destinationLocalId,
			String parentId, String rootParentId, ISyncListener syncListener) {
		
	    IDocsDBItem itemToMove = dbHelper.getItemDetailsByItemId(Long.valueOf(itemLocalId),
	                itemType, rootParentId);
	    
	    String destinationDocName = getDestinationName(dbHelper, destinationLocalId, rootParentId, mContext); 
			
		if(itemToMove == null || destinationDocName == null){
			Maas360Logger.w(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemLocalId +
					" ItemTyep: " + itemType + " RootParentId: " + rootParentId);
			return false;
		}
		
		MoveOperationPayload payload = new MoveOperationPayload(
				Long.toString(itemLocalId), parentId,
				Long.toString(destinationLocalId), rootParentId,
				itemToMove.getName(), destinationDocName,
				SyncOperationType.MOVE);
		
		String fileDisplayName = itemToMove.getDisplayName(); 
		// Icon is chosen from the row itself, so files and folders each get their own icon.
		int resId = DocStoreCommonUtils.getResIdForDbItem(itemToMove);
		SyncManager syncManager = SyncManager.getInstance();
		
		SyncOperation operation = new SyncOperation(Long.toString(itemLocalId),SyncSource.GOOGLE_DRIVE,
				itemType, fileDisplayName, resId, payload);
		
		long operationId =  syncManager.addSyncOperation(operation);
		
		Maas360Logger.i(TAG, "Enqueue move document sync operation id:" + operationId +
				" for item:" + itemLocalId + " name: " + itemToMove.getName());
		
		if(operationId > 0){
			ContentValues contentValues = new ContentValues();
            contentValues.put("_syncMgrID", operationId);
            
			if(itemType == DOCUMENT_TYPE.FILE) {
				contentValues.put("tempParentId", itemToMove.getParentId());
			} else{
				contentValues.put("tempParentId", itemToMove.getParentId());
			}
			contentValues.put("parentFolderId", destinationLocalId);
			contentValues.put("localUpdatedAt", System.currentTimeMillis());
            
            dbHelper.updateItem(itemToMove.getItemId(), itemType, contentValues);
            
	        syncManager.registerListener(operationId, syncListener);
			syncManager.enqueueSyncOperation(operationId);
			return true;
		}
		
		Maas360Logger.w(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemLocalId +
				" ItemTyep: " + itemType + " RootParentId: " + rootParentId);
		return false;
		
	}
	
	/**
	 * A rename is sent as a MoveOperationPayload of type UPDATE, with parentId as both source and
	 * destination. The first name is oldDocumentName and the second is the row's current name, so
	 * the row is expected to already hold the new name. A missing row and a rejected operation
	 * both end in the same log line and a false result.
	 */
	@Override
	public boolean updateDocument(Long itemLocalId,
			DOCUMENT_TYPE itemType, String oldDocumentName,
			String parentId, String rootParentId, ISyncListener syncListener) {
		
		IDocsDBItem fileDao = dbHelper.getItemDetailsByItemId(Long.valueOf(itemLocalId), itemType, rootParentId);
		if(	fileDao != null) {
		
			Integer resId = DocStoreCommonUtils.getResIdForDbItem(fileDao);
			MoveOperationPayload payload = new MoveOperationPayload(
					fileDao.getItemId(), parentId, parentId, rootParentId,
					oldDocumentName, fileDao.getName(),
					SyncOperationType.UPDATE);
			
			SyncManager syncManager = SyncManager.getInstance();
			
			SyncOperation operation = new SyncOperation(Long.toString(itemLocalId),
					SyncSource.GOOGLE_DRIVE, itemType,
					fileDao.getDisplayName(), resId, payload);
			
			long operationId =  syncManager.addSyncOperation(operation);
            
			Maas360Logger.i(TAG, "Enqueue update document sync operation id:" + operationId +
					" for item:" + itemLocalId + " name: " + fileDao.getName());
			if(operationId > 0) {
				ContentValues contentValues = new ContentValues();
	            contentValues.put("tempParentId", fileDao.getParentId());
	            contentValues.put("_syncMgrID", operationId);
	            dbHelper.updateItem(fileDao.getItemId(), itemType, contentValues);
				syncManager.registerListener(operationId, syncListener);
		        syncManager.enqueueSyncOperation(operationId);
				return true;
			} 
		}
		Maas360Logger.e(TAG, "Update document failed for item:" + itemLocalId +
				" in share:" + rootParentId + " as item not found in db");
		return false;
	}


    /**
     * Same directory name that downloadDocument passes to DocStoreFileOperationsHandler.
     */
    @Override
    public String getDirectoryForSource() {
        return "google_drive";
    }


	/**
	 * A PARENT_ID equal to the share id is mapped to "0", the local id that fetchContent uses for
	 * root-level items. A missing PARENT_ID throws NullPointerException. The method returns -1
	 * when the bundle is null or has no file path. Otherwise it returns the inserted row id,
	 * whether or not the create operation was accepted.
	 */
	@Override
	public long addNewFile(Bundle bundle) {
		
		if(bundle != null){
			String filePath = bundle.getString("MAAS_FILE_PATH");
			String filename = bundle.getString("FILE_NAME");
			String rootParentId = bundle.getString("ROOT_PARENT_ID");
			String parentId = bundle.getString("PARENT_ID");
			long primaryBitmask = bundle.getLong("PRIMARY_MASK");
			
			if(parentId.equals(rootParentId)){
				parentId = "0";
			}
			long size = bundle.getLong("FILE_SIZE");
			
			GoogleDriveFileDao googleDriveFileDao = null;
			long currentTime = System.currentTimeMillis();
			
			// When no name is given, it is taken from the last path segment, so
			// "/sdcard/docs/a.txt" gives "a.txt".
			if(filename == null && filePath != null){
				filename = filePath.substring(filePath.lastIndexOf(java.io.File.separator) + 1);
			}
			
			if (filePath != null) {
				googleDriveFileDao = new GoogleDriveFileDao();
				googleDriveFileDao.setName(filename);
				String displayName = DocStoreCommonUtils.removeExtensionFromName(filename);
				googleDriveFileDao.setDisplayName(displayName);
				String ext = MimeTypeUtils.getExtensionFromFileName(filename);
				googleDriveFileDao.setLocalCreatedTime(currentTime);
				googleDriveFileDao.setLocalFilePath(filePath);
				googleDriveFileDao.setLocalUpdatedTime(currentTime);
				String mimeType = MimeTypeUtils.getMimeTypeForExtension(ext);
				googleDriveFileDao.setMimeType(mimeType);
				googleDriveFileDao.setLocalParentId(parentId);
				googleDriveFileDao.setShareId(rootParentId);
				// "temp_" followed by the current milliseconds marks the row as unsynced.
				// deleteDocument and shouldMakeRequest both branch on this marker. Secondary bit
				// 128 is set on the new file.
				googleDriveFileDao.setServerId("temp_" + String.valueOf(currentTime));
				googleDriveFileDao.setItemSize(size);
				googleDriveFileDao.setSettingsBitMask(primaryBitmask);
				googleDriveFileDao.setSecondaryBitmask(BitMaskUtils.setBit(0, 128));
				
				// Registers the local file with the download manager as already downloaded, so the
				// row gets a download-manager id without fetching anything.
				long downloadMgrId = DocStoreCommonUtils.addCompletedDownload(filePath, size, displayName,
						ext, new GoogleDriveDownloadConnection(), DocsConstants.Source.GOOGLE_DRIVE.toString());
	            
				googleDriveFileDao.setDownloadManagerId(downloadMgrId);
             }
			if(	googleDriveFileDao != null){
				// The row is inserted first so that createFile can look it up by the new id, and
				// it passes a null listener.
				Long id = dbHelper.insertNewDocument(googleDriveFileDao, DOCUMENT_TYPE.FILE);
				Maas360Logger.i(TAG, "Add new file item id:" + Long.toString(id));
				createFile(Long.toString(id), parentId, rootParentId, null);
				return id;
			}
		}
		return -1;
	}


	/**
	 * Reads PARENT_ID, FOLDER_NAME and ROOT_PARENT_ID from the bundle. A null bundle or a missing
	 * PARENT_ID throws NullPointerException. A parent equal to the share id maps to "0", as in
	 * addNewFile. Without a folder name, nothing is inserted or queued.
	 */
	@Override
	public void addNewFolder(Bundle bundle) {
		
		String parentId = bundle.getString("PARENT_ID");
		String folderName = bundle.getString("FOLDER_NAME");
		String rootParentId = bundle.getString("ROOT_PARENT_ID");
		
		if(parentId.equals(rootParentId)){
			parentId = "0";
		}
		
		GoogleDriveDirDao googleDriveDirDao = null;
		
		if (folderName != null) {
			googleDriveDirDao = new GoogleDriveDirDao();
			long currentTime = System.currentTimeMillis();
			
			googleDriveDirDao.setLocalCreatedTime(currentTime);
			googleDriveDirDao.setLocalUpdatedTime(currentTime);
			googleDriveDirDao.setName(folderName);
			googleDriveDirDao.setDisplayName(folderName);
			googleDriveDirDao.setLocalParentId(parentId);
			googleDriveDirDao.setShareId(rootParentId);
			// A temporary server id keeps the folder from being listed or deleted on the server
			// until the queued create operation has run.
			googleDriveDirDao.setServerId("temp_"
					+ String.valueOf(currentTime));
		}
		if(	googleDriveDirDao != null){
			Long id = dbHelper.insertNewDocument(googleDriveDirDao, DOCUMENT_TYPE.DIR);
			Maas360Logger.i(TAG, "Add new file item id:" + Long.toString(id));
			uploadFolder(Long.toString(id), parentId,googleDriveDirDao.getRootParentId(), null);
		}
	}


	/**
	 * New contents are queued as a create-file operation. Its parent is taken from the row's own
	 * parent id rather than from the parentId argument. It returns true only when the row exists
	 * and SyncManager returns a positive id.
	 */
	@Override
	public boolean updateFileContents(Long itemLocalId, String parentId,
			String rootParentId, ISyncListener syncListener) {
		
		if(parentId != null)
			if(parentId.equals(rootParentId)) {
			}
		
		GoogleDriveFileDao googleDriveFileDao = (GoogleDriveFileDao) dbHelper
				.getFileByLocalId(itemLocalId);
		
		boolean result = false;
		
		if (googleDriveFileDao != null) {
			Integer resId = MimeTypeUtils
					.getResIdForFileName(googleDriveFileDao.getName());
			
			CreateFileOperationPayload payload = new CreateFileOperationPayload(
					googleDriveFileDao.getDisplayName(),
					googleDriveFileDao.getName(),
					googleDriveFileDao.getParentId(), rootParentId);

			SyncManager syncManager = SyncManager.getInstance();

			SyncOperation operation = new SyncOperation(Long.toString(itemLocalId),
					SyncSource.GOOGLE_DRIVE, DOCUMENT_TYPE.FILE,
					googleDriveFileDao.getDisplayName(), resId, payload);

			long operationId = syncManager.addSyncOperation(operation);
			Maas360Logger.i(TAG, "Enqueue update document contents sync operation id:" + operationId +
					" for item:" + itemLocalId + " name: " + googleDriveFileDao.getName());
			
			if (operationId > 0) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("_syncMgrID",
						operationId);
				dbHelper.updateItem(Long.toString(itemLocalId),
						DOCUMENT_TYPE.FILE, contentValues);
				syncManager.registerListener(operationId, syncListener);
		        syncManager.enqueueSyncOperation(operationId);
				result = true;
			}
		}else{
			Maas360Logger.e(TAG, "Update file contents failed for item:" + itemLocalId +
					" in share:" + rootParentId + " as item not found in db");
			result =  false;
		}
		return result;
	}

	/**
	 * Returns null for a directory. For a file, it returns a bundle with the row's web content
	 * link and the e-mail of the account tied to the item's root share.
	 */
	@Override
	public Bundle getShareLink(Long itemId, DOCUMENT_TYPE itemType, boolean isLinkWithAuth) {
		Bundle bundle = null;
		if(DOCUMENT_TYPE.DIR == itemType){
			//Nothing
		}else{
			GoogleDriveFileDao googleDriveFile = (GoogleDriveFileDao) dbHelper
					.getFileByLocalId(itemId);
			bundle = new Bundle();
			bundle.putString("SHARE_LINK", googleDriveFile.getWebContentLink());
			bundle.putString("ACCOUNT_USER_NAME", GoogleDriveCredentialsDao.getUserEmailId(googleDriveFile.getRootParentId()));
		}
		return bundle;
	}
}
