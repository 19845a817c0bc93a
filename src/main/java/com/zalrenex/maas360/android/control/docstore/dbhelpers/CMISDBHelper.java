/*
 * Keeps a local copy of a document share's folders and files in two content provider tables, one
 * for directories and one for files, whose rows are tagged with a share id and a parent folder id.
 * Read methods query these tables and rebuild CMISDirDao or CMISFileDao objects from cursors,
 * while putData and insertNewDocument first stamp each item's settings bitmask from its root
 * share's access level and then insert it. Items directly under a root share are stored with
 * parent id "0", so methods that take the root share id as a parent translate it before querying.
 * Download cleanup clears a file's local path and sets its reporting time, and
 * getAllDocumentsToReport later selects rows by that time. Most failures are logged and swallowed,
 * so callers get empty lists, null or -1 rather than exceptions.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISDirDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.models.DocReportingInfo;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.CursorIndexOutOfBoundsException;

/**
 * Implements the AbstractDbHelper contract for this document source on top of the inherited
 * mContext, fileTableUri and directoryTableUri fields, which the constructor sets and every query
 * and write here uses.
 */
public class CMISDBHelper extends AbstractDbHelper {

	private static final String TAG = CMISDBHelper.class.getSimpleName();

	/**
	 * Maps each supported sort order to the ORDER BY text passed to the provider; a sort order
	 * with no entry yields null, which ContentResolver.query treats as the provider's default
	 * order.
	 */
	private static final Map<DocsSortOrder, String> sortOrderMap;
	static {
		sortOrderMap = new HashMap<>();
		sortOrderMap.put(DocsSortOrder.NAME, "_displayName ASC ");
		sortOrderMap.put(DocsSortOrder.MODIFIED_DATE, "localUpdatedAt DESC ");
		sortOrderMap.put(DocsSortOrder.LAST_VIEWED, "recentlyAccessedAt DESC ");
		sortOrderMap.put(DocsSortOrder.SIZE, "size DESC ");
	}

	/**
	 * Hands out a read-only view so lookups cannot alter the shared static map.
	 */
	private Map<DocsSortOrder, String> getSortOrderStringMap() {
		return Collections.unmodifiableMap(sortOrderMap);
	}

	/**
	 * The two URIs fix which provider tables every method reads and writes, so the helper has to
	 * be built through this constructor before any other call.
	 */
	public CMISDBHelper(Context context) {
		mContext = context;
		fileTableUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");
		directoryTableUri = Uri
				.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");
	}

	/**
	 * Convenience overload that loads both folders and files.
	 */
	@Override
	public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String serverId,
			int selectedFilters, DocsSortOrder sortOrder, String rootParentId) {
		return getData(itemId, itemType, serverId, selectedFilters, sortOrder, rootParentId, true, true);
	}

	/**
	 * Builds the listing in two passes, folders first and then files, so directories always come
	 * before files in the result and each group is ordered separately by sortOrder. Filters apply
	 * only to the file query. For itemId "S1" with rootParentId "S1", both queries run with
	 * parentFolderId = "0" AND _shareId = "S1". itemId must be non-null because it is compared
	 * with equals. A failing pass is logged and leaves whatever the other pass added.
	 */
	@Override
	public List<? extends IDocsDBItem> getData(String itemId, DOCUMENT_TYPE itemType, String serverId,
			int selectedFilters, DocsSortOrder sortOrder, String rootParentId, boolean shouldLoadFiles,
			boolean shouldLoadDirs) {
		Cursor cursor = null;
		List<IDocsDBItem> result = new ArrayList<IDocsDBItem>();

		// Items directly under the root share are stored with parent id "0".
		if (itemId.equals(rootParentId)) {
			itemId = "0";
		}

		if (shouldLoadDirs) {
			try {
				String whereStatement = "parentFolderId = ? AND _shareId = ?";
				String[] selectionArgs = { itemId, rootParentId };
				String orderBy = getSortOrderStringMap().get(sortOrder);

				cursor = mContext.getContentResolver().query(directoryTableUri, null, whereStatement, selectionArgs,
						orderBy);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							CMISDirDao existingItem = CMISDirDao.loadFromCursor(cursor);
							result.add(existingItem);
						} while (cursor.moveToNext());
					}
				}

			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while querring CMISDirectories for item id: " + itemId, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		if (shouldLoadFiles) {
			// Reset so the finally block below closes only the file cursor; the folder cursor was
			// already closed in its own finally.
			cursor = null;
			try {
				String whereStatement = "parentFolderId = ? AND _shareId = ?";
				String[] selectionArgs = { itemId, rootParentId };
				String orderBy = getSortOrderStringMap().get(sortOrder);
				// A positive filter value adds conditions to the file WHERE clause; zero or
				// negative runs the plain parent and share query.
				if (selectedFilters > 0) {
					whereStatement = DocStoreCommonUtils.appendFilterToQuery(whereStatement, selectedFilters);
					cursor = mContext.getContentResolver().query(fileTableUri, null, whereStatement, selectionArgs,
							orderBy);
				} else {
					cursor = mContext.getContentResolver().query(fileTableUri, null, whereStatement, selectionArgs,
							orderBy);
				}

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							CMISFileDao existingItem = CMISFileDao.loadFromCursor(cursor);
							result.add(existingItem);
						} while (cursor.moveToNext());
					}
				}

			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while querring CMISFiles for item id: " + itemId, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		Maas360Logger.i(TAG, "Get data for item id: " + itemId + ", no. of items: " + result.size());
		return result;

	}

	/**
	 * Inserts new rows for the items of one share. Nothing is written when the map is null or
	 * empty or when the root share cannot be found, because the share's access level is needed to
	 * build each item's settings bitmask. Files and folders run in separate try blocks, so a
	 * failure among files still lets folders be inserted, but within one list an exception stops
	 * the remaining inserts. serverId is only used in log messages.
	 */
	@Override
	public void putData(String serverId, String rootParentId,
			Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> docsDBItems) {

		if (docsDBItems != null && docsDBItems.size() > 0) {
			final DocsRootShareDbOps shareDbOps = new DocsRootShareDbOps(mContext);
			final DocsRootShare rootShare = shareDbOps.getRootShareForID(rootParentId, "Other Resources");
			if (rootShare == null) {
				Maas360Logger.w(TAG, "Root Share not found while inserting data. RootParentId: " + rootParentId);
				return;
			}
			// Read once and applied to every file and folder in this call.
			final String accessLevel = rootShare.getShareAccessLevel();

			// Add all CMIS files.
			try {
				List<CMISFileDao> files = (List<CMISFileDao>) docsDBItems.get(DOCUMENT_TYPE.FILE);
				if (files != null && files.size() > 0) {
					for (IDocsDBItem docsDBItem : files) {
						// Starts from the item's restriction mask and adds one flag by access
						// level: VIEW_ONLY sets FLAG_RESTRICT_EXPORT, WORK_PLACE_SETTINGS sets
						// FLAG_ENFORCE_WORKPLACE_SETTING, and any other level leaves the mask
						// unchanged before it is stored as the settings bitmask.
						long permissionsMask = ((CMISFileDao) docsDBItem).getRestrictionsMask();
						if ("VIEW_ONLY".equals(accessLevel)) {
							permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_RESTRICT_EXPORT);
						} else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
							permissionsMask = BitMaskUtils
									.setBit(permissionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
						}
						((CMISFileDao) docsDBItem).setSettingsBitMask(permissionsMask);
						ContentValues values = ((CMISFileDao) docsDBItem).toContentValues();
						mContext.getContentResolver().insert(fileTableUri, values);

					}
					Maas360Logger.i(TAG, "Put data successful for item id: " + serverId + ", no. of items: "
							+ files.size());
				}
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while inserting CMIS Files for item id: " + serverId, e);
			}

			// Add all CMIS folders.
			try {
				List<CMISDirDao> folders = (List<CMISDirDao>) docsDBItems.get(DOCUMENT_TYPE.DIR);
				if (folders != null && folders.size() > 0) {
					for (IDocsDBItem docsDBItem : folders) {
						// Same access-level flag logic as for files, applied to each folder.
						long permissionsMask = ((CMISDirDao) docsDBItem).getRestrictionsMask();
						if ("VIEW_ONLY".equals(accessLevel)) {
							permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_RESTRICT_EXPORT);
						} else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
							permissionsMask = BitMaskUtils
									.setBit(permissionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
						}
						((CMISDirDao) docsDBItem).setSettingsBitMask(permissionsMask);
						ContentValues values = ((CMISDirDao) docsDBItem).toContentValues();
						mContext.getContentResolver().insert(directoryTableUri, values);

					}
					Maas360Logger.i(TAG, "Put data successful for item id: " + serverId + ", no. of items: "
							+ folders.size());
				}
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while inserting CMIS Directories for item id: " + serverId, e);
			}

		}
	}

	/**
	 * Updates existing rows addressed by local id: the id is appended to the table URI, so the
	 * provider picks the row from the URI and no selection is passed. Every column from
	 * toContentValues is written back, and unlike putData the settings bitmask is not recomputed,
	 * so it stays whatever the DAO carries. itemId and rootParentId only appear in logs or not at
	 * all.
	 */
	@Override
	public void updateData(String itemId, String rootParentId,
			Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> docsDBItems) {
		if (docsDBItems != null && docsDBItems.size() > 0) {
			// Update all CMIS files.
			try {
				List<CMISFileDao> files = (List<CMISFileDao>) docsDBItems.get(DOCUMENT_TYPE.FILE);
				if (files != null && files.size() > 0) {
					for (IDocsDBItem docsDBItem : files) {
						CMISFileDao fileData = (CMISFileDao) docsDBItem;
						ContentValues values = fileData.toContentValues();
						String[] whereArgs = new String[] { fileData.getItemId() };
						Uri uri = ContentUris.withAppendedId(fileTableUri, fileData.getLocalId());
						mContext.getContentResolver().update(uri, values, null, null);
					}
					Maas360Logger.i(TAG, "Update data successful for item id: " + itemId + ", no. of items: "
							+ files.size());
				}
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while updating CMIS Files for item id: " + itemId, e);
			}
			// Update all CMIS folders.
			try {
				List<CMISDirDao> folders = (List<CMISDirDao>) docsDBItems.get(DOCUMENT_TYPE.DIR);
				if (folders != null && folders.size() > 0) {
					for (IDocsDBItem docsDBItem : folders) {
						CMISDirDao dirData = (CMISDirDao) docsDBItem;
						ContentValues values = dirData.toContentValues();
						String[] whereArgs = new String[] { dirData.getItemId() };
						Uri uri = ContentUris.withAppendedId(directoryTableUri, dirData.getLocalId());
						mContext.getContentResolver().update(uri, values, null, null);
					}
					Maas360Logger.i(TAG, "Update data successful for item id: " + itemId + ", no. of items: "
							+ folders.size());
				}
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while updating CMIS Directories for item id: " + itemId, e);
			}
		}
	}

	/**
	 * Looks up a folder by its server folder id within one share and returns only the first
	 * matching row; null when nothing matches or the query fails.
	 */
	public IDocsDBItem getDirByServerId(String serverId, String rootParentId) {
		IDocsDBItem itemDetails = null;
		Cursor cursor = null;
		try {
			String whereStatement = "_folderId = ? AND _shareId = ?";
			cursor = mContext.getContentResolver().query(directoryTableUri, null, whereStatement,
                    new String[] { serverId, rootParentId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					itemDetails = CMISDirDao.loadFromCursor(cursor);
					return itemDetails;
				}
			}
		} catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
			Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;

	}

	/**
	 * Returns every file row with the given document id in the share, an empty list when none
	 * match, and null when the query throws.
	 */
	public List<IDocsDBItem> getFileInfoListFor(String serverId, String rootParentId) {
		List<IDocsDBItem> result = new ArrayList<IDocsDBItem>();
		Cursor cursor = null;
		try {
			String whereStatement = "_docId = ? AND _shareId = ?";
			cursor = mContext.getContentResolver().query(fileTableUri, null, whereStatement,
                    new String[] {serverId, rootParentId}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						CMISFileDao localFile = CMISFileDao.loadFromCursor(cursor);
						result.add(localFile);
					} while (cursor.moveToNext());
				}
			}
			return result;
		} catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
			Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Writes one item back by local id through the same URI-addressed update as updateData; item
	 * types other than DIR and FILE are ignored.
	 */
	public void updateDbItem(DOCUMENT_TYPE itemType, IDocsDBItem itemDetails) {
		try {
			if (DOCUMENT_TYPE.DIR.equals(itemType)) {
				CMISDirDao dirData = (CMISDirDao) itemDetails;
				ContentValues values = dirData.toContentValues();
				String[] whereArgs = new String[] { dirData.getItemId() };
				Uri uri = ContentUris.withAppendedId(directoryTableUri, dirData.getLocalId());
				mContext.getContentResolver().update(uri, values, null, null);
				Maas360Logger.i(TAG, "Update item with id: " + itemDetails.getItemId());
			} else if (DOCUMENT_TYPE.FILE.equals(itemType)) {
				CMISFileDao fileData = (CMISFileDao) itemDetails;
				ContentValues values = fileData.toContentValues();
				String[] whereArgs = new String[] { fileData.getItemId() };
				Uri uri = ContentUris.withAppendedId(fileTableUri, fileData.getLocalId());
				mContext.getContentResolver().update(uri, values, null, null);
				Maas360Logger.i(TAG, "Update item with id: " + itemDetails.getItemId());
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while updating DB item " + itemDetails, e);
		}
	}

	/**
	 * Walks every file row whose _downloadMgrID is not -1. Files with a server id lose their
	 * download record and their local path, and get a fresh reporting time; files whose server id
	 * is temporary have never been synced, so their whole row is deleted. cmisFilesDeleted counts
	 * both kinds, while unsyncedCmisFilesDeleted counts only the deleted rows.
	 */
	public void deleteDownloadedFiles(boolean isDocPolicySet) {
		Maas360Logger.w(TAG, "Deleting All Downloaded CMIS files from the device");
		int cmisFilesDeleted = 0;
		int unsyncedCmisFilesDeleted = 0;
		String whereClause = "_downloadMgrID != -1";
		Cursor cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, null, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					DownloadManager downloadManager = DownloadManager.getInstance();
					do {
						CMISFileDao cmisFile = CMISFileDao.loadFromCursor(cursor);
						boolean isTemporaryId = DocStoreCommonUtils.isTemporaryId(cmisFile.getServerId());
						if (!isTemporaryId) {
							DownloadInfo downloadInfo = downloadManager.getDownloadInfo(cmisFile.getDownloadManagerId());
							if (downloadInfo != null) {
								String filePath = downloadInfo.getFilePath();
								// The parent folder of the downloaded file is captured before the
								// download entry is removed, so it can be tidied afterwards.
								File directoryToDelete = new File(filePath).getParentFile();
								downloadManager.deleteDownload(downloadInfo);
								if (directoryToDelete != null && directoryToDelete.isDirectory()) {
									// File.delete on a directory only succeeds when it is empty,
									// and its result is not checked, so a folder that still has
									// content stays in place.
									directoryToDelete.delete();
								}
							}
							ContentValues values = new ContentValues();
							values.put("_localFilePath", "");
							// Stamping the current time makes the row newer than the last report,
							// so getAllDocumentsToReport picks it up on its next run.
							values.put("_reportingActionTime", System.currentTimeMillis());
							updateItem(cmisFile.getItemId(), DOCUMENT_TYPE.FILE, values);
						} else {
							deleteFileByLocalId(cmisFile.getItemId());
							unsyncedCmisFilesDeleted++;
						}
						cmisFilesDeleted++;
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception Deleting CMIS Files from device", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			Maas360Logger.i(TAG, cmisFilesDeleted + " CMIS files removed from the device");
			Maas360Logger.i(TAG, unsyncedCmisFilesDeleted + " Un-Synced CMIS files removed from the device.");
		}
	}

	/**
	 * A null parent or the root share id becomes "0" to match how root-level items are stored, and
	 * the name check then runs in the base class for this document source.
	 */
	@Override
	public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType, String rootParentId) {
		// Items directly under the root share are stored with parent id "0".
		if (parentId == null || parentId.equals(rootParentId)){
			parentId = "0";
		}
		return super.isNameAllowed(parentId, itemName, itemType, DocsConstants.Source.CMIS);
	}

	/**
	 * Selects by the provider's _id column; null when there is no such row or the query fails.
	 */
	@Override
	public IDocsDBItem getFileByLocalId(long local_id) {
		IDocsDBItem fileDetails = null;
		Cursor cursor = null;
		try {
			String whereClause = "_id = ? ";
			cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause,
					new String[] { Long.toString(local_id) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fileDetails = CMISFileDao.loadFromCursor(cursor);
					return fileDetails;
				}
			}
		} catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
			Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Same lookup as getFileByLocalId, run against the directory table.
	 */
	public IDocsDBItem getDirByLocalId(long local_id) {
		IDocsDBItem folderDetails = null;
		Cursor cursor = null;
		try {
			String whereClause = "_id = ? ";
			cursor = mContext.getContentResolver().query(directoryTableUri, null, whereClause,
					new String[] { Long.toString(local_id) }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					folderDetails = CMISDirDao.loadFromCursor(cursor);
					return folderDetails;
				}
			}
		} catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
			Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * localId is unboxed, so it must be non-null; the result is null when no row exists for it.
	 */
	public String getServerIdFromLocalId(Long localId, DOCUMENT_TYPE itemType) {
		IDocsDBItem item = getItemDetailsByItemId(localId.longValue(), itemType);
		return item != null ? item.getServerId() : null;
	}

	/**
	 * Any type other than FILE is looked up as a directory.
	 */
	@Override
	public IDocsDBItem getItemDetailsByServerId(String serverId, DOCUMENT_TYPE itemType, String rootParentId) {
		if (DOCUMENT_TYPE.FILE == itemType) {
            return this.getFileByServerId(serverId, rootParentId);
		}

		return this.getDirByServerId(serverId, rootParentId);
	}

	public IDocsDBItem getFileByServerId(String serverId, String rootParentId) {
		IDocsDBItem fileDetails = null;
		Cursor cursor = null;
		try {
			String whereClause = "_docId = ? AND _shareId = ?";
			cursor = mContext.getContentResolver().query(fileTableUri, null, whereClause, new String[]{serverId, rootParentId}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					fileDetails = CMISFileDao.loadFromCursor(cursor);
					return fileDetails;
				}
			}
		} catch (CursorIndexOutOfBoundsException curIndxOOBoundEx) {
			Maas360Logger.e(TAG, "Error retrieving cursor, Index OOB Exception : ", curIndxOOBoundEx);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Error retrieving cursor : ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * rootParentId is not used; the local id alone selects the row.
	 */
	@Override
	public IDocsDBItem getItemDetailsByItemId(long localId, DOCUMENT_TYPE itemType, String rootParentId) {
		return getItemDetailsByItemId(localId, itemType);
	}

	public IDocsDBItem getItemDetailsByItemId(long localId, DOCUMENT_TYPE itemType) {
		if (DOCUMENT_TYPE.FILE == itemType) {
			return this.getFileByLocalId(localId);
		}
		return this.getDirByLocalId(localId);
	}

	/**
	 * itemId holds the row's local _id as text, not a server id.
	 */
	public void deleteFileByLocalId(String itemId) {
		String whereArgs[] = null;
		try {
			String where = "_id = ? ";
			whereArgs = new String[] { itemId };
			mContext.getContentResolver().delete(fileTableUri, where, whereArgs);
		} catch (Exception e) {
			Maas360Logger.e(TAG, e);
		}
	}

	/**
	 * Removes the folder and its contents through the base class recursive delete; failures are
	 * logged only.
	 */
	public void deleteDirByLocalId(String itemId, String rootParentId) {
		try {
			deleteFolderRecursively(itemId, rootParentId);
		} catch (Exception e) {
			Maas360Logger.e(TAG, e);
		}
	}

	/**
	 * Inserts one item after stamping its settings bitmask with the same access-level rule as
	 * putData, and returns the new local id parsed from the URI the provider returns. The item's
	 * root share must already be stored, since its access level is read without a null check. -1
	 * comes back when the type is neither FILE nor DIR, the insert throws, or the provider returns
	 * no URI.
	 */
	public long insertNewDocument(IDocsDBItem iDocsDBItem, DOCUMENT_TYPE docType) {
		long newId = -1;
		Uri uri = null;

		final DocsRootShareDbOps shareDbOps = new DocsRootShareDbOps(mContext);
		final DocsRootShare rootShare = shareDbOps.getRootShareForID(iDocsDBItem.getRootParentId(),
				"Other Resources");
		final String accessLevel = rootShare.getShareAccessLevel();

		if (docType == DOCUMENT_TYPE.FILE) {
			try {
				long permissionsMask = ((CMISFileDao) iDocsDBItem).getRestrictionsMask();
				if ("VIEW_ONLY".equals(accessLevel)) {
					permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_RESTRICT_EXPORT);
				} else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
					permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
				}
				((CMISFileDao) iDocsDBItem).setSettingsBitMask(permissionsMask);
				ContentValues values = ((CMISFileDao)iDocsDBItem).toContentValues();
				uri = mContext.getContentResolver().insert(fileTableUri, values);
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while inserting CMIS File", e);
			}
		}

		if (docType == DOCUMENT_TYPE.DIR) {
			try {
				long permissionsMask = ((CMISDirDao)iDocsDBItem).getRestrictionsMask();
				if ("VIEW_ONLY".equals(accessLevel)) {
					permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_RESTRICT_EXPORT);
				} else if ("WORK_PLACE_SETTINGS".equals(accessLevel)) {
					permissionsMask = BitMaskUtils.setBit(permissionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
				}
				((CMISDirDao) iDocsDBItem).setSettingsBitMask(permissionsMask);
				ContentValues values = ((CMISDirDao)iDocsDBItem).toContentValues();
				uri = mContext.getContentResolver().insert(directoryTableUri, values);
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while inserting CMIS Directory", e);
			}
		}

		if (uri != null) {
			try {
				// The second path segment is taken as the new row id, so a returned URI ending in
				// CMISFiles/42 gives segments CMISFiles and 42 and yields 42.
				newId = Long.valueOf(uri.getPathSegments().get(1));
				if (newId <= 0) {
					Maas360Logger.e(TAG, "New doc insert failed");
				} else {
					Maas360Logger.i(TAG, "New doc insert successful ");
				}
			} catch (NumberFormatException e) {
				Maas360Logger.e(TAG, "Inserting request failed");
			}
		}
		return newId;
	}

	/**
	 * Only a positive download manager id removes the download; after that the row's local path is
	 * cleared and the reporting time set, so the removal is reported. Zero or negative ids are
	 * only logged and the row stays untouched.
	 */
	@Override
	public void deleteDownloadedFile(long downloadMgrID, String itemLocalId, String filePath, String fileName) {
		if (downloadMgrID > 0) {
			DownloadManager.getInstance().deleteDownload(downloadMgrID);
			ContentValues values = new ContentValues();
			values.put("_reportingActionTime", System.currentTimeMillis());
			values.put("_localFilePath", "");
			updateItem(itemLocalId, DOCUMENT_TYPE.FILE, values);
			Maas360Logger.i(TAG, "Document with Id: " + itemLocalId + " ,DownloadMgrId: " + downloadMgrID
					+ " ,FileName: " + fileName + " succesfully cleared");
		} else {
			Maas360Logger.w(TAG, "DownloadMgr ID is less than 0 for document with Id: " + itemLocalId
					+ " ,DownloadMgrId: " + downloadMgrID + " ,FileName: " + fileName);
		}
	}

	/**
	 * A root-level item, one whose parent is null or whose id is the root share id, takes its
	 * title from the root share's name; any other item is looked up by the base class. The result
	 * is an empty string when the root share is missing.
	 */
	@Override
	public String getItemTitle(String itemId, String parentId, String rootParentId, DOCUMENT_TYPE itemType) {
		// If item is minor as it is under root folder, get itemTitle from
		// DocsRootShare table.
		boolean isMinorItem = false;
		if (parentId == null || itemId.equals(rootParentId)) {
			isMinorItem = true;
		}
		String itemTitle = "";
		if (isMinorItem) {
			DocsRootShare dfcRootShare = new DocsRootShareDaoImpl(mContext).getRootShareForId(rootParentId,
					"Other Resources");
			if (dfcRootShare != null) {
				itemTitle = dfcRootShare.getName();
			} else {
				Maas360Logger.e(TAG, "No CMIS Share Found for rootParentID: " + rootParentId);
			}
		} else {
			itemTitle = super.getItemTitle(itemId, itemType, rootParentId);
		}
		return itemTitle;
	}

	/**
	 * Same root-level rule as getItemTitle, but an item id of "0" also counts as root level. A
	 * root-level item gets the share name with a bitmask of 0; null comes back when the root share
	 * cannot be found.
	 */
	@Override
	public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String parentId, String rootParentId,
			DOCUMENT_TYPE itemType) {
		// If item is minor as it is under root folder, get itemTitle from
		// DocsRootShare table.
		boolean isMinor = false;
		if (parentId == null || itemId.equals(rootParentId) || itemId.equals("0")) {
			isMinor = true;
		}
		Pair<String, Integer> itemTitleBitMaskPair = null;
		if (isMinor) {
			DocsRootShare cmisRootShare = new DocsRootShareDaoImpl(mContext).getRootShareForId(rootParentId,
					"Other Resources");
			if (cmisRootShare != null) {
				itemTitleBitMaskPair = new Pair<String, Integer>(cmisRootShare.getName(), 0);
			} else {
				Maas360Logger.e(TAG, "No CMIS Root Share Found for rootParentID: " + rootParentId);
			}
		} else {
			itemTitleBitMaskPair = super.getItemNameAndBitMask(itemId, itemType, rootParentId);
		}
		return itemTitleBitMaskPair;
	}

	/**
	 * Selects file rows whose _reportingActionTime is greater than lastReportedTime, which is
	 * placed into the WHERE clause as text and must therefore be a number. Each row becomes a
	 * DocReportingInfo whose download and viewed states come from inherited helpers. Version and
	 * source are fixed values, and a query failure returns whatever rows were collected before it.
	 */
	public List<DocReportingInfo> getAllDocumentsToReport(String lastReportedTime) {
		Maas360Logger.d(TAG, "Collecting Docs to report");
		DocReportingInfo docInfo = null;
		List<DocReportingInfo> docList = new ArrayList<DocReportingInfo>();
		Cursor cursor = null;

		String where = "_reportingActionTime > " + lastReportedTime;

		try {
			cursor = mContext.getContentResolver().query(fileTableUri, null, where, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					DownloadManager downloadManager = DownloadManager.getInstance();
					do {
						docInfo = new DocReportingInfo();
						String docId = cursor.getString(cursor.getColumnIndex("_docId"));
						docInfo.setFileId(docId);
						docInfo.setMaasSiteId(cursor.getString(cursor.getColumnIndex("_shareId")));
						docInfo.setDocumentName(cursor.getString(cursor.getColumnIndex("_fileName")));

						long downloadMgrId = cursor.getLong(cursor.getColumnIndex("_downloadMgrID"));
						int docDownloadStatus = processDownloadState(downloadManager, docInfo, downloadMgrId);
						docInfo.setDocDownloadStatus(docDownloadStatus);

						docInfo.setCurrentDownloadedVersion("1.0");

						long lastViewedTime = cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt"));
						int docViewedStatus = processViewedState(lastViewedTime, docInfo);
						docInfo.setDocViewedStatus(docViewedStatus);

						docInfo.setDocSource("Other Resources");
						docList.add(docInfo);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while querying CMIS Documents for Reporting ", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Maas360Logger.i(TAG, docList.size() + " Docs collected to report");
		return docList;
	}

	/**
	 * Deletes every directory and file row tagged with the share id, then drops the share's cached
	 * client; the delete counts are logged only.
	 */
	@Override
	public void deleteShareContents(String rootParentId) {
		try {
			Maas360Logger.i(TAG, "Deleting directories and files corresponding to the root share with id : "
					+ rootParentId);
			String whereClause = "_shareId = ? ";
			String[] args = new String[] { rootParentId };
			int noOfDeletedDir = mContext.getContentResolver().delete(directoryTableUri, whereClause, args);
			int noOfDeletedFiles = mContext.getContentResolver().delete(fileTableUri, whereClause, args);
			CMISCredentialsDao.removeClient(rootParentId);
			Maas360Logger.i(TAG, "Data Deleted for CMIS Share with Id: " + rootParentId);
			Maas360Logger.i(TAG, "No. of Files deleted: " + noOfDeletedFiles + " No. of Dirs deleted: "
					+ noOfDeletedDir);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception deleting share data for id " + rootParentId, e);
		}
	}

	/*
	 * Clears the share's local data, resets its last synced time and removes its client.
	 */
	@Override
	public void signOutFromShare(String rootParentId) {
		Maas360Logger.w(TAG, "Signing user out of CMIS account: " + rootParentId);
		deleteShareContents(rootParentId);
		DocsRootShareDaoImpl rootShareDao = new DocsRootShareDaoImpl(mContext);
		rootShareDao.updateLastSyncedTime(rootParentId, 0L, "Other Resources");
		CMISCredentialsDao.removeClient(rootParentId);
	}

    /**
     * docs is compared with iDocsDBItem: an update is returned only when docs has an older
     * modified time or a different parent, and docs has no pending local operations. With times
     * 100 and 200 the merged item from CMISUtils comes back; with equal times and the same parent
     * the result is null. Types other than DIR and FILE also give null, and docs must have a
     * non-null parent id.
     */
    @Override
    public IDocsDBItem getItemToUpdate(IDocsDBItem docs, IDocsDBItem iDocsDBItem, DOCUMENT_TYPE docsDBItemDocTypeEnumMap) {
        if (DOCUMENT_TYPE.DIR == docsDBItemDocTypeEnumMap) {
            if ((docs.getModifiedTime() < iDocsDBItem.getModifiedTime() || !docs.getParentId().equals(iDocsDBItem.getParentId()))) {
                if (!ifDirHasIncompleteOperations(docs, SyncSource.CMIS)) {
                    return CMISUtils.getDirToUpdate((CMISDirDao) iDocsDBItem, (CMISDirDao) docs);
                }
            }
        } else if (DOCUMENT_TYPE.FILE == docsDBItemDocTypeEnumMap) {
            if ((docs.getModifiedTime() < iDocsDBItem.getModifiedTime() || !docs.getParentId().equals(iDocsDBItem.getParentId()))) {
                if (!ifFileHasIncompleteOperations(docs, SyncSource.CMIS)) {
                    docs = CMISUtils.getFileToUpdate((CMISFileDao) iDocsDBItem, (CMISFileDao) docs);
                    return docs;
                }
            }
        }
        return null;
    }
}
