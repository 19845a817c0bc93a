/*
 * Payload for creating a folder, which holds the folder name, the parent folder's local id and a
 * root parent id. writeToString serializes the three strings with Java object streams and
 * Base64-encodes them. readFromString reads them back in the same order. The two-argument
 * constructor leaves the root parent id null, and that null is written and restored as null.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CreateFolderOperationPayload implements ISyncOperationPayload {

	private static final String loggerName = CreateFolderOperationPayload.class
			.getSimpleName();
	private String mFolderName;
	private String mParentFolderLocalId;
	private String mRootParentId;

	public String getParentFolderLocalId() {
		return mParentFolderLocalId;
	}

	/**
	 * Used by SyncOperationPayloadFactory, which fills the fields through readFromString.
	 */
	public CreateFolderOperationPayload() {
	}

	/**
	 * Root parent id stays null here; getRootParentId returns null for such payloads even after a
	 * round trip.
	 */
	public CreateFolderOperationPayload(String folderName,
			String parentFolderId) {
		mFolderName = folderName;
		mParentFolderLocalId = parentFolderId;
	}

	public CreateFolderOperationPayload(String folderName,
			String parentFolderId,String rootParentId) {
		mFolderName = folderName;
		mParentFolderLocalId = parentFolderId;
		mRootParentId = rootParentId;
	}
	
	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.CREATE_FOLDER;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mFolderName);
			so.writeObject(mParentFolderLocalId);
			so.writeObject(mRootParentId);
			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only when serialization throws; the error is logged and null is returned instead
		// of rethrowing.
		return null;
	}
	

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		// Read order must match the write order above: name, parent, root.
		mFolderName = (String) si.readObject();
		mParentFolderLocalId = (String) si.readObject();
		mRootParentId = (String) si.readObject();
	}

	public String getRootParentId() {
		return mRootParentId;
	}

}
