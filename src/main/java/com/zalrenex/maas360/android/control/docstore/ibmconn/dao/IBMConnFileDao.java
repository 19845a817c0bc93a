package com.zalrenex.maas360.android.control.docstore.ibmconn.dao;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import org.apache.chemistry.opencmis.client.api.Document;

/**
 * An IBM Connections file row (IBMConnFiles). IBM Connections is reached over CMIS and its
 * tables have the CMIS shape.
 */
public class IBMConnFileDao extends CMISFileDao {

	/**
	 * The server id of the folder the file was listed under. Not stored.
	 */
	protected String parentServerId;

	public IBMConnFileDao() {
	}

	public IBMConnFileDao(Document document, String shareId, String localParentId, String parentServerId) {
		super(document, shareId, localParentId);
		this.parentServerId = parentServerId;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.IBM_CONNECTIONS;
	}

	public IBMConnFileDao populateLocalProperties(IBMConnFileDao existingFile) {
		super.populateLocalProperties(existingFile);
		return this;
	}

	public static IBMConnFileDao loadFromCursor(Cursor cursor) {
		IBMConnFileDao file = new IBMConnFileDao();
		file.loadFileColumns(cursor);
		return file;
	}
}
