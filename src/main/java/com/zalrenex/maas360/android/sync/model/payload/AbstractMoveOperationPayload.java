/*
 * Shared base for move-like payloads, which carries six strings: item id, source parent id,
 * destination id, root parent id, old file name and destination document name. writeToString
 * serializes them with Java object streams and Base64-encodes the result. readFromString reverses
 * this in the same order. That order (item, parent, destination, root, destination name, file
 * name) differs from the constructor's argument order, so both methods must be changed together.
 * Subclasses add only the operation type.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import android.util.Base64;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractMoveOperationPayload implements
		ISyncOperationPayload {

	private static final String loggerName = AbstractMoveOperationPayload.class
			.getSimpleName();
	private String mFileToMoveLocalId;
	private String mDestinationLocalId;
	private String mParentId;
	private String mRootParentId;
	private String mFileName;
	private String mDestinationDocName;

	public AbstractMoveOperationPayload() {

	}

	/**
	 * Short form: mRootParentId and mFileName stay null. writeObject accepts null, so these fields
	 * serialize and read back as null.
	 */
	public AbstractMoveOperationPayload(String fileToMoveId, String parentId,
			String destinationId, String destinationDocName) {
		super();
		mFileToMoveLocalId = fileToMoveId;
		mParentId = parentId;
		mDestinationLocalId = destinationId;
		mDestinationDocName = destinationDocName;
	}

	/**
	 * Note that oldDocumentName is stored in mFileName, which getFileName returns.
	 */
	public AbstractMoveOperationPayload(String fileToMoveId, String parentId,
			String destinationId, String rootParentId, String oldDocumentName, String destinationDocName) {
		super();
		mFileToMoveLocalId = fileToMoveId;
		mParentId = parentId;
		mDestinationLocalId = destinationId;
		mRootParentId = rootParentId;
		mFileName = oldDocumentName;
		mDestinationDocName = destinationDocName;
	}

	public String getFileToMoveLocalId() {
		return mFileToMoveLocalId;
	}

	public String getDestinationLocalId() {
		return mDestinationLocalId;
	}

	@Override
	public String writeToString() {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);

			so.writeObject(mFileToMoveLocalId);
			so.writeObject(mParentId);
			so.writeObject(mDestinationLocalId);
			// Unlike the delete payload, a null root parent id is written as null and reads back
			// as null.
			so.writeObject(mRootParentId);
			so.writeObject(mDestinationDocName);
			so.writeObject(mFileName);
			so.flush();
			return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			Maas360Logger.e(loggerName, e);
		}
		// Reached only when serialization throws; the error is logged and null is returned.
		return null;
	}

	@Override
	public void readFromString(String payload) throws Exception {
		byte[] decode = Base64.decode(payload, Base64.DEFAULT);
		ByteArrayInputStream bi = new ByteArrayInputStream(decode);
		ObjectInputStream si = new ObjectInputStream(bi);
		// Every field is a String, so reading in a different order than writeToString would not
		// fail; it would silently swap values, for example putting the destination name into
		// mFileName.
		mFileToMoveLocalId = (String) si.readObject();
		mParentId = (String) si.readObject();
		mDestinationLocalId = (String) si.readObject();
		mRootParentId = (String) si.readObject();
		mDestinationDocName = (String) si.readObject();
		mFileName = (String) si.readObject();
		
	}

	public String getRootParentId() {
		return mRootParentId;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getDestinationDocName() {
		return mDestinationDocName;
	}
	


}
