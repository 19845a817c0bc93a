/*
 * Authenticates a SharePoint root share of the Azure Office 365 docs source and reports the
 * outcome through the shared DocsAuthListenerProxy. showAuthScreen either opens a dialog asking a
 * placeholder share for its URL or starts an AzureTokenTask, which off the UI thread discovers the
 * SharePoint resource and acquires a token through MSAL or ADAL, depending on MsalManager's
 * setting. A successful token stores the user and resource in CredentialsDao under the share's
 * parent id, while a failed token result deletes that entry. onPostExecute turns the result
 * Bundle's flags into a success, pause or failure callback, and getAuthStatus reads the same
 * credential store to return 1 or 3.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalAuthResult;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalResource;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUserCancelException;

import java.util.Map;

/**
 * Keeps no state of its own beyond the inherited application and dataSource set in the
 * constructor; each lookup builds a fresh store or syncer object.
 */
public class Office365AzureShareHandler extends SharePointRootPresenter {

    /**
     * The Tag
     */
    public static final String TAG;

    static {
        // Assigned in a static initializer; every log call in this class uses it, and getTag
        // returns it.
        TAG = "kO";
    }

    /**
     * Non-static inner task, so it reads the outer handler's application; it takes two string
     * params, the cloud client id first and the root parent id second, and hands back one Bundle
     * that drives onPostExecute.
     */
    public class AzureTokenTask extends AsyncTask<String, Void, Bundle> {


        /**
         * Tasks to be executed before the auth request is sent.
         */
        @Override
        public void onPreExecute() {
            // AsyncTask runs this on the UI thread before doInBackground starts, so listeners
            // learn of the request before any network work.
            DocsAuthListenerProxy.getInstance().onStart();
        }

        @Override
        public Bundle doInBackground(String... params) {

            // Both params must be present; showAuthScreen passes the share's cloud source client
            // id and the ITEM_ID from its bundle, and that id is then used as the parent id for
            // the lookup and the credential key.
            String clientId = params[0];
            String parentId = params[1];

            Bundle mBundle = new Bundle();
            // Put first so that every bundle built here, including failure results, tells
            // onPostExecute which share to report on.
            mBundle.putString("ROOT_PARENT_ID", parentId);
            RootShareStore mRootShareStore = new RootShareStore(application);
            // When no share matches this id and type, the bundle goes back without a title, mask
            // or success flag, and getBoolean's false default makes onPostExecute treat it as a
            // failure.
            DocsRootShare docsRootShare = mRootShareStore.getRootShareByIdAndType(parentId,
                    "SHAREPOINT_AZURE_O365");

            if (docsRootShare != null) {

                String shareName = docsRootShare.getName();
                mBundle.putInt("SECONDARY_MASK", docsRootShare.getSecondaryBitMask());
                mBundle.putString("ACTIVITY_TITLE", shareName);

                // Preset to false so that an exception or a fetch returning null still reports
                // failure; only storeAzureCredentials switches it to true.
                mBundle.putBoolean("IS_REQUEST_SUCCESSFUL", false);
                try {

                    Bundle azureBundle = null;

                    if (MsalManager.getInstance(application).isUseMsal()) {
                        azureBundle = fetchTokenViaMsal(clientId, parentId, mBundle);
                    } else {
                        azureBundle = fetchTokenViaAdal(clientId, parentId, mBundle);
                    }

                    // Both fetch methods return either the same mBundle they were given or null,
                    // so either way this task returns that one bundle; null only means no resource
                    // was found.
                    if (azureBundle != null) {
                        return azureBundle;
                    }
                    
                } catch (Exception e) {
                    // Any exception from discovery or token calls is logged and swallowed, leaving
                    // the failure flag set above.
                    Logger3.error(TAG, e);
                }
            }

            return mBundle;
        }

        /**
         * ADAL path: discovers the SharePoint resource in up to two attempts, then acquires a
         * token synchronously for it with the same client id and redirect URI.
         */
        public final Bundle fetchTokenViaAdal(String clientId, String parentId, Bundle mBundle) {
            AdalTokenManager adalManager = AdalTokenManager.getInstance(application);
            // The broker flag chooses the redirect URI and is passed again to every discovery and
            // token call, so all calls in this path agree on broker use.
            final String redirectUri = AppSettings.getInstance().isBrokerEnabled()
                    ? "msauth://docs.example/REDIRECT_SIGNATURE_HASH"
                    : "maas360://adal/auth";
            
            Logger3.info(TAG, "Get service Uri - start");

            MaaS360AdalResource docsadalResource = adalManager.discoverOfficeResource(
                    "RootSite", "v1.0",
                    clientId, null, null, redirectUri, AppSettings.getInstance().isBrokerEnabled(),
                    null, null, null);

            Logger3.info(TAG, "Get service Uri - end");

            // Falls back to a second discovery call when the first gives no resource id, passing
            // along the email id from a partial first result if there was one.
            if (docsadalResource == null || docsadalResource.getResourceId() == null) {
                Logger3.info(TAG, "Get service Uri via MSG - start");

                docsadalResource = adalManager.discoverSharePointRoot(clientId,
                        null, docsadalResource != null ? docsadalResource.getEmailId() : null,
                        redirectUri, AppSettings.getInstance().isBrokerEnabled(), null, null, null);
                Logger3.info(TAG, "Get service Uri via MSG - end");
            }

            if (docsadalResource != null && docsadalResource.getResourceId() != null) {

                Logger3.info(TAG, "Acquire azure token - start for resource ",
                        docsadalResource.getResourceId());

                MaaS360AdalAuthResult authResult = adalManager.acquireTokenSync(
                        docsadalResource.getResourceId(),
                        clientId, redirectUri, true, docsadalResource.getEmailId(), null,
                        AppSettings.getInstance().isBrokerEnabled(), null, null, null);

                Logger3.info(TAG, "Acquire Azure token - end");

                CredentialsDao mCredDao = CredentialsDao.getInstance();
                // Four checks run in order: null result, null inner result, missing user id, empty
                // access token. Each clears the stored credential entry and returns mBundle still
                // marked unsuccessful; a result with a user id but an empty token fails at the
                // fourth check.
                if (authResult == null) {
                    Logger3.warn(TAG, "Received null auth result");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                if (authResult.getResult() == null) {
                    Logger3.warn(TAG, "Received null AuthenticationResult");
                    if (authResult.getException() != null) {

                        // An ADAL AuthenticationException has its code description logged before
                        // the exception itself.
                        if (authResult.getException() instanceof com.microsoft.aad.adal.AuthenticationException) {
                            com.microsoft.aad.adal.AuthenticationException mApiException = (com.microsoft.aad.adal.AuthenticationException) authResult.getException();
                            Logger3.warn(TAG, mApiException.getCode().getDescription(), "Exception in Acquire Azure token");
                        }

                        Logger3.error(TAG, authResult.getException());
                    }
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                if (authResult.getResult().getUserInfo() == null
                        || TextUtils.isEmpty(authResult.getResult().getUserInfo().getDisplayableId())) {
                    Logger3.warn(TAG, "Received empty user info or Id");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }
                if (TextUtils.isEmpty(authResult.getResult().getAccessToken())) {
                    Logger3.warn(TAG, "Received empty access token");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                // The displayable id becomes the user email saved in the credentials, alongside
                // the discovered resource id.
                String userEmailId = authResult.getResult().getUserInfo().getDisplayableId();
                return storeAzureCredentials(mCredDao, mBundle, userEmailId, parentId, docsadalResource.getResourceId());
            }
            else if (docsadalResource != null) {
                Logger3.info(TAG, docsadalResource.getException(), "Null resource result received from getServiceUri");
            }
            else {
                Logger3.warn(TAG, "Null resource received from getServiceUri");
            }
            return null;
        }

        /**
         * MSAL path: a first request aimed at the Graph resource discovers the SharePoint
         * resource, then a second request for that resource, carrying the discovered email,
         * acquires the token.
         */
        public final Bundle fetchTokenViaMsal(String clientId, String parentId, Bundle mBundle) {
            MsalManager msalManager = MsalManager.getInstance(application);
            boolean enableStrongAuth = AppSettings.getInstance().isStrongAuthEnabled();
            Map<String, String> additionalHeaders = AppSettings.getInstance().getAdditionalHeaders();
            MsalRequestParams authRequestParams = msalManager.createAuthRequest("https://graph.microsoft.com", clientId,
                    "msauth://docs.example/REDIRECT_SIGNATURE_HASH", true, null, enableStrongAuth, false, additionalHeaders);
            MaaS360MSALResource msalResource = msalManager.discoverSharePoint(application, authRequestParams);
            Logger3.info(TAG, "Get service Uri via MSG - end");

            // An uninstalled authenticator or a user cancel sets IS_REQUEST_CANCELLED, which
            // onPostExecute turns into onPause rather than a failure callback.
            if (msalResource != null && msalResource.getException() != null &&
                    (msalResource.getException() instanceof AuthenticatorNotInstalledException
                            || msalResource.getException() instanceof MsalUserCancelException)) {
                Logger3.info(TAG, "Authenticator app is not installed");
                mBundle.putBoolean("IS_REQUEST_CANCELLED", true);
                return mBundle;
            }
            else if (msalResource != null && msalResource.getResourceId() != null) {
                Logger3.info(TAG, "Acquire azure token - start for resource ",
                        msalResource.getResourceId());

                // The request is rebuilt rather than reused because the resource and email id now
                // come from discovery; strong auth and extra headers stay the same.
                authRequestParams = msalManager.createAuthRequest(msalResource.getResourceId(), clientId,
                        "msauth://docs.example/REDIRECT_SIGNATURE_HASH", true, msalResource.getEmailId(),
                        enableStrongAuth, false, additionalHeaders);
                MaaS360MSALAuthResult authResult = msalManager.acquireToken(application, authRequestParams);

                Logger3.info(TAG, "Acquire Azure token - end");

                CredentialsDao mCredDao = CredentialsDao.getInstance();
                if (authResult == null) {
                    Logger3.warn(TAG, "Received null auth result");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                // Mirrors the ADAL checks: null result, null inner result, missing account
                // username, empty access token each clear the credential entry and return an
                // unsuccessful bundle.
                if (authResult.getResult() == null) {
                    Logger3.warn(TAG, "Received null AuthenticationResult");
                    if (authResult.getException() != null) {

                        if (authResult.getException() instanceof MsalException) {
                            MsalException mApiException = (MsalException) authResult.getException();
                            Logger3.warn(TAG, mApiException.getMessage(), "Exception in Acquire Azure token");
                        }

                        Logger3.error(TAG, authResult.getException());
                    }
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                if (authResult.getResult().getAccount() == null
                        || TextUtils.isEmpty(authResult.getResult().getAccount().getUsername())) {
                    Logger3.warn(TAG, "Received empty user info or Id");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }
                if (TextUtils.isEmpty(authResult.getResult().getAccessToken())) {
                    Logger3.warn(TAG, "Received empty access token");
                    mCredDao.deleteEntry(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId);
                    return mBundle;
                }

                // The account username is saved as the user email for this share.
                String userEmailId = authResult.getResult().getAccount().getUsername();
                return storeAzureCredentials(mCredDao, mBundle, userEmailId, parentId, msalResource.getResourceId());
            }
            else if (msalResource != null) {
                // With no resource id, only an uninstalled authenticator marks the request
                // cancelled; any other outcome is logged and null is returned.
                if (msalResource.getException() instanceof AuthenticatorNotInstalledException) {
                    Logger3.info(TAG, "Authenticator app is not installed");
                    mBundle.putBoolean("IS_REQUEST_CANCELLED", true);
                    return mBundle;
                }
                else
                    Logger3.info(TAG, msalResource.getException(), "Null resource result received from getServiceUri");
            }
            else {
                Logger3.warn(TAG, "Null resource received from getServiceUri");
            }
            return null;
        }

        /**
         * Builds SPCredentials from the user email, an empty string, the parent id and the
         * resource, then updates the entry when one exists for this source and parent id or
         * inserts one otherwise, so each share keeps a single credential row.
         */
        public final Bundle storeAzureCredentials(CredentialsDao mCredDao, Bundle mBundle,
                                             String userEmailId, String parentId, String resource) {
            Logger3.info(TAG, "Acquire Azure token - successful");
            SPCredentials mSPCredentials =
                    new SPCredentials(userEmailId, "", parentId, resource);

            if (mCredDao.isEntryPresent(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT,
                    parentId)) {
                // SystemClock.elapsedRealtime is milliseconds since boot, not wall-clock time.
                mCredDao.updateCredentials(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId,
                        1,
                        SystemClock.elapsedRealtime(), -1L, mSPCredentials.toJsonString(), "");
            } else {
                mCredDao.insertCredentials(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT,
                        parentId, 1,
                        SystemClock.elapsedRealtime(), -1L, mSPCredentials.toJsonString(), "");
            }

            // The only place the success flag becomes true, and only after the credential write
            // has been issued.
            mBundle.putBoolean("IS_REQUEST_SUCCESSFUL", true);
            return mBundle;
        }

        /**
         * Tasks to be executed after the auth request completes.
         */
        @Override
        public void onPostExecute(Bundle resultBundle) {

            // A missing key reads as false or null, so a bundle from the no-share case lands in
            // the failure branch.
            boolean isAuthSuccessfull = resultBundle
                    .getBoolean("IS_REQUEST_SUCCESSFUL");
            String parentId = resultBundle.getString("ROOT_PARENT_ID");
            boolean isCancelled = resultBundle.getBoolean("IS_REQUEST_CANCELLED");

            if (isAuthSuccessfull) {

                // Builds a fresh bundle for listeners; ITEM_ID is set to the parent id, so the
                // success callback points at the share's root.
                Bundle bundle = new Bundle();
                bundle.putString("SOURCE",
                        DocsConstants.DocsSource.O365_AZURE_SHARE_POINT.toString());
                bundle.putString("ROOT_PARENT_ID", parentId);
                bundle.putString("ITEM_ID", parentId);
                bundle.putString("ACTIVITY_TITLE",
                        resultBundle.getString("ACTIVITY_TITLE"));
                bundle.putInt("SECONDARY_MASK",
                        resultBundle.getInt("SECONDARY_MASK"));

                DocsAuthListenerProxy.getInstance().onAuthSuccess(bundle);

            } else if (isCancelled){
                DocsAuthListenerProxy.getInstance().onPause();
            } else {

                // A non-empty errorMessage in the result picks onAuthFailed with that text;
                // otherwise listeners get a generic FAILED auth request for this share.
                String errorMessage = resultBundle.getString("errorMessage");
                if (TextUtils.isEmpty(errorMessage)) {
                    DocsAuthListenerProxy.getInstance().onAuthRequest(
                            DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId,
                            DocsAuthListener.DocsAuthCallback.FAILED);
                } else {
                    DocsAuthListenerProxy.getInstance().onAuthFailed(
                            DocsConstants.DocsSource.O365_AZURE_SHARE_POINT,
                            parentId, errorMessage);
                }
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * @param application as context.
     */
    public Office365AzureShareHandler(Application application) {
        // Sets the inherited application and dataSource; the data source is a SharePoint store
        // bound to the Azure Office 365 source.
        this.application = application;
        dataSource = new SharePointDocsStore(this.application,
                DocsConstants.DocsSource.O365_AZURE_SHARE_POINT);
    }

    /**
     * Returns 1 for placeholder shares or shares not signed in (showAuthScreen runs), otherwise 3.
     */
    @Override
    public int getAuthStatus(String parentId, boolean silent) {
        // Looks the share up by id, whereas getRootShare looks it up by name and type.
        DocsRootShare docsRootShare = new ShareRootSyncer(application).getShareById(parentId);
        int placeholderType = DocsConstants.ItemKind.PLACEHOLDER.ordinal();
        int customShareType = docsRootShare.getCustomShareType();
        // Placeholder shares first ask for their URL, whatever credentials are stored.
        if (placeholderType == customShareType) {
            return 1;
        }
        // Uses the same source and parent id key that the token task writes and deletes.
        return CredentialsDao.getInstance().isItemAuthenticated(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, parentId)
                ? 3 : 1;
    }

    /**
     * Gets the DocsSource type for this datasource.
     *
     * @return A DocsSource type.
     */
    @Override
    public DocsConstants.DocsSource getDocsType() {
        return DocsConstants.DocsSource.O365_AZURE_SHARE_POINT;
    }

    /** Method to get RootShare by passing rootParentId.
     * @param parentId as root parent Id
     * @return  docsRootShare as DocsRootShare object
     */
    @Override
    public DocsRootShare getRootShare(String parentId) {
        DocsRootShare docsRootShare;
        ShareRootSyncer rootSyncer = new ShareRootSyncer(this.application);
        String shareType = "SHAREPOINT_AZURE_O365";
        // The given parent id is passed as the share name, paired with the Azure Office 365 share
        // type.
        docsRootShare = rootSyncer.getShareByNameAndType(parentId, shareType);
        return docsRootShare;
    }

    @Override
    public void showAuthScreen(Bundle mBundle, Activity activity) {

        final String rootParentId = mBundle.getString("ROOT_PARENT_ID");
        DocsRootShare docsRootShare = getRootShare(rootParentId);
        // The activity must be a BaseActivity, or this cast throws.
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();

        if(DocsConstants.ItemKind.PLACEHOLDER.ordinal() == docsRootShare.getCustomShareType()){
            Logger3.info(TAG, "Showing Add Userdefined Share UI for O365 Azure SP share: " + rootParentId);
            // The placeholder's URL is handed to the dialog as a template for the user to
            // complete.
            mBundle.putString("TEMPLATE_URL", docsRootShare.getUrl());
            mBundle.putString("FRAGMENT_DISPLAY_MESSAGE", application.getString(
                    StringRes.sp_userdefined_share_enter_url_message));
            // Finds an already shown dialog by tag and feeds it the new arguments, so repeated
            // calls update one dialog instead of stacking another.
            UserDefinedShareDialog dialog = (UserDefinedShareDialog) fragmentManager
                    .findFragmentByTag("ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
            if(dialog == null){
                FragmentTransaction ft = fragmentManager.beginTransaction();
                dialog = new UserDefinedShareDialog();
                dialog.setArguments(mBundle);
                dialog.show(ft,
                        "ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
            }else{
                dialog.parseArguments(mBundle);
            }
        } else {
            Logger3.info(TAG, "O365 Azure SP share with parent id : " + rootParentId);
            final String itemId = mBundle.getString("ITEM_ID");

            Logger3.info(TAG, "Acquire Azure token - start");

            // A new task is created for each call, since an AsyncTask runs only once; parameter
            // order must match doInBackground, client id first.
            AsyncTask mAzureTokenTask = new AzureTokenTask();
            mAzureTokenTask.execute(docsRootShare.getCloudSourceClientId(), itemId);
        }
    }
}
