/*
 * Keeps one Google Drive API client per share id and stores each share's OAuth tokens as an
 * encoded string. writeToString serialises email, root folder id, access token and refresh token
 * in that order. On a cache miss, getClient loads that string through DocsCredentialsDaoImpl and
 * decodes it with readFromString into static scratch fields. It then builds a credential and Drive
 * client from those fields and caches the client, root folder id and email under the share id.
 * removeClient drops all three cache entries and deletes the stored credential row.
 */
package com.zalrenex.maas360.android.control.docstore.googledrive.dao;

import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class GoogleDriveCredentialsDao {
    /**
     * Client id and secret are read from DocStoreSecurityKeys once, at class load, and passed to
     * each credential built in getClient.
     */
    private static String CLIENT_ID = DocStoreSecurityKeys.getGoogleDriveClientId();
    private static String CLIENT_SECRET = DocStoreSecurityKeys
            .getGoogleDriveClientSecret();
    private static String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";

    /**
     * Three caches keyed by share id; getClient fills all of them together, while setClient,
     * setRootFolderId and setUserEmailId each fill one.
     */
    private static Map<String, Drive> clientMap = new HashMap<String, Drive>();
    private static Map<String, String> rootFolderIdMap = new HashMap<String, String>();
    private static Map<String, String> userEmailIdMap = new HashMap<String, String>();

    private static final String loggerName = GoogleDriveCredentialsDao.class
            .getSimpleName();
    /**
     * Scratch fields written by readFromString and read right after by getClient; they hold
     * whichever share was decoded last.
     */
    private static String userEmailId = null;

    private static String rootFolderId = null;
    private static String accessToken = null;
    private static String refreshToken = null;

    public static String getCLIENT_ID() {
        return CLIENT_ID;
    }

    public static String getCLIENT_SECRET() {
        return CLIENT_SECRET;
    }

    public static String getREDIRECT_URI() {
        return REDIRECT_URI;
    }

    private static String currentShareId = null;

    private static String currentShareTitle = null;

    public static void setClient(String shareId, Drive client) {
        Maas360Logger.i(loggerName, "Setting client for share id: " + shareId);
        // Caches only the client; the root folder id and email maps are left as they are.
        clientMap.put(shareId, client);
    }

    public static void removeClient(String shareId) {
        Maas360Logger.i(loggerName, "Removing client for share id: " + shareId);
        clientMap.remove(shareId);
        rootFolderIdMap.remove(shareId);
        userEmailIdMap.remove(shareId);
        // remove credential entry from DB
        DocsCredentialsDaoImpl docsCredentialsDaoImpl = DocsCredentialsDaoImpl.getInstance();
        // With the stored row gone, a later getClient for this share finds no credential string
        // and returns null.
        docsCredentialsDaoImpl.deleteEntry(DocsConstants.Source.GOOGLE_DRIVE, shareId);
    }

    public static Drive getClient(String shareId) {
        try {
            // Cache miss: rebuild from stored credentials. A null or empty stored string returns
            // null without caching anything, so the next call checks the store again.
            if (clientMap.get(shareId) == null) {
                DocsCredentialsDaoImpl docsCredentialsDaoImpl = DocsCredentialsDaoImpl.getInstance();
                String encodedcredentialString = docsCredentialsDaoImpl.getCredentialString(
                        DocsConstants.Source.GOOGLE_DRIVE, shareId);
                if (TextUtils.isEmpty(encodedcredentialString)) {
                    return null;
                }
                Maas360Logger.i(loggerName, "Creating client from stored credentials for share id: " + shareId);
                // Must run before the builder below, because the tokens are taken from the static
                // fields it sets.
                readFromString(encodedcredentialString);
                HttpTransport httpTransport = new NetHttpTransport();
                JsonFactory jsonFactory = new JacksonFactory();
                GoogleCredential credential = new GoogleCredential.Builder()
                        .setClientSecrets(CLIENT_ID, CLIENT_SECRET)
                        .setJsonFactory(jsonFactory)
                        .setTransport(httpTransport).build();

                // setRefreshToken and setAccessToken return the same credential, so the
                // reassignments keep one object carrying both tokens.
                credential = credential.setRefreshToken(refreshToken);
                credential = credential.setAccessToken(accessToken);

                Drive client = new Drive.Builder(httpTransport,
                        jsonFactory, credential)
                        .build();
                clientMap.put(shareId, client);
                rootFolderIdMap.put(shareId, rootFolderId);
                userEmailIdMap.put(shareId, userEmailId);
            }

            // Any failure in loading, decoding or building is logged and yields null, and the maps
            // are only written after the client is built.
            return clientMap.get(shareId);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception in creating client from stored credentials for share id: " + shareId, e);
        }
        return null;
    }

    public static String getCurrentShareId() {
        return currentShareId;
    }

    public static void setCurrentShareId(String currentShareId) {
        GoogleDriveCredentialsDao.currentShareId = currentShareId;
    }

    public static void setRootFolderId(String shareId, String rootFolderId) {
        rootFolderIdMap.put(shareId, rootFolderId);
    }

    public static String getRootFolderId(String shareId) {
        return rootFolderIdMap.get(shareId);
    }

    public static void setUserEmailId(String shareId, String userEmailId) {
        userEmailIdMap.put(shareId, userEmailId);
    }

    public static String getUserEmailId(String shareId) {
        // A missing email triggers getClient, which fills the email map as a side effect when
        // stored credentials exist; otherwise null is returned.
        if (userEmailIdMap.get(shareId) == null) {
            getClient(shareId);
        }
        return userEmailIdMap.get(shareId);
    }

    public static String writeToString(String email, String rootFolderId,
            String accessToken, String refreshToken) {
        // Returns null if serialisation fails. Each value is written as a Java object, so a null
        // token is written and later read back as null.
        String result = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(email);
            so.writeObject(rootFolderId);
            so.writeObject(accessToken);
            so.writeObject(refreshToken);
            so.flush();
            result = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
        return result;
    }

    public static void readFromString(String encodedObject) throws Exception {
        // Reads the four values in exactly the order writeToString wrote them, since a different
        // order would swap fields. A malformed string throws, and getClient catches that.
        byte[] data = Base64.decode(encodedObject, Base64.DEFAULT);
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        ObjectInputStream si = new ObjectInputStream(bi);
        userEmailId = (String) si.readObject();
        rootFolderId = (String) si.readObject();
        accessToken = (String) si.readObject();
        refreshToken = (String) si.readObject();
    }
}
