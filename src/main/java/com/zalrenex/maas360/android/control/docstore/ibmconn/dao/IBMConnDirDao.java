package com.zalrenex.maas360.android.control.docstore.ibmconn.dao;

import android.database.Cursor;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISDirDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import org.apache.chemistry.opencmis.client.api.Folder;

/**
 * An IBM Connections folder row (IBMConnDirectories). IBM Connections is reached over CMIS and
 * its tables have the CMIS shape.
 */
public class IBMConnDirDao extends CMISDirDao {

	/**
	 * The server id of the folder this one was listed under. Not stored.
	 */
	protected String parentServerId;

	public IBMConnDirDao() {
	}

	public IBMConnDirDao(Folder folder, String shareId, String localParentId, String parentServerId) {
		super(folder, shareId, localParentId);
		this.parentServerId = parentServerId;
	}

	@Override
	public DocsConstants.Source getSource() {
		return DocsConstants.Source.IBM_CONNECTIONS;
	}

	public IBMConnDirDao populateLocalProperties(IBMConnDirDao existingDir) {
		copyLocalProperties(existingDir);
		return this;
	}

	public static IBMConnDirDao loadFromCursor(Cursor cursor) {
		IBMConnDirDao dir = new IBMConnDirDao();
		dir.loadDirColumns(cursor);
		return dir;
	}
}
