/*
 * Connects SharePoint shares reached through the enterprise gateway without prompting for
 * credentials, and tracks each share's state in one process-wide singleton. addDocsGateway builds
 * a MaaS360DocsGateway from the stored SHAREPOINT_MEG root share and registers it with SdkManager
 * under the share id. authenticate marks the share CONNECTING, signals onStart and asks SdkManager
 * to connect. The outcome arrives later through onEnterpriseGatewayStateChanged. That method reads
 * each tracked share's state and either stores placeholder credentials and reports success, or
 * deletes the credentials and reports the failure reason. Both paths use shareToStateMap, a plain
 * HashMap, without locking.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ConfigException;
import unnamed.CredentialsDao;
import unnamed.DocsAuthListener;
import unnamed.DocsAuthListenerProxy;
import unnamed.GatewayDisabledException;
import unnamed.ConnectionState;
import unnamed.Logger3;
import unnamed.RootShareStore;
import unnamed.SdkManager;
import unnamed.ShareWriter;

/**
 * This class is responsible for connecting to MEG without asking credentials
 * for MEG based shares.
 */
public class MEGISPAuthHandler {

    /** log tag */
    private static final String LOG_TAG = MEGISPAuthHandler.class.getSimpleName();

    /** create instance */
    private MEGISPAuthHandler() {

    }

    /** MEG shares being connected to, with their gateway connection state */
    private Map<String, ConnectionState> shareToStateMap = new HashMap<String, ConnectionState>();

    /** singleton Instance */
    private static volatile MEGISPAuthHandler instance = null;

    /**
     * get singleton instance
     * 
     * @return {@link MEGISPAuthHandler} instance
     */
    public static MEGISPAuthHandler getInstance() {

        // This is double-checked locking. The unsynchronized check skips the lock once the
        // instance exists, and the volatile field makes a thread that sees it non-null also see
        // the finished constructor.
        if (instance == null) {
            synchronized (MEGISPAuthHandler.class) {
                // The check is repeated under the lock because two threads can both pass the first
                // one; only the first to enter creates the instance, and the second finds it
                // already set.
                if (instance == null) {
                    instance = new MEGISPAuthHandler();
                }
            }
        }

        return instance;
    }

    /**
     * add docs gateway for this MEG share
     * 
     * @param shareId
     *            share for which gateway needs to be added.
     */
    public void addDocsGateway(String shareId) {
        RootShareStore rootShareStore = new RootShareStore(MaaS360DocsApplication.getInstance()
                .getApplicationContext());
        // The share is used below without a null check, so shareId must name a stored root share
        // of type SHAREPOINT_MEG.
        DocsRootShare share = rootShareStore.getRootShareByIdAndType(shareId,
                "SHAREPOINT_MEG");

        MaaS360DocsGateway gateway = new MaaS360DocsGateway();
        gateway.setDefaultMaaS360EnterpriseGateway(share.getMaasGatewayGUID());

        // Regional gateways are added only when the flag equals exactly 1; any other value, such
        // as 0 or 2, leaves just the default gateway.
        if (share.getRegionalGatewayEnabled() == 1) {
            gateway.setRegionalMaaS360EnterpriseGateways(new ShareWriter(MaaS360DocsApplication
                    .getInstance()).getRegionalGateways(shareId));
        }

        gateway.setGatewayFileShare(false);

        Logger3.debug(LOG_TAG, "getting proxy to add from url: ", share.getUrl());
        String host = null;
        try {
            URI uri = new URI(share.getUrl());
            host = uri.getHost();
        }
        catch (Exception e) {
            Logger3.warn(LOG_TAG, e, "Exception in creating URI for share: " + shareId);
            try {
                URL url = new URL(share.getUrl());
                host = url.getHost();
            }
            catch (Exception ex) {
                Logger3.warn(LOG_TAG, ex, "Exception in creating URL for share: " + shareId);
            }
        }

        // When neither parser gives a host, no proxy list is set and the gateway is registered
        // without one.
        if (host != null) {
            List<String> proxyList = new ArrayList<String>();
            proxyList.add(host);
            gateway.setMaaS360GatewayProxyList(proxyList);
        }
        // Registration failures are only logged and the method returns normally, so a caller
        // cannot tell whether the gateway was added.
        try {
            SdkManager.getInstance().addDocsGateway(shareId, gateway);
        }
        catch (ConfigException e) {
            Logger3.error(LOG_TAG, e);
        }
        catch (GatewayDisabledException e) {
            Logger3.error(LOG_TAG, e);
        }
    }

    /**
     * authenticate MEG share without asking for credentials
     * 
     * @param shareId
     *            id of share which needs to be authenticated
     */
    public void authenticate(String shareId) {
        // The state is recorded before connect so that a notification arriving during or after
        // connect finds the share CONNECTING and runs the outcome handling. This also overwrites
        // an earlier CONNECTED or DISCONNECTED entry, so re-authenticating a connected share
        // reports success again.
        shareToStateMap.put(shareId, ConnectionState.STATE_CONNECTING);
        // onStart is sent before connect, so the listener always sees onStart ahead of any
        // onAuthRequest sent from onConnectFailed.
        DocsAuthListenerProxy.getInstance().onStart();
        try {
            Logger3.debug(LOG_TAG, "Connecting to MaaS360 gateway for share: " + shareId);
            SdkManager.getInstance().connect(shareId, false);
        }
        catch (GatewayDisabledException e) {
            Logger3.error(LOG_TAG, e);
            // Both exceptions are handled alike: the share is marked disconnected and a FAILED
            // auth request goes to the listener.
            onConnectFailed(shareId);
        }
        catch (ConfigException e) {
            Logger3.error(LOG_TAG, e);
            onConnectFailed(shareId);
        }
    }

    /** mark the share as not connecting and report the failure to the listener */
    private void onConnectFailed(String shareId) {
        // The entry stays in the map as DISCONNECTED. Later state changes for it match neither
        // branch of onEnterpriseGatewayStateChanged and are ignored until authenticate runs again.
        shareToStateMap.put(shareId, ConnectionState.STATE_DISCONNECTED);
        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                shareId, DocsAuthListener.DocsAuthCallback.FAILED);
    }

    /**
     * Notify auth handler that gateway state has changed
     */
    public void onEnterpriseGatewayStateChanged() {
        Iterator<String> it;
        try {
            // During the loop, values are replaced only for keys already in the map. HashMap does
            // not count replacing an existing key's value as a structural change, so these puts do
            // not make the iterator throw ConcurrentModificationException.
            it = shareToStateMap.keySet().iterator();
            while (it.hasNext()) {
                String shareId = it.next();
                ConnectionState prevState = shareToStateMap.get(shareId);
                // The notification carries no share id, so on every notification the state is
                // fetched from SdkManager for each tracked share.
                ConnectionState connectionState = SdkManager.getInstance().getGatewayState(shareId);

                final RootShareStore rootShareStore = new RootShareStore(
                        MaaS360DocsApplication.getInstance().getApplicationContext());

                // Only shares awaiting an outcome get the full handling. A connected share whose
                // state changes takes the second branch, and any other stored state is ignored.
                if (prevState == ConnectionState.STATE_CONNECTING) {
                    final DocsRootShare rootShare = rootShareStore.getRootShareByIdAndType(shareId,
                            "SHAREPOINT_MEG");
                    // The new state is stored before the switch, so a share that is still
                    // CONNECTING falls to the default case and waits for the next notification.
                    shareToStateMap.put(shareId, connectionState);
                    switch (connectionState) {
                    case STATE_CONNECTED:
                        Logger3.debug(LOG_TAG, "MaaS360 gateway connected for share: ", shareId);

                        Bundle bundle = new Bundle();
                        String folderName = rootShare.getName();
                        int secondaryBitMask = rootShare.getSecondaryBitMask();

                        bundle.putString("ITEM_ID", shareId);
                        bundle.putString("ROOT_PARENT_ID", shareId);
                        bundle.putString("PARENT_ITEM_NAME",
                                folderName);
                        bundle.putString("ACTIVITY_TITLE", folderName);
                        DocsConstants.DocsSource source = DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT;
                        bundle.putString("SOURCE", source.toString());
                        bundle.putInt("SECONDARY_MASK",
                                secondaryBitMask);

                        // Apart from empty strings, this record carries only the gateway flag and
                        // the share's numeric item id.
                        SPCredentials spCredentials = new SPCredentials();

                        // The gateway connection needs no user credentials.
                        spCredentials.setUsername("");
                        spCredentials.setDomain("");
                        spCredentials.setPassword("");
                        spCredentials.setWorkstation("");
                        spCredentials.setGatewayAccessCode("");
                        spCredentials.setIsMaaS360Gateway(true);
                        // shareId must be a decimal number such as "42". Otherwise Long.parseLong
                        // throws NumberFormatException, which is not among the caught exceptions
                        // and leaves the loop.
                        spCredentials.setItemId(Long.parseLong(shareId));

                        // isEntryPresent decides between updating the existing entry and inserting
                        // a new one for this source and share. The timestamp is
                        // SystemClock.elapsedRealtime, in milliseconds since boot.
                        if (CredentialsDao.getInstance().isEntryPresent(source, shareId)) {
                            CredentialsDao.getInstance().updateCredentials(source, shareId, 1,
                                    SystemClock.elapsedRealtime(), 0L, spCredentials.toJsonString(),
                                    folderName);
                        }
                        else {
                            CredentialsDao.getInstance().insertCredentials(source, shareId, 1,
                                    SystemClock.elapsedRealtime(), 0L, spCredentials.toJsonString(),
                                    folderName);
                        }
                        // Success is reported only after the credentials entry has been written.
                        DocsAuthListenerProxy.getInstance().onAuthSuccess(bundle);
                        break;
                    case STATE_FAILED_AUTH:
                        // Each failure state deletes any stored credentials for the share before
                        // reporting the matching callback, so a failed share does not keep the
                        // placeholder entry from an earlier success.
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(
                                DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId,
                                DocsAuthListener.DocsAuthCallback.INVALID_CREDENTIALS);
                        break;
                    case STATE_FAILED_BLOCKED:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.BLOCKED);
                        break;
                    case STATE_FAILED_NO_CONNECTION:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(
                                DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId,
                                DocsAuthListener.DocsAuthCallback.NO_CONNECTIVITY);
                        break;
                    case STATE_REQUEST_TIMED_OUT:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.SERVER_NOT_RESPONDING);
                        break;
                    case STATE_CANCELLED:
                        // Unlike the failure cases, cancellation keeps the stored credentials and
                        // only pauses the listener.
                        DocsAuthListenerProxy.getInstance().onPause();
                        break;
                    case STATE_FAILED_TIMESTAMP:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.TIMESTAMP_ERROR);
                        break;
                    case STATE_FAILED_CERT_DOWNLOAD:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.FAILED_CERT_DOWNLOAD);
                        break;
                    case STATE_FAILED_CERT_AUTH:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.FAILED_CERT_AUTH);
                        break;
                    case STATE_DISCONNECTED:
                        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, shareId);
                        DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                                shareId, DocsAuthListener.DocsAuthCallback.FAILED);
                        break;
                    default:
                        break;
                    }
                }
                else if (prevState == ConnectionState.STATE_CONNECTED && connectionState != prevState) {
                    // This branch is reached only when a share that was CONNECTED reports a
                    // different state.
                    final DocsRootShare rootShare = rootShareStore.getRootShareByIdAndType(shareId,
                            "SHAREPOINT_MEG");
                    // A share that stays connected was announced when it connected; a drop is stored.
                    shareToStateMap.put(shareId, connectionState);
                    switch (connectionState) {
                    case STATE_CONNECTED:
                        Logger3.debug(LOG_TAG, "MaaS360 gateway connected for share: ", shareId);

                        Bundle bundle = new Bundle();
                        String folderName = rootShare.getName();
                        int secondaryBitMask = rootShare.getSecondaryBitMask();

                        bundle.putString("ITEM_ID", shareId);
                        bundle.putString("ROOT_PARENT_ID", shareId);
                        bundle.putString("PARENT_ITEM_NAME",
                                folderName);
                        bundle.putString("ACTIVITY_TITLE", folderName);
                        DocsConstants.DocsSource source = DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT;
                        bundle.putString("SOURCE", source.toString());
                        bundle.putInt("SECONDARY_MASK",
                                secondaryBitMask);

                        // notify application that authentication was accepted
                        DocsAuthListenerProxy.getInstance().onAuthSuccess(bundle);
                        break;
                    // A dropped connection is not reported to the listener. The share then sits in
                    // the map in its new state, skipped by both branches until authenticate marks
                    // it CONNECTING again.
                    default:
                        break;
                    }
                }
            }
        }
        catch (ConfigException e) {
            // Either exception ends the whole loop, so shares after the failing one are not
            // checked until the next notification.
            Logger3.error(LOG_TAG, e);
        }
        catch (GatewayDisabledException e) {
            Logger3.error(LOG_TAG, e);
        }
    }
}
