/*
 * Rebuilds a payload from its operation type and stored string. getPayload picks a class with the
 * switch, creates it with its no-arg constructor, then calls readFromString to restore the fields.
 * Any failure along the way yields null, so callers must check the result.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

public class SyncOperationPayloadFactory {

	private static final String loggerName = SyncOperationPayloadFactory.class
			.getSimpleName();

	/**
	 * A null type makes the switch throw NullPointerException before any logging, because
	 * switching on a null enum reference does so in Java.
	 */
	public static ISyncOperationPayload getPayload(SyncOperationType type,
			String payloadData) {
		ISyncOperationPayload createNewPayload;
		switch (type) {
		case CREATE_FILE:
			createNewPayload = new CreateFileOperationPayload();
			break;
		case CREATE_FOLDER:
			createNewPayload = new CreateFolderOperationPayload();
			break;
		case DELETE:
			createNewPayload = new DeleteOperationPayload();
			break;
		case MOVE:
			createNewPayload = new MoveOperationPayload();
			break;
		case UPDATE_FOLDER:
			createNewPayload = new UpdateFolderOperationPayload();
			break;
		case UPDATE_FILE:
			createNewPayload = new UpdateFileOperationPayload();
			break;
		// UPDATE shares MoveOperationPayload; its no-arg constructor sets type MOVE, so the
		// returned payload reports MOVE for this case.
		case UPDATE:
			createNewPayload = new MoveOperationPayload();
			break;
		case UPDATE_FILE_CONTENT:
			createNewPayload = new UpdateFileContentOperationPayload();
			break;
		case ADD_TO_FOLDER:
			createNewPayload = new AddToFolderOperationPayload();
			break;
		case REMOVE_FROM_FOLDER:
			createNewPayload = new RemoveFromFolderOperationPayload();
			break;
		default:
			// Every current SyncOperationType constant has a case, so this branch is reached only
			// for constants added later.
			Maas360Logger.e(loggerName,
					"No operation payload for : " + type.toString());
			createNewPayload = null;
			break;
		}

		// Skipped when no class matched, so readFromString is never called on null.
		if (createNewPayload != null) {
			try {
				createNewPayload.readFromString(payloadData);
			} catch (Exception ex) {
				Maas360Logger.e(loggerName, "Error reading payload data", ex);
				// A decode or deserialization error is logged and turned into null rather than
				// passed to the caller.
				createNewPayload = null;
			}
		}

		return createNewPayload;
	}

}
