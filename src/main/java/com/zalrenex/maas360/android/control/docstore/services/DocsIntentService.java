/*
 * Reacts to a change in authentication: it fetches the auth data, persists it, then reads the
 * SDK's docs app configuration. For each document source, it either schedules an immediate refresh
 * through DocsIntentHandler or deletes that source's local data. Each scheduled refresh carries
 * the last update time stored in the user profile under the source's key. If no auth data arrives,
 * nothing is persisted, scheduled or deleted.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dao.IDaoService;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsIntentService;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.utilities.DocsBaseProjectUtils;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the auth-response callback is implemented here; the rest of the service behaviour lives in
 * BaseService.
 */
public class DocsIntentService extends BaseService implements IDocsIntentService {

    private static final String LOG_TAG = DocsIntentService.class.getSimpleName();

    @Override
    public void onAuthResponseChange(Intent intent) {
        final MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();
        final IDaoService daoService = application.getDaoService();
        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();
        Maas360Logger.i(LOG_TAG, "Processing auth response change.");

        final Map<String, String> authData = DocsBaseProjectUtils.queryForAuthData(application);
        // An empty map stops all further work, so local data for disabled sources is kept until a
        // later change brings auth data.
        if (authData.size() == 0) {
            Maas360Logger.e(LOG_TAG, "Auth Data not received. No point in Doing webservice calls");

        } else {
            AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();
            // Auth data is persisted before the config is read and any refresh is scheduled, so
            // scheduled handlers see the new values.
            authDataStorageManagerImpl.handleAuthDataPersistence(authData);
            Maas360Logger.i(LOG_TAG, "Auth Data Persisted in DataBase");
            final MaaS360DocsAppConfig docsConfig;
            try {
                docsConfig = MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig();
            } catch (MaaS360SDKNotActivatedException e) {
                // An SDK that is not activated turns into IllegalAccessError, an Error rather than
                // an Exception. Handlers catching Exception will not stop it, and the
                // already-persisted auth data stays.
                throw new IllegalAccessError("Auth response change when SDK is not activated");
            }

            if(docsConfig.isCorpDocsEnabled()){
                final Map<String, String> extras = new HashMap<String, String>();
                //Fetching all documents information on auth response change.
                final String latestDocUpdateTime = userProfileDao.getValue("DOCS_UPDATE_TIME");
                extras.put("DOCS_UPDATE_TIME", latestDocUpdateTime);
                Maas360Logger.i(LOG_TAG, "Scheduling a docs update on auth response change.");
                // A delay of 0L requests the "get_all_shares" action as soon as the timer fires,
                // with no repetition.
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_all_shares", DocsIntentHandler.class, extras);
            }else{
                final CorporateDocsDBHelper corporateDocsDBHelper = new CorporateDocsDBHelper(application);
                // When corp docs are disabled, all corporate document data is deleted instead of
                // refreshed.
                corporateDocsDBHelper.deleteAllData();
                Maas360Logger.i(LOG_TAG, "Deleting all Corp Docs. Skip Docs refresh on auth response change.");
            }

            if(docsConfig.isSharePointEnabled()){
                //Fetching All SP Shares
                Maas360Logger.i(LOG_TAG, "Scheduling SP root shares refresh after auth response change.");
                final String lastSpUpdatedTime = userProfileDao.getValue("SP_UPDATE_TIME");
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_sp_shares", DocsIntentHandler.class, Collections.singletonMap("SP_UPDATE_TIME", lastSpUpdatedTime));
            }else{
                final SharePointDBHelper sharePointDBHelper = new SharePointDBHelper(application);
                sharePointDBHelper.deleteAllData();
                // Disabling SharePoint removes both the site data and the stored SharePoint
                // credentials, so re-enabling needs credentials again.
                DocsCredentialsDaoImpl.getInstance().deleteAllCredentialsForSource(DocsConstants.Source.SHARE_POINT);
                Maas360Logger.i(LOG_TAG, "Deleting all Share Point Data. Skip SP refresh on auth response change.");
            }

            if(docsConfig.isWFSEnabled()){
                Maas360Logger.i(LOG_TAG, "Scheduling wfs root shares refresh after auth response change.");
                final String latestWfsRootShareUpdateTime = userProfileDao.getValue("WFS_UPDATE_TIME");
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_wfs_shares", DocsIntentHandler.class, Collections.singletonMap("WFS_UPDATE_TIME", latestWfsRootShareUpdateTime));
            }else{
                final DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(application);
                // Only root shares with the "Windows Share" label are removed.
                docsRootShareDaoImpl.deleteAllRootShares("Windows Share");
                Maas360Logger.i(LOG_TAG, "Clearing all WFS RootShares. Skip WFS refresh on auth response change.");
            }

            //Box and Google Drive shares
            final DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(application);
            // One public-cloud flag covers both Box and Google Drive, so each gets its own timer
            // when enabled and both are cleared when disabled.
            if(docsConfig.isPublicCloudEnabled()){
                Maas360Logger.i(LOG_TAG, "Scheduling boxnet root shares refresh after auth response change.");
                final String latestBoxNetRootShareUpdateTime = userProfileDao.getValue("BOX_NET_UPDATE_TIME");
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_box_shares", DocsIntentHandler.class, Collections.singletonMap("BOX_NET_UPDATE_TIME", latestBoxNetRootShareUpdateTime));

                Maas360Logger.i(LOG_TAG, "Scheduling google drive root shares refresh after auth response change.");
                final String latestGoogleDriveRootShareUpdateTime = userProfileDao.getValue("GOOGLE_DRIVE_UPDATE_TIME");
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_google_drive_shares", DocsIntentHandler.class, Collections.singletonMap("GOOGLE_DRIVE_UPDATE_TIME", latestGoogleDriveRootShareUpdateTime));

            }else{
                docsRootShareDaoImpl.deleteAllRootShares("Box");
                Maas360Logger.i(LOG_TAG, "Clearing all Box Root Shares");

                docsRootShareDaoImpl.deleteAllRootShares("Google Drive");
                Maas360Logger.i(LOG_TAG, "Clearing all Google Drive Shares");
            }

            // User sync gets no refresh here; its data is only cleared when the entitlement is
            // off.
            if(!docsConfig.isUserSyncEnabled()){
                final UserSyncDBHelper dbHelper = new UserSyncDBHelper(application);
                dbHelper.deleteAllData();
                Maas360Logger.i(LOG_TAG, "Clearing all User Sync Data as Service Entitlement is Disabled");
            }
            // CMIS and IBM Connections share the single "get_cmis_shares" action, which always
            // gets both update times. For example, with CMIS on and IBM off, the timer is still
            // scheduled with both extras, and then the IBM shares are deleted below.
            if(docsConfig.isCMISEnabled() ||  docsConfig.isIBMConnectionsEnabled()){
                Maas360Logger.i(LOG_TAG, "Scheduling CMIS/IBM Conn root shares refresh after auth response change.");
                final Map<String, String> extras = new HashMap<String, String>();
                final String latestCMISRootShareUpdateTime = userProfileDao.getValue("CMIS_UPDATE_TIME");
                final String latestIBMConnRootShareUpdateTime = userProfileDao.getValue("IBM_CONN_UPDATE_TIME");
                extras.put("CMIS_UPDATE_TIME", latestCMISRootShareUpdateTime);
                extras.put("IBM_CONN_UPDATE_TIME", latestIBMConnRootShareUpdateTime);
                IntentUtils.createNonRepeatingTimer(application, 0L, "get_cmis_shares", DocsIntentHandler.class, extras);
            }
            // These two deletions are checked independently of the combined scheduling above, so
            // each disabled source is cleared even when the other keeps the timer.
            if(!docsConfig.isCMISEnabled()){
                docsRootShareDaoImpl.deleteAllCMISShares();
                Maas360Logger.i(LOG_TAG, "Clearing all CMIS Root Shares");
            }

            if(!docsConfig.isIBMConnectionsEnabled()){
                docsRootShareDaoImpl.deleteAllIBMShares();
                Maas360Logger.i(LOG_TAG, "Clearing all IBM Connections Root Shares");
            }
        }
    }
}
