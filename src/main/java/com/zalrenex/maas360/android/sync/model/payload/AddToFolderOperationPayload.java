/*
 * Move-style payload whose operation type is always ADD_TO_FOLDER; storage and serialization come
 * unchanged from AbstractMoveOperationPayload.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;

public class AddToFolderOperationPayload extends AbstractMoveOperationPayload {

	/**
	 * Used by SyncOperationPayloadFactory before readFromString fills the fields.
	 */
	public AddToFolderOperationPayload() {
	}

	public AddToFolderOperationPayload(String fileToMoveId, String parentId,
			String destinationId,String rootParentId,String fileName,String destinationDocName) {
		super(fileToMoveId, parentId, destinationId,rootParentId,fileName,destinationDocName);
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.ADD_TO_FOLDER;
	}

}
