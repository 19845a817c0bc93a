/*
 * Shared base for document-store helpers that read, check, update and delete file and directory
 * rows through a content resolver, using the file and directory URIs held in protected fields.
 * Item lookup by id is left abstract. The title, name and deletion methods build on that lookup
 * and on getData, which this class does not define. Folder deletion alternates between deleteData
 * and deleteFolderRecursively and removes a folder's contents before its row. The class also maps
 * view and download state to numeric reporting codes and asks the sync and upload managers about
 * pending work.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

public abstract class AbstractDbHelper implements IDocsDBHelper {

	private static final String loggerName = AbstractDbHelper.class
			.getSimpleName();

	/**
	 * Its content resolver runs every query, update and delete here. Neither it nor the two URIs
	 * below is set in this class, so they must be assigned before any data method is called.
	 */
	protected Context mContext;
	protected Uri fileTableUri;
	protected Uri directoryTableUri;
	
	/**
	 * Returns 1 when viewedTime is 0 or negative. Any positive time gives 3 and is copied into
	 * reportingInfo, e.g. 1500 gives 3 with a viewed time of 1500.
	 */
	protected int processViewedState(long viewedTime, DocReportingInfo reportingInfo) {
		int viewedStatus = 1;

		if(viewedTime > 0) {
			viewedStatus = 3;
			reportingInfo.setViewedTime(viewedTime);
		}
		
		return viewedStatus;
	}

	/**
	 * Starts at 21. A positive id is looked up: COMPLETE gives 23 and stores the scheduled time as
	 * the download time, USER_CANCELLED gives 25, and any other state or a missing record keeps
	 * 21. An id of exactly -2 gives 24, while 0 and other negatives keep 21.
	 */
	protected int processDownloadState(DownloadManager downloadManager, DocReportingInfo reportingInfo, long downLoadManagerId) {
		int downloadEventState = 21;
		
		if (downLoadManagerId > 0) {
			DownloadInfo downloadInfo = downloadManager
					.getDownloadInfo(downLoadManagerId);
			if (downloadInfo != null) {
				DownloadsContract.DownloadState state = downloadInfo.getState();
				if (state == DownloadsContract.DownloadState.COMPLETE) {
					downloadEventState = 23;
					reportingInfo.setDwldTime(downloadInfo.getScheduledTime());
				} else if (state == DownloadsContract.DownloadState.USER_CANCELLED) {
					downloadEventState = 25;
				}
			}
		} else if(downLoadManagerId == -2L) {
			downloadEventState = 24;
		}

		return downloadEventState;
	}

	/**
	 * Returns true when no row of the given type in the parent folder has the same normalized
	 * name. For a type other than FILE or DIR no query runs and the name is allowed.
	 */
	protected boolean isNameAllowed(String parentFolderId,
			String itemNameToAdd, DOCUMENT_TYPE itemTypeToAdd, DocsConstants.Source source) {

		Cursor cursor = null;
		boolean bRet = true;

		if (TextUtils.isEmpty(itemNameToAdd)) {
			Maas360Logger.e(loggerName,
					"Empty/null name not allowed for Item with type"
							+ itemTypeToAdd + " at FolderId: " + parentFolderId
							+ " for Source " + source);
			return false;
		}

		// Names are compared in lower case and without trailing spaces
		String nameToValidate = DocStoreCommonUtils
				.removeTrailingSpacesFromFileName(itemNameToAdd
						.toLowerCase().trim());

		// A name that is only an extension, such as ".txt", has an empty base name and is rejected
		// here.
		if (TextUtils.isEmpty(nameToValidate)
				|| TextUtils.isEmpty(FilenameUtils.getBaseName(nameToValidate))) {
			
			Maas360Logger
					.e(loggerName,
							"Empty filename not allowed for Item with type"
									+ itemTypeToAdd + " at FolderId: "
									+ parentFolderId + " for Source " + source);
			return false;
		}

		try {
			if (DOCUMENT_TYPE.FILE == itemTypeToAdd) {
				// The column is lower-cased in SQL and compared with the already lower-cased name,
				// so "Report.PDF" and "report.pdf" collide. Any matching row marks the name as
				// taken.
				String selection = "parentFolderId = ? AND LOWER(_fileName) = ? ";
				String[] selectionArgs = new String[] { parentFolderId,
						nameToValidate };
				cursor = mContext.getContentResolver().query(fileTableUri,
						null, selection, selectionArgs, null);

				if (cursor != null && cursor.moveToFirst()) {
					bRet = false;
				}
			} else if (DOCUMENT_TYPE.DIR == itemTypeToAdd) {
				String selection = "parentFolderId = ? AND LOWER(_displayName) = ? ";
				String[] selectionArgs = new String[] { parentFolderId,
						nameToValidate };
				cursor = mContext.getContentResolver().query(directoryTableUri,
						null, selection, selectionArgs, null);

				if (cursor != null && cursor.moveToFirst()) {
					bRet = false;
				}
			}
		} catch (Exception e) {
			if (DOCUMENT_TYPE.FILE == itemTypeToAdd) {
				Maas360Logger.e(loggerName,
						"Exception while querying for file names ", e);
			} else {
				Maas360Logger.e(loggerName,
						"Exception while querying for directory names ", e);
			}
		} finally {
			// Closing in finally releases the cursor on the exception path too.
			if (cursor != null) {
				cursor.close();
			}
		}

		if (bRet == true) {
			Maas360Logger.i(loggerName,
					" Name allowed for Item with type" + itemTypeToAdd
							+ " at FolderId: " + parentFolderId + " for Source "
							+ source);
		} else {
			Maas360Logger.w(loggerName,
					nameToValidate + " Name already exists for Item with type"
							+ itemTypeToAdd + " at FolderId: " + parentFolderId
							+ " for Source " + source);
		}
		return bRet;
	}

	/**
	 * Looks the item up through the subclass's getItemDetailsByItemId. A non-numeric id or no
	 * match yields an empty string, not null.
	 */
	public String getItemTitle(String itemId, DOCUMENT_TYPE itemType,
			String rootParentId) {
		String itemTitle = "";
		try {
			IDocsDBItem itemFromId = getItemDetailsByItemId(
					Long.parseLong(itemId), itemType, rootParentId);
			if (itemFromId != null) {
				itemTitle = itemFromId.getDisplayName();
			} else {
				Maas360Logger.e(loggerName, "No Item Found for ItemID: "
						+ itemId + " ItemTyep: " + itemType + " RootParentId: "
						+ rootParentId);
			}
		} catch (NumberFormatException e) {
			Maas360Logger.e(loggerName, "NFE for itemId: " + itemId, e);
		}

		return itemTitle;
	}
	
	/**
	 * Returns the item's name (not its display name) and secondary bitmask. It returns null when
	 * the id is not a number, no item is found, or the item's parent id is "-1".
	 */
	public Pair<String, Integer> getItemNameAndBitMask(String itemId,
			DOCUMENT_TYPE itemType, String rootParentId) {
		try {
			IDocsDBItem itemFromId = getItemDetailsByItemId(
					Long.parseLong(itemId), itemType, rootParentId);
			if (itemFromId != null && !"-1".equals(itemFromId.getParentId())) {
				return new Pair<String, Integer>(itemFromId.getName(), itemFromId.getSecondaryBitmask());
			} else {
				Maas360Logger.e(loggerName, "No Item Found for ItemID: "
						+ itemId + " ItemTyep: " + itemType + " RootParentId: "
						+ rootParentId);
			}
		} catch (NumberFormatException e) {
			Maas360Logger.e(loggerName, "NFE for itemId: " + itemId, e);
		}

		return null;
	}
	
	/**
	 * Both this and deleteShareContents only log a warning in this class.
	 */
	@Override
	public void signOutFromShare(String value) {
		 Maas360Logger.w(loggerName, "Nothing to do in Sign Out");
	}

	public void deleteShareContents(String namespace) {
		 Maas360Logger.w(loggerName, "Nothing to do in delete Share Contents");
	}
	
	/**
	 * Deletes file rows one id at a time, then hands each folder id to deleteFolderRecursively,
	 * which calls back into this method for that folder's contents. A null or empty map does
	 * nothing.
	 */
	@Override
	public void deleteData(Map<DOCUMENT_TYPE, List<String>> mapOfItemsToDelete,
			String parentId) {
		if (mapOfItemsToDelete != null && mapOfItemsToDelete.size() > 0) {
			List<String> fileIds = mapOfItemsToDelete.get(DOCUMENT_TYPE.FILE);
			if (fileIds != null && fileIds.size() > 0) {
				for (String id : fileIds) {
					String where = "_id = ? ";
					String[] whereArg = new String[] { id };
					mContext.getContentResolver().delete(fileTableUri, where,
							whereArg);
				}
			}

			List<String> folderList = mapOfItemsToDelete.get(DOCUMENT_TYPE.DIR);
			if (folderList != null && folderList.size() > 0) {
				for (String id : folderList) {
					deleteFolderRecursively(id, parentId);
				}
			}
		}
	}

	protected void deleteFolderRecursively(String id, String parentId) {

		// Lists the folder's direct children through getData. Every child whose type is not FILE
		// is treated as a folder and recursed into.
		List<IDocsDBItem> currentFolderItems = (List<IDocsDBItem>) getData(id,
				DOCUMENT_TYPE.DIR, id, 0, null, parentId);

		List<String> dirList = new ArrayList<String>();
		List<String> fileIds = new ArrayList<String>();
		for (IDocsDBItem item : currentFolderItems) {
			if (DOCUMENT_TYPE.FILE == item.getType()) {
				fileIds.add(item.getItemId());
			} else {
				dirList.add(item.getItemId());
			}
		}

		Map<DOCUMENT_TYPE, List<String>> metaInfoToDelete = new HashMap<DOCUMENT_TYPE, List<String>>();
		metaInfoToDelete.put(DOCUMENT_TYPE.FILE, fileIds);
		metaInfoToDelete.put(DOCUMENT_TYPE.DIR, dirList);

		// Children go first, depth first, so the folder's own row below is removed only after
		// everything under it.
		deleteData(metaInfoToDelete, parentId);

		String[] selectionArg = { id };
		mContext.getContentResolver().delete(directoryTableUri,
				"_id = ? ", selectionArg);
	}
	
	/**
	 * Files are deleted before directories. If the first delete throws, the second is skipped and
	 * the error is only logged.
	 */
	public void deleteAllData() {
		Maas360Logger.w(loggerName, "Deleting all files and folders for " + getClass().getSimpleName());
		try {
			mContext.getContentResolver().delete(fileTableUri, null, null);
			mContext.getContentResolver().delete(directoryTableUri, null, null);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
	}
	
	/**
	 * Returns false when no row matched, when the type is neither FILE nor DIR (no update runs, so
	 * the count stays 0), or when the update throws.
	 */
	@Override
	public boolean updateItem(String id, DOCUMENT_TYPE itemType,
			ContentValues itemMetaData) {
		boolean updateSucess = true;
		try {
			int rowsUpdated = 0;
			if (DOCUMENT_TYPE.FILE == itemType) {
				String where = "_id = ? ";
				String[] whereArg = new String[] { id };
				rowsUpdated = mContext.getContentResolver().update(fileTableUri,
						itemMetaData, where, whereArg);
			} else if (itemType == DOCUMENT_TYPE.DIR) {
				String where = "_id = ? ";
				String[] whereArg = new String[] { id };
				rowsUpdated = mContext.getContentResolver().update(directoryTableUri,
						itemMetaData, where, whereArg);
			}

			if (rowsUpdated <= 0) {
				updateSucess = false;
			}
		} catch (Exception e) {
			updateSucess = false;
			Maas360Logger.e(loggerName,
					"Update Item failed for Id " + id + " itemType " + itemType,
					e);
		}
		return updateSucess;
	}
	
	@Override
	public void updateFileAfterEdit(String itemId, long newSize,
			String sha1, String encSha1, String rootParentId) {
		ContentValues editMetaInfo = new ContentValues();

		editMetaInfo.put("size", newSize);
		// One timestamp feeds both columns, so localUpdatedAt and recentlyAccessedAt stay equal.
		long currentTime = System.currentTimeMillis();
		editMetaInfo.put("localUpdatedAt", currentTime);
		editMetaInfo.put("recentlyAccessedAt", currentTime);
		updateItem(itemId, DOCUMENT_TYPE.FILE, editMetaInfo);
	}
	
	@Override
	public void updateLastViewedTime(String itemId, DOCUMENT_TYPE itemType) {
		ContentValues updateInfo = new ContentValues();
		long currentTime = System.currentTimeMillis();
		updateInfo.put("recentlyAccessedAt", currentTime);
		// Only file rows get _reportingActionTime; directories get just recentlyAccessedAt.
		if(itemType == DOCUMENT_TYPE.FILE) {
			updateInfo.put("_reportingActionTime", currentTime);	
		}
		updateItem(itemId, itemType, updateInfo);
	}
	
	@Override
	public IDocsDBItem getItemToUpdate(IDocsDBItem oldItem,
			IDocsDBItem latestItem, DOCUMENT_TYPE itemType) {
		// Not implemented here.
		Maas360Logger.e(loggerName, "Item To Update not Implemented here");
		// Always null in this class, after logging an error.
		return null;
	}
	
	protected boolean ifFileHasIncompleteOperations(IDocsDBItem currentFileDBItem,
			SyncSource syncDataSource) {
		SyncManager syncMgrInstance = SyncManager.getInstance();
		UploadManager uploadMgrInstance = UploadManager.getInstance();

		// The upload manager is asked only when the sync manager reports nothing pending, because
		// || short-circuits.
		return syncMgrInstance.hasIncompleteOperations(currentFileDBItem.getItemId(),
				DOCUMENT_TYPE.FILE, syncDataSource)
				|| uploadMgrInstance.hasIncompleteOperations(currentFileDBItem.getUploadManagerId());
	}

	protected boolean ifDirHasIncompleteOperations(IDocsDBItem currentDirDBItem,
			SyncSource syncDataSource) {
		SyncManager syncMgrInstance = SyncManager.getInstance();

		// Directories are checked against the sync manager only; the upload manager is not
		// consulted.
		return syncMgrInstance.hasIncompleteOperations(currentDirDBItem.getItemId(),
				DOCUMENT_TYPE.DIR, syncDataSource);
	}
	

	/**
	 * To be implemented by individual sources.
	 * 
	 */
	@Override
	public abstract IDocsDBItem getItemDetailsByItemId(long id,
			DOCUMENT_TYPE itemType, String parentId);
}
