/*
 * Builds an authenticated Box client from OAuth credentials stored per user in CredentialsDao, and
 * keeps the stored record current as tokens change. createBoxClient reads the stored record, which
 * is Gson JSON wrapping a Box credentials string, parses that inner string into OAuth data and
 * authenticates. It then writes the resulting tokens back and registers a refresh listener that
 * sends later tokens through saveCredentials. Both write paths keep the user name and email
 * address from the existing record and replace only the credentials string.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.authorization.OAuthRefreshListener;
import com.box.boxjavalibv2.dao.IAuthData;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;
import com.google.gson.Gson;

import java.io.IOException;

public class BoxAuthHelper {

    public static final String TAG = BoxAuthHelper.class.getSimpleName();

    /**
     * The client id and secret are fetched once, when the class is initialized, and shared by
     * every client this class creates.
     */
    public static final String BOX_CLIENT_ID = DocStoreSecurityKeys.getBoxClientId();

    public static final String BOX_CLIENT_SECRET = DocStoreSecurityKeys.getBoxClientSecret();

	/**
     * The current user name.
     */
    public static String currentUserName = null;
	

	/**
     * set the authenticated and refreshed credentials string in the database
     */
	public static void saveCredentials( String credsJsonString, final String userName) {
        // A null credentials string leaves the stored record untouched.
        if (credsJsonString != null) {
            String creds = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.BOX, userName);

            // Reads the existing record so its user name and email address carry over; only the
            // credentials string is replaced.
            MaasBoxJsonString boxCreds = new Gson().fromJson(creds, MaasBoxJsonString.class);
            boxCreds = new MaasBoxJsonString(credsJsonString,
                    boxCreds.getUserName(), boxCreds.getEmailAddress());
            //update the database.
            CredentialsDao.getInstance().updateCredentials(DocsConstants.DocsSource.BOX, userName,
                    1, SystemClock.elapsedRealtime(),
                    -1627869184L,
                    new Gson().toJson(boxCreds), "");
        }
    }

    /**
     * Create an authenticated Box Client from the credentials stored for the user.
     *
     * @param userName Perform login as this user, in the DB.
     * @param context  the context
     *
     * @return the Authenticated Box Client, or null for failure
     */
    public static BoxAndroidClient createBoxClient(final String userName, final Context context) {
        if (context == null) {
            MaaS360DocsApplication.getAppContext();
        }
        BoxAndroidClient boxClient = null;

        try {
            // Empty or missing stored credentials skip authentication entirely, and the method
            // returns null.
            String boxDbCreds = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.BOX, userName);
            if (!TextUtils.isEmpty(boxDbCreds)) {
                MaasBoxJsonString boxJsonString = new Gson().fromJson(boxDbCreds, MaasBoxJsonString.class);

                BoxAndroidClient client = new BoxAndroidClient(BOX_CLIENT_ID, BOX_CLIENT_SECRET, null, null,
                        null);
                BoxJSONParser parser = new BoxJSONParser(new AndroidBoxResourceHub());
                // The stored value nests Box's own JSON inside a Gson wrapper, so two parsers are
                // used: Gson for the wrapper and BoxJSONParser for the inner OAuth data.
                BoxAndroidOAuthData oAuthData = parser.parseIntoBoxObject(boxJsonString.getBoxCredsString(),
                        BoxAndroidOAuthData.class);
                client.authenticate(oAuthData);
                // Tokens with zero or negative remaining lifetime give null without writing
                // anything back to the database.
                if (client.getAuthData().getExpiresIn() <= 0) {
                    return null;
                }
                if (client.isAuthenticated()) {
                    BoxAndroidOAuthData refreshedTokens = (BoxAndroidOAuthData) client.getAuthData();
                    final String encCredsString = new BoxJSONParser(new AndroidBoxResourceHub())
                            .convertBoxObjectToJSONString(refreshedTokens);

                    // Rewraps the serialized tokens with the user name and email from the stored
                    // record, which is the same shape saveCredentials writes.
                    MaasBoxJsonString boxJsonString1 = new MaasBoxJsonString(encCredsString,
                            boxJsonString.getUserName(), boxJsonString.getEmailAddress());
                    final String maasBoxString = new Gson().toJson(boxJsonString1);

                    // Writes the current tokens back before the client is returned, stamped with
                    // SystemClock.elapsedRealtime(), which counts time since boot rather than
                    // wall-clock time.
                    CredentialsDao.getInstance().updateCredentials(DocsConstants.DocsSource.BOX,
                            userName, 1, SystemClock.elapsedRealtime(),
                            -1L,
                            maasBoxString, "");
                    // Tokens the client refreshes later arrive here; they are serialized and
                    // stored under the same userName. A serialization or I/O failure is logged,
                    // and the stored record stays as it was.
                    client.addOAuthRefreshListener(new OAuthRefreshListener() {
                        @Override
                        public void onRefresh(IAuthData iAuthData) {
                            try {
                                Logger3.debug(TAG, "Refreshing client tokens");
                                final String credsString = new BoxJSONParser(new AndroidBoxResourceHub())
                                        .convertBoxObjectToJSONString(iAuthData);

                                //update the database.
                                saveCredentials(credsString, userName);

                            } catch (BoxJSONException e) {
                                Logger3.error(TAG, e, "Token Refresh failed");
                            } catch (IOException e) {
                                Logger3.error(TAG, e, "Token Refresh failed");
                            }
                        }
                    });
                    // boxClient is set only after every step above succeeds, so an unauthenticated
                    // client is never returned.
                    boxClient = client;
                }
            }

        } catch (BoxJSONException e) {
            // Each caught failure is logged and ends in null, because boxClient is still
            // unassigned whenever an exception escapes the try block.
            Logger3.warn(TAG, "Exception parsing credential string from DB" + e);
        } catch (IOException e) {
            Logger3.warn(TAG, "Exception fetching client" + e);
        } catch (AuthFatalFailureException e) {
            Logger3.warn(TAG, "Authentication failed" + e);
        } catch (Exception e) {
            Logger3.warn(TAG, "Authentication failed" + e);
            return null;
        }
        return boxClient;
    }

    public static String getCurrentUserName() {
        return BoxAuthHelper.currentUserName;
    }

    /**
     * currentUserName is a public static field, so these accessors and direct field access share
     * one value across the whole process.
     */
    public static void setCurrentUserName(final String currentUserName) {
        BoxAuthHelper.currentUserName = currentUserName;
    }
	
	 public static String getTag() {
        return TAG;
    }
}
