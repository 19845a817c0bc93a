/*
 * Keeps a local database of IBM Connections folders and files in step with a CMIS server, and
 * turns local edits into queued sync operations. fetchContent reads a folder's children from the
 * server 100 at a time and passes each page to populateIBMConnDB. That method sorts entries into
 * inserts and updates against the rows already stored and, after the last page, deletes rows the
 * server no longer lists. The edit methods change the local row through IBMConnDBHelper, then
 * build a payload, add it to the shared SyncManager, register a listener and enqueue it. New local
 * items carry a server id of "temp_" plus the current time, and items whose parent is the share
 * itself use "0" as parent id. Downloads go through the shared DownloadManager, and the download
 * id and local path are recorded on every row for the same server file.
 */
package com.zalrenex.maas360.android.control.docstore.ibmconn.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.downloads.IBMConnDownloadConnection;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnDirDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnFileDao;
import com.zalrenex.maas360.android.control.docstore.models.DocsLightUIItem;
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
import com.zalrenex.maas360.android.sync.model.payload.AddToFolderOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.CreateFileOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.RemoveFromFolderOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileOperationPayload;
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

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.commons.io.FilenameUtils;

/**
 * Each instance builds its own IBMConnDBHelper from the given context; hasSyncTimeExpired,
 * getDestinationName and checkUpdatedRestrictDownload come from the superclass.
 */
public class IBMConnOperationsWorker extends AbstractOperationsWorker {

	/**
	 * Log tag taken from the runtime class, so a subclass logs under its own name.
	 */
	private String TAG = getClass().getSimpleName();
	private IBMConnDBHelper dbHelper;
	private Context mContext;
	/**
	 * Set once from DownloadManager.getInstance(); downloadDocument uses this field only for
	 * registerListener and calls getInstance() directly for add and enqueue.
	 */
	private DownloadManager downloadMgr = DownloadManager.getInstance();

	public IBMConnOperationsWorker(Context context) {
		mContext = context;
		dbHelper = new IBMConnDBHelper(mContext);
	}
	
	/**
	 * Refreshes one folder, or the share root when rootLevel is true, and reports the outcome in a
	 * Bundle holding REQUEST_TYPE, REQUEST_STATUS and RESPONSE_CODE, the last two as enum
	 * ordinals. Any exception inside the try, including a failed id parse or cast, is logged and
	 * yields FAILED with UNKNOWN_ERROR instead of propagating. Only getClient, which runs before
	 * the try, can throw out of the method.
	 */
	@Override
	public Bundle fetchContent(String folderId, DOCUMENT_TYPE docType, String shareId,
			boolean rootLevel) throws Exception{
		Bundle responseBundle = new Bundle();
		DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.REQUEST_STATUS requestStatus = DocsConstants.REQUEST_STATUS.SUCCESS;
		responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
		// The CMIS session is obtained per share id and used below for either the root folder or
		// the object lookup.
		Session session = IBMConnCredentialsDao.getClient(shareId);
		try {
			ArrayList<IBMConnFileDao> newIBMConnFiles = new ArrayList<IBMConnFileDao>();
			ArrayList<IBMConnDirDao> newIBMConnDirs = new ArrayList<IBMConnDirDao>();
		
			
			ItemIterable<CmisObject> children = null;
			Folder parent = null;

			// Rows already stored under this folder, keyed by server id. populateIBMConnDB removes
			// each entry whose server id appears in a page, so after the last page the maps hold
			// only rows the server no longer lists.
			Map<String, IDocsDBItem> existingDirsOnServerMap = new HashMap<String, IDocsDBItem>();
			Map<String, IDocsDBItem> existingFilesOnServerMap = new HashMap<String, IDocsDBItem>();
			// The folder's own row supplies its parent's local id, which is turned into a server
			// id and later passed into each file row built for this folder. When the row is
			// missing, both values stay null and the getData calls receive a null parent.
			IBMConnDirDao item = (IBMConnDirDao)dbHelper.getItemDetailsByItemId(Long.valueOf(folderId).longValue(), docType, shareId);
			String parentId = null;
			String grandParentServerId = null;
			if(item != null) {
				parentId = item.getParentId();
				grandParentServerId = dbHelper.getServerIdFromLocalId(Long.valueOf(parentId),DOCUMENT_TYPE.DIR);
			}
			// Both queries use folderId as passed in, before the root-level branch below replaces
			// it with "0".
			List<IBMConnDirDao>  existingDirsOnServer = (List<IBMConnDirDao>)dbHelper.getData(folderId, DOCUMENT_TYPE.DIR, parentId, 0, null, shareId, false, true);
			List<IBMConnFileDao> existingFilesOnServer = (List<IBMConnFileDao>)dbHelper.getData(folderId, DOCUMENT_TYPE.FILE, parentId, 0, null, shareId, true, false);

			Iterator<IBMConnDirDao> dirIterator = existingDirsOnServer.iterator();
			while (dirIterator.hasNext()) {
				IBMConnDirDao dao = dirIterator.next();
				existingDirsOnServerMap.put(dao.getServerId(), dao);
			}
            Iterator<IBMConnFileDao> fileIterator = existingFilesOnServer.iterator();
			while (fileIterator.hasNext()) {
				IBMConnFileDao dao = fileIterator.next();
				existingFilesOnServerMap.put(dao.getServerId(), dao);
			}

			// At the root, rows use "0" as parent id, and two fixed virtual folders are added to
			// the first page so they are stored alongside the real root children.
			if (rootLevel) {
				folderId = "0";

				IBMConnDirDao filesSharedWithMeDir = createFilesSharedWithMeDir(shareId, folderId);
				newIBMConnDirs.add(filesSharedWithMeDir);

				IBMConnDirDao foldersSharedWithMeDir = createFoldersSharedWithMeDir(shareId, folderId);
				newIBMConnDirs.add(foldersSharedWithMeDir);
				
				parent = session.getRootFolder();      
	
			}
			else {
				// The local folder id is mapped back to its CMIS object id; the cast to Folder
				// throws if the object is not a folder, which ends in the FAILED result.
				String ibmConnFolderId = dbHelper.getServerIdFromLocalId(Long.parseLong(folderId), DOCUMENT_TYPE.DIR);
				CmisObject object = session.getObject(session.createObjectId(ibmConnFolderId));
				parent = (Folder) object;
			}
            Maas360Logger.i(TAG, "Fetch content for item:" + folderId +" in share: " + shareId);
			// Page n skips n * 100 entries, so page 0 covers entries 0 to 99, page 1 covers 100 to
			// 199, and so on.
			int pageNumber = 0;
			do {
				// The children listing is requested again for each page and skipped forward,
				// rather than walking a single iterable.
				children = parent.getChildren().skipTo(pageNumber * 100).getPage(100);
				
				for (CmisObject data : children) {
					
					// Only folder and document base types are kept; other CMIS base types, such as
					// relationships or policies, are dropped.
					if (data.getType().getBaseTypeId() == BaseTypeId.CMIS_FOLDER) {
						Folder temp = (Folder) data;
						// Folder rows get the server id of the folder being listed as parent,
						// while file rows below get the grandparent server id resolved above.
						item = new IBMConnDirDao(temp, shareId, folderId, parent.getId());
						newIBMConnDirs.add(item);
					} else if (data.getType().getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
						Document temp = (Document) data;
						IBMConnFileDao file = new IBMConnFileDao(temp, shareId, folderId, grandParentServerId);
                        newIBMConnFiles.add(file);
					}
				}
				// lastData is true when this page reports no more items. This lets
				// populateIBMConnDB run its delete pass only once, after every page has removed
				// its matches from the shared maps.
				boolean lastData = !(children != null && children.getHasMoreItems());
				populateIBMConnDB(folderId, shareId, newIBMConnFiles, newIBMConnDirs, existingDirsOnServerMap,
						existingFilesOnServerMap, lastData, DocsConstants.Source.IBM_CONNECTIONS);
				// Fresh lists for each page, so each populate call sees only that page's entries,
				// while the existing-row maps are kept across pages.
				newIBMConnFiles = new ArrayList<IBMConnFileDao>();
				newIBMConnDirs = new ArrayList<IBMConnDirDao>();
				pageNumber++;
			} while ((children != null && children.getHasMoreItems()));

			
			// The sync time is stored on the folder row or on the root share record, the same
			// values shouldMakeRequest reads. It uses elapsedRealtime, which is milliseconds since
			// boot, not wall-clock time.
			if (!rootLevel) {
				IBMConnDirDao folder = (IBMConnDirDao) dbHelper.getDirByLocalId(Long.parseLong(folderId));
				folder.setLastSyncedTime(SystemClock.elapsedRealtime());
				dbHelper.updateDbItem(DOCUMENT_TYPE.DIR, folder);
			} else {
				DocsRootShareDaoImpl dao = new DocsRootShareDaoImpl(mContext);
				dao.updateLastSyncedTime(shareId, SystemClock.elapsedRealtime(),
						"IBM Connection");
			}
		} catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while fetching IBMConn content ", e);
			requestStatus = DocsConstants.REQUEST_STATUS.FAILED;
			responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
		}
		// Ordinals are stored, so readers must decode them with the same enum order.
		responseBundle.putInt("REQUEST_STATUS", requestStatus.ordinal());
		responseBundle.putInt("RESPONSE_CODE", responseCode.ordinal());

		return responseBundle;
	}
	
	/**
	 * Merges one page of server entries into the database for folderId. An entry whose server id
	 * is in the existing maps is checked with getItemToUpdate, queued for update when that returns
	 * non-null, then removed from the map. Other entries are looked up across the share by server
	 * id: unknown dirs are inserted, and known dirs are updated only when no incomplete sync
	 * operation exists. Files not in the map are always inserted as a new row. Inserts run before
	 * updates, and deletes run only when lastData is true.
	 */
	public void populateIBMConnDB(String folderId, String shareId, List<IBMConnFileDao> newIBMConnFilesOnServer, List<IBMConnDirDao> newIBMConnDirsOnServer,
			Map<String, IDocsDBItem> existingDirsOnServerMap, Map<String, IDocsDBItem> existingFilesOnServerMap, boolean lastData, DocsConstants.Source source) {
		ArrayList<IDocsDBItem> ibmConnDirsToBeInserted = new ArrayList<IDocsDBItem>();
		ArrayList<IDocsDBItem> ibmConnDirsToBeUpdated = new ArrayList<IDocsDBItem>();
		ArrayList<IDocsDBItem> ibmConnDirsToBeDeleted = new ArrayList<IDocsDBItem>();

		ArrayList<IDocsDBItem> ibmConnFilesToBeInserted = new ArrayList<IDocsDBItem>();
		ArrayList<IDocsDBItem> ibmConnFilesToBeUpdated = new ArrayList<IDocsDBItem>();
		ArrayList<IDocsDBItem> ibmConnFilesToBeDeleted = new ArrayList<IDocsDBItem>();
		// Both are reset to null after each entry, so when getItemToUpdate throws, that entry is
		// skipped rather than re-adding the previous entry's result.
		IDocsDBItem dirToBeUpdated = null;
		IDocsDBItem fileToBeUpdated = null;

		for (IBMConnDirDao newDirOnServer : newIBMConnDirsOnServer) {
			IDocsDBItem existingDirOnServer = existingDirsOnServerMap.get(newDirOnServer.getServerId());
			if (existingDirOnServer != null) {
				try {
					dirToBeUpdated = dbHelper.getItemToUpdate(existingDirOnServer, newDirOnServer,
							DOCUMENT_TYPE.DIR);
				} catch (Exception e) {
					Maas360Logger.e(TAG, "Exception while Finding dir to update ", e);

				}
				if (dirToBeUpdated != null) {
					ibmConnDirsToBeUpdated.add(dirToBeUpdated);
				}
				// Removing the match keeps this row out of the delete pass that runs after the
				// last page.
				existingDirsOnServerMap.remove(newDirOnServer.getServerId());
			} else {
				// Not among this folder's rows, so the server id is searched across the whole
				// share.
				existingDirOnServer = dbHelper.getItemDetailsByServerId(newDirOnServer.getServerId(),
						DOCUMENT_TYPE.DIR, shareId);
				if (existingDirOnServer == null) {
					ibmConnDirsToBeInserted.add(newDirOnServer);
				} else {
					// A dir with an incomplete sync operation is neither updated nor inserted, so
					// server data does not overwrite it while that operation is outstanding.
					if(!SyncManager.getInstance().hasIncompleteOperations(
									existingDirOnServer.getItemId(), DOCUMENT_TYPE.DIR,
									DocStoreCommonUtils.getSyncSourceFromSource(source))){
					try {
						dirToBeUpdated = dbHelper.getItemToUpdate(existingDirOnServer,
								newDirOnServer, DOCUMENT_TYPE.DIR);
					} catch (Exception e) {
						Maas360Logger.e(TAG, "Exception while Finding dir to update ", e);
					}
					if (dirToBeUpdated != null) {
						ibmConnDirsToBeUpdated.add(dirToBeUpdated);
					}
				   }
				}
			}
			dirToBeUpdated = null;
		}
		for (IBMConnFileDao newFileOnServer : newIBMConnFilesOnServer) {
			IDocsDBItem existingFileOnServer = existingFilesOnServerMap.get(newFileOnServer.getServerId());
			if (existingFileOnServer != null) {
				try {
					// An exception from checkUpdatedRestrictDownload also skips the update for
					// this file, because it shares the try with getItemToUpdate.
					checkUpdatedRestrictDownload(existingFileOnServer, newFileOnServer);
					fileToBeUpdated = dbHelper.getItemToUpdate(existingFileOnServer, newFileOnServer,
							DOCUMENT_TYPE.FILE);
				} catch (Exception e) {
					Maas360Logger.e(TAG, "Exception while Finding file to update ", e);

				}
				if (fileToBeUpdated != null) {
					ibmConnFilesToBeUpdated.add(fileToBeUpdated);
				}
				existingFilesOnServerMap.remove(newFileOnServer.getServerId());
			} else {

				// A file stored elsewhere in the share is still inserted as a separate row, but it
				// takes over that row's download id and, when non-empty, its local path, so both
				// rows point at the same local content.
				IBMConnFileDao existingFileOnDB = (IBMConnFileDao) dbHelper.getFileByServerId(newFileOnServer.getServerId(), shareId);
				if (existingFileOnDB != null) {
					long downloadMgrId = existingFileOnDB.getDownloadManagerId();
					newFileOnServer.setDownloadMgrId(downloadMgrId);
					String filePath = existingFileOnDB.getLocalFilePath();
					if(!TextUtils.isEmpty(filePath)) {
						newFileOnServer.setLocalFilePath(filePath);
					}
				}
				ibmConnFilesToBeInserted.add(newFileOnServer);
			}
			fileToBeUpdated = null;
		}

		// Inserts and updates are batched per type for the folder, and both maps always carry both
		// keys, even with empty lists.
		Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> itemsToInsert = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
		itemsToInsert.put(DOCUMENT_TYPE.FILE, ibmConnFilesToBeInserted);
		itemsToInsert.put(DOCUMENT_TYPE.DIR, ibmConnDirsToBeInserted);
		dbHelper.putData(folderId, shareId, itemsToInsert);

		Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> itemsToUpdate = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
		itemsToUpdate.put(DOCUMENT_TYPE.FILE, ibmConnFilesToBeUpdated);
		itemsToUpdate.put(DOCUMENT_TYPE.DIR, ibmConnDirsToBeUpdated);
		dbHelper.updateData(folderId, shareId, itemsToUpdate);

		// Rows with a temporary server id, or with a tempParentId set by deleteDocument,
		// moveDocument or removeFromFolder, are left out of deletion.
		if (lastData) {
			ibmConnDirsToBeDeleted = new ArrayList<IDocsDBItem>(existingDirsOnServerMap.values());
			ibmConnFilesToBeDeleted = new ArrayList<IDocsDBItem>(existingFilesOnServerMap.values());

			List<String> itemIdsFileToBeDeleted = new ArrayList<String>();
			List<String> itemIdsDirToBeDeleted = new ArrayList<String>();

			for (IDocsDBItem dao : ibmConnFilesToBeDeleted) {
				if (!(DocStoreCommonUtils.isTemporaryId(dao.getServerId())) &&
						TextUtils.isEmpty(dao.getTempParentId())) {
					itemIdsFileToBeDeleted.add(dao.getItemId());
				}
			}

			for (IDocsDBItem dao : ibmConnDirsToBeDeleted) {
				if (!(DocStoreCommonUtils.isTemporaryId(dao.getServerId())) &&
						(TextUtils.isEmpty(dao.getTempParentId()))) {
					itemIdsDirToBeDeleted.add(dao.getItemId());
				}
			}
			Map<DOCUMENT_TYPE, List<String>> itemsToDelete = new HashMap<DOCUMENT_TYPE, List<String>>();
			itemsToDelete.put(DOCUMENT_TYPE.FILE, itemIdsFileToBeDeleted);
			itemsToDelete.put(DOCUMENT_TYPE.DIR, itemIdsDirToBeDeleted);
			// Deletion is by local item id, per type, within the share.
			dbHelper.deleteData(itemsToDelete, shareId);

		}
	}
	
	/* Builds the virtual root-level folders 'Files Shared with Me' and 'Folders Shared with Me'. */
	private IBMConnDirDao createFilesSharedWithMeDir(String shareId, String folderId) {
		// The fixed server id lets later root refreshes match this folder by server id, through
		// the existing-row map or the share-wide lookup, so it is updated and not inserted again.
		IBMConnDirDao filesSharedWithMeDir = new IBMConnDirDao();
		filesSharedWithMeDir.setServerId("snx:virtual!.!filessharedwith");
		filesSharedWithMeDir.setName(mContext.getString(R.string.files_shared_with_me));
		filesSharedWithMeDir.setDisplayName(mContext.getString(R.string.files_shared_with_me));
		filesSharedWithMeDir.setShareId(shareId);
		filesSharedWithMeDir.setLocalParentId(folderId);
		filesSharedWithMeDir.setCreatedTime(System.currentTimeMillis());
		filesSharedWithMeDir.setLocalUpdatedTime(0L);

		// The same four setBit calls, with arguments 1, 4, 2 and 8, are made for both virtual
		// folders.
		int secondaryBitMask = 0;
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 1);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 4);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 2);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 8);

		filesSharedWithMeDir.setSecondaryBitmask(secondaryBitMask);
		return filesSharedWithMeDir;
	}

	/**
	 * Differs from the files counterpart only in its server id and string resource, and in also
	 * setting the local created time.
	 */
	private IBMConnDirDao createFoldersSharedWithMeDir(String shareId, String folderId) {
		IBMConnDirDao foldersSharedWithMeDir = new IBMConnDirDao();
		foldersSharedWithMeDir.setServerId("snx:virtual!.!collectionssharedwith");
		foldersSharedWithMeDir.setName(mContext.getString(R.string.folders_shared_with_me));
		foldersSharedWithMeDir.setDisplayName(mContext.getString(R.string.folders_shared_with_me));
		foldersSharedWithMeDir.setShareId(shareId);
		foldersSharedWithMeDir.setLocalParentId(folderId);
		long currentTime = System.currentTimeMillis();
		foldersSharedWithMeDir.setCreatedTime(currentTime);
		foldersSharedWithMeDir.setLocalCreatedTime(currentTime);

		foldersSharedWithMeDir.setLocalUpdatedTime(0L);

		int secondaryBitMask = 0;
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 1);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 4);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 2);
		secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 8);
		foldersSharedWithMeDir.setSecondaryBitmask(secondaryBitMask);
		return foldersSharedWithMeDir;
	}

	/**
	 * Decides whether fetchContent should query the server. For a folder it returns false when the
	 * row is missing or its server id is temporary, true on a forced refresh, and otherwise
	 * hasSyncTimeExpired on the folder's last sync time. At the root it returns true on a forced
	 * refresh, otherwise the root share's last sync time decides, and false when no share record
	 * exists. The temporary-id check comes before forcedRefresh, so a local-only folder is never
	 * queried even on a forced refresh.
	 */
	@Override
	public boolean shouldMakeRequest(String localItemId, DOCUMENT_TYPE documentType,
			String rootParentLocalId, boolean isRootLevel, boolean forcedRefresh, DocsConstants.Source reqSource) throws Exception{
		Maas360Logger.i(TAG, "Should make request evaluation for ItemId: "+localItemId+" in share:"+rootParentLocalId);
		boolean shouldMakeRequest = false;
			if (!isRootLevel) {
				IBMConnDirDao folder = (IBMConnDirDao) dbHelper.getDirByLocalId(Long
						.parseLong(localItemId));
				if (folder != null) {
					String folderServerId = folder.getServerId();
					if(DocStoreCommonUtils.isTemporaryId(folderServerId)) {
                        return false;
					}
					if (forcedRefresh) {
						return true;
					}
					long lastSyncedTime = folder.getLastSyncedTime();
					shouldMakeRequest = hasSyncTimeExpired(lastSyncedTime);
				} else {
					Maas360Logger.e(TAG, "Should make request evaluation failed for item:"+localItemId+" in share:"+rootParentLocalId+" as item not found in db");
				}
			} else {
				if (forcedRefresh) {
					return true;
				}
				DocsRootShare docsRootShare = new DocsRootShareDaoImpl(mContext)
						.getRootShareForId(rootParentLocalId,
								"IBM Connection");
				if (docsRootShare != null) {
					long lastSyncedTime = docsRootShare.getLastSyncedTime();
					shouldMakeRequest = hasSyncTimeExpired(lastSyncedTime);
				}
			}
		return shouldMakeRequest;
	}
	/**
	 * Starts a download into the "ibm_conn" directory and names the local file by item id plus the
	 * extension of the item name. Item 42 named report.pdf becomes 42.pdf, and a name with no
	 * extension gives "42.". A missing row is only logged.
	 */
	@Override
	public void downloadDocument(String localItemId, String rootParentId, boolean requiresWiFi,
			DownloadListener listener) {
		DocStoreFileOperationsHandler docStoreFileOpsHandler = new DocStoreFileOperationsHandler(mContext, "ibm_conn", false);

		IBMConnFileDao itemToDownload = (IBMConnFileDao) (dbHelper.getFileByLocalId(Long.parseLong(localItemId)));
		if (itemToDownload != null) {
			File dir = docStoreFileOpsHandler.createDirectory(localItemId);
			String fileName = localItemId + "." + FilenameUtils.getExtension(itemToDownload.getName());
			File localFile = new File(dir, fileName);
			// The URL argument is empty; the IBMConnDownloadConnection built from the server id
			// and share id is passed as the connection.
			long downloadMgrId = DownloadManager.getInstance().addDownload(
					"",
					localFile.getAbsolutePath(),
					itemToDownload.getDisplayName(),
					true,
					requiresWiFi,
					false,
					true,
					"IBM_CONN",
					MimeTypeUtils.getResIdForFileName(itemToDownload.getName()),
					new IBMConnDownloadConnection(itemToDownload.getServerId(), rootParentId), null, false);

			// Every row in the share with this server id, such as copies made by addToFolder or
			// populateIBMConnDB, gets the same download id and path, so all of them follow one
			// download.
			List<IDocsDBItem> fileDaos = dbHelper.getAllFilesByServerId(itemToDownload.getServerId(), rootParentId);
			for (IDocsDBItem fileDao : fileDaos) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("_downloadMgrID", downloadMgrId);
				contentValues.put("_localFilePath", localFile.getAbsolutePath());
				contentValues.put("_reportingActionTime", System.currentTimeMillis());
				dbHelper.updateItem(fileDao.getItemId(), DOCUMENT_TYPE.FILE, contentValues);
			}
			// The listener is registered before enqueueDownload is called.
			downloadMgr.registerListener(downloadMgrId, listener);
			DownloadManager.getInstance().enqueueDownload(downloadMgrId);
		}else{
			Maas360Logger.e(TAG, "Download document failed for item:"+localItemId+" in share:"+rootParentId+" as item not found in db");
		}
	}

	/**
	 * The listener must also implement ISyncListener, or the cast throws ClassCastException; a
	 * null listener passes the cast.
	 */
	@Override
	public boolean uploadFile(String localId, String parentId, String rootParentId, IUploadListener uploadListener) {
		return createFile(localId, parentId, rootParentId, (ISyncListener) uploadListener);
	}

	/**
	 * Queues a create-file sync operation for a stored row and returns true once it is enqueued.
	 * When addSyncOperation returns 0 or less, the row is left untouched and false is returned; a
	 * missing row also gives false.
	 */
	private boolean createFile(String fileLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
		IBMConnFileDao file = (IBMConnFileDao) dbHelper.getFileByLocalId(Long.parseLong(fileLocalId));
		
		if (file != null) {
			Integer resId = MimeTypeUtils.getResIdForFileName(file.getName());
			CreateFileOperationPayload payload = new CreateFileOperationPayload(file.getDisplayName(), file.getName(),
					parentId, rootParentId);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOperation = new SyncOperation(fileLocalId, SyncSource.IBM_CONN, DOCUMENT_TYPE.FILE, file.getName(),
					resId, payload);
			long syncMgrId = syncMgr.addSyncOperation(syncOperation);
			Maas360Logger.i(TAG, "Enqueue upload file sync operation id:"+syncMgrId+" for item:"+fileLocalId+ " name: "+file.getName());
			if(syncMgrId > 0){
			ContentValues contentValues = new ContentValues();
			// The sync id is written to the row before the listener is registered and the
			// operation enqueued.
			contentValues.put("_syncMgrID", syncMgrId);
			dbHelper.updateItem(fileLocalId, DOCUMENT_TYPE.FILE, contentValues);
			syncMgr.registerListener(syncMgrId, syncListener);
			syncMgr.enqueueSyncOperation(syncMgrId);
			return true;
			}else{
			return false;
			}
		}
		Maas360Logger.e(TAG, "Upload file failed for item:"+fileLocalId+" in share:"+rootParentId+" as item not found in db");
		return false;
	}

	/**
	 * Same flow as createFile, for a folder row, using the folder drawable as icon and a
	 * create-folder payload built from the folder name.
	 */
	public boolean uploadFolder(String folderLocalId, String parentId, String rootParentId, ISyncListener syncListener) {
		IBMConnDirDao folder = (IBMConnDirDao) dbHelper.getDirByLocalId(Long.parseLong(folderLocalId));

		if (folder != null) {
			Integer resId = R.drawable.folder;
			CreateFolderOperationPayload payload = new CreateFolderOperationPayload(folder.getName(),
					parentId, rootParentId);

			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOperation = new SyncOperation(folderLocalId, SyncSource.IBM_CONN, DOCUMENT_TYPE.DIR,
					folder.getName(), resId, payload);
			long syncMgrId = syncMgr.addSyncOperation(syncOperation);
			Maas360Logger.i(TAG, "Enqueue upload folder sync operation id:"+syncMgrId+" for item:"+folderLocalId+ " name: "+folder.getName());
			if(syncMgrId > 0){
			ContentValues contentValues = new ContentValues();
			contentValues.put("_syncMgrID", syncMgrId);
			dbHelper.updateItem(folderLocalId, DOCUMENT_TYPE.DIR, contentValues);
			syncMgr.registerListener(syncMgrId, syncListener);
			syncMgr.enqueueSyncOperation(syncMgrId);
			return true;
			}else{
			return false;
			}
		}
		Maas360Logger.e(TAG, "Upload folder failed for item:"+folderLocalId+" in share:"+rootParentId+" as item not found in db");
		return false;
	}

	/**
	 * Deletes a file, or a folder for any other docType. An item with a temporary server id is
	 * removed from the database directly, and true is returned without a sync operation. Otherwise
	 * the row moves to parent "-1" with its old parent kept in tempParentId, which
	 * populateIBMConnDB's delete pass skips, and a delete operation is queued. Returns true only
	 * when SyncManager accepts it; no _syncMgrID is stored here.
	 */
	@Override
	public boolean deleteDocument(Long docLocalId,
			DOCUMENT_TYPE docType, String parentLocalId, String shareId, ISyncListener syncListener) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("parentFolderId", "-1");

		String itemName = null;
		Integer resId = 0;
		if (DOCUMENT_TYPE.FILE == docType) {
			IBMConnFileDao file = (IBMConnFileDao) (dbHelper.getFileByLocalId(docLocalId));
			if (file == null) {
				Maas360Logger.e(TAG, "Delete document failed for item:"+docLocalId+" in share:"+shareId+" as item not found in db");
				return false;
			}
			if (DocStoreCommonUtils.isTemporaryId(file.getServerId())) {
				Maas360Logger.i(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
				dbHelper.deleteFileByLocalId(Long.toString(docLocalId));
				return true;
			}
			contentValues.put("tempParentId", file.getParentId());
			dbHelper.updateItem(docLocalId.toString(), DOCUMENT_TYPE.FILE, contentValues);
			itemName = file.getDisplayName();
			resId = MimeTypeUtils.getResIdForFileName(file.getName());
		} else {
			IBMConnDirDao folder = (IBMConnDirDao) (dbHelper.getDirByLocalId(docLocalId));
			if (folder == null) {
				Maas360Logger.e(TAG, "Delete document failed for item:"+docLocalId+" in share:"+shareId+" as item not found in db");
				return false;
			}
			if (DocStoreCommonUtils.isTemporaryId(folder.getServerId())) {
				Maas360Logger.i(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
				List<String> dirIdsToDelete = new ArrayList<String>();
				dirIdsToDelete.add(Long.toString(docLocalId));
				Map<DOCUMENT_TYPE, List<String>> itemsToDelete = new HashMap<DOCUMENT_TYPE, List<String>>();
				// deleteData receives both keys, with an empty file list here.
				itemsToDelete.put(DOCUMENT_TYPE.FILE, new ArrayList<String>());
				itemsToDelete.put(DOCUMENT_TYPE.DIR, dirIdsToDelete);
				dbHelper.deleteData(itemsToDelete, shareId);
				return true;
			}
			contentValues.put("tempParentId", folder.getParentId());
			dbHelper.updateItem(docLocalId.toString(), DOCUMENT_TYPE.DIR, contentValues);
			itemName = folder.getDisplayName();
			resId = R.drawable.folder;
		}
		// The payload uses the local id and the parent and share passed in, not values read from
		// the row.
		DeleteOperationPayload payload = new DeleteOperationPayload(docLocalId.toString(), parentLocalId, shareId);
		SyncManager syncMgr = SyncManager.getInstance();
		SyncOperation syncOperation = new SyncOperation(docLocalId.toString(), SyncSource.IBM_CONN, docType, itemName, resId, payload);
		long syncMgrId = syncMgr.addSyncOperation(syncOperation);
		Maas360Logger.i(TAG, "Enqueue delete document sync operation id:"+syncMgrId+" for item:"+docLocalId+ " name: "+itemName);
		if (syncMgrId > 0) {
			syncMgr.registerListener(syncMgrId, syncListener);
			syncMgr.enqueueSyncOperation(syncMgrId);
			return true;
		}
		return false;

	}

	/**
	 * Needs both the item row and a destination name from getDestinationName; if either is null,
	 * the call logs and returns false. The row is re-parented to destLocalId only after
	 * SyncManager accepts the operation; with a sync id of 0 or less, nothing is written and false
	 * is returned.
	 */
	@Override
	public boolean moveDocument(Long docLocalId, DOCUMENT_TYPE docType,
			Long destLocalId, String parentLocalId, String shareId, ISyncListener syncListener) {

		IDocsDBItem item = dbHelper.getItemDetailsByItemId(
				Long.valueOf(docLocalId).longValue(), docType, shareId);
		String destinationDocName = getDestinationName(dbHelper, destLocalId,
				shareId, mContext);
		if(item != null && destinationDocName != null){
		// The payload carries the item's current name and the destination's name for a MOVE
		// operation.
		MoveOperationPayload payload = new MoveOperationPayload(Long.toString(docLocalId), parentLocalId,
				Long.toString(destLocalId), shareId, item.getName(), destinationDocName,
				SyncOperationType.MOVE);
		int resId = DocStoreCommonUtils.getResIdForDbItem(item);
		String itemName = item.getDisplayName();
		SyncManager syncMgr = SyncManager.getInstance();
		SyncOperation syncOperation = new SyncOperation(Long.toString(docLocalId), SyncSource.IBM_CONN, docType,
				itemName, resId, payload);
		long syncMgrId = syncMgr.addSyncOperation(syncOperation);
		Maas360Logger.i(TAG, "Enqueue move document sync operation id:"+syncMgrId+" for item:"+docLocalId+ " name: "+item.getName());
		if(syncMgrId > 0){
		ContentValues contentValues = new ContentValues();
		contentValues.put("_syncMgrID", syncMgrId);
		String extension = FilenameUtils.getExtension(item.getName());
		// The display name is checked against names already in the destination and may be changed
		// to avoid a duplicate.
		String displayName = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(item.getDisplayName(), extension,
				destLocalId.toString(), docType, item.getRootParentId(), mContext,DocsConstants.Source.IBM_CONNECTIONS);

		if (docType == DOCUMENT_TYPE.FILE) {
			contentValues.put("_displayName", displayName);
			// The file name is rebuilt from the possibly changed display name: "notes" with
			// extension "txt" gives "notes.txt", and with no extension the display name is used
			// alone.
			contentValues.put("_fileName", TextUtils.isEmpty(extension) ? displayName : displayName + "." + extension);
			// The old parent is kept in tempParentId, which keeps the row out of
			// populateIBMConnDB's delete pass while parentFolderId points at the destination.
			contentValues.put("tempParentId", item.getParentId());
		} else {
			contentValues.put("_displayName", displayName);
			contentValues.put("tempParentId", item.getParentId());
		}

		contentValues.put("parentFolderId", destLocalId);
		contentValues.put("localUpdatedAt", System.currentTimeMillis());

		dbHelper.updateItem(item.getItemId(), docType, contentValues);
		syncMgr.registerListener(syncMgrId, syncListener);
		syncMgr.enqueueSyncOperation(syncMgrId);
		return true;
		}
	}
		Maas360Logger.e(TAG, "Move document failed for item:"+docLocalId+" in share:"+shareId+" as item not found in db");
		return false;
	}

	/**
	 * Queues an update carrying the new name docName; this method writes only the sync id to the
	 * row, so the stored name is unchanged here. A missing row and a rejected operation both reach
	 * the same log line and return false.
	 */
	@Override
	public boolean updateDocument(Long docLocalId,
			DOCUMENT_TYPE docType, String docName, String parentLocalId, String shareId, ISyncListener syncListener) {
		IDocsDBItem item = dbHelper.getItemDetailsByItemId(
				Long.valueOf(docLocalId).longValue(), docType, shareId);
		if (item != null) {
			int resId = DocStoreCommonUtils.getResIdForDbItem(item);
			UpdateFileOperationPayload payload = new UpdateFileOperationPayload(item.getItemId(), parentLocalId, docName, shareId);
			SyncManager syncMgr = SyncManager.getInstance();
			SyncOperation syncOperation = new SyncOperation(Long.toString(docLocalId), SyncSource.IBM_CONN, docType,
					item.getDisplayName(), resId, payload);
			long syncMgrId = syncMgr.addSyncOperation(syncOperation);
			Maas360Logger.i(TAG, "Enqueue update document sync operation id:"+syncMgrId+" for item:"+docLocalId+ " name: "+item.getName());
			if(syncMgrId > 0){
			ContentValues contentValues = new ContentValues();
			contentValues.put("_syncMgrID", syncMgrId);
			dbHelper.updateItem(item.getItemId(), docType, contentValues);
			syncMgr.registerListener(syncMgrId, syncListener);
			syncMgr.enqueueSyncOperation(syncMgrId);
			return true;
			}
		}
		Maas360Logger.e(TAG, "Update document failed for item:"+docLocalId+" in share:"+shareId+" as item not found in db");
		return false;
	}
	

	/**
	 * Stores a file already on the device as a new local row and queues its upload with no
	 * listener. PARENT_ID must be present, since equals is called on it. Returns the new local id,
	 * or -1 when the bundle or MAAS_FILE_PATH is null.
	 */
	@Override
	public long addNewFile(Bundle bundle) {
		if (bundle != null) {
			String filePath = bundle.getString("MAAS_FILE_PATH");
			String fileName = bundle.getString("FILE_NAME");
			String rootParentId = bundle.getString("ROOT_PARENT_ID");
			String localParentId = bundle.getString("PARENT_ID");
			long settingsBitMask = bundle.getLong("PRIMARY_MASK");
			// Children of the share itself are stored with parent "0", the same convention
			// fetchContent uses at the root.
			if (localParentId.equals(rootParentId)) {
				localParentId = "0";
			}
			long fileSize = bundle.getLong("FILE_SIZE");
			IBMConnFileDao fileData = null;

			long currTime = System.currentTimeMillis();
			if(fileName == null && filePath != null){
				// Without FILE_NAME, the last path segment is used, so "dir/sub/plan.txt" gives
				// "plan.txt".
				fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
			}
			if (filePath != null) {
				fileData = new IBMConnFileDao();
				fileData.setName(fileName);
				// The display name drops the extension, while the name keeps the full file name.
				String nameWithoutExtension = DocStoreCommonUtils.removeExtensionFromName(fileName);
				fileData.setDisplayName(nameWithoutExtension);
				String ext = MimeTypeUtils.getExtensionFromFileName(fileName);
				fileData.setLocalCreatedTime(currTime);
				fileData.setLocalFilePath(filePath);
				fileData.setLocalUpdatedTime(currTime);
				String mimeType = MimeTypeUtils.getMimeTypeForExtension(ext);
				fileData.setMimeType(mimeType);
				fileData.setLocalParentId(localParentId);
				fileData.setShareId(rootParentId);
				// Placeholder server id made from "temp_" and the current time in milliseconds,
				// for example "temp_1234".
				fileData.setServerId("temp_" + String.valueOf(currTime));
				fileData.setItemSize(fileSize);
				fileData.setSettingsBitMask(settingsBitMask);
				// The local file is recorded as an already completed download, and that download
				// id is stored on the row.
				long downloadMgrId = DocStoreCommonUtils.addCompletedDownload(filePath, fileSize, nameWithoutExtension, ext, new IBMConnDownloadConnection(), DocsConstants.Source.IBM_CONNECTIONS.toString());
				fileData.setDownloadManagerId(downloadMgrId);
			}
			if (fileData != null) {
				Long fileLocalId = dbHelper.insertNewDocument(fileData,DOCUMENT_TYPE.FILE);
                Maas360Logger.i(TAG, "Add new file item id:"+Long.toString(fileLocalId));
				// createFile's result is ignored, so the local id is returned even when queuing
				// fails.
				createFile(Long.toString(fileLocalId), localParentId, rootParentId, null);
				return fileLocalId;
			}
		}
		return -1;
	}

	/**
	 * Creates a local folder row with a temporary server id and queues its creation with no
	 * listener. The bundle and its PARENT_ID must be non-null, and a null FOLDER_NAME makes the
	 * call do nothing.
	 */
	@Override
	public void addNewFolder(Bundle bundle) {
		String localParentId = bundle.getString("PARENT_ID");
		String folderName = bundle.getString("FOLDER_NAME");
		String rootParentId = bundle.getString("ROOT_PARENT_ID");
		if (localParentId.equals(rootParentId)) {
			localParentId = "0";
		}
		IBMConnDirDao itemDao = null;
		if (folderName != null) {
			itemDao = new IBMConnDirDao();
			long currTime = System.currentTimeMillis();
			itemDao.setLocalCreatedTime(currTime);
			itemDao.setLocalUpdatedTime(currTime);
			itemDao.setName(folderName);
			itemDao.setDisplayName(folderName);
			itemDao.setLocalParentId(localParentId);
			itemDao.setShareId(rootParentId);
			itemDao.setServerId("temp_" + String.valueOf(currTime));
		}
		if (itemDao != null) {
			Long itemLocalId = dbHelper.insertNewDocument(itemDao,DOCUMENT_TYPE.DIR);
			Maas360Logger.i(TAG, "Add new file item id:"+Long.toString(itemLocalId));
			// The root id passed on comes from the dao's getRootParentId, not from the
			// ROOT_PARENT_ID value.
			uploadFolder(Long.toString(itemLocalId), localParentId, itemDao.getRootParentId(), null);
		}
	}
	
	/**
	 * Name of the local storage directory, the same value downloadDocument passes to
	 * DocStoreFileOperationsHandler.
	 */
	@Override
	public String getDirectoryForSource() {
		return "ibm_conn";
	}

	/**
	 * Queues the same create-file payload type as createFile, built from the row's display name,
	 * name and stored parent id plus the share id. Returns false when the row is missing or
	 * SyncManager rejects the operation.
	 */
	@Override
	public boolean updateFileContents(Long docLocalId, String parentLocalId, String shareId, ISyncListener syncListener) {
		if (parentLocalId != null) {
			if (parentLocalId.equals(shareId)) {
				parentLocalId = "0";
			}
		}
		IBMConnFileDao file = (IBMConnFileDao) dbHelper.getFileByLocalId(Long.valueOf(docLocalId));
		if (file != null) {
			Integer resId = MimeTypeUtils.getResIdForFileName(file.getName());
			CreateFileOperationPayload payload = new CreateFileOperationPayload(file.getDisplayName(), file.getName(),
					file.getParentId(), shareId);
			SyncManager syncManager = SyncManager.getInstance();
			SyncOperation syncOperation = new SyncOperation(Long.toString(docLocalId), SyncSource.IBM_CONN, DOCUMENT_TYPE.FILE,
					file.getDisplayName(), resId, payload);
			long syncMgrId = syncManager.addSyncOperation(syncOperation);
			Maas360Logger.i(TAG, "Enqueue update document contents sync operation id:"+syncMgrId+" for item:"+docLocalId+ " name: "+file.getName());
			if (syncMgrId > 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_syncMgrID", syncMgrId);
			dbHelper.updateItem(Long.toString(docLocalId), DOCUMENT_TYPE.FILE, contentValues);
			syncManager.registerListener(syncMgrId, syncListener);
			syncManager.enqueueSyncOperation(syncMgrId);
			return true;
			} else {
				return false;
			}
		}
		Maas360Logger.e(TAG, "Update file contents failed for item:"+docLocalId+" in share:"+shareId+" as item not found in db");
		return false;
	}

	/**
	 * Adds files to another folder of the same source. Each row is copied under the destination
	 * with a new local id, and an add-to-folder operation is queued for the copy without a
	 * listener. Nothing happens when the destination belongs to another source. Items that are not
	 * file rows are skipped.
	 */
	@Override
	public void addToFolder(Bundle bundle) {
		// SOURCE and LAST_MODIFIED_SOURCE are int codes mapped to Source values and compared; only
		// a destination in the same source proceeds.
		String shareId = bundle.getString("ROOT_PARENT_ID");
		DocsConstants.Source source = DocsConstants.Source.getSourceEnumFromInt(bundle.getInt("SOURCE"));
		String dstFolderId = bundle.getString("LAST_MODIFIED_ITEM");
		DocsConstants.Source dstFolderSource = DocsConstants.Source.getSourceEnumFromInt(bundle.getInt("LAST_MODIFIED_SOURCE"));
		boolean isDstFolderInSource = (source == dstFolderSource);
		if(isDstFolderInSource){
			ArrayList<DocsLightUIItem> itemList = bundle.getParcelableArrayList("UI_ITEM_LIST");
			for (DocsLightUIItem item : itemList) {
				Object found = dbHelper
						.getItemDetailsByItemId(Long.valueOf(item.getItemId()), item.getItemType(),
								shareId);
				// Folder rows and missing rows both fall through to the not-found log.
				IBMConnFileDao currentFile = found instanceof IBMConnFileDao ? (IBMConnFileDao) found : null;
				if (currentFile != null) {
					currentFile.setLocalParentId(dstFolderId);
					// Inserting the fetched object again with the destination as parent yields a
					// new local id, which is then set on the object so the payload and operation
					// refer to the new row.
					Long insertedId = dbHelper.insertNewDocument(currentFile, DOCUMENT_TYPE.FILE);
					currentFile.setItemId(Long.toString(insertedId));
					int resId = DocStoreCommonUtils.getResIdForDbItem(currentFile);
					AddToFolderOperationPayload payload = new AddToFolderOperationPayload(currentFile.getItemId(),
							currentFile.getParentId(), dstFolderId, shareId, currentFile.getName(), currentFile.getName());

					SyncManager syncMgr = SyncManager.getInstance();
					SyncOperation syncOperation = new SyncOperation(currentFile.getItemId(), SyncSource.IBM_CONN,
							currentFile.getType(), currentFile.getDisplayName(), resId, payload);
					long syncMgrId = syncMgr.addSyncOperation(syncOperation);
					Maas360Logger.i(TAG, "Enqueue Add to folder document sync operation id:"+syncMgrId+" for item:"+item.getItemId()+ " name: "+currentFile.getName());
					if(syncMgrId > 0){
					// Registered with a null listener, and only when SyncManager returned a
					// positive id.
					syncMgr.registerListener(syncMgrId, null);
					syncMgr.enqueueSyncOperation(syncMgrId);
					}
				}
				else {
					Maas360Logger.e(TAG, "Add to folder failed for item:"+item.getItemId()+" in share:"+shareId+" as item not found in db");
				}
			}
		}
	}

	/**
	 * Handles files only: the row is read as a file whatever docType says, while docType is still
	 * passed to the sync operation. As in deleteDocument, the row moves to parent "-1" with its
	 * old parent in tempParentId before the operation is queued. Returns true only when
	 * SyncManager accepts the operation.
	 */
	@Override
	public boolean removeFromFolder(Long docLocalId, DOCUMENT_TYPE docType, String parentLocalId,
			String rootParentId, ISyncListener syncListener) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("parentFolderId", "-1");


		IBMConnFileDao file = (IBMConnFileDao) (dbHelper.getFileByLocalId(docLocalId));
		if (file == null) {
			Maas360Logger.e(TAG, "Remove from folder failed for item:"+docLocalId+" in share:"+rootParentId+" as item not found in db");
			return false;
		}

		contentValues.put("tempParentId", file.getParentId());
		dbHelper.updateItem(docLocalId.toString(), DOCUMENT_TYPE.FILE, contentValues);
		String itemName = file.getDisplayName();
		Integer resId = MimeTypeUtils.getResIdForFileName(file.getName());

		RemoveFromFolderOperationPayload payload = new RemoveFromFolderOperationPayload(docLocalId.toString(),
				parentLocalId, rootParentId);
		SyncManager syncMgr = SyncManager.getInstance();
		SyncOperation syncOperation = new SyncOperation(docLocalId.toString(), SyncSource.IBM_CONN, docType,
				itemName, resId, payload);
		long syncMgrId = syncMgr.addSyncOperation(syncOperation);
		Maas360Logger.i(TAG, "Enqueue remove from folder sync operation id:"+syncMgrId+" for item:"+docLocalId+ " name: "+itemName);
		if(syncMgrId > 0){
		syncMgr.registerListener(syncMgrId, syncListener);
		syncMgr.enqueueSyncOperation(syncMgrId);
		return true;
		} else {
			return false;
		}
	}
}
