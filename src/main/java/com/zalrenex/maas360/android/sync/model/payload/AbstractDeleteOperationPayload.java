/*
 * Shared base for delete-style payloads, which holds the id of the item to delete, its parent id
 * and its root parent id. writeToString serializes the three strings with Java object streams in a
 * fixed order and Base64-encodes the bytes. readFromString decodes and reads them back in that
 * same order. Subclasses only supply the operation type. The no-arg constructor leaves every field
 * null until readFromString fills them.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractDeleteOperationPayload implements ISyncOperationPayload {

	private static final String loggerName = AbstractDeleteOperationPayload.class
			.getSimpleName();
	private String mFileToDeleteLocalId;
	private String mParentId;
	private String mRootParentId;

	public AbstractDeleteOperationPayload() {
	
	}
	
	public AbstractDeleteOperationPayload(String fileToDeleteId, String parentId, String rootParentId) {
		super();
		mFileToDeleteLocalId = fileToDeleteId;
		mParentId = parentId;
		mRootParentId = rootParentId;
	}

	public String getFileToDeleteLocalId() {
		return mFileToDeleteLocalId;
	}
	
	
	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mFileToDeleteLocalId);
			so.writeObject(mParentId);
			// A null root parent id is written as an empty string, so after a round trip
			// getRootParentId returns that empty string rather than null; the other two fields
			// keep null.
			so.writeObject(mRootParentId == null ? "" : mRootParentId);
			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only when serialization throws; the error is logged and the caller gets null
		// instead of an exception.
		return null;
	}

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		// Reads must follow the write order exactly, because each read is cast to String and
		// nothing checks which field it came from.
		mFileToDeleteLocalId = (String) si.readObject();
		mParentId = (String) si.readObject();
		mRootParentId = (String) si.readObject();
	}

	public String getRootParentId() {
		return mRootParentId;
	}
	
	
}
