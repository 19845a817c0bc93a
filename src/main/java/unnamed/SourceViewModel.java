/*
 * Implements the document view-model steps that concrete sources share. Queries are forwarded to
 * the DocsStore in dataSource. Action maps are built per item from the source and two flags. Move
 * and rename read their arguments from a Bundle under fixed keys. Rename writes the new names to a
 * store first, then either retries a pending sync operation or calls the updater, so the local
 * record changes before any sync work begins. The public fields are not set here: queryDocuments
 * needs dataSource set first, while renameItem uses the store passed to it.
 */
package unnamed;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base handling of document store actions: querying the documents to be shown, building the
 * actions available for a selected item, and moving and renaming items.
 */
public abstract class SourceViewModel implements DocViewModel
{
	/**
	 * Log tag passed to Logger3 in renameItem.
	 */
	public static final String TAG = "M0";
	public DocsStore dataSource;
	public Application application;


	/**
	 * Passes all arguments unchanged to dataSource, so results depend wholly on the store; a null
	 * dataSource fails with NullPointerException.
	 */
	@Override
	public List<DocsListItem> queryDocuments(String folderItemId, ItemType type, String searchQuery, int chunkSize, DocSortField sortField,
                                                      String sortOrder, boolean descending, boolean hideLocalOnly)
	{
		return dataSource.queryDocuments(folderItemId, type, searchQuery, chunkSize, sortField, sortOrder, descending, hideLocalOnly);
	}
	
	@Override
	public boolean isWritableSource(String documentPermission)
	{
		return DocsUtils.isShareWritable(documentPermission);
	}
	

	@Override
	public Map<String, ActionDescriptor> getItemActions(DocsSource source, boolean isReadOnly, boolean isAlreadyFavorite)
	{
		
		Map<String, ActionDescriptor> selectedItemActionList = new HashMap<String, ActionDescriptor>();
		// The global edit setting is read once per call and only gates the Edit action.
		boolean isEditAllowed = AppSettings.getInstance().isEditAllowed();
		selectedItemActionList.put("ACTION_EMAIL", new ActionDescriptor(R.drawable.ic_doc_email, R.drawable.ic_doc_email_disabled, R.string.doc_action_email,
				"ACTION_EMAIL"));
		selectedItemActionList.put("ACTION_COPY", new ActionDescriptor(R.drawable.ic_doc_copy, R.drawable.ic_doc_copy_disabled, R.string.doc_action_copy,
				"ACTION_COPY"));
		selectedItemActionList.put("ACTION_SHARE_FILE", new ActionDescriptor(R.drawable.doc_share_file, R.drawable.doc_share_file_disabled, R.string.doc_action_share_file,
				"ACTION_SHARE_FILE"));
		// Edit needs isReadOnly true, editing allowed in settings, and a source that is neither
		// IBM Connections variant.
		if(isReadOnly && isEditAllowed && source != DocsSource.IBM_CONNECTIONS && source != DocsSource.MEG_IBM_CONNECTIONS)
		{
			selectedItemActionList.put("ACTION_EDIT", new ActionDescriptor(R.drawable.ic_doc_edit, R.drawable.ic_doc_edit_disabled, R.string.edit, "ACTION_EDIT"));
		}
		// Delete depends only on isReadOnly, while Move and Rename are also left out for both IBM
		// Connections sources.
		if(isReadOnly)
		{
			// Should not show Move and Rename in IBM Connections
			if(source != DocsSource.IBM_CONNECTIONS && source != DocsSource.MEG_IBM_CONNECTIONS)
			{
				selectedItemActionList.put("ACTION_MOVE", new ActionDescriptor(R.drawable.ic_doc_move, R.drawable.ic_doc_move_disabled, R.string.doc_action_move,
						"ACTION_MOVE"));
				selectedItemActionList.put("ACTION_RENAME", new ActionDescriptor(R.drawable.ic_doc_rename, R.drawable.ic_doc_rename_disabled, R.string.doc_action_rename,
						"ACTION_RENAME"));
			}
			selectedItemActionList.put("ACTION_DELETE", new ActionDescriptor(R.drawable.ic_doc_delete, R.drawable.ic_doc_delete_disabled, R.string.doc_action_delete,
					"ACTION_DELETE"));
		}
		// Clear, labelled with the delete-local string, is offered for every source except local
		// documents.
		if(source != DocsSource.LOCAL_DOCS)
		{
			selectedItemActionList.put("ACTION_CLEAR", new ActionDescriptor(R.drawable.ic_doc_clear, R.drawable.ic_doc_clear_disabled, R.string.doc_action_delete_local,
					"ACTION_CLEAR"));
		}
		if(source == DocsSource.USER_SYNC)
		{
			selectedItemActionList.put("ACTION_UNSHARE", new ActionDescriptor(R.drawable.ic_doc_unshare, R.drawable.ic_doc_unshare_disabled, R.string.doc_action_unshare,
					"ACTION_UNSHARE"));
		}
		// Info passes -1 instead of a disabled icon and, like Favourite, is added for every source
		// and flag.
		selectedItemActionList.put("ACTION_INFO", new ActionDescriptor(R.drawable.ic_doc_info, -1, R.string.doc_action_info, "ACTION_INFO"));

		// Favourite is always present; only its label switches to the unfavourite string when the
		// item is already a favourite, and one icon serves both states.
		int favouriteStringId = R.string.doc_action_mfavourite;
		if(isAlreadyFavorite)
		{
			favouriteStringId = R.string.doc_action_ufavourite;
		}
		selectedItemActionList.put("ACTION_FAVOURITE",
				new ActionDescriptor(R.drawable.ic_favourites, R.drawable.ic_favourites, favouriteStringId, "ACTION_FAVOURITE"));
		// Example: USER_SYNC with isReadOnly true and edit allowed yields 11 entries; LOCAL_DOCS
		// with isReadOnly false yields 5 (Email, Copy, Share file, Info, Favourite).
		return selectedItemActionList;
	}



	@Override
	public String getInvalidNameChars()
	{
		return "*:|?<>\\/\"";
	}

	@Override
	public boolean isRefreshable()
	{
		return true;
	}

    public int getEmptyMessageResId(boolean isRootFolder, int filterDepth)
    {
        // The root check comes first: a root folder with filterDepth 2 still gets the no-folders
        // message, and a non-root with depth 0 gets no documents available.
        if(isRootFolder)
        {
            return R.string.no_folders_available;
        }
        else if(filterDepth > 0)
        {
            return R.string.no_documents_for_filter;
        }
        return R.string.no_documents_available;
    }

    /**
     * The readable menu (no Add new) for a read-only source (second argument), whatever the
     * permission bits are, or for write-restricted permissions; the writeable menu otherwise.
     */
    public int getSourceMenuResId(int permissions, boolean isFavorite )
    {
        // A true isFavorite returns the readable menu without consulting PermissionBits.
        if(isFavorite || PermissionBits.isWriteRestricted(permissions))
        {
            return R.menu.docs_readable_source_menu;

        }
        return R.menu.docs_writeable_source_menu;
    }

    public void moveLastModifiedItems(Bundle data, DocumentUpdater updater,String rootFolderId)
    {
        // Absent int keys read as 0 from the Bundle, and that 0 is passed as-is to fromOrdinal and
        // fromValue.
        DocsSource source = DocsSource.fromOrdinal(data.getInt("SOURCE"));
        ArrayList<UiItem> items = data.getParcelableArrayList("UI_ITEM_LIST");
        String lastModifiedItem = data.getString("LAST_MODIFIED_ITEM");
        DocsSource modifiedSource = DocsSource.fromOrdinal(data.getInt("LAST_MODIFIED_SOURCE"));
        ItemType modifiedItemType = ItemType.fromValue(data.getInt("LAST_MODIFIED_ITEM_TYPE"));
        // Items move only when the listed source equals the last-modified item's source; otherwise
        // nothing happens. LAST_MODIFIED_ITEM must be a numeric string, since Long.valueOf throws
        // on null or non-numbers.
        if(source == modifiedSource)
        {
            for(UiItem item : items)
            {
                // Each item's own id and type are passed along with the last-modified item's id,
                // type and the root folder id; a null items list fails at the loop.
                updater.moveDocument(Long.valueOf(item.getId()), item.getItemType(), Long.valueOf(lastModifiedItem), null, rootFolderId, null,
                        modifiedItemType);
            }
        }
    }

    public void renameItem(Bundle data,DocsStore dataSource,DocumentUpdater updater)
    {
        String oldName = data.getString("OLD_FILE_ITEM_NAME");
        String newName = data.getString("NEW_FILE_ITEM_NAME");
        // ITEM_ID must hold a numeric string, or Long.valueOf throws before anything is logged or
        // written.
        Long itemId = Long.valueOf(data.getString("ITEM_ID"));

        DocsSource source = DocsSource.fromOrdinal(data.getInt("SOURCE"));
        Logger3.log(TAG,"Rename Item being called for ItemId: "+itemId+" Source: "+source+" OldName: "+oldName+
                " NewName: "+newName);
        // A positive id means a sync operation already exists for this item; 0, the default when
        // the key is absent, means none.
        int existingSyncId = data.getInt("EXISTING_SYNC_ID");
        ContentValues values = new ContentValues();
        ItemType type = ItemType.fromValue(data.getInt("ITEM_TYPE"));

        String replacedFileName = DocsUtils.joinNameAndExtension(newName);
        if(ItemType.FILE == type)
        {
            String extension = data.getString("FILE_EXT");
            // Example: with FILE_EXT "pdf" and joined name J, _fileName becomes J + ".pdf" while
            // _displayName stays J; an empty or missing extension stores J in both.
            if(TextUtils.isEmpty(extension))
            {

                values.put("_fileName", replacedFileName);
            }
            else
            {

                values.put("_fileName", replacedFileName + "." + extension);
            }
            values.put("_displayName", replacedFileName);
        }
        else if(ItemType.DIR == type)
        {
            // Folders change only the display name; other item types get no name values, only the
            // timestamp.
            values.put("_displayName", replacedFileName);
        }
        values.put("localUpdatedAt", Long.valueOf(System.currentTimeMillis()));
        dataSource.updateValues(Long.toString(itemId.longValue()), type, values);
        // An existing sync operation is retried instead of calling the updater, so oldName and the
        // parent ids are then unused; otherwise the updater receives the item, its old name and
        // both parent ids.
        if(existingSyncId > 0)
        {
            SyncManager.getInstance().retryOperation(existingSyncId);
        }
        else
        {
            updater.updateDocument(itemId, type, oldName,
                    data.getString("PARENT_ID"), data.getString("ROOT_PARENT_ID"),
                    null);
        }
    }
	
}
