/*
 * Reacts to changed authentication data by storing the new auth map and then, for each document
 * source enabled in the customer properties, resetting its stored update time to "0" and enqueuing
 * a refresh intent to DocsIntentHandler. Local data for each disabled source is deleted instead.
 * Every refresh follows the same order: read the old update time, overwrite it with "0", then pass
 * the old value as an intent extra. The handler gets the prior timestamp, and later reads of the
 * preference see the reset. The whole pass is skipped when no auth data is available.
 */
package unnamed;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;

import java.util.Map;

/**
 * handleIntent never reads its Intent argument; the auth data comes from the application instance
 * through AuthIntentUtils.
 */
public class AuthResponseChangeHandler extends DocsBaseService implements DocsIntentService {

    public static final String TAG = "ym";

    /**
     * Handles Auth Data Changes
     */
    @Override
    public void handleIntent(Intent authIntent) {
        MaaS360DocsApplication docsApp = MaaS360DocsApplication.getInstance();
        AppPreferenceStore preferenceStore = docsApp.getDaoService().getPreferenceStore();
        Logger3.info(TAG, "Processing auth response change.");
        Map<String, String> authDataMap = AuthIntentUtils.getAuthData(docsApp);
        // An empty map ends the pass before anything is stored, queued or deleted, so all stored
        // update times and shares stay as they were.
        if (authDataMap.size() == 0) {
            Logger3.warn(TAG, "Auth Data not received. No point in Doing webservice calls");
            return;
        }
        AuthSessionStore authSessionStore = new AuthSessionStore();
        // The new auth data is stored before any refresh intent below is enqueued.
        authSessionStore.restoreAuthData(authDataMap);
        Logger3.info(TAG, "Auth Data Persisted in DataBase");

        // handle change in CORPDOCS state data.
        final CustomerProperties custProperties = AppSettings.getCustomerProperties();
        if (custProperties.isDocsEnabled()) {
            // The old update time is read before it is overwritten. The old value travels as the
            // intent extra, and the stored value becomes "0". For example, a stored "12345" is
            // sent with get_all_shares, and the preference then reads "0".
            String docsUpdTime = preferenceStore.getDecryptedString("DOCS_UPDATE_TIME");
            preferenceStore.putString("DOCS_UPDATE_TIME", "0");
            Logger3.info(TAG, "Scheduling a docs update on auth response change.");
            Intent getAllShares = new Intent("get_all_shares");
            getAllShares.putExtra("DOCS_UPDATE_TIME", docsUpdTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getAllShares);
        } else {
            // With docs disabled, no refresh is queued and every corp docs row is deleted.
            CorpDocsStore corpDocsStore = new CorpDocsStore(docsApp);
            corpDocsStore.deleteAll();
            Logger3.info(TAG, "Deleting all Corp Docs. Skip Docs refresh on auth response change.");
        }


        // Get SP data on Auth Response change.
        if (custProperties.isSharePointEnabled() || custProperties.isMegIspEnabled()) {
            // One get_sp_shares intent carries all four update times. It is queued, and all four
            // times are reset, when either flag is enabled, even if the other flag is off.
            Logger3.info(TAG, "Scheduling SP, O365_SP and MEG ISP root shares refresh after auth response change.");

            String sharePointUpdTime = preferenceStore.getDecryptedString("SP_UPDATE_TIME");
            String office365Sp = preferenceStore.getDecryptedString("O365_SP_UPDATE_TIME");
            // This key alone is read with getRawString; the other three use getDecryptedString.
            String o365SpAzure = preferenceStore.getRawString("O365_AZURE_SP_UPDATE_TIME");
            String megIspSp = preferenceStore.getDecryptedString("MEG_ISP_UPDATE_TIME");

            preferenceStore.putString("SP_UPDATE_TIME", "0");
            preferenceStore.putString("O365_SP_UPDATE_TIME", "0");
            preferenceStore.putString("O365_AZURE_SP_UPDATE_TIME", "0");
            preferenceStore.putString("MEG_ISP_UPDATE_TIME", "0");

            Intent getSpShares = new Intent("get_sp_shares");
            getSpShares.putExtra("SP_UPDATE_TIME", sharePointUpdTime);
            getSpShares.putExtra("O365_SP_UPDATE_TIME", office365Sp);
            getSpShares.putExtra("O365_AZURE_SP_UPDATE_TIME", o365SpAzure);
            getSpShares.putExtra("MEG_ISP_UPDATE_TIME", megIspSp);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getSpShares);
        }

        // This check is separate from the refresh above. With only the MEG ISP flag on,
        // get_sp_shares is still queued, and these three share types are deleted here.
        if (!custProperties.isSharePointEnabled()) {
            RootShareStore spRootShareStore = new RootShareStore(docsApp);
            spRootShareStore.deleteSharesOfType("SharePoint");
            spRootShareStore.deleteSharesOfType("SHAREPOINT_O365");
            spRootShareStore.deleteSharesOfType("SHAREPOINT_AZURE_O365");
            Logger3.info(TAG, "Deleting all Share Point Data. Skip SP refresh on auth response change.");
        }

        // Likewise, with only the other flag on, the refresh above still runs while the
        // SHAREPOINT_MEG type is removed.
        if (!custProperties.isMegIspEnabled()) {
            RootShareStore spRootShareStore = new RootShareStore(docsApp);
            spRootShareStore.deleteSharesOfType("SHAREPOINT_MEG");
            Logger3.info(TAG, "Deleting all MEG ISP Data. Skip SP refresh on auth response change.");
        }

        // Get Box/ Google drive / OneDrive data on Auth Response change.
        RootShareStore rootShareStore = new RootShareStore(docsApp);
        // Cloud storage queues three separate intents, each with its own update time reset to "0".
        // When it is disabled, the three matching share types are deleted and nothing is queued.
        if (custProperties.isCloudStorageEnabled()) {
            Logger3.info(TAG, "Scheduling boxnet root shares refresh after auth response change.");
            String boxNetUpdateTime = preferenceStore.getDecryptedString("BOX_NET_UPDATE_TIME");
            preferenceStore.putString("BOX_NET_UPDATE_TIME", "0");
            Intent getBoxNetShares = new Intent("get_box_shares");
            getBoxNetShares.putExtra("BOX_NET_UPDATE_TIME", boxNetUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getBoxNetShares);

            Logger3.info(TAG, "Scheduling google drive root shares refresh after auth response change.");
            String googleDriveStart = preferenceStore.getDecryptedString("GOOGLE_DRIVE_UPDATE_TIME");
            preferenceStore.putString("GOOGLE_DRIVE_UPDATE_TIME", "0");
            Intent getGoogleDriveShares = new Intent("get_google_drive_shares");
            getGoogleDriveShares.putExtra("GOOGLE_DRIVE_UPDATE_TIME", googleDriveStart);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getGoogleDriveShares);


            Logger3.info(TAG, "Scheduling one drive root shares refresh after auth response change.");
            String oneDriveUpdateTime = preferenceStore.getDecryptedString("ONE_DRIVE_UPDATE_TIME");
            preferenceStore.putString("ONE_DRIVE_UPDATE_TIME", "0");
            Intent getOneDriveShares = new Intent("get_one_drive_shares");
            getOneDriveShares.putExtra("ONE_DRIVE_UPDATE_TIME", oneDriveUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getOneDriveShares);

        } else {
            rootShareStore.deleteSharesOfType("Box");
            Logger3.info(TAG, "Clearing all Box Root Shares");
            rootShareStore.deleteSharesOfType("Google Drive");
            Logger3.info(TAG, "Clearing all Google Drive Shares");
            rootShareStore.deleteSharesOfType("One Drive");
            Logger3.info(TAG, "Clearing all One Drive Shares");
        }

        // User sync gets no refresh here; its flag only decides whether the whole DocDatabase is
        // cleared.
        if (!custProperties.isUserSyncEnabled()) {
            DocDatabase docDatabase = new DocDatabase(docsApp);
            docDatabase.deleteAll();
            Logger3.info(TAG, "Clearing all User Sync Data as Service Entitlement is Disabled");
        }

        // Get CMIS/IBM Connections data on Auth Response change.
        if (custProperties.isCmisEnabled() || custProperties.isIbmConnectionsEnabled()) {
            // As in the block above, one get_cmis_shares intent serves both flags and resets both
            // times. The deletions below follow each flag on its own.
            Logger3.info(TAG, "Scheduling CMIS/IBM Conn root shares refresh after auth response change.");
            String cmisUpdateTime = preferenceStore.getDecryptedString("CMIS_UPDATE_TIME");
            String ibmconnUpdateTime = preferenceStore.getDecryptedString("IBM_CONN_UPDATE_TIME");
            preferenceStore.putString("CMIS_UPDATE_TIME", "0");
            preferenceStore.putString("IBM_CONN_UPDATE_TIME", "0");

            Intent getCmisShares = new Intent("get_cmis_shares");
            getCmisShares.putExtra("CMIS_UPDATE_TIME", cmisUpdateTime);
            getCmisShares.putExtra("IBM_CONN_UPDATE_TIME", ibmconnUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getCmisShares);
        }

        if (!custProperties.isCmisEnabled()) {
            // This runs even when the shared refresh above was queued because only the other flag
            // is on.
            rootShareStore.deleteCmisAndOtherShares();
            Logger3.info(TAG, "Clearing all CMIS Root Shares");
        }

        if (!custProperties.isIbmConnectionsEnabled()) {
            rootShareStore.deleteNonCmisIbmShares();
            Logger3.info(TAG, "Clearing all IBM Connections Root Shares");
        }


        // This source uses a single key and action, and its share type is deleted when the flag is
        // off.
        if (custProperties.isMegWfsEnabled()) {
            Logger3.info(TAG, "Scheduling MEG WFS root shares refresh after auth response change.");
            String megWfsUpdateTime = preferenceStore.getDecryptedString("MEG_WFS_UPDATE_TIME");
            preferenceStore.putString("MEG_WFS_UPDATE_TIME", "0");

            Intent megwfsShares = new Intent("get_meg_wfs_shares");
            megwfsShares.putExtra("MEG_WFS_UPDATE_TIME", megWfsUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, megwfsShares);
        } else {

            rootShareStore.deleteSharesOfType("WFS_MEG");
            Logger3.info(TAG, "Clearing all MEG WFS Root Shares");
        }



// Get MEG CMIS/IBM Connections data on Auth Response change.
        if (custProperties.isMegCmisEnabled() || custProperties.isMegIbmConnectionsEnabled()) {
            // This has the same shape as the CMIS block, using the MEG_ keys and
            // get_meg_cmis_shares; each flag below again decides its own deletion.
            Logger3.info(TAG, "Scheduling MEG CMIS/IBM root shares refresh after auth response change.");
            String cmisUpdateTime = preferenceStore.getDecryptedString("MEG_CMIS_UPDATE_TIME");
            String ibmconnUpdateTime = preferenceStore.getDecryptedString("MEG_IBM_CONN_UPDATE_TIME");
            preferenceStore.putString("MEG_CMIS_UPDATE_TIME", "0");
            preferenceStore.putString("MEG_IBM_CONN_UPDATE_TIME", "0");

            Intent getCmisShares = new Intent("get_meg_cmis_shares");
            getCmisShares.putExtra("MEG_CMIS_UPDATE_TIME", cmisUpdateTime);
            getCmisShares.putExtra("MEG_IBM_CONN_UPDATE_TIME", ibmconnUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApp, DocsIntentHandler.class, getCmisShares);
        }

        if (!custProperties.isMegCmisEnabled()) {
            rootShareStore.deleteMegOtherAndCmisShares();
            Logger3.info(TAG, "Clearing all MEG CMIS Root Shares");
        }

        if (!custProperties.isMegIbmConnectionsEnabled()) {
            rootShareStore.deleteMegNonCmisShares();
            Logger3.info(TAG, "Clearing all MEG IBM Connections Root Shares");
        }

    }
}
