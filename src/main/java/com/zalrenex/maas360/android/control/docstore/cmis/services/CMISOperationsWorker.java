/*
 * Keeps a local database mirror of a CMIS repository and turns local edits into queued sync
 * operations. fetchContent pages through a remote folder's children and hands each page to the
 * inherited populateDB. It then stamps the folder row, or the root share record, with a sync time,
 * and shouldMakeRequest later reads that time back. The upload, delete, move and update methods
 * each build a SyncOperation and add it to the SyncManager singleton. When the returned id is
 * positive, most of them write it to the row as _syncMgrID, register the listener and then enqueue
 * it. Items created locally get a "temp_" server id until the server assigns a real one. All
 * database access goes through the single CMISDBHelper built in the constructor.
 */
package com.zalrenex.maas360.android.control.docstore.cmis.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISDirDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.downloads.CMISDownloadConnection;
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
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileOperationPayload;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.commons.io.FilenameUtils;

public class CMISOperationsWorker extends AbstractOperationsWorker {
	
	private static final String TAG = CMISOperationsWorker.class.getSimpleName();
	/**
	 * Needed after construction for the root-share DAO, the file operations handler and
	 * duplicate-name resolution.
	 */
	private Context mContext;
	/**
	 * Created once per worker and shared by every method, so every read and write in this class
	 * targets the same CMIS tables.
	 */
	private CMISDBHelper dbHelper;
	
	public CMISOperationsWorker(Context context) {
		mContext = context;
		dbHelper = new CMISDBHelper(mContext);
	}
	
	/**
	 * Returns a Bundle holding REQUEST_TYPE, REQUEST_STATUS and RESPONSE_CODE. Any exception
	 * inside the try becomes FAILED with a code from CMISConnectionExceptions, but an exception
	 * from getClient is thrown to the caller because that call sits before the try.
	 */
	@Override
	public Bundle fetchContent(String inputId, DOCUMENT_TYPE type, String sharePath, boolean isRootLevel) throws Exception {
		Bundle responseBundle = new Bundle();
		
		DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
		DocsConstants.REQUEST_STATUS requestStatus = DocsConstants.REQUEST_STATUS.SUCCESS;
		
		responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());
		
		Session session = CMISCredentialsDao.getClient(sharePath);
		
		try {
			// Both maps are built once, keyed by server id, and passed to every populateDB call,
			// so each page is reconciled against the same snapshot of previously stored children.
			Map<String, IDocsDBItem> existingDirs = new HashMap<String, IDocsDBItem>();
			Map<String, IDocsDBItem> existingFiles = new HashMap<String, IDocsDBItem>();
			
			// These DB lookups use the id the children are stored under, which is "0" at root
			// level.
			if (isRootLevel) {
				inputId = "0";
			}
			// Long.valueOf throws NumberFormatException for a non-numeric id, which the catch
			// below turns into a failed response.
			CMISDirDao dirElement = (CMISDirDao) dbHelper.getItemDetailsByItemId(Long.valueOf(inputId), type, sharePath);
			String parentId = null;
			if (dirElement != null) {
				parentId = dirElement.getParentId();
			}
			List<CMISDirDao> dirsList = (List<CMISDirDao>) dbHelper.getData(inputId, DOCUMENT_TYPE.DIR, parentId, 0, null, sharePath, false, true);
			List<CMISFileDao> filesList = (List<CMISFileDao>) dbHelper.getData(inputId, DOCUMENT_TYPE.FILE, parentId, 0, null, sharePath, true, false);
			
			for (IDocsDBItem existingDirObj : dirsList) {
				existingDirs.put(existingDirObj.getServerId(), existingDirObj);
			}
			
			for (IDocsDBItem existingFileObj : filesList) {
				existingFiles.put(existingFileObj.getServerId(), existingFileObj);
			}
			
			
			// The root folder comes straight from the session; any other folder is reached by
			// translating the local row id to its stored server id and loading that object.
			Folder folder = null;
			if (isRootLevel) {
				inputId = "0";
				folder = session.getRootFolder();
			} else {
				 ObjectId dirIdObj = session.createObjectId(dbHelper.getServerIdFromLocalId(Long.parseLong(inputId), DOCUMENT_TYPE.DIR));
				 folder = (Folder) session.getObject(dirIdObj);
			}
			Maas360Logger.i(TAG, "Fetch content for item:" + inputId + " in share: " + sharePath);
			// Zero-based page counter; it drives the offset in skipTo.
			int page = 0;
			ItemIterable<CmisObject> children;
			do {
				// Children are fetched in pages of 100
				children = folder.getChildren().skipTo(page*100).getPage(100);
				ArrayList<IDocsDBItem> fileList = new ArrayList<IDocsDBItem>();
				ArrayList<IDocsDBItem> dirList = new ArrayList<IDocsDBItem>();
				
				// Only folders and documents are stored; any child with another base type is
				// skipped.
				for (CmisObject o : children) {
					if (o.getType().getBaseTypeId() == BaseTypeId.CMIS_FOLDER) {
						Folder f = (Folder)o;
						// inputId is passed as the parent of each new row, so root children are
						// saved under "0", the same id used for the lookups above.
						dirList.add(new CMISDirDao(f, sharePath, inputId));
					} else if (o.getType().getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
						Document d = (Document)o;
						fileList.add(new CMISFileDao(d, sharePath, inputId));
					}
				}
				
				// isLastPage tells populateDB when the final page is reached. With 250 children,
				// pages 0 and 1 report more items; page 2 returns 50 and reports none, so it is
				// last and the loop ends.
				boolean isLastPage = (children != null && children.getHasMoreItems()) ? false : true;
				super.populateDB(dbHelper, inputId, sharePath, fileList, dirList, existingDirs, existingFiles, isLastPage, DocsConstants.Source.CMIS);
				page++;
			} while(children != null && children.getHasMoreItems());
			
			// The stamp is SystemClock.elapsedRealtime, time since device boot, not wall-clock
			// time, and shouldMakeRequest compares against this same stored value.
			Maas360Logger.i(TAG, "Updating last synced time for item:" + inputId + " in share: " + sharePath);
			if (!isRootLevel) {
				CMISDirDao CMISDirDaoObject = (CMISDirDao) dbHelper.getDirByLocalId(Long.parseLong(inputId));
				CMISDirDaoObject.setLastSyncedTime(SystemClock.elapsedRealtime());
	            dbHelper.updateDbItem(DOCUMENT_TYPE.DIR, CMISDirDaoObject);
			} else {
	            DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
	            // The "Other Resources" key must match the one shouldMakeRequest passes to
	            // getRootShareForId, or the root sync time is never found.
	            docsRootShareDaoImpl.updateLastSyncedTime(sharePath, SystemClock.elapsedRealtime(), "Other Resources");
	        }
			
		} catch (Exception e) {
			responseCode = CMISConnectionExceptions.getResponseCodeForException(e, TAG, inputId);
			requestStatus = DocsConstants.REQUEST_STATUS.FAILED;
		}
		
		// Status and code are stored as enum ordinals, so readers must decode them by position;
		// reordering either enum changes the numbers they receive.
		responseBundle.putInt("REQUEST_STATUS", requestStatus.ordinal());
		responseBundle.putInt("RESPONSE_CODE", responseCode.ordinal());
		return responseBundle;
	}

	/**
	 * A non-root folder whose server id is temporary returns false even when forcedRefresh is set.
	 * A folder missing from the database, or a root share with no stored record, also returns
	 * false. Otherwise, forcedRefresh returns true, and failing that, the inherited
	 * hasSyncTimeExpired decides from the stored last sync time.
	 */
	@Override
	public boolean shouldMakeRequest(String inputId, DOCUMENT_TYPE type, String sharePath, boolean isRootLevel, boolean forcedRefresh, DocsConstants.Source source) throws Exception {
		boolean result;
        Maas360Logger.i(TAG, "Should make request evaluation for ItemId: " + inputId + " in share:" + sharePath);
		if (!isRootLevel) {
			CMISDirDao cmisDirDao = (CMISDirDao) dbHelper.getDirByLocalId(Long.parseLong(inputId));
			if (cmisDirDao != null) {
				if (DocStoreCommonUtils.isTemporaryId(cmisDirDao.getServerId())) {
					result = false;
				} else if (forcedRefresh) {
					// force refresh...
					result = true;
				} else {
					long lastSyncedTime = cmisDirDao.getLastSyncedTime();
					result = hasSyncTimeExpired(lastSyncedTime);
				}
			} else {
				Maas360Logger.e(TAG, "Should make request evaluation failed for item:" + inputId + " in share:" + sharePath + " as item not found in db");
				result = false; //could not find that ID in our database
			}
		} else {
			if (forcedRefresh) {
				// Force refresh
				result = true;
			} else {
				DocsRootShareDaoImpl cmisRootShareDaoImpl = new DocsRootShareDaoImpl(mContext);
				DocsRootShare cmisRootShare = cmisRootShareDaoImpl.getRootShareForId(sharePath, "Other Resources");
				
				if (cmisRootShare != null) {
					long lastSyncedTime = cmisRootShare.getLastSyncedTime();
					result = hasSyncTimeExpired(lastSyncedTime);
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Saves the file under a directory named after the local id, as the local id plus the original
	 * extension. Local id 42 with name "report.pdf" becomes 42.pdf, and a name with no extension
	 * gives "42." because FilenameUtils.getExtension returns an empty string. Returns silently,
	 * logging an error, if the row is missing.
	 */
	@Override
	public void downloadDocument(String localId, String rootParentId, boolean wifiOnly, DownloadListener downloadListener) {
	    DocStoreFileOperationsHandler docsStoreHandler = new DocStoreFileOperationsHandler(mContext, "cmis", false);
	    CMISFileDao fileObj = (CMISFileDao) dbHelper.getFileByLocalId(Long.parseLong(localId));
        if (fileObj == null) {
			Maas360Logger.e(TAG, "Download document failed for item:" + localId + " in share:" + rootParentId + " as item not found in db");

            return;
        }      
        
        File downloadDir = docsStoreHandler.createDirectory(localId);
        
        String fileNameLocal = localId + "." + FilenameUtils.getExtension(fileObj.getName());
        File fileToWriteTo = new File(downloadDir, fileNameLocal);
        DownloadManager downloadManager = DownloadManager.getInstance();
        
        // CMISDownloadConnection gets the server id and share, so the download is fetched by
        // server object, not by local id.
        long downloadId = 
                downloadManager.addDownload(
                        "", fileToWriteTo.getAbsolutePath(), fileObj.getDisplayName(), true, 
                        wifiOnly, false, true, "CMIS", 
                        MimeTypeUtils.getResIdForFileName(fileObj.getName()), 
                        new CMISDownloadConnection(fileObj.getServerId(), rootParentId), null, true);
        
        
        // Every stored row sharing this server id in the share gets the same download id, path and
        // reporting time, so duplicate rows for one document point at one download.
        List<IDocsDBItem> fileInfoList = dbHelper.getFileInfoListFor(fileObj.getServerId(), rootParentId);
        for (IDocsDBItem fileInfo : fileInfoList) {
        	ContentValues cv = new ContentValues();
        	cv.put("_downloadMgrID", downloadId);
        	cv.put("_localFilePath", fileToWriteTo.getAbsolutePath());
        	cv.put("_reportingActionTime", System.currentTimeMillis());
        	
            dbHelper.updateItem(fileInfo.getItemId(), DOCUMENT_TYPE.FILE, cv);
        }
        
        // The listener is registered before the download is enqueued, so it is in place when the
        // download starts.
        downloadManager.registerListener(downloadId, downloadListener);
        Maas360Logger.i(TAG, "Enqueue download id:" + downloadId + " for item: " + localId + " server id: "+ fileObj.getServerId() + " name: " + fileToWriteTo.getName());
        downloadManager.enqueueDownload(downloadId);
	}

	/**
	 * The IUploadListener is cast to ISyncListener, so a listener that does not implement
	 * ISyncListener throws ClassCastException here.
	 */
	@Override
	public boolean uploadFile(String localId, String parentId, String sharePath, IUploadListener uploadListener) {
	    return createFile(localId, parentId, sharePath, (ISyncListener) uploadListener);
	}
	
	/**
	 * Queues a create-file operation for an existing local row and returns true only when
	 * SyncManager returns a positive id. Only then is _syncMgrID written and the listener
	 * registered. The listener may be null, as addNewFile passes null.
	 */
	private boolean createFile(String localId, String parentId, String rootParentId, ISyncListener uploadListener) {
		boolean uploadStatus = false;
	    CMISFileDao cmisFileDaoObject = (CMISFileDao) dbHelper.getFileByLocalId(Long.parseLong(localId));
        if (cmisFileDaoObject != null) {
	        Integer resId = MimeTypeUtils.getResIdForFileName(cmisFileDaoObject.getName());
	    	SyncOperation syncOp;
	        CreateFileOperationPayload payload = new CreateFileOperationPayload(cmisFileDaoObject.getDisplayName(), cmisFileDaoObject.getName(), parentId, rootParentId);
	        
			SyncManager syncMgr = SyncManager.getInstance();
			
			syncOp = new SyncOperation(localId, SyncSource.CMIS, DOCUMENT_TYPE.FILE, cmisFileDaoObject.getName(), resId, payload);
			long syncId = syncMgr.addSyncOperation(syncOp);
			Maas360Logger.i(TAG, "Enqueue upload file sync operation id:" + syncId + " for item:" + localId + " name: " + cmisFileDaoObject.getName());
			if (syncId > 0) {
				ContentValues cv = new ContentValues();
				cv.put("_syncMgrID", syncId);
				
				dbHelper.updateItem(localId, DOCUMENT_TYPE.FILE, cv);
				
				syncMgr.registerListener(syncId, uploadListener);
				syncMgr.enqueueSyncOperation(syncId);
				uploadStatus = true;
			}
        } else {
			Maas360Logger.e(TAG, "Upload file failed for item:" + localId + " in share:" + rootParentId + " as item not found in db");
        }
		return uploadStatus;
	}
	
	/**
	 * Same flow as createFile but for a folder row, with a CreateFolderOperationPayload and the
	 * folder drawable as the icon; returns false if the row is missing or the sync id is not
	 * positive.
	 */
	public boolean uploadFolder(String localId, String parentId,
                                String rootParentId, ISyncListener uploadListener) {
		boolean uploadStatus = false;
	    CMISDirDao cmisDirDaoObject = (CMISDirDao) dbHelper.getDirByLocalId(Long.parseLong(localId));
        if (cmisDirDaoObject != null) {
			Integer resId = R.drawable.folder;
        	SyncOperation syncOp;
        	CreateFolderOperationPayload payload = new CreateFolderOperationPayload(cmisDirDaoObject.getName(), parentId, rootParentId);
        	
        	SyncManager syncMgr = SyncManager.getInstance();
			
			syncOp = new SyncOperation(localId, SyncSource.CMIS, DOCUMENT_TYPE.DIR, cmisDirDaoObject.getName(), resId, payload);
			long syncId = syncMgr.addSyncOperation(syncOp);
			Maas360Logger.i(TAG, "Enqueue upload folder sync operation id:" + syncId + " for item:" + localId + " name: " + cmisDirDaoObject.getName());
			if (syncId > 0) {
				ContentValues cv = new ContentValues();
				cv.put("_syncMgrID", syncId);
				
				dbHelper.updateItem(localId, DOCUMENT_TYPE.DIR, cv);
				
				syncMgr.registerListener(syncId, uploadListener);
				syncMgr.enqueueSyncOperation(syncId);
				uploadStatus = true;
			}
        } else {
        	Maas360Logger.e(TAG, "Upload folder failed for item:" + localId + " in share:" + rootParentId + " as item not found in db");
        }
		return uploadStatus;
	}
	
	/**
	 * For an item that exists on the server, sets parentFolderId to "-1" and keeps the old parent
	 * in tempParentId, then queues a delete operation. An item whose server id is temporary is
	 * removed from the database at once with no sync operation and returns true. A missing row
	 * returns false.
	 */
	@Override
	public boolean deleteDocument(Long localId, DOCUMENT_TYPE type, String parentServerId, String sharePath,
	        ISyncListener syncListener) {
		boolean status = false;
		SyncOperation syncOp;
		String displayName;
		Integer resId;
		
        ContentValues cv = new ContentValues();
		// The same ContentValues serves both branches; each branch adds tempParentId before
		// writing it to its row.
		cv.put("parentFolderId", "-1");
		
		if(DOCUMENT_TYPE.FILE == type){
            CMISFileDao cmisFileDaoObject = (CMISFileDao) dbHelper.getFileByLocalId(localId);
            if (cmisFileDaoObject == null) {
                Maas360Logger.e(TAG, "Delete document failed for item:" + localId + " in share:" + sharePath + " as item not found in db");
                return false;
            }
            
			if (DocStoreCommonUtils.isTemporaryId(cmisFileDaoObject.getServerId())) {
                Maas360Logger.i(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
				//We want to delete the file locally here
				dbHelper.deleteFileByLocalId(Long.toString(localId));
				return true;
			}
			cv.put("tempParentId", cmisFileDaoObject.getParentId());
			dbHelper.updateItem(localId.toString(), DOCUMENT_TYPE.FILE, cv);
            displayName = cmisFileDaoObject.getDisplayName();
            resId = MimeTypeUtils.getResIdForFileName(cmisFileDaoObject.getName());
		} else {
            CMISDirDao cmisDirDaoObject = (CMISDirDao) dbHelper.getDirByLocalId(localId);
            if (cmisDirDaoObject == null) {
                Maas360Logger.e(TAG, "Delete document failed for item:" + localId + " in share:" + sharePath + " as item not found in db");
                return false;
            }
            
            if (DocStoreCommonUtils.isTemporaryId(cmisDirDaoObject.getServerId())) {
                Maas360Logger.i(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
                //We want to delete the folder locally here
                dbHelper.deleteFileByLocalId(Long.toString(localId));
                return true;
            }
            cv.put("tempParentId", cmisDirDaoObject.getParentId());
            dbHelper.updateItem(localId.toString(), DOCUMENT_TYPE.DIR, cv);
            displayName = cmisDirDaoObject.getDisplayName();
            resId = R.drawable.folder;
		}
		
		// The payload carries the local id as a string with the parent's server id and the share
		// path.
		DeleteOperationPayload payload = new DeleteOperationPayload(localId.toString(), parentServerId, sharePath);
		SyncManager syncMgr = SyncManager.getInstance();
		
		syncOp = new SyncOperation(localId.toString(), SyncSource.CMIS, type, displayName, resId, payload);
		long syncId = syncMgr.addSyncOperation(syncOp);
		Maas360Logger.i(TAG, "Enqueue delete document sync operation id:" + syncId + " for item:" + localId + " name: " + displayName);
		if (syncId > 0) {				
			syncMgr.registerListener(syncId, syncListener);
			syncMgr.enqueueSyncOperation(syncId);
			status = true;
		}
        
		return status;
	}

	/**
	 * Needs both the item row and a name for the destination from the inherited
	 * getDestinationName; if either is null, nothing is queued and false is returned. The local
	 * move is written only after a positive sync id, so a rejected operation leaves the row where
	 * it was.
	 */
	@Override
	public boolean moveDocument(Long localId, DOCUMENT_TYPE type, Long newParentId, String parentServerId, 
	                String sharePath, ISyncListener syncListener) {
	    SyncOperation syncOp;
	    
	     IDocsDBItem itemToMove = dbHelper.getItemDetailsByItemId(Long.valueOf(localId).longValue(), type, sharePath);
	     String destinationDocName = getDestinationName(dbHelper, newParentId, sharePath, mContext);
	     	     
	     if (itemToMove != null && destinationDocName != null) {
	         MoveOperationPayload payload = new MoveOperationPayload(Long.toString(localId), parentServerId, Long.toString(newParentId), sharePath, itemToMove.getName(), destinationDocName, SyncOperationType.MOVE);
	         String fileDisplayName = itemToMove.getDisplayName();
	         int resId = DocStoreCommonUtils.getResIdForDbItem(itemToMove);
	         
				SyncManager syncMgr = SyncManager.getInstance();
				
				syncOp = new SyncOperation(Long.toString(localId), SyncSource.CMIS, type, fileDisplayName, resId, payload);
				long syncId = syncMgr.addSyncOperation(syncOp);
				Maas360Logger.i(TAG, "Enqueue move document sync operation id:" + syncId + " for item:" + localId + " name: " + itemToMove.getName());
				if (syncId > 0) {				
                    ContentValues cv = new ContentValues();
                    cv.put("_syncMgrID", syncId);
                    
                    String extension = FilenameUtils.getExtension(itemToMove.getName());
                    // The display name is made unique within the destination folder before the row
                    // moves there.
                    String newDisplayName = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(itemToMove.getDisplayName(), extension, 
                            newParentId.toString(), type, itemToMove.getRootParentId(), mContext, DocsConstants.Source.CMIS);
                    if (type == DOCUMENT_TYPE.FILE) {
                        cv.put("_displayName", newDisplayName);
                        // A file's stored name is rebuilt from the new display name: display name
                        // "notes" with extension "txt" gives "notes.txt", and an empty extension
                        // keeps just the display name.
                        cv.put("_fileName", TextUtils.isEmpty(extension) ? newDisplayName : newDisplayName + "." + extension);
                        // tempParentId keeps the previous parent.
                        cv.put("tempParentId", itemToMove.getParentId());
                    } else {
                        cv.put("_displayName", newDisplayName);
                        cv.put("tempParentId", itemToMove.getParentId());
                    }
                    
                    //Do a local move now
                    cv.put("parentFolderId", newParentId);
                    cv.put("localUpdatedAt", System.currentTimeMillis());
                    
                    dbHelper.updateItem(itemToMove.getItemId(), type, cv);
                    
					syncMgr.registerListener(syncId, syncListener);
					syncMgr.enqueueSyncOperation(syncId);
					return true;
				}
	     }
	     Maas360Logger.e(TAG, "Move document failed for item:" + localId + " in share:" + sharePath + " as item not found in db");
	    
	    return false;
	}

	/**
	 * Queues an update for the item, passing oldDocumentName in the payload. On a positive sync id
	 * the row gets _syncMgrID and the listener is registered before enqueueing. A missing row or a
	 * non-positive id returns false.
	 */
	@Override
	public boolean updateDocument(Long localId, DOCUMENT_TYPE type, String oldDocumentName,
	        String parentServerId, String sharePath, ISyncListener syncListener) {
	    SyncOperation syncOp;
	    
	    IDocsDBItem itemToUpdate = dbHelper.getItemDetailsByItemId(Long.valueOf(localId).longValue(), type, sharePath);
	    
	    if (itemToUpdate != null) {
	    	Integer resId = DocStoreCommonUtils.getResIdForDbItem(itemToUpdate);
        	UpdateFileOperationPayload payload = new UpdateFileOperationPayload(itemToUpdate.getItemId(), parentServerId, oldDocumentName, sharePath);
        	
			SyncManager syncMgr = SyncManager.getInstance();
			
			syncOp = new SyncOperation(Long.toString(localId), SyncSource.CMIS, type, itemToUpdate.getDisplayName(), resId, payload);
			long syncId = syncMgr.addSyncOperation(syncOp);
			Maas360Logger.i(TAG, "Enqueue update document sync operation id:" + syncId + " for item:" + localId + " name: " + itemToUpdate.getName());
			if (syncId > 0) {
				ContentValues cv = new ContentValues();
				cv.put("_syncMgrID", syncId);
				
				dbHelper.updateItem(itemToUpdate.getItemId(), type, cv);
				
				syncMgr.registerListener(syncId, syncListener);
				syncMgr.enqueueSyncOperation(syncId);
				return true;
			}
	    }
	    Maas360Logger.e(TAG, "Update document failed for item:" + localId + " in share:" + sharePath + " as item not found in db");
	    
	    return false;
	}
	
	 /**
	  * Reads the file's path, name, share, parent, mask and size from the bundle, inserts a local
	  * row and queues its upload with no listener. Returns the new row id, or -1 when the bundle
	  * is null or has no file path. The id is returned even if queueing the upload fails.
	  */
	 @Override
	    public long addNewFile(Bundle inputBundle) {
	        long newItemId = -1; 
	        if (inputBundle != null) {
	            String localFilePath = 
	                    inputBundle.getString("MAAS_FILE_PATH");
	            String fileName = 
	                    inputBundle.getString("FILE_NAME");
	            String shareId = 
	                    inputBundle.getString("ROOT_PARENT_ID");
	            String parentFolderId = 
	                    inputBundle.getString("PARENT_ID");
	            long settingsBitMask =  inputBundle.getLong("PRIMARY_MASK");
	            
	            // A parent equal to the share id means the share root, stored as "0" to match the
	            // root parent id used in fetchContent. PARENT_ID must be present, since equals is
	            // called on it.
	            if (parentFolderId.equals(shareId)) {
	                parentFolderId = "0";
	            }
	            
	            long size = inputBundle.getLong("FILE_SIZE");
	            CMISFileDao file = null;
	            long time = System.currentTimeMillis();
	            
	            if (fileName == null && localFilePath != null) {
	                // With no FILE_NAME, the name is the last path segment: "/sdcard/docs/b.pdf"
	                // gives "b.pdf".
	                fileName = localFilePath.substring(localFilePath.lastIndexOf(File.separator) + 1);
	            }
	            
	            if (localFilePath != null) {
	                file = new CMISFileDao();
	                file.setName(fileName);
	                String displayName = DocStoreCommonUtils.removeExtensionFromName(fileName);
	                file.setDisplayName(displayName);
	                String extension = MimeTypeUtils.getExtensionFromFileName(fileName);
	                file.setLocalCreatedTime(time);
	                file.setLocalFilePath(localFilePath);
	                file.setLocalUpdatedTime(time);
	                String mimeType = MimeTypeUtils.getMimeTypeForExtension(extension);
	                file.setMimeType(mimeType);
	                file.setLocalParentId(parentFolderId);
	                file.setShareId(shareId);
	                // The temporary server id makes shouldMakeRequest and deleteDocument treat the
	                // item as not yet on the server until a real id replaces it.
	                file.setServerId("temp_" + String.valueOf(time));
	                file.setItemSize(size);
	                file.setSettingsBitMask(settingsBitMask);
	                
	                // The file is already on the device, so it is recorded as a completed download
	                // and its id kept on the row.
	                long downloadMgrId = DocStoreCommonUtils.addCompletedDownload(
	                        localFilePath, size, displayName, extension, 
	                        new CMISDownloadConnection(), DocsConstants.Source.CMIS.toString());
	                file.setDownloadManagerId(downloadMgrId);
	                
	            }
	            if (file != null) {
	                Long itemId = dbHelper.insertNewDocument(file, DOCUMENT_TYPE.FILE);
	                Maas360Logger.i(TAG, "Add new file item id:" + Long.toString(itemId));
	                
	                createFile(Long.toString(itemId), parentFolderId, shareId, null);
	                newItemId = itemId;
	            }
	        }
	        
	        return newItemId;
	    }
	    
	    /**
	     * Inserts a folder row with a temporary server id under the given parent, using "0" when
	     * the parent is the share itself, then queues its upload with no listener. Nothing is
	     * created when FOLDER_NAME is null. The bundle and PARENT_ID must be non-null.
	     */
	    @Override
	    public void addNewFolder(Bundle inputBundle) {
	        String parentFolderId = 
	                inputBundle.getString("PARENT_ID");
	        String folderName = 
	                inputBundle.getString("FOLDER_NAME");
	        String shareId = 
	                inputBundle.getString("ROOT_PARENT_ID");
	        
	        if (parentFolderId.equals(shareId)) {
	            parentFolderId = "0";
	        }
	        
	        CMISDirDao folder = null;
	        
	        if(folderName!=null) {
	            folder = new CMISDirDao();
	            long time = System.currentTimeMillis();
	            folder.setLocalCreatedTime( time );
	            folder.setLocalUpdatedTime(time);
	            folder.setDisplayName(folderName);
	            folder.setLocalParentId(parentFolderId);
	            folder.setShareId(shareId);
	            folder.setServerId("temp_" + String.valueOf(time));
	        }
	        
	        if(folder != null) {
	            Long itemId = dbHelper.insertNewDocument(folder, DOCUMENT_TYPE.DIR);
                Maas360Logger.i(TAG, "Add new file item id:" + Long.toString(itemId));
	            uploadFolder(Long.toString(itemId), parentFolderId, folder.getRootParentId(), null);
	        }
	    }

    /**
     * Matches the directory name given to DocStoreFileOperationsHandler in downloadDocument.
     */
    @Override
    public String getDirectoryForSource() {
       return "cmis";
    }

    /**
     * Re-uploads a file's contents by queueing a CreateFileOperationPayload built from the stored
     * row. The parent is read from the row's getParentId. Returns true only when the row exists
     * and SyncManager returns a positive id; in that case _syncMgrID is written and the listener
     * registered before enqueueing.
     */
    @Override
    public boolean updateFileContents(Long localId, String parentId, String sharePath, ISyncListener syncListener) {
        boolean status = false;
        SyncOperation syncOp;
        
        CMISFileDao cmisFileDaoObject = (CMISFileDao) dbHelper.getFileByLocalId(Long.valueOf(localId));
        IDocsDBItem itemToUpdate = cmisFileDaoObject;
        if (itemToUpdate != null) {
            Integer resId = MimeTypeUtils.getResIdForFileName(cmisFileDaoObject.getName());
            CreateFileOperationPayload payload = new CreateFileOperationPayload(cmisFileDaoObject.getDisplayName(), cmisFileDaoObject.getName(), cmisFileDaoObject.getParentId(), sharePath);
            
            SyncManager syncMgr = SyncManager.getInstance();
            syncOp = new SyncOperation(Long.toString(localId), SyncSource.CMIS, DOCUMENT_TYPE.FILE, itemToUpdate.getDisplayName(), resId, payload);
            long syncId = syncMgr.addSyncOperation(syncOp);
            Maas360Logger.i(TAG, "Enqueue update document contents sync operation id:" + syncId + " for item:" + localId + " name: " + cmisFileDaoObject.getName());
            if (syncId > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", syncId);
                
                dbHelper.updateItem(Long.toString(localId), DOCUMENT_TYPE.FILE, cv);
                
                syncMgr.registerListener(syncId, syncListener);
                syncMgr.enqueueSyncOperation(syncId);
                status = true;
            }
        } else {
            Maas360Logger.e(TAG, "Update file contents failed for item:" + localId + " in share:" + sharePath + " as item not found in db");
        }
        
        return status;

    }
}
