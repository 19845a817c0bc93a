/*
 * Delete-style payload reporting REMOVE_FROM_FOLDER; it reuses the base class's three-field
 * serialization.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;

public class RemoveFromFolderOperationPayload extends
		AbstractDeleteOperationPayload {
	
	/**
	 * Used by the factory before readFromString restores the fields.
	 */
	public RemoveFromFolderOperationPayload() {
	}

	public RemoveFromFolderOperationPayload(String fileToDeleteId,
			String parentId, String rootParentId) {
		super(fileToDeleteId, parentId, rootParentId);
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.REMOVE_FROM_FOLDER;
	}

}
