package com.zalrenex.maas360.android.control.docstore.cmis.dao;

import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;

/**
 * Keeps one CMIS session per share id for the process, and writes and reads the stored
 * credentials (user, password, AtomPub URL, repository id) that rebuild a session.
 */
public class CMISCredentialsDao {

	private static final Store store = new Store(DocsConstants.Source.CMIS);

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
		return Store.writeToString(user, password, atomPubUrl, repositoryId);
	}

	/**
	 * The sessions and user names of one source's shares. The credentials are stored through
	 * DocsCredentialsDaoImpl under that source.
	 */
	public static class Store {

		private static final String loggerName = "CMISCredentialsDao";

		private final DocsConstants.Source source;

		private final Map<String, Session> clientMap = new HashMap<String, Session>();

		private final Map<String, String> userEmailIdMap = new HashMap<String, String>();

		public Store(DocsConstants.Source source) {
			this.source = source;
		}

		public synchronized void setClient(String shareId, Session session) {
			Maas360Logger.i(loggerName, "Setting client for share id: " + shareId);
			clientMap.put(shareId, session);
		}

		/**
		 * Returns the cached session, or opens one from the stored credentials and caches it.
		 * Returns null when nothing is stored or the session can't be opened.
		 */
		public synchronized Session getClient(String shareId) {
			Session session = clientMap.get(shareId);
			if (session != null) {
				return session;
			}
			String encoded = DocsCredentialsDaoImpl.getInstance().getCredentialString(source, shareId);
			if (TextUtils.isEmpty(encoded)) {
				return null;
			}
			try {
				String[] credentials = readFromString(encoded);
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put(SessionParameter.USER, credentials[0]);
				parameter.put(SessionParameter.PASSWORD, credentials[1]);
				parameter.put(SessionParameter.ATOMPUB_URL, credentials[2]);
				parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
				parameter.put(SessionParameter.REPOSITORY_ID, credentials[3]);
				session = SessionFactoryImpl.newInstance().createSession(parameter);
				clientMap.put(shareId, session);
				userEmailIdMap.put(shareId, credentials[0]);
			} catch (Exception e) {
				Maas360Logger.e(loggerName, "Exception in creating client from stored credentials for share id: " + shareId, e);
			}
			return session;
		}

		/**
		 * Drops the session and deletes the stored credentials, so the share needs signing in again.
		 */
		public synchronized void removeClient(String shareId) {
			Maas360Logger.i(loggerName, "Removing client for share id: " + shareId);
			clientMap.remove(shareId);
			userEmailIdMap.remove(shareId);
			DocsCredentialsDaoImpl.getInstance().deleteEntry(source, shareId);
		}

		public synchronized void setUserEmailId(String shareId, String userEmailId) {
			userEmailIdMap.put(shareId, userEmailId);
		}

		/**
		 * Opening the session from the stored credentials fills the user as a side effect.
		 */
		public synchronized String getUserEmailId(String shareId) {
			if (userEmailIdMap.get(shareId) == null) {
				getClient(shareId);
			}
			return userEmailIdMap.get(shareId);
		}

		public boolean isAuthRequired(String shareId) {
			return DocsCredentialsDaoImpl.getInstance().isAuthRequired(source, shareId);
		}

		/**
		 * Writes the four strings in this order; readFromString reads them back in the same order.
		 * Returns null if writing fails.
		 */
		public static String writeToString(String user, String password, String atomPubUrl, String repositoryId) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ObjectOutputStream so = new ObjectOutputStream(bo);
				so.writeObject(user);
				so.writeObject(password);
				so.writeObject(atomPubUrl);
				so.writeObject(repositoryId);
				so.flush();
				return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				Maas360Logger.e(loggerName, e);
				return null;
			}
		}

		public static String[] readFromString(String encoded) throws Exception {
			ObjectInputStream si = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
			return new String[] { (String) si.readObject(), (String) si.readObject(), (String) si.readObject(),
					(String) si.readObject() };
		}
	}
}
