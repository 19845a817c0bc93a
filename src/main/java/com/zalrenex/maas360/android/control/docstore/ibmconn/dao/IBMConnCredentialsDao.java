package com.zalrenex.maas360.android.control.docstore.ibmconn.dao;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import org.apache.chemistry.opencmis.client.api.Session;

/**
 * The CMIS sessions and stored credentials of IBM Connections shares, kept like CMISCredentialsDao
 * but under the IBM Connections source.
 */
public class IBMConnCredentialsDao {

	private static final CMISCredentialsDao.Store store = new CMISCredentialsDao.Store(
			DocsConstants.Source.IBM_CONNECTIONS);

	public static void setClient(String shareId, Session session) {
		store.setClient(shareId, session);
	}

	public static Session getClient(String shareId) {
		return store.getClient(shareId);
	}

	public static void removeClient(String shareId) {
		store.removeClient(shareId);
	}

	public static void setUserEmailId(String shareId, String userEmailId) {
		store.setUserEmailId(shareId, userEmailId);
	}

	public static String getUserEmailId(String shareId) {
		return store.getUserEmailId(shareId);
	}

	public static boolean isAuthRequired(String shareId) {
		return store.isAuthRequired(shareId);
	}

	public static String writeToString(String user, String password, String atomPubUrl, String repositoryId) {
		return CMISCredentialsDao.Store.writeToString(user, password, atomPubUrl, repositoryId);
	}
}
