/*
 * Payload for creating a file, which holds a name, a file name, the local id of the parent folder
 * and a root parent id. writeToString serializes the four strings in the order name, file name,
 * parent, root and Base64-encodes them. readFromString reads them back in that order. An instance
 * built with the no-arg constructor has null fields until readFromString runs, which is how
 * SyncOperationPayloadFactory restores it.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CreateFileOperationPayload implements ISyncOperationPayload {

	private static final String loggerName = CreateFileOperationPayload.class
			.getSimpleName();
	private String mName;
	private String mFileName;
	private String mParentFolderLocalId;
	private String mRootParentId;

	public CreateFileOperationPayload() {
	}

	/**
	 * Arguments are assigned by name, not by position; name and fileName are separate fields and
	 * must not be swapped.
	 */
	public CreateFileOperationPayload(String name, String fileName, String parentFolderLocalId, String rootParentId) {
		mFileName = fileName;
		mName = name;
		mParentFolderLocalId = parentFolderLocalId;
		mRootParentId = rootParentId;
	}

	/**
	 * Returns the parent folder for this operation which is yet to happen
	 */
	public String getParentFolderLocalId() {
		return mParentFolderLocalId;
	}

	@Override
	public SyncOperationType getOperationType() {
		return SyncOperationType.CREATE_FILE;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mName);
			so.writeObject(mFileName);
			so.writeObject(mParentFolderLocalId);
			// A null root parent id is written as null, unlike the delete payload, which writes an
			// empty string.
			so.writeObject(mRootParentId);

			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only if serialization throws; the error is logged and callers get null.
		return null;
	}

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		mName = (String) si.readObject();
		mFileName = (String) si.readObject();

		mParentFolderLocalId = (String) si.readObject();
		// Fourth read pairs with the fourth write; both must move together if a field is added.
		mRootParentId = (String)si.readObject();
	}
}
