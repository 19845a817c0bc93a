/*
 * Implements the operations worker for documents kept only on the device, where every change goes
 * through one LocalDocsDBHelper built from the context in the constructor. Fetching, request
 * checks, downloading and content updates do no work and return fixed values, and uploading always
 * throws. Deleting, moving and adding files or folders edit rows in the local docs database.
 * moveDocument first reads the item and its destination name, stops if either is missing, then
 * resolves a name that does not clash at the destination and updates the row. addNewFile reads a
 * Bundle, registers the file as a completed download and inserts a file record with the returned
 * download manager id.
 */
package com.zalrenex.maas360.android.control.docstore.localdocs.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.LocalDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.localdocs.dao.LocalDocsDirDao;
import com.zalrenex.maas360.android.control.docstore.localdocs.dao.LocalDocsFileDao;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class LocalDocsOperationsWorker extends AbstractOperationsWorker {

	/**
	 * Shared by delete, move and add, so all of them act on the same local docs database.
	 */
	private LocalDocsDBHelper localDocsDBHelper;
	/**
	 * Used only by getDestinationName in moveDocument; the duplicate-name check uses the
	 * application context instead.
	 */
	private Context context;
	private static final String loggerName = LocalDocsOperationsWorker.class
			.getSimpleName();

	public LocalDocsOperationsWorker(Context context) {
		localDocsDBHelper = new LocalDocsDBHelper(context);
		this.context = context;
	}

	@Override
	public Bundle fetchContent(String itemId, DOCUMENT_TYPE itemType,
			String rootParentId, boolean isRootLevel) throws Exception {
		// Returns no content bundle for any item or level.
		return null;
	}

	@Override
	public boolean shouldMakeRequest(String itemId,
			DOCUMENT_TYPE itemType, String rootParentId,
			boolean isRootLevel, boolean forcedRefresh, DocsConstants.Source source)
			throws Exception {
		// Returns false for every combination of arguments, including forced refresh.
		return false;
	}

	@Override
	public void downloadDocument(String itemId, String rootParentId, boolean wifiOnly, DownloadListener listener) {

	}

	@Override
	public boolean uploadFile(String localId, String parentId, String rootParentId,
			IUploadListener uploadListener) {
		// The message carries the three ids so the failing call can be traced in logs.
		throw new UnsupportedOperationException(
				"Cannot Upload a Local Doc File. Details: ItemId: " + localId
						+ " ParentId: " + parentId + " RootParentId: " + rootParentId);
	}

	@Override
	public boolean deleteDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			String parentId, String rootParentId, ISyncListener syncListener) {
		
		// DIR goes to folder deletion and any other type, null included, goes to file deletion;
		// String.valueOf turns a null id into the text "null".
		if(itemType == DOCUMENT_TYPE.DIR) {
			return localDocsDBHelper.deleteLocalDocDir(String.valueOf(itemLocalId));
		} else{
			return localDocsDBHelper.deleteLocalDocFile(String.valueOf(itemLocalId));
		}
	}

	@Override
	public boolean updateDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			String oldDocumentName, String parentId, String rootParentId,
			ISyncListener syncListener) {
		// Reports success without reading or writing the database.
		return Boolean.TRUE;
	}

	@Override
	public boolean updateFileContents(Long itemLocalId, String parentId,
			String rootParentId, ISyncListener syncListener) {
		// Reports failure without reading or writing the database.
		return Boolean.FALSE;
	}

	@Override
	public boolean moveDocument(Long itemLocalId, DOCUMENT_TYPE itemType,
			Long destinationLocalId, String parentId, String rootParentId,
			ISyncListener syncListener) {

		// Both lookups run first, and a null from either ends the method with false before any row
		// is changed.
		IDocsDBItem itemDetailsTobeMoved = localDocsDBHelper
				.getItemDetailsByItemId(itemLocalId, itemType, rootParentId);

		String destinationName = getDestinationName(localDocsDBHelper,
				destinationLocalId, rootParentId, context);

		if (itemDetailsTobeMoved == null || destinationName == null) {
			Maas360Logger.e(loggerName,
					"Invalid params to move file id : " + itemLocalId
							+ " to destination id : " + destinationLocalId);
			return false;
		}

		Maas360Logger.i(loggerName, "Sync operation received to move the file : "
				+ itemDetailsTobeMoved.getDisplayName() + " to destination : "
				+ destinationName + " with destinationID: " + destinationLocalId);
		// The item id as text is the row key for both files and folders.
		String dirId = Long.toString(itemLocalId);
		ContentValues values = new ContentValues();
		String originalFileName = itemDetailsTobeMoved.getDisplayName();
		
		Context appContext = MaaS360DocsApplication.getApplication();
		
		// The extension comes from the stored file name and the base name from the display name;
		// for a stored name "report.pdf" the extension is "pdf".
		String extension = FilenameUtils.getExtension(itemDetailsTobeMoved
				.getName());
		// Checks the name against the items already in the destination folder, with "0" passed as
		// the root parent id.
		String finalFileName = DocStoreCommonUtils
				.returnNewNameInCaseOfDuplicate(originalFileName, extension,
						destinationLocalId.toString(), itemType, 
						"0", appContext, DocsConstants.Source.LOCAL_DOCS);

		if (itemType == DOCUMENT_TYPE.FILE) {
			values.put("_displayName", finalFileName);
			// Files keep the display name without an extension and the file name with it: if the
			// resolved name is "report2" and the extension is "pdf", _fileName becomes
			// "report2.pdf". With an empty extension both columns get the same value.
			finalFileName = TextUtils.isEmpty(extension) ? finalFileName : finalFileName + "." + extension;
			values.put("_fileName", finalFileName);
		}else{
			values.put("_displayName", finalFileName);
		}
		// Parent and update time are set for both files and folders, so a moved item gets a new
		// update time.
		values.put("parentFolderId", destinationLocalId);
		values.put("localUpdatedAt", System.currentTimeMillis());

		localDocsDBHelper.updateItem(dirId, itemType, values);
		return true;
	}

	@Override
	public long addNewFile(Bundle input) {

		// A null bundle, or one without a file path, returns -1 and inserts nothing.
		if (input != null) {
			String filePath = input.getString("MAAS_FILE_PATH");
			String name = input.getString("FILE_NAME");
			String parentId = input.getString("PARENT_ID");
			// Bundle.getLong gives 0 for a missing key, so a missing mask or size is stored as 0.
			long privatebitmask = input.getLong("PRIMARY_MASK");
			long size = input.getLong("FILE_SIZE");

			long createdTime = System.currentTimeMillis();
			LocalDocsFileDao fileDao = null;
			// Takes the last path segment: "/sdcard/a/b.txt" gives "b.txt". With no separator,
			// lastIndexOf returns -1, so the whole path is used.
			if (name == null && filePath != null) {
				name = filePath.substring(filePath
						.lastIndexOf(File.separator) + 1);
			}

			if (filePath != null) {
				fileDao = new LocalDocsFileDao();
				// Trailing spaces are removed before the extension is split off, so the display
				// name and the file name share the same base.
				name = DocStoreCommonUtils.removeTrailingSpacesFromFileName(name);
				String originalName = DocStoreCommonUtils
						.removeExtensionFromName(name);
				fileDao.setDisplayName(originalName);
				fileDao.setFileName(name);
				String extension = MimeTypeUtils
						.getExtensionFromFileName(name);
				String mimeType = MimeTypeUtils
						.getMimeTypeForExtension(extension);
				fileDao.setMimeType(mimeType);
				fileDao.setDocType(extension);
				fileDao.setFileUrl("");
				fileDao.setLocalCreatedTime(createdTime);
				fileDao.setLocalFilePath(filePath);
				fileDao.setLocalUpdatedTime(createdTime);
				fileDao.setParentFolderId(parentId);
				fileDao.setItemSize(size);
				fileDao.setSettingsBitMask(privatebitmask);
				// The file is recorded as an already completed download, and the returned id links
				// the database row to that download entry.
				long id = DocStoreCommonUtils.addCompletedDownload(filePath, size, originalName,
						extension, new PublicDownloadConnection(),DocsConstants.Source.LOCAL_DOCS.toString());
				fileDao.setDownloadMgrId(id);
			}

			if (fileDao != null) {
				Maas360Logger.i(loggerName, "writing in db details for  : "
						+ name);
				// Returns whatever insertNewDocument yields for the new file row.
				return localDocsDBHelper.insertNewDocument(fileDao,
						DOCUMENT_TYPE.FILE);
			}
		}
		return -1;
	}

	@Override
	public void addNewFolder(Bundle input) {

		// A missing parent id becomes "0".
		String parentId = input.getString("PARENT_ID");
		String name = input.getString("FOLDER_NAME");
		if (parentId == null) {
			parentId = "0";
		}
		LocalDocsDirDao dirDao = null;

		// A null folder name inserts nothing, and the method returns nothing in either case.
		if (name != null) {
			dirDao = new LocalDocsDirDao();
			long createdTime = System.currentTimeMillis();
			dirDao.setLocalCreatedTime(createdTime);
			dirDao.setLocalUpdatedTime(createdTime);
			name = DocStoreCommonUtils.removeTrailingSpacesFromFileName(name);
			dirDao.setDisplayName(name);
			dirDao.setParentFolderId(parentId);
		}

		if (dirDao != null) {
			localDocsDBHelper.insertNewDocument(dirDao, DOCUMENT_TYPE.DIR);
		}
	}

	@Override
	public String getDirectoryForSource() {
		// Fixed directory name for documents from this source.
		return "local_docs";
	}

}
