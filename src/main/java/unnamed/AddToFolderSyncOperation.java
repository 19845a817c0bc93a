/*
 * Adds an existing item on the server to another folder through a CMIS session, then records the
 * change in the local store. The constructor loads the item's local record using the operation's
 * file id, item type and payload lookup key. isSyncOperationValid must run before sync, because
 * only it sets parentId and checks that both the item and its parent already have server ids. sync
 * files the server object under that parent and updates the local modified time. revertOperation
 * deletes the local record.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.FileableCmisObject;
import org.apache.chemistry.opencmis.client.api.Session;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

public class AddToFolderSyncOperation implements SyncOperationHandler {

    public String logTag = AddToFolderSyncOperation.class.getSimpleName();
	public SyncOperation syncOperation;
	public DocsConstants.DocsSource docsType;
	public IbmConnDocsStore itemDatabase;
	public Context context;
	public AddToFolderRequest payload;
	/**
	 * Set by isSyncOperationValid to the parent's server id, or "0" for root; sync replaces "0"
	 * with the repository's root folder id.
	 */
	public String parentId;
	public String fileId;
	public ItemType itemKind;
	public DocsDBItem item;

	public AddToFolderSyncOperation(SyncOperation syncOperation,
			DocsConstants.DocsSource docsType) {
		this.syncOperation = syncOperation;
		this.docsType = docsType;
		this.context = MaaS360DocsApplication.getInstance();
		this.itemDatabase = new IbmConnDocsStore(context, docsType);
		this.payload = (AddToFolderRequest) this.syncOperation
				.getPayload();
        fileId = this.syncOperation.getFileId();
        itemKind = this.syncOperation.getItemType();
        // fileId must be numeric, or Long.parseLong throws here; a lookup that finds nothing
        // leaves item null, which validation rejects.
        item = this.itemDatabase.findItem(Long.parseLong(fileId),
                itemKind, payload.getLookupKey());

	}

	@Override
	public boolean isSyncOperationValid() {

	    // Without a local record there is neither a server id nor a parent to act on.
	    if (item == null) {
	    	Logger3.logError(logTag,
	    "Evaluating Is sync operation valid for add to folder connection-failed for file id",
		 fileId,	" as item not found in db");
	    	return  false;
	    }

		Logger3.logDebug(logTag,
				"Evaluating Is sync operation valid for add to folder connection for file id:",
				fileId);
		// "0" marks an item placed directly under the root folder
		if (item.getParentId().equals("0")) {
			parentId = "0";
		} else {
			// The local record stores the parent's local numeric id, so it is translated to the
			// parent directory's server id.
			parentId = this.itemDatabase.getServerId(
					Long.parseLong(item.getParentId()), ItemType.DIR);
		}
		// Valid only when neither id is empty or starts with "temp_"; for example a parent id of
		// "temp_7" yields false even when the item's own server id is set.
		return (!parentId.startsWith("temp_")
				&& !TextUtils.isEmpty(parentId)
				&& !item.getServerId().startsWith("temp_") && !TextUtils
				.isEmpty(item.getServerId())) ? true : false;
	}

	@Override
	public SyncOperation.ERROR_TYPES sync() {
		SyncOperation.ERROR_TYPES errorType = SyncOperation.ERROR_TYPES.NONE;

        // The session is chosen by the item's root parent id and the document source type.
        final Session cmisObject = CmisSessionManager
                .getSession(item.getRootParentId(),
                        docsType);

		Logger3.logDebug(logTag,
				"Add to folder connection beginning for id: ", fileId);

		try {
			CmisObject itemEntry = cmisObject.getObject(cmisObject.createObjectId(item.getServerId()));

            // Because the field itself is overwritten, a second sync call reuses the resolved root
            // id instead of "0".
            if (parentId.equals("0")) {
                parentId = cmisObject.getRootFolder().getId();
            }

            ((FileableCmisObject) itemEntry).addToFolder(cmisObject.createObjectId(parentId), true);
            // The local timestamp changes only after the server call has succeeded.
            ContentValues values = new ContentValues();
            values.put("_modifiedTime", System
                    .currentTimeMillis());
            itemDatabase.updateItemValues(fileId, itemKind,
                    values);
		} catch (Exception e) {
            // Any failure, whether from the lookup, the cast or the store update, becomes an error
            // type; success returns NONE.
            errorType = CMISConnectionExceptions.getErrorForException(e, logTag,
                    fileId, item.getDisplayName());
		}
		return errorType;
	}

	@Override
	public boolean revertOperation() {
		try {
			// Returns true once the delete finishes; any exception is logged and turns into false.
			itemDatabase.deleteFileById(fileId);
			return true;
		} catch (Exception e) {
			Logger3.logException(logTag, e,
                    "Exception while reverting add to folder connection for item id:" + fileId);
		}
		return false;
	}

	/**
	 * No connection is held, so there is nothing to release.
	 */
	@Override
	public void disconnect() {
	}

}
