/*
 * Checks a Google Drive sign-in for one document share and, when policy allows, saves its tokens.
 * doInBackground looks up the share, fetches the account's user info with the AppAuth tokens,
 * applies the share's user-id policy, stores the credentials, and packs four outcome values into a
 * Bundle. onPostExecute reads that Bundle and reports success or one of two failures through
 * DocsAuthListenerProxy.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;

public class GoogleDriveAuthTask extends DocsAsyncTask {

    public static final String TAG = "gu";

    public Context context;
    public String shareId;
    /**
     * Supplies the tokens, scope and client id for the Google credential, and its serialized form
     * is stored with the credentials.
     */
    public net.openid.appauth.AuthState authState;

    public GoogleDriveAuthTask(Context context, String shareId, net.openid.appauth.AuthState authState) {
        this.context = context;
        this.shareId = shareId;
        this.authState = authState;
    }


    @Override
    public ProgressDialogFragment createProgressDialog() {
        return new ProgressDialogFragment.Builder()
                    .setTitle(context.getString(R.string.validating_credentials))
                    .setMessage(context.getString(R.string.processing))
                    .setCancelableOnTouchOutside(false).build();
    }


    @Override
    public void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);

        // This flag is true whenever no exception was thrown, even when the user id was refused.
        // That separates a policy refusal here from unavailable credentials in the else branch.
        if(bundle.getBoolean("IS_REQUEST_SUCCESSFUL")){
            if(bundle.getBoolean("IS_USER_ID_ALLOWED")){
                String activityTitle = bundle.getString("ACTIVITY_TITLE");
                int secondaryMask = bundle.getInt("SECONDARY_MASK");
                Bundle resultBundle = new Bundle();
                resultBundle.putString("SOURCE", DocsConstants.DocsSource.GOOGLE_DRIVE.toString());
                // The share is both the root parent and the opened item, so both ids are the
                // shareId.
                resultBundle.putString("ROOT_PARENT_ID", this.shareId);
                resultBundle.putString("ITEM_ID", this.shareId);
                resultBundle.putString("ACTIVITY_TITLE", activityTitle);
                resultBundle.putInt("SECONDARY_MASK", secondaryMask);
                DocsAuthListenerProxy.getInstance().onAuthSuccess(resultBundle);
            }else{
                DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.GOOGLE_DRIVE,
                        this.shareId,context.getString(R.string.enrolled_user_id_disallowed,
                                context.getString(R.string.google_drive)));
            }
        }else{
            DocsAuthListenerProxy.getInstance().onAuthFailed(DocsConstants.DocsSource.GOOGLE_DRIVE,
                    this.shareId, context.getString(R.string.google_drive_creds_not_available));
        }
    }

    @Override
    public Bundle doInBackground(String... params) {
        // These defaults describe a failure and are returned unchanged if the share is missing or
        // any step throws.
        String activityTitle = null;
        boolean isUserIdAllowed = false;
        boolean isRequestSuccessful = false;
        int secondaryMask = 0;
        RootShareStore rootShareStore = new RootShareStore(context.getApplicationContext());
        // A null result skips all network work and logs an error.
        DocsRootShare docsRootShare = rootShareStore.getRootShareByIdAndType(shareId, "Google Drive");

        if(docsRootShare != null){
            activityTitle = docsRootShare.getName();
            secondaryMask = docsRootShare.getSecondaryBitMask();

            Logger3.info(TAG, "Beginning Request to fetch Google Drive Account Details for" +
                    " shareId: "+ this.shareId+" and shareName: " + activityTitle);
            //build token response.
            try {

                com.google.api.client.auth.oauth2.TokenResponse tokenResponse = new com.google.api.client.auth.oauth2.TokenResponse()
                        .setAccessToken(this.authState.getAccessToken())
                        .setRefreshToken(this.authState.getRefreshToken())
                        .setScope(this.authState.getScope());
                // A credential holding a refresh token is taken only from the Builder, with the
                // client the sign-in was made for; it refreshes over the user-info client's transport.
                com.google.api.client.http.javanet.NetHttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
                com.google.api.client.json.gson.GsonFactory jsonFactory = com.google.api.client.json.gson.GsonFactory.getDefaultInstance();
                com.google.api.client.googleapis.auth.oauth2.GoogleCredential authConfig =
                        new com.google.api.client.googleapis.auth.oauth2.GoogleCredential.Builder()
                                .setTransport(transport)
                                .setJsonFactory(jsonFactory)
                                .setClientSecrets(this.authState.getLastAuthorizationResponse().request.clientId, null)
                                .build().setFromTokenResponse(tokenResponse);

                com.google.api.services.oauth2.Oauth2 userInfoClient = new com.google.api.services.oauth2.Oauth2.Builder(
                        transport, jsonFactory, authConfig)
                        .setRootUrl(DriveAuthStore.getRootUrl()).build();

                // This is the network call, and HTTP errors surface as the exceptions caught
                // below. The account email then serves as the Google user id.
                com.google.api.services.oauth2.model.Userinfo googleUserInfo = userInfoClient.userinfo().get().execute();
                String googleUserId = googleUserInfo.getEmail();

                // A policy of "No", in any letter case, requires the Drive account to match the
                // corporate email, while any other value skips the check. A null policy throws and
                // lands in the generic catch.
                if(docsRootShare.getAllowUserId().equalsIgnoreCase("No")){
                    // The id stays empty when ConfigException is thrown, and an empty id matches
                    // no non-empty Drive email, so the account is then refused.
                    String corpUserId = "";
                    try {
                        corpUserId = SdkManager.getUserInfo().getEmailAddress();
                    } catch (ConfigException e) {
                        // no-op
                    }
                    // The comparison ignores case, so mixed-case and lower-case forms of one email
                    // match. A null Drive email never matches.
                    if(!corpUserId.equalsIgnoreCase(googleUserId)){
                        isUserIdAllowed = false;
                        Logger3.warning(TAG, "Google Drive User ID and Corp Email Id different. Hence disallowed.");
                    }else{
                        isUserIdAllowed = true;
                        Logger3.info(TAG, "Google Drive User ID same as Corp Email Id. Hence allowing.");
                    }
                }else{
                    isUserIdAllowed = true;
                    Logger3.info(TAG, "No User Id check needed according to policy");
                }

                if(isUserIdAllowed){
                    CredentialsDao credentialsDao = CredentialsDao.getInstance();
                    // The auth state is saved under the share with the email and the account id.
                    // The same pair plus the serialized state is encoded into the string kept by
                    // CredentialsDao.
                    DriveAuthStore.storeAuthState(this.shareId, googleUserId, googleUserInfo.getId(),
                            this.authState);
                    String secretKey = DriveAuthStore.encodeCredentials(googleUserId, googleUserInfo.getId(),
                            this.authState.jsonSerializeString());
                    DocsConstants.DocsSource source = DocsConstants.DocsSource.GOOGLE_DRIVE;
                    // This is an upsert: the row for this source and share is updated if present
                    // and inserted otherwise, with identical values. The time is elapsed time
                    // since boot, not wall-clock time.
                    if (credentialsDao.isEntryPresent(source, this.shareId)) {
                        credentialsDao.updateCredentials(source,this.shareId,
                                1, SystemClock.elapsedRealtime(), -1L, secretKey, "");
                    }else{
                        //if not present, insert new entry in db
                        credentialsDao.insertCredentials(source, this.shareId,
                                1, SystemClock.elapsedRealtime(), -1L, secretKey, "");
                    }
                }

                // Reached only without an exception, whether or not the user id was allowed.
                isRequestSuccessful = true;
            } catch (com.google.api.client.googleapis.json.GoogleJsonResponseException responseException){
                com.google.api.client.googleapis.json.GoogleJsonError errorDetails = responseException.getDetails();
                Logger3.error(TAG, responseException, "GoogleJsonResponseException while auth in share: " + this.shareId);
                if (errorDetails != null) {
                    Logger3.error(TAG, "Error code:"+errorDetails.getCode()+" Error Message: "+errorDetails.getMessage());
                }
            } catch (com.google.api.client.http.HttpResponseException httpStatusCodeException){
                Logger3.error(TAG, httpStatusCodeException, "HttpResponseException while auth in share: " + this.shareId);
                Logger3.error(TAG, "HTTP code:"+httpStatusCodeException.getStatusCode()
                        +" HTTP Reason: "+httpStatusCodeException.getMessage());
            }catch (IOException ioe){
                Logger3.error(TAG, ioe, "IOException while auth in share: " + this.shareId);
            } catch (Exception e) {
                Logger3.error(TAG, e, "Exception while auth in share: " + this.shareId);
            }
        }else{
            Logger3.error(TAG,"Google Drive Share Details not found in the DB for shareId "+this.shareId);
        }
        // A Bundle is always returned with the keys onPostExecute reads. ACTIVITY_TITLE is null
        // when the share was not found.
        Bundle bundle = new Bundle();
        bundle.putString("ACTIVITY_TITLE", activityTitle);
        bundle.putBoolean("IS_USER_ID_ALLOWED", isUserIdAllowed);
        bundle.putBoolean("IS_REQUEST_SUCCESSFUL", isRequestSuccessful);
        bundle.putInt("SECONDARY_MASK", secondaryMask);
        return bundle;
    }

}
