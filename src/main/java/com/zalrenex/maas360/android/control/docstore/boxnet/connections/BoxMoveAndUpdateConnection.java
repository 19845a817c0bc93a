/*
 * Carries out one queued move-and-rename of a Box file or folder on the Box server, then mirrors
 * the result in the local database. The constructor turns the payload's local ids into the
 * destination folder's server id and the item's database record. isSyncOperationValid rejects a
 * missing record and rejects ids that are still temporary. sync and revertOperation use dbItem
 * without a null check, so they rely on isSyncOperationValid having returned true. sync builds a
 * client from stored credentials, sends the new parent and name, clears the item's temporary
 * parent id and saves the record, while revertOperation restores the old name and parent locally.
 */
package com.zalrenex.maas360.android.control.docstore.boxnet.connections;

import android.content.ContentValues;
import android.content.Context;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.requests.requestobjects.BoxFileRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxFolderRequestObject;
import com.box.restclientv2.exceptions.BoxRestException;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxDirDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxFileDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BoxMoveAndUpdateConnection implements ISyncConnection {

	private static final String loggerName = BoxMoveAndUpdateConnection.class.getSimpleName();
	private SyncOperation syncOperation;
	private Context context;
	private BoxDBHelper boxDBHelper;
	/**
	 * Server id of the target folder. sync replaces it with "0" when it equals the payload's root
	 * parent id.
	 */
	String destinationId;
	IDocsDBItem dbItem;
	String id;
	/**
	 * Name taken from the payload, used to restore the display name when the operation is rejected
	 * or reverted.
	 */
	String oldName;
	private MoveOperationPayload payload;
	DOCUMENT_TYPE itemType;
	
	public BoxMoveAndUpdateConnection(SyncOperation syncOperation){
		this.syncOperation = syncOperation; 
		context = MaaS360DocsApplication.getApplication();
		boxDBHelper = new BoxDBHelper(context);
		payload = (MoveOperationPayload)syncOperation.getOperationPayload();
		// Converted by constant name, so the sync item type must have a DOCUMENT_TYPE constant of
		// the same name, or valueOf throws IllegalArgumentException.
		itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
		oldName = payload.getFileName();
		// The destination is always looked up as a DIR, whatever the type of the item being moved.
		destinationId = boxDBHelper.getServerIdFromLocalId(Long.valueOf(payload.getDestinationLocalId()), DOCUMENT_TYPE.DIR); 
		dbItem  = boxDBHelper.getItemDetailsByItemId(Long.valueOf(payload.getFileToMoveLocalId()), itemType,payload.getRootParentId());
		// a missing item is reported by isSyncOperationValid
		id = dbItem != null ? dbItem.getServerId() : null; 
	}
	
	@Override
	public boolean isSyncOperationValid() {
		// Returns false when the record is missing or either id is temporary. Only the
		// temporary-id case writes to the database.
		boolean isValid=false;
		if(dbItem==null){
			isValid = false;
			Maas360Logger.w(loggerName, "DbItem found null during Move and Update.");
		}
		/* During offline, if user performed add new folder or add file operations and then decides to move it to some folder 
		 * The new item still does not have a server id, so the move and update is not valid yet
		 */
		else if (DocStoreCommonUtils.isTemporaryId(destinationId) || DocStoreCommonUtils.isTemporaryId(id)) {
			isValid = false;
			//revert those local changes we made because this operation is no longer valid
			if (itemType == DOCUMENT_TYPE.FILE) {
				((BoxFileDao)dbItem).setDisplayName(oldName);
			} else {
				((BoxDirDao)dbItem).setDisplayName(oldName);
			}
			// Saves the restored name, because a false result means this rename is never sent to
			// the server.
			boxDBHelper.updateDbItem(itemType, dbItem);
		} else {
			isValid = true;
		}
		return isValid;
	}
	
	@Override
	public ERROR_TYPES sync() {
		// Shadows the field with the same value, derived again from the operation.
		DOCUMENT_TYPE itemType = DOCUMENT_TYPE.valueOf(syncOperation.getItemType().name());
		ERROR_TYPES errorType = ERROR_TYPES.NONE;
		BoxAndroidClient client = BoxCredentialsDao.getClient(payload.getRootParentId(),context);
		// A missing client returns before any remote call, so the local record stays unchanged.
		if (client == null) {
			Maas360Logger.e(loggerName, "Box client unavailable during Move and Update.");
			return ERROR_TYPES.AUTHENTICATION;
		}
		Maas360Logger.i(loggerName,"Beginning operation to move for "+dbItem.getName());
		//the local root parent id stands for the Box root folder, whose id is 0
		if(destinationId.equals(payload.getRootParentId())){
			destinationId = "0";
		}
		//try to perform the remote move and update
		try {
			// The local record is changed only after the server call returns. Any exception skips
			// clearing tempParentId and saving, so the local move stays pending.
			if (DOCUMENT_TYPE.FILE == itemType){
				BoxFileRequestObject fileObject = BoxFileRequestObject.getRequestObject();
				fileObject.setParent(destinationId);
				// Files are sent under getName(), while folders below are sent under
				// getDisplayName().
				fileObject.setName(dbItem.getName());
				// Perform the file update
				client.getFilesManager().updateFileInfo(id,fileObject);
				((BoxFileDao)dbItem).setTempParentId("");
				((BoxFileDao)dbItem).setModifiedTime(System.currentTimeMillis());
			} else {
				//is directory
				BoxFolderRequestObject folderObject = BoxFolderRequestObject.getRequestObject();
				folderObject.setParent(destinationId);
				folderObject.setName(dbItem.getDisplayName());
				//perform folder update
				client.getFoldersManager().updateFolderInfo(id,folderObject);
				((BoxDirDao)dbItem).setTempParentId("");
				((BoxDirDao)dbItem).setModifiedTime(System.currentTimeMillis());
 			}
			//update the database
			boxDBHelper.updateDbItem(itemType, dbItem); 
			Maas360Logger.i(loggerName, "Move/Update operation was successful");
		} catch (BoxRestException e) {
			// BoxRestException is reported as a network failure.
			errorType = ERROR_TYPES.NETWORK;
			Maas360Logger.e(loggerName,"Exception during move/rename of item"+ dbItem.getName(),e);
		} catch (BoxServerException e) {
			Maas360Logger.e(loggerName,"Exception during move/rename of item"+ dbItem.getName(),e);
			// Maps the HTTP status: 403 to PERMISSION, 409 to DUPLICATE_OR_INVALID_NAME, 404 to
			// NOT_FOUND and 401 to AUTHENTICATION. Anything else, for example 500, becomes
			// SERVER_SIDE.
			if(e.getStatusCode()==403){
				errorType = ERROR_TYPES.PERMISSION;
			} else if (e.getStatusCode() == 409) {
				errorType = ERROR_TYPES.DUPLICATE_OR_INVALID_NAME;
			} else if (e.getStatusCode() == 404){
				errorType = ERROR_TYPES.NOT_FOUND;
			} else if (e.getStatusCode() == 401) {
				errorType = ERROR_TYPES.AUTHENTICATION;
			}else {
				errorType = ERROR_TYPES.SERVER_SIDE;
			}
		} catch (AuthFatalFailureException e) {
			Maas360Logger.e(loggerName,"Exception during move/rename of item"+ dbItem.getName(),e);
			errorType = ERROR_TYPES.AUTHENTICATION;
		} catch (UnsupportedEncodingException e) {
			Maas360Logger.e(loggerName,"Exception during move/rename of item"+ dbItem.getName(),e);
			errorType = ERROR_TYPES.CLIENT_SIDE;
		}
		return errorType;
	}
	@Override
	public void disconnect() throws IOException {
		// Nothing to release here, because the client lives only inside sync.
		return;
	}
	@Override
	public boolean revertOperation() {
		// Moves the value held in tempParentId back into parentFolderId, clears tempParentId and
		// restores the old display name. It returns whatever boxDBHelper.updateItem reports.
		ContentValues values = new ContentValues();
		values.put("_displayName", oldName);
		values.put("parentFolderId", dbItem.getTempParentId());
		values.put("tempParentId", "");
		return boxDBHelper.updateItem(dbItem.getItemId(), itemType, values);
	}

}
