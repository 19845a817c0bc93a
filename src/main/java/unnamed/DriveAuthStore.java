/*
 * Keeps per-share Google Drive authorization in static maps and builds Drive API clients from it.
 * getAuthClient loads a share's AuthState, account name and id on first use from the row
 * CredentialsDao stores under the GOOGLE_DRIVE source, in the format encodeCredentials writes.
 * authorize refreshes tokens through AppAuth, blocks until the refresh callback finishes, writes a
 * changed token back to the database and returns the client the callback built. storeAuthState and
 * removeCredentials change the caches directly, the latter also deleting the stored row.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;

public class DriveAuthStore {

    public static final String TAG = "nu";
    public static final String clientId = DocStoreSecurityKeys.getGoogleDriveClientId();
    /**
     * Standalone value read and written only through getAuthState and setAuthState; nothing else
     * here uses it.
     */
    public static String authState = null;
    public static Map<String, AuthState> clientsByShareId = new HashMap<>();
    public static Map<String, String> accountIds = new HashMap<>();
    public static Map<String, String> accountNames = new HashMap<>();
    /**
     * Drive client built by the latest authorize callback, cleared to null at the start of each
     * authorize call and shared by all shares.
     */
    public static com.google.api.services.drive.Drive lastResult = null;
    public static final Object lock = new Object();
    
    public static String getTag() {
        return TAG;
    }

    public static AuthState getAuthClient(String shareId) {
        try {
            // Only a share with no cached client touches the database; once cached, later calls
            // return the map entry even if the stored row has since changed.
            if(clientsByShareId.get(shareId) == null) {
                String credsString = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.GOOGLE_DRIVE, shareId);
                // No stored row, or a failed query, gives an empty string and so null here, with
                // nothing cached.
                if(TextUtils.isEmpty(credsString)) {
                    return null;
                }
                Logger3.info(TAG, "Creating client from stored credentials for share id: ", shareId);
                // Index 0 is the account name, 1 the account id and 2 the AuthState JSON, matching
                // encodeCredentials' write order.
                String[] creds = decodeCredentials(credsString);
                accountNames.put(shareId, creds[0]);
                accountIds.put(shareId, creds[1]);

                AuthState authClient = AuthState.jsonDeserialize(creds[2]);
                clientsByShareId.put(shareId, authClient);
            }
            return clientsByShareId.get(shareId);
        } catch (Exception e) {
            Logger3.error(TAG, e,"Exception in creating client from stored credentials for share id: " + shareId);
        }
        return null;
    }
    
    public static String getAuthState() {
        return authState;
    }
    
    public static com.google.api.services.drive.Drive authorize(String shareId) {
        setLastResult(null);

        final AuthState authClient = getAuthClient(shareId);
        // Token before refresh, compared afterwards to decide whether the stored credentials must
        // be rewritten.
        final String currentAuthState = authClient.getAccessToken();
        final AuthorizationService authService = new AuthorizationService(MaaS360DocsApplication.getInstance());
        // A one-element array so the callback can set the flag; it is read and written only while
        // holding lock.
        final boolean[] done = {false};
        authClient.performActionWithFreshTokens(authService, new AuthState.AuthStateAction() {
            @Override
            public void execute(String accessToken, String idToken, AuthorizationException ex) {
                try {
                    // On a refresh error no client is built, so authorize returns null, but the
                    // finally block still releases the waiting thread.
                    if (ex != null) {
                        Logger3.logException(getTag(), ex);
                        return;
                    }
                    com.google.api.client.googleapis.auth.oauth2.GoogleCredential authReqConfig =
                            new com.google.api.client.googleapis.auth.oauth2.GoogleCredential();
                    authReqConfig.setAccessToken(accessToken);
                    setLastResult(new com.google.api.services.drive.Drive.Builder(
                            new com.google.api.client.http.javanet.NetHttpTransport(),
                            com.google.api.client.json.gson.GsonFactory.getDefaultInstance(),
                            authReqConfig).setRootUrl(getRootUrl()).build());
                } catch (Exception e) {
                    Logger3.logException(getTag(), e);
                } finally {
                    // Setting done and notifying under the same lock the caller waits on means the
                    // wake-up cannot be missed, even if the callback finishes before the caller
                    // starts waiting.
                    synchronized(getLock()) {
                        done[0] = true;
                        getLock().notifyAll();
                    }
                    authService.dispose();
                }
            }
        });

        // A non-null lastResult means the callback already ran; otherwise the loop waits for done,
        // which ends at once if a failed callback already ran and otherwise needs the callback to
        // run on another thread.
        if(lastResult == null) {
            try {
                synchronized(lock) {
                    while(!done[0]) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        
        // Persist the auth state again if the token was refreshed
        if(authClient.getAccessToken() != null && !authClient.getAccessToken().equals(currentAuthState)) {
            clientsByShareId.put(shareId, authClient);
            // Rewrites the row with flag 1, the current elapsedRealtime and expiry -1, which
            // isAuthRequired treats as never expiring; the item name becomes an empty string.
            String newAuthState = encodeCredentials(getAccountName(shareId), getAccountId(shareId), authClient.jsonSerializeString());
            CredentialsDao.getInstance().updateCredentials(DocsConstants.DocsSource.GOOGLE_DRIVE, shareId, 1, SystemClock.elapsedRealtime(), -1, newAuthState, "");
        }
        
        return lastResult;
    }

    /** Where the Drive and user-info clients send their requests: the setting google.drive.root.url, default Google's. */
    public static String getRootUrl() {
        return System.getProperty("google.drive.root.url", com.google.api.services.drive.Drive.DEFAULT_ROOT_URL);
    }

	public static Object getLock() {
        return lock;
    }

    public static void setLastResult(com.google.api.services.drive.Drive lastResult) {
        DriveAuthStore.lastResult = lastResult;
    }

    public static String getAccountId(String shareId) {
        if(accountIds.get(shareId) == null) {
            getAuthClient(shareId);
        }
        return accountIds.get(shareId);
    }
    
    public static String getAccountName(String shareId) {
        if(accountNames.get(shareId) == null) {
            getAuthClient(shareId);
        }
        return accountNames.get(shareId);
    }
    
    public static boolean hasClient(String shareId) {
        return (getAuthClient(shareId) != null);
    }
    
    /**
     * Serializes the three strings in order with Java object serialization and Base64-encodes the
     * bytes; any failure gives null.
     */
    public static String encodeCredentials(String name, String id, String authState) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(name);
            oos.writeObject(id);
            oos.writeObject(authState);
            oos.flush();
            return Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
        return null;
    }

    /**
     * Expects exactly the encodeCredentials layout; a payload with fewer objects throws, and a
     * non-String object fails the cast.
     */
    public static String[] decodeCredentials(String encodedCreds) throws IOException, ClassNotFoundException {
        String[] creds = new String[3];
        byte[] data = Base64.decode(encodedCreds, android.util.Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        creds[0] = (String)ois.readObject();
        creds[1] = (String)ois.readObject();
        creds[2] = (String)ois.readObject();
        return creds;
    }

    public static void removeCredentials(String shareId) {
        Logger3.info(TAG, "Removing credentials for share id: " + shareId);
        clientsByShareId.remove(shareId);
        accountIds.remove(shareId);
        accountNames.remove(shareId);
        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.GOOGLE_DRIVE, shareId);
    }

    /**
     * Updates only the caches; nothing is written to the database here.
     */
    public static void storeAuthState(String shareId, String accountName, String accountId, AuthState authClient) {
        Logger3.info(TAG, "Setting auth state for share id: " + shareId);
        accountNames.put(shareId, accountName);
        accountIds.put(shareId, accountId);
        clientsByShareId.put(shareId, authClient);
    }

    public static void setAuthState(String authState) {
        DriveAuthStore.authState = authState;
    }
}
