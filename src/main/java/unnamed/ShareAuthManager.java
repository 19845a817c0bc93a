/*
 * Drives gateway connection and CMIS sign-in for document shares, then reports outcomes to
 * DocsAuthListenerProxy. connectToGateway registers a share's gateway and proxy host with
 * SdkManager. authenticate marks the share as connecting and starts the gateway connection. On
 * each call, pollConnectionStates reads each connecting share's gateway state and either reports a
 * failure or starts a ShareAuthTask. That task opens an OpenCMIS AtomPub session in the background
 * and stores the session and credentials. Back on the main thread, it either broadcasts success
 * through broadcastShareState or reports the error. The two maps keyed by share id, and the fields
 * describing the last successful share, are shared by all these steps.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisPermissionDeniedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;

import unnamed.DocsAuthListener.DocsAuthCallback;

public class ShareAuthManager {

    public static final String TAG = ShareAuthManager.class.getSimpleName();

    /**
     * Last gateway state seen per share id. authenticate sets STATE_CONNECTING.
     * pollConnectionStates acts only on entries in that state, then overwrites them with the
     * current state, so each connection attempt is handled once.
     */
    public Map<String, ConnectionState> connectionStates = new HashMap<String, ConnectionState>();
    /**
     * Source per share id, written by authenticate and read by the poll, the auth task and
     * broadcastShareState; an id must be authenticated before those run.
     */
    public Map<String, DocsSource> shareSources = new HashMap<String, DocsSource>();
    /**
     * Describe the last share that finished sign-in; set only in ShareAuthTask.onPostExecute and
     * read by broadcastShareState.
     */
    public String itemId;
    public String parentItemName;
    /**
     * Set by pollConnectionStates for each connected share (79 for one special-cased source, 0
     * otherwise), copied into each new ShareAuthTask, and written back from that copy on success.
     */
    public int secondaryMask = 0;

    public static ShareAuthManager instance;

    /**
     * Lazily creates the shared instance, taking the lock only while none exists yet.
     */
    public static ShareAuthManager getInstance() {

        if (instance == null) {
            synchronized (ShareAuthManager.class) {
                if (instance == null) {
                    instance = new ShareAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a gateway config from the stored root share for this id and the share type derived
     * from source, then hands it to SdkManager. Regional gateways are added only when the share's
     * flag equals 1.
     */
    public void connectToGateway(String id, DocsSource source) {
        MaaS360DocsGateway gateway = new MaaS360DocsGateway();
        DocsRootShare docsRootShare =
                new RootShareStore(MaaS360DocsApplication.getInstance()
                        .getApplicationContext()).getRootShareByIdAndType(id,
                        ShareTypeHelper.getShareTypeForSource(source));
        gateway.setDefaultMaaS360EnterpriseGateway(docsRootShare.getMaasGatewayGUID());
        if (docsRootShare.getRegionalGatewayEnabled() == 1) {
            ShareWriter shareWriter = new ShareWriter(MaaS360DocsApplication.getInstance());
            Map<String, String> regionalGateways = shareWriter.getRegionalGateways(id);
            gateway.setRegionalMaaS360EnterpriseGateways(regionalGateways);
        }
        gateway.setGatewayFileShare(false);
        String url = docsRootShare.getUrl();
        Logger3.info(TAG, "getting proxy to add from url : ", url);
        // The proxy host comes from the share URL, first through URI and, if URI parsing throws,
        // through URL; if both throw, it is null. URI.getHost can also return null without
        // throwing, as for a relative string such as share/docs, and then no proxy is registered.
        try {
            URI uri = new URI(url);
            url = uri.getHost();
        } catch (Exception e) {
            Logger3.warnException(TAG, e, "Exception in creating URI for share: " + id);
            URL urlObj;
            try {
                urlObj = new URL(url);
                url = urlObj.getHost();
            } catch (Exception e1) {
                Logger3.warnException(TAG, e1, "Exception in creating URL for share: " + id);
                url = null;
            }
        }

        if (url != null) {
            List<String> proxyList = new ArrayList<String>();
            proxyList.add(url);
            gateway.setMaaS360GatewayProxyList(proxyList);
            // Maps the proxy host back to this share id in ProxyRegistry.
            ProxyRegistry.getInstance().registerProxyHost(url, id);
        }

        // setGateway and the certificate update share one try block, so a gateway or config error
        // skips the certificate step. Both errors are logged and not rethrown.
        try {
            SdkManager.getInstance().setGateway(id, gateway);
            CertificateProvider certificateProvider = (CertificateProvider) SdkManager.getInstance();
            ProxyRegistry.getInstance().setCertificate(certificateProvider.getCertificate());
        } catch (GatewayDisabledException e) {
            Logger3.logException(TAG, e);
        } catch (ConfigException e) {
            Logger3.logException(TAG, e);
        }

    }

    public void authenticate(String id, DocsSource source) {
        Logger3.info(TAG, "Received authenticate request for share : ", id,
                " in source : " + source);
        // The state is recorded before connect so the next pollConnectionStates picks up this
        // share. If connect throws, the error is only logged and the entry stays connecting.
        connectionStates.put(id, ConnectionState.STATE_CONNECTING);
        shareSources.put(id, source);
        DocsAuthListenerProxy.getInstance().onStart();

        try {
            Logger3.info(TAG, "Connecting to MaaS360 gateway for share: ", id);
            SdkManager.getInstance().connect(id, false);
        } catch (GatewayDisabledException e) {
            Logger3.logException(TAG, e);
        } catch (ConfigException e) {
            Logger3.logException(TAG, e);
        }

    }

    /**
     * Signs in to the share's CMIS endpoint off the main thread. Its parameters, in order, are
     * username, password, AtomPub URL, share id and share name; pollConnectionStates passes them
     * in this order.
     */
    public class ShareAuthTask extends AsyncTask<String, Void, DocsAuthCallback> {

        private String itemId;
        private String parentItemName;
        /**
         * Copied from the outer field when the task object is created. A later poll for another
         * share that changes the outer mask therefore does not affect this task.
         */
        private final int secondaryMask = ShareAuthManager.this.secondaryMask;

        @Override
        public DocsAuthCallback doInBackground(String... params) {
            String username = params[0];
            String password = params[1];
            String url = params[2];
            // Writes this task's own fields; onPostExecute copies them to the outer fields before
            // broadcastShareState reads them on the main thread.
            itemId = params[3];
            parentItemName = params[4];

            CredentialsDao credentialsDao = CredentialsDao.getInstance();
            DocsSource source = shareSources.get(itemId);
            SessionFactory factory = SessionFactoryImpl.newInstance();

            Session cmisSession = null;
            // OpenCMIS session settings: the given credentials, the AtomPub binding at url, and
            // cookies kept across requests.
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("org.apache.chemistry.opencmis.user", username);
            parameters.put("org.apache.chemistry.opencmis.password", password);
            parameters.put("org.apache.chemistry.opencmis.binding.atompub.url", url);
            parameters.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());
            parameters.put("org.apache.chemistry.opencmis.binding.cookies", Boolean.TRUE.toString());

            DocsAuthCallback callback = DocsAuthCallback.SUCCESSFUL;
            try {
                List<Repository> repositories = factory.getRepositories(parameters);
                // Only the first repository is used. An empty list throws
                // IndexOutOfBoundsException, which the generic catch maps to FAILED.
                Repository repository = repositories.get(0);
                cmisSession = repository.createSession();

                // The special-cased source and all others take the same steps. Each caches the
                // session and username for this id and source. It then updates the credential row
                // if one exists or inserts it, with the value from buildCredentials and the share
                // name.
                if (DocsConstants.DocsSource.MEG_IBM_CONNECTIONS == source) {
                    CmisSessionManager.storeSession(itemId, cmisSession,
                            source);
                    CmisSessionManager.storeUsername(itemId, username,
                            source);
                    String postfix = CmisSessionManager.buildCredentials(username,
                            password, url, repository.getId());
                    if (credentialsDao.isEntryPresent(source, itemId)) {
                        credentialsDao
                                .updateEntry(source,
                                        itemId,
                                        1,
                                        SystemClock.elapsedRealtime(),
                                        0, postfix, parentItemName);

                    } else {
                        credentialsDao
                                .insertCredentials(source,
                                        itemId,
                                        1,
                                        SystemClock.elapsedRealtime(),
                                        0, postfix, parentItemName);
                    }
                } else {
                    CmisSessionManager.storeSession(itemId, cmisSession, source);
                    CmisSessionManager.storeUsername(itemId, username, source);
                    String subfix = CmisSessionManager.buildCredentials(username, password,
                            url, repository.getId());
                    if (credentialsDao.isEntryPresent(source, itemId)) {
                        credentialsDao
                                .updateEntry(source,
                                        itemId,
                                        1,
                                        SystemClock.elapsedRealtime(),
                                        0, subfix, parentItemName);

                    } else {
                        credentialsDao
                                .insertCredentials(source,
                                        itemId,
                                        1,
                                        SystemClock.elapsedRealtime(),
                                        0, subfix, parentItemName);
                    }
                }

                Logger3.info(TAG, "MEG CMIS authentication successful for share id: " + itemId);
                // Success returns here, before the removeEntry call below, so the stored
                // credentials remain.
                return DocsAuthCallback.SUCCESSFUL;
            } catch (CmisConnectionException e) {
                Logger3.warnException(TAG, e, "CmisConnectionException -  authentication failed for share id: "
                        + itemId);
                callback = DocsAuthCallback.SERVER_NOT_RESPONDING;
                // Connection errors report SERVER_NOT_RESPONDING, unless the message mentions a
                // gateway website auth error, which reports AUTH_IN_PROGRESS instead.
                if (e.getMessage() != null
                        && e.getMessage().contains(
                        "Gateway website auth error")) {
                    callback = DocsAuthCallback.AUTH_IN_PROGRESS;
                }

            } catch (CmisPermissionDeniedException e) {
                Logger3.warnException(TAG, e, "CmisPermissionDeniedException -  authentication failed for share id: "
                        + itemId);
                callback = DocsAuthCallback.FAILED;
                // Permission errors report FAILED, or SSL_CERTIFICATE_ERROR when the message
                // contains SSL Error.
                String errorMsg = e.getMessage();
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("SSL Error")) {
                    callback = DocsAuthCallback.SSL_CERTIFICATE_ERROR;
                }
            } catch (CmisRuntimeException e) {
                Logger3.warnException(TAG, e, "CmisRuntimeException -  authentication failed for share id: "
                        + itemId);
                // Other CMIS runtime errors are reported as invalid credentials.
                callback = DocsAuthCallback.INVALID_CREDENTIALS;
            } catch (Exception e) {
                Logger3.warnException(TAG, e, "Exception - CMIS authentication failed for share id: " + itemId);
                callback = DocsAuthCallback.FAILED;
            }
            // Every failure path reaches this line, so any credentials stored for this share and
            // source are removed after a failed sign-in.
            credentialsDao.removeEntry(source, itemId);
            return callback;
        }

        @Override
        public void onPostExecute(DocsAuthCallback result) {
            // Runs on the main thread. Besides SUCCESSFUL, NO_CONNECTIVITY stops the listeners and
            // CANCELLED pauses them. Every other result goes to onAuthRequest with this task's
            // share id and its recorded source.
            switch (result) {
                case SUCCESSFUL:
                    // These copies must come before broadcastShareState, which reads the outer
                    // fields.
                    ShareAuthManager.this.itemId = itemId;
                    ShareAuthManager.this.parentItemName = parentItemName;
                    ShareAuthManager.this.secondaryMask = secondaryMask;
                    broadcastShareState();
                    break;
                case NO_CONNECTIVITY:
                    DocsAuthListenerProxy
                            .getInstance()
                            .onStop();
                    break;
                case CANCELLED:
                    DocsAuthListenerProxy
                            .getInstance()
                            .onPause();
                    break;
                default:
                    DocsAuthListenerProxy
                            .getInstance()
                            .onAuthRequest(shareSources.get(itemId), itemId, result);
                    break;
            }
        }
    }

    /**
     * Sends the successful share to listeners. Both ITEM_ID and ROOT_PARENT_ID carry the same
     * share id. secondaryMask is the one set when this share's auth task was made.
     */
    public final void broadcastShareState() {
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", itemId);
        bundle.putString("ROOT_PARENT_ID", itemId);
        bundle.putString("PARENT_ITEM_NAME", parentItemName);
        bundle.putString("ACTIVITY_TITLE", parentItemName);
        // Sends the enum string of the source that authenticate recorded for this share id.
        bundle.putString("SOURCE", shareSources.get(itemId).toString());
        bundle.putInt("SECONDARY_MASK", secondaryMask);
        DocsAuthListenerProxy.getInstance().onAuthSuccess(bundle);
    }

    /**
     * For each tracked share, asks SdkManager for its current state. Entries not in
     * STATE_CONNECTING are skipped; the others take the current state and are dispatched on it.
     */
    public void pollConnectionStates() {
        try {
            // Do this work for each element in the mapping
            Iterator<String> iterator = connectionStates.keySet().iterator();
            // Only values of existing keys are replaced during this loop. That is not a structural
            // change, so the keySet iteration stays valid.
            while (iterator.hasNext()) {
                String id = iterator.next();
                // Get the corresponding states
                ConnectionState previousState = connectionStates.get(id);
                // Queried for every id, including ones skipped below; a ConfigException or
                // GatewayDisabledException here ends the whole poll.
                ConnectionState currentState = SdkManager.getInstance().getConnectionState(id);
                DocsSource source;
                String shareType;

                RootShareStore shareStoreManager = new RootShareStore(
                        MaaS360DocsApplication.getInstance().getApplicationContext());
                source = shareSources.get(id);
                shareType = ShareTypeHelper.getShareTypeForSource(source);
                // An empty id ends the whole poll rather than this iteration, so later ids wait
                // for the next call.
                if (TextUtils.isEmpty(id)) {
                    Logger3.warn(TAG, "Source not valid for share id : ", id);
                    return;
                }

                // Ignore this iteration
                if (previousState != ConnectionState.STATE_CONNECTING) {
                    continue;
                }

                // Storing the new state first means this share is dispatched at most once per
                // connect attempt.
                connectionStates.put(id, currentState);

                switch (currentState) {
                    case STATE_CONNECTED:
                        // Get necessary info and perform auth
                        Logger3.info(TAG, "MaaS360 gateway connected for share: ", id,
                                " source:" + String.valueOf(shareSources.get(id)));

                        DocsRootShare share = shareStoreManager
                                .getRootShareByIdAndType(id, shareType);
                        String rootUrl;
                        if (source == DocsSource.MEG_IBM_CONNECTIONS) {
                            // Only this source converts the root URL and sets the secondary mask.
                            // Other sources reset the mask to 0.
                            rootUrl = ShareResources.toIbmUrl(share.getUrl());
                            secondaryMask = 79;
                        } else {
                            rootUrl = share.getUrl();
                            secondaryMask = 0;
                        }
                        // The gateway username gains the domain when one is set: user1 with domain
                        // dom becomes user1@dom.
                        MaaS360GatewayCredentials gatewayCredentials = SdkManager.getInstance()
                                .getCredentials(id);

                        String username = gatewayCredentials.getUsername();
                        if (!TextUtils.isEmpty(gatewayCredentials.getDomain())) {
                            username += "@" + gatewayCredentials.getDomain();
                        }

                        // secondaryMask must be set above before this task is built, because the
                        // task copies it at construction. The argument order matches
                        // doInBackground's indices. On success, share.getName becomes the parent
                        // item name and the activity title. AsyncTask.execute is meant to be
                        // called from the main thread.
                        new ShareAuthTask().execute(
                                username,
                                gatewayCredentials.getPassword(),
                                rootUrl,
                                id,
                                share.getName());
                        break;
                    // Each gateway failure state maps to one DocsAuthCallback code, sent to
                    // onAuthRequest with this share's source and id.
                    case STATE_DISCONNECTED:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id, DocsAuthCallback.FAILED);
                        break;
                    case STATE_FAILED_AUTH:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id, DocsAuthCallback.INVALID_CREDENTIALS);
                        break;
                    case STATE_FAILED_BLOCKED:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id, DocsAuthCallback.BLOCKED);
                        break;
                    case STATE_FAILED_NO_CONNECTION:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id, DocsAuthCallback.NO_CONNECTIVITY);
                        break;
                    case STATE_REQUEST_TIMED_OUT:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id,
                                        DocsAuthCallback.SERVER_NOT_RESPONDING);
                        break;
                    case STATE_CANCELLED:
                        // A cancelled connection pauses listeners without reporting the share id.
                        DocsAuthListenerProxy.getInstance().onPause();
                        break;
                    case STATE_FAILED_TIMESTAMP:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id,
                                        DocsAuthCallback.TIMESTAMP_ERROR);
                        break;
                    case STATE_FAILED_CERT_DOWNLOAD:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id,
                                        DocsAuthCallback.FAILED_CERT_DOWNLOAD);
                        break;
                    case STATE_FAILED_CERT_AUTH:
                        DocsAuthListenerProxy
                                .getInstance()
                                .onAuthRequest(source, id,
                                        DocsAuthCallback.FAILED_CERT_AUTH);
                        break;
                    // Any other state, including one still connecting, is stored and left for the
                    // next poll.
                    default:
                        break;
                }
            }
        } catch (ConfigException e) {
            Logger3.logException(TAG, e);
        } catch (GatewayDisabledException e) {
            Logger3.logException(TAG, e);
        }
    }

}
