/*
 * Keeps the device's copy of docs sources in step with the server by comparing per-source update
 * markers. updateDocMarker starts the chain: it requests the last-action payload, stores the
 * returned user id and any inline CDN credentials, then either hands the LastActionDetails list to
 * processLastActionDetails, which enqueues DocsIntentHandler intents for the sources whose stored
 * marker differs, or calls forceUpgradeWebServices when that list is empty. The root-share fetch
 * methods each submit one web-service request, wait on the ticket event bus for FINISHED, sync the
 * returned shares through ShareRootSyncer and only then write the new marker into
 * AppPreferenceStore, so a failed fetch leaves the old marker and the next comparison asks again.
 * The preference store keys are the state shared across these steps, and the doc-marker and CDN
 * paths reschedule themselves through scheduleRetryRequest when their requests fail.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.webservices.annotations.SubscribeForTicketEvents;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocCDNCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsLastActionPayLoad;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.LastActionDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UserDataView;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.box.BoxRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis.CMISRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis.MEGCMISRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.googledrive.GoogleDriveRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.ibmconn.IBMConnRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.ibmconn.MEGIBMConnRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.onedrive.OneDriveRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.wfs.MEGWFSRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.policies.UPN;
import com.zalrenex.maas360.android.webservices.resources.v10.sp.SPRootShares;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Fetches the docs last action markers and the root shares of every docs source, and stores the
 * results together with their update markers.
 */
@SuppressLint("InlinedApi")
public class DocsRootShareSync extends DocsBaseService implements IDocStoreService {
    /**
     * Log tag for every Logger3 call in this class; it is public, static and not final, so any
     * code can reassign it and change the tag for all instances at once.
     */
    public static String TAG = "cm";
    /**
     * Application singleton captured when the instance is created; used to enqueue
     * DocsIntentHandler intents, reach system services and open the preference store. Several
     * fetch methods call getInstance() again into a local instead of reading this field.
     */
    public MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getInstance();

    /**
     * Returns true when a separate CDN credential request is still needed, and false once the name
     * and password from the last-action response were stored. updateDocMarker passes the result on
     * as isCdnNeedsToBeFetched, which gates the CDN branch of processLastActionDetails and the CDN
     * intent of forceUpgradeWebServices.
     */
    public final boolean saveCdnCredentialsFromDetails(AppPreferenceStore appPreferenceStore, String name, String
            pwd) {
        boolean isCdnCredentialsRequestNeeded;
        // Empty name or password: nothing is written, so whatever credentials are already stored
        // stay in place, and returning true lets the caller schedule a dedicated fetch.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Logger3.warn(TAG, "CDN creds not received in First webservice. Need to make UserInfo");
            isCdnCredentialsRequestNeeded = true;
        } else {
            // The parameter is overwritten with the decoded value; an empty result after decoding
            // falls to the else branch and is treated exactly like a missing password.
            pwd = DocsUtils.decryptCdnPassword(pwd);  // Decoding the encoded password
            if (!TextUtils.isEmpty(pwd)) {
                appPreferenceStore.putString("CORP_MEDIA_CDN_CREDENTIALS_PASSWORD", pwd);
                appPreferenceStore.putString("CORP_MEDIA_CDN_CREDENTIALS_NAME", name);
                // The stored update time is the local clock formatted by DocsUtils, not a server
                // marker. Because this makes CDN_CREDS_UPDATE_TIME non-empty and the method
                // returns false, processLastActionDetails in the same pass neither compares the
                // CDN marker nor forces the first-time CDN fetch.
                appPreferenceStore.putString("CDN_CREDS_UPDATE_TIME", DocsUtils.formatDateTime(System.currentTimeMillis()));
                isCdnCredentialsRequestNeeded = false;
                Logger3.info(TAG, "Docs CDN credentials Updated from Last Action Details");
            } else {
                isCdnCredentialsRequestNeeded = true;
            }
        }
        return isCdnCredentialsRequestNeeded;
    }

    /**
     * Walks the server's last-action entries and compares each source's marker with the stored
     * one, judged by DocsUtils.equalsNullAsEmpty. DOCS, CDN, BOX, G_DRIVE, ONE_DRIVE and WFS_MEG
     * enqueue their intent inside the loop; IBM with OTHER, IBM_MEG with OTHER_RES_MEG, and the
     * four SHAREPOINT types only set flags and collect markers, so one combined intent per group
     * goes out after the loop. No marker is written here: each handler stores the marker it
     * receives once its fetch succeeds. Returns true only when the DOCS marker changed.
     */
    public final boolean processLastActionDetails(AppPreferenceStore appPreferenceStore,
                                             List<LastActionDetails> lastActionDetailsList,
                                             String isOnAppUpgrade, boolean isCdnNeedsToBeFetched) {
        // Read once before the loop: it is compared against a CDN entry and, after the loop, its
        // emptiness decides whether a first-time CDN fetch is forced. Since updateDocMarker calls
        // saveCdnCredentialsFromDetails first, a successful inline save is already visible in this
        // value.
        String lastCdnUpdatedTimeDB = appPreferenceStore.getDecryptedString("CDN_CREDS_UPDATE_TIME");
        // Starts from a raw read of SP_UPDATE_TIME; the SHAREPOINT branch replaces it with the
        // decrypted read. The fallback after the loop requires that no SHAREPOINT entry was seen,
        // so in that check it always holds this raw read.
        String lastSPUpdatedTimeDB = appPreferenceStore.getRawString("SP_UPDATE_TIME");

        boolean isDocsActionNeedsToBeFetched = false;
        boolean shouldGetCMISShares;
        boolean shouldGetIBMConnShares;
        // Deferred flags: the IBM/OTHER pair and the IBM_MEG/OTHER_RES_MEG pair are each fetched
        // by one combined request, so the loop only records that one side changed and sends a
        // single intent afterwards.
        shouldGetCMISShares = shouldGetIBMConnShares = false;

        boolean shouldGetSPShares = false;
        // isSPOSupportedInResponse records that a SHAREPOINT entry was present at all, changed or
        // not; it suppresses the SP fallback fetch after the loop.
        boolean isSPOSupportedInResponse = false;
        // Set when a DOCS entry is seen with a non-empty stored marker or with a changed marker;
        // only the DOCS branch sets it. It is one of the three conditions for forcing a CDN fetch
        // at the end.
        boolean spAndDocsMarkerNotEmpty = false;
        // Set when the CDN branch already enqueued get_docs_cdn_creds, so the forced fetch after
        // the loop does not enqueue a second one in the same call.
        boolean cdnNeedsToFetched = false;
        boolean shouldGetMegCMISShares, shouldGetMegIbmConnShares;
        shouldGetMegCMISShares = shouldGetMegIbmConnShares = false;
        // Markers collected from the response to ride in the intents; a type missing from the
        // response leaves its marker null, and that null is put into the intent extra unchanged.
        String onedriveUpdateTime, googleDriveUpdateTime, boxNetUpdateTime;
        String sharepointUpdateTime, o365SharepointUpdateTime, o365AzureSharepointUpdateTime,
                megIspMarker;
        String cmisUpdateTime, ibmConnUpdateTime, megCmisUpdateTime, megIbmConnUpdateTime,
                megWfsUpdateTime;

        // Initializing with null
        megCmisUpdateTime = megIbmConnUpdateTime = googleDriveUpdateTime = boxNetUpdateTime =
                onedriveUpdateTime = megWfsUpdateTime = megIspMarker = ibmConnUpdateTime =
                        cmisUpdateTime = sharepointUpdateTime = o365SharepointUpdateTime =
                                o365AzureSharepointUpdateTime = null;

        // A null action type throws NullPointerException at the first check, because the DOCS
        // branch calls equals on the returned value. Types matching no branch are skipped. If a
        // type appears twice, an immediate type enqueues twice when both entries differ, while a
        // deferred type keeps the last entry's marker but its flag stays set if either differed.
        for (LastActionDetails lastActionDetails : lastActionDetailsList) {
            if (lastActionDetails.getDocActionType().equals("DOCS")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // The stored DOCS marker is read per entry; a non-empty value alone sets
                // spAndDocsMarkerNotEmpty even when the marker did not change.
                String currentDocsMarker = appPreferenceStore.getDecryptedString("DOCS_UPDATE_TIME");
                if (!TextUtils.isEmpty(currentDocsMarker)) {
                    spAndDocsMarkerNotEmpty = true;
                }
                // Example: stored "100" and response "101" differ, so get_all_shares is enqueued
                // carrying "101" and the method will return true; DOCS_UPDATE_TIME itself is left
                // unchanged here. Matching values only log.
                if (!DocsUtils.equalsNullAsEmpty(currentDocsMarker, lastUpdateTimeInResponse)) {
                    Logger3.info(TAG, "DOCS last Updated Time changed, hence making webservice call");
                    //Doc marker Changed, trigger WS
                    Intent intent = new Intent("get_all_shares");
                    intent.putExtra("DOCS_UPDATE_TIME", lastUpdateTimeInResponse);
                    // ON_APP_UPGRADE is put as the caller's String, which is why fetchDocShares
                    // also parses a String extra for this key.
                    intent.putExtra("ON_APP_UPGRADE", isOnAppUpgrade);
                    // Each change is handed to DocsIntentHandler as an intent whose action names
                    // the fetch and whose extras carry the marker to store once that fetch
                    // succeeds.
                    BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                    spAndDocsMarkerNotEmpty = true;
                    isDocsActionNeedsToBeFetched = true;
                } else {
                    Logger3.info(TAG, "DOCS last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("CDN")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // The CDN marker is compared only when inline credentials were missing. Example:
                // isCdnNeedsToBeFetched false with stored "7" against response "8" still enqueues
                // nothing, because saveCdnCredentialsFromDetails has just stored credentials.
                if (isCdnNeedsToBeFetched) {
                    // Example: flag true, stored time empty, response "8": the values differ, so
                    // get_docs_cdn_creds carries "8", and fetchUserDataView writes "8" only after
                    // a password decodes successfully.
                    if (!DocsUtils.equalsNullAsEmpty(lastCdnUpdatedTimeDB, lastUpdateTimeInResponse)) {
                        Logger3.info(TAG, "CDN creds for docs changed, hence making webservice call");
                        Intent intent = new Intent("get_docs_cdn_creds");
                        intent.putExtra("CDN_CREDS_UPDATE_TIME", lastUpdateTimeInResponse);
                        BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                        cdnNeedsToFetched = true;
                    } else {
                        Logger3.debug(TAG, "CDN last Updated Time same in the DocsLastActionPayLoad Payload or CDN creds already available with the device.");
                    }
                } else {
                    Logger3.debug(TAG, "CDN last Updated Time same in the DocsLastActionPayLoad Payload or CDN creds already available with the device.");
                }
            } else if ("BOX".equals(lastActionDetails.getDocActionType())) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                String currentBoxNetMarker = appPreferenceStore.getDecryptedString("BOX_NET_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentBoxNetMarker, lastUpdateTimeInResponse)) {
                    Logger3.info(TAG, "BoxNet last Updated Time changed, hence making webservice call");
                    // BOX, G_DRIVE, ONE_DRIVE and WFS_MEG set their local marker only when it
                    // changed, because it is used just for the immediate intent in the same
                    // branch.
                    boxNetUpdateTime = lastUpdateTimeInResponse;
                    //BoxNet marker Changed, trigger WS
                    Intent intent = new Intent("get_box_shares");
                    intent.putExtra("BOX_NET_UPDATE_TIME", boxNetUpdateTime);
                    BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                } else {
                    Logger3.debug(TAG, "BoxNet last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("G_DRIVE")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                String currentGoogleDriveMarker = appPreferenceStore.getDecryptedString("GOOGLE_DRIVE_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentGoogleDriveMarker, lastUpdateTimeInResponse)) {
                    googleDriveUpdateTime = lastUpdateTimeInResponse;
                    Logger3.debug(TAG, "Google Drive sources last Updated Time changed, hence making webservice call");
                    //Google Drive marker Changed, trigger WS
                    Intent intent = new Intent("get_google_drive_shares");
                    intent.putExtra("GOOGLE_DRIVE_UPDATE_TIME", googleDriveUpdateTime);
                    BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                } else {
                    Logger3.debug(TAG, "GOOGLE DRIVE last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("ONE_DRIVE")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                String currentOneDriveMarker = appPreferenceStore.getDecryptedString("ONE_DRIVE_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentOneDriveMarker, lastUpdateTimeInResponse)) {
                    onedriveUpdateTime = lastUpdateTimeInResponse;
                    Logger3.debug(TAG, "One Drive sources last Updated Time changed, hence making webservice call");
                    //One Drive marker Changed, trigger WS
                    Intent intent = new Intent("get_one_drive_shares");
                    intent.putExtra("ONE_DRIVE_UPDATE_TIME", onedriveUpdateTime);
                    BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                } else {
                    Logger3.debug(TAG, "One Drive last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("IBM")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // The IBM marker is kept whether or not it changed, because the combined
                // get_cmis_shares intent carries both the IBM and OTHER markers and
                // fetchCmisRootShares writes each back. Example: IBM stored "5" equals response
                // "5", OTHER goes from "9" to "10": one intent carries "5" and "10", and both are
                // rewritten.
                ibmConnUpdateTime = lastUpdateTimeInResponse;
                String currentIBMConnMarker = appPreferenceStore.getDecryptedString("IBM_CONN_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentIBMConnMarker, lastUpdateTimeInResponse)) {
                    shouldGetIBMConnShares = true;
                    Logger3.debug(TAG, "IBM Conn sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "IBM Conn last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("OTHER")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // Like the IBM branch, OTHER's marker is collected even when unchanged so the
                // combined intent can carry it.
                cmisUpdateTime = lastUpdateTimeInResponse;
                String currentCMISMarker = appPreferenceStore.getDecryptedString("CMIS_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentCMISMarker, lastUpdateTimeInResponse)) {
                    shouldGetCMISShares = true;
                    Logger3.debug(TAG, "CMIS sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "CMIS last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("SHAREPOINT")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                sharepointUpdateTime = lastUpdateTimeInResponse;
                // Re-reads SP_UPDATE_TIME through the decrypting getter, replacing the raw value
                // read before the loop.
                lastSPUpdatedTimeDB = appPreferenceStore.getDecryptedString("SP_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(lastSPUpdatedTimeDB, lastUpdateTimeInResponse)) {
                    shouldGetSPShares = true;
                    Logger3.debug(TAG, "SHAREPOINT sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "Sharepoint last Updated Time same in the DocsLastActionPayLoad Payload");
                }
                // Set for every SHAREPOINT entry, so the fallback SP fetch after the loop is
                // skipped whenever the response lists this type.
                isSPOSupportedInResponse = true;
            } else if (lastActionDetails.getDocActionType().equals("O365_SHAREPOINT")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // O365_SHAREPOINT, O365_AZURE_SHAREPOINT and SHAREPOINT_MEG feed the same
                // shouldGetSPShares flag as SHAREPOINT, so a change in any of them refetches all
                // four groups in one get_sp_shares request.
                o365SharepointUpdateTime = lastUpdateTimeInResponse;
                String lastOSPUpdatedTimeDB = appPreferenceStore.getDecryptedString("O365_SP_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(lastOSPUpdatedTimeDB, lastUpdateTimeInResponse)) {
                    shouldGetSPShares = true;
                    Logger3.debug(TAG, "O365_SHAREPOINT sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "O365_SHAREPOINT last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetails.getDocActionType().equals("O365_AZURE_SHAREPOINT")) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                o365AzureSharepointUpdateTime = lastUpdateTimeInResponse;
                String lastO365AzureSPUpdatedTimeDB = appPreferenceStore.getDecryptedString("O365_AZURE_SP_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(lastO365AzureSPUpdatedTimeDB, lastUpdateTimeInResponse)) {
                    shouldGetSPShares = true;
                    Logger3.debug(TAG, "O365_AZURE_SHAREPOINT sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "O365_AZURE_SHAREPOINT last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if ("WFS_MEG".equals(lastActionDetails.getDocActionType())) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                String currentMegWfsMarker = appPreferenceStore.getDecryptedString("MEG_WFS_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentMegWfsMarker, lastUpdateTimeInResponse)) {
                    // Immediate fetch like BOX; the marker is only assigned when it changed
                    // because nothing after the loop reads it.
                    megWfsUpdateTime = lastUpdateTimeInResponse;
                    Logger3.debug(TAG, "WFS_MEG sources last Updated Time changed, hence making webservice call");
                    //WFS_MEG marker Changed, trigger WS
                    Intent intent = new Intent("get_meg_wfs_shares");
                    intent.putExtra("MEG_WFS_UPDATE_TIME", megWfsUpdateTime);
                    BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
                } else {
                    Logger3.debug(TAG, "WFS_MEG last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if ("OTHER_RES_MEG".equals(lastActionDetails.getDocActionType())) {
                // OTHER_RES_MEG and IBM_MEG assign their marker before comparing, keeping it even
                // when unchanged for the combined get_meg_cmis_shares intent.
                megCmisUpdateTime = lastActionDetails.getLastUpdatedDate();
                String currentMegCmisMarker = appPreferenceStore.getDecryptedString("MEG_CMIS_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentMegCmisMarker, megCmisUpdateTime)) {
                    shouldGetMegCMISShares = true;
                    Logger3.debug(TAG, "MEG_CMIS sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "MEG_CMIS last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if ("IBM_MEG".equals(lastActionDetails.getDocActionType())) {
                megIbmConnUpdateTime = lastActionDetails.getLastUpdatedDate();
                String currentMegIbmConnMarker = appPreferenceStore.getDecryptedString("MEG_IBM_CONN_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentMegIbmConnMarker, megIbmConnUpdateTime)) {
                    shouldGetMegIbmConnShares = true;
                    Logger3.debug(TAG, "MEG_IBM_CONN sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "MEG_IBM_CONN last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if ("SHAREPOINT_MEG".equals(lastActionDetails.getDocActionType())) {
                String lastUpdateTimeInResponse = lastActionDetails.getLastUpdatedDate();
                // SHAREPOINT_MEG's marker is kept even when unchanged, since it rides in the
                // combined get_sp_shares intent.
                megIspMarker = lastUpdateTimeInResponse;
                String currentIspMarker = appPreferenceStore.getDecryptedString("MEG_ISP_UPDATE_TIME");
                if (!DocsUtils.equalsNullAsEmpty(currentIspMarker, megIspMarker)) {
                    shouldGetSPShares = true;
                    Logger3.debug(TAG, "ISP_MEG sources last Updated Time changed, hence making webservice call");
                } else {
                    Logger3.debug(TAG, "ISP_MEG last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            }
        }

        // One request fetches both the IBM and OTHER groups, so a change on either side triggers
        // it; the unchanged side's marker is still sent and rewritten, and a side absent from the
        // response sends null.
        if (shouldGetCMISShares || shouldGetIBMConnShares) {
            Logger3.debug(TAG, "CMIS/IBM Conn last Updated Time changed, hence making webservice call");
            Intent intent = new Intent("get_cmis_shares");
            intent.putExtra("CMIS_UPDATE_TIME", cmisUpdateTime);
            intent.putExtra("IBM_CONN_UPDATE_TIME", ibmConnUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        }

        // Same pairing for the MEG groups: either changed flag sends both collected markers in one
        // get_meg_cmis_shares intent.
        if (shouldGetMegCMISShares || shouldGetMegIbmConnShares) {
            Logger3.debug(TAG, "MEG CMIS/IBM Conn last Updated Time changed, hence making webservice call");
            Intent intent = new Intent("get_meg_cmis_shares");
            intent.putExtra("MEG_CMIS_UPDATE_TIME", megCmisUpdateTime);
            intent.putExtra("MEG_IBM_CONN_UPDATE_TIME", megIbmConnUpdateTime);
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        }

        // All four markers go into one intent; any type the response did not list is null.
        // fetchSpRootShares writes the O365, Azure and MEG markers only when non-null, but writes
        // SP_UPDATE_TIME from this extra without that check.
        if (shouldGetSPShares) {
            Logger3.debug(TAG, "SP/O365_SP/MEG ISP last Updated Time changed, hence making webservice call");
            Intent intent = new Intent("get_sp_shares");
            intent.putExtra("SP_UPDATE_TIME", sharepointUpdateTime);
            intent.putExtra("O365_SP_UPDATE_TIME", o365SharepointUpdateTime);
            intent.putExtra("O365_AZURE_SP_UPDATE_TIME", o365AzureSharepointUpdateTime);
            intent.putExtra("MEG_ISP_UPDATE_TIME", megIspMarker);
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        }

        // Fallback when the response has no SHAREPOINT entry and SP_UPDATE_TIME is empty: SP
        // shares are fetched anyway with the local time as marker, so once that fetch succeeds
        // SP_UPDATE_TIME is non-empty and the fallback stops. If shouldGetSPShares was also set,
        // this is a second get_sp_shares intent in the same call.
        if (TextUtils.isEmpty(lastSPUpdatedTimeDB) && !isSPOSupportedInResponse) {
            Intent intent = new Intent("get_sp_shares");
            intent.putExtra("SP_UPDATE_TIME", DocsUtils.formatDateTime(System.currentTimeMillis()));
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        }

        // Forces a first CDN fetch when no CDN time is stored, the CDN branch enqueued nothing,
        // and the DOCS branch saw a marker. Example: first sync, inline credentials missing,
        // response lists DOCS but no CDN entry: stored time empty, cdnNeedsToFetched false, flag
        // true, so get_docs_cdn_creds goes out stamped with local time. With no DOCS entry in the
        // response, nothing is forced.
        if (TextUtils.isEmpty(lastCdnUpdatedTimeDB) && !cdnNeedsToFetched && spAndDocsMarkerNotEmpty) {
            // Fetching CDN credentials for the first time
            Logger3.warn(TAG, "CDN creds not updated in DB. Hence making a forceful webservice");
            Intent intent = new Intent("get_docs_cdn_creds");
            intent.putExtra("CDN_CREDS_UPDATE_TIME", DocsUtils.formatDateTime(System.currentTimeMillis()));
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        }
        // True only when the DOCS branch enqueued get_all_shares during this call.
        return isDocsActionNeedsToBeFetched;
    }

    /**
     * Fallback for a successful response with no last-action entries: when the app is upgrading or
     * the doc marker is not zero, it fetches CDN credentials if still needed, all docs shares and
     * the SP groups, stamping every intent with one local time. No BOX, G_DRIVE, ONE_DRIVE,
     * WFS_MEG or CMIS fetch is enqueued here.
     */
    public final void forceUpgradeWebServices(String isOnAppUpgrade, String docMarker,
                                         boolean isCdnNeedsToBeFetched) {
        Logger3.warn(TAG, "Docs marker present. But no Last Docs Action Details");
        // Boolean.parseBoolean returns true only for "true" ignoring case, so a null or any other
        // string counts as not upgrading.
        boolean isAppUpgrade = Boolean.parseBoolean(isOnAppUpgrade);
        // Defaults to 1 so a null or non-numeric marker counts as present; only a marker parsing
        // to exactly 0 can stop the calls. Examples: null gives 1 and proceeds, "abc" gives 1 and
        // proceeds, "0" with isOnAppUpgrade "false" or null skips everything.
        long currentDocMarker = 1;
        if (docMarker != null) {
            try{
            currentDocMarker = Long.parseLong(docMarker);
            } catch(NumberFormatException ex) {
                // Do nothing
            }
        }
        if (isAppUpgrade || currentDocMarker != 0) {
            Logger3.info(TAG, "Upgrade flag true or docsMarker present, hence making forceful docs webservice calls");
            // One timestamp for all intents, so every marker these fetches store afterwards
            // carries the same value.
            long currentTimeInMillis = System.currentTimeMillis();
            // Skipped when inline credentials were just saved, matching the gate on the CDN branch
            // of processLastActionDetails.
            if (isCdnNeedsToBeFetched) {
                Logger3.debug(TAG, "CDN credentials upgrade calls");
                Intent intent = new Intent("get_docs_cdn_creds");
                intent.putExtra("CDN_CREDS_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
                BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
            } else {
                Logger3.info(TAG, "CDN creds already available with device");
            }

            Logger3.debug(TAG, "Docs root share upgrade calls");
            Intent intent = new Intent("get_all_shares");
            intent.putExtra("DOCS_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
            intent.putExtra("ON_APP_UPGRADE", isOnAppUpgrade);
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);

            Logger3.debug(TAG, "SharePoint root share upgrade calls");
            // All four SP markers are set here, so fetchSpRootShares stores each of them rather
            // than skipping null ones.
            intent = new Intent("get_sp_shares");
            intent.putExtra("SP_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
            intent.putExtra("O365_SP_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
            intent.putExtra("O365_AZURE_SP_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
            intent.putExtra("MEG_ISP_UPDATE_TIME", DocsUtils.formatDateTime(currentTimeInMillis));
            BaseIntentHandler.enqueueIntent(docsApplication, DocsIntentHandler.class, intent);
        } else {
            // Nothing is enqueued and no source marker changes; updateDocMarker still stores
            // DOC_MARKER after this returns.
            Logger3.warn(TAG, "Upgrade flag false and doc marker value is zero");
        }
    }

    /**
     * Schedules a later retry of the docs CDN credentials fetch.
     */
    public final void retryCdnCredentialsLater(String cdnCredentialsTime) {
        // DOCS_CDN_PASSOWORD_RETRY_ATTEMPT is the counter fetchUserDataView resets to 0 once a
        // password is stored. The single extra carries the same CDN time, so the retried fetch
        // stores the marker it was first given. The two numeric arguments go to
        // DocsBaseService.scheduleRetryRequest unchanged.
        scheduleRetryRequest(120, 2, "get_docs_cdn_creds",
                "DOCS_CDN_PASSOWORD_RETRY_ATTEMPT", DocsIntentHandler.class,
                Collections.singletonMap("CDN_CREDS_UPDATE_TIME", cdnCredentialsTime));
    }

    /**
     * Schedules a later retry of the doc marker update.
     */
    public final void retryDocMarkerUpdateLater(String docMarker) {
        // The DOC_MARKER extra is what updateDocMarker reads and stores on success, so the retry
        // keeps the marker of the failed attempt. Its counter is reset only after a non-empty
        // details list was processed, not on the forceUpgradeWebServices path.
        scheduleRetryRequest(120, 2, "docs_marker_updated",
                "DOC_MARKER_UPDATE_RETRY_ATTEMPT", DocsIntentHandler.class,
                Collections.singletonMap("DOC_MARKER", docMarker));
    }

    /**
     * Posts one notification per source type for changed shares. ShareTypeHelper maps the type to
     * an id, and -1 means the type has none, so nothing happens. The earlier notification with
     * that id is cancelled before the wipe and activation checks, so under selective wipe or
     * without SDK activation the old one is removed and none is posted. title is the syncer's
     * other source type for the CMIS and IBM groups and null elsewhere.
     */
    public void showDocsNotification(String sourceType, String title) {
        int notificationId = ShareTypeHelper.getNotificationId(sourceType);
        if (notificationId == -1) {
            return;
        }
        // Cancelling if any previous notification with the same notificationId is present
        clearDocsNotification(notificationId);
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForSPShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForSPShares");
            return;
        }

        final NotificationManager manager = (NotificationManager) docsApplication.getSystemService(
                Context.NOTIFICATION_SERVICE);
        //indicate how the notification should be handled when it is clicked.
        final Intent navigateIntent = new Intent();
        // The navigate action is bound to this app's package, so only components in this package
        // can receive the tap.
        navigateIntent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");
        navigateIntent.setPackage(docsApplication.getPackageName());
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
        // instead of keeping older ones.
        Notification notification = ShareTypeHelper.buildNotification(sourceType, title,
                PendingIntentFactory.getPendingIntent(docsApplication, notificationId,
                        navigateIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // ShareTypeHelper can return no notification; then nothing is posted, though the earlier
        // one was already cancelled above.
        if (notification == null) {
            return;
        }
        // Plain assignment, not a bitwise or: any flags set by buildNotification are replaced,
        // leaving only auto-cancel so a tap dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posted under the "DOCS" tag, the same tag clearDocsNotification cancels with; tag and id
        // together identify the notification.
        NotificationPoster.showNotification(manager, "DOCS",
                notificationId, notification);
    }

    /**
     * Fetches CMIS root shares, splits them into ibmConnDocsRootShares and cmisDocsRootShares, and
     * syncs each group under its own customer-property gate, writing IBM_CONN_UPDATE_TIME and
     * CMIS_UPDATE_TIME from the intent only for groups that were synced. Selective wipe, or a
     * ConfigException meaning the SDK is not activated, returns silently with no retry and no
     * marker change.
     */
    @Override
    public void fetchCmisRootShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForCMISShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForCMISShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root CMIS/IBM shares");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = app.getDaoService().getPreferenceStore();
        final String cmisUpdateTime = intent.getStringExtra("CMIS_UPDATE_TIME");
        final String ibmConnUpdateTime = intent.getStringExtra("IBM_CONN_UPDATE_TIME");
        // The SDK state lookup has already succeeded here; if the user-info lookup still throws
        // ConfigException, an IllegalAccessError is raised, which is an Error, so catch
        // (Exception) blocks do not stop it.
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("CMIS root shares fetch attempt when SDK not activated");
        }
        // User id last stored by updateDocMarker from the last-action response; it is set on the
        // request without any emptiness check.
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        CMISRootShares resource = new CMISRootShares();
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        CMISRootShares webServiceRequest = (CMISRootShares) new WebServiceRequestBuilder<>().build(resource);
        // The returned ticket keys both the event subscription and the later result lookup; the
        // callback acts only on FINISHED and ignores every other status.
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        CMISRootShares cmisRootShares = (CMISRootShares) ticketResult.getResource();
                        if (cmisRootShares != null && cmisRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "fetching root cmis webservice successful");
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            CustomerProperties customerProperty = AppSettings.getCustomerProperties();
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            List<DocsRootShare> ibmConnDocsRootShares = new ArrayList<>();
                            List<DocsRootShare> cmisDocsRootShares = new ArrayList<>();
                            List<DocsRootShare> docsRootShares = cmisRootShares.getDocsRootShares();
                            // A null or empty response list leaves both groups empty; both are
                            // still passed to the syncer below, subject to the customer
                            // properties.
                            if (docsRootShares != null && !docsRootShares.isEmpty()) {
                                for (DocsRootShare docsRootShare : docsRootShares) {
                                    // A share joins the IBM group if its type already equals the
                                    // first string tested, or DocsUtils.matchesAnyPattern accepts
                                    // its other source type against "Connection"; its type is then
                                    // set to that first string, so pattern-matched shares are
                                    // stored under the same type.
                                    if ("IBM Connection".equals(docsRootShare.getShareType()) ||
                                            DocsUtils.matchesAnyPattern(docsRootShare.getOtherSourceType(), "Connection")) {
                                        docsRootShare.setShareType("IBM Connection");
                                        ibmConnDocsRootShares.add(docsRootShare);
                                    } else {
                                        cmisDocsRootShares.add(docsRootShare);
                                    }
                                }
                            }
                            //Updating root shares
                            if (customerProperty.hasUnrestrictedAccess()) {
                                IBMConnRootShares ibmConnRootShares = new IBMConnRootShares();
                                ibmConnRootShares.setDocsRootShares(ibmConnDocsRootShares);
                                shareRootSyncer.syncRootShares(ibmConnRootShares, userGroups, userGroupsBit, "IBM Connection");
                                appPreferenceStore.putString("IBM_CONN_UPDATE_TIME", ibmConnUpdateTime);
                                Logger3.info(TAG, "IBM Conn marker updated in db");
                                // The same syncer serves both groups, so its changed flag is
                                // cleared here; otherwise an IBM change would also post the CMIS
                                // notification after the second sync.
                                if (shareRootSyncer.getChanged()) {
                                    shareRootSyncer.setChanged(false);
                                    // The title is read from the syncer right after the sync it
                                    // describes.
                                    showDocsNotification("IBM Connection", shareRootSyncer.getOtherSourceType());
                                }
                            } else {
                                Logger3.error(TAG, "No IBM Connections Shares or Customer property is off");
                            }
                            if (customerProperty.isCmisEnabled()) {
                                CMISRootShares cmisRootSharesValue = new CMISRootShares();
                                cmisRootSharesValue.setDocsRootShares(cmisDocsRootShares);
                                shareRootSyncer.syncRootShares(cmisRootSharesValue, userGroups, userGroupsBit, "Other Resources");
                                appPreferenceStore.putString("CMIS_UPDATE_TIME", cmisUpdateTime);
                                Logger3.info(TAG, "cmis Conn marker updated in db");
                                if (shareRootSyncer.getChanged()) {
                                    shareRootSyncer.setChanged(false);
                                    showDocsNotification("Other Resources", shareRootSyncer.getOtherSourceType());
                                }
                            } else {
                                Logger3.error(TAG, "No CMIS Shares or Customer property is off");
                            }
                        } else {
                            Logger3.error(TAG, "Request for cmis root shares did not succeed");
                            if(cmisRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + cmisRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + cmisRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + cmisRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForCMISRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * Same request and callback shape as fetchCmisRootShares, without splitting or
     * customer-property gates: the whole response is synced under one type label and
     * BOX_NET_UPDATE_TIME is written from the intent afterwards. Failures only log; the unchanged
     * marker lets a later last-action pass request again.
     */
    @Override
    public void fetchBoxRootShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForBoxNetShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForBoxNetShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root box net shares");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = app.getDaoService().getPreferenceStore();
        // Captured from the intent before submitting so the callback can store it;
        // processLastActionDetails puts the server's BOX marker here.
        final String boxNetUpdateTime = intent.getStringExtra("BOX_NET_UPDATE_TIME");
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Box root shares fetch attempt when SDK not activated");
        }
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        BoxRootShares resource = new BoxRootShares();
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        BoxRootShares webServiceRequest = (BoxRootShares) new WebServiceRequestBuilder<>().build(resource);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        BoxRootShares boxRootShares = (BoxRootShares) ticketResult.getResource();
                        if (boxRootShares != null && boxRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "fetching root boxnet webservice successful");
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            //Updating root shares
                            shareRootSyncer.syncRootShares(boxRootShares, userGroups, userGroupsBit, "Box");
                            // Written only after syncRootShares returns; if the sync throws, the
                            // marker keeps its old value.
                            appPreferenceStore.putString("BOX_NET_UPDATE_TIME", boxNetUpdateTime);
                            Logger3.info(TAG, "boxnet marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("Box", null);
                            }
                        } else {
                            Logger3.error(TAG, "Request for boxNet root shares did not succeed");
                            if(boxRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + boxRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + boxRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + boxRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForBoxRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * Mirror of fetchBoxRootShares for the G_DRIVE entry: the response is synced as one group and
     * GOOGLE_DRIVE_UPDATE_TIME is written from the intent only after the sync.
     */
    @Override
    public void fetchGoogleDriveRootShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForGoogleDriveShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForGoogleDriveShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root Google Drive shares");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = app.getDaoService().getPreferenceStore();
        final String googleDriveUpdateTime = intent.getStringExtra("GOOGLE_DRIVE_UPDATE_TIME");
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("GoogleDrive root shares fetch attempt when SDK not activated");
        }
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        GoogleDriveRootShares resource = new GoogleDriveRootShares();
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        GoogleDriveRootShares webServiceRequest = (GoogleDriveRootShares) new WebServiceRequestBuilder<>().build(resource);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        GoogleDriveRootShares googleDriveRootShares = (GoogleDriveRootShares) ticketResult.getResource();
                        if (googleDriveRootShares != null && googleDriveRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "fetching root google drive webservice successful");
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            //Updating root shares
                            shareRootSyncer.syncRootShares(googleDriveRootShares, userGroups, userGroupsBit, "Google Drive");
                            // Marker follows the sync, so a response that never arrives leaves the
                            // old G_DRIVE marker for the next comparison.
                            appPreferenceStore.putString("GOOGLE_DRIVE_UPDATE_TIME", googleDriveUpdateTime);
                            Logger3.info(TAG, "Google Drive marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("Google Drive", null);
                            }
                        } else {
                            Logger3.error(TAG, "Request for google drive root shares did not succeed");
                            if(googleDriveRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + googleDriveRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + googleDriveRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + googleDriveRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForGoogleDriveRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * Starts each docs sync: requests the last-action payload and, on success, refreshes the
     * stored user id, saves inline CDN credentials, dispatches per-source fetches through
     * processLastActionDetails or forceUpgradeWebServices, stores DOC_MARKER and notifies
     * DOCS_SOURCES listeners. A failed request or missing result schedules
     * retryDocMarkerUpdateLater with the same marker; selective wipe or an unactivated SDK returns
     * with nothing scheduled.
     */
    @Override
    public void updateDocMarker(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making DocMarkerUpdateWS");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making DocMarkerUpdateWS");
            return;
        }

        Logger3.info(TAG, "webservice call to get the Doc Last Update Marker");
        DaoService daoService = docsApplication.getDaoService();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Corp doc marker update WS attempt when SDK not activated");
        }
        final AppPreferenceStore appPreferenceStore = daoService.getPreferenceStore();

        // intent.getExtras() is dereferenced directly here and below, so the intent must carry an
        // extras bundle. A manual refresh resets the sync markers before the request is built, so
        // the comparisons in the callback run against whatever resetSyncMarkers leaves stored.
        if (TextUtils.equals(intent.getExtras().getString("manual_docs_refresh"),
                "true")) {
            DocsUtils.resetSyncMarkers(appPreferenceStore);
        }

        AbstractWebserviceResource abstractWebserviceResource = new DocsLastActionPayLoad();
        // Both extras are read now and captured as finals for the callback that runs when the
        // ticket finishes; DOC_MARKER is stored only after a successful response.
        final String currentDocMarker = intent.getExtras().getString("DOC_MARKER");
        final String isOnAppUpgrade = intent.getExtras().getString("ON_APP_UPGRADE");

        // Only the billing id is set on this request; the user id comes back in the response
        // instead.
        abstractWebserviceResource.setBillingId(billingId);

        DocsLastActionPayLoad resource = (DocsLastActionPayLoad) new WebServiceRequestBuilder<>().
                build(abstractWebserviceResource);
        final WebServiceContext webServiceContext = docsApplication.getWebServicesManager();
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(resource);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {

                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        DocsLastActionPayLoad gotResponse = (DocsLastActionPayLoad) ticketResult.getResource();
                        if (gotResponse != null && gotResponse.isRequestSuccessful()) {
                            boolean isCdnNeedsToBeFetched;
                            String userIdInResponse = gotResponse.getUserId();
                            String userIdDB = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
                            // The response's user id replaces the stored one when they differ;
                            // every root-share request reads it back from docs.webservice.user.id.
                            if (!DocsUtils.equalsNullAsEmpty(userIdDB, userIdInResponse)) {
                                appPreferenceStore.putString("docs.webservice.user.id", userIdInResponse);
                            }
                            //Get CDN information from response
                            String name = gotResponse.getCDNUserName();
                            String pwd = gotResponse.getCDNPassword();
                            // Saved before the details are processed, so processLastActionDetails
                            // reads the fresh CDN time and receives the flag telling it whether
                            // CDN still needs a request.
                            isCdnNeedsToBeFetched = saveCdnCredentialsFromDetails(appPreferenceStore, name, pwd);

                            // Processing the Last Action Details
                            List<LastActionDetails> lastActionDetailsList = gotResponse.getLastActionDetails();
                            // A null or empty list falls to forceUpgradeWebServices. Only a
                            // processed list records LAST_DOC_STORE_SYNCED_TIME, as raw epoch
                            // milliseconds rather than the formatted time used for markers, and
                            // resets the doc-marker retry counter.
                            if (lastActionDetailsList != null && lastActionDetailsList.size() > 0) {
                                processLastActionDetails(appPreferenceStore, lastActionDetailsList, isOnAppUpgrade,
                                        isCdnNeedsToBeFetched);
                                appPreferenceStore.putString("LAST_DOC_STORE_SYNCED_TIME", Long.toString(System.currentTimeMillis()));
                                appPreferenceStore.putInt("DOC_MARKER_UPDATE_RETRY_ATTEMPT", 0);
                            } else {
                                // Case when last action details is empty
                                Logger3.warn(TAG, "Empty lastActionDetails in the DocsLastActionPayLoad request");
                                // With no entries the markers cannot be compared, so whether
                                // everything is refetched depends on the doc marker and upgrade
                                // flag.
                                forceUpgradeWebServices(isOnAppUpgrade, currentDocMarker,
                                        isCdnNeedsToBeFetched);
                            }
                            // Runs on both branches above once the request succeeded; a null
                            // marker leaves the stored DOC_MARKER untouched.
                            if (currentDocMarker != null) {
                                appPreferenceStore.putString("DOC_MARKER",
                                        currentDocMarker);
                                Logger3.info(TAG, "doc marker updated in db");
                            }
                            // Notify listeners that the docs sources have changed
                            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.DOCS_SOURCES);


                        } else {
                            // Request not successful, retry the doc marker update later
                            Logger3.error(TAG, "Request for Docs Change Action did not succeed");
                            if(gotResponse != null) {
                                Logger3.error(TAG, "HttpStatus:" + gotResponse.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + gotResponse.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + gotResponse.getErrorDescription());
                            }
                            // Unsuccessful response: logs what the resource reports and retries
                            // later with the same marker; nothing else in the store changes.
                            retryDocMarkerUpdateLater(currentDocMarker);
                        }
                    } else {
                        Logger3.error(TAG, "callDocMarkerUpdateMarkerWS: No result for ticket in TicketResultDatastore");
                        // A missing result is retried the same way as an unsuccessful response.
                        retryDocMarkerUpdateLater(currentDocMarker);
                    }
                }
            }

        });
    }

    /**
     * Handles get_all_shares by handing the DOCS marker and upgrade flag to
     * CorpDocsProvider.fetchDocsRoot; any exception from it is logged and swallowed, with no retry
     * scheduled here.
     */
    @Override
    public void fetchDocShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making DocWSGetShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making DocWSGetShares");
            return;
        }

        // fetch the lastupdatetime of docs shares
        final String docsUpdateTime = intent.getStringExtra("DOCS_UPDATE_TIME");
        // Accepts the flag as either a boolean or a String extra. processLastActionDetails and
        // forceUpgradeWebServices put a String, so getBooleanExtra returns its default false for
        // that key and Boolean.parseBoolean("true") yields true.
        final boolean onAppUpgrade = intent.getBooleanExtra("ON_APP_UPGRADE", false)
                || Boolean.parseBoolean(intent.getStringExtra("ON_APP_UPGRADE"));

        CorpDocsProvider provider = new CorpDocsProvider(docsApplication);
        try {
            provider.fetchDocsRoot(docsUpdateTime, onAppUpgrade);
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * Same shape as fetchBoxRootShares for the WFS_MEG entry: the response is synced under
     * "WFS_MEG" and MEG_WFS_UPDATE_TIME is written afterwards.
     */
    @Override
    public void fetchMegWfsRootShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForMegWfsRootShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForMegWfsRootShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root Windows file shares through MEG");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final DaoService daoService = app.getDaoService();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("WFS_MEG root shares fetch attempt when SDK not activated");
        }
        final AppPreferenceStore appPreferenceStore = daoService.getPreferenceStore();
        final String megWfsUpdateTime = intent.getStringExtra("MEG_WFS_UPDATE_TIME");
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        MEGWFSRootShares megwfsRootShares = new MEGWFSRootShares();
        megwfsRootShares.setBillingId(billingId);
        megwfsRootShares.setUserId(userId);
        MEGWFSRootShares webServiceRequest = (MEGWFSRootShares) new WebServiceRequestBuilder<>().build(megwfsRootShares);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        MEGWFSRootShares rootShares = (MEGWFSRootShares) ticketResult.getResource();
                        if (rootShares != null && rootShares.isRequestSuccessful()) {
                            //Updating MEGWFSRootShares
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            Logger3.info(TAG, "fetching root MEG windows file shares webservice successful");
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            shareRootSyncer.syncRootShares(rootShares, userGroups, userGroupsBit, "WFS_MEG");
                            // Stored only after the sync, so a failed or missing result keeps the
                            // old WFS_MEG marker.
                            appPreferenceStore.putString("MEG_WFS_UPDATE_TIME", megWfsUpdateTime);
                            Logger3.info(TAG, "WFS_MEG marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("WFS_MEG", null);
                            }
                        } else {
                            Logger3.error(TAG, "Request for MEG WFS root shares did not succeed");
                            if(rootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + rootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + rootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + rootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForMegWfsRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * MEG counterpart of fetchCmisRootShares: one request returns both groups, split into IBM_MEG
     * and OTHER_RES_MEG shares and synced without customer-property gates. Unlike the other
     * version, the lists exist only when the response list is non-null, so a null list syncs
     * nothing and writes neither marker, while an empty list syncs two empty groups and writes
     * both markers.
     */
    @Override
    public void fetchMegCmisRootShares(Intent intent) {
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForMEGCMISRootShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForMEGCMISRootShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root MEG CMIS/IBM shares");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = app.getDaoService().getPreferenceStore();
        final String megCmisUpdateTime = intent.getStringExtra("MEG_CMIS_UPDATE_TIME");
        final String megIbmConnUpdateTime = intent.getStringExtra("MEG_IBM_CONN_UPDATE_TIME");
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("MEG CMIS/IBM root shares fetch attempt when SDK not activated");
        }
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        MEGCMISRootShares resource = new MEGCMISRootShares();
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        MEGCMISRootShares webServiceRequest = (MEGCMISRootShares) new WebServiceRequestBuilder<>().build(resource);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        MEGCMISRootShares cmisRootShares = (MEGCMISRootShares) ticketResult.getResource();
                        if (cmisRootShares != null && cmisRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "fetching root MEG CMIS webservice successful");
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            //Updating root shares
                            List<DocsRootShare> ibmConnDocsRootShares = null;
                            List<DocsRootShare> cmisDocsRootShares = null;
                            List<DocsRootShare> docsRootShares = cmisRootShares.getDocsRootShares();
                            if (docsRootShares != null) {
                                ibmConnDocsRootShares = new ArrayList<>();
                                cmisDocsRootShares = new ArrayList<>();
                                for (DocsRootShare docsRootShare : docsRootShares) {
                                    // Shares already typed IBM_MEG, or whose other source type
                                    // matches "Connection" per DocsUtils.matchesAnyPattern, are
                                    // set to IBM_MEG and go to the first group; every other share,
                                    // whatever its type, goes to OTHER_RES_MEG.
                                    if ("IBM_MEG".equals(docsRootShare.getShareType()) ||
                                            DocsUtils.matchesAnyPattern(docsRootShare.getOtherSourceType(), "Connection")) {
                                        docsRootShare.setShareType("IBM_MEG");
                                        ibmConnDocsRootShares.add(docsRootShare);
                                    } else {
                                        cmisDocsRootShares.add(docsRootShare);
                                    }
                                }
                            }
                            // Both lists are created together above, so this check and the next
                            // pass or fail together.
                            if (ibmConnDocsRootShares != null) {
                                MEGIBMConnRootShares megibmConnRootShares = new MEGIBMConnRootShares();
                                megibmConnRootShares.setDocsRootShares(ibmConnDocsRootShares);
                                shareRootSyncer.syncRootShares(megibmConnRootShares, userGroups, userGroupsBit, "IBM_MEG");
                                appPreferenceStore.putString("MEG_IBM_CONN_UPDATE_TIME", megIbmConnUpdateTime);
                                Logger3.info(TAG, "MEG IBM Conn marker updated in db");
                                // Clearing the flag keeps an IBM_MEG change from also posting the
                                // OTHER_RES_MEG notification, since one syncer serves both.
                                if (shareRootSyncer.getChanged()) {
                                    shareRootSyncer.setChanged(false);
                                    showDocsNotification("IBM_MEG", shareRootSyncer.getOtherSourceType());
                                }
                            }
                            if (cmisDocsRootShares != null) {
                                MEGCMISRootShares megcmisRootShares = new MEGCMISRootShares();
                                megcmisRootShares.setDocsRootShares(cmisDocsRootShares);
                                shareRootSyncer.syncRootShares(megcmisRootShares, userGroups, userGroupsBit, "OTHER_RES_MEG");
                                appPreferenceStore.putString("MEG_CMIS_UPDATE_TIME", megCmisUpdateTime);
                                Logger3.info(TAG, "MEG CMIS marker updated in db");
                                if (shareRootSyncer.getChanged()) {
                                    shareRootSyncer.setChanged(false);
                                    showDocsNotification("OTHER_RES_MEG", shareRootSyncer.getOtherSourceType());
                                }
                            }

                        } else {
                            Logger3.error(TAG, "Request for MEG CMIS/IBM root shares did not succeed");
                            if(cmisRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + cmisRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + cmisRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + cmisRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForMEGCMISRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * Fetches the SP root shares for all four groups in one request, splits the response by share
     * type and SSO setting, and syncs each group with its own notification. SP_UPDATE_TIME is
     * written after the first sync whatever its value; the O365, Azure and MEG markers are written
     * only when their extras are non-null.
     */
    @Override
    public void fetchSpRootShares(Intent intent) {
        final CustomerProperties customerProperty = AppSettings.getCustomerProperties();
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForSPShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForSPShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root SP shares");
        final MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = application.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = application.getDaoService().getPreferenceStore();
        final String sharepointUpdateTime = intent.getStringExtra("SP_UPDATE_TIME");
        final String megIspUpdateTime = intent.getStringExtra("MEG_ISP_UPDATE_TIME");
        final String o365SharepointUpdateTime = intent.getStringExtra("O365_SP_UPDATE_TIME");
        final String o365AzureSharepointUpdateTime = intent.getStringExtra("O365_AZURE_SP_UPDATE_TIME");
        // Both clean-sync flags are read at call time and passed to the SPRootShares constructor,
        // so a property change takes effect on the next request.
        final boolean isCleanSyncOfSPO = customerProperty.isCleanSyncOfSPO();
        final boolean isCleanSyncOfO365Azure = customerProperty.isCleanSyncOfO365Azure();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("SP root shares fetch attempt when SDK not activated");
        }
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        SPRootShares resource = new SPRootShares(isCleanSyncOfSPO, isCleanSyncOfO365Azure);
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        SPRootShares webServiceRequest = (SPRootShares) new WebServiceRequestBuilder<>().build(resource);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        SPRootShares spRootShares = (SPRootShares) ticketResult.getResource();
                        if (spRootShares != null && spRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "Fetching root sp webservice successful");
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            List<DocsRootShare> spoRootShares = new ArrayList<>();
                            List<DocsRootShare> megSpoRootShares = new ArrayList<>();
                            List<DocsRootShare> o365SpoRootShares = new ArrayList<>();
                            List<DocsRootShare> o365AzureSpoRootShares = new ArrayList<>();
                            List<DocsRootShare> docsRootShares = spRootShares.getDocsRootShares();
                            // A null or empty list leaves all four groups empty; each is still
                            // synced below with its empty list.
                            if (docsRootShares != null && !docsRootShares.isEmpty()) {
                                // Parsing response for SP Sources
                                for (DocsRootShare docRootShare : docsRootShares) {
                                    // SHAREPOINT_MEG shares go to the MEG group; SHAREPOINT_O365
                                    // shares split on useSSO, where exactly "Yes", case-sensitive,
                                    // sends the share to the Azure group; any other type lands in
                                    // the plain SP group. A null useSSO on a SHAREPOINT_O365 share
                                    // throws NullPointerException from equals.
                                    if ("SHAREPOINT_MEG".equals(docRootShare.getShareType())) {
                                        megSpoRootShares.add(docRootShare);
                                    } else if ("SHAREPOINT_O365".equals(docRootShare.getShareType())) {
                                        if (docRootShare.getUseSSO().equals("Yes")) {
                                            o365AzureSpoRootShares.add(docRootShare);
                                            // Set after adding; the list holds the same object, so
                                            // the synced share carries SHAREPOINT_AZURE_O365.
                                            docRootShare.setShareType("SHAREPOINT_AZURE_O365");
                                        } else {
                                            o365SpoRootShares.add(docRootShare);
                                        }
                                    } else {
                                        spoRootShares.add(docRootShare);
                                    }
                                }
                            }
                            // One syncer for all four groups; its changed flag is cleared after
                            // each notification so each group's notification reflects only its own
                            // sync.
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(docsApplication);

                            //Updating root shares
                            // SHAREPOINT
                            SPRootShares spRootSharesToAdd = new SPRootShares(true, false);
                            spRootSharesToAdd.setDocsRootShares(spoRootShares);
                            shareRootSyncer.syncRootShares(spRootSharesToAdd, userGroups, userGroupsBit, "SharePoint");
                            // Written without a null check, unlike the three markers below, so a
                            // null extra is passed straight to putString.
                            appPreferenceStore.putString("SP_UPDATE_TIME", sharepointUpdateTime);
                            Logger3.info(TAG, "SP marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("SharePoint", null);
                            }

                            // O365 SP
                            spRootSharesToAdd = new SPRootShares(true, false);
                            spRootSharesToAdd.setDocsRootShares(o365SpoRootShares);
                            shareRootSyncer.syncRootShares(spRootSharesToAdd, userGroups, userGroupsBit, "SHAREPOINT_O365");
                            // Skipped when the intent had no O365 marker, as with the fallback
                            // intent from processLastActionDetails that only carries
                            // SP_UPDATE_TIME; the log line below runs either way.
                            if (o365SharepointUpdateTime != null) {
                                appPreferenceStore.putString("O365_SP_UPDATE_TIME", o365SharepointUpdateTime);
                            }
                            Logger3.info(TAG, "O365 SP marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("SHAREPOINT_O365", null);
                            }

                            // O365 Azure SP
                            spRootSharesToAdd = new SPRootShares(true, false);
                            spRootSharesToAdd.setDocsRootShares(o365AzureSpoRootShares);
                            shareRootSyncer.syncRootShares(spRootSharesToAdd, userGroups, userGroupsBit, "SHAREPOINT_AZURE_O365");
                            if (o365AzureSharepointUpdateTime != null) {
                                appPreferenceStore.putString("O365_AZURE_SP_UPDATE_TIME", o365AzureSharepointUpdateTime);
                            }
                            Logger3.info(TAG, "O365 Azure SP marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("SHAREPOINT_AZURE_O365", null);
                            }

                            // MEG SP
                            spRootSharesToAdd = new SPRootShares(false, true);
                            spRootSharesToAdd.setDocsRootShares(megSpoRootShares);
                            shareRootSyncer.syncRootShares(spRootSharesToAdd, userGroups, userGroupsBit, "SHAREPOINT_MEG");
                            // Same null guard for the MEG marker, so an intent without it keeps
                            // the stored MEG_ISP_UPDATE_TIME.
                            if (megIspUpdateTime != null) {
                                appPreferenceStore.putString("MEG_ISP_UPDATE_TIME", megIspUpdateTime);
                            }
                            Logger3.info(TAG, "MEG ISP marker updated in db");
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("SHAREPOINT_MEG", null);
                            }
                        } else {
                            Logger3.error(TAG, "Request for sp root shares did not succeed");
                            if(spRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + spRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + spRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + spRootShares.getErrorDescription());
                            }
                        }

                    } else {
                        Logger3.error(TAG, "callWebServiceForSPRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });

    }

    /**
     * Looks up the UPN for the SDK user's domain and username and stores it under upn.value. The
     * try covers only building and submitting the request, including a ConfigException from
     * SdkManager; exceptions thrown later inside the callback are outside it. Each failure in the
     * callback logs and returns without storing or retrying.
     */
    @Override
    public void fetchUpn() {
        try {
        AppPreferenceStore appPreferenceStore = docsApplication.getDaoService().getPreferenceStore();
        final String domain = SdkManager.getUserInfo().getDomain();
        final String username = SdkManager.getUserInfo().getUsername();
        String billingId = SdkManager.getUserInfo().getBillingId();
        UPN webServiceResource = new UPN();
        webServiceResource.setQueryDomain(domain);
        webServiceResource.setQueryUserName(username);
        webServiceResource.setBillingId(billingId);
        UPN webServiceRequest =
                (UPN) new WebServiceRequestBuilder<>().build(webServiceResource);
        final WebServiceContext webServiceContext =
                docsApplication.getWebServicesManager();
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);

        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket,
                                                TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    TicketResult ticketResult =
                            docsApplication.getWebServicesManager().getTicketResultDatastore().getResult(ticket);
                    if (ticketResult == null) {
                        Logger3.error(TAG, "fetchUpn: No result for ticket in TicketResultDatastore");
                        return;
                    }
                    // Checked before reading the resource, so an exceptional result never reaches
                    // the cast and call below.
                    if (ticketResult.getException() != null) {
                        Logger3.error(TAG, "Exception while trying to fetch UPN" +
                                " for Username: " + username + ", Domain: " + domain);
                        return;
                    }
                    UPN queryUpnResponse =
                            (UPN) ticketResult.getResource();
                    if (!queryUpnResponse.isRequestSuccessful()) {
                        Logger3.error(TAG, "Failed while trying to" +
                                " fetch UPN for Username: " + username + ", Domain: "
                                + domain);
                        return;
                    }
                    // A successful response without a UPN stores nothing; upn.value stays empty,
                    // so the next ONE_DRIVE fetch meeting the same conditions asks again.
                    if (queryUpnResponse.getUpn() == null) {
                        Logger3.warn(TAG, "No UPN found for Username: " +
                                username + ", Domain: " + domain);
                        return;
                    }
                    // appPreferenceStore is the effectively final local from the enclosing try,
                    // captured by this anonymous class.
                    appPreferenceStore.putString("upn.value", queryUpnResponse.getUpn());
                    Logger3.info(TAG, "Upn fetched successfully");
                }
            }
        });
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * Same shape as fetchBoxRootShares for the ONE_DRIVE entry, with one extra step after the
     * marker is written: a UPN lookup when the shares need one.
     */
    @Override
    public void fetchOneDriveRootShares(Intent intent){
        try {
            if (SdkManager.getSdkState().isSelectiveWipeEnforced()) {
                Logger3.info(TAG, "Selective Wipe enforced. Not making WebServiceForOneDriveShares");
                return;
            }
        } catch (ConfigException e) {
            Logger3.warn(TAG, "SDK not activated. Not making WebServiceForOneDriveShares");
            return;
        }
        Logger3.info(TAG, "webservice call to get the root One_Drive shares");
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        final WebServiceContext webServiceContext = app.getWebServicesManager();
        final AppPreferenceStore appPreferenceStore = app.getDaoService().getPreferenceStore();
        String billingId;
        final String onedriveUpdateTime = intent.getStringExtra("ONE_DRIVE_UPDATE_TIME");
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("OneDrive root shares fetch attempt when SDK not activated");
        }
        String userId = appPreferenceStore.getDecryptedString("docs.webservice.user.id");
        OneDriveRootShares resource = new OneDriveRootShares();
        resource.setBillingId(billingId);
        resource.setUserId(userId);
        OneDriveRootShares webServiceRequest = (OneDriveRootShares) new WebServiceRequestBuilder<>().build(resource);
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(webServiceRequest);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        OneDriveRootShares oneDriveRootShares = (OneDriveRootShares) ticketResult.getResource();
                        if (oneDriveRootShares != null && oneDriveRootShares.isRequestSuccessful()) {
                            Logger3.info(TAG, "fetching root one drive webservice successful");
                            ShareRootSyncer shareRootSyncer = new ShareRootSyncer(app);
                            AuthSessionStore authSessionStore = new AuthSessionStore();
                            Set<String> userGroups = authSessionStore.getGroups();
                            String userGroupsBit = authSessionStore.getUserGroupsBits();
                            //Updating root shares
                            shareRootSyncer.syncRootShares(oneDriveRootShares, userGroups, userGroupsBit, "One Drive");
                            appPreferenceStore.putString("ONE_DRIVE_UPDATE_TIME", onedriveUpdateTime);
                            Logger3.info(TAG, "One Drive marker updated in db");
                            List<DocsRootShare> docsRootShares = oneDriveRootShares.getDocsRootShares();
                            // fetchUpn runs at most once per response, and only when the SDK user
                            // info has no UPN, nothing is stored under upn.value, and some share's
                            // allowUserId equals "No" ignoring case. A ConfigException is logged
                            // and the notification check still runs; a null allowUserId throws
                            // NullPointerException, which this catch does not handle.
                            try {
                                if (TextUtils.isEmpty(SdkManager.getUserInfo().getUPN())) {
                                    if(TextUtils.isEmpty(appPreferenceStore.getDecryptedString("upn.value")) && docsRootShares != null) {
                                        for(DocsRootShare docsRootShare: docsRootShares) {
                                            if(docsRootShare.getAllowUserId().equalsIgnoreCase("No")) {
                                                Logger3.info(TAG, "Fetching Upn value");
                                                fetchUpn();
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (ConfigException e) {
                                Logger3.logException(TAG, e);
                            }
                            if (shareRootSyncer.getChanged()) {
                                shareRootSyncer.setChanged(false);
                                showDocsNotification("One Drive", null);
                            }
                        } else {
                            Logger3.error(TAG, "Request for one drive root shares did not succeed");
                            if(oneDriveRootShares != null) {
                                Logger3.error(TAG, "HttpStatus:" + oneDriveRootShares.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + oneDriveRootShares.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + oneDriveRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        Logger3.error(TAG, "callWebServiceForOneDriveRootShares: No result for ticket in TicketResultDatastore");
                    }
                }
            }
        });
    }

    /**
     * Fetches CDN credentials from the user data view and stores them with the CDN marker from the
     * intent. Unlike the root-share fetches, no selective-wipe check runs first. A missing result,
     * an unsuccessful response or a password that decodes to empty schedules
     * retryCdnCredentialsLater; a missing credentials block or an empty password only logs.
     */
    @Override
    public void fetchUserDataView(Intent intent) {
        Logger3.info(TAG, "webservice call to get docs UserDataView");
        DaoService daoService = docsApplication.getDaoService();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Get docs userdataview WS call when SDK not activated");
        }
        final AppPreferenceStore appPreferenceStore = daoService.getPreferenceStore();
        // Falls back to an empty string when the extra is absent; the get_docs_cdn_creds intents
        // enqueued in this class each carry one, either the server marker or a local time.
        final String cdnCredentialsTime = intent.getExtras().containsKey(
                "CDN_CREDS_UPDATE_TIME") ? intent.getExtras().getString(
                "CDN_CREDS_UPDATE_TIME") : "";

        AbstractWebserviceResource abstractWebserviceResource = new UserDataView();
        abstractWebserviceResource.setBillingId(billingId);
        UserDataView resource = (UserDataView) new WebServiceRequestBuilder<>().
                build(abstractWebserviceResource);

        final WebServiceContext webServiceContext = docsApplication.getWebServicesManager();
        final ServiceTicket ticket = webServiceContext.getWebServiceDispatcher().submit(resource);
        webServiceContext.getTicketEventBus().subscribe(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(final ServiceTicket ticket, TicketStatus ticketStatus) {
                if (ticketStatus == TicketStatus.FINISHED) {
                    // Fetching ticket from datastore
                    TicketResult ticketResult = webServiceContext.getTicketResultDatastore().getResult(ticket);
                    if (ticketResult != null) {
                        UserDataView gotResponse = (UserDataView) ticketResult.getResource();
                        if (gotResponse != null && gotResponse.isRequestSuccessful()) {

                            Logger3.info(TAG, "Callback for UserDataView Received");
                            //Get CDN information from response
                            DocCDNCredentials docCdnCredentials = gotResponse.getDocCdnCredentials();
                            if (docCdnCredentials != null) {
                                // The name is stored as soon as a credentials block arrives,
                                // before the password is checked, so an empty or undecodable
                                // password can leave a new name beside the old password.
                                String name = docCdnCredentials.getName();
                                appPreferenceStore.putString("CORP_MEDIA_CDN_CREDENTIALS_NAME", name);
                                String pwd = docCdnCredentials.getPassword();
                                if (!TextUtils.isEmpty(pwd)) {
                                    pwd = DocsUtils.decryptCdnPassword(pwd);  // Decoding the encoded password
                                    if (!TextUtils.isEmpty(pwd)) {
                                        appPreferenceStore.putString("CORP_MEDIA_CDN_CREDENTIALS_PASSWORD", pwd);
                                        // The marker is written only together with a decoded
                                        // password, and the retry counter goes back to 0, so later
                                        // CDN comparisons in processLastActionDetails see this
                                        // value.
                                        appPreferenceStore.putString("CDN_CREDS_UPDATE_TIME", cdnCredentialsTime);
                                        appPreferenceStore.putInt("DOCS_CDN_PASSOWORD_RETRY_ATTEMPT", 0);
                                        Logger3.info(TAG, "Docs UserDataView having CDN credentials Updated");
                                    } else {
                                        Logger3.error(TAG, "UserDataView parsing: Password empty after decoding trying again");
                                        retryCdnCredentialsLater(cdnCredentialsTime);
                                    }
                                } else {
                                    // An empty password is neither stored nor retried, and
                                    // CDN_CREDS_UPDATE_TIME keeps its old value.
                                    Logger3.warn(TAG, "Empty Password received in the response");
                                }

                            }
                        } else {
                            // Request not successful, retry later
                            Logger3.error(TAG, "Request for User Data to get Docs CDN credentials did not succeed");
                            if(gotResponse != null) {
                                Logger3.error(TAG, "HttpStatus:" + gotResponse.getHttpStatusCode());
                                Logger3.error(TAG, "ErrorCode:" + gotResponse.getErrorCode());
                                Logger3.error(TAG, "Error Description:" + gotResponse.getErrorDescription());
                            }
                            // Retries carry the same CDN time, so a later success stores the
                            // marker this attempt was given.
                            retryCdnCredentialsLater(cdnCredentialsTime);
                        }
                    } else {
                        Logger3.error(TAG, "callWSGetUserInfo: No result for ticket in TicketResultDatastore");
                        retryCdnCredentialsLater(cdnCredentialsTime);
                    }
                }
            }

        });
    }

    /**
     * Uses the same "DOCS" tag as showDocsNotification, so only the notification posted for the
     * source type behind this id is cancelled.
     */
    public final void clearDocsNotification(int docsNotificationId) {
        final NotificationManager notificationManager = (NotificationManager) docsApplication.getSystemService(
                Context.NOTIFICATION_SERVICE);
        //Clear the Docs notification
        NotificationPoster.cancelNotification(notificationManager,
                "DOCS", docsNotificationId);
    }
}
