/*
 * Drives gateway authorization for shares of type WFS_MEG through a process-wide singleton.
 * configureShareGateway builds a gateway configuration from the stored root share and passes it to
 * the SDK manager. authenticateShare marks a share as connecting in shareStates and asks the SDK
 * manager to connect. updateShareStates then polls the SDK manager for each tracked share and
 * turns state changes into auth listener callbacks. Because shareStates links the connect and
 * update steps, a share must go through authenticateShare before updateShareStates reports
 * anything for it.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DocsAuthListener.DocsAuthCallback;

/**
 * Manages the MEG share for authorizing and setting the MEG gateway for the share.
 */
public class MegShareManager {

    public static final String TAG = "zG";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built manager to
     * threads that read it without the lock.
     */
    public static volatile MegShareManager instance = null;

    /**
     * Keyed by share id, this holds the last connection state seen for each share;
     * authenticateShare and updateShareStates write it.
     */
    public Map<String, ConnectionState> shareStates = new HashMap<String, ConnectionState>();

    public MegShareManager() {

    }

    public static MegShareManager getInstance() {
        if (instance == null) {
            synchronized (MegShareManager.class) {
                // The inner check, done under the class lock, stops two threads that both saw null
                // from each creating a manager.
                if (instance == null) {
                    instance = new MegShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets gateway for the input share
     *
     * @param input share id
     */
    public void configureShareGateway(final String input) {
    	MaaS360DocsGateway mGateway = new MaaS360DocsGateway();
        RootShareStore rootShareStore = new RootShareStore(MaaS360DocsApplication.getInstance().getApplicationContext());
        // The result is dereferenced without a check, so a root share with this id and type
        // WFS_MEG must already be stored.
        DocsRootShare share = rootShareStore.getRootShareByIdAndType(input, "WFS_MEG");

        mGateway.setDefaultMaaS360EnterpriseGateway(share.getMaasGatewayGUID());
        // Regional gateways are added only when the share's flag equals 1; any other value leaves
        // only the default gateway.
        if (share.getRegionalGatewayEnabled() == 1) {
            mGateway.setRegionalMaaS360EnterpriseGateways(new ShareWriter(MaaS360DocsApplication.getInstance()).getRegionalGateways(input));
        }
        mGateway.setGatewayFileShare(true);
        // The share URL is reduced to its host for the proxy list, using URI first and falling
        // back to URL only if URI parsing throws.
        String proxyUrl = ChangeResolver.getShareUrl(input);
        try{
        	try{
        		URI proxyUrlUri = new URI(proxyUrl);
        		proxyUrl = proxyUrlUri.getHost();
        	}
        	catch (Exception eURI) {
                Logger.Q(TAG, "Received Exception in creating URI for share: " + input + " creating URL for share");
                try{
                	URL proxyUrlUrl = new URL(proxyUrl);
                	proxyUrl = proxyUrlUrl.getHost();
                }
                catch (Exception eURL) {
                	Logger.i(TAG, eURL, "Exception in creating URL for share: ", input);
                	// null here means both parsers failed, and it skips setting the proxy list
                	// below.
                	proxyUrl = null;
                }
        	}

        	// proxyUrl can also be null after a successful URI parse that finds no host, such as a
        	// string with no scheme and authority; in that case the proxy list is left unset.
        	if (proxyUrl != null){
        		List<String> proxyUrlList = new ArrayList<String>();
        		proxyUrlList.add(proxyUrl);
        		mGateway.setMaaS360GatewayProxyList(proxyUrlList);
        	}

            SdkManager.getInstance().configureGateway(input, mGateway);

        } catch (GatewayDisabledException ei) {
            Logger.h(TAG, ei);
            // A disabled gateway is reported to the listener as a failed MEG_WFS auth for this
            // share, while a config error below is only logged.
            DocsAuthListenerProxy.getInstance().onAuthRequest(DocsConstants.DocsSource.MEG_WFS, input, DocsAuthCallback.FAILED);
        } catch (ConfigException ei) {
            Logger.h(TAG, ei);
        }
    }

    /**
     * Authenticates the input share with the MaaS360 gateway
     *
     * @param input share
     */
    public void authenticateShare(final String input) {
        Logger.p(TAG, "Received authenticate request for share : ", input);
        // Storing STATE_CONNECTING before connecting makes updateShareStates treat this share's
        // next state as the outcome of this request.
        shareStates.put(input, ConnectionState.STATE_CONNECTING);
        // onStart fires before the connect attempt. If connect throws, the share stays marked as
        // connecting and no failure callback is sent from here.
        DocsAuthListenerProxy.getInstance().onStart();

        try {
            Logger.p(TAG, "Connecting to MaaS360 gateway for share: " + input);
            SdkManager.getInstance().connect(input, false);
        } catch (GatewayDisabledException ei) {
            Logger.h(TAG, ei);
        } catch (ConfigException ei) {
            Logger.h(TAG, ei);
        }
    }

    /**
     * Compares each tracked share's last known state with the gateway's current state
     * and reports the result to the auth listener.
     */
    public void updateShareStates() {
        // Only shares last seen as connecting get callbacks; a connected share's drop is only
        // stored. Both caught exceptions end the whole pass.
        try {
            // The loop puts into the map while iterating its key set. Each put only replaces the
            // value of a key already present, so the key set itself does not change during the
            // loop.
            for (String key : shareStates.keySet()) {
                ConnectionState prevState = shareStates.get(key);
                ConnectionState curState = SdkManager.getInstance().getConnectionState(key);
                RootShareStore rootShareStore = new RootShareStore(MaaS360DocsApplication.getInstance().getApplicationContext());

                DocsConstants.DocsSource source = DocsConstants.DocsSource.MEG_WFS;
                // A null or empty key returns from the whole method, so shares later in the
                // iteration are not checked until the next call.
                if (TextUtils.isEmpty(key)) {
                    Logger.j(TAG, "Source not valid for share id : ", key);
                    return;
                }
                // Only connecting and connected shares are acted on. A share last stored in any
                // other state, such as a failure, is skipped on every pass until authenticateShare
                // marks it connecting again.
                if (prevState == ConnectionState.STATE_CONNECTING) {
                    // The new state is stored before any callback. A share that is still
                    // connecting is stored as connecting again and gets no callback, so it is
                    // rechecked on the next pass.
                    shareStates.put(key, curState);
                    switch (curState) {
                        case STATE_CONNECTED:
                            Logger.p(TAG, "MaaS360 gateway connected for share: ", key);
                            DocsRootShare share = rootShareStore.getRootShareByIdAndType(key, "WFS_MEG");
                            CredentialsDao credentialsDao = CredentialsDao.getInstance();
                            // Credentials are inserted or updated with the time since boot from
                            // elapsedRealtime, so the stored time is comparable only within the
                            // same boot. share.getName requires the root share to be stored.
                            if (credentialsDao.isEntryPresent(source, key)) {
                                credentialsDao.updateCredentials(source, key, 1, SystemClock.elapsedRealtime(), 0L, null, share.getName());
                            } else {
                                credentialsDao.insertCredentials(source, key, 1, SystemClock.elapsedRealtime(), 0L, null,
                                        share.getName());
                            }

                            // The bundle uses the share id as both item and root parent, and the
                            // share name as parent item name and title. For example, id S1 named
                            // Docs gives ITEM_ID=S1, ROOT_PARENT_ID=S1, PARENT_ITEM_NAME=Docs and
                            // ACTIVITY_TITLE=Docs, with SOURCE taken from source.toString().
                            Bundle mBundle = new Bundle();
                            String shareName = share.getName();
                            mBundle.putString("ITEM_ID", key);
                            mBundle.putString("ROOT_PARENT_ID", key);
                            mBundle.putString("PARENT_ITEM_NAME", shareName);
                            mBundle.putString("ACTIVITY_TITLE", shareName);
                            mBundle.putString("SOURCE", source.toString());
                            DocsAuthListenerProxy.getInstance().onAuthSuccess(mBundle);
                            break;
                        case STATE_DISCONNECTED:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.FAILED);
                            break;
                        case STATE_FAILED_AUTH:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.INVALID_CREDENTIALS);
                            break;
                        case STATE_FAILED_BLOCKED:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.BLOCKED);
                            break;
                        case STATE_FAILED_NO_CONNECTION:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.NO_CONNECTIVITY);
                            break;
                        case STATE_REQUEST_TIMED_OUT:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.SERVER_NOT_RESPONDING);
                            break;
                        case STATE_CANCELLED:
                            // Cancellation pauses the listener instead of reporting an auth
                            // result, and the cancelled state stays stored.
                            DocsAuthListenerProxy.getInstance().onPause();
                            break;
                        case STATE_FAILED_TIMESTAMP:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.TIMESTAMP_ERROR);
                            break;
                        case STATE_FAILED_CERT_DOWNLOAD:
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.FAILED_CERT_DOWNLOAD);
                            break;
                        case STATE_FAILED_CERT_AUTH :
                            DocsAuthListenerProxy.getInstance().onAuthRequest(source, key, DocsAuthCallback.FAILED_CERT_AUTH);
                            break;
                        // Any state without a case here, including STATE_CONNECTING, sends no
                        // callback.
                        default:
                            break;
                    }
                } else if (prevState == ConnectionState.STATE_CONNECTED && curState != prevState) {
                    // A share that stays connected was announced when it connected; a drop is stored.
                    shareStates.put(key, curState);
                    switch (curState) {
                        case STATE_CONNECTED:
                            Logger.p(TAG, "MaaS360 gateway connected for share: ", key);
                            DocsRootShare share = rootShareStore.getRootShareByIdAndType(key, "WFS_MEG");

                            Bundle mBundle = new Bundle();
                            String shareName = share.getName();
                            mBundle.putString("ITEM_ID", key);
                            mBundle.putString("ROOT_PARENT_ID", key);
                            mBundle.putString("PARENT_ITEM_NAME", shareName);
                            mBundle.putString("ACTIVITY_TITLE", shareName);
                            mBundle.putString("SOURCE", source.toString());
                            DocsAuthListenerProxy.getInstance().onAuthSuccess(mBundle);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (ConfigException ei) {
            Logger.h(TAG, ei);
        } catch (GatewayDisabledException ei) {
            Logger.h(TAG, ei);
        }

    }
}
