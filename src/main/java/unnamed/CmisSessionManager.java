package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;

/**
 * The CMIS sessions of the CMIS and IBM Connections shares (plain and through the gateway), one
 * per source and share id for the process, and their stored credentials (user, password, AtomPub
 * URL, repository id, encoded as CMISCredentialsDao writes them) that rebuild a session.
 */
public class CmisSessionManager {

    public static final String TAG = "CmisSessionManager";

    private static final Map<String, Session> sessions = new HashMap<String, Session>();

    private static final Map<String, String> userNames = new HashMap<String, String>();

    private static String key(String shareId, DocsConstants.DocsSource source) {
        return source + "/" + shareId;
    }

    public static synchronized void storeSession(String shareId, Session session, DocsConstants.DocsSource source) {
        Logger3.debug(TAG, "Setting session for share id: " + shareId + " source: " + source);
        sessions.put(key(shareId, source), session);
    }

    public static synchronized void storeUsername(String shareId, String username, DocsConstants.DocsSource source) {
        userNames.put(key(shareId, source), username);
    }

    /** The credential string stored for a share; getSession reads it back. Null if writing fails. */
    public static String buildCredentials(String user, String password, String atomPubUrl, String repositoryId) {
        return CMISCredentialsDao.writeToString(user, password, atomPubUrl, repositoryId);
    }

    /**
     * Returns the cached session, or opens one from the stored credentials and caches it. Returns
     * null when nothing is stored or the session can't be opened.
     */
    public static synchronized Session getSession(String shareId, DocsConstants.DocsSource source) {
        Session session = sessions.get(key(shareId, source));
        if (session != null) {
            return session;
        }
        String encoded = CredentialsDao.getInstance().getCredentials(source, shareId);
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            String[] credentials = CMISCredentialsDao.Store.readFromString(encoded);
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put(SessionParameter.USER, credentials[0]);
            parameter.put(SessionParameter.PASSWORD, credentials[1]);
            parameter.put(SessionParameter.ATOMPUB_URL, credentials[2]);
            parameter.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
            parameter.put(SessionParameter.REPOSITORY_ID, credentials[3]);
            session = SessionFactoryImpl.newInstance().createSession(parameter);
            sessions.put(key(shareId, source), session);
            userNames.put(key(shareId, source), credentials[0]);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception in creating session from stored credentials for share id: " + shareId);
        }
        return session;
    }

    /** Opening the session from the stored credentials fills the user name as a side effect. */
    public static synchronized String getUserName(String shareId, DocsConstants.DocsSource source) {
        if (userNames.get(key(shareId, source)) == null) {
            getSession(shareId, source);
        }
        return userNames.get(key(shareId, source));
    }

    public static boolean isAuthRequired(String shareId, DocsConstants.DocsSource source) {
        return !CredentialsDao.getInstance().isItemAuthenticated(source, shareId);
    }

    /** Drops the session and deletes the stored credentials, so the share needs signing in again. */
    public static synchronized void clearConnection(String shareId, DocsConstants.DocsSource source) {
        Logger3.debug(TAG, "Removing session for share id: " + shareId + " source: " + source);
        sessions.remove(key(shareId, source));
        userNames.remove(key(shareId, source));
        CredentialsDao.getInstance().deleteEntry(source, shareId);
    }
}
