/*
 * Maps one OneDrive account onto the local document database and the background sync queue.
 * fetchContent reads a folder listing page by page, hands each page to populateDB in the base
 * class and records when the folder or share was last synced. Creating, deleting, moving, renaming
 * and uploading all follow the same steps: write or look up the row in dbHelper, add a
 * SyncOperation to the SyncManager singleton, store the returned id in the row's _syncMgrID
 * column, then register the callback and enqueue. Items created here get a "temp_" server id until
 * sync replaces it, and several methods act only locally for such items.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveCreateSharingLink;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItem;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItemList;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OneDriveProvider  extends SyncHelperBase {
	public static final String TAG = "LP";

	/**
	 * Every database read and write in this class goes through this store, which the constructor
	 * builds from the same context.
	 */
	public OneDriveDocStore dbHelper;
	public Context context;
	/**
	 * Holds the DownloadManager singleton taken in the constructor; downloadDocument registers its
	 * listener through this field but starts the transfer through getInstance().
	 */
	public DownloadManager downloadManager; 

	/**
	 * Nothing in the constructor contacts the server, so creating a provider is cheap; the context
	 * is kept for string resources, ShareDao and file directories.
	 */
	public OneDriveProvider(Context context) {
		this.downloadManager = DownloadManager.getInstance();
		this.context = context;
		this.dbHelper = new OneDriveDocStore(this.context);
	}
	
	@Override
	public Bundle fetchContent(String folderId, ItemType itemType, String shareId, boolean isRootShare) {
		Bundle bundle = new Bundle();
		DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.OperationStatus status = DocsConstants.OperationStatus.SUCCESS;
		bundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());
		OneDriveItemList items;
		ArrayList<DocsDBItem> files = new ArrayList<DocsDBItem>();
		ArrayList<DocsDBItem> folders = new ArrayList<DocsDBItem>();
		// Existing children are keyed by server id so populateDB can match each server item to its
		// local row. These maps persist across all pages of one fetch, while the files and folders
		// lists are rebuilt for each page.
		Map<String, DocsDBItem> folderExistingItems = new HashMap<String, DocsDBItem>();
		Map<String, DocsDBItem> fileExistingItems = new HashMap<String, DocsDBItem>();
		String parentFolderId;
		// curItem may be null, for example when the folder row is missing; parentFolderId is then
		// null, and both listChildren calls get null as the parent.
		DirectoryItem curItem = (DirectoryItem) this.dbHelper.findItem(Long.parseLong(folderId), itemType, shareId);
		parentFolderId = curItem != null ? curItem.getParentId() : null;
		// Folders and files are listed separately with different trailing flags, so each map holds
		// only one item type.
		List<? extends DocsDBItem> existingFolders = this.dbHelper.listChildren(folderId, ItemType.DIR, parentFolderId, 0, null, shareId, false, true);
		List<? extends DocsDBItem> existingFiles = this.dbHelper.listChildren(folderId, ItemType.FILE, parentFolderId, 0, null, shareId, true, false);
		for (DocsDBItem item : existingFolders) {
			folderExistingItems.put(item.getServerId(), item);
		}		
		for (DocsDBItem item : existingFiles) {
			fileExistingItems.put(item.getServerId(), item);
		}
		if (!isRootShare) {
			// The OneDrive request is addressed by the folder's server id, not by the local row id
			// held in folderId.
			String currentFolderServerId = this.dbHelper.getServerId(Long.parseLong(folderId), ItemType.DIR);
			items = new OneDriveItemList(shareId, currentFolderServerId);
			
			Logger3.d(TAG, "Fetch content for item:" + folderId + " in shareId: " + shareId);
			// Each pass executes the same OneDriveItemList object and handles one page. A page
			// that is not the last one goes straight to the next pass, skipping the logout check.
			// The loop ends after the last page or the first failed request.
			while (true) {
				files = new ArrayList<DocsDBItem>();
				folders = new ArrayList<DocsDBItem>();
				items.execute();
				if(items.isRequestSuccessful()) {
					for(OneDriveItem oneDriveItemOrFolder : items.getValue()) {
						// Server items are split by isFile into LocalDocItem and DirectoryItem,
						// each tagged with the share and local parent id.
						if (oneDriveItemOrFolder.isFile())
							files.add(new LocalDocItem(oneDriveItemOrFolder, shareId, folderId));
						else
							folders.add(new DirectoryItem(oneDriveItemOrFolder, shareId, folderId));
					}
					boolean lastPage = items.isLastPage();
					Logger3.d(TAG, "more page to come if folder contains more than 100 file / folder: ", String.valueOf(!lastPage));
					// lastPage tells populateDB whether more pages will follow, so the
					// existing-item maps stay shared until the final page.
					super.populateDB(this.dbHelper, folderId, shareId, files, folders, folderExistingItems, fileExistingItems, lastPage, DocsConstants.DocsSource.ONE_DRIVE);
					if (!items.isLastPage()) {
						continue;
					}
				} else {					
					Logger3.d(TAG, "Fetch content not executed for item:" + folderId + " in shareId: " + shareId);
					status = DocsConstants.OperationStatus.FAILED;
					// A 404 while listing the server "root" folder is reported as
					// SOURCE_SPECIFIC_ERROR with the portal-setup string resource; any other
					// failure copies the list's own response code.
					if (currentFolderServerId.equals("root") && items.getHttpStatusCode() == HTTP_RESPONSE_NOT_FOUND) {
							Logger3.d(TAG, "User is logging for first time while office 365 postal is not ready or getting ready for users use");
							responseCode = DocsConstants.RESPONSE_CODE.SOURCE_SPECIFIC_ERROR;
							bundle.putInt("SOURCE_SPECIFIC_ERROR", StringResources.one_drive_portal_setup_required);
						} else {
							responseCode = items.getConstantResponseCode();
						}
				}
				// Only when the request object reports that a logout is needed does the method
				// return early: it writes status and code, then clears the share through
				// onSignOut. The last-synced time is not touched.
				boolean isLogoutRequired = items.isLogoutRequired();
				if (isLogoutRequired) {
					Logger3.d(TAG, "Refresh token expired or app dont have required permission so signing out in shareId: " + shareId);
					bundle.putInt("REQUEST_STATUS", status.ordinal());
					bundle.putInt("RESPONSE_CODE", responseCode.ordinal());
					this.dbHelper.onSignOut(shareId);
					return bundle;
				}
				break;
			}
		} else {
			// The root share is shown as one child named by createRootFolder, stored under parent
			// "0". Because there is only this one entry, lastPage is true at once.
			folderId = "0";
			folders.add(createRootFolder(shareId, folderId));
			boolean lastPage = true;
			super.populateDB(this.dbHelper, folderId, shareId, files, folders, folderExistingItems, fileExistingItems, lastPage, DocsConstants.DocsSource.ONE_DRIVE);
		}
		
		Logger3.d(TAG, "Updating last synced time for item:" + folderId + " in shareId: " + shareId);
		// The timestamp comes from SystemClock.elapsedRealtime, which counts from device boot
		// rather than wall-clock time. Folders store it in their lastSyncedTime column; root
		// shares store it through ShareDao. This point is reached after success and after a
		// failure that needs no logout.
		if (!isRootShare) {
			ContentValues updatedValues = new ContentValues();
			updatedValues.put("lastSyncedTime", SystemClock.elapsedRealtime());
			this.dbHelper.updateItemValues(folderId, ItemType.DIR, updatedValues);
		} else {
			ShareDao shareDao = new ShareDao(context);
			shareDao.updateLastSyncedTime(shareId, SystemClock.elapsedRealtime(), "One Drive");
		}
		
		bundle.putInt("REQUEST_STATUS", status.ordinal());
		bundle.putInt("RESPONSE_CODE", responseCode.ordinal());
		return bundle;
	}
	
	@Override
	public boolean deleteDocument(Long docsId, ItemType itemType, String parentDocId,
			String shareId, SyncCallback callback) {
		String displayName;
		Integer iconResId;
		AccountData accData;
		ContentValues updatedValues = new ContentValues();
		// Setting parentFolderId to "-1" detaches the row from its folder. tempParentId, added
		// below, keeps the old parent id.
		updatedValues.put("parentFolderId", "-1");
		ItemType deletedItemType = itemType;
		if (ItemType.FILE == itemType) {
			LocalDocItem itemToDelete = (LocalDocItem) this.dbHelper.getFileById(docsId);
			if(itemToDelete == null) {
				Logger3.e(TAG, "Delete document failed for item:" + docsId + " in share:" + shareId + " as item not found in db");
				return false;
			}
			// A file not yet synced has nothing to delete remotely, so only its row is removed. A
			// directory in the same state goes through clearShare below instead.
			if (DocsUtils.isTempFileName(itemToDelete.getServerId())) {
				Logger3.d(TAG, "File has not yet been synced to the server, so deletion is being done locally");
				this.dbHelper.deleteFileById(Long.toString(docsId));
				return true;
			}
			updatedValues.put("tempParentId", itemToDelete.getParentId());
			displayName = itemToDelete.getDisplayName();
			iconResId = DocsUtils.getFileIconByName(itemToDelete.getName(), itemToDelete.isProtected()); 
		} else {
			DirectoryItem itemToDelete = (DirectoryItem) this.dbHelper.getDirectoryById(docsId);
			if (itemToDelete == null) {
				Logger3.e(TAG, "Delete document failed for item:" + docsId + " in share:" + shareId + " as item not found in db");
				return false;
			}
			if (DocsUtils.isTempFileName(itemToDelete.getServerId())) {
				Logger3.d(TAG, "Dir has not yet been synced to the server, so deletion is being done locally");
				this.dbHelper.clearShare(Long.toString(docsId), shareId);
				return true;
			}
			updatedValues.put("tempParentId", itemToDelete.getParentId());
			displayName = itemToDelete.getDisplayName();
			iconResId = DocsIcons.ic_folder;
		}
		accData = new AccountData(docsId.toString(), parentDocId, shareId);
		SyncManager syncManager = SyncManager.getInstance();
		// The operation carries the local id, type, display name and icon so the sync queue can
		// show it. AccountData holds the id, parent and share the remote delete needs.
		long operationId = syncManager.addOperation(new SyncOperation(docsId.toString(), ProviderType.ONE_DRIVE, deletedItemType, displayName, iconResId, accData));
		Logger3.d(TAG, "Enqueue delete document sync operation id:" + operationId + " for item:" + docsId + " name: " + displayName);
		// The detach values and _syncMgrID are written only when the queue returns a positive id;
		// otherwise the row is left unchanged and false is returned.
		if (operationId > 0){
			updatedValues.put("_syncMgrID", operationId);
			this.dbHelper.updateItemValues(docsId.toString(), deletedItemType, updatedValues);
			syncManager.registerListener(operationId, callback);
			syncManager.enqueueOperation(operationId);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Queues creation of an already inserted folder row on the server. destFolderId must parse as
	 * an int, since it goes through Integer.parseInt. addNewFolder passes the local parent id here
	 * as rootFolderId, so the Account below gets the parent, as its inline note says.
	 */
	public boolean uploadFolder(String destFolderId, String rootFolderId,
			String shareId, SyncCallback callback) {
		Account accData;
		DirectoryItem destFolderData = (DirectoryItem) this.dbHelper.getDirectoryById(Integer.parseInt(destFolderId));
		if (destFolderData != null) {
			int iconResId = DocsIcons.ic_folder;
			accData = new Account(destFolderData.getName(), rootFolderId, shareId); // name, parent, share
			SyncManager syncManager = SyncManager.getInstance();
			long operationId = syncManager.addOperation(new SyncOperation(destFolderId, ProviderType.ONE_DRIVE, ItemType.DIR,
					destFolderData.getName(), iconResId, accData));
			Logger3.d(TAG, "Enqueue upload folder sync operation id:" + operationId + " for item:" + destFolderId + " name: " + destFolderData.getName());
			if (operationId > 0) {
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("_syncMgrID", operationId);
				this.dbHelper.updateItemValues(destFolderId, ItemType.DIR, updatedValues);
				syncManager.registerListener(operationId, callback);
				syncManager.enqueueOperation(operationId);
				return true;
			} else {
				return false;
			}
		} else {
			Logger3.e(TAG, "Upload folder failed for item:" + destFolderId + " in share:" + shareId + " as item not found in db");
			return false;
		}
	}
	
	/*************************************************************************************************************
	 * Create file (Upload new file)
	 *************************************************************************************************************/
	private boolean createFile(String docsId, String parentDocId, String shareId, SyncCallback callback) {
		// Same enqueue pattern as uploadFolder, for a new file. FileUploadInfo carries display
		// name, file name, parent id and share id. addNewFile calls this with a null callback, so
		// registerListener gets null in that case.
		LocalDocItem destFileData = (LocalDocItem) this.dbHelper.getFileById(Long.parseLong(docsId));
		if (destFileData != null) {
			ItemType fileType = ItemType.FILE;
			String destFileName = destFileData.getName();
			Integer iconResId = DocsUtils.getFileIconByName(destFileName, destFileData.isProtected());
			FileUploadInfo accData = new FileUploadInfo(destFileData.getDisplayName(), destFileData.getName(), parentDocId, shareId);
			SyncManager syncManager = SyncManager.getInstance();
			long operationId = syncManager.addOperation(new SyncOperation(docsId, ProviderType.ONE_DRIVE, fileType,
					destFileName, iconResId, accData));
			Logger3.d(TAG, "Enqueue upload file sync operation id:" + operationId + " for item:" + docsId + " name: " + destFileName);
			if (operationId > 0) {
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("_syncMgrID", operationId);
				this.dbHelper.updateItemValues(docsId, fileType, updatedValues);
				syncManager.registerListener(operationId, callback);
				syncManager.enqueueOperation(operationId);
				return true;
			} else {
				return false;
			}
		} else {
			Logger3.e(TAG, "Upload file failed for item:" + docsId + " in share:" + shareId + " as item not found in db");
			return false;
		}
	}
	
	/**
	 * Used only in fetchContent to spot the not-found reply when listing the root folder.
	 */
	private static final int HTTP_RESPONSE_NOT_FOUND = 404;
	
	/**
	 * Builds the absolute URL used to download the content of an item.
	 * @param shareId Share the item belongs to
	 * @param itemServerId Server id of the item
	 * @return absolute URL for the item's content.
	 */
	public final String buildContentUrl(String shareId, String itemServerId)
	{
		// example path: drive/items/item-id/content
        Uri.Builder builder = OneDriveAuth.getBaseUriBuilder(shareId);
        builder.appendPath("drive").appendPath("items").appendPath(itemServerId).appendPath("content");
        return builder.build().toString();
	}
	
	/*************************************************************************************************************
	 * Upload file
	 *************************************************************************************************************/
	@Override
	public boolean uploadFile(String docsId, String parentDocId, String shareId, TransferListener callback) {
		// The TransferListener is cast to SyncCallback, so passing a listener that is not a
		// SyncCallback throws ClassCastException.
		return this.createFile(docsId, parentDocId, shareId, (SyncCallback) callback);
	}
	
	/**
	 * Only items already on the server and not marked local get a queued content update. An item
	 * missing from the db returns false; in every other case nothing is queued and true is returned.
	 */
	@Override
	public boolean updateFileContents(Long docsId, String parentDocId, String localPath,
			SyncCallback callback) {
		if (parentDocId != null) {
			parentDocId.equals(localPath);
		}
		LocalDocItem destFileData = (LocalDocItem) this.dbHelper.getFileById(docsId);
		if (destFileData == null) {
			return false;
		}
		if (!DocsUtils.isTempFileName(destFileData.getServerId()) && !destFileData.isLocal()) {
			Integer iconResId = DocsUtils.getFileIconByName(destFileData.getName(), destFileData.isProtected());
			// The upload info takes its parent from the stored row, not from the parentDocId
			// argument.
			FileUploadInfo accData = new FileUploadInfo(destFileData.getDisplayName(), destFileData.getName(), destFileData.getParentId(), localPath);
			ItemType itemType = ItemType.FILE;
			SyncManager syncManager = SyncManager.getInstance();
			long operationId = syncManager.addOperation(new SyncOperation(Long.toString(docsId), ProviderType.ONE_DRIVE, itemType, 
					destFileData.getDisplayName(), iconResId, accData));
			Logger3.d(TAG, "Enqueue update document contents sync operation id:" + operationId + " for item:" + docsId + " name: " + destFileData.getName());
			if (operationId > 0) {
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("_syncMgrID", operationId);
				this.dbHelper.updateItemValues(Long.toString(docsId), itemType, updatedValues);
				syncManager.registerListener(operationId, callback);
				syncManager.enqueueOperation(operationId);
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/*************************************************************************************************************
	 * Download
	 *************************************************************************************************************/
	@Override
	public void downloadDocument(String docsId, String parentDocId,
			boolean isBackgroundApp, DownloadObserver callback) {
		DocsDirectory syncDirectoryProvider = new DocsDirectory(this.context, "one_drive");
		LocalDocItem destFileData = (LocalDocItem) this.dbHelper.getFileById(Long.parseLong(docsId));
		if(destFileData == null) {
			Logger3.e(TAG, "Download document failed for item:" + docsId + " in share:" + parentDocId + " as item not found in db");
			return;
		}
		String remotePath = buildContentUrl(parentDocId, destFileData.getServerId());
		// A fresh random directory per call and a random file name keep repeated downloads of the
		// same item apart. With docType "pdf" the target is <uuid-dir>/<uuid>.pdf.
		File directory = syncDirectoryProvider.resolveFile(UUID.randomUUID().toString()); // unique directory per request
		File destFile = new File(directory, UUID.randomUUID().toString() + "." + destFileData.getDocType());
		// The protected and hidden flags of the row are combined into one int, which is passed to
		// startUrlDownload as its last argument.
		int encryptFile = DocsUtils.combineFlags(destFileData.isProtected(), destFileData.isHidden());
		OneDriveRequest onedriveRequest = new OneDriveRequest(parentDocId, remotePath);
		long oneDriveDownloadId = DownloadManager.getInstance().startUrlDownload(remotePath, destFile.getAbsolutePath(), destFileData.getDisplayName(), true, 
				isBackgroundApp, false, true, "OneDrive", onedriveRequest, docsId, true, destFileData.getSizeInBytes(), destFileData.getName(), encryptFile);
		// The download id, target path and request time are written to the row before the listener
		// is attached and retryDownload is called with the id.
		ContentValues updatedValues = new ContentValues();
		updatedValues.put("_downloadMgrID", oneDriveDownloadId);
		updatedValues.put("_localFilePath", destFile.getAbsolutePath());
		updatedValues.put("_reportingActionTime", System.currentTimeMillis());
		this.dbHelper.updateItemValues(destFileData.getItemId(), ItemType.FILE, updatedValues);
		this.downloadManager.addListener(oneDriveDownloadId, callback);
		Logger3.d(TAG, "Enqueue download id:" + oneDriveDownloadId + " for item:" + docsId + " name: " + destFile.getName());
		DownloadManager.getInstance().retryDownload(oneDriveDownloadId);
	}
	
	/*************************************************************************************************************
	 * Add new file
	 *************************************************************************************************************/
	@Override
	public long addNewFile(Bundle fileData) {
		LocalDocItem fileToCreate = null;
		if(null != fileData) {
			String name = null;
			String localFilePath = fileData.getString("MAAS_FILE_PATH");
			String localFileName = fileData.getString("FILE_NAME");
			String rootParentId = fileData.getString("ROOT_PARENT_ID");
			String parentId = fileData.getString("PARENT_ID");
			long primaryFileMask = fileData.getLong("PRIMARY_MASK");
			int localFileMask = fileData.getInt("LOCAL_BIT_MASK");
			// A missing parent, or one equal to the root parent, maps to "0", the id fetchContent
			// uses for a root share's top level.
			if (parentId == null || parentId.equals(rootParentId)) {
				parentId = "0";
			}
			long size = fileData.getLong("FILE_SIZE");
			long now = System.currentTimeMillis();
			
			if (localFileName != null) {				
				name = localFileName;
			} else {
				// Without FILE_NAME, the name is the last path segment: "/data/a/report.pdf" gives
				// "report.pdf".
				name = localFilePath.substring(localFilePath.lastIndexOf(File.separator) + 1);
			}
			
			if (localFilePath != null) {
				fileToCreate = new LocalDocItem();
				// The display name is taken from the joined file name with its suffix stripped,
				// and the extension drives both docType and MIME type.
				String fileName = DocsUtils.joinNameAndExtension(name);
				fileToCreate.setFileName(fileName);
				name = DocsUtils.stripFileSuffix(fileName);
				fileToCreate.setDisplayName(name);
				String extension = DocsUtils.getFileExtension(fileName);
				fileToCreate.setDocType(extension);
				fileToCreate.setMimeType(MimeTypeUtils.getMimeType(extension));
				fileToCreate.setCreateTime(now);
				fileToCreate.setLocalModifiedTime(now);
				fileToCreate.setLocalFilePath(localFilePath);
				fileToCreate.setParentId(parentId);
				fileToCreate.setRootParentId(rootParentId);
				// A "temp_" server id built from the current milliseconds marks the row as not yet
				// on the server; the delete, update and shouldMakeRequest checks rely on this. Two
				// files added in the same millisecond get the same server id.
				fileToCreate.setServerId("temp_" + String.valueOf(now));
				fileToCreate.sizeInBytes = size;
				fileToCreate.setRestrictionsMask(primaryFileMask);
				fileToCreate.setSecondaryBitmask(BitFlags.addFlags(0, 128));
				fileToCreate.setLocalBitMask(localFileMask);
				// The local copy is registered with the download manager using the bundle size,
				// and the returned id is stored on the row before insert.
				long downloadMgrId = DocsUtils.enqueueDownload(localFilePath, size, name, extension,
						new OneDriveRequest(), DocsConstants.DocsSource.ONE_DRIVE.toString(), fileName);
				fileToCreate.setDownloadManagerId(downloadMgrId);
			}
			if (fileToCreate != null) {
				long id = this.dbHelper.insertItem(fileToCreate, ItemType.FILE);
				Logger3.d(TAG, "Add new file item id:" + Long.toString(id));
				// rootParentId is passed as createFile's shareId. The row id is returned even if
				// queuing the upload fails.
				createFile(Long.toString(id), parentId, rootParentId, null);
				return id;			
			}
		}
		return -1;
	}
	
	/*************************************************************************************************************
	 * Create local file copy (which is needed for streaming API)
	 *************************************************************************************************************/
	@Override
	public DocsDBItem createLocalFile(DocsDBItem docItem) {
		LocalDocItem itemToCreate = new LocalDocItem();
		LocalDocItem dItem = (LocalDocItem) docItem;
		DocsConstants.DocsSource source = dItem.getSource();
		String fileExt = DocsUtils.getFileExtension(dItem.getName());
		String mimeType = MimeTypeUtils.getMimeType(fileExt);
		String rootParentId = dItem.getRootParentId();
		String parentId = dItem.getParentId();
		long now = System.currentTimeMillis();
		// The suffix label is appended before getUniqueDocName, so the resolved name is unique
		// within the parent for that extension and parent type.
		String requestedDisplayName = dItem.getDisplayName() + DocsUtils.getSuffixLabel(fileExt, this.context);
		ItemType itemType = ItemType.FILE;
		String resolvedDisplayName = DocsUtils.getUniqueDocName(requestedDisplayName, fileExt, parentId, itemType, rootParentId,
				this.context, source, dItem.getParentType());
		DocsDirectory syncDirectoryProvider = new DocsDirectory(this.context, "one_drive");
		// The directory is named by the current milliseconds, and the file reuses that name: with
		// millis 12345 and extension "docx" the path is 12345/12345.docx.
		File directory = syncDirectoryProvider.resolveFile(String.valueOf(System.currentTimeMillis()));
		File destFile = new File(directory, directory.getName() + "." + fileExt);
		EncryptionInfo encInfo = EncryptionUtils.createEncryptionInfo();
		// A new EncryptionInfo is created and encryptFile is run on the target path with the
		// source's key before the row points at it.
		EncryptionUtils.encryptFile(destFile.getAbsolutePath(), EncryptionUtils.getEncryptionKey(source), encInfo);
		itemToCreate.setFileName(resolvedDisplayName + "." + fileExt);
		itemToCreate.setDisplayName(resolvedDisplayName);
		itemToCreate.setDocType(fileExt);
		itemToCreate.setMimeType(mimeType);
		itemToCreate.setCreateTime(now);
		itemToCreate.setLocalModifiedTime(now);
		itemToCreate.setLocalFilePath(destFile.getAbsolutePath());
		itemToCreate.setParentId(parentId);
		itemToCreate.setRootParentId(rootParentId);
		itemToCreate.setLocallyCreated(true);
		itemToCreate.setServerId("temp_" + String.valueOf(now));
		itemToCreate.setSecondaryBitmask(BitFlags.addFlags(0, 128));
		// Unlike addNewFile, the size registered with the download manager is 0, and no upload is
		// queued here.
		long downloadMgrId = DocsUtils.enqueueDownload(destFile.getAbsolutePath(), 0L, resolvedDisplayName, fileExt, 
				new OneDriveRequest(), DocsConstants.DocsSource.ONE_DRIVE.toString(), itemToCreate.getName());
		itemToCreate.setDownloadManagerId(downloadMgrId);
		itemToCreate.setLocalBitMask(dItem.getLocalBitMask());
		long id = this.dbHelper.insertItem(itemToCreate, itemType);
		Logger3.d(TAG, "Added new local file item id:" + Long.toString(id));
		return itemToCreate;
	}
	
	/*************************************************************************************************************
	 * Add new folder (Create new folder)
	 *************************************************************************************************************/
	@Override
	public void addNewFolder(Bundle docData) {
		// PARENT_ID must be present; parentId.equals throws NullPointerException when it is
		// missing. A null FOLDER_NAME inserts nothing and queues nothing.
		String parentId = docData.getString("PARENT_ID");
		String folderName = docData.getString("FOLDER_NAME");
		String rootParentId = docData.getString("ROOT_PARENT_ID");
		if (parentId.equals(rootParentId)) {
			parentId = "0";
		}
		DirectoryItem fileToCreate = null;
		long now = System.currentTimeMillis();
		if (folderName != null) {
			fileToCreate = new DirectoryItem();
			fileToCreate.setCreateTime(now);
			fileToCreate.setLocalModifiedTime(now);
			fileToCreate.setDisplayName(folderName);
			fileToCreate.setParentId(parentId);
			fileToCreate.setRootParentId(rootParentId);
			// A "temp_" id keeps the folder local-only until the queued upload completes; deleting
			// it before then only clears it locally.
			fileToCreate.setServerId("temp_" + String.valueOf(now));
		}
		if (fileToCreate != null) {
			long id = this.dbHelper.insertItem(fileToCreate, ItemType.DIR);
			Logger3.d(TAG, "Add new file item id:" + Long.toString(id));
			// parentId is passed as uploadFolder's rootFolderId, and the share comes from the root
			// parent id stored on the row.
			uploadFolder(Long.toString(id), parentId, fileToCreate.getRootParentId(), null);
		}
	}
	
	/**
	 * Builds the unsaved top-level folder for a root share. Its server id "root" is what
	 * fetchContent sends to list the drive's top folder and what its 404 check compares against.
	 * Flags 2, 1 and 4 are OR-ed into the bitmask through BitFlags.addFlags, and localModifiedTime
	 * is 0.
	 */
	public final DirectoryItem createRootFolder(String shareId, String parentFolderId) {
		DirectoryItem folder = new DirectoryItem();
		folder.setServerId("root");
		folder.setDisplayName(context.getString(StringResources.files));
		folder.setRootParentId(shareId);
		folder.setParentId(parentFolderId);
		folder.setCreateTime(System.currentTimeMillis());
		folder.setLocalModifiedTime(0L);
		int bitmask = 0;
		bitmask = BitFlags.addFlags(bitmask, 2);
		bitmask = BitFlags.addFlags(bitmask, 1);
		bitmask = BitFlags.addFlags(bitmask, 4);
		folder.setBitmask(bitmask);
		return folder;
	}

	@Override
	public boolean moveDocument(Long docsId, ItemType itemType, Long destParentId,
			String sourceParentDocId, String rootParentId, SyncCallback callback, ItemType destItemType) {
		DocsDBItem itemToMove = this.dbHelper.findItem(docsId, itemType, rootParentId);
		String destinationDocName = getDestinationName(dbHelper, destParentId, rootParentId, this.context);
		if (itemToMove != null && destinationDocName != null) {
			// The sync parameters record the item's name before any renaming; the unique name
			// resolved below is written only to the local row.
			DocumentChangeParams accData = new DocumentChangeParams(Long.toString(docsId), sourceParentDocId, Long.toString(destParentId), rootParentId, itemToMove.getName(), destinationDocName,
					OperationType.MOVE, itemToMove.getParentType());
			int iconResId = DocsUtils.getItemIconResId(itemToMove);
			ContentValues updatedValues;
			String displayName = itemToMove.getDisplayName();
			SyncManager syncManager = SyncManager.getInstance();
			long operationId = syncManager.addOperation(new SyncOperation(itemToMove.getItemId(), ProviderType.ONE_DRIVE, itemType, 
					displayName, iconResId, accData));
			if (operationId > 0) {
				updatedValues = new ContentValues();
				updatedValues.put("_syncMgrID", operationId);
				String extension = DocsUtils.getFileExtension(itemToMove.getName());
				// If the same name already exists in the destination, getUniqueDocName returns
				// another one. For files the extension is added back: a resolved name "Report2"
				// with extension "pdf" gives "Report2.pdf", and with an empty extension just
				// "Report2".
				String requestedDisplayName = itemToMove.getDisplayName(); // check if name already exists in this parent folder
				String resolvedDisplayName = DocsUtils.getUniqueDocName(requestedDisplayName, extension, destParentId.toString(), itemType,
						itemToMove.getRootParentId(), context, DocsConstants.DocsSource.ONE_DRIVE, destItemType);
				if (itemType == ItemType.FILE) {
					updatedValues.put("_displayName", resolvedDisplayName);
					updatedValues.put("_fileName", TextUtils.isEmpty(extension) ? resolvedDisplayName : resolvedDisplayName + "." + extension);
					updatedValues.put("tempParentId", itemToMove.getParentId());
				} else {
					updatedValues.put("_displayName", resolvedDisplayName);
					updatedValues.put("tempParentId", itemToMove.getParentId());
				}
				// The row moves to its new parent at once, with the old parent kept in
				// tempParentId and localUpdatedAt stamped now.
				updatedValues.put("parentFolderId", destParentId);
				updatedValues.put("localUpdatedAt", System.currentTimeMillis());
				this.dbHelper.updateItemValues(itemToMove.getItemId(), itemType, updatedValues);
				syncManager.registerListener(operationId, callback);
				syncManager.enqueueOperation(operationId);
				return true;
			}
		}
		Logger3.w(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + docsId + " ItemTyep: " + itemType + " RootParentId: " + rootParentId);
		return false;
	}
	@Override
	public Bundle getShareLink(Long itemId, ItemType itemType, boolean otherApp) {
		DocsDBItem item = dbHelper.findItem(itemId, itemType, "0");
		String docServerId= item.getServerId();
		String shareId = "";
		Bundle sharedBundle = new Bundle();
		if (ItemType.FILE == itemType) {
			LocalDocItem fItem = (LocalDocItem) item;
			shareId = fItem.getRootParentId();
		}
		else if (ItemType.DIR == itemType) {
			DirectoryItem dItem = (DirectoryItem) item;
			shareId = dItem.getRootParentId();
		}
		// The request runs synchronously through execute. On success the bundle holds SHARE_LINK
		// and ACCOUNT_USER_NAME; on failure the method returns null instead of an empty bundle.
		OneDriveCreateSharingLink obj = new OneDriveCreateSharingLink(shareId, docServerId);
		Logger3.d(TAG, "shareId: ", shareId, " | ", "Create sharelink connection beginning for item id:", Long.toString(itemId));
		obj.execute();
		if(obj.isRequestSuccessful())
		{
			Logger3.d(TAG, "shareId: ", shareId, " | ", "Create sharelink successful for item id:", Long.toString(itemId));

			sharedBundle.putString("SHARE_LINK", obj.getSharedLink());
			String userName = OneDriveAuth.getAccountUserName(shareId);
			sharedBundle.putString("ACCOUNT_USER_NAME", userName);
			return sharedBundle;
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getDirectoryForSource() {		
		// Same directory name that downloads and local copies pass to DocsDirectory.
		return "one_drive";
	}
	@Override
	public boolean shouldMakeRequest(String docId, ItemType itemType, String parentDocId, boolean rootParentEvaluation,
			boolean force, DocsConstants.DocsSource source) {
		Logger3.d(TAG, "Should make request evaluation for ItemId: " + docId + " in shareId:" + parentDocId);		
		if (!rootParentEvaluation){
			//If it is not a root share, we need to find the item first
			DirectoryItem item = (DirectoryItem) this.dbHelper.getDirectoryById(Long.parseLong(docId));
			if (item != null) {
				if (DocsUtils.isTempFileName(item.getServerId())) {
					return false;
				}
				if (force) {
					return true;
				}
				return hasSyncTimeExpired(item.getLastSyncedTime());
			} else {
				Logger3.e(TAG, "Should make request evaluation failed for item:" + docId + " in shareId:" + parentDocId + " as item not found in db");
				return false;
			}
		} else {
				if (force) {
					return true;
				}
				else{
					DocsRootShare rootRecord = new ShareDao(context).getRootShareByIdAndType(parentDocId, "One Drive");
					if (rootRecord != null) {
						return hasSyncTimeExpired(rootRecord.getLastSyncedTime());
					}								
				}
		}			
		return false;
	}
	@Override
	public boolean updateDocument(Long docsId, ItemType itemType, String parentDocId,
			String rootParentDocId, String shareId, SyncCallback callback) {
		Logger3.i(TAG, "rename update document");
		DocsDBItem itemToRename = this.dbHelper.findItem(docsId, itemType, shareId);
		if (itemToRename != null) {
			Integer iconResId = DocsUtils.getItemIconResId(itemToRename);
			DocumentChangeParams accData = new DocumentChangeParams(itemToRename.getItemId(), rootParentDocId, rootParentDocId, shareId, parentDocId, itemToRename.getName(), OperationType.UPDATE, itemToRename.getParentType());
			SyncManager syncManager = SyncManager.getInstance();
			long operationId = syncManager.addOperation(new SyncOperation(itemToRename.getItemId(), ProviderType.ONE_DRIVE, itemType, 
					itemToRename.getDisplayName(), iconResId, accData));
			Logger3.d(TAG, "Enqueue update document sync operation id:" + operationId + " for item:" + docsId + " name: " + itemToRename.getName());
			if (operationId > 0) {
				ContentValues updatedValues = new ContentValues();
				updatedValues.put("_syncMgrID", operationId);
				dbHelper.updateItemValues(itemToRename.getItemId(), itemType, updatedValues);
				syncManager.registerListener(operationId, callback);
				syncManager.enqueueOperation(operationId);
				return true;
			}
		}
		Logger3.e(TAG, "Update document failed for item:" + docsId + " in share:" + shareId + " as item not found in db");
		return false;
	}
}
