/*
 * Payload for replacing a file's content, which carries only the item's local id. writeToString
 * serializes that one string with Java object streams and Base64-encodes it. readFromString
 * reverses the process. SyncOperationPayloadFactory builds it through the no-arg constructor and
 * then readFromString.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdateFileContentOperationPayload implements ISyncOperationPayload {

	private static String loggerName = UpdateFileContentOperationPayload.class
			.getSimpleName();
	private String mItemLocalId;

	public String getItemLocalId() {
		return mItemLocalId;
	}

	public UpdateFileContentOperationPayload() {
	}

	public UpdateFileContentOperationPayload(String itemLocalId) {
		mItemLocalId = itemLocalId;
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.UPDATE_FILE_CONTENT;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mItemLocalId);
			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only if serialization throws; the error is logged and null is returned.
		return null;
	}

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		// Single read matching the single write; a string written by another payload class would
		// still decode here, since only the first object is read.
		mItemLocalId = (String) si.readObject();

	}

}
