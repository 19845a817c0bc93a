/*
 * Move payload whose reported operation type is kept in a field instead of being fixed. The no-arg
 * and four-argument constructors set MOVE, and the seven-argument constructor takes the type from
 * the caller. The type is not part of the serialized form, so an instance rebuilt through the
 * no-arg constructor reports MOVE whatever type it was created with.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;

public class MoveOperationPayload extends AbstractMoveOperationPayload {

	private SyncOperationType type;

	public MoveOperationPayload() {
		type = SyncOperationType.MOVE;
	}

	public MoveOperationPayload(String fileToMoveId, String parentId,
			String destinationId, String destinationDocName) {
		super(fileToMoveId, parentId, destinationId,destinationDocName);
		type = SyncOperationType.MOVE;
	}

	/**
	 * Only path that sets a type other than MOVE; the value lasts only as long as this object.
	 */
	public MoveOperationPayload(String fileToMoveId, String parentId,
			String destinationId,String rootParentId,String fileName,String destinationDocName,SyncOperationType type) {
		super(fileToMoveId, parentId, destinationId, rootParentId, fileName,destinationDocName);
		this.type = type;
	}

	@Override
	public SyncOperationType getOperationType() {
		return type;
	}

}
