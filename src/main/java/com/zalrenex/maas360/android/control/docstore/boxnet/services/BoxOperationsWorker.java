/*
 * Carries out Box storage operations for the document store: it lists a server folder into the
 * local database, starts file downloads, and queues creates, uploads, deletes, moves, renames and
 * content updates as sync operations. Each queuing path follows the same steps. It reads the local
 * row through the worker's BoxDBHelper, builds a payload, and adds a SyncOperation to the
 * SyncManager singleton. Only when the returned id is positive does it store that id on the row,
 * register the listener and enqueue. Locally created items carry a "temp_" id until they are
 * synced. fetchContent and getShareLink call the Box client directly and turn failures into bundle
 * values or null.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.dao.BoxItem;
import com.box.boxjavalibv2.dao.BoxResourceType;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.jsonentities.BoxSharedLinkRequestEntity;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.boxjavalibv2.requests.requestobjects.BoxPagingRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxSharedLinkRequestObject;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxDirDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.downloads.BoxDownloadConnection;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Created for all operations to be performed for Box
 *
 */
public class BoxOperationsWorker extends AbstractOperationsWorker {
	
	/**
	 * Kept for building DAO helpers and Box clients on demand; every database call in this worker
	 * goes through the single dbHelper created from it in the constructor.
	 */
	private Context mContext;
	private BoxDBHelper dbHelper;
	/**
	 * Captured once at construction; downloadDocument uses this field to register the listener but
	 * calls DownloadManager.getInstance() again to add and enqueue.
	 */
	private DownloadManager downloadMgr = DownloadManager.getInstance();
	
	private static final String TAG = BoxOperationsWorker.class.getSimpleName();
	
	public BoxOperationsWorker(Context context) {
		this.mContext = context;
		this.dbHelper = new BoxDBHelper(mContext);
	}
	
	@Override
	public Bundle fetchContent(String itemId, DOCUMENT_TYPE type, String rootParentId, boolean isRootDirectory) throws Exception {
		Bundle boxResponseBundle = new Bundle();
		DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.REQUEST_STATUS requestStatusEnum = DocsConstants.REQUEST_STATUS.SUCCESS;
		boxResponseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
		int pageSize = 100;
		int cursorPos = 0;
		BoxPagingRequestObject requestObj;
		requestObj = BoxPagingRequestObject.pagingRequestObject(pageSize, cursorPos);
		// These query parameters and field selections are sent unchanged on every page, because
		// only setPage alters requestObj inside the loop.
		requestObj.getRequestExtras().addQueryParam("nav", "0");
		requestObj.getRequestExtras().addQueryParam("sdk_source", "base_chooser");
		requestObj.getRequestExtras().addField("name");
		requestObj.getRequestExtras().addField("type");
		requestObj.getRequestExtras().addField("modified_at");
		requestObj.getRequestExtras().addField("created_at");
		requestObj.getRequestExtras().addField("size");
		requestObj.getRequestExtras().addField("created_by");
		requestObj.getRequestExtras().addField("permissions");
		requestObj.getRequestExtras().addField("version_number");
		requestObj.getRequestExtras().addField("shared_link");
		// The client is obtained outside the try block, so an exception here leaves the method
		// instead of being turned into a failure bundle.
		BoxAndroidClient client = BoxCredentialsDao.getClient(rootParentId, mContext);
		String parentDba;
		IDocsDBItem itemDao;
		int dirCount = 0;
		int fileCount = 0;
		try {
			// The root of a share is always addressed as id "0", whatever itemId the caller
			// passed. The other root-handling methods here map a root parent to "0" in the same
			// way.
			if(isRootDirectory) {
				itemId = "0";
			}
			Maas360Logger.i(TAG, "Making request to fetch content for folder with id: " + itemId);
			BoxDirDao dir;
			Map<String, IDocsDBItem> existingFiles = new HashMap<String, IDocsDBItem>();
			List<IDocsDBItem> boxFiles;
			Map<String, IDocsDBItem> existingDirectories = new HashMap<String, IDocsDBItem>();
			List<IDocsDBItem> boxDirectories;
			// Long.valueOf throws NumberFormatException on a non-numeric itemId; the
			// NUMBER_FORMAT_ERROR catch below turns that into a failure response.
			itemDao = (BoxDirDao) dbHelper.getItemDetailsByItemId(Long.valueOf(itemId), type, rootParentId);
			if(itemDao != null) {
				parentDba = itemDao.getParentId();
			}
			else {
				parentDba = null;
			}
			// Both queries are identical except for their last two flags; the results are keyed by
			// server id so each page can be matched against what is already stored.
			List<BoxDirDao> boxDirs = (List<BoxDirDao>) dbHelper.getData(itemId, DOCUMENT_TYPE.DIR, parentDba, 0, null, rootParentId, false, true);
			List<BoxFileDao> boxFs = (List<BoxFileDao>) dbHelper.getData(itemId, DOCUMENT_TYPE.DIR, parentDba, 0, null, rootParentId, true, false);
			for(BoxDirDao boxDir : boxDirs) {
				existingDirectories.put(boxDir.getServerId(), boxDir);
			}
			for(BoxFileDao boxFile : boxFs) {
				existingFiles.put(boxFile.getServerId(), boxFile);
			}
			BoxAndroidCollection collection;
			BoxFileDao fileDao;
			// The page lists are recreated on each pass, so populateDB receives only the current
			// page's entries, while dirCount and fileCount keep running totals for the log line.
			do {
				boxFiles = new ArrayList<IDocsDBItem>();
				boxDirectories = new ArrayList<IDocsDBItem>();
				collection = (BoxAndroidCollection) client.getFoldersManager().getFolderItems(
						dbHelper.getServerIdFromLocalId(Long.valueOf(itemId), type), 
						requestObj);
				Maas360Logger.i(TAG, "Making a fetch request to get page number " + (cursorPos / pageSize + 1) + ". The total number of files are " + collection.getTotalCount());
				Iterator<BoxTypedObject> it = collection.getEntries().iterator();
				while(it.hasNext()) {
					BoxTypedObject value = it.next();
					// Entries that are neither files nor folders are skipped without being
					// counted.
					if(value instanceof BoxAndroidFile) {
						BoxAndroidFile boxFile = (BoxAndroidFile) value;
						fileDao = new BoxFileDao(boxFile, rootParentId, itemId);
						boxFiles.add(fileDao);
						fileCount++;
					}
					else if(value instanceof BoxAndroidFolder) {
						BoxAndroidFolder boxDirectory = (BoxAndroidFolder) value;
						dir = new BoxDirDao(boxDirectory, rootParentId, itemId);
						boxDirectories.add(dir);
						dirCount++;
					}
				}
				// Worked example with pageSize 100: for 250 items the offsets fetched are 0, 100
				// and 200, and after the third pass cursorPos is 300 > 250, so that pass is
				// flagged last and the loop ends. For exactly 200 items, 200 < 200 is false after
				// the second pass, so a third, empty page at offset 200 is fetched, and that pass
				// is the one flagged last.
				cursorPos = cursorPos + pageSize;
				requestObj.setPage(pageSize, cursorPos);
				boolean isLastPage = false;
				if(collection.getTotalCount() < cursorPos) {
					isLastPage = true;
				}
				super.populateDB(dbHelper, itemId, rootParentId, boxFiles,
						boxDirectories, existingDirectories, existingFiles,
						isLastPage, DocsConstants.Source.BOX);
			} while (collection.getTotalCount() >= cursorPos);
			Maas360Logger.i(TAG, "Found " + dirCount + " folders and " + fileCount + " files");
			// SystemClock.elapsedRealtime counts from boot rather than wall-clock time, and the
			// stored value is what shouldMakeRequest later hands to hasSyncTimeExpired. Root syncs
			// are recorded on the root-share record, while other folders are recorded on the
			// directory row.
			if(!isRootDirectory) {
				dbHelper.updateDirLastSyncedTime(itemId, SystemClock.elapsedRealtime(), rootParentId);
			}
			else {
				DocsRootShareDaoImpl daoImple = new DocsRootShareDaoImpl(mContext);
				daoImple.updateLastSyncedTime(rootParentId, SystemClock.elapsedRealtime(), "Box");				
			}
		} catch (BoxRestException e) {
			Maas360Logger.e(TAG, "Exception fetching content", e);
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
			responseCodeEnum = DocsConstants.RESPONSE_CODE.SERVER_NOT_RESPONDING;
		} catch (BoxServerException e) {
			// A 401 signs the user out of this share and reports UNAUTHORIZED_REMOVE. Any other
			// server status refreshes the OAuth tokens and saves them as JSON for this share, yet
			// still reports the request as failed. An exception thrown by the refresh itself
			// leaves the method, because it is raised inside this catch block.
			if (401 == e.getStatusCode()) {
				responseCodeEnum = DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE;
				Maas360Logger.e(TAG, "Exception with credentials or account. Signing user out", e);
				dbHelper.signOutFromShare(rootParentId);
			} else {
				Maas360Logger.e(TAG, "Exception fetching content", e);
				responseCodeEnum = DocsConstants.RESPONSE_CODE.INTERNAL_SERVER_ERROR;
				client.getOAuthManager().refreshOAuth(client.getAuthData()
						.getRefreshToken(), BoxCredentialsDao.CLIENT_ID, BoxCredentialsDao.CLIENT_SECRET);

				String tokensStrings = new BoxJSONParser(
						new AndroidBoxResourceHub())
						.convertBoxObjectToJSONString(client
								.getAuthData());
				BoxCredentialsDao.updateClient(tokensStrings, rootParentId);
			}
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
		} catch (AuthFatalFailureException e) {
			Maas360Logger.e(TAG, "Exception fetching content", e);
			dbHelper.signOutFromShare(rootParentId);
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
			responseCodeEnum = DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE;
		} catch(NumberFormatException e) {
			Maas360Logger.e(TAG, "Exception parsing data", e);
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
			responseCodeEnum = DocsConstants.RESPONSE_CODE.NUMBER_FORMAT_ERROR;
		} catch(Exception e) {
			Maas360Logger.e(TAG, "Exception fetching content", e);
			requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
			responseCodeEnum = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
		}
		// Ordinals are stored rather than names, so the receiver must decode them with the same
		// enum order.
		boxResponseBundle.putInt("REQUEST_STATUS", requestStatusEnum.ordinal());
		boxResponseBundle.putInt("RESPONSE_CODE", responseCodeEnum.ordinal());
		return boxResponseBundle;
	}
	
	@Override
	public void downloadDocument(String itemId, String parentId, boolean isWifiOnly, DownloadListener downloadListener) {
		DocStoreFileOperationsHandler fileHandler = new DocStoreFileOperationsHandler(mContext, "box", false);
		BoxFileDao boxFileDao = (BoxFileDao) dbHelper.getItemDetailsByItemId(Long.valueOf(itemId), DOCUMENT_TYPE.FILE, parentId);
		if(boxFileDao != null) {
			String urlToMakedownloadRequestTo = "https://api.box.com/2.0/files/"
                        + boxFileDao.getServerId() + "/content";
			File dirPath = fileHandler.createDirectory(boxFileDao.getItemId());
			File downloadedFile = new File(dirPath, boxFileDao.getItemId() + "." + boxFileDao.getDocType());
			long downloadID = DownloadManager.getInstance().addDownload(
					urlToMakedownloadRequestTo,
					downloadedFile.getAbsolutePath(), 
					boxFileDao.getDisplayName(), true, isWifiOnly, false, true, 
					"BN", MimeTypeUtils.getResIdForFileName(boxFileDao.getName()),
					new BoxDownloadConnection(parentId, urlToMakedownloadRequestTo, boxFileDao.getServerId()), null, true);
			ContentValues values = new ContentValues();
			values.put("_downloadMgrID", downloadID);
			values.put("_localFilePath", downloadedFile.getAbsolutePath());
			values.put("_reportingActionTime", System.currentTimeMillis());
			dbHelper.updateItem(boxFileDao.getItemId(), DOCUMENT_TYPE.FILE, values);
			downloadMgr.registerListener(downloadID, downloadListener);
			DownloadManager.getInstance().enqueueDownload(downloadID);
		}
		else {
			Maas360Logger.w(TAG, "DbItem found null for Box during Download with ItemId: " + itemId + " RootParentID: " + parentId);
		}
	}

	@Override
	public boolean shouldMakeRequest(String itemId, DOCUMENT_TYPE type, String rootParentId,
			boolean isRootDirectory, boolean isDoUserRequest, DocsConstants.Source currentTab) {
		boolean shouldMakeRequest;
		if(!isRootDirectory) {
            // For a folder whose server id is still temporary, the request is refused because the
            // folder does not exist on the server yet. Otherwise an explicit user request always
            // fetches, and background checks fetch only once the folder's last sync time has
            // expired. A folder with no local row also yields false.
            BoxDirDao diskDirectoryDao = (BoxDirDao) dbHelper.getDirByLocalId(Long.valueOf(itemId));
            if(diskDirectoryDao != null) {
            	if(DocStoreCommonUtils.isTemporaryId(diskDirectoryDao.getServerId())) {
            		shouldMakeRequest = false;
            	}
            	else if(isDoUserRequest){
            		shouldMakeRequest = true;
            	}
            	else {
	            	long lastSyncedTime = diskDirectoryDao.getLocalSyncedTime();
	            	shouldMakeRequest = hasSyncTimeExpired(lastSyncedTime);
            	}
            }
            else {
            	Maas360Logger.e(TAG, "Directory not found while shouldMakeRequest evaluation for ItemId: " + itemId + " rootParentId: " + rootParentId);
            	shouldMakeRequest = false;
            }                           
        }
        else {
            // For the share root, the sync time comes from the root-share record; when no record
            // exists for rootParentId, no request is made.
            if(isDoUserRequest){
        		shouldMakeRequest = true;
        	}
            else{
                DocsRootShare boxRootShare = new DocsRootShareDaoImpl(mContext).getRootShareForId(rootParentId, "Box");
                if(boxRootShare != null) {
	                long lastSyncedTime = boxRootShare.getLastSyncedTime();
	                shouldMakeRequest = hasSyncTimeExpired(lastSyncedTime);
                }
                else {
                	shouldMakeRequest = false;
                }
            }
        }
		return shouldMakeRequest;
	}
	
	/**
	 * Interface overridden method to upload a file
	 */
	@Override
	public boolean uploadFile(String itemLocalId, String parentId, String rootParentId, IUploadListener uploadListener) {
		return createFile(itemLocalId, parentId, rootParentId, (ISyncListener) uploadListener);
	}
	
    /**
     * Method to create a file in cloud with itemLocalId as database's local ID corresponding to pending sync operation.
     */
	private boolean createFile(String itemLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
		if(parentId == null || parentId.equals(rootParentId)) {
			parentId = "0";
		}
		BoxFileDao boxFileDao = (BoxFileDao) dbHelper.getFileByLocalId(Long.valueOf(itemLocalId));
		boolean isSyncOpEnqueued;
		if(boxFileDao != null) {
			Integer fileIconResId = MimeTypeUtils.getResIdForFileName(boxFileDao.getName());
			CreateFileOperationPayload payload = new CreateFileOperationPayload(
					boxFileDao.getDisplayName(), 
					boxFileDao.getName(),
					parentId, rootParentId);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOp = new SyncOperation(itemLocalId, SyncSource.BOX, DOCUMENT_TYPE.FILE, boxFileDao.getDisplayName(), fileIconResId, payload);
			long syncMgrID = syncMgr.addSyncOperation(syncOp);
			if(syncMgrID > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrID);
				dbHelper.updateItem(itemLocalId, DOCUMENT_TYPE.FILE, values);
				syncMgr.registerListener(syncMgrID, syncListener);
				syncMgr.enqueueSyncOperation(syncMgrID);
				isSyncOpEnqueued = true;
			}
			else {
				isSyncOpEnqueued = false;
			}
		}
		else {
			Maas360Logger.e(TAG, "File not found");
			isSyncOpEnqueued = false;
		}
		return isSyncOpEnqueued;	
	}

	@Override
	public long addNewFile(Bundle fileDetails) {
		if(fileDetails != null) {
			String filePath = fileDetails.getString("MAAS_FILE_PATH");
			String suggestedFileName = fileDetails.getString("FILE_NAME");
			String rootParentId = fileDetails.getString("ROOT_PARENT_ID");
			String parentId = fileDetails.getString("PARENT_ID");
			long settingsBitMask = fileDetails.getLong("PRIMARY_MASK");
			if(parentId == null || parentId.equals(rootParentId)) {
				parentId = "0";
			}
			long itemSize = fileDetails.getLong("FILE_SIZE");
			BoxFileDao boxFileDao = null;
			long currentTime = System.currentTimeMillis();
			// Without a suggested name, the last path segment is used; for example,
			// ".../docs/report.pdf" gives "report.pdf".
			if(suggestedFileName == null && filePath != null) {
				suggestedFileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
			}
			if(filePath != null) {
				boxFileDao = new BoxFileDao();
				suggestedFileName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(suggestedFileName);
				String displayName = DocStoreCommonUtils.removeExtensionFromName(suggestedFileName);
				boxFileDao.setDisplayName(displayName);
				boxFileDao.setFileName(suggestedFileName);
				String extension = MimeTypeUtils.getExtensionFromFileName(suggestedFileName);
				boxFileDao.setDocType(extension);
				boxFileDao.setFileUrl("");
				boxFileDao.setLocalCreatedTime(currentTime);
				boxFileDao.setLocalFilePath(filePath);
				boxFileDao.setLocalUpdatedTime(currentTime);
				String mimeType = MimeTypeUtils.getMimeTypeForExtension(extension);
				boxFileDao.setMimeType(mimeType);
				boxFileDao.setParentFolderId(parentId);
				boxFileDao.setShareId(rootParentId);
				// The placeholder id combines "temp_" with the creation time in milliseconds and
				// stands in until the item exists on the server.
				boxFileDao.setDocId("temp_" + String.valueOf(currentTime));
				boxFileDao.setItemSize(itemSize);
				boxFileDao.setPathToReach("");
				boxFileDao.setSettingsBitMask(settingsBitMask);
				boxFileDao.setSecondaryBitmask(BitMaskUtils.setBit(0, 128));
	       	 	// The local file is registered as an already completed download so the new row
	       	 	// points at a download id from the start.
	       	 	long downloadMgrID = DocStoreCommonUtils.addCompletedDownload(filePath, itemSize, displayName, extension, new BoxDownloadConnection(),
	       	 			DocsConstants.Source.BOX.toString());
	       	 	boxFileDao.setDownloadMgrId(downloadMgrID);
			}
			if(boxFileDao != null) {
                Maas360Logger.i(TAG, "writing in db");
                Long itemLocalId = dbHelper.insertNewDocument(boxFileDao, DOCUMENT_TYPE.FILE);
                // A null listener is passed, so nothing is notified when this upload finishes.
                createFile(Long.toString(itemLocalId), parentId, rootParentId, null);
                return itemLocalId;				
			}
        }			
		return -1;
	}
	
	/**
	 * Unlike createFile, it does not map a root parent to "0", so callers must pass an already
	 * normalized parentId, as addNewFolder does. The server folder name comes from getName, while
	 * the sync entry shows getDisplayName.
	 */
	public boolean uploadFolder(String itemLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
		boolean isSyncOpEnqueued;
		BoxDirDao boxDirDao = (BoxDirDao) dbHelper.getDirByLocalId(Long.valueOf(itemLocalId));
		if(boxDirDao != null) {
			Integer folderIconResId = R.drawable.folder;
			CreateFolderOperationPayload payload = new CreateFolderOperationPayload(
					boxDirDao.getName(), 
					parentId, rootParentId);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOp = new SyncOperation(itemLocalId, SyncSource.BOX, DOCUMENT_TYPE.DIR, 
					boxDirDao.getDisplayName(), folderIconResId, payload);
			long syncMgrID = syncMgr.addSyncOperation(syncOp);
			if(syncMgrID > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrID);
				dbHelper.updateItem(itemLocalId, DOCUMENT_TYPE.DIR, values);
				syncMgr.registerListener(syncMgrID, syncListener);
				syncMgr.enqueueSyncOperation(syncMgrID);
				isSyncOpEnqueued = true;
			}
			else {
				isSyncOpEnqueued = false;
			}
		}
		else {
			isSyncOpEnqueued = false;
		}
		return isSyncOpEnqueued;
	}	

	@Override
	public void addNewFolder(Bundle folderDetails) {
		String parentId = folderDetails.getString("PARENT_ID");
		String folderName = folderDetails.getString("FOLDER_NAME");
		String rootParentId = folderDetails.getString("ROOT_PARENT_ID");
		if(parentId == null || parentId.equals(rootParentId)) {
			parentId = "0";
		}
		BoxDirDao boxDirDao = null;
		if(folderName != null) {
			boxDirDao = new BoxDirDao();
			long currentTime = System.currentTimeMillis();
			boxDirDao.setLocalCreatedTime(currentTime);
			boxDirDao.setLocalUpdatedTime(currentTime);
			folderName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(folderName);
			boxDirDao.setDisplayName(folderName);
			boxDirDao.setParentFolderId(parentId);
			boxDirDao.setShareId(rootParentId);
			boxDirDao.setFolderId("temp_" + String.valueOf(currentTime));
		}
		if(boxDirDao != null){
            Maas360Logger.i(TAG, "writing in db");
            Long itemLocalId = dbHelper.insertNewDocument(boxDirDao, DOCUMENT_TYPE.DIR);
            uploadFolder(Long.toString(itemLocalId), parentId, boxDirDao.getRootParentId(), null);
        }		
	}

	@Override
	public boolean deleteDocument(Long itemLocalId, DOCUMENT_TYPE type, String parentId, String rootParentId, ISyncListener syncListener) {
		IDocsDBItem itemDao = dbHelper.getItemDetailsByItemId(itemLocalId, type, rootParentId);
		if(itemDao != null) {
			if(DocStoreCommonUtils.isTemporaryId(itemDao.getServerId())) {
				dbHelper.deleteBoxItem(Long.toString(itemLocalId), type);
				return true;
			}
			else {
				String fileDisplayName = itemDao.getDisplayName();
				int fileIconResId = DocStoreCommonUtils.getResIdForDbItem(itemDao);
				DeleteOperationPayload payload = new DeleteOperationPayload(
						Long.toString(itemLocalId),
						parentId, rootParentId);
				SyncManager syncMgr = SyncManager.getInstance();
				SyncOperation syncOp = new SyncOperation(Long.toString(itemLocalId), SyncSource.BOX, type, fileDisplayName, fileIconResId, payload);
				syncOp.setDisplayName(itemDao.getName());
				long syncMgrID = syncMgr.addSyncOperation(syncOp);
				if(syncMgrID > 0) {
					ContentValues values = new ContentValues();
					values.put("_syncMgrID", syncMgrID);
					values.put("tempParentId", parentId);
					values.put("parentFolderId", "-1");
					dbHelper.updateItem(itemDao.getItemId(), type, values);
					syncMgr.registerListener(syncMgrID, syncListener);
					syncMgr.enqueueSyncOperation(syncMgrID);
					return true;
				}
			}
		}
		else {
			Maas360Logger.w(TAG, "DbItem found null for Box during delete with ItemId: " + itemLocalId + " ItemType " + type + " RootParentID: " + rootParentId);
		}
		return false;
	}

	@Override
	public boolean moveDocument(Long itemLocalId, DOCUMENT_TYPE type, Long destinationId, String parentId, String rootParentId, ISyncListener syncListener) {
		IDocsDBItem itemToMove = dbHelper.getItemDetailsByItemId(Long.valueOf(itemLocalId), type, rootParentId);
		String destinationDocName = getDestinationName(dbHelper, destinationId, rootParentId, mContext);
		if(itemToMove != null &&  destinationDocName != null) {
			Maas360Logger.i(TAG, "Sync operation received to move the file : " + itemToMove.getDisplayName() + " to destination : " + destinationDocName + " with destinationID: " + destinationId);
			MoveOperationPayload payload = new MoveOperationPayload(
					itemToMove.getItemId(), 
					itemToMove.getParentId(), 
					Long.toString(destinationId), 
					itemToMove.getRootParentId(), 
					itemToMove.getDisplayName(), 
					destinationDocName,
					SyncOperationType.UPDATE);
			String fileDisplayName = itemToMove.getDisplayName();
			int fileIconResId = DocStoreCommonUtils.getResIdForDbItem(itemToMove);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOp = new SyncOperation(itemToMove.getItemId(), SyncSource.BOX, type, fileDisplayName, fileIconResId, payload);
			long syncMgrID = syncMgr.addSyncOperation(syncOp);
			if(syncMgrID > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrID);
				String fileExt = FilenameUtils.getExtension(itemToMove.getName());
				// The helper is asked for a name that does not clash in the destination folder, so
				// the local rename is applied only to the row being moved.
				String dispName = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(
						itemToMove.getDisplayName(), fileExt, destinationId.toString(), type, itemToMove.getRootParentId(),
						mContext, DocsConstants.Source.BOX);
				if(type == DOCUMENT_TYPE.FILE) {
					values.put("_displayName", dispName);
					// The file name is rebuilt from the display name and the original extension;
					// for example, "notes" with extension "txt" becomes "notes.txt", and with no
					// extension just "notes".
					values.put("_fileName", TextUtils.isEmpty(fileExt) ? dispName : dispName + "." + fileExt);
					values.put("tempParentId", itemToMove.getParentId());
				}
				else {
					values.put("_displayName", dispName);
					values.put("tempParentId", itemToMove.getParentId());
				}
				values.put("parentFolderId", destinationId);
				values.put("localUpdatedAt", System.currentTimeMillis());
				dbHelper.updateItem(itemToMove.getItemId(), type, values);
				syncMgr.registerListener(syncMgrID, syncListener);
				syncMgr.enqueueSyncOperation(syncMgrID);
				return true;
			}
		}
		Maas360Logger.w(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemLocalId + " ItemTyep: " + type + " RootParentId: " + rootParentId);
		return false;
	}

	@Override
	public boolean updateDocument(Long itemLocalId, DOCUMENT_TYPE type, String oldDocumentName, String parentId, String rootParentId, ISyncListener syncListener) {
		IDocsDBItem fileDao = dbHelper.getItemDetailsByItemId(Long.valueOf(itemLocalId), type, rootParentId);
		if(fileDao != null) {
			String fileDisplayName = fileDao.getDisplayName();
			int fileIconResId = DocStoreCommonUtils.getResIdForDbItem(fileDao);
			MoveOperationPayload payload = new MoveOperationPayload(fileDao.getItemId(), parentId, 
					parentId, 
					rootParentId, oldDocumentName, fileDisplayName, SyncOperationType.UPDATE);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOp = new SyncOperation(Long.toString(itemLocalId), SyncSource.BOX, type, fileDisplayName, fileIconResId, payload);
			long syncMgrID = syncMgr.addSyncOperation(syncOp);
			if(syncMgrID > 0) {
				ContentValues values = new ContentValues();
				values.put("tempParentId", fileDao.getParentId());
				values.put("_syncMgrID", syncMgrID);
				dbHelper.updateItem(fileDao.getItemId(), type, values);
				syncMgr.registerListener(syncMgrID, syncListener);
				syncMgr.enqueueSyncOperation(syncMgrID);
				return true;
			}
		}
		Maas360Logger.w(TAG, "fileDao is null during Update for ItemId: " + itemLocalId + " ItemTyep: " + type + " RootParentId: " + rootParentId);
		return false;
	}

	@Override
	public String getDirectoryForSource() {
		// Matches the "box" folder name that downloadDocument passes to its file handler.
		return "box";
	}
	
	@Override
	public boolean updateFileContents(Long itemLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
		boolean isSyncOpEnqueued;
		if(parentId != null && parentId.equals(rootParentId)) {
			parentId = "0";
		}
		BoxFileDao boxFileDao = (BoxFileDao) dbHelper.getFileByLocalId(Long.valueOf(itemLocalId));
		if(boxFileDao != null) {
			String fileDisplayName = boxFileDao.getDisplayName();
			Integer fileIconResId = MimeTypeUtils.getResIdForFileName(boxFileDao.getName());
			CreateFileOperationPayload payload = new CreateFileOperationPayload(
					boxFileDao.getDisplayName(), 
					boxFileDao.getName(),
					boxFileDao.getParentId(), 
					rootParentId);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOp = new SyncOperation(Long.toString(itemLocalId), SyncSource.BOX, DOCUMENT_TYPE.FILE, fileDisplayName, fileIconResId, payload);
			long syncMgrID = syncMgr.addSyncOperation(syncOp);
			if(syncMgrID > 0) {
				ContentValues values = new ContentValues();
				values.put("_syncMgrID", syncMgrID);
				dbHelper.updateItem(Long.toString(itemLocalId), DOCUMENT_TYPE.FILE, values);
				syncMgr.registerListener(syncMgrID, syncListener);
				syncMgr.enqueueSyncOperation(syncMgrID);
				isSyncOpEnqueued=  true;
			}
			else {
				isSyncOpEnqueued =  false;
			}
		}
		else {
			Maas360Logger.e(TAG, "File not found");
			isSyncOpEnqueued =  false;
		}	
		return isSyncOpEnqueued;
	}

	@Override
	public Bundle getShareLink(Long itemId, DOCUMENT_TYPE documentType, boolean isLinkWithAuth) {
		IDocsDBItem itemDao = dbHelper.getItemDetailsByItemId(itemId, documentType, "0");
		Bundle sharedLinkBundle = new Bundle();
	    if(DOCUMENT_TYPE.FILE == documentType) {
	    	BoxFileDao fileDao = (BoxFileDao) itemDao;
	    	if (!TextUtils.isEmpty(fileDao.getShareLink()) &&
	                fileDao.getShareLinkExpirationTime() > System.currentTimeMillis()) {
	            sharedLinkBundle.putString("SHARE_LINK", fileDao.getShareLink());
	            return sharedLinkBundle;
	        }
	    }
	    else {
	    	BoxDirDao dirDao = (BoxDirDao) itemDao;
	    	if (!TextUtils.isEmpty(dirDao.getShareLink()) &&
	                dirDao.getShareLinkExpirationTime() > System.currentTimeMillis()) {
	            sharedLinkBundle.putString("SHARE_LINK", dirDao.getShareLink());
	            return sharedLinkBundle;
	        }
	    }
	    if(!DocStoreCommonUtils.isConnectionAvailable()) {
            sharedLinkBundle.putBoolean("IS_CONNECTION_ERROR", true);
	    }
	    else {
	    	try {
		    	BoxAndroidClient client = BoxCredentialsDao.getClient(itemDao.getRootParentId(), mContext);
				// The link is requested with "open" access for the item's server id, typed as a
				// file or folder from documentType.
				BoxSharedLinkRequestEntity sharedLinkEntity = new BoxSharedLinkRequestEntity("open");
				BoxSharedLinkRequestObject requestObject = BoxSharedLinkRequestObject.createSharedLinkRequestObject(sharedLinkEntity);
				BoxResourceType resType;
				if(DOCUMENT_TYPE.FILE ==  documentType) {
					resType = BoxResourceType.FILE;
				}
				else {
					resType = BoxResourceType.FOLDER;
				}
				DocsCredentialsDaoImpl.getInstance().getCredentialString(DocsConstants.Source.BOX, itemDao.getRootParentId());
				String shareLink = "";
			    long shareLinkExpirationTime = -1;
			    final BoxItem boxItem = client
						.getBoxItemsManager()
						.createSharedLink(itemDao.getServerId(),
								requestObject, resType);
			    if (boxItem.getSharedLink() != null) {
					shareLink = boxItem.getSharedLink().getUrl();
				    if (boxItem.getSharedLink().getUnsharedAt() != null) {
				    	// parseSilently is used because an unparsable unshare date must not abort
				    	// the request, and the expiry stays -1 unless a date is present.
				    	shareLinkExpirationTime = ISO8601DateParser.parseSilently(boxItem.getSharedLink().getUnsharedAt()).getTime();
				    }
				}	
				ContentValues values = new ContentValues();
			    values.put("shareLink", shareLink);
			    values.put("shareLinkExpiration", shareLinkExpirationTime);
			    // The new link and expiry are saved before the user lookup, so they stay on the
			    // row even if that second call fails and the method returns null.
			    dbHelper.updateItem(Long.toString(itemId), documentType, values);
                BoxDefaultRequestObject box = new BoxDefaultRequestObject();
	            sharedLinkBundle.putString("ACCOUNT_USER_NAME", client.getUsersManager().getCurrentUser(box).getName());
	            // An empty link from the server is returned as null rather than an empty string.
	            sharedLinkBundle.putString("SHARE_LINK", TextUtils.isEmpty(shareLink) ? null : shareLink);
	    	}
	    	catch (BoxRestException e) {
	        	Maas360Logger.e(TAG, "Exception fetching shared link", e);
	        	sharedLinkBundle=null;
	        } catch (BoxServerException e) {
        		Maas360Logger.e(TAG, "Server exception fetching user name", e);
        		sharedLinkBundle=null;
	        } catch (AuthFatalFailureException e) {
	        	Maas360Logger.e(TAG, "Auth failure fetching shared link", e);
	        	sharedLinkBundle=null;
	        }
	    }
	    return sharedLinkBundle;
	}
}
