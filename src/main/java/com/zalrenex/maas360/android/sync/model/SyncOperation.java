/*
 * Holds one queued sync operation: the file, its source provider, item kind, operation type and
 * state, retry bookkeeping and a payload. An operation is built from its parts, taking the
 * operation type from the payload and starting as NOT_STARTED, or from a row of the docsyncs
 * cursor, where enum columns hold ordinals. Older ISyncOperationPayload payloads are wrapped in
 * OperationPayloadHolder so they can be stored as SyncOperationPayload, and getOperationPayload
 * unwraps them again for code that reads the older form.
 */
package com.zalrenex.maas360.android.sync.model;

import android.database.Cursor;

import unnamed.ItemType;
import unnamed.OperationState;
import unnamed.OperationType;
import unnamed.PayloadFactory;
import unnamed.ProviderType;
import unnamed.SyncOperationPayload;

import com.zalrenex.maas360.android.sync.model.payload.ISyncOperationPayload;

public class SyncOperation {

	/**
	 * Stays -1 until the operation is read from a row, when fromCursor sets it from _id; getId and
	 * getOperationId both return it.
	 */
	public long id = -1;
	public String fileId;
	public long timestamp;
	public ProviderType source;
	public OperationType operationType;
	public OperationState state;
	public int retryCount = 0;
	public long nextRetryTime = 0;
	public String errorString;
	public SyncOperationPayload payload;
	public String displayName;
	public int resourceId;
	public ItemType itemType;
	public int uploadId;
	public String fileName;
	public int extraBitFileType;

	public enum ERROR_TYPES {
		OUT_OF_SPACE,
        DUPLICATE_OR_INVALID_NAME,
        NOT_FOUND,
        SERVER_SIDE,
        PERMISSION,
        AUTHENTICATION,
        CLIENT_SIDE,
        NETWORK,
        UNKNOWN,
		INVALID,
		TOO_LARGE,
		CONFLICT,
        NONE,
        REAUTEHNTICATION
	}

	public SyncOperation() {}
	
	/**
	 * payload must be non-null because its type is read here, and resourceId must be non-null
	 * because the Integer is unboxed into an int field.
	 */
	public SyncOperation(String fileId, ProviderType source, ItemType itemType, String displayName, Integer resourceId, SyncOperationPayload payload) {
		this.fileId = fileId;
		this.source = source;
		this.payload = payload;
		this.operationType = payload.getType();
		this.state = OperationState.NOT_STARTED;
		this.displayName = displayName;
		this.resourceId = resourceId;
		this.itemType = itemType;
	}

	/**
	 * The older workers' form: their source, item kind and payload types, held as the newer ones.
	 * The two source and item enums keep the same order, so the ordinal carries over.
	 */
	public SyncOperation(String fileId, SyncSource source, com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE itemType, String displayName, Integer resourceId, ISyncOperationPayload payload) {
		this(fileId, ProviderType.values()[source.ordinal()], ItemType.values()[itemType.ordinal()], displayName, resourceId, new OperationPayloadHolder(payload));
	}

	/**
	 * Holds an older-form payload as the newer payload type; getOperationPayload hands back the held one.
	 */
	public static class OperationPayloadHolder implements SyncOperationPayload {
		public final ISyncOperationPayload payload;

		public OperationPayloadHolder(ISyncOperationPayload payload) {
			this.payload = payload;
		}

		@Override
		public OperationType getType() {
			// Maps by constant name: an older type whose name is missing from OperationType makes
			// valueOf throw IllegalArgumentException.
			return OperationType.valueOf(payload.getOperationType().name());
		}

		@Override
		public void readFromString(String encoded) throws java.io.IOException {
			// An IOException passes through unchanged and any other exception is wrapped in one,
			// so callers only deal with IOException.
			try {
				payload.readFromString(encoded);
			} catch (java.io.IOException e) {
				throw e;
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
		}

		@Override
		public String writeToString() {
			return payload.writeToString();
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getErrorString() {
		return errorString;
	}

	public int getExtraBitFileType() {
		return extraBitFileType;
	}

	public String getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public long getId() {
		return id;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public long getNextRetryTime() {
		return nextRetryTime;
	}

	public long getOperationId() {
		return id;
	}

	public OperationState getOperationState() {
		return state;
	}

	/**
	 * The payload as the source connections read it. Each payload names its own operation type.
	 */
	public ISyncOperationPayload getOperationPayload() {
		// A null payload returns null; a payload that is neither a holder nor an
		// ISyncOperationPayload fails the cast with ClassCastException.
		return payload instanceof OperationPayloadHolder ? ((OperationPayloadHolder) payload).payload : (ISyncOperationPayload) payload;
	}

	public SyncOperationType getSyncOperationType() {
		// Reads the type from the payload, not from the operationType field that getOperationType
		// returns.
		return getOperationPayload().getOperationType();
	}

	public SyncOperationPayload getPayload() {
		return payload;
	}
	
	public int getResourceId() {
		return resourceId;
	}

	public int getRetryCount() {
		return retryCount;
	}
	
	public ProviderType getSource() {
		return source;
	}
	
	public OperationState getState() {
		return state;
	}

	public OperationType getOperationType() {
		return operationType;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public int getUploadId() {
		return uploadId;
	}

	/**
	 * Changes only the in-memory count; nextRetryTime is set separately through setNextRetryTime.
	 */
	public void incrementRetryCount() {
		retryCount++;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setNextRetryTime(long nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	@Override
	public String toString() {
		// String concatenation prints null fields as null, but itemType.toString() needs itemType
		// to be set.
		return "ID: " + id + ", File ID: " + fileId + ", TimeStamp: " + timestamp + ", Source: " + source + ", Operation Type: " + operationType + ", Operation State: " + state + ", Retry Count: " + retryCount + ", Next Retry Time: " + nextRetryTime + ", Error String : " + errorString + ", Display Name : " + displayName + ", ResourceId : " + resourceId + ", ItemType : " + itemType.toString() + ", UploadId : " + uploadId + "File name : " + fileName + "Extra bit : " + extraBitFileType ;
	}

	public void setState(OperationState state) {
		this.state = state;
	}

	/**
	 * Builds an operation from the current row of a docsyncs cursor
	 */
	public static final SyncOperation fromCursor(Cursor cursor) {
		// Reads only the cursor's current row, so the caller must position the cursor first.
		SyncOperation syncOperation = new SyncOperation();
		syncOperation.id = cursor.getLong(cursor.getColumnIndex("_id"));
		syncOperation.fileId = cursor.getString(cursor.getColumnIndex("FILE_ID"));
		syncOperation.timestamp = cursor.getLong(cursor.getColumnIndex("TIMESTAMP"));
		// SOURCE, STATE, OPERATION_TYPE and ITEM_TYPE hold enum ordinals, so a stored 2 becomes
		// values()[2]; a number past the end of the enum throws ArrayIndexOutOfBoundsException.
		syncOperation.source = ProviderType.values()[cursor.getInt(cursor.getColumnIndex("SOURCE"))];
		syncOperation.state = OperationState.values()[cursor.getInt(cursor.getColumnIndex("STATE"))];
		syncOperation.operationType = OperationType.values()[cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"))];
		// operationType is read first because PayloadFactory needs it to decode the
		// OPERATION_PAYLOAD text.
		syncOperation.payload = PayloadFactory.create(syncOperation.operationType, cursor.getString(cursor.getColumnIndex("OPERATION_PAYLOAD")));
		syncOperation.retryCount = cursor.getInt(cursor.getColumnIndex("RETRY_COUNT"));
		syncOperation.nextRetryTime = cursor.getLong(cursor.getColumnIndex("NEXT_RETRY_TIME"));
		syncOperation.errorString = cursor.getString(cursor.getColumnIndex("ERROR_STRING"));
		syncOperation.displayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
		syncOperation.resourceId = cursor.getInt(cursor.getColumnIndex("RESOURCE_ID"));
		int itemIndex = cursor.getInt(cursor.getColumnIndex("ITEM_TYPE"));
		syncOperation.itemType = ItemType.values()[itemIndex];
		syncOperation.uploadId = cursor.getInt(cursor.getColumnIndex("UPLOAD_ID"));
		syncOperation.fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
		syncOperation.extraBitFileType = cursor.getInt(cursor.getColumnIndex("EXTRA_BIT_FILE_TYPE"));
		return syncOperation;
	}
}
