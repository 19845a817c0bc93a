/*
 * Stores user sync files and folders in two tables behind one content provider, and reads them
 * back as UserSyncFile and DocsFolderItem objects. Reads run ContentResolver queries with a single
 * bound argument and build items with fromCursor. Writes turn items into rows with toContentValues
 * and address an existing row by appending its local id to the table URI. Most methods catch and
 * log failures, then return null, -1, an empty or partial list, or skip the rest of the work.
 * Folder deletion recurses through files and subfolders; clearCacheDoc picks its cleanup by file
 * status; server id "0" stands for the root.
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
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRepository extends BaseDocItemStore implements DocsStore{
	public static final String TAG = "Hc0";
	/**
	 * Maps each sort field to the ORDER BY text used by getFilteredChildItems. Names sort
	 * ascending; the rest put the newest or largest first. TAG_NAME reuses the modified-date
	 * column.
	 */
	public static final Map<DocSortField, String> SORT_ORDER_MAP = new HashMap<DocSortField, String>();

	static {
		SORT_ORDER_MAP.put(DocSortField.NAME, "_displayName ASC ");
		SORT_ORDER_MAP.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
		SORT_ORDER_MAP.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
		SORT_ORDER_MAP.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
		SORT_ORDER_MAP.put(DocSortField.SIZE, "size DESC ");
	}

	/**
	 * Sets the inherited context and the two table URIs that every query, insert, update and
	 * delete here reads. Both URIs share one authority and differ only in the table segment.
	 */
	public FileRepository(Context context) {
		this.context = context;
		this.fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");
		this.dirUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");
	}
	@Override
	public List<? extends DocsDBItem> getChildItems(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField, String rootFolderId) {

		// Asks for both kinds of child, so folders come back first and files after them.
		return getFilteredChildItems(serverId, type, searchTerm, docTypeId, sortField, rootFolderId, true, true);

	}

	@Override
	public List<? extends DocsDBItem> getFilteredChildItems(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField, String rootFolderId, boolean includeFiles, boolean includeDirs){

		List<DocsDBItem> items = new ArrayList<DocsDBItem>();
		Cursor cursorDir = null;
		Cursor cursorFile = null;
		if(includeDirs)
		{
			try{
				if(serverId == null){
					// A null parent id means the root folder, so children of rootFolderId are
					// listed.
					serverId = rootFolderId;
				}
				String selectionClause = "parentFolderId = ? ";
				String[] selectionArgs = new String[]{ serverId };
				// A sort field with no map entry gives null, and the query then runs with no
				// explicit order.
				final String order = getSortOrderMap().get(sortField);
				cursorDir = context.getContentResolver().query(dirUri, null, selectionClause, selectionArgs, order);
				if(cursorDir != null && cursorDir.moveToFirst()){
					do{
						items.add(DocsFolderItem.fromCursor(cursorDir));
					}
					while(cursorDir.moveToNext());
				}

			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while querying User sync directories ");
			}finally{
				if(cursorDir != null)
				{
					cursorDir.close();
				}
			}
		}
		if(includeFiles)
		{
			try{	
				// Repeated because the folder branch, and its fallback, are skipped when
				// includeDirs is false.
				if(serverId == null){
					serverId = rootFolderId;
				}

				String selectionClause = "parentFolderId = ? ";
				String[] selectionArgs = new String[]{ serverId };																
				final String order = getSortOrderMap().get(sortField);
				if(docTypeId > 0){
					// A positive docTypeId narrows the clause to that document type; only the
					// clause changes, and the single argument still binds parentFolderId.
					selectionClause = DocsUtils.buildDocTypeFilter(selectionClause, docTypeId);
					cursorFile = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, order);
				}
				else{
					cursorFile = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, order);
				}
				if(cursorFile != null && cursorFile.moveToFirst()){
					do{
						items.add(UserSyncFile.fromCursor(cursorFile));
					}
					while(cursorFile.moveToNext());
				}
			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while querying User Sync Files ");
			}finally{
				if(cursorFile != null)
				{
					cursorFile.close();
				}
			}
		}
		return items;
	}

	private Map<DocSortField, String> getSortOrderMap(){
		// Each call wraps the shared map in a read-only view, so nothing that gets the map from
		// here can change the sort clauses.
		return Collections.unmodifiableMap(SORT_ORDER_MAP);
	}

	//User Sync
	@Override
	public void updateItems(String serverId, String sha, Map<ItemType, List<? extends DocsDBItem>> docItems) {

		if(docItems != null && docItems.size() > 0)
		{

			try{
				List<? extends DocsDBItem> dirItems = docItems.get(ItemType.FILE);
				if(dirItems != null && dirItems.size() > 0)
				{
					for (DocsDBItem item : dirItems) {
						UserSyncFile usFile = (UserSyncFile) item;
						ContentValues values = usFile.toContentValues();
						usFile.getItemId();
						Uri recordUri = ContentUris.withAppendedId(fileUri, usFile.getLocalId());
						context.getContentResolver().update(recordUri, values, null, null);
					}  
				}
			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while updating UserSync Files ");
			}
			// A separate try, so a failure among the files does not stop the folder updates.
			try{
				List<? extends DocsDBItem> dirItems = docItems.get(ItemType.DIR);
				if(dirItems != null && dirItems.size() > 0)
				{
					for (DocsDBItem item : dirItems) {
						DocsFolderItem usDir = (DocsFolderItem) item;
						ContentValues values = usDir.toContentValues();
						usDir.getItemId();
						Uri recordUri = ContentUris.withAppendedId(dirUri, usDir.getLocalId());
						context.getContentResolver().update(recordUri, values, null, null);
					} 
				}
			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while updating UserSync Directories ");
			}
		}

	}

	@Override
	public void insertItems(String serverId, String sha, Map<ItemType, List<? extends DocsDBItem>> docItems) {

		if(docItems != null && docItems.size() > 0)
		{
			try{
				List<? extends DocsDBItem> fileItems = docItems.get(ItemType.FILE);
				if(fileItems != null && fileItems.size() > 0)
				{
					for (DocsDBItem item : fileItems) {
						UserSyncFile usFile = (UserSyncFile) item;
						ContentValues values = usFile.toContentValues();
						context.getContentResolver().insert(fileUri, values);
					}  
				}
			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while inserting UserSync Files");
			}
			try{
				List<? extends DocsDBItem> dirItems = docItems.get(ItemType.DIR);
				if(dirItems != null && dirItems.size() > 0)
				{
					for (DocsDBItem item : dirItems) {
						DocsFolderItem usDir = (DocsFolderItem) item;
						ContentValues values = usDir.toContentValues();
						context.getContentResolver().insert(dirUri, values);
					}  
				}
			}catch(Exception e){
				Logger3.error(TAG, e, "Exception while inserting UserSync Directories");
			}
		}
	}

	// check if file is present in Db
	public boolean hasFile(String fileId){
		// A query error in getFileByDocId also reads as absent, so false can mean "not found" or
		// "lookup failed".
		boolean hasFile = false;
		DocsDBItem file = this.getFileByDocId(fileId);
		if(file != null)
			hasFile = true;
		return hasFile;
	}

	@Override
	public DocsDBItem findItem(long itemId, ItemType type, String searchTerm) {

		// Any type other than FILE, null included, is looked up in the folder table.
		if(ItemType.FILE == type){
			return this.getFileById(itemId);
		}
		else
		{//Directory
			return this.getFolderById(itemId);
		}
	}


	//Search DB by item Id
	@Override
	public DocsDBItem getFileById(long id)
	{
		Cursor cursor = null;
		try{
			String selectionClause = "_id = ? ";
			String[] selectionArgs = new String[]{ Long.toString(id) };			
			cursor = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				return UserSyncFile.fromCursor(cursor);
			}
		}
		catch(CursorIndexOutOfBoundsException eoob){
			Logger3.error(TAG, eoob, "Error retrieving cursor, Index OOB Exception : ");
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Error retrieving cursor : ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	//Search by Doc Id
	public DocsDBItem getFileByDocId(final String docId)
	{
		Cursor cursor = null;
		try{
			String selectionClause = "_docId = ? ";
			String[] selectionArgs = new String[]{ docId };			
			cursor = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				return UserSyncFile.fromCursor(cursor);
			}
		}
		catch(CursorIndexOutOfBoundsException eoob){
			Logger3.error(TAG, eoob, "Error retrieving cursor, Index OOB Exception : ");
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Error retrieving cursor : ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	/**
	 * Looks up a folder by its server folder id column, returning the first match or null.
	 */
	public DocsDBItem getFolderItem(String id){
		Cursor cursor = null;
		try{
			String selectionClause = "_folderId = ? ";
			String[] selectionArgs = new String[]{ id };			
			cursor = context.getContentResolver().query(dirUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				return DocsFolderItem.fromCursor(cursor);
			}
		}
		catch(CursorIndexOutOfBoundsException eoob){
			Logger3.error(TAG, eoob, "Error retrieving cursor, Index OOB Exception : ");
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Error retrieving cursor : ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}


	//Search by upload manager id
	public UserSyncFile getFileByUploadId(long uploadId)
	{
		Cursor cursor = null;
		try{
			String selectionClause = "_uploadMgrID = ? ";
			String[] selectionArgs = new String[]{ Long.toString(uploadId) };															
			cursor = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				return UserSyncFile.fromCursor(cursor);
			}
		}
		catch(CursorIndexOutOfBoundsException eoob){
			Logger3.error(TAG, eoob, "Error retrieving cursor, Index OOB Exception : ");
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Error retrieving cursor : ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	//Get Files in Folder
	public List<UserSyncFile> getFilesInFolder(String id){
		List<UserSyncFile> files= new ArrayList<UserSyncFile>();;
		Cursor cursor = null;
		try{
			String selectionClause = "parentFolderId = ? ";
			String[] selectionArgs = new String[]{ id };															
			cursor = context.getContentResolver().query(fileUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					files.add(UserSyncFile.fromCursor(cursor));
				}
				while(cursor.moveToNext());
			}
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Exception while querying User sync files ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return files;
	}

	//Get sub folders of folder
	public List<DocsFolderItem> getSubFolders(String id){
		List<DocsFolderItem> count = new ArrayList<DocsFolderItem>();;
		Cursor cursor = null;
		try{
			String selectionClause = "parentFolderId = ? ";
			String[] selectionArgs = new String[]{ id };			
			cursor = context.getContentResolver().query(dirUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					count.add(DocsFolderItem.fromCursor(cursor));
				}
				while(cursor.moveToNext());
			}
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Exception while querying User sync directories ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return count;
	}


	/**
	 * Removes a folder tree depth first: the folder's own files, then each subfolder through a
	 * recursive call, then the folder row itself. The one id is matched against children's
	 * parentFolderId and against the folder's _id. Each recursive call has its own catch, so one
	 * failing subfolder does not stop its siblings. A failure at this level skips the remaining
	 * steps for this folder, including deleting its own row.
	 */
	public void deleteFolder(String id){
		try{
			String[] selectionArgs = new String[]{ id };	
			//Delete all files in folder
			List<UserSyncFile> files = getFilesInFolder(id);
			if(files != null && files.size() > 0)
			{
				for(UserSyncFile file : files)
				{
					deleteFileById(file.getItemId());
				}
				Logger3.info(TAG, "Deleted "+files.size() +" files from folderId : "+id);
			}
			else
			{
				Logger3.info(TAG, "No files to delete from folderId : "+id);
			}
			//Delete all sub folders
			List<DocsFolderItem> count = getSubFolders(id);
			if(count != null && count.size() > 0)
			{
				for(DocsFolderItem dir : count)
				{
					deleteFolder(dir.getItemId());
				}
				Logger3.info(TAG, "Deleted "+count.size() +" folders from folderId : "+id);
			}
			else
			{
				Logger3.info(TAG, "No folders to delete from folderId : "+id);
			}

			//Delete the requested folder
			context.getContentResolver().delete(dirUri, "_id = ? ", selectionArgs);
		}
		catch(Exception e){
			Logger3.logException(TAG, e);
		}

	}

	public final void deleteDocument(UserSyncFile file){
		// A new handler is built on every call. It gets the file's local id, parent and root
		// parent; the last argument is passed as null.
		DocsUserSyncHandler handler = new DocsUserSyncHandler(context);
		handler.deleteDocument(file.getLocalId(), ItemType.FILE, file.getParentId(), file.getRootParentId(), null);
	}
	/**
	 * Clears local copies of every file whose _downloadMgrID is not -1. With checkPermission,
	 * files whose permission bits are restricted are left alone. The counter goes up on each true
	 * from clearCacheDoc, which is true for every non-null item. For example, 5 such rows with 2
	 * restricted give "3 User Sync files removed". The count is logged in finally, so a failure
	 * still reports how many were cleared before it.
	 */
	public void deleteAllFiles(boolean checkPermission){
		Cursor cursor = null;
		int count = 0;
		try{
			Logger3.debug(TAG, "Deleting All UserSync Files from the device");
			cursor = context.getContentResolver().query(fileUri, null, "_downloadMgrID != -1", null, null);
			if(cursor != null && cursor.moveToFirst()){
				do{
					UserSyncFile file = UserSyncFile.fromCursor(cursor);
					boolean fileAllowedToDelete = true;
					if(checkPermission && PermissionBits.isRestricted(file.getPermissionBits()))
					{
						fileAllowedToDelete = false;
					}
					if(fileAllowedToDelete){
						if(clearCacheDoc(file, DocsConstants.DocsSource.USER_SYNC)){
							count++;
						}
					}
				}
				while(cursor.moveToNext());
			}
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Exception Deleting User Sync Files from device ");
		}finally{
			if(null != cursor){
				cursor.close();
			}
			Logger3.info(TAG, count+" User Sync files removed from the device.");
		}
	}

	@Override
	public DocsDBItem getItem(String serverId, ItemType type, String searchTerm) {
		DocsDBItem file  = null;
		// FILE looks up the document id and DIR the folder id; any other type returns null.
		if(ItemType.FILE == type)
		{
			file = this.getFileByDocId(serverId);
		}
		else
		{
			if(ItemType.DIR == type)
			{
				file = this.getFolderItem(serverId);
			}
		}
		return file;
	}

	@Override
	public DocsDBItem getFolderById(long id){
		Cursor cursor = null;
		try{
			String selectionClause = "_id = ? ";
			String[] selectionArgs = new String[]{ Long.toString(id) };			
			cursor = context.getContentResolver().query(dirUri, null, selectionClause, selectionArgs, null);
			if(cursor != null && cursor.moveToFirst()){
				return DocsFolderItem.fromCursor(cursor);
			}
		}
		catch(CursorIndexOutOfBoundsException eoob){
			Logger3.error(TAG, eoob, "Error retrieving cursor, Index OOB Exception : ");
		}
		catch(Exception e){
			Logger3.error(TAG, e, "Error retrieving cursor : ");
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		return null;
	}

	/**
	 * Rewrites one row addressed by the item's local id; a type other than DIR or FILE changes
	 * nothing.
	 */
	public void updateItem(ItemType type, DocsDBItem item) {
		try{
			if(ItemType.DIR.equals(type)){
				DocsFolderItem updateFolder = (DocsFolderItem)item;
				ContentValues values = updateFolder.toContentValues();
				Uri recordUri = ContentUris.withAppendedId(dirUri, updateFolder.getLocalId());
				context.getContentResolver().update(recordUri, values, null, null);
			}else if(ItemType.FILE.equals(type)){
				UserSyncFile updateFile = (UserSyncFile)item;
				ContentValues values = updateFile.toContentValues();
				Uri recordUri = ContentUris.withAppendedId(fileUri, updateFile.getLocalId());
				context.getContentResolver().update(recordUri, values, null, null);
			}
		}catch(Exception e){
			Logger3.error(TAG, e, "Exception while updating DB item "+item);
		}
	}

	/**
	 * Returns the new row's local id, or -1 if the type is neither FILE nor DIR, the insert throws
	 * or returns null, or the id segment is not a number.
	 */
	public long insertItem(DocsDBItem item, ItemType itemType) {

		Uri newUri = null;
		if(itemType == ItemType.FILE)
		{
			try{
				UserSyncFile file = (UserSyncFile) item;
				ContentValues values = file.toContentValues();
				newUri = context.getContentResolver().insert(fileUri, values);
			}
			catch(Exception e){
				Logger3.error(TAG, e, "Exception while inserting UserSync Files");
			}
		}
		if(itemType == ItemType.DIR)
		{
			try{
				DocsFolderItem msf = (DocsFolderItem) item;
				ContentValues values = msf.toContentValues();
				newUri = context.getContentResolver().insert(dirUri, values);
			}
			catch(Exception e){
				Logger3.error(TAG, e, "Exception while inserting UserSync Directories");
			}
		}
		if(newUri == null)
		{
			return -1;
		}
		long id = -1;
		try{
			// Takes path segment 1 as the id: for a returned URI ending in UserSyncFiles/42 the
			// segments are UserSyncFiles and 42, so the id is 42.
			id = Long.valueOf((newUri.getPathSegments().get(1)));
			if(id <= 0){
				Logger3.warn(TAG, "New doc insert failed");
			}
			else{
				Logger3.info(TAG, "New doc insert successful ");
			}
		}
		catch(NumberFormatException nfe){
			Logger3.warn(TAG, "Inserting request failed");
		}
		return id;

	}

	@Override
	public void markAccessed(String serverId, ItemType type) {
		// Updating recentlyAccessedAt moves the item to the top of the LAST_VIEWED ordering.
		ContentValues contentValues = new ContentValues();
		contentValues.put("recentlyAccessedAt", System.currentTimeMillis());
		updateItemValues(serverId, type, contentValues);
	}

	/**
	 * Both timestamps get the same now, so the file leads both the MODIFIED_DATE and LAST_VIEWED
	 * orderings. The size and both checksums are replaced together.
	 */
	public void updateFileDetails(String serverId, long sizeInBytes, String checksum, String encChecksum, String lockingUserDisplayName) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("size", sizeInBytes);
		contentValues.put("shaChecksum", checksum);
		contentValues.put("shaChecksumEnc", encChecksum);
		long now = System.currentTimeMillis();
		contentValues.put("localUpdatedAt", now);
		contentValues.put("recentlyAccessedAt", now);
		updateItemValues(serverId, ItemType.FILE, contentValues);

	}

	@Override
	public Pair<String, Integer> getShareInfo(String serverId,
			String sha, String itemName, ItemType type) {
		if("0".equals(serverId)){

			//If user sync enabled return my documents.
			boolean userSyncEnabled = false;
			try{
				userSyncEnabled = ConfigManager.getInstance(false).getConfig().isUserSyncEnabled();
			}catch(ConfigException e){
			}
			if(userSyncEnabled){
				return new Pair<String, Integer>(context.getString(R.string.my_docs), Integer.valueOf(0));
			}

			return null;
		}
		return super.getNameAndBitmask(serverId, type, itemName);
	}

	@Override
	public String getServerId(Long localId, ItemType type) {
		// "0" is the root id, so an unknown local id resolves to the root that getShareInfo and
		// getShareName treat specially.
		String serverId = "0";
		DocsDBItem item = findItem(localId, type, serverId);
		if(null != item){
			serverId = item.getServerId();
		}
		return serverId;
	}

	@Override
	public void updateShareAccess(DocsRootShare rb,
			DocsRootShare docsRootShare) {
		// Only a warning is logged; no row is changed.
		Logger3.warn(TAG, "Update item restriction details not supported for User Sync");
	}

	@Override
	public boolean isNameAvailable(String id, String name, ItemType type,
			String parentId, ItemType parentType) {
		// With no item id, the parent id is checked instead. Through checkItemExists this becomes
		// the share id whenever the parent folder id is null.
		if(id == null){
			id = parentId;
		}
		return isNameAvailable(id, name, type, DocsConstants.DocsSource.USER_SYNC);
	}


	/**
	 * Same root handling as getShareInfo: "0" maps to my_docs only while user sync is
	 * enabled.
	 */
	@Override
	public String getShareName(String serverId, String sha,
			String itemName, ItemType type) {
		if("0".equals(serverId)){
			//If user sync enabled return my documents.
			boolean userSyncEnabled = false;
			try{
				userSyncEnabled = ConfigManager.getInstance(false).getConfig().isUserSyncEnabled();
			}catch(ConfigException e){
			}
			if(userSyncEnabled){
				return context.getString(R.string.my_docs);
			}
			//Else do not show any parent item for the user sync files.
			return null;
		}
		// Non-root ids take their name from the inherited display-name lookup.
		return super.getDisplayName(serverId, type, itemName);
	}

	@Override
	public boolean clearCacheDoc(DocsDBItem docItem, DocsConstants.DocsSource docsSource){

		if(docItem == null){
			Logger3.debug(TAG, "User Sync File Null during clearCacheDoc");
			return false;
		}
		else
		{
			UserSyncFile file = (UserSyncFile) docItem;
			DownloadManager downloadManager = DownloadManager.getInstance();
			UploadManagerService uploadManager = UploadManagerService.getInstance();

			//Check for status of the file
			int state = file.getStatus();
			if(state == 0)
			{
				deleteFileById(file.getItemId());
			}
			else if(state == 1)
			{
				//Get DownloadId and uploadId
				long uploadId = file.getUploadManagerId();
				long downloadId = file.getDownloadManagerId();

				// If an upload is in progress, cancel it
				if(uploadId > 0){
					uploadManager.startUpload(uploadId);
				}
				//Signal a delete event
				Logger3.debug(TAG, "Delete Operation enqueued while Clear cached Document for file with ID: "+file.getServerId()+" name: "+file.getName());
				// The handler receives the file's local and parent ids, so the delete is queued
				// against this row before its upload id and path are cleared below.
				deleteDocument(file);

				//Remove the download of this file if there is one
				if(downloadId > 0){
					downloadManager.cancelDownload(downloadId);
				}

				//Remove Entry from CachedFileEntry
				removeCachedEntry(file.getCacheId(), DocsConstants.DocsSource.USER_SYNC);

				// Resetting _uploadMgrID to -1 and the path to empty leaves the row in place
				// without a local copy.
				ContentValues fileValues = new ContentValues();
				fileValues.put("_uploadMgrID", -1);
				fileValues.put("_localFilePath", "");
				updateItemValues(file.getItemId(), ItemType.FILE, fileValues);

			}
			else 
			{
				//Cancel pending upload and create/update sync operations of the file
				ContentValues fileValues = new ContentValues();
				long uploadId = file.getUploadManagerId();
				if(uploadId > 0){
					uploadManager.abortUpload(uploadId);
				}
				long syncId = file.getSyncManagerId();
				if(syncId > 0){
					//Get the operation from id
					SyncManager syncManager = SyncManager.getInstance();
					SyncOperation operation = syncManager.getOperation(syncId);
					if(operation != null){
						// Only operations that send file content are cancelled, and only if not
						// yet complete; other operation types for this file keep running.
						if(operation.getOperationType() == OperationType.CREATE_FILE 
								|| operation.getOperationType() == OperationType.UPDATE_FILE_CONTENT){
							if(operation.getOperationState() != OperationState.COMPLETE){
								syncManager.cancelOperation(operation.getOperationId());
							}
						}
					}
				}
				long downloadId = file.getDownloadManagerId();

				//Remove the download of this file if there is one
				if(downloadId > 0){
					downloadManager.cancelDownload(downloadId);
				}
				//Remove Entry from CachedFileEntry
				removeCachedEntry(file.getCacheId(), DocsConstants.DocsSource.USER_SYNC);

				// Unlike the state 1 branch, no delete event is enqueued. shaChecksumEnc (the server
				// copy's) stays: the post processor checks a new download against it.
				fileValues.put("_uploadMgrID", -1);
				fileValues.put("_localFilePath", "");
				updateItemValues(file.getItemId(), ItemType.FILE, fileValues);
			}
		}
		return true;
	}

	// The names the share sync looks items up under.

	/** True when a file with that server document id is stored. */
	public boolean isFilePresent(String docId) {
		return hasFile(docId);
	}

	/** The file with that server document id, or null. */
	public DocsDBItem getFileByItemId(String docId) {
		return getFileByDocId(docId);
	}

	/** The folder with that server folder id, or null. */
	public DocsDBItem getFolderByItemId(String folderId) {
		return getFolderItem(folderId);
	}

	/** The folder with that local id, else the file with it, or null. */
	public DocsDBItem getItemByLocalId(Long localId) {
		DocsDBItem item = getFolderById(localId);
		// Folders are checked first. The two tables have separate id ranges, so a folder and a
		// file can share local id 7, and then the folder is returned.
		return item != null ? item : getFileById(localId);
	}

	/** The files and/or folders under a folder, as the caller's item type. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getItems(String serverId, ItemType type, String searchTerm, int docTypeId, DocSortField sortField,
			String rootFolderId, boolean includeFiles, boolean includeDirs) {
		// The list mixes DocsFolderItem and UserSyncFile objects, so T has to be a type both
		// share. The cast is not checked, and a narrower T fails only when an element is read.
		return (List<T>) getFilteredChildItems(serverId, type, searchTerm, docTypeId, sortField, rootFolderId, includeFiles,
				includeDirs);
	}

	@Override
	public DocsDBItem getDirectoryById(long localId) {
		// The folder-table lookup under the name the interface uses.
		return getFolderById(localId);
	}

	@Override
	public boolean checkItemExists(String parentFolderId, String displayName, ItemType itemType, String shareId,
			ItemType type) {
		// The argument order maps parentFolderId to the item id, displayName to the name and
		// shareId to the parent id, so a null parent folder id falls back to the share id.
		return !isNameAvailable(parentFolderId, displayName, itemType, shareId, type);
	}
}
