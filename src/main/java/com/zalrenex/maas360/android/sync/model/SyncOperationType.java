/*
 * Kinds of sync operation; SyncOperationPayloadFactory picks one payload class for each constant.
 */
package com.zalrenex.maas360.android.sync.model;

public enum SyncOperationType {
	MOVE,
	DELETE,
	CREATE_FILE,
	CREATE_FOLDER,
	UPDATE_FOLDER,
	UPDATE_FILE,
	UPDATE_FILE_CONTENT,
	UPDATE,
	ADD_TO_FOLDER,
	REMOVE_FROM_FOLDER
}
