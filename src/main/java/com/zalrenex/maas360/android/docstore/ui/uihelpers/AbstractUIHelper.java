/*
 * Shared base for the per-source document UI helpers. It holds the Application and the database
 * helper that each subclass assigns in its constructor, and it builds rename, move, the action
 * map, the empty-list message, data loading and the menu choice on top of them. Subclasses pass in
 * their own operation worker, so renameFileItem first writes the new name to the local database
 * and then either retries an existing sync operation or queues an update through that worker.
 * getData reads through dbHelper, so a subclass must set dbHelper before getData is called. The
 * actions a source gets depend on the abstract isWritableSource.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.DocsLightUIItem;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractUIHelper implements IDocsUIHelper {

	private static final String LOG_TAG = AbstractUIHelper.class.getSimpleName();

	/**
	 * Set by each subclass constructor; the shown subclasses use it to read resources and to build
	 * their operation workers.
	 */
	protected Application mApplication;

	/**
	 * Assigned by the subclass constructor to that source's database helper. getData and the
	 * subclasses' renameFileItem read it, so it stays null until a subclass sets it.
	 */
	protected IDocsDBHelper dbHelper;

	/**
	 * Renames a file or folder described by the bundle. The local row is updated at once; the
	 * change is then pushed either by retrying the sync operation named by EXISTING_SYNC_ID or,
	 * when that id is absent or not positive, by queuing a new update that carries the old name.
	 * ITEM_ID must be a numeric string, because Long.valueOf throws NumberFormatException
	 * otherwise.
	 */
	public void renameFileItem(Bundle dataBundle, IDocsDBHelper docsDbHelper, IDocsOperationWorker opWorker) {
		String oldName = dataBundle.getString("OLD_FILE_ITEM_NAME");
		String newName = dataBundle.getString("NEW_FILE_ITEM_NAME");
		Long itemId = Long.valueOf(dataBundle.getString("ITEM_ID"));
		DocsConstants.Source source = DocsConstants.Source.getSourceEnumFromInt(dataBundle.getInt("SOURCE"));
		Maas360Logger.i(LOG_TAG, "Rename Item being called for ItemId: " + itemId + " Source: " + source + " OldName: "
				+ oldName + " NewName: " + newName);
		// Bundle.getInt returns 0 for a missing key, which sends the rename down the new-update
		// branch below.
		int existingSyncId = dataBundle.getInt("EXISTING_SYNC_ID");

		ContentValues values = new ContentValues();
		DOCUMENT_TYPE itemType = DOCUMENT_TYPE.getEnumFromInt(dataBundle.getInt("ITEM_TYPE"));
		// Strip trailing spaces from the new name
		newName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(newName);
		// Files store the full name with its extension plus a display name without it. For
		// example, newName "report" with FILE_EXT "pdf" gives _fileName "report.pdf" and
		// _displayName "report". Folders change only _displayName, and any other type writes only
		// the timestamp.
		if (DOCUMENT_TYPE.FILE == itemType) {
			String fileExt = dataBundle.getString("FILE_EXT");
			if (TextUtils.isEmpty(fileExt)) {
				values.put("_fileName", newName);
			} else {
				values.put("_fileName", newName + "." + fileExt);
			}
			values.put("_displayName", newName);
		} else if (DOCUMENT_TYPE.DIR == itemType) {
			values.put("_displayName", newName);
		}
		// Local modification time in milliseconds, stamped on every rename whatever the item type.
		values.put("localUpdatedAt", Long.valueOf(System.currentTimeMillis()));
		docsDbHelper.updateItem(Long.toString(itemId), itemType, values);
		// A positive id means a sync operation for this item already exists, so that operation is
		// retried rather than queuing a second update.
		if (existingSyncId > 0) {
			SyncManager.getInstance().retrySyncOperation(existingSyncId);
		} else {
			opWorker.updateDocument(itemId, itemType, oldName, dataBundle.getString("PARENT_ID"),
					dataBundle.getString("ROOT_PARENT_ID"), null);
		}
	}

	/**
	 * Queues one move per selected item into the folder named by LAST_MODIFIED_ITEM, using the
	 * worker the subclass supplies. Nothing is queued when the target belongs to a different
	 * source. Each item id and destItemId must parse as a long.
	 */
	public void onMoveItem(Bundle bundle, IDocsOperationWorker opWorker, String rootParentId) {
		DocsConstants.Source fromSource = DocsConstants.Source.getSourceEnumFromInt(bundle.getInt("SOURCE"));
		ArrayList<DocsLightUIItem> itemsToMove = bundle.getParcelableArrayList("UI_ITEM_LIST");
		String destItemId = bundle.getString("LAST_MODIFIED_ITEM");
		DocsConstants.Source toSource = DocsConstants.Source.getSourceEnumFromInt(bundle.getInt("LAST_MODIFIED_SOURCE"));

		// Moves are only done within the same source
		if (fromSource == toSource) {
			// UI_ITEM_LIST must be present in the bundle, since the loop iterates it without a
			// null check.
			for(DocsLightUIItem uiItem: itemsToMove) {
				opWorker.moveDocument(Long.valueOf(uiItem.getItemId()), uiItem.getItemType(),
						Long.valueOf(destItemId), null, rootParentId, null);
			}
		}

	}

	/**
	 * Builds the action map keyed by action name. Email, copy and info are always present. Edit,
	 * move, rename and delete depend on isWritableSource and the source. Clear is added for every
	 * source except LOCAL_DOCS, and unshare only for USER_SYNC. Subclasses may add further entries
	 * to the returned map.
	 */
	@Override
	public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {

		Map<String,DocsActionData> docsActionList = new HashMap<String, DocsActionData>();

		boolean isWriteable = isWritableSource();
		// Secure Editor Enabled
		boolean isSecureEditorEnabled = false;

		// If the SDK is not activated, the exception is caught and isSecureEditorEnabled stays
		// false, so edit is left out.
		try {
			isSecureEditorEnabled = MaaS360SDK.getPolicy().isSecureEditorEnabled();
		} catch (MaaS360SDKNotActivatedException e) {
		}

		//Add Email Action
		DocsActionData emailAction = new DocsActionData(R.drawable.doc_email,
				R.drawable.doc_email_disabled,
				R.string.doc_action_email, "ACTION_EMAIL");
		docsActionList.put("ACTION_EMAIL", emailAction);

		//Add Copy Action
		DocsActionData copyAction = new DocsActionData(R.drawable.doc_copy,
				R.drawable.doc_copy_disabled,
				R.string.doc_action_copy, "ACTION_COPY");
		docsActionList.put("ACTION_COPY", copyAction);

		if (isWriteable) {
			// Edit needs both a writable source and the secure editor policy, and is not offered
			// for IBM_CONNECTIONS.
			if (isSecureEditorEnabled && source != DocsConstants.Source.IBM_CONNECTIONS) {
				//Add Edit Action
				DocsActionData editAction = new DocsActionData(R.drawable.doc_edit,
						R.drawable.doc_edit_disabled,
						R.string.edit, "ACTION_EDIT");
				docsActionList.put("ACTION_EDIT", editAction);
			}
		}

		// A writable IBM_CONNECTIONS source gets delete but not move or rename.
		if (isWriteable) {
			if (source != DocsConstants.Source.IBM_CONNECTIONS) {
				//Add Move Action
				DocsActionData moveAction = new DocsActionData(R.drawable.doc_move,
						R.drawable.doc_move_disabled,
						R.string.doc_action_move, "ACTION_MOVE");
				docsActionList.put("ACTION_MOVE", moveAction);

				//Add Rename Action
				DocsActionData renameAction = new DocsActionData(R.drawable.doc_rename,
						R.drawable.doc_rename_disabled,
						R.string.doc_action_rename, "ACTION_RENAME");
				docsActionList.put("ACTION_RENAME", renameAction);
			}
			//Add Delete Action
			DocsActionData deleteAction = new DocsActionData(R.drawable.doc_delete,
					R.drawable.doc_delete_disabled,
					R.string.doc_action_delete, "ACTION_DELETE");
			docsActionList.put("ACTION_DELETE", deleteAction);
		}

		if (source != DocsConstants.Source.LOCAL_DOCS) {
			//Add Delete Local Action
			DocsActionData clearAction = new DocsActionData(R.drawable.doc_clear,
					R.drawable.doc_clear_disabled,
					R.string.doc_action_delete_local, "ACTION_CLEAR");
			docsActionList.put("ACTION_CLEAR", clearAction);
		}

		//Add Unshare Action
		if (source == DocsConstants.Source.USER_SYNC) {
			DocsActionData unshareAction = new DocsActionData(R.drawable.doc_unshare,
					R.drawable.doc_unshare_disabled,
					R.string.doc_action_unshare, "ACTION_UNSHARE");
			docsActionList.put("ACTION_UNSHARE", unshareAction);
		}

		// Info passes -1 as its disabled icon, where the other actions pass a disabled drawable.
		DocsActionData infoAction = new DocsActionData(R.drawable.doc_info, -1, R.string.doc_action_info, "ACTION_INFO");
		docsActionList.put("ACTION_INFO", infoAction);           
		return docsActionList;
	}


	/**
	 * Picks the empty-list string. With isTitles set it returns the folder message. Otherwise it
	 * returns the filter message when filters is greater than 0, and the plain message for 0 or a
	 * negative value. For example, isTitles false with filters 4 gives no_documents_for_filter.
	 */
	public int getDefaultMessage(boolean isTitles, int filters){
		int message = 0;

		//In case isTitles is true
		if(isTitles) {		
			message = R.string.no_folders_available;
		} else {
			//otherwise
			if(filters > 0)			
				message = R.string.no_documents_for_filter;
			else
				message = R.string.no_documents_available;
		}

		return message;
	}

	@Override
	public List<DocsUIItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId, int selectedFilters,
			DocsSortOrder sortOrder, String rootParentId, boolean includeFiles, boolean includeDir) {

		// The database helper's result is cast to a list of IDocsDBItem before it is converted to
		// UI items.
		List<IDocsDBItem> dbItems = (List<IDocsDBItem>) dbHelper.getData(itemId, itemType, parentId,
				selectedFilters, sortOrder, rootParentId, includeFiles, includeDir);

		List<DocsUIItem> uiItemList = DocsDBItemToUIItemConverter.getInstance().getUIItemListFromDBItemList(dbItems);

		return uiItemList;
	}

	/**
	 * Returns the read-only menu when the caller marks the source readable or the secondary mask
	 * restricts upload, and the writable menu otherwise; the -1 starting value is always replaced.
	 */
	public int getMenu(int secondaryMask, boolean isReadable) {
		int menuToBeUsed = -1;
		if (isReadable
				|| (DocRestrictionHelper.isRestrictUpload(secondaryMask))) {
			menuToBeUsed = R.menu.docs_readable_source_menu;
		} else {
			menuToBeUsed = R.menu.docs_writeable_source_menu;
		}

		return menuToBeUsed;

	}

	/**
	 * Each subclass decides writability. This drives the action map in getDocsActionList and,
	 * through the subclasses' getMenu, the menu choice.
	 */
	@Override
	public abstract boolean isWritableSource();

}
