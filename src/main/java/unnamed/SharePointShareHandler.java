/*
 * Drives one authentication attempt for a share: loadShare looks the share up, stores the
 * credentials with a status argument of 0, asks a content request manager for the root site and
 * keeps the returned request as pendingRequest. The manager calls back on this listener; each
 * callback acts only when its request is the pending one, then detaches the listener and clears
 * pendingRequest so a later loadShare can start again. Success records the credentials with 1 and
 * sends share details to the auth listener proxy; failure deletes the stored entry and reports a
 * message or a callback type.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

public class SharePointShareHandler implements RequestListener {

    public static final String LOG_TAG = "B30";

    public String shareId;

    public DocsRequest pendingRequest;

    public ContentRequestManager loader;

    public SPCredentials credentials;

    public String shareName;

    public SharePointShareHandler(String id, SPCredentials credentials) {
        this.shareId = id;
        this.credentials = credentials;
    }

    public void loadShare() {
        // A null or empty share id returns before any store lookup.
        if (TextUtils.isEmpty(this.shareId)) {
            return;
        }
        RootShareStore store = new RootShareStore(
                MaaS360DocsApplication.getInstance());
        DocsRootShare dRS = store.getRootShareById(shareId);
        // A new request starts only when none is pending, the network is up and the share exists
        // locally; otherwise the call does nothing.
        if (pendingRequest == null && DocsUtils.isNetworkConnected()
                && (dRS != null)) {
            this.shareName = dRS.getName();
            // Credentials are written before the request is sent, so an entry exists while it
            // runs; the success path later updates or re-inserts it.
            CredentialsDao.getInstance().insertCredentials(
                    DocsConstants.DocsSource.SHARE_POINT, shareId,
                    0,
                    SystemClock.elapsedRealtime(), -1L,
                    this.credentials.toJsonString(), this.shareName);
            this.loader = new ContentRequestManager(
                    MaaS360DocsApplication.getInstance());
            // Registering this object as listener routes both callbacks below back here.
            this.loader.setListener(this);
            String requestId = this.loader.requestContent(shareId,
                    ItemType.ROOT_SITE, shareId,
                    DocsConstants.DocsSource.SHARE_POINT, true, true);
            // The request object is kept so the callbacks can match it by identity.
            this.pendingRequest = this.loader.getRequest(requestId);
            DocsAuthListenerProxy.getInstance().onStart();
        }

    }

    @Override
    public void onRequestFailed(DocsRequest request, Bundle bundle) {
        // Identity comparison ignores callbacks for any other request, and for every request once
        // pendingRequest has been cleared.
        if (this.pendingRequest == request) {
            Resources res = MaaS360DocsApplication.getInstance()
                    .getResources();
            this.loader.clearListener();
            this.pendingRequest = null;
            // The RESPONSE_CODE int is used as an ordinal into the enum, so it must lie within the
            // enum's range or an ArrayIndexOutOfBoundsException is thrown; a missing key gives 0
            // from Bundle.getInt.
            DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.values()[bundle
                    .getInt("RESPONSE_CODE")];
            Logger3.error(LOG_TAG,
                    "Sharepoint authentication failed : "
                            + responseCode.toString());
            // UNKNOWN_ERROR and any unlisted code share the same server-not-responding text; a
            // form-based auth failure reports a callback type rather than a message.
            switch (responseCode) {
            case UNAUTHORIZED:
                reportError(res
                        .getString(StringRes.sp_authentication_failure_txt));
                break;
            case SERVER_NOT_RESPONDING:
                reportError(res.getString(StringRes.sp_network_error));
                break;

            case UNKNOWN_ERROR:
                reportError(res.getString(StringRes.server_not_responding));
                break;

            case FORBIDDEN_FORM_BASED_AUTH_ERROR:
                reportErrorType(DocsAuthListener.DocsAuthCallback.FORM_BASED_AUTH_ERROR);
                break;

            case INCORRECT_URL:
                reportError(res.getString(StringRes.sp_userdefined_share_network_error));
                break;
                
            default:
                reportError(res.getString(StringRes.server_not_responding));
                break;
            }

        } else {
            Logger3.warn(LOG_TAG, "Got a request callback which is not owned");
        }

    }

    @Override
    public void onRequestSucceeded(DocsRequest request, Bundle bundle) {
        if (this.pendingRequest == request) {
            Logger3.info(LOG_TAG, "SharePoint Authentication successful");
            this.loader.clearListener();
            this.pendingRequest = null;
            // The entry may have been deleted by an earlier failure, so it is inserted again if
            // absent and updated otherwise.
            if (!CredentialsDao.getInstance().isEntryPresent(
                    DocsConstants.DocsSource.SHARE_POINT, shareId)) {
                CredentialsDao.getInstance()
                        .insertCredentials(
                                DocsConstants.DocsSource.SHARE_POINT,
                                shareId,
                                1,
                                SystemClock.elapsedRealtime(),
                                -1L,
                                this.credentials.toJsonString(),
                                this.shareName);
            } else {
                CredentialsDao.getInstance()
                        .updateCredentials(
                                DocsConstants.DocsSource.SHARE_POINT,
                                shareId,
                                1,
                                SystemClock.elapsedRealtime(),
                                -1L,
                                this.credentials.toJsonString(),
                                this.shareName);
            }
            RootShareStore store = new RootShareStore(
                    MaaS360DocsApplication.getInstance());
            // The share is looked up again, and it must still be in the store because its
            // secondary bit mask is read directly.
            DocsRootShare docsRootShare = store.getRootShareById(shareId);
            Bundle b = new Bundle();
            b.putString("ITEM_ID", shareId);
            b.putString("ROOT_PARENT_ID", shareId);
            b.putString("PARENT_ITEM_NAME", shareName);
            b.putString("ACTIVITY_TITLE", shareName);
            b.putString("SOURCE",
                    DocsConstants.DocsSource.SHARE_POINT.toString());
            b.putInt(
                    "SECONDARY_MASK",
                    docsRootShare.getSecondaryBitMask());
            DocsAuthListenerProxy.getInstance().onAuthSuccess(b);
        } else {
            Logger3.warn(LOG_TAG, "Got a request callback which is not owned");
        }
    }

    /**
     * Both error paths delete the stored credentials first, so a failed attempt leaves no entry
     * behind.
     */
    public final void reportError(String msg) {
        CredentialsDao.getInstance().deleteEntry(
                DocsConstants.DocsSource.SHARE_POINT, this.shareId);
        DocsAuthListenerProxy.getInstance().onAuthFailed(
                DocsConstants.DocsSource.SHARE_POINT, this.shareId, msg);
    }

    public final void reportErrorType(DocsAuthListener.DocsAuthCallback callback) {
        CredentialsDao.getInstance().deleteEntry(
                DocsConstants.DocsSource.SHARE_POINT, this.shareId);
        DocsAuthListenerProxy.getInstance().onAuthRequest(
                DocsConstants.DocsSource.SHARE_POINT, this.shareId, callback);
    }
}
