/*
 * Delete payload reporting type DELETE; all fields and serialization come from
 * AbstractDeleteOperationPayload.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;

public class DeleteOperationPayload extends AbstractDeleteOperationPayload {

	public DeleteOperationPayload() {
	}
	
	public DeleteOperationPayload(String fileToDeleteId, String parentId, String rootParentId) {
		super(fileToDeleteId, parentId, rootParentId);
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.DELETE;
	}

}
