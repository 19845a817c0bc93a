/*
 * Checks the stored Box credentials for one document share in the background, then reports the
 * outcome to the docs auth listener. doInBackground looks up the share row and authenticates a Box
 * client with the OAuth data carried in the intent. It then fetches the current user, may require
 * the user's login to equal the enrolled corporate email, and on success inserts or updates the
 * serialized credentials. It packs its flags, title and mask into a Bundle, and onPostExecute
 * reads that Bundle back by the same key strings to call either onAuthSuccess or onAuthFailed.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.dao.BoxAndroidOAuthData;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.dao.BoxUser;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.google.gson.Gson;

import java.io.IOException;

public class BoxAccountCheckTask extends DocsAsyncTask {

    public static final String LOG_TAG = "j9";
    public Context context;
    public Intent intent;
    public String shareId;

    /**
     * doInBackground reads the Box OAuth data from this intent's extras, and onPostExecute reports
     * results under this share id.
     */
    public BoxAccountCheckTask(Context context, String shareId, Intent intent) {
        this.context = context;
        this.shareId = shareId;
        this.intent = intent;
    }

    @Override
    public ProgressDialogFragment createProgressDialog() {
        return new ProgressDialogFragment.Builder()
                .setTitle(context.getString(StringRes.validating_credentials))
                .setMessage(context.getString(StringRes.processing))
                .setCancelableOnTouchOutside(false)
                .build();
    }

    @Override
    public void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        // A failed request reports that credentials are unavailable, a successful request with a
        // refused user reports a disallowed user id, and only when both flags are true is the
        // success bundle built.
        boolean isRequestSuccessful = bundle.getBoolean("IS_REQUEST_SUCCESSFUL");
        if (isRequestSuccessful) {
            boolean isUserIdAllowed = bundle.getBoolean("IS_USER_ID_ALLOWED");
            if (isUserIdAllowed) {
                String activityTitle = bundle.getString("ACTIVITY_TITLE");
                int secondaryBitMask = bundle.getInt("SECONDARY_MASK");
                Bundle boxBundle = new Bundle();
                boxBundle.putString("SOURCE", DocsConstants.DocsSource.BOX.toString());
                // Both ROOT_PARENT_ID and ITEM_ID get the share id, so the item named to the
                // listener is the share's own root.
                boxBundle.putString("ROOT_PARENT_ID", shareId);
                boxBundle.putString("ITEM_ID", shareId);
                boxBundle.putString("ACTIVITY_TITLE", activityTitle);
                boxBundle.putInt("SECONDARY_MASK", secondaryBitMask);
                DocsAuthListenerProxy.getInstance().onAuthSuccess(boxBundle);
            } else {
                DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.BOX, shareId,
                        context.getString(StringRes.enrolled_user_id_disallowed, context.getString(StringRes.box_net)));
            }
        } else {
            DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.BOX, shareId,
                    context.getString(StringRes.box_creds_not_available));
        }
    }

    /**
     * The params are ignored; all inputs come from the fields set in the constructor.
     */
    @Override
    public Bundle doInBackground(String... params) {
        //Step 1: Fetch Box details from db
        DocsRootShare docsRootShare = new RootShareStore(context.getApplicationContext()).getRootShareByIdAndType(shareId, "Box");
        // These defaults describe a failed lookup: with no share row, the result carries a null
        // title, mask 0 and both flags false.
        String activityTitle = null;
        boolean isAllowUserIdCheckSuccessful = false;
        boolean isRequestSuccessful = false;
        int secondaryBitMask = 0;

        if (docsRootShare != null) {
            activityTitle = docsRootShare.getName();
            secondaryBitMask = docsRootShare.getSecondaryBitMask();
            Logger3.info(LOG_TAG, "Beginning Request to fetch Box Account Details for shareId: " + shareId
                    + " and shareName: " + activityTitle);

            // Set before the network calls, so only a caught exception turns it back to false; a
            // user refused by the id check still counts as a successful request.
            isRequestSuccessful = true;

            //Step 2: Get the user details using the BOxClient.
            BoxClient boxClient = new BoxAndroidClient(BoxAuthHelper.BOX_CLIENT_ID, BoxAuthHelper.BOX_CLIENT_SECRET, null, null, null);
            BoxAndroidOAuthData boxOAuthData = intent.getParcelableExtra("boxAndroidClient_oauth");
            boxClient.authenticate(boxOAuthData);
            try {
                BoxUser boxUser = boxClient.getUsersManager().getCurrentUser(new BoxDefaultRequestObject());
                String boxUserName = boxUser.getName();
                String boxUserId = boxUser.getLogin();

                //Step 3: Check if need to perform Allow User ID check
                String allowUserIdValue = docsRootShare.getAllowUserId();
                // Only the value "No", in any letter case, triggers the email match; a null value
                // throws inside the try and ends as a failed request.
                if (allowUserIdValue.equalsIgnoreCase("No")) {
                    // Means Allow User ID check needs to be performed.
                    //check matching corporate email id with Box id
                    String mdmAccountCorpEmailId = "";
                    try {
                        mdmAccountCorpEmailId = SdkManager.getAccount().getEmailAddress();
                    } catch (ConfigException e) {
                        // the email id stays empty, so the check below fails
                    }

                    // The comparison is exact and case-sensitive against the Box login, not the
                    // Box display name.
                    if (!mdmAccountCorpEmailId.equals(boxUserId)) {
                        isAllowUserIdCheckSuccessful = false;
                        Logger3.warn(LOG_TAG, "Box User ID and Corp Email Id different. Hence disallowed.");
                    } else {
                        isAllowUserIdCheckSuccessful = true;
                        Logger3.info(LOG_TAG, "Box User ID same as Corp Email Id. Hence allowing.");
                    }
                } else {
                        /*
                         * Any value other than "No" means that no
						 * corp email id matching is required
						 */
                    isAllowUserIdCheckSuccessful = true;
                    Logger3.info(LOG_TAG, "No User Id check needed according to policy");
                }

                //Step 4:  Save the Credentials
                if (isAllowUserIdCheckSuccessful) {
                    // Credentials are written only when the check passes; otherwise nothing is
                    // stored and the user-id flag stays false.
                    CredentialsDao credDao = CredentialsDao.getInstance();
                    BoxJSONParser boxJSONParser = new BoxJSONParser(new AndroidBoxResourceHub());
                    String boxOAuthDataJson = boxJSONParser.convertBoxObjectToJSONString(boxOAuthData);
                    // The OAuth data is turned into JSON, wrapped with the user's name and login,
                    // and then serialized again with Gson; the outer JSON string is what the store
                    // receives.
                    MaasBoxJsonString maasBoxJsonString = new MaasBoxJsonString(boxOAuthDataJson, boxUserName, boxUserId);
                    //Means all allow user id checks successful
                    String encryptedCredentials = new Gson().toJson(maasBoxJsonString);
                    // Updates the row for this source and share if one exists, else inserts one,
                    // so repeated checks keep a single entry; both calls record elapsedRealtime,
                    // which counts from boot and is not wall-clock time.
                    if (credDao.isEntryPresent(DocsConstants.DocsSource.BOX, shareId)) {
                        credDao.updateCredentials(DocsConstants.DocsSource.BOX, shareId,
                                1, SystemClock.elapsedRealtime(), -1627869184L, encryptedCredentials, "");
                    } else {
                        /*
                         * The entry does not exist in DB, Hence inserting in the table
						 */
                        credDao.insertCredentials(DocsConstants.DocsSource.BOX, shareId, 1,
                                SystemClock.elapsedRealtime(), -1627869184L, encryptedCredentials, "");
                    }
                }
            } catch (BoxRestException e) {
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, e);
            } catch (BoxServerException e) {
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, e);
            } catch (AuthFatalFailureException ae) {
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, ae);
            } catch (BoxJSONException e) {
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, e);
            } catch (IOException e) {
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, e);
            } catch (Exception e) {
                // This last catch also takes runtime failures such as a null user or policy value,
                // so any failure inside the try becomes a false request flag rather than an
                // uncaught error.
                isRequestSuccessful = false;
                Logger3.logException(LOG_TAG, e);
            }
        } else {
            Logger3.error(LOG_TAG, "Box Share Details not found in the DB for shareId " + shareId);
        }
        // onPostExecute reads these same keys.
        Bundle resultBundle = new Bundle();
        resultBundle.putString("ACTIVITY_TITLE", activityTitle);
        resultBundle.putBoolean("IS_USER_ID_ALLOWED", isAllowUserIdCheckSuccessful);
        resultBundle.putBoolean("IS_REQUEST_SUCCESSFUL", isRequestSuccessful);
        resultBundle.putInt("SECONDARY_MASK", secondaryBitMask);
        return resultBundle;
    }
}
