/*
 * Payload for updating a file, which holds the item's local id, its parent's local id, its old
 * document name and a root parent id. writeToString serializes the four strings with Java object
 * streams and Base64-encodes them. readFromString restores them in that order. The serialized
 * order (item, old name, parent, root) differs from the constructor order (item, parent, old name,
 * root). Since all are Strings, changing one order without the other would swap values silently.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UpdateFileOperationPayload implements ISyncOperationPayload {

	private static final String loggerName = UpdateFileOperationPayload.class
			.getSimpleName();
	private String mItemLocalId;
	private String mParentLocalId;
	private String mOldDocName;
	private String mRootParentId;

	public UpdateFileOperationPayload() {
	}

	public UpdateFileOperationPayload(String itemId, String parentLocalId,
			String oldDocName, String rootParentId) {
		mItemLocalId = itemId;
		mParentLocalId = parentLocalId;
		mOldDocName = oldDocName;
		mRootParentId = rootParentId;
	}

	public String getItemLocalId() {
		return mItemLocalId;
	}
	
	public String getOldDocName() {
		return mOldDocName;
	}
	
	public String getRootParentId() {
		return mRootParentId;
	}
	
	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.UPDATE_FILE;
	}

	public String getParentLocalId() {
		return mParentLocalId;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mItemLocalId);
			so.writeObject(mOldDocName);
			so.writeObject(mParentLocalId);
			so.writeObject(mRootParentId);
			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only if serialization throws; the error is logged and callers receive null.
		return null;
	}

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		// Reads mirror the writes: item, old name, parent, then root.
		mItemLocalId = (String) si.readObject();
		mOldDocName = (String) si.readObject();
		mParentLocalId = (String) si.readObject();
		mRootParentId = (String) si.readObject();
	}

}
