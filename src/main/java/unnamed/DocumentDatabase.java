/*
 * Stores Google Drive file and directory records for a document store through two content-provider
 * tables, one for files and one for directories, both addressed by URIs fixed in the constructor.
 * Inserts and share-access updates first look up the root share and merge export or workplace
 * restriction flags into each record's mask, derived from the share's access level. Lookups either
 * read a row by local _id or match a server-side id together with _shareId, and listings read a
 * folder's children from both tables into one list. Most methods catch and log exceptions,
 * returning -1, null, an empty list or nothing instead of throwing.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentDatabase extends BaseDocItemStore {
	
	/**
	 * Log tag passed to every Logger call in this class.
	 */
	public static final String TAG = "ou";
	/**
	 * Maps each sort field to the SQL ORDER BY text passed to the provider queries; TAG_NAME
	 * shares MODIFIED_DATE's order, and a field missing from the map yields a null sort order,
	 * leaving row order to the provider.
	 */
	public static final Map<DocSortField, String> SORT_ORDERS;
	static {
		SORT_ORDERS = new HashMap<DocSortField, String>();
		SORT_ORDERS.put(DocSortField.NAME, "_displayName ASC ");
		SORT_ORDERS.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
		SORT_ORDERS.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
		SORT_ORDERS.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
		SORT_ORDERS.put(DocSortField.SIZE, "size DESC ");
	}
	
	/**
	 * Both URIs must be set here because every query, insert, update and delete in this class goes
	 * through fileUri or dirUri.
	 */
	public DocumentDatabase(Context context) {
		this.context = context;
		fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles");
		dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");
	}
	
	/**
	 * Delegates to deleteDirectory and only logs a failure, so callers never see an exception from
	 * it.
	 */
	public void removeShareData(String userId, String shareId) {
		try {
			deleteDirectory(userId, shareId);
		} catch(Exception e) {			
			Logger.logException(TAG, e);
		}
	}

	/**
	 * Returns the new row id parsed from the provider's result URI, or -1 when no root share
	 * matches the item's root parent id, when the insert throws or returns null, or when the id is
	 * not numeric.
	 */
	public long insertItem(DocsDBItem item, ItemType type) {
		long itemId = -1;
		Uri result = null;
		// The access level of the root share decides which restriction flag is added below;
		// without that share nothing is inserted.
		DocsRootShare rootShare = new ShareRootSyncer(context).getShareByNameAndType(item.getRootParentId(), "Google Drive");
		if(rootShare == null) {
			Logger.info(TAG, "Root Share not found while inserting item. RootParentId: ", item.getRootParentId());
			return itemId;
		}
		String shareAccessLevel = rootShare.getShareAccessLevel();
		// VIEW_ONLY adds FLAG_RESTRICT_EXPORT and WORK_PLACE_SETTINGS adds
		// FLAG_ENFORCE_WORKPLACE_SETTING to the item's existing mask; any other level leaves the
		// mask as it was.
		if (type == ItemType.FILE) {
			try {
				long flags = ((GoogleDriveFile)item).getRestrictionsMask();
				if("VIEW_ONLY".equals(shareAccessLevel)) {
					flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
				} else if("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
					flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
				}
				((GoogleDriveFile)item).setRestrictionsMask(flags);
				
				ContentValues values = ((GoogleDriveFile)item).toContentValues();
				result = context.getContentResolver().insert(fileUri, values);
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while inserting Google drive File");
			}
		}
		if (type == ItemType.DIR) {
			try {
				long flags = ((DirectoryRecord)item).getRestrictionsMask();
				if("VIEW_ONLY".equals(shareAccessLevel)) {
					flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
				} else if("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
					flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
				}
				((DirectoryRecord)item).setRestrictionsMask(flags);
				
				ContentValues values = ((DirectoryRecord)item).toContentValues();
				result = context.getContentResolver().insert(dirUri, values);
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while inserting Google drive Directory");
			}
		}
		// Reached with null when the type is neither FILE nor DIR, when the insert threw, or when
		// the provider returned no URI.
		if(null == result) {
			return itemId;
		}
		try {
			// The id is the second path segment of the returned URI; for example, a result ending
			// in GoogleDriveFiles/42 has segments GoogleDriveFiles and 42, giving 42.
			itemId = Long.valueOf(result.getPathSegments().get(1));
			if(itemId <= 0) {					
				Logger.warn(TAG, "New doc insert failed");
			} else {					
				Logger.debug(TAG, "New doc insert successful ");
			}
		} catch(NumberFormatException e) {				
			Logger.warn(TAG, "Inserting request failed");
		}			
		Logger.debug(TAG, "Inserted item with id: " + itemId);
		return itemId;
	}

	/**
	 * Returns the result of the EntryCopier call built from the incoming and stored records when
	 * the stored record is out of date and not locally available, otherwise null. A directory
	 * counts as changed when the incoming modified time is later (for example, 100 < 200), or the
	 * parent or name differs. A file counts as changed when the modified time is later, or the
	 * URL, download type or parent differs; URLs and download types are compared with nulls
	 * treated as empty.
	 */
	@Override
	public DocsDBItem updateItem(DocsDBItem db, DocsDBItem impact, ItemType type) {
		if (ItemType.DIR == type) {			
			if ((db.getModifiedTime() < impact.getModifiedTime()
					|| !db.getParentId().equals(impact.getParentId())
					|| !db.getName().equals(impact.getName()))
					&& !isDirectoryAvailable(db, ProviderType.GOOGLE_DRIVE)) {
				return EntryCopier.copyBasicFields((DirectoryRecord) impact,
						(DirectoryRecord) db);
			}
		} else if (ItemType.FILE == type) {
			boolean isUrlEqual = DocsUtils.equalsNullAsEmpty(db.getUrl(),
					impact.getUrl());
			boolean isDownloadTypeEqual = DocsUtils
					.equalsNullAsEmpty(
							((GoogleDriveFile) db).getDownloadType(),
							((GoogleDriveFile) impact).getDownloadType());
			if ((db.getModifiedTime() < impact.getModifiedTime()
					|| !isUrlEqual
					|| !isDownloadTypeEqual
					|| !db.getParentId().equals(impact.getParentId()))
					&& !isFileAvailable(db, ProviderType.GOOGLE_DRIVE)) {
				return EntryCopier.copyDownloadState((GoogleDriveFile) impact,
						(GoogleDriveFile) db);
			}
		}
		return null;
	}

	/**
	 * Returns true for every share and item in this store.
	 */
	@Override
	public boolean isOperationAllowed(String shareId, String sharePath, ItemType shareType, 
			String itemId, ItemType itemType) {
		return true;
	}
	
	/**
	 * Queries every file row whose _downloadMgrID is not -1 and runs clearCacheDoc on each,
	 * counting how many calls return true. An exception ends the loop early and is logged, and the
	 * cursor is closed in every case.
	 */
	public void deleteDownloadedFiles(boolean removeLocalShares) {

		Logger.info(TAG, "Deleting all downloaded google drive files from the device");
		Cursor cursor = context.getContentResolver().query(
				fileUri, null,
				"_downloadMgrID != -1", null, null);
		int count = 0;
		try {			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					GoogleDriveFile file = GoogleDriveFile.fromCursor(cursor);
					boolean result = clearCacheDoc(file, DocsConstants.DocsSource.GOOGLE_DRIVE);
					if (result) {
						count++;
					}
				} while(cursor.moveToNext());
			}
		} catch(Exception e) {			
			Logger.error(TAG, e, "Exception Deleting GoogleDrive Files from device");
		} finally {
			if(cursor != null)
				cursor.close();
		}	
		Logger.debug(TAG, count + " Google Drive files with un sync files removed from the device");
	}

	/**
	 * Writes each record back to the row at its local id, using the table URI with that id
	 * appended. Files and directories sit in separate try blocks, so a failure in the file loop
	 * skips the remaining files but still lets the directories update.
	 */
	@Override
	public void updateItems(String userId, String parentId,
			Map<ItemType, List<? extends DocsDBItem>> items) {
		if (items != null && items.size() > 0) {
			try {
				List<? extends DocsDBItem> files = items.get(ItemType.FILE);
				if(files != null && files.size() > 0) {
					for(DocsDBItem googleFile : files) {
						GoogleDriveFile file = (GoogleDriveFile)googleFile;
						ContentValues values = file.toContentValues();
						file.getItemId();
						// The target row is picked by the local id alone, so a record whose local
						// id is unset matches no row.
						Uri insertUri = ContentUris.withAppendedId(fileUri, file.getLocalId());
						context.getContentResolver().update(insertUri, values, null, null);
					}					
					Logger.debug(TAG, "Update data successful for item id: " + userId + ", no. of items: " + files.size());
				}
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while updating GoogleDrive Files ");
			}
			try {
				List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
				if(dirs != null && dirs.size() > 0) {
					for(DocsDBItem googleDir : dirs) {
						DirectoryRecord dir = (DirectoryRecord)googleDir;
						ContentValues values = dir.toContentValues();
						dir.getItemId();
						Uri insertUri = ContentUris.withAppendedId(dirUri, dir.getLocalId());
						context.getContentResolver().update(insertUri, values, null, null);
					}					
					Logger.debug(TAG, "Update data successful for item id: ", userId, ", no. of items: " + dirs.size());
				}
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while updating GoogleDrive Directories ");
			}
		}
	}

	/**
	 * Deletes directory and file rows whose _shareId equals the given id, then logs how many rows
	 * each table lost; any failure is logged and not thrown.
	 */
	public void deleteShareData(String userId) {

		try {
			int directoriesDeleted = context.getContentResolver().delete(
					dirUri, "_shareId = ? ",
					new String[] { userId });

			int filesDeleted = context.getContentResolver().delete(
					fileUri, 
					"_shareId = ? ",
					new String[] { userId });
			Logger.debug(TAG,
					"Data Deleted for Google drive Share with Id: ", userId);
			Logger.debug(TAG,
					"No. of Files deleted: " + filesDeleted,
					" No. of Dirs deleted: " + directoriesDeleted);
		} catch (Exception e) {

			Logger.error(TAG,e, "Exception deleting share data for id " + userId);
		}
	}

	/**
	 * The share id is not used in the lookup because local ids identify rows in each table on
	 * their own.
	 */
	@Override
	public DocsDBItem findItem(long itemId, ItemType type, 
			String shareId) {
		return findItemByType(itemId, type);
	}

	/**
	 * Any type other than FILE is looked up in the directory table.
	 */
	private DocsDBItem findItemByType(long itemId, ItemType type) {
		if (ItemType.FILE == type) {
			return findFileById(itemId);
		}
		return findDirectoryById(itemId);
	}
	
	/**
	 * Returns the stored server id for the row with this local id, or null when no row matches.
	 */
	@Override
	public String getServerIdForItem(Long localIdLong, ItemType type) {
		long localId = localIdLong.longValue();
		String textId = null;
		DocsDBItem item = findItemByType(localId, type);
		if(item != null) {
			textId = item.getServerId();
		}
		return textId;
	}
	
	/**
	 * Returns the first directory row whose _id matches, or null when none matches or the query
	 * fails. The finally block closes the cursor even after the return inside the try, which runs
	 * only after the row has been read.
	 */
	@Override
	public DocsDBItem findDirectoryById(long localId) {
		Cursor cursor = null;
		try {			
			cursor = context.getContentResolver().query(dirUri, null,
					"_id = ? ",
						new String[] {Long.toString(localId)} , null);
			if (cursor != null && cursor.moveToFirst()) {				
				return DirectoryRecord.fromCursor(cursor);
			}
		} catch(CursorIndexOutOfBoundsException ie) {
			Logger.error(TAG, ie,
					"Error retrieving cursor, Index OOB Exception : ");
		} catch (Exception e) {
			Logger.error(TAG, e,
					"Error retrieving cursor : ");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Same pattern as findDirectoryById, but reads the file table and builds a GoogleDriveFile.
	 */
	@Override
	public DocsDBItem findFileById(long localId) {
		Cursor cursor = null;
		try {		
			cursor = context.getContentResolver().query(fileUri, null,
					"_id = ? ",
					new String[] {Long.toString(localId)} , null);
			if (cursor != null && cursor.moveToFirst()) {				
				return GoogleDriveFile.fromCursor(cursor);
			}
		} catch(CursorIndexOutOfBoundsException ie) {
			Logger.error(TAG, ie,
					"Error retrieving cursor, Index OOB Exception : ");
		} catch (Exception e) {
			Logger.error(TAG, e,
					"Error retrieving cursor : ");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Lists both folders and files by calling queryItems with both fetch flags set.
	 */
	@Override
	public List<? extends DocsDBItem> listItems(String dirId,
			ItemType parentFolderType, String userId, int sourceFlag,
			DocSortField sortField, String shareId) {
		return queryItems(dirId, parentFolderType, userId, sourceFlag,
				sortField, shareId, true, true);
	}
	
	/**
	 * Returns directories first and then files, each group sorted by the order mapped to
	 * sortField, and both filtered by parent folder and share. If either query fails, its results
	 * are cut short and the other query still runs.
	 */
	@Override
	public List<? extends DocsDBItem> queryItems(String folderId,
			ItemType parentFolderType, String userId, int source,
			DocSortField sortField, String shareId, boolean fetchFiles,
			boolean fetchFolders) {
		
		List<DocsDBItem> list = new ArrayList<DocsDBItem>();
		// A folder id equal to the share id means the share root, whose children are stored with
		// parentFolderId "0"; for example, folderId "abc" with shareId "abc" queries parent "0".
		if(folderId.equals(shareId)) {
			folderId = "0";
		}
		
		if (fetchFolders) {
			Cursor cursor = null;
			try {
				String selectionCriteria = "parentFolderId = ? AND _shareId = ?";
				String args[] = { folderId,
						shareId };
				// Looked up through the unmodifiable view; a field missing from SORT_ORDERS gives
				// null and no ORDER BY.
				String sortOrder = getSortOrders().get(sortField);
				cursor = context.getContentResolver().query(dirUri,
						null, selectionCriteria, args, sortOrder);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						DocsDBItem dir = DirectoryRecord.fromCursor(cursor);
						list.add(dir);
					} while (cursor.moveToNext());
					
				}
			} catch (Exception e) {				
				Logger.error(TAG, e,"Exception while querying GoogleDriveDirectories ");
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} 
		if (fetchFiles) {
			Cursor cursor = null;
			try {
				String selectionCriteria = "parentFolderId = ? AND _shareId = ?";
				String args[] = { folderId,
						shareId };
				String sortOrder = getSortOrders().get(sortField);
				// A positive source value adds a document-type filter built by DocsUtils onto the
				// parent and share criteria; zero or less lists every file.
				if(source > 0) {
					String docTypeFilter = DocsUtils.buildDocTypeFilter(selectionCriteria, source); 
					cursor = context.getContentResolver().query(fileUri,
							null, docTypeFilter, args, sortOrder);
				} else {
					cursor = context.getContentResolver().query(fileUri,
							null, selectionCriteria, args, sortOrder);
				}
				if (cursor != null && cursor.moveToFirst()) {
					do {
						DocsDBItem file = GoogleDriveFile.fromCursor(cursor);
						list.add(file);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {				
				Logger.error(TAG, e, "Exception while querying GoogleDriveFiles ");
			} finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}	

	/**
	 * Wraps the shared map in a read-only view so callers cannot change the sort orders through
	 * it.
	 */
	private Map<DocSortField, String> getSortOrders() {
		return Collections
				.unmodifiableMap(SORT_ORDERS);
	}

	/**
	 * A null longId or a localId equal to the root folder id means the item is the share root. In
	 * that case the result is the root share's name and secondary bit mask, or null when no Google
	 * Drive root share exists. Any other item is resolved by the base class's getNameAndBitmask.
	 */
	@Override
	public Pair<String, Integer> getShareInfo(String localId,
			String longId, String rootFolderId,
			ItemType targetType) {
		if(longId == null || localId.equals(rootFolderId)) {
			DocsRootShare rootShare = new RootShareStore(context).getRootShareByIdAndType(rootFolderId, "Google Drive");
			if(rootShare != null) {
				return new Pair<String, Integer>(rootShare.getName(), rootShare.getSecondaryBitMask());
			}
			Logger.warn(TAG, "No Google Drive Share Found for rootParentID: " + rootFolderId);
			return null;
		} else {
			return super.getNameAndBitmask(localId, targetType, rootFolderId);
		}
	}

	/**
	 * Files are matched on _docId and directories on _folderId, each within the given share; any
	 * type other than FILE searches directories.
	 */
	@Override
	public DocsDBItem findItemByServerId(String serverId, ItemType type,
			String shareId) {
		if (ItemType.FILE == type) {
			return findFileByDocIdAndShare(serverId, shareId);			
		}
		return findDirectoryByFolderAndShare(serverId, shareId);
	}

	/**
	 * Only the first matching row is returned; null means no match or a failed query.
	 */
	private DocsDBItem findFileByDocIdAndShare(String docId, String shareId) {
		Cursor cursor = null;
		try {		
			String selectionCriteria = "_docId = ? AND _shareId = ?";
			String args[] = {docId, shareId};
			cursor = context.getContentResolver().query(fileUri, null, selectionCriteria,
					args , null);
			if (cursor != null && cursor.moveToFirst()) {				
				GoogleDriveFile file = GoogleDriveFile.fromCursor(cursor);				
				return file;
			}
		} catch(CursorIndexOutOfBoundsException ie) {
			Logger.error(TAG, ie,"Error retrieving cursor, Index OOB Exception : ");
		} catch (Exception e) {
			Logger.error(TAG, e,"Error retrieving cursor : ");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the first directory row with this folder id in the share, or null.
	 */
	private DocsDBItem findDirectoryByFolderAndShare(String folderId,
			String shareId) {
		Cursor cursor = null;
		try {
			String selectionCriteria = "_folderId = ? AND _shareId = ?";
			String args[] = {folderId, shareId};
			cursor = context.getContentResolver().query(dirUri, null,
					selectionCriteria,args, null);
			if (cursor != null && cursor.moveToFirst()) {				
				DirectoryRecord dirRecord = DirectoryRecord.fromCursor(cursor);				
				return dirRecord;
			}
		} catch(CursorIndexOutOfBoundsException ie) {
			Logger.error(TAG, ie,"Error retrieving cursor, Index OOB Exception : ");
		} catch (Exception e) {
			Logger.error(TAG, e,"Error retrieving cursor : ");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Sign-out runs three steps: it deletes the rows stored under the user id, sets the root
	 * share's last-synced time to 0, and removes the stored Drive credentials.
	 */
	@Override
	public void onSignOut(String userId) {
		Logger.info(TAG, "Signing user out of Google Drive account: " + userId);
		deleteShareData(userId);
		new RootShareStore(context).updateLastSyncedTime(userId, 0L, "Google Drive");
		DriveAuthStore.removeCredentials(userId);
	}

	/**
	 * Inserts every supplied file and directory after merging the access-level restriction flag
	 * into its mask. The root share is looked up by parentId; if none is found, nothing is
	 * inserted.
	 */
	@Override
	public void insertItems(String userId, String parentId, Map<ItemType, List<? extends DocsDBItem>> items) {
		
		if (items != null && items.size() > 0) {
			String shareAccessLevel = null;
			// Unlike insertItem, this looks the share up by id through RootShareStore rather than
			// by the item's root parent id.
			DocsRootShare rootShare = new RootShareStore(context).getRootShareByIdAndType(parentId, "Google Drive");
			if(rootShare == null) {
				Logger.info(TAG, "Root Share not found while inserting data. RootParentId: ", parentId);
				return;
			}
			shareAccessLevel = rootShare.getShareAccessLevel();	
			try {
				// Each file's own mask is read and then reassigned here, so flags are never
				// carried from one file to the next.
				long flags = 0;
				List<? extends DocsDBItem> files = items.get(ItemType.FILE);
				if(files != null && files.size() > 0) {
					for(DocsDBItem googleFile : files) {
						GoogleDriveFile file = (GoogleDriveFile)googleFile;
						flags = file.getRestrictionsMask();
						if("VIEW_ONLY".equals(shareAccessLevel)) {
							flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
						} else if("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
							flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
						}
						file.setRestrictionsMask(flags);
						
						ContentValues values = file.toContentValues();
						context.getContentResolver().insert(fileUri, values);
					}					
					Logger.debug(TAG, "Put data successful for item id: " + userId + ", no. of items: " + files.size());
				}
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while inserting GoogleDrive Files");
			}
			// Directory inserts run in their own try block, so a failure while inserting files
			// does not stop them.
			try {
				List<? extends DocsDBItem> dirs = items.get(ItemType.DIR);
				if(dirs != null && dirs.size() > 0) {
					for(DocsDBItem googleDir : dirs) {
						DirectoryRecord dir = (DirectoryRecord)googleDir;
						long flags = dir.getRestrictionsMask();
						if("VIEW_ONLY".equals(shareAccessLevel)) {
							flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
						} else if("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
							flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
						}
						dir.setRestrictionsMask(flags);						
						
						ContentValues values = dir.toContentValues();
						context.getContentResolver().insert(dirUri, values);
					}					
					Logger.debug(TAG, "Put data successful for item id: ", userId, ", no. of items: " + dirs.size());
				}
			} catch(Exception e) {				
				Logger.error(TAG, e, "Exception while inserting GoogleDrive Directories");
			}
		}	
	}

	/**
	 * Rewrites _settingsBitMask on every file and directory row of the old share id. The new value
	 * holds only the flag for the new access level, or 0 for any other level, and replaces
	 * whatever the rows held before.
	 */
	@Override	
	public void updateShareAccess(DocsRootShare oldRootShare,
			DocsRootShare newRootShare) {
		String[] selectionArgs = new String[] {oldRootShare.getRecId()};
		// Starts from 0, so the result is exactly one flag or none rather than a merge with each
		// row's existing mask.
		long flags = 0;
		String shareAccessLevel = newRootShare.getShareAccessLevel();
		if("VIEW_ONLY".equals(shareAccessLevel)) {
			flags = BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT);
		} else if("WORK_PLACE_SETTINGS".equals(shareAccessLevel)) {
			flags = BitFlags.addFlagsLong(flags, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
		}
		ContentValues values = new ContentValues();
		values.put("_settingsBitMask", flags);
		int filesUpdated = context.getContentResolver().update(fileUri, values,
				"_shareId = ? ", selectionArgs);
		int directoriesUpdated = context.getContentResolver().update(
				dirUri, values,
				"_shareId = ? ", selectionArgs);
		Logger.debug(TAG, "No of files updated for access level : " + filesUpdated, " No of directories updated for access level : " + directoriesUpdated);
	}

	/**
	 * Follows the same root test as getShareInfo, but returns only the name. It returns an empty
	 * string when no root share is found and delegates to the base class's getDisplayName for
	 * non-root items.
	 */
	@Override
	public String getShareName(String localId, String longId,
			String rootFolderId, ItemType targetType) {		
		if(longId == null || localId.equals(rootFolderId)) {
			DocsRootShare rootShare = new RootShareStore(context).getRootShareByIdAndType(rootFolderId, "Google Drive");
			if(rootShare != null) {
				return rootShare.getName();
			}
			Logger.warn(TAG, "No Google Drive Share Found for rootParentID: ", rootFolderId);
			return "";
		} else {
			return super.getDisplayName(localId, targetType, rootFolderId);
		}
	}

	/**
	 * Builds one report entry per file row that passes the reporting filter. Each entry takes its
	 * doc id, share id and file name from the row, a download status resolved through the download
	 * manager, a sync status from recentlyAccessedAt, version "1.0" and source "Google Drive". A
	 * failure is logged and returns whatever entries were collected so far.
	 */
	public List<DocReportEntry> collectDocsForReporting(String shareId) {
		Cursor cursor = null;
		Logger.verbose(TAG, "Collecting Docs to report");
		List<DocReportEntry> list = new ArrayList<DocReportEntry>();
		// The second argument excludes rows whose _locallyCreated is "1"; the first argument is
		// bound to the _reportingActionTime comparison.
		String args[] = { shareId, "1" };
		String reportingTimeFilter = "_reportingActionTime > ? AND _locallyCreated != ?";
		try {			
			cursor = context
					.getContentResolver()
					.query(fileUri, null,
							reportingTimeFilter,
							args, null);
			if (cursor != null && cursor.moveToFirst()) {
				DocsDownloadManager downloadManager = DocsDownloadManager.getInstance();
				do {
					DocReportEntry entry = new DocReportEntry();
					entry.setDocId(cursor.getString(cursor.getColumnIndex("_docId")));
					entry.setShareId(cursor.getString(cursor.getColumnIndex("_shareId")));
					entry.setFileName(cursor.getString(cursor.getColumnIndex("_fileName")));
					long downloadMgrId = cursor.getLong(cursor
							.getColumnIndex("_downloadMgrID"));
					// The download status comes from the row's download-manager id through
					// resolveDownloadStatus, which also receives the entry being built.
					int status = resolveDownloadStatus(downloadManager, entry, downloadMgrId);					
					entry.setDownloadStatus(status);
					entry.setVersion("1.0");
					status = resolveSyncStatus(cursor.getLong(cursor.getColumnIndex("recentlyAccessedAt")), entry);
					entry.setSyncStatus(status);
					entry.setSource("Google Drive");
					list.add(entry);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(TAG, e, "Exception while querying Google Drive Documents for Reporting ");
		} finally {
			if (cursor != null) {
				cursor.close();
			}			
		}
		Logger.debug(TAG, list.size() + " Docs collected to report");
		return list;
	}

	/**
	 * Alias for getServerIdForItem.
	 */
	@Override
	public String getServerId(Long localId, ItemType type) {
		return getServerIdForItem(localId, type);
	}

	/**
	 * Passes its arguments to queryItems in the same positions, so searchTerm fills the userId
	 * slot and rootFolderId fills the shareId slot.
	 */
	@Override
	public List<? extends DocsDBItem> getFilteredChildItems(String serverId, ItemType type, String searchTerm, int docTypeId,
			DocSortField sortField, String rootFolderId, boolean includeFiles, boolean includeDirs) {
		return queryItems(serverId, type, searchTerm, docTypeId, sortField, rootFolderId, includeFiles, includeDirs);
	}

	/**
	 * Passes its arguments to listItems in the same positions, so searchTerm takes the userId
	 * slot.
	 */
	@Override
	public List<? extends DocsDBItem> getChildItems(String serverId, ItemType type, String searchTerm, int docTypeId,
			DocSortField sortField, String rootFolderId) {
		return listItems(serverId, type, searchTerm, docTypeId, sortField, rootFolderId);
	}

	@Override
	public DocsDBItem getItem(String serverId, ItemType type, String shareId) {
		return findItemByServerId(serverId, type, shareId);
	}

	@Override
	public DocsDBItem getFileById(long localId) {
		return findFileById(localId);
	}

	@Override
	public DocsDBItem getDirectoryById(long localId) {
		return findDirectoryById(localId);
	}

	/**
	 * Returns the negation of isOperationAllowed; with that method returning true as defined here,
	 * the result is false.
	 */
	@Override
	public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
			ItemType type) {
		return !isOperationAllowed(parentFolderId, displayName, itemType, shareId, type);
	}
}
