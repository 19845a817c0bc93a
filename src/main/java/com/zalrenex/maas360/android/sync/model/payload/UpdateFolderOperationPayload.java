/*
 * Payload for updating a folder, which carries the item's local id, its parent's local id and its
 * old document name. writeToString serializes them with Java object streams in the order item, old
 * name, parent, which differs from the constructor's order, and Base64-encodes the bytes.
 * readFromString reads them back in that order. Unlike the file variant it has no root parent id.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdateFolderOperationPayload implements ISyncOperationPayload {

	private static final String loggerName = UpdateFolderOperationPayload.class
			.getSimpleName();
	private String mItemLocalId;
	private String mParentLocalId;
	private String mOldDocName;

	public UpdateFolderOperationPayload() {
	}

	public UpdateFolderOperationPayload(String itemId, String parentLocalId,
			String oldDocName) {
		mItemLocalId = itemId;
		mParentLocalId = parentLocalId;
		mOldDocName = oldDocName;
	}

	public String getItemLocalId() {
		return mItemLocalId;
	}
	
	public String getOldDocName() {
		return mOldDocName;
	}
	
	public String getParentLocalId() {
		return mParentLocalId;
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.UPDATE_FOLDER;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mItemLocalId);
			so.writeObject(mOldDocName);
			so.writeObject(mParentLocalId);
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
		// Order must match writeToString; a mismatch would swap the old name and parent id without
		// any error.
		mItemLocalId = (String) si.readObject();
		mOldDocName = (String) si.readObject();
		mParentLocalId = (String) si.readObject();
	}

}
