/*
 * Fetches document-source settings from the server and keeps a local copy in step with them.
 * callDocMarkerUpdateWS asks the server for the last-update time of each source and compares each
 * one with the time held in the user profile store. For each source that changed it schedules a
 * zero-delay timer for DocsIntentHandler, tagged with a request type such as get_wfs_shares. The
 * timer carries the new time under the same extra key that the matching call method here reads
 * from its intent. Each call method builds a request resource, adds device auth, submits it
 * asynchronously and handles the answer in an anonymous subscriber on the webservice bus. A
 * source's new time is written to the profile only after a successful response, so a failure keeps
 * the old time and the next marker check sees the change again.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocsOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.dao.IDaoService;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.factories.DocsRootShareFactory;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocStoreWebservice;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.sharepoint.access.SpConfigUpdateResult;
import com.zalrenex.maas360.android.control.docstore.sharepoint.access.SpMaaSConfig;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.Maas360NotificationManager;
import com.zalrenex.maas360.android.utilities.Maas360PendingIntent;
import com.zalrenex.maas360.android.webservices.annotations.SubscribeForTicketEvents;
import com.zalrenex.maas360.android.webservices.async.Ticket;
import com.zalrenex.maas360.android.webservices.async.TicketEvent;
import com.zalrenex.maas360.android.webservices.async.TicketResult;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocCDNCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsLastActionPayLoad;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsSharesAccessParams;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.LastActionDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.UserDataView;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.box.BoxRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.cmis.CMISRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.googledrive.GoogleDriveRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.ibmconn.IBMConnRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.wfs.WFSRootShares;
import com.zalrenex.maas360.android.webservices.resources.v10.sp.SPRootShares;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The DocStore web service class contains methods which process webService
 * requests
 */
@SuppressLint("InlinedApi")
public class DocStoreWebserviceImpl extends BaseService implements
        IDocStoreWebservice {
    /**
     * Static logging tag shared by all instances. The callback objects reach it through the class
     * name.
     */
    private static String loggerName = DocStoreWebserviceImpl.class
            .getSimpleName();
    /**
     * Application captured when the instance is created. It supplies the DAO service, the
     * webservices manager, system services and the context for timers and notifications. Several
     * call methods declare a local with the same name and value, which shadows this field inside
     * them.
     */
    private MaaS360DocsApplication application = MaaS360DocsApplication
            .getApplication();

    /**
     * Starts the marker check. It asks the server for each source's last-update time and passes
     * the answer to processCDNcreds and processDocsLastAction, or to makeAllDocsWebserviceCalls
     * when no per-source times come back. The intent must carry extras, because getExtras() is
     * dereferenced without a null check. DOC_MARKER and ON_APP_UPGRADE may be absent, in which
     * case they are null.
     */
    @Override
    public void callDocMarkerUpdateWS(Intent intent) {
        try {
            // The wipe status is checked before anything else, so no request is queued and no
            // profile value is written while a selective wipe is enforced.
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger.i(loggerName,
                        "Selective Wipe enforced. Not making DocMarkerUpdateWS");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            // An inactive SDK is a quiet skip here, with only a warning logged. The billing-id
            // lookup below turns the same exception into an error instead.
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making DocMarkerUpdateWS");
            return;
        }
        // Reached only when wipe is not enforced and the SDK answered, so the billing-id lookup
        // below is expected to succeed.
        Maas360Logger
                .i(loggerName, "webservice call to get the Doc Last Update Marker");

        IDaoService daoService = application.getDaoService();
        String billingId;
        // Activation was just confirmed, so a failure here is raised as an IllegalAccessError,
        // which escapes to the caller of this method. No retry is scheduled for it.
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            // Should not happen
            throw new IllegalAccessError(
                    "Corp doc marker update WS attempt when SDK not activated");
        }

        // Held in a final local so the callback object below can read and write the profile store
        // after this method has returned.
        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        DocsLastActionPayLoad docsChangePayLoad = new DocsLastActionPayLoad();
        // Both extras are read now and captured by the callback, because the intent is out of
        // reach once the response arrives. ON_APP_UPGRADE stays a raw string and is parsed later
        // with Boolean.parseBoolean, so only a case-insensitive "true" counts as an upgrade.
        final String docsMarker = intent.getExtras().getString("DOC_MARKER");
        final String onDocUpgrage = intent.getExtras().getString(
                "ON_APP_UPGRADE");

        // The billing id is the only field set on the request. Device auth is added in the next
        // step.
        docsChangePayLoad.setBillingId(billingId);

        WebservicesResourceManager<DocsLastActionPayLoad> mgr = new WebservicesResourceManager<DocsLastActionPayLoad>();
        // resourceWithDeviceAuth returns the resource that is actually sent, so the variable is
        // reassigned rather than keeping the original object.
        docsChangePayLoad = mgr.resourceWithDeviceAuth(docsChangePayLoad);

        // A final local, so the callback can use the same manager to fetch the result datastore.
        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        // The async get returns a ticket at once and the response arrives later through the bus
        // registration below. Nothing after this call can rely on the result.
        Ticket ticket = webServiceManager.getAsyncWebService().get(
                docsChangePayLoad);
        // The anonymous object is registered for this one ticket. Its annotated method is the only
        // handler for the response, and every profile update for this request happens inside it.
        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {

                    // Called by the bus for events on the ticket. Every event other than FINISHED
                    // is ignored, so intermediate events change no state.
                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        if (TicketEvent.FINISHED == ticketEvent) {
                            // The response is looked up by ticket in the result datastore rather
                            // than being passed in with the event.
                            TicketResult<DocsLastActionPayLoad> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            // A missing result counts as a failure and schedules a retry, in the
                            // same way as an unsuccessful response.
                            if (null != result) {
                                DocsLastActionPayLoad returnedDocsAction = result
                                        .getResource();
                                // A null resource and a resource flagged as unsuccessful both take
                                // the error branch. Only a successful response updates the profile
                                // store.
                                if (null != returnedDocsAction
                                        && returnedDocsAction
                                                .isRequestSuccessful()) {
                                    // The marker is saved only after success. A failed request
                                    // therefore keeps the previous marker, and the retry carries
                                    // the same value.
                                    if (null != docsMarker) {
                                        userProfileDao.insertKey(
                                                "DOC_MARKER",
                                                docsMarker);
                                        Maas360Logger.i(DocStoreWebserviceImpl.loggerName,
                                                "doc marker updated in db");
                                    }
                                    // Update user id
                                    final String receivedUserId = returnedDocsAction
                                            .getUserId();
                                    // The user id is rewritten only when it differs from the
                                    // stored one. It is saved before any per-source timer is
                                    // scheduled. The root-share calls read it back from
                                    // docs.webservice.user.id when they build their own requests.
                                    final String existingUserId = userProfileDao
                                            .getValue("docs.webservice.user.id");
                                    if ((!DocStoreCommonUtils.compareStrings(
                                            existingUserId, receivedUserId))) {
                                        userProfileDao
                                                .insertKey(
                                                        "docs.webservice.user.id",
                                                        receivedUserId);
                                    }
                                    // Extract CDN userName and password and
                                    // store them
                                    String cdnUserName = returnedDocsAction
                                            .getCDNUserName();
                                    // The CDN name and encrypted password may both arrive in this
                                    // response, which can make a separate user-info request
                                    // unnecessary.
                                    String encryptedPassword = returnedDocsAction
                                            .getCDNPassword();
                                    // processCDNcreds returns false when it has stored a usable
                                    // credential pair, and true otherwise. It runs before
                                    // processDocsLastAction, so any CDN_CREDS_UPDATE_TIME it just
                                    // wrote is the value that method reads.
                                    boolean makeUserInfoCall = processCDNcreds(
                                            userProfileDao, cdnUserName,
                                            encryptedPassword);

                                    List<LastActionDetails> lastActionList = returnedDocsAction
                                            .getLastActionDetails();
                                    // A null or empty list means the server sent no per-source
                                    // times. That case switches to the forced path in the else
                                    // branch.
                                    if (null != lastActionList
                                            && lastActionList.size() > 0) {
                                        // Schedules a fetch for each source whose time changed,
                                        // plus the forced SP and CDN requests when their
                                        // conditions hold.
                                        processDocsLastAction(userProfileDao,
                                                lastActionList, onDocUpgrage,
                                                makeUserInfoCall);

                                        // Update the last sync time
                                        userProfileDao
                                                .insertKey(
                                                        "LAST_DOC_STORE_SYNCED_TIME",
                                                        Long.toString(System
                                                                .currentTimeMillis()));
                                        // The retry counter is reset only on this path. A
                                        // successful response with an empty list leaves the
                                        // counter as it was.
                                        userProfileDao
                                                .insertIntValue(
                                                        "DOC_MARKER_UPDATE_RETRY_ATTEMPT",
                                                        0);
                                    } else {
                                        // On this path LAST_DOC_STORE_SYNCED_TIME is not updated.
                                        // The retry counter is not reset either.
                                        Maas360Logger
                                                .w(DocStoreWebserviceImpl.loggerName,
                                                        "Empty lastActionDetails in the DocsLastActionPayLoad request");

                                        // makeAllDocsWebserviceCalls uses the raw upgrade string
                                        // and the marker to decide whether to request every main
                                        // source at once.
                                        makeAllDocsWebserviceCalls(
                                                onDocUpgrage, docsMarker,
                                                makeUserInfoCall);
                                    }
                                    // Listeners for DOCS_SOURCES are told after every successful
                                    // marker response, whichever branch ran. At this point the
                                    // per-source fetches have only been scheduled, not completed.
                                    DocsUINotifier.getInstance()
                                            .notifyListener(DocsConstants.Source.DOCS_SOURCES);
                                } else {
                                    // Covers both a null resource and a resource flagged as
                                    // unsuccessful.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for Docs Change Action did not succeed");
                                    // Status, code and description are logged only when a resource
                                    // came back. A null resource gets just the summary line above.
                                    if (null != returnedDocsAction) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedDocsAction
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedDocsAction
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedDocsAction
                                                                        .getErrorDescription());
                                    }

                                    // Schedules another marker request through the retry helper,
                                    // carrying the same marker so a later success can store it.
                                    retryWebserviceForDocUpdateDetails(docsMarker);

                                }
                            } else {
                                // No result was found for the ticket, which is treated like any
                                // other failed request.
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callDocMarkerUpdateMarkerWS: No result for ticket in TicketResultDatastore");
                                // Same retry as for an unsuccessful response, with the marker this
                                // request was made for.
                                retryWebserviceForDocUpdateDetails(docsMarker);

                            }
                        }
                    }
                });
    }

    /**
     * Stores CDN credentials that arrived in the marker response and reports whether a separate
     * user-info request is still needed. It returns false only when the name and encrypted
     * password are both non-empty and the password decodes to a non-empty string. For example, a
     * name with an empty password, or a password that decodes to "", returns true and leaves the
     * profile untouched.
     */
    private boolean processCDNcreds(IUserProfileDao userProfileDao,
            String cdnUserName, String encryptedPassword) {
        // Defaults to requesting user info. Only a complete pair whose password decodes to a
        // non-empty value turns this off.
        boolean makeUserInfoCall = true;
        // TextUtils.isEmpty treats null and "" alike, so a missing field and an empty field take
        // the same branch.
        if (!TextUtils.isEmpty(cdnUserName)
                && !TextUtils.isEmpty(encryptedPassword)) {
            // If cdnUserName and password is received, no need to make
            // UserInfo req
            makeUserInfoCall = true;
            // decodeCorpMediaCDNPassword turns the server value into the password that is stored.
            // An empty result is handled like a missing password.
            String password = DocStoreCommonUtils
                    .decodeCorpMediaCDNPassword(encryptedPassword);

            // When the password decodes to empty, nothing is written and the default of true
            // stands, so a user-info request is still made later.
            if (!TextUtils.isEmpty(password)) {
                // Password, name and update time are written together. A time stored on this path
                // therefore always belongs to a stored credential pair.
                userProfileDao.insertKey(
                        "CORP_MEDIA_CDN_CREDENTIALS_PASSWORD",
                        password);
                userProfileDao.insertKey(
                        "CORP_MEDIA_CDN_CREDENTIALS_NAME",
                        cdnUserName);

                // The current time, formatted in GMT by the shared helper, becomes
                // CDN_CREDS_UPDATE_TIME. processDocsLastAction reads this value as non-empty and
                // so does not force a credentials request.
                String currentTime = DocStoreCommonUtils
                        .getUploadFormattedTimeGMTWithoutTimezone(System
                                .currentTimeMillis());
                userProfileDao.insertKey("CDN_CREDS_UPDATE_TIME",
                        currentTime);
                // Reported to the caller, which passes it on. A false value stops both the CDN
                // entry in the last-action list and the forced path from asking for credentials
                // again.
                makeUserInfoCall = false;
                Maas360Logger
                        .i(DocStoreWebserviceImpl.loggerName,
                                "Docs CDN credentials Updated from Last Action Details");
            }
        } else {
            // At least one of the two values is missing, so nothing is stored and true is
            // returned.
            Maas360Logger
                    .w(DocStoreWebserviceImpl.loggerName,
                            "CDN creds not received in First webservice. Need to make UserInfo");
        }
        return makeUserInfoCall;
    }

    /**
     * This method is called if DocUpdateWS call has failed
     * 
     * @param docsMarker
     */
    private void retryWebserviceForDocUpdateDetails(String docsMarker) {
        // Retry policy for the marker request: 2 is passed as the maximum count and 120 as the
        // base delay in seconds to scheduleRetryRequest.
        final int DEFAULT_MAX_RETRY_COUNT = 2;
        final int DEFAULT_RETRY_TIME_BASE_SEC = 120;
        // Request type and worker class for the timer that runs the retry. The extras below are
        // what callDocMarkerUpdateWS reads from its intent.
        final String RETRY_TIMER_WEBSERVICE_REQUEST_TYPE = "docs_marker_updated";
        // Profile key that holds the attempt count. callDocMarkerUpdateWS resets it to 0 after a
        // successful response that has per-source times.
        final String RETRY_TIMER_RETRY_ATTEMPT_KEY = "DOC_MARKER_UPDATE_RETRY_ATTEMPT";
        final Class<DocsIntentHandler> RETRY_TIMER_WORKER_CLASS_KEY = DocsIntentHandler.class;
        // singletonMap accepts a null value, so a request that arrived without DOC_MARKER is
        // retried without one as well.
        final Map<String, String> RETRY_TIMER_EXTRAS = Collections
                .singletonMap("DOC_MARKER", docsMarker);

        scheduleRetryRequest(DEFAULT_RETRY_TIME_BASE_SEC,
                DEFAULT_MAX_RETRY_COUNT, RETRY_TIMER_WEBSERVICE_REQUEST_TYPE,
                RETRY_TIMER_RETRY_ATTEMPT_KEY, RETRY_TIMER_WORKER_CLASS_KEY,
                RETRY_TIMER_EXTRAS);
    }

    /**
     * Fetches the main document shares by handing the new DOCS_UPDATE_TIME and the upgrade flag to
     * CorpDocsOperationsWorker. It does nothing while selective wipe is enforced or the SDK is
     * inactive.
     */
    @Override
    public void callDocWSGetShares(Intent intent) {
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger.i(loggerName,
                        "Selective Wipe enforced. Not making DocWSGetShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making DocWSGetShares");
            return;
        }

        // As the time updation will be done in callback, sending the values
        // through the intent extras.
        String newDocsUpdateTime = intent
                .getStringExtra("DOCS_UPDATE_TIME");
        // getExtras() is dereferenced here, so the intent must carry extras. A missing value, or
        // any value other than a case-insensitive "true", parses to false.
        boolean onUpgrade = Boolean.parseBoolean(intent.getExtras().getString(
                "ON_APP_UPGRADE"));

        // A new worker is created on each call, with the application as its context.
        CorpDocsOperationsWorker corpDocsOperationsWorker = new CorpDocsOperationsWorker(application);
        // Any exception from the worker is logged and swallowed, so the caller never sees a
        // failure and no retry is scheduled from here.
        try{
        	corpDocsOperationsWorker.callDocWSGetShares(newDocsUpdateTime, onUpgrade);
        }
        catch(Exception e){
        	Maas360Logger.e(loggerName, e);
        }

    }

    /**
     * Requests the WFS root shares for the stored user id. On success it stores WFS_UPDATE_TIME
     * from the intent, merges the shares into the database through DocsRootShareDbOps, and shows a
     * notification when the merge asks for one. Failures are only logged and schedule no retry.
     * The old update time stays in place, so a later marker check sees the change again.
     */
    @Override
    public void callWebServiceForWFSRootShares(Intent intent) {
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger
                        .i(loggerName,
                                "Selective Wipe enforced. Not making WebServiceForWFSRootShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making WebServiceForWFSRootShares");
            return;
        }

        Maas360Logger
                .i(loggerName, "webservice call to get the root Windows file shares");

        // Local copy that shadows the field. Both come from the same static getter.
        final MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();
        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        IDaoService daoService = application.getDaoService();

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "WFS root shares fetch attempt when SDK not activated");
        }
        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        // May be null if the extra is missing. Whatever is read here is stored unchanged on
        // success.
        final String newWFSUpdateTime = intent
                .getStringExtra("WFS_UPDATE_TIME");

        // Read from the profile when the request is built. callDocMarkerUpdateWS stores this value
        // after a successful marker response.
        final String userId = userProfileDao
                .getValue("docs.webservice.user.id");

        WFSRootShares wfsRootShares = new WFSRootShares();
        wfsRootShares.setBillingId(billingId);
        wfsRootShares.setUserId(userId);

        WebservicesResourceManager<WFSRootShares> mgr = new WebservicesResourceManager<WFSRootShares>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        wfsRootShares = mgr.resourceWithDeviceAuth(wfsRootShares);
        Ticket ticket = webServiceManager.getAsyncWebService().get(
                wfsRootShares);

        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {
                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        // Events other than FINISHED are ignored.
                        if (TicketEvent.FINISHED == ticketEvent) {

                            TicketResult<WFSRootShares> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            // A missing result only logs an error. No retry is scheduled for WFS.
                            if (null != result) {

                                WFSRootShares returnedRootShares = result
                                        .getResource();

                                if (null != returnedRootShares
                                        && returnedRootShares
                                                .isRequestSuccessful()) {

                                    // Stored only after a successful response and before the
                                    // merge, so the next marker comparison for "WFS" matches this
                                    // value.
                                    userProfileDao
                                            .insertKey(
                                                    "WFS_UPDATE_TIME",
                                                    newWFSUpdateTime);
                                    Maas360Logger.i(
                                            DocStoreWebserviceImpl.loggerName,
                                            "wfs marker updated in db");

                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "fetching root windows file shares webservice successful");

                                    // Insert retrieved root shares into
                                    // database

                                    final DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(
                                            application);
                                    // Group names and user group bits are read again for each
                                    // response and passed to the merge.
                                    AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();

                                    Set<String> authGroupsSet = authDataStorageManagerImpl
                                            .retrieveGroups();
                                    final String userGroupBits = authDataStorageManagerImpl
                                            .retrieveUserGroupBits();
                                    // updateDifferentialRootShares receives the whole response,
                                    // the group data and the label "Windows Share". The same label
                                    // is used for the notification lookup below.
                                    rootShareDbOps.updateDifferentialRootShares(
                                            returnedRootShares, authGroupsSet,
                                            userGroupBits,
                                            "Windows Share");
                                    // Resetting the notification flag before
                                    // showing the notification
                                    if (rootShareDbOps
                                            .isNotificationForRootShareRequired()) {
                                        rootShareDbOps
                                                .setNotificationFlag(false);
                                        showNotificationForRootShares(
                                                "Windows Share",
                                                null);
                                    }

                                } else {
                                    // No retry and no time update on failure, so the stored
                                    // WFS_UPDATE_TIME keeps its old value.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for wfs root shares did not succeed");
                                    if (null != returnedRootShares) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedRootShares
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedRootShares
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedRootShares
                                                                        .getErrorDescription());
                                    }

                                }
                            } else {
                                // The ticket has no stored result. This is only logged.
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callWebServiceForWFSRootShares: No result for ticket in TicketResultDatastore");
                            }

                        }
                    }
                });

    }

    /**
     * Method to process the lastActionDetails received. If there is a change in
     * the updateTime, schedules a timer for the DocsIntentHandler. Since only
     * latest time stamp will be received from the server, previous time stamps
     * will not be received. Therefore making all webService calls for the
     * changed data source
     * 
     * @param lastActionList
     *            - List of all the sources for which the lastUpdatedTime has
     *            changed
     * @param isDocUpgrage
     * @param makeUserInfoCall
     */
    private boolean processDocsLastAction(IUserProfileDao userProfileDao,
            List<LastActionDetails> lastActionList, String isDocUpgrage,
            boolean makeUserInfoCall) {
        // Becomes true only when the "DOCS" or "WFS" entry schedules a request. Changes to other
        // sources do not set it.
        boolean bRet = false;
        // Read once before the loop. When processCDNcreds has just stored credentials, this
        // already holds the new time.
        final String oldCredsUpdateTime = userProfileDao
                .getValue("CDN_CREDS_UPDATE_TIME");
        // Set when the "CDN" entry schedules a credentials request, so the forced request after
        // the loop is not scheduled as well.
        boolean credsRequestMade = false;
        // Tracks whether docs are present, so that the CDN credentials call
        // can be forced if no credentials are stored yet.
        boolean bDocsPresent = false;
        // Starts as the raw stored SP time and is overwritten by getValue inside the "SHAREPOINT"
        // branch. After the loop it decides whether an SP request must be forced.
        String oldSharePointUpdateTime =  userProfileDao.getRawValue("SP_UPDATE_TIME");
        // Records whether the server listed "SHAREPOINT" at all, whether or not its time changed.
        boolean bSharePointMarkerPresent = false;
        // "IBM" and "OTHER" share one request. This flag, together with the two latest times
        // below, drives that request after the loop.
        boolean bMakeCMISCall = false;
        // Each time stays null when its type is absent from the list.
        String latestIBMConnUpdateTime = null;
        String latestCMISUpdateTime = null;
        // Entries are matched on their action type string, and a type not listed below is skipped.
        // If a type appears twice, each entry is handled. For "IBM" and "OTHER" the later entry's
        // time is the one kept.
        for (LastActionDetails lastActionDetail : lastActionList) {
            // Get the corresponding source time from the db.
            String newUpdateTime;
            String oldUpdateTime;
            // getDocActionType() is dereferenced directly, so an entry with a null type throws
            // here before any branch is tried.
            if (lastActionDetail
                    .getDocActionType()
                    .equals("DOCS")) {
                newUpdateTime = lastActionDetail.getLastUpdatedDate();

                oldUpdateTime = userProfileDao
                        .getValue("DOCS_UPDATE_TIME");
                // A non-empty stored DOCS time counts as docs being present even when the time has
                // not changed.
                if (!TextUtils.isEmpty(oldUpdateTime)) {
                    bDocsPresent = true;
                }

                // compareStrings decides whether the stored and new times are equal. A difference
                // schedules the fetch with the new time.
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    Maas360Logger.i(loggerName,
                            "DOCS last Updated Time changed, hence making webservice call");
                    // A delay of 0 is passed to the timer.
                    final long elapsedTime = 0;

                    // As the time updation will be done in callback, sending
                    // the values through the intent extras.
                    final Map<String, String> extras = new HashMap<String, String>();
                    extras.put("DOCS_UPDATE_TIME",
                            newUpdateTime);
                    // The upgrade flag is forwarded as the raw string, and callDocWSGetShares
                    // parses it.
                    extras.put("ON_APP_UPGRADE",
                            isDocUpgrage);

                    // The request type get_all_shares with DOCS_UPDATE_TIME and ON_APP_UPGRADE
                    // matches the two extras that callDocWSGetShares reads.
                    IntentUtils.createNonRepeatingTimer(application,
                            elapsedTime,
                            "get_all_shares",
                            DocsIntentHandler.class, extras);
                    bRet = true;
                    // A scheduled DOCS fetch also counts as docs being present. This covers a
                    // first run with no stored DOCS time, so the forced CDN request after the loop
                    // can still fire.
                    bDocsPresent = true;
                } else {
                    Maas360Logger.i(loggerName,
                            "DOCS last Updated Time same in the DocsLastActionPayLoad Payload");
                }

            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("WFS")) {
                // Same pattern as "DOCS": the new time is compared with WFS_UPDATE_TIME. On a
                // difference, get_wfs_shares is scheduled with the new time, and
                // callWebServiceForWFSRootShares stores that time after a successful response.
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                oldUpdateTime = userProfileDao
                        .getValue("WFS_UPDATE_TIME");
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    Maas360Logger.i(loggerName,
                            "WFS last Updated Time changed, hence making webservice call");
                    final long elapsedTime = 0;

                    // As the time updation will be done in callback, sending
                    // the values through the intent extras.
                    final Map<String, String> extras = new HashMap<String, String>();
                    extras.put("WFS_UPDATE_TIME",
                            newUpdateTime);

                    IntentUtils
                            .createNonRepeatingTimer(
                                    application,
                                    elapsedTime,
                                    "get_wfs_shares",
                                    DocsIntentHandler.class, extras);
                    // A WFS change also makes the return value true.
                    bRet = true;

                } else {
                    Maas360Logger.i(loggerName,
                            "WFS last Updated Time same in the DocsLastActionPayLoad Payload");
                }

            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("CDN")) {
                // Updating the CDN userName and password if not done already
                // from doc last marker
                newUpdateTime = lastActionDetail.getLastUpdatedDate();

                // A credentials request is scheduled only when processCDNcreds could not store
                // credentials and the server's CDN time differs from the one read before the loop.
                // For example, once credentials are stored from the marker response,
                // makeUserInfoCall is false and this entry is skipped whatever its time.
                if (makeUserInfoCall
                        && !DocStoreCommonUtils.compareStrings(
                                oldCredsUpdateTime, newUpdateTime)) {
                    Maas360Logger.i(loggerName,
                            "CDN creds for docs changed, hence making webservice call");
                    final long elapsedTime = 0;

                    final Map<String, String> extras = new HashMap<String, String>();
                    // The key matches what callWSGetUserInfo reads. That callback stores the time
                    // only after a non-empty password is saved.
                    extras.put("CDN_CREDS_UPDATE_TIME",
                            newUpdateTime);
                    IntentUtils.createNonRepeatingTimer(application,
                            elapsedTime,
                            "get_docs_cdn_creds",
                            DocsIntentHandler.class, extras);
                    // Stops the forced credentials request after the loop, so at most one
                    // get_docs_cdn_creds timer is scheduled per call.
                    credsRequestMade = true;
                } else {
                    Maas360Logger
                            .d(loggerName,
                                    "CDN last Updated Time same in the DocsLastActionPayLoad Payload "
                                            + "or CDN creds already available with the device.");
                }
            } else if ("BOX"
                    .equals(lastActionDetail.getDocActionType())) {

                // The new time is compared with BOX_NET_UPDATE_TIME. On a difference,
                // get_box_shares is scheduled with that time, and callWebServiceForBoxNetShares
                // stores it on success. Unlike "DOCS" and "WFS", this branch does not set the
                // return value.
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                oldUpdateTime = userProfileDao
                        .getValue("BOX_NET_UPDATE_TIME");
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    Maas360Logger.i(loggerName,
                            "BoxNet last Updated Time changed, hence making webservice call");
                    final long elapsedTime = 0;

                    // As the time updation will be done in callback, sending
                    // the values through the intent extras.
                    final Map<String, String> extras = new HashMap<String, String>();
                    extras.put("BOX_NET_UPDATE_TIME",
                            newUpdateTime);

                    IntentUtils
                            .createNonRepeatingTimer(
                                    application,
                                    elapsedTime,
                                    "get_box_shares",
                                    DocsIntentHandler.class, extras);
                } else {
                    Maas360Logger
                            .d(loggerName,
                                    "BoxNet last Updated Time same in the DocsLastActionPayLoad Payload");
                }

            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("G_DRIVE")) {
                // Same pattern with GOOGLE_DRIVE_UPDATE_TIME and the get_google_drive_shares
                // request type. This branch does not set the return value either.
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                oldUpdateTime = userProfileDao
                        .getValue("GOOGLE_DRIVE_UPDATE_TIME");
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    Maas360Logger
                            .d(loggerName,
                                    "Google Drive sources last Updated Time changed, hence making webservice call");
                    final long elapsedTime = 0;
                    // As the time updation will be done in callback, sending
                    // the values through the intent extras.
                    final Map<String, String> extras = new HashMap<String, String>();
                    extras.put(
                            "GOOGLE_DRIVE_UPDATE_TIME",
                            newUpdateTime);
                    IntentUtils
                            .createNonRepeatingTimer(
                                    application,
                                    elapsedTime,
                                    "get_google_drive_shares",
                                    DocsIntentHandler.class, extras);
                } else {
                    Maas360Logger
                            .d(loggerName,
                                    "GOOGLE DRIVE last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("IBM")) {

                // No request is scheduled inside the loop for this type. Its time is recorded even
                // when unchanged, so the combined request after the loop always carries the
                // current value for both types.
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                oldUpdateTime = userProfileDao
                        .getValue("IBM_CONN_UPDATE_TIME");
                latestIBMConnUpdateTime = newUpdateTime;
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    // A change here or in "OTHER" sets the shared flag, and the combined request
                    // then refreshes both types together.
                    bMakeCMISCall = true;
                    Maas360Logger
                            .d(loggerName,
                                    "IBM Conn sources last Updated Time changed, hence making webservice call");
                } else {
                    Maas360Logger
                            .d(loggerName,
                                    "IBM Conn last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("OTHER")) {

                // Like "IBM", the time is recorded whether or not it changed, and a difference
                // sets the same shared flag.
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                oldUpdateTime = userProfileDao
                        .getValue("CMIS_UPDATE_TIME");
                latestCMISUpdateTime = newUpdateTime;
                if (!DocStoreCommonUtils.compareStrings(oldUpdateTime,
                        newUpdateTime)) {
                    bMakeCMISCall = true;
                    Maas360Logger
                            .d(loggerName,
                                    "CMIS sources last Updated Time changed, hence making webservice call");
                } else {
                    Maas360Logger
                            .d(loggerName,
                                    "CMIS last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            } else if (lastActionDetail
                    .getDocActionType()
                    .equals("SHAREPOINT")) {
            	// Marked present before the comparison, so the forced SP request after the loop is
            	// suppressed whenever the server lists SP at all.
            	bSharePointMarkerPresent = true;
                newUpdateTime = lastActionDetail.getLastUpdatedDate();
                // Replaces the raw value read before the loop with getValue's result, and that
                // result is what the empty check after the loop sees.
                oldSharePointUpdateTime = userProfileDao.getValue("SP_UPDATE_TIME");
                if (!DocStoreCommonUtils.compareStrings(oldSharePointUpdateTime, newUpdateTime)) {
                    Maas360Logger.d(loggerName,
                            "SHAREPOINT sources last Updated Time changed, hence making webservice call");
                    final long elapsedTime = 0;
                    // As the time updation will be done in callback, sending
                    // the values through the intent extras.
                    final Map<String, String> extras = new HashMap<String, String>();
                    extras.put(
                            "SP_UPDATE_TIME",
                            newUpdateTime);
                    // get_sp_shares with SP_UPDATE_TIME matches the extra that
                    // callWebServiceForSPShares reads and stores on success.
                    IntentUtils
                            .createNonRepeatingTimer(
                                    application,
                                    elapsedTime,
                                    "get_sp_shares",
                                    DocsIntentHandler.class, extras);
                } else {
                	Maas360Logger.d(loggerName,
                            "Sharepoint last Updated Time same in the DocsLastActionPayLoad Payload");
                }
            }

        }
        // One get_cmis_shares request covers both types. For example, if only "IBM" is in the list
        // and it changed, CMIS_UPDATE_TIME goes into the extras as null.
        // callWebServiceForCMISShares later passes that null to insertKey along with the IBM time.
        if (bMakeCMISCall) {
            final long elapsedTime = 0;
            // As the time updation will be done in callback, sending
            // the values through the intent extras.
            final Map<String, String> extras = new HashMap<String, String>();
            extras.put(
                    "CMIS_UPDATE_TIME",
                    latestCMISUpdateTime);
            extras.put(
                    "IBM_CONN_UPDATE_TIME",
                    latestIBMConnUpdateTime);
            Maas360Logger.d(loggerName,
                    "CMIS/IBM Conn last Updated Time changed, hence making webservice call");
            IntentUtils
                    .createNonRepeatingTimer(
                            application,
                            elapsedTime,
                            "get_cmis_shares",
                            DocsIntentHandler.class, extras);
        }
        // Forces an SP fetch when no SP time has been stored and the server did not mention SP.
        // The request is stamped with the current GMT time, so a successful response leaves a
        // non-empty SP_UPDATE_TIME and this branch does not fire on later checks.
        if (TextUtils.isEmpty(oldSharePointUpdateTime)
				&& !bSharePointMarkerPresent) {
			final long elapsedTime = 0;
			// As the time updation will be done in callback, sending
			// the values through the intent extras.
			final Map<String, String> extras = new HashMap<String, String>();
			extras.put("SP_UPDATE_TIME",
					DocStoreCommonUtils
							.getUploadFormattedTimeGMTWithoutTimezone(System
									.currentTimeMillis()));
			IntentUtils.createNonRepeatingTimer(application, elapsedTime,
					"get_sp_shares",
					DocsIntentHandler.class, extras);
		}
        // Forces a credentials request when no CDN time is stored, no request was scheduled in the
        // loop, and docs exist. For example, a stored DOCS time, no "CDN" entry and an empty
        // CDN_CREDS_UPDATE_TIME schedule get_docs_cdn_creds with the current time. When
        // processCDNcreds has just stored credentials, the time read before the loop is non-empty,
        // so this does not fire.
        if (TextUtils.isEmpty(oldCredsUpdateTime) && !credsRequestMade
                && bDocsPresent) {
            final long elapsedTime = 0;
            final Map<String, String> extras = new HashMap<String, String>();

            Maas360Logger
                    .w(DocStoreWebserviceImpl.loggerName,
                            "CDN creds not updated in DB. Hence making a forceful webservice");
            extras.put(
                    "CDN_CREDS_UPDATE_TIME",
                    DocStoreCommonUtils
                            .getUploadFormattedTimeGMTWithoutTimezone(System
                                    .currentTimeMillis()));
            IntentUtils.createNonRepeatingTimer(application, elapsedTime,
                    "get_docs_cdn_creds",
                    DocsIntentHandler.class, extras);
        }

        // True when a DOCS or WFS fetch was scheduled, false otherwise.
        return bRet;
    }

    /**
     * Cancels the notification with the given id under the "DOCS" tag.
     * showNotificationForRootShares posts under the same tag, so the same factory id cancels what
     * it posted.
     */
    private void cancelNotification(int notificationId) {
        final NotificationManager notificationmanager = (NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Maas360NotificationManager.cancel(notificationmanager,
                "DOCS", notificationId);
    }

    /**
     * Requests the user data view to obtain CDN credentials. On success it stores the name, and
     * when the password decodes to a non-empty value it also stores the password,
     * CDN_CREDS_UPDATE_TIME from the intent and a reset attempt counter. There is no activation
     * check before the billing-id lookup, so an inactive SDK surfaces as an IllegalAccessError.
     */
    @Override
    public void callWSGetUserInfo(Intent intent) {
        Maas360Logger.i(loggerName, "webservice call to get docs UserDataView");

        IDaoService daoService = application.getDaoService();
        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            // Should not happen
            throw new IllegalAccessError(
                    "Get docs userdataview WS call when SDK not activated");
        }
        // Defaults to an empty string when the extra is absent. That empty value is what gets
        // stored on success and carried into retries.
        String cdnCredsTime = "";

        // getExtras() must not be null. Only the presence of the key is checked, so a key present
        // with a null value passes null through.
        if (intent.getExtras().containsKey(
                "CDN_CREDS_UPDATE_TIME")) {
            cdnCredsTime = intent
                    .getExtras()
                    .getString("CDN_CREDS_UPDATE_TIME");

        }
        // Copied into a final local so the callback can capture it.
        final String cdnCredsUpdateTime = cdnCredsTime;

        UserDataView userDataView = new UserDataView();
        userDataView.setBillingId(billingId);

        WebservicesResourceManager<UserDataView> mgr = new WebservicesResourceManager<UserDataView>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        userDataView = mgr.resourceWithDeviceAuth(userDataView);

        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        Ticket ticket = webServiceManager.getAsyncWebService().get(
                userDataView);
        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {

                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        // Events other than FINISHED are ignored.
                        if (TicketEvent.FINISHED == ticketEvent) {

                            TicketResult<UserDataView> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            if (null != result) {
                                UserDataView returnedUserDataView = result
                                        .getResource();
                                if (null != returnedUserDataView
                                        && returnedUserDataView
                                                .isRequestSuccessful()) {
                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "Callback for UserDataView Received");

                                    // Processing the DocCDNCredentials as
                                    // obtained from the payload
                                    DocCDNCredentials docCdnCredentials = returnedUserDataView
                                            .getDocCdnCredentials();
                                    // A response without a credentials object stores nothing and
                                    // schedules no retry.
                                    if (null != docCdnCredentials) {
                                        String userName = docCdnCredentials
                                                .getName();
                                        // The name is stored before the password is checked, so it
                                        // is updated even when the password turns out to be empty.
                                        userProfileDao
                                                .insertKey(
                                                        "CORP_MEDIA_CDN_CREDENTIALS_NAME",
                                                        userName);

                                        String encryptedPassword = docCdnCredentials
                                                .getPassword();
                                        // An empty encrypted password is only logged, with no
                                        // retry. CDN_CREDS_UPDATE_TIME keeps its old value, so a
                                        // later change in the server's CDN time leads to another
                                        // request.
                                        if (!TextUtils
                                                .isEmpty(encryptedPassword)) {
                                            String password = DocStoreCommonUtils
                                                    .decodeCorpMediaCDNPassword(encryptedPassword);
                                            // A non-empty value that decodes to empty is retried,
                                            // unlike an empty encrypted value.
                                            if (TextUtils.isEmpty(password)) {
                                                // Password not received. Thus
                                                // retry the webservice and
                                                // don't update the cdn last
                                                // update time in the db
                                                Maas360Logger
                                                        .e(DocStoreWebserviceImpl.loggerName,
                                                                "UserDataView parsing: Password empty after decoding trying again");
                                                // Retries with the same update time, so a later
                                                // success stores it.
                                                retryWebserviceForCDNCredentials(cdnCredsUpdateTime);
                                            } else {
                                                userProfileDao
                                                        .insertKey(
                                                                "CORP_MEDIA_CDN_CREDENTIALS_PASSWORD",
                                                                password);
                                                // The time is stored only together with a usable
                                                // password. processDocsLastAction treats an empty
                                                // stored time as a reason to force this request.
                                                userProfileDao
                                                        .insertKey(
                                                                "CDN_CREDS_UPDATE_TIME",
                                                                cdnCredsUpdateTime);
                                                // Resets the counter that
                                                // retryWebserviceForCDNCredentials passes as its
                                                // attempt key.
                                                userProfileDao
                                                        .insertIntValue(
                                                                "DOCS_CDN_PASSOWORD_RETRY_ATTEMPT",
                                                                0);
                                                Maas360Logger
                                                        .i(DocStoreWebserviceImpl.loggerName,
                                                                "Docs UserDataView having CDN credentials Updated");
                                            }
                                        } else {
                                            // Password not received, hence
                                            // the cdn last update time is
                                            // not updated in the db
                                            Maas360Logger
                                                    .w(DocStoreWebserviceImpl.loggerName,
                                                            "Empty Password received in the response");
                                        }
                                    }
                                } else {
                                    // Covers both a null resource and a resource flagged as
                                    // unsuccessful. Either way a retry is scheduled after logging.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for User Data to get Docs CDN credentials did not succeed");
                                    if (null != returnedUserDataView) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedUserDataView
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedUserDataView
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedUserDataView
                                                                        .getErrorDescription());

                                    }

                                    // Same retry, carrying the update time this request was made
                                    // for.
                                    retryWebserviceForCDNCredentials(cdnCredsUpdateTime);
                                }
                            } else {
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callWSGetUserInfo: No result for ticket in TicketResultDatastore");

                                // A missing result is retried like an unsuccessful response.
                                retryWebserviceForCDNCredentials(cdnCredsUpdateTime);
                            }
                        }
                    }
                });
    }

    /**
     * Retry policy for the credentials request: 2 as the maximum count and 120 as the base delay
     * in seconds, counted under DOCS_CDN_PASSOWORD_RETRY_ATTEMPT. A successful password store in
     * callWSGetUserInfo resets that counter to 0. The retry uses the get_docs_cdn_creds request
     * type and carries the original update time, which may be empty.
     */
    private void retryWebserviceForCDNCredentials(String cdnLastUpdateTime) {
        final int DEFAULT_MAX_RETRY_COUNT = 2;
        final int DEFAULT_RETRY_TIME_BASE_SEC = 120;
        final String RETRY_TIMER_WEBSERVICE_REQUEST_TYPE = "get_docs_cdn_creds";
        final String RETRY_TIMER_RETRY_ATTEMPT_KEY = "DOCS_CDN_PASSOWORD_RETRY_ATTEMPT";
        final Class<DocsIntentHandler> RETRY_TIMER_WORKER_CLASS_KEY = DocsIntentHandler.class;
        final Map<String, String> RETRY_TIMER_EXTRAS = Collections
                .singletonMap("CDN_CREDS_UPDATE_TIME",
                        cdnLastUpdateTime);

        scheduleRetryRequest(DEFAULT_RETRY_TIME_BASE_SEC,
                DEFAULT_MAX_RETRY_COUNT, RETRY_TIMER_WEBSERVICE_REQUEST_TYPE,
                RETRY_TIMER_RETRY_ATTEMPT_KEY, RETRY_TIMER_WORKER_CLASS_KEY,
                RETRY_TIMER_EXTRAS);
    }

    /**
     * Fallback when the marker response has no per-source times. It schedules the credentials
     * request (when makeUserInfoCall is true) and the all-shares, WFS and SP requests, all stamped
     * with one formatted current time. BOX, G_DRIVE and the combined CMIS request are not
     * scheduled here. Nothing is scheduled only when the upgrade flag is not "true" and the marker
     * parses to 0.
     */
    private void makeAllDocsWebserviceCalls(String isDocUpgrade,
            String docsMarker, boolean makeUserInfoCall) {
        Maas360Logger.w(loggerName,
                "Docs marker present. But no Last Docs Action Details");

        // Without last action details, all the calls are made forcefully,
        // unless it is not an app upgrade and the doc marker value is zero
        final boolean isDocUpgradeValue = Boolean.parseBoolean(isDocUpgrade);
        // A missing or unparsable doc marker is treated as 1. A value
        // of zero says that it is the first doc marker value
        long docsMarkerValue = 1;
        // Examples: a null marker or "abc" leaves the value at 1, so the requests go out. A marker
        // of "0" with upgrade "false" or null schedules nothing. A marker of "0" with "true"
        // schedules them.
        if (docsMarker != null) {
            try {
                docsMarkerValue = Long.parseLong(docsMarker);
            } catch (NumberFormatException e) {
                docsMarkerValue = 1;
            }
        }
        // Only this one combination skips scheduling, and all other cases take the else branch.
        if (!isDocUpgradeValue && docsMarkerValue == 0) {
            Maas360Logger.w(loggerName,
                    "Upgrade flag false and doc marker value is zero");
        } else {
            Maas360Logger.i(loggerName,
                    "Upgrade flag true or docsMarker present,"
                            + " hence making forceful docs webservice calls");

            final long elapsedTime = 0;
            // Taken once, so every source is stamped with the same time even if the timers run
            // apart.
            final long currentTimeMillis = System.currentTimeMillis();
            // Making the CDN credentials call
            if (makeUserInfoCall) {
                Maas360Logger.d(loggerName, "CDN credentials upgrade calls");
                // As the time updation will be done in callback, sending
                // the values through the intent extras.
                final Map<String, String> credsExtras = new HashMap<String, String>();
                credsExtras
                        .put("CDN_CREDS_UPDATE_TIME",
                                DocStoreCommonUtils
                                        .getUploadFormattedTimeGMTWithoutTimezone(currentTimeMillis));
                IntentUtils
                        .createNonRepeatingTimer(
                                application,
                                elapsedTime,
                                "get_docs_cdn_creds",
                                DocsIntentHandler.class, credsExtras);

            } else {
                Maas360Logger.i(loggerName,
                        "CDN creds already available with device");
            }

            // Making Docs root share call
            Maas360Logger.d(loggerName, "Docs root share upgrade calls");
            // As the time updation will be done in callback, sending
            // the values through the intent extras.
            final Map<String, String> docExtras = new HashMap<String, String>();
            docExtras.put("DOCS_UPDATE_TIME",
                    DocStoreCommonUtils
                            .getUploadFormattedTimeGMTWithoutTimezone(currentTimeMillis));
            // The upgrade flag is forwarded unparsed, as processDocsLastAction does for the same
            // request type.
            docExtras.put("ON_APP_UPGRADE",
                    isDocUpgrade);
            IntentUtils.createNonRepeatingTimer(application, elapsedTime,
                    "get_all_shares",
                    DocsIntentHandler.class, docExtras);

            // Making Windows root share call
            Maas360Logger.d(loggerName, "WFS root share upgrade calls");
            final Map<String, String> wfsExtras = new HashMap<String, String>();
            wfsExtras
                    .put("WFS_UPDATE_TIME",
                            DocStoreCommonUtils
                                    .getUploadFormattedTimeGMTWithoutTimezone(currentTimeMillis));
            // The key WFS_UPDATE_TIME matches what callWebServiceForWFSRootShares reads and stores
            // on success.
            IntentUtils
                    .createNonRepeatingTimer(
                            application,
                            elapsedTime,
                            "get_wfs_shares",
                            DocsIntentHandler.class, wfsExtras);
            
            // Making SharePoint root share call
            Maas360Logger.d(loggerName, "SharePoint root share upgrade calls");
            final Map<String, String> extras = new HashMap<String, String>();
            // Stamped with the shared time. After a successful SP response, SP_UPDATE_TIME is
            // non-empty, which keeps processDocsLastAction from forcing this request again.
            extras.put("SP_UPDATE_TIME", DocStoreCommonUtils
                        .getUploadFormattedTimeGMTWithoutTimezone(currentTimeMillis));
            IntentUtils.createNonRepeatingTimer(application, elapsedTime, "get_sp_shares",
                            DocsIntentHandler.class, extras);            
        }
    }

    /*
     * The BoxNet logic is same as WFS webservice
     */
    @Override
    public void callWebServiceForBoxNetShares(Intent intent) {
        // Requests the BOX root shares. On success it stores BOX_NET_UPDATE_TIME from the intent,
        // merges the shares under the label "Box", and shows a notification when the merge asks
        // for one. Failures are only logged and schedule no retry, so the old time remains for the
        // next marker check. It returns without a request while selective wipe is enforced or the
        // SDK is inactive.
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger
                        .i(loggerName,
                                "Selective Wipe enforced. Not making WebServiceForBoxNetShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making WebServiceForBoxNetShares");
            return;
        }

        Maas360Logger.i(loggerName,
                "webservice call to get the root box net shares");

        final MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();
        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        IDaoService daoService = application.getDaoService();

        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        // May be null when the extra is missing. It is stored as read on success.
        final String newboxNetUpdateTime = intent
                .getStringExtra("BOX_NET_UPDATE_TIME");

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "Box root shares fetch attempt when SDK not activated");
        }

        // Read from the profile when the request is built. It was stored by an earlier successful
        // marker response.
        final String userId = userProfileDao
                .getValue("docs.webservice.user.id");

        BoxRootShares boxRootSharesRequest = new BoxRootShares();
        boxRootSharesRequest.setBillingId(billingId);
        boxRootSharesRequest.setUserId(userId);

        WebservicesResourceManager<BoxRootShares> mgr = new WebservicesResourceManager<BoxRootShares>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        boxRootSharesRequest = mgr
                .resourceWithDeviceAuth(boxRootSharesRequest);
        Ticket ticket = webServiceManager.getAsyncWebService().get(
                boxRootSharesRequest);

        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {
                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        // Events other than FINISHED are ignored.
                        if (TicketEvent.FINISHED == ticketEvent) {

                            TicketResult<BoxRootShares> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            if (null != result) {

                                BoxRootShares returnedRootShares = result
                                        .getResource();

                                if (null != returnedRootShares
                                        && returnedRootShares
                                                .isRequestSuccessful()) {

                                    // Written only on success and before the merge, so the next
                                    // "BOX" comparison matches this time.
                                    userProfileDao
                                            .insertKey(
                                                    "BOX_NET_UPDATE_TIME",
                                                    newboxNetUpdateTime);
                                    Maas360Logger.i(
                                            DocStoreWebserviceImpl.loggerName,
                                            "boxnet marker updated in db");

                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "fetching root boxnet webservice successful");

                                    // Insert retrieved root shares into
                                    // database

                                    final DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(
                                            application);
                                    // Group data is read again for each response and handed to the
                                    // merge.
                                    AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();
                                    Set<String> authGroupsSet = authDataStorageManagerImpl
                                            .retrieveGroups();
                                    final String userGroupBits = authDataStorageManagerImpl
                                            .retrieveUserGroupBits();
                                    rootShareDbOps.updateDifferentialRootShares(
                                            returnedRootShares, authGroupsSet,
                                            userGroupBits,
                                            "Box");

                                    // Resetting the notification flag before
                                    // showing the notification
                                    if (rootShareDbOps
                                            .isNotificationForRootShareRequired()) {
                                        rootShareDbOps
                                                .setNotificationFlag(false);
                                        showNotificationForRootShares(
                                                "Box",
                                                null);
                                    }

                                } else {
                                    // No retry and no time update on failure.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for boxNet root shares did not succeed");
                                    if (null != returnedRootShares) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedRootShares
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedRootShares
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedRootShares
                                                                        .getErrorDescription());

                                    }

                                }
                            } else {
                                // Only logged when the ticket has no result.
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callWebServiceForBoxRootShares: No result for ticket in TicketResultDatastore");
                            }

                        }
                    }
                });
    }

    /*
     * The Google Drive logic is same as WFS webservice
     */
    @Override
    public void callWebServiceForGoogleDriveShares(Intent intent) {
        // Requests the G_DRIVE root shares and follows the same steps as the BOX request. On
        // success it stores GOOGLE_DRIVE_UPDATE_TIME, merges under the label "Google Drive", and
        // notifies when the merge asks for it. Failures are only logged. It returns early while
        // selective wipe is enforced or the SDK is inactive.
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger
                        .i(loggerName,
                                "Selective Wipe enforced. Not making WebServiceForGoogleDriveShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger
                    .w(loggerName,
                            "SDK not activated. Not making WebServiceForGoogleDriveShares");
            return;
        }

        Maas360Logger
                .i(loggerName, "webservice call to get the root Google Drive shares");

        final MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();
        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        IDaoService daoService = application.getDaoService();

        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        // May be null when the extra is missing. It is stored as read on success.
        final String newGoogleDriveUpdateTime = intent
                .getStringExtra("GOOGLE_DRIVE_UPDATE_TIME");

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "GoogleDrive root shares fetch attempt when SDK not activated");
        }
        // Read from the profile when the request is built, as the other share requests do.
        final String userId = userProfileDao
                .getValue("docs.webservice.user.id");

        GoogleDriveRootShares googleDriveRootShares = new GoogleDriveRootShares();
        googleDriveRootShares.setBillingId(billingId);
        googleDriveRootShares.setUserId(userId);

        WebservicesResourceManager<GoogleDriveRootShares> mgr = new WebservicesResourceManager<GoogleDriveRootShares>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        googleDriveRootShares = mgr
                .resourceWithDeviceAuth(googleDriveRootShares);

        Ticket ticket = webServiceManager.getAsyncWebService().get(
                googleDriveRootShares);

        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {
                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        // Events other than FINISHED are ignored.
                        if (TicketEvent.FINISHED == ticketEvent) {

                            TicketResult<GoogleDriveRootShares> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            if (null != result) {

                                GoogleDriveRootShares returnedRootShares = result
                                        .getResource();

                                if (null != returnedRootShares
                                        && returnedRootShares
                                                .isRequestSuccessful()) {

                                    // Written only on success and before the merge.
                                    userProfileDao
                                            .insertKey(
                                                    "GOOGLE_DRIVE_UPDATE_TIME",
                                                    newGoogleDriveUpdateTime);
                                    Maas360Logger.i(
                                            DocStoreWebserviceImpl.loggerName,
                                            "Google Drive marker updated in db");

                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "fetching root google drive webservice successful");

                                    // Insert retrieved root shares into
                                    // database

                                    final DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(
                                            application);
                                    AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();
                                    Set<String> authGroupsSet = authDataStorageManagerImpl
                                            .retrieveGroups();
                                    final String userGroupBits = authDataStorageManagerImpl
                                            .retrieveUserGroupBits();
                                    // The label "Google Drive" is also the key that
                                    // showNotificationForRootShares passes to the factory.
                                    rootShareDbOps.updateDifferentialRootShares(
                                            returnedRootShares, authGroupsSet,
                                            userGroupBits,
                                            "Google Drive");
                                    // Resetting the notification flag before
                                    // showing the notification
                                    if (rootShareDbOps
                                            .isNotificationForRootShareRequired()) {
                                        rootShareDbOps
                                                .setNotificationFlag(false);
                                        showNotificationForRootShares(
                                                "Google Drive",
                                                null);
                                    }

                                } else {
                                    // No retry and no time update on failure.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for google drive root shares did not succeed");
                                    if (null != returnedRootShares) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedRootShares
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedRootShares
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedRootShares
                                                                        .getErrorDescription());

                                    }

                                }
                            } else {
                                // Only logged when the ticket has no result.
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callWebServiceForGoogleDriveRootShares: No result for ticket in TicketResultDatastore");
                            }

                        }
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalrenex.maas360.android.control.docstore.interfaces.IDocStoreWebservice
     * #callWebServiceForCMISShares(android.content.Intent)
     */
    @Override
    public void callWebServiceForCMISShares(Intent intent) {
        // Requests the combined CMIS share list, which also contains the "IBM Connection" shares.
        // On success both CMIS_UPDATE_TIME and IBM_CONN_UPDATE_TIME from the intent are stored and
        // the list is split in two. Each half is merged under its own label only when the matching
        // app-config switch is on. It returns early while selective wipe is enforced or the SDK is
        // inactive.
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger
                        .i(loggerName,
                                "Selective Wipe enforced. Not making WebServiceForCMISShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making WebServiceForCMISShares");
            return;
        }

        Maas360Logger.i(loggerName,
                "webservice call to get the root CMIS/IBM shares");

        final MaaS360DocsApplication application = MaaS360DocsApplication
                .getApplication();
        final IWebservicesManager webServiceManager = application
                .getWebservicesManager();
        IDaoService daoService = application.getDaoService();

        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        // Either time may be null when processDocsLastAction saw only one of the two types. Both
        // are stored as read.
        final String newCMISUpdateTime = intent
                .getStringExtra("CMIS_UPDATE_TIME");

        final String newIBMConnUpdateTime = intent
                .getStringExtra("IBM_CONN_UPDATE_TIME");

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError(
                    "CMIS root shares fetch attempt when SDK not activated");
        }
        // Read from the profile when the request is built.
        final String userId = userProfileDao
                .getValue("docs.webservice.user.id");

        CMISRootShares cmisRootShares = new CMISRootShares();
        cmisRootShares.setBillingId(billingId);
        cmisRootShares.setUserId(userId);

        WebservicesResourceManager<CMISRootShares> mgr = new WebservicesResourceManager<CMISRootShares>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        cmisRootShares = mgr.resourceWithDeviceAuth(cmisRootShares);

        Ticket ticket = webServiceManager.getAsyncWebService().get(
                cmisRootShares);

        webServiceManager.getWebserviceBus().registerTicket(ticket,
                new Object() {
                    @SubscribeForTicketEvents
                    public void subscribeForTicketEvent(Ticket aTicket,
                            TicketEvent ticketEvent) {
                        // Events other than FINISHED are ignored.
                        if (TicketEvent.FINISHED == ticketEvent) {

                            TicketResult<CMISRootShares> result = webServiceManager
                                    .getTicketResultDatastore().getResult(aTicket);
                            if (null != result) {

                                CMISRootShares returnedRootShares = result
                                        .getResource();

                                if (null != returnedRootShares
                                        && returnedRootShares
                                                .isRequestSuccessful()) {

                                    // Both times are written on any successful response, before
                                    // the config lookup and the split.
                                    userProfileDao
                                            .insertKey(
                                                    "CMIS_UPDATE_TIME",
                                                    newCMISUpdateTime);

                                    userProfileDao
                                            .insertKey(
                                                    "IBM_CONN_UPDATE_TIME",
                                                    newIBMConnUpdateTime);

                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "cmis/IBM Conn marker updated in db");

                                    Maas360Logger
                                            .i(DocStoreWebserviceImpl.loggerName,
                                                    "fetching root cmis webservice successful");

                                    // Insert retrieved root shares into
                                    // database

                                    final DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(
                                            application);
                                    // The docs app config is read when the response arrives, so
                                    // the two switches reflect the config at that moment. If the
                                    // SDK is inactive here, the callback ends after the update
                                    // times are stored and before any share is merged.
                                    MaaS360DocsAppConfig docsConfig;
                                    try {
                                        docsConfig = MaaS360SDKContextWrapper
                                                .getSharedInstance(false)
                                                .getDocsAppConfig();
                                    } catch (MaaS360SDKNotActivatedException e) {
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "SDK not activated. Not doing anything ",
                                                        e);
                                        return;
                                    }
                                    AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();
                                    Set<String> authGroupsSet = authDataStorageManagerImpl
                                            .retrieveGroups();
                                    final String userGroupBits = authDataStorageManagerImpl
                                            .retrieveUserGroupBits();
                                    List<DocsRootShare> ibmConnShares = null;
                                    List<DocsRootShare> otherRootShares = null;
                                    final List<DocsRootShare> allReturnedRootShares = returnedRootShares
                                            .getDocsRootShares();
                                    // A null share list leaves both lists null, so both merges are
                                    // skipped and both "No ... Shares" messages are logged. An
                                    // empty list gives two empty lists, which are still merged
                                    // when their switch is on.
                                    if (allReturnedRootShares != null) {
                                        ibmConnShares = new ArrayList<DocsRootShare>();
                                        otherRootShares = new ArrayList<DocsRootShare>();
                                        for (DocsRootShare rootShare : allReturnedRootShares) {
                                            // A share goes to the IBM list when its type is
                                            // already "IBM Connection" or its other-source type
                                            // contains "Connection", ignoring case. Its type is
                                            // then set to "IBM Connection". For example, type
                                            // "Other" with other-source type "my connections" goes
                                            // to the IBM list, while "abc" goes to the other list.
                                            if ("IBM Connection".equals(rootShare
                                                    .getShareType())
                                                    || DocStoreCommonUtils.containsAnyIgnoreCase(
                                                            rootShare.getOtherSourceType(),
                                                            "Connection")) {
                                                rootShare
                                                        .setShareType("IBM Connection");
                                                ibmConnShares.add(rootShare);
                                            } else {
                                                otherRootShares.add(rootShare);
                                            }
                                        }
                                    }
                                    // Merged under the "IBM Connection" label only when
                                    // isIBMConnectionsEnabled() is true. Otherwise these shares
                                    // are not written for this response.
                                    if (ibmConnShares != null
                                            && docsConfig
                                                    .isIBMConnectionsEnabled()) {
                                        final IBMConnRootShares ibmConnRootShares = new IBMConnRootShares();
                                        ibmConnRootShares
                                                .setDocsRootShares(ibmConnShares);
                                        rootShareDbOps
                                                .updateDifferentialRootShares(
                                                        ibmConnRootShares,
                                                        authGroupsSet,
                                                        userGroupBits,
                                                        "IBM Connection");
                                        // Resetting the notification flag
                                        // before showing the notification
                                        if (rootShareDbOps
                                                .isNotificationForRootShareRequired()) {
                                            rootShareDbOps
                                                    .setNotificationFlag(false);
                                            // The other-source type is taken from the db-ops
                                            // object after the merge and passed to the factory for
                                            // the notification.
                                            showNotificationForRootShares(
                                                    "IBM Connection",
                                                    rootShareDbOps
                                                            .getOtherSourceType());
                                        }
                                    } else {
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "No IBM Connections Shares or Customer property is off");
                                    }
                                    // The remaining shares are wrapped in a fresh CMISRootShares
                                    // and merged as "Other Resources" when isCMISEnabled() is
                                    // true. The notification flag is checked again on the same
                                    // instance after this second merge.
                                    if (otherRootShares != null
                                            && docsConfig.isCMISEnabled()) {
                                        final CMISRootShares cmisRootShares = new CMISRootShares();
                                        cmisRootShares
                                                .setDocsRootShares(otherRootShares);
                                        rootShareDbOps
                                                .updateDifferentialRootShares(
                                                        cmisRootShares,
                                                        authGroupsSet,
                                                        userGroupBits,
                                                        "Other Resources");
                                        // Resetting the notification flag
                                        // before showing the notification
                                        if (rootShareDbOps
                                                .isNotificationForRootShareRequired()) {
                                            rootShareDbOps
                                                    .setNotificationFlag(false);
                                            showNotificationForRootShares(
                                                    "Other Resources",
                                                    rootShareDbOps
                                                            .getOtherSourceType());
                                        }
                                    } else {
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "No CMIS Shares or Customer property is off");
                                    }
                                } else {
                                    // No retry and no time update on failure, so both stored times
                                    // keep their old values.
                                    Maas360Logger
                                            .e(DocStoreWebserviceImpl.loggerName,
                                                    "Request for cmis root shares did not succeed");
                                    if (null != returnedRootShares) {
                                        Maas360Logger.e(
                                                DocStoreWebserviceImpl.loggerName,
                                                "HttpStatus:"
                                                        + returnedRootShares
                                                                .getHttpStatusCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "ErrorCode:"
                                                                + returnedRootShares
                                                                        .getErrorCode());
                                        Maas360Logger
                                                .e(DocStoreWebserviceImpl.loggerName,
                                                        "Error Description:"
                                                                + returnedRootShares
                                                                        .getErrorDescription());

                                    }

                                }
                            } else {
                                // Only logged when the ticket has no result.
                                Maas360Logger
                                        .e(DocStoreWebserviceImpl.loggerName,
                                                "callWebServiceForCMISRootShares: No result for ticket in TicketResultDatastore");
                            }
                        }
                    }
                });
    }

	/**
	 * Requests the SP root shares and rebuilds the SP site config from them. On success it stores
	 * SP_UPDATE_TIME, adds each share the user may see to SpMaaSConfig with its access level and
	 * gateway, and applies the config. It also deletes stored SP credentials when the config
	 * reports schema version 2, tells listeners, and shows a notification when sites were added or
	 * removed. Failures are only logged.
	 */
	@Override
	public void callWebServiceForSPShares(Intent intent) {

        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger.i(loggerName,
                        "Selective Wipe enforced. Not making WebServiceForSPShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName,
                    "SDK not activated. Not making WebServiceForSPShares");
            return;
        }
  
        Maas360Logger.i(loggerName, "webservice call to get the root SP shares");

        final MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();
        final IWebservicesManager webServiceManager = application.getWebservicesManager();
        IDaoService daoService = application.getDaoService();

        final IUserProfileDao userProfileDao = daoService.getUserProfileDao();

        // May be null when the extra is missing. It is stored as read on success.
        final String newSPUpdateTime = intent.getStringExtra("SP_UPDATE_TIME");

        String billingId;
        try {
            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalAccessError("SP root shares fetch attempt when SDK not activated");
        }
        // Read from the profile when the request is built.
        final String userId = userProfileDao.getValue("docs.webservice.user.id");

        SPRootShares spRootShares = new SPRootShares();
        spRootShares.setBillingId(billingId);
        spRootShares.setUserId(userId);

        WebservicesResourceManager<SPRootShares> mgr = new WebservicesResourceManager<SPRootShares>();
        // resourceWithDeviceAuth returns the resource to send, so the variable is reassigned.
        spRootShares = mgr.resourceWithDeviceAuth(spRootShares);
        Ticket ticket = webServiceManager.getAsyncWebService().get(spRootShares);

        webServiceManager.getWebserviceBus().registerTicket(ticket, new Object() {
            @SubscribeForTicketEvents
            public void subscribeForTicketEvent(Ticket aTicket, TicketEvent ticketEvent) {
                // Events other than FINISHED are ignored.
                if (TicketEvent.FINISHED == ticketEvent) {
                    TicketResult<SPRootShares> result = webServiceManager.getTicketResultDatastore().getResult(aTicket);
                    if (null != result) {                     	
                    	SPRootShares returnedRootShares = result.getResource();
                        if (null != returnedRootShares && returnedRootShares.isRequestSuccessful()) {
                        	// The config instance is obtained through the content resolver. Sites
                        	// are added to it in the loop, and update() writes them out.
                        	SpMaaSConfig config = SpMaaSConfig.getInstance(MaaS360DocsApplication.getApplication().getContentResolver());                         	
                            // Update time stamp
                            userProfileDao.insertKey("SP_UPDATE_TIME", newSPUpdateTime);
                            
                            Maas360Logger.i(DocStoreWebserviceImpl.loggerName, "SP marker updated in db. Fetching root sp webservice successful");
                          
                            // Insert retrieved root shares into the sp config
                        	AuthDataStorageManagerImpl authDataStorageManagerImpl = new AuthDataStorageManagerImpl();
                            Set<String> authGroupsSet = authDataStorageManagerImpl.retrieveGroups();
                            final String userGroupBits = authDataStorageManagerImpl.retrieveUserGroupBits();
                            // A null share list is replaced by an empty list, so the loop runs
                            // zero times and update() still runs with no sites added.
                            for (DocsRootShare receivedShare : null != returnedRootShares.getDocsRootShares() ? returnedRootShares.getDocsRootShares() : Collections.<DocsRootShare>emptyList()) {
                            	// check to find valid shares for this user
                            	// The check is done by intersecting the groups of the user
                            	// and the valid list of groups of the roots
                            	// this is then anded with the group combination of the user to root share
                            	                           	
                            	Set<String> shareGroups = new HashSet<String>();
                            	// The group ids in the share's access params form its group set. A
                            	// share without access params has an empty set, and its validity
                            	// then depends on how isGroupValid treats that set.
                            	if(receivedShare.getAccessParams()!=null && !receivedShare.getAccessParams().isEmpty()){
                            		for(DocsSharesAccessParams accessParams: receivedShare.getAccessParams()){
                            			shareGroups.add(accessParams.getGroupId());
                            		}
                            	}

                            	Maas360Logger.i(loggerName, "Checking validity of share " + receivedShare.getName());
                            	// Only shares that isGroupValid accepts, given the share groups,
                            	// the user's groups and both group-bit strings, are added. Other
                            	// shares are left out of the config.
                            	if(DocStoreCommonUtils.isGroupValid(shareGroups, authGroupsSet, receivedShare.getUserGroupBitsString(), userGroupBits)){                            		                                        			
                            		// extract group capabilities of the share
                            		String shareAccessLevel= DocStoreCommonUtils.getMostRestrictiveAccessLevel(receivedShare.getAccessLevelMap(), authGroupsSet);
                            		// The most restrictive level for the user's groups is mapped
                            		// to the value the config takes: "VIEW_ONLY" becomes "yes",
                            		// "FULL_ACCESS" becomes "no", and any other value passes
                            		// through unchanged. Calling equals on the result requires it
                            		// to be non-null.
                            		if(shareAccessLevel.equals("VIEW_ONLY")){
                            			shareAccessLevel = "yes";
                            		}else if(shareAccessLevel.equals("FULL_ACCESS")){
                            			shareAccessLevel = "no";
                            		}
                            		receivedShare.setShareAccessLevel(shareAccessLevel);  
                            		
                            		Maas360Logger.i(loggerName, "share " + receivedShare.getName() + " with access level " + shareAccessLevel + " is being inserted");
                            		// insert into sp config
                            		String gateway = (TextUtils.isEmpty(receivedShare.getGatewayCode())? "0" : receivedShare.getGatewayCode());
                            		// setting share tag as new. later on the site will be matched and the share tag will be made old.
                            		receivedShare.setShareTag("new");                            		
                                    // A missing or empty gateway code is sent as "0". The fourth
                                    // argument to addSite is always an empty string.
                                    config.addSite(receivedShare.getRecId(), receivedShare.getUrl(), receivedShare.getName(), "",
                                            shareAccessLevel, gateway);                            		                             		                            		                       			                
                            	}
                            }
                            try {
                            	// isMigrationRequired returns a schema version. Only version 2
                            	// deletes every stored credential for the SP source, and it does
                            	// so before the config is updated.
                            	int schemaVersion = config.isMigrationRequired(application.getContentResolver());
                            	if(schemaVersion == 2){
                            		// this is the case of an upgrade hence need to get rid of all previously created credentials
                            		final DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
                            		credsDaoImpl.deleteAllCredentialsForSource(DocsConstants.Source.SHARE_POINT);
                            	}
                            	// update() applies the collected sites through the content
                            	// resolver and reports whether sites were added or deleted. If it
                            	// throws RemoteException or OperationApplicationException, the
                            	// error is logged and neither the UI listeners nor the
                            	// notification are reached.
                            	SpConfigUpdateResult res = config.update(MaaS360DocsApplication.getApplication().getContentResolver());
                                Maas360Logger.i(DocStoreWebserviceImpl.loggerName, "Informing UI of change");
                                DocsUINotifier.getInstance().notifyListener(DocsConstants.Source.DOCS_SOURCES);
                                boolean sitesAdded = res.areNewSitesAdded();                                                                
                                // Runs when sites were added or deleted.
                                // showNotificationForSharepoint posts a notification only for
                                // additions; for deletions alone it just clears the old one.
                                if(sitesAdded || res.areSitesDeleted()){
                                	showNotificationForSharepoint(sitesAdded);
                                }
							} catch (RemoteException e) {
								Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "Error updating the sharepoint site information", e);								
							} catch (OperationApplicationException e) {
								Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "Error updating the sharepoint site information", e);
							}                                                       
                            
                        } else {
                            // No retry and no time update on failure.
                            Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "Request for sp root shares did not succeed");  
                                
                            if (null != returnedRootShares) {
                                Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "HttpStatus:" + returnedRootShares.getHttpStatusCode());
                                Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "ErrorCode:" + returnedRootShares.getErrorCode());
                                Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "Error Description:" + returnedRootShares.getErrorDescription());
                            }
                        }
                    } else {
                        // Only logged when the ticket has no result.
                        Maas360Logger.e(DocStoreWebserviceImpl.loggerName, "callWebServiceForSPRootShares: No result for ticket in TicketResultDatastore");
                    }

                }
            }
        });
	
	}

    /**
     * Show the notification to the user on an update in the root shares
     * 
     * @param shareType
     *            - Type of share
     * @param otherSourceType
     *            - Other source type in case of generic types
     */
    public void showNotificationForRootShares(String shareType,
            String otherSourceType) {
        /*
         * Should we post the notification only if the lock screen is not
         * acquired? right now let us ignore it
         */
        final int requestId = DocsRootShareFactory
                .getNotificationRequestId(shareType);

        // -1 from the factory means the share type has no notification. In that case nothing
        // happens, not even a cancel.
        if (requestId != -1) {
            // Cancelling any old notifications of the same type
            cancelNotification(requestId);
            // The old notification is cancelled before the wipe check. Under a selective wipe the
            // old one is therefore removed and no new one is posted.
            try {
                if (MaaS360SDK.getSelectiveWipeStatus()
                        .isSelectiveWipeEnforced()) {
                    Maas360Logger
                            .i(loggerName,
                                    "Selective Wipe enforced. Not making WebServiceForSPShares");
                    return;
                }
            } catch (MaaS360SDKNotActivatedException e) {
                Maas360Logger
                        .w(loggerName,
                                "SDK not activated. Not making WebServiceForSPShares");
                return;
            }

            // Fetched only after the checks pass. cancelNotification looks up the service
            // separately.
            final NotificationManager notificationmanager = (NotificationManager) application
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The intent carries only its action, with no component or extras.
            final Intent intent = new Intent();
            // Since the class name is different, making
            // use of intent
            intent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");

            // Creating a pendingIntent and passing the notification id
            // as request code
            PendingIntent pendingIntent = Maas360PendingIntent.getActivity(
                    application, requestId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The factory builds the notification for the share type and may return null, in which
            // case nothing is posted.
            Notification notification = DocsRootShareFactory
                    .getNotificationForShareType(shareType, otherSourceType,
                            pendingIntent);

            if (null != notification) {
                // Plain assignment replaces any flags the factory set with auto-cancel alone, so
                // the notification is removed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // Posted under the "DOCS" tag with the same id that cancelNotification uses, so
                // the next update for this type replaces it.
                Maas360NotificationManager.notify(notificationmanager,
                        "DOCS", requestId, notification);
            }
        }
    }

	
	/**
	 * Refreshes the SP notification. It always cancels the previous one first. It then posts a
	 * new-site notification only when sitesAdded is true, selective wipe is not enforced and the
	 * SDK is active.
	 */
	public void showNotificationForSharepoint(boolean sitesAdded) {
		// Cancelled before the wipe check, so a removal-only update or an enforced wipe still
		// clears the old notification.
		cancelSpNotification();
		
        try {
            if (MaaS360SDK.getSelectiveWipeStatus().isSelectiveWipeEnforced()) {
                Maas360Logger.i(loggerName, "Selective Wipe enforced. Not making WebServiceForSPShares");
                return;
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.w(loggerName, "SDK not activated. Not making WebServiceForSPShares");
            return;
        }	
        
        Notification notification = null;
        // The id is written here and in cancelSpNotification, and the two must stay equal for the
        // cancel to reach this notification. It is also used as the PendingIntent request code.
        int requestId = 13;

        final NotificationManager notificationmanager =
                (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // With only deletions, nothing is posted after the cancel above.
        if(sitesAdded) {
            final Intent intent = new Intent();           	
            
        	// Since the class name is different, making use of intent
            intent.setAction("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT");

            // Creating a pendingIntent and passing the notification id as request code
            PendingIntent pendingIntent =
                    Maas360PendingIntent.getActivity(application, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            // BigTextStyle wraps the builder so the expanded view shows the full text, and the
            // style's build() produces the notification. The large icon comes from casting the
            // drawable to BitmapDrawable, which requires that resource to be a bitmap.
            notification = new NotificationCompat.BigTextStyle(
                    new NotificationCompat.Builder(application).setContentTitle(application.getString(R.string.sp_new_site_available))
                   .setContentIntent(pendingIntent)
                   .setSmallIcon(R.drawable.sharepoint_small)
                   .setLargeIcon(((BitmapDrawable) application.getResources().getDrawable(R.drawable.sharepoint))
                    .getBitmap())
                    .setTicker(application.getString(R.string.sp_new_site_available))
                    .setContentText(application.getString(R.string.sp_new_site_available_text))).bigText(application
                    .getString(R.string.sp_new_site_available_text)).build();
            
            // Auto-cancel replaces the flags the builder set, so the notification is removed when
            // tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Maas360NotificationManager.notify(notificationmanager, "DOCS", requestId, notification);
        }
        
	}
	
    /**
     * Cancels the SP notification by the same "DOCS" tag and id 13 that
     * showNotificationForSharepoint posts with.
     */
    private void cancelSpNotification() {
        final int requestId = 13;
        final NotificationManager notificationmanager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);                
            
        Maas360NotificationManager.cancel(notificationmanager,
                "DOCS", requestId);
    }
}
