/*
 * Runs the credential dialog for a CMIS share. submitCredentials reads the fields and, when the
 * network is up, dismisses the dialog and starts CmisAuthTask. The task looks up the share URL,
 * opens an OpenCMIS AtomPub session on the first repository, caches the session and username, and
 * saves the credentials as a row keyed by share id. onPostExecute turns the task's integer code
 * into either a success callback carrying the item bundle or a failure callback that also deletes
 * the saved row. The ibmConnection flag, read from the dialog arguments, picks the share type, the
 * credential source and the network error text.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.HashMap;
import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;

/**
 * Handles the Login for CMIS/IBM Conn
 */
public class CmisLoginActivity extends DocsAuthDialogFragment {

    /**
     * Holds the application instance, so the string lookups in onPostExecute can still resolve
     * after the dialog has been dismissed.
     */
    public Context context;
    public static final String LOG_TAG = "oa";

    /**
     * Set only by onArgumentsRead from the IS_IBM_CONNECTION argument, and false until then.
     */
    public boolean ibmConnection = false;

    public CmisLoginActivity() {
        domainEnabled = false;
        context = MaaS360DocsApplication.getInstance();
    }

    /**
     * Deletes the stored credential row for this source and item before reporting the failure, so
     * a failed login leaves no saved credentials for the item.
     */
    public final void showErrorAndReset(final String errorMsg) {
        CredentialsDao.getInstance().deleteEntry(source, itemId);
        DocsAuthListenerProxy.getInstance().onAuthFailed(source, itemId, errorMsg);
    }

    /**
     * The item id fills both ITEM_ID and ROOT_PARENT_ID, and the parent name fills both name and
     * title. The opened screen therefore starts at the share itself.
     */
    public final void launchItemScreen() {
        Bundle itemArgs = new Bundle();
        itemArgs.putString("ITEM_ID", itemId);
        itemArgs.putString("ROOT_PARENT_ID", itemId);
        itemArgs.putString("PARENT_ITEM_NAME", parentItemName);
        itemArgs.putString("ACTIVITY_TITLE", parentItemName);
        itemArgs.putString("SOURCE", source.toString());
        itemArgs.putInt("SECONDARY_MASK", secondaryMask);
        DocsAuthListenerProxy.getInstance().onAuthSuccess(itemArgs);
    }

    @Override
    public void onArgumentsRead(Bundle args) {
        ibmConnection = args.getBoolean("IS_IBM_CONNECTION");
    }

    @Override
    public void resetFields() {
        // nothing to preset
    }

    @Override
    public void submitCredentials() {

        // Only the username is trimmed; the password is passed exactly as typed, spaces included.
        String usernameText = usernameField.getText().toString().trim();
        String passwordText = passwordField.getText().toString();

        // When the device is offline, nothing happens: no start callback is sent, no task runs,
        // and the dialog stays open.
        if (DocsUtils.isNetworkConnected()) {
            DocsAuthListenerProxy.getInstance().onStart();
            // The dialog is dismissed before the task starts, so the result reaches the user only
            // through the listener proxy.
            dismiss();
            new CmisAuthTask().execute(usernameText, passwordText, itemId);

        }

    }

    /**
     * Runs the login off the main thread. Its arguments are username, password and share id, and
     * it returns a status code that onPostExecute maps to a listener callback.
     */
    public class CmisAuthTask extends AsyncTask<String, Void, Integer> {

        /**
         * Return value for different cases
         * 1 : Authentication Successful
         * 2 : Authentication Failed
         * 3 : stop
         * 5 : CMIS runtime error
         * 6 : CMIS connection error
         * 7 : pause
         */
        @Override
        public Integer doInBackground(String... args) {
            //1. Do the Authentication and store the credentials.
            final String username = args[0];
            String pwd = args[1];
            final String shareId = args[2];

            SessionFactory connector = SessionFactoryImpl.newInstance();
            HashMap<String, String> params = new HashMap<String, String>();
            String url = null;
            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(MaaS360DocsApplication.getInstance());

            try {
                // IBM Connections shares need their URL converted
                if (isIbmConnection(CmisLoginActivity.this)) {
                    // The share is found by name with type "IBM Connection", and its URL is
                    // converted by ShareResources.toIbmUrl. If the lookup yields null, the
                    // resulting exception falls to the generic catch and returns 2.
                    url = ShareResources.toIbmUrl(shareRootSyncer.getShareByNameAndType(args[2], "IBM Connection").getUrl());
                } else {
                    url = shareRootSyncer.getShareByNameAndType(args[2], "Other Resources").getUrl();
                }

                // These entries are OpenCMIS session parameters: the user, the password, the
                // AtomPub service URL, the AtomPub binding type, and cookie handling turned on.
                params.put("org.apache.chemistry.opencmis.user", username);
                params.put("org.apache.chemistry.opencmis.password", pwd);
                //param to set url
                params.put("org.apache.chemistry.opencmis.binding.atompub.url", url);
                //param to set CMIS BIND TYPE
                params.put("org.apache.chemistry.opencmis.binding.spi.type", RepositoryType.ATOMPUB.getValue());
                //param to use cookies
                params.put("org.apache.chemistry.opencmis.binding.cookies", Boolean.TRUE.toString());

                // Only the first repository the endpoint reports is used. An empty list throws,
                // which also ends in the generic catch with code 2.
                Repository repository = connector.getRepositories(params).get(0);
                Session session = repository.createSession();
                // Both branches cache the session and username under the CMIS source. They differ
                // only in the source that the credential row is saved under.
                if (isIbmConnection(CmisLoginActivity.this)) {
                    CmisSessionManager.storeSession(shareId, session, DocsConstants.DocsSource.CMIS);
                    CmisSessionManager.storeUsername(shareId, username, DocsConstants.DocsSource.CMIS);
                    String jsonCredentials = CmisSessionManager.buildCredentials(username, pwd, url, repository.getId());
                    CredentialsDao dao = CredentialsDao.getInstance();
                    // This is an upsert: the existing row is updated, otherwise a new one is
                    // inserted, with the same arguments. The JSON packs the username, password,
                    // URL and repository id.
                    if (dao.isEntryPresent(DocsConstants.DocsSource.IBM_CONNECTIONS, shareId))  // update existing entry
                    {
                        dao.updateCredentials(DocsConstants.DocsSource.IBM_CONNECTIONS, shareId, 1, SystemClock.elapsedRealtime(), 0L, jsonCredentials, "");
                    } else {
                        dao.insertCredentials(DocsConstants.DocsSource.IBM_CONNECTIONS, shareId, 1, SystemClock.elapsedRealtime(), 0L, jsonCredentials, "");
                    }
                } else {
                    CmisSessionManager.storeSession(shareId, session, DocsConstants.DocsSource.CMIS);
                    CmisSessionManager.storeUsername(shareId, username, DocsConstants.DocsSource.CMIS);
                    String jsonCredentials = CmisSessionManager.buildCredentials(username, pwd, url, repository.getId());
                    CredentialsDao dao = CredentialsDao.getInstance();
                    // Same upsert as above, keyed by the CMIS source instead.
                    if (dao.isEntryPresent(DocsConstants.DocsSource.CMIS, shareId))  // update existing entry
                    {
                        dao.updateCredentials(DocsConstants.DocsSource.CMIS, shareId, 1, SystemClock.elapsedRealtime(), 0L, jsonCredentials, "");
                    } else {
                        dao.insertCredentials(DocsConstants.DocsSource.CMIS, shareId, 1, SystemClock.elapsedRealtime(), 0L, jsonCredentials, "");
                    }
                }

                Logger3.info(getLogTag(), "CMIS authentication successful for share id: " + shareId);
                return 1;
            } catch (CmisConnectionException e) {
                Logger3.error(getLogTag(), e, "CmisConnectionException -  authentication failed for share id: " + shareId);
                return 6;
            } catch (CmisRuntimeException e) {
                Logger3.error(getLogTag(), e, "CmisRuntimeException -  authentication failed for share id: " + shareId);
                return 5;
            } catch (Exception e) {
                Logger3.error(getLogTag(), e, "Exception - CMIS authentication failed for share id: " + shareId);
                return 2;
            }
        }


        @Override
        public void onPostExecute(Integer input) {
            // Runs on the main thread. Codes 2 and 5 show the same generic failure text, while 6
            // picks the network text by the ibmConnection flag. Codes 3 and 7 forward stop and
            // pause, and any other code is ignored.
            switch (input) {
                case 1:
                    openItemScreen(CmisLoginActivity.this);
                    break;
                case 2:
                    showError(CmisLoginActivity.this, context.getString(StringRes.generic_authentication_failure_txt));
                    break;
                case 3:
                    DocsAuthListenerProxy.getInstance().onStop();
                    break;
                case 5:
                    showError(CmisLoginActivity.this, context.getString(StringRes.generic_authentication_failure_txt));
                    break;
                case 6:
                    if (isIbmConnection(CmisLoginActivity.this)) {
                        showError(CmisLoginActivity.this, context.getString(StringRes.ibm_network_error));
                    } else {
                        showError(CmisLoginActivity.this, context.getString(StringRes.cmis_network_error));
                    }
                    break;
                case 7:
                    DocsAuthListenerProxy.getInstance().onPause();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * These static helpers let the inner task reach the outer instance's flag and methods.
     */
    public static boolean isIbmConnection(CmisLoginActivity x) {
        return x.ibmConnection;
    }

    public static void showError(CmisLoginActivity x, String msg) {
        x.showErrorAndReset(msg);
    }

    public static void openItemScreen(CmisLoginActivity x) {
        x.launchItemScreen();
    }

    public static String getLogTag() {
        return LOG_TAG;
    }


}
