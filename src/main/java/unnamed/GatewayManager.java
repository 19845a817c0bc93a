/*
 * Tracks gateway tunnel connections for registered docs gateways and routes HTTP traffic through a
 * local proxy once a gateway is connected. Callers register a docs gateway per usage identifier,
 * and getGatewayGuid resolves that identifier to a connection guid, regional or default; every
 * state, info and timer lookup is keyed by that guid, so several identifiers can share one
 * connection. connect records STATE_CONNECTING, sends a ConnectGatewayRequest and arms a timeout.
 * updateConnectionInfo then applies the reported state, cancels the timeout and either configures
 * the connection manager through setupGatewaySdk or drops the gateway's info. connect,
 * updateConnectionInfo and the timeout task synchronize on this object, while the other methods
 * touch the same maps without locking.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import ch.boye.httpclientandroidlib.HttpHost;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceNetworkState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayConnectionInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayCredentials;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayGuid;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class GatewayManager extends BaseGatewayManager implements GatewayConnector {
    public static final String GATEWAY_MANAGER_TAG = "TH";
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so a thread that
     * sees a non-null value also sees a fully constructed manager.
     */
    public static volatile GatewayManager instance;

    /**
     * Keyed by usage identifier; a second addDocsGateway call with the same identifier replaces
     * the earlier gateway.
     */
    public Map<String, MaaS360DocsGateway> docsGateways = new HashMap<String, MaaS360DocsGateway>();
    /**
     * Keyed by connection guid, not usage identifier, because several identifiers may resolve to
     * the same guid.
     */
    public Map<String, MaaS360GatewayConnectionInfo> connectionInfos = new HashMap<String, MaaS360GatewayConnectionInfo>();
    /**
     * Keyed by guid; a missing entry is reported as STATE_DISCONNECTED by getConnectionState.
     */
    public Map<String, ConnectionState> connectionStates = new HashMap<String, ConnectionState>();
    /**
     * Holds the pending connect timeout per guid so a later connect or a state update can cancel
     * exactly that guid's timer.
     */
    private final Map<String, Timer> connectTimers = new HashMap<String, Timer>();

    public AuthFailureListener authFailureListener = new AuthFailureListener();
    public WebsiteCredentialListener credentialListener = new WebsiteCredentialListener();

    public static GatewayManager getInstance() {
        if (instance == null) {
            synchronized (GatewayManager.class) {
                if (instance == null) {
                    instance = new GatewayManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the resolved guid is already connected, the tunnel profiles are rebuilt so the newly
     * added identifier gets its own profile and proxy patterns without a reconnect.
     */
    public void addDocsGateway(String usageIdentifier, MaaS360DocsGateway docsGateway) {
        docsGateways.put(usageIdentifier, docsGateway);
        Logger3.debug(GATEWAY_MANAGER_TAG, "Docs gateway added to SDK for usage identifier: ", usageIdentifier);
        ConnectionState connectionState = getConnectionState(usageIdentifier);
        if (connectionState == ConnectionState.STATE_CONNECTED) {
            String connectionGuid = getGatewayGuid(usageIdentifier);
            setupGatewaySdk(connectionInfos.get(connectionGuid));
        }
    }

    /**
     * Only STATE_CONNECTING returns silently; a connected guid just re-notifies its state, and
     * every other state (disconnected, failed, timed out) starts a new attempt.
     */
    public synchronized void connect(String usageIdentifier, boolean isExpiredAuth) {
        try {
            ConnectionState connectionState = getConnectionState(usageIdentifier);
            AppPreferences appPreferences = AppPreferences.getInstance(false);
            if (connectionState == ConnectionState.STATE_CONNECTING) {
                return;
            }
            if (connectionState == ConnectionState.STATE_CONNECTED) {
                appPreferences.notifyState(connectionState);
                return;
            }
            MaaS360GatewayConnectionInfo connectionInfo = new MaaS360GatewayConnectionInfo();
            String connectionGuid = getGatewayGuid(usageIdentifier);

            // With no resolvable guid, CONNECTING and then DISCONNECTED are both notified, so
            // listeners see a finished attempt instead of a pending one.
            if (connectionGuid == null) {
                appPreferences.notifyState(ConnectionState.STATE_CONNECTING);
                appPreferences.notifyState(ConnectionState.STATE_DISCONNECTED);
                return;
            }

            connectionInfo.setGatewayConnectionGuid(connectionGuid);
            // A fresh, empty info is stored first; updateConnectionInfo later replaces it with the
            // reported one for the same guid.
            connectionInfos.put(connectionGuid, connectionInfo);
            connectionStates.put(connectionGuid, ConnectionState.STATE_CONNECTING);

            appPreferences.notifyState(ConnectionState.STATE_CONNECTING);
            Logger3.debug(GATEWAY_MANAGER_TAG, "Connecting to gateway: " +
                    connectionGuid + " for usage identifier: " + usageIdentifier);
            appPreferences.send(new ConnectGatewayRequest(connectionGuid, isExpiredAuth));

            // Time out the connect attempt if no state update arrives.
            connectTimer = new Timer();
            // 180000 ms is 3 minutes. connectTimer holds only the latest timer; connectTimers
            // keeps each guid's timer so updateConnectionInfo cancels the one for its guid.
            Timer previousTimer = connectTimers.put(connectionGuid, connectTimer);
            // A repeated connect for the same guid cancels the older timer, so only one timeout
            // per guid can fire.
            if (previousTimer != null) {
                previousTimer.cancel();
            }
            connectTimer.schedule(new ConnectTimeoutTask(connectionGuid, usageIdentifier), 180000);
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - connect");
        }
    }

    /**
     * Only states and infos are cleared; registered docs gateways and pending timers stay, and any
     * timer that fires later finds no CONNECTING state and does nothing.
     */
    public void disconnectAll() {
        Logger3.debug(GATEWAY_MANAGER_TAG, "Disconnecting all gateways");
        connectionStates.clear();
        connectionInfos.clear();
        try {
            AppPreferences.getInstance(false).notifyState(ConnectionState.STATE_DISCONNECTED);
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - disconnect");
        }
        getConnectionManager().stop();
    }

    public void disconnect(String usageIdentifier) {
        String connectionGuid = getGatewayGuid(usageIdentifier);
        Logger3.debug(GATEWAY_MANAGER_TAG, "Disconnecting gateway: ",
                connectionGuid, " for usage identifier: ", usageIdentifier);
        // The guid is marked DISCONNECTED instead of being removed, which also stops a pending
        // timeout task from acting on it.
        connectionStates.put(connectionGuid, ConnectionState.STATE_DISCONNECTED);
        connectionInfos.remove(connectionGuid);
        try {
            AppPreferences.getInstance(false).notifyState(ConnectionState.STATE_DISCONNECTED);
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - disconnect");
        }

        // The shared connection manager is stopped only once the last guid's info is gone, so
        // disconnecting one identifier leaves other connected gateways running.
        if (connectionInfos.size() == 0) {
            getConnectionManager().stop();
        }
    }

    /**
     * The local state is torn down first, then the guid is resolved again and sent in a
     * DisconnectGatewayRequest along with the isExpiredAuth flag.
     */
    public final void disconnectInMaaSApp(String usageIdentifier, boolean isExpiredAuth) {
        disconnect(usageIdentifier);
        String connectionGuid = getGatewayGuid(usageIdentifier);
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(false);
            MaaS360GatewayGuid gatewayGuid = new MaaS360GatewayGuid(connectionGuid, isExpiredAuth);
            appPreferences.send(new DisconnectGatewayRequest(gatewayGuid));
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - disconnectInMaaSApp");
        }
    }

    /**
     * Unlike disconnect, this leaves connectionStates untouched, so a failure or timeout state
     * that the caller stored stays visible to getConnectionState.
     */
    public final void forgetGateway(String usageIdentifier) {
        String connectionGuid = getGatewayGuid(usageIdentifier);

        Logger3.debug(GATEWAY_MANAGER_TAG, "Disconnecting gateway: ",
                connectionGuid, " for usage identifier: ", usageIdentifier);
        connectionInfos.remove(connectionGuid);

        if (connectionInfos.size() == 0) {
            getConnectionManager().stop();
        }
    }

    /**
     * Credentials come from the info stored for the resolved guid and are returned only while that
     * guid is connected; otherwise the result is null.
     */
    public MaaS360GatewayCredentials getCredentials(String usageIdentifier) {
        ConnectionState connectionState = getConnectionState(usageIdentifier);
        if (connectionState == ConnectionState.STATE_CONNECTED) {
            Logger3.debug(GATEWAY_MANAGER_TAG, "Providing credentials object for for usage identifier: ", usageIdentifier);
            String connectionGuid = getGatewayGuid(usageIdentifier);
            MaaS360GatewayConnectionInfo connectionInfo = connectionInfos.get(connectionGuid);
            return new MaaS360GatewayCredentials(connectionInfo.getUsername(),
                    connectionInfo.getDomain(), connectionInfo.getPassword());
        }

        return null;
    }

    /**
     * Resolution order: a regional gateway whose key matches the device's current country code
     * ignoring case, else the default gateway. Example: country "de" with regional map {"DE":
     * "g2"} returns "g2", while an empty country code or no match returns the default guid. A null
     * result means the identifier is unregistered or the SDK is not activated.
     */
    public String getGatewayGuid(String usageIdentifier) {
        MaaS360DocsGateway docsGateway = docsGateways.get(usageIdentifier);
        if (docsGateway == null) {
            Logger3.warn(GATEWAY_MANAGER_TAG, "Docs gateway not added to SDK for usage identifier: ", usageIdentifier);
            return null;
        }
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(true);
            String currentIsoCountryCode = appPreferences.getDeviceNetworkState() != null ? appPreferences.getDeviceNetworkState()
                    .getCurrentCountryCode() : null;
            if (!TextUtils.isEmpty(currentIsoCountryCode) &&
                    (docsGateway.getRegionalMaaS360EnterpriseGateways() != null && docsGateway
                            .getRegionalMaaS360EnterpriseGateways().size() > 0)) {
                for (Map.Entry<String, String> e : docsGateway.getRegionalMaaS360EnterpriseGateways()
                        .entrySet()) {
                    if (currentIsoCountryCode.equalsIgnoreCase(e.getKey())) {
                        Logger3.debug(GATEWAY_MANAGER_TAG, "Using regional gateway for country: " + e
                                .getKey() + " for usage identifier: " + usageIdentifier);
                        return e.getValue();
                    }
                }
            }
            Logger3.debug(GATEWAY_MANAGER_TAG, "Using default gateway for usage identifier: ",
                    usageIdentifier);
            return docsGateway.getDefaultMaaS360EnterpriseGateway();
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - getGatewayGuidForDocs");
        }
        return null;
    }

    /**
     * The proxy address is created unresolved, so no DNS lookup of localhost happens here;
     * proxyPort is the port installCertificate returned in setupGatewaySdk.
     */
    public Proxy getProxy(String usageIdentifier) {
        ConnectionState connectionState = getConnectionState(usageIdentifier);
        if (connectionState == ConnectionState.STATE_CONNECTED) {
            Logger3.debug(GATEWAY_MANAGER_TAG, "Providing proxy object for for usage identifier: ", usageIdentifier);
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("localhost", proxyPort));
        }
        return null;
    }

    /**
     * The state is looked up by the guid resolved right now, so a country change that picks a
     * different regional guid can change the reported state without any update arriving.
     */
    public ConnectionState getConnectionState(String usageIdentifier) {
        String connectionGuid = getGatewayGuid(usageIdentifier);
        ConnectionState connectionState = connectionStates.get(connectionGuid);

        if (connectionState != null) {
            return connectionState;
        }

        return ConnectionState.STATE_DISCONNECTED;
    }

    /**
     * Takes a connection guid, not a usage identifier, unlike most methods here.
     */
    public boolean hasConnectionInfo(String connectionGuid) {
        if (connectionInfos.keySet().contains(connectionGuid)) {
            return true;
        }
        return false;
    }

    public void onDeviceNetworkStateChanged(MaaS360DeviceNetworkState deviceNetworkState,
                                            MaaS360DeviceNetworkState oldDeviceNetworkState) {
        Logger3.debug(GATEWAY_MANAGER_TAG, "Received device network state update");
        // Only identifiers whose guid is still STATE_CONNECTING are handled; connected and
        // disconnected gateways are skipped.
        for (Map.Entry<String, MaaS360DocsGateway> e : docsGateways.entrySet()) {
            String usageIdentifier = e.getKey();
            ConnectionState connectionState = getConnectionState(usageIdentifier);
            MaaS360GatewayConnectionInfo connectionInfo = connectionInfos.get(getGatewayGuid(usageIdentifier));

            if (connectionState != ConnectionState.STATE_CONNECTING) {
                continue;
            }

            // A null old state counts as a corp network change, so the first update always starts
            // or disconnects the connection manager depending on the new state.
            if (oldDeviceNetworkState == null
                    || deviceNetworkState.isInCorpNetwork() != oldDeviceNetworkState
                    .isInCorpNetwork()) {
                if (deviceNetworkState.isInCorpNetwork()) {
                    // Treat this situation as device is in corp network
                    Logger3.debug(GATEWAY_MANAGER_TAG,
                            "Device in corp network. Disabling requests proxy to gateway");
                    getConnectionManager().start();
                } else {
                    // Treat this situation as device is in external network
                    Logger3.debug(GATEWAY_MANAGER_TAG, "");
                    Logger3.debug(GATEWAY_MANAGER_TAG,
                            "Device not in corp network. Enabling requests proxy to gateway");
                    getConnectionManager().disconnect();
                }
            } else if (!TextUtils.equals(deviceNetworkState.getCurrentCountryCode(), oldDeviceNetworkState
                    .getCurrentCountryCode())) {
                // If the new country still resolves to the guid this connection was made with,
                // nothing changes; only a switch to a different regional guid disconnects.
                if (getGatewayGuid(usageIdentifier).equals(connectionInfo.getGatewayConnectionGuid())) {
                    continue;
                }

                // Current country changed the gateway for this identifier, so disconnect it.
                Logger3.debug(GATEWAY_MANAGER_TAG,
                        "Gateway changed due to change in current country for usage identifier: " +
                                usageIdentifier);
                disconnect(usageIdentifier);
            }
        }
    }

    /**
     * The request goes to the app with everything it needs to answer a credential challenge; reqId
     * lets the reply be matched to the pending request.
     */
    public final void promptForWebsiteCredentials(String usageIdentifier, int reqId, String url,
                                                  String server, String host, int port) {
        try {
            AppPreferences appPreferences = AppPreferences.getInstance(false);
            Logger3.debug(GATEWAY_MANAGER_TAG, "prompting for website credentials ", host);
            appPreferences.send(new WebsiteCredentialRequest(usageIdentifier, reqId, url, server, host, port));
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - promptForWebsiteCred");
        }
    }

    /**
     * When not connected the client is left as it is, so a proxy set by an earlier call stays in
     * place.
     */
    public void setProxyOnClient(HttpClient httpClient, String usageIdentifier) {
        ConnectionState connectionState = getConnectionState(usageIdentifier);
        if (connectionState == ConnectionState.STATE_CONNECTED) {
            Logger3.debug(GATEWAY_MANAGER_TAG, "Setting proxy on httpclient: " +
                    httpClient.toString() + " for usage identifier: " + usageIdentifier);
            HttpHost proxy = new HttpHost("localhost", proxyPort);
            httpClient.getParams().setParameter("http.route.default-proxy", proxy);
        }
    }

    public boolean setupGatewaySdk(MaaS360GatewayConnectionInfo connectionInfo) {
        try {
            Logger3.debug(GATEWAY_MANAGER_TAG, "Setting up gateway SDK");
            AppPreferences appPreferences = AppPreferences.getInstance(false);
            getConnectionManager().setClientType(ConnectionManager.ClientType.DOCSAPP);
            List<ConnectionManager.TunnelProfile> tunnelProfiles = new ArrayList<ConnectionManager.TunnelProfile>();

            boolean isGatewayPinningEnabled = false;
            String gatewayUrl = null;
            String gatewayUsername = null;
            List<X509Certificate> deviceCerts = new ArrayList<X509Certificate>();
            List<X509Certificate> additionalTrustedCerts = new ArrayList<X509Certificate>();

            // One tunnel profile is built for each usage identifier whose resolved guid equals the
            // info's guid. The pinning flag, certificate lists and the two strings below all come
            // from that one info, so later iterations overwrite them with the same values, except
            // that the certificate lists gain another copy each time.
            for (String usageIdentifier : docsGateways.keySet()) {
                String gatewayGuid = getGatewayGuid(usageIdentifier);
                if (gatewayGuid == null || !gatewayGuid.equals(connectionInfo.getGatewayConnectionGuid())) {
                    continue;
                }
                ConnectionManager.TunnelProfile tunnelProfile = new ConnectionManager.TunnelProfile();
                // DIRECT mode maps to a GATEWAY tunnel; every other mode, including null, maps to
                // RELAY.
                if (MaaS360GatewayConnectionInfo.GatewayConnectionMode.DIRECT == connectionInfo
                        .getGatewayConnectionMode()) {
                    tunnelProfile.tunnelType = ConnectionManager.TunnelProfile.TunnelType.GATEWAY;
                } else {
                    tunnelProfile.tunnelType = ConnectionManager.TunnelProfile.TunnelType.RELAY;
                }
                tunnelProfile.userName = connectionInfo.getGatewayConnectionGuid();
                // new URI can throw URISyntaxException and Base64.decode can throw
                // IllegalArgumentException; both are caught by the outer catch and make the method
                // return false.
                tunnelProfile.serverUri = new URI(connectionInfo.getGatewayConnectionUrl());
                tunnelProfile.clientCert = Base64.decode(connectionInfo.getSessionKey(), Base64.DEFAULT);
                tunnelProfile.clientCertPassword = Base64.decode(connectionInfo.getInitVector(), Base64.DEFAULT);
                tunnelProfile.loginHint = SdkManager.getActivationInfo().getDeviceCsn();
                tunnelProfile.redirectUri = connectionInfo.getRelayAuthToken();
                // A null relay token becomes an empty string, so the profile never carries a null
                // redirectUri.
                if (tunnelProfile.redirectUri == null) {
                    tunnelProfile.redirectUri = "";
                }
                tunnelProfile.userAgent = connectionInfo.getGatewayAuthToken();
                tunnelProfile.autoConnect = connectionInfo.isGatewayAuthCert();
                tunnelProfile.requiresAuth = connectionInfo.isDeviceCertUsedForAuth();
                tunnelProfile.name = usageIdentifier;

                MaaS360DocsGateway docsGateway = docsGateways.get(usageIdentifier);
                tunnelProfile.includePatterns = buildProxyPatterns(docsGateway.getMaaS360GatewayProxyList());
                tunnelProfile.excludePatterns = new ArrayList<Pattern>();
                tunnelProfile.enabled = docsGateway.isGatewayFileShare();
                tunnelProfiles.add(tunnelProfile);

                isGatewayPinningEnabled = connectionInfo.isGatewayPinningEnabled();
                additionalTrustedCerts.addAll(connectionInfo.getGatewayPinningCerts());
                deviceCerts.addAll(connectionInfo.getProxyPinningCerts());
                gatewayUrl = connectionInfo.getClientCertificate();
                gatewayUsername = connectionInfo.getClientCertificatePwd();
            }

            // The connection manager is configured only when at least one identifier matched;
            // otherwise proxyPort keeps its previous value.
            if (tunnelProfiles.size() > 0) {
                getConnectionManager().setProfiles(tunnelProfiles);
                getConnectionManager().setEnabled(isGatewayPinningEnabled);
                getConnectionManager().setTrustedCertificates(additionalTrustedCerts);
                getConnectionManager().setCertificates(deviceCerts);
                getConnectionManager().addEventListener(authFailureListener);
                getConnectionManager().setConnectionListener(credentialListener);

                getConnectionManager().setServerAddress(gatewayUrl);
                getConnectionManager().removeProfile(gatewayUsername);
                // The port returned here is the one getProxy and setProxyOnClient use for the
                // localhost proxy.
                proxyPort = getConnectionManager().installCertificate(-1);
            }

            // The manager is started only inside the corp network; outside it, start is left to
            // onDeviceNetworkStateChanged.
            if (appPreferences.getDeviceNetworkState() != null
                    && appPreferences.getDeviceNetworkState().isInCorpNetwork()) {
                getConnectionManager().start();
            }

            // Returns true even when no identifier matched and nothing was configured; false means
            // an exception was thrown and logged.
            return true;
        } catch (Exception e) {
            Logger3.logException(GATEWAY_MANAGER_TAG, e);
        }
        return false;
    }

    public synchronized void updateConnectionInfo(MaaS360GatewayConnectionInfo connectionInfo) {
        if (connectionInfo == null) {
            return;
        }
        try {
            String connectionGuid = connectionInfo.getGatewayConnectionGuid();
            // The reported info is always stored, even when the state below is not applied.
            connectionInfos.put(connectionGuid, connectionInfo);

            ConnectionState connectionState = null;
            // Each reported state maps to one ConnectionState; NOT_CONNECTED and FAILED both
            // become STATE_DISCONNECTED.
            switch (connectionInfo.getState()) {
                case CONNECTED:
                    connectionState = ConnectionState.STATE_CONNECTED;
                    break;
                case NOT_CONNECTED:
                case FAILED:
                    connectionState = ConnectionState.STATE_DISCONNECTED;
                    break;
                case FAILED_AUTH:
                    connectionState = ConnectionState.STATE_FAILED_AUTH;
                    break;
                case FAILED_TIMED_OUT:
                    connectionState = ConnectionState.STATE_REQUEST_TIMED_OUT;
                    break;
                case FAILED_NO_CONNECTION:
                    connectionState = ConnectionState.STATE_FAILED_NO_CONNECTION;
                    break;
                case FAILED_BLOCKED:
                    connectionState = ConnectionState.STATE_FAILED_BLOCKED;
                    break;
                case CANCELLED:
                    connectionState = ConnectionState.STATE_CANCELLED;
                    break;
                case FAILED_TIMESTAMP:
                    connectionState = ConnectionState.STATE_FAILED_TIMESTAMP;
                    break;
                case FAILED_CERT_DOWNLOAD:
                    connectionState = ConnectionState.STATE_FAILED_CERT_DOWNLOAD;
                    break;
                case FAILED_CERT_AUTH:
                    connectionState = ConnectionState.STATE_FAILED_CERT_AUTH;
                    break;
            }

            ConnectionState oldConnectionState = connectionStates.get(connectionGuid);

            AppPreferences appPreferences = AppPreferences.getInstance(false);

            // Updates are applied only while the guid is connecting or connected. A report
            // arriving after a timeout, disconnect or disconnectAll updates the stored info but
            // neither changes the state nor notifies listeners.
            if (oldConnectionState == ConnectionState.STATE_CONNECTING || oldConnectionState ==
                    ConnectionState.STATE_CONNECTED) {
                connectionStates.put(connectionGuid, connectionState);

                // Cancelling the timer stops ConnectTimeoutTask from overwriting the state just
                // applied; connectTimer is cleared only if it still points at this guid's timer.
                Timer guidTimer = connectTimers.remove(connectionGuid);
                if (guidTimer != null) {
                    guidTimer.cancel();
                    if (connectTimer == guidTimer) {
                        connectTimer = null;
                    }
                }

                if (connectionState == ConnectionState.STATE_CONNECTED) {
                    setupGatewaySdk(connectionInfo);
                } else {
                    // On any non-connected result, the info is dropped for every identifier
                    // sharing this guid, which may also stop the connection manager.
                    for (String usageIdentifier : docsGateways.keySet()) {
                        if (connectionGuid.equals(getGatewayGuid(usageIdentifier))) {
                            forgetGateway(usageIdentifier);
                        }
                    }
                }

                appPreferences.notifyState(connectionState);
            }
        } catch (ConfigException e) {
            Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - updateMaaS360GatewayConnectionInfo");
        } catch (Exception e) {
            Logger3.logException(GATEWAY_MANAGER_TAG, e);
        }
    }

    /**
     * Runs on the Timer's thread 180 seconds after connect unless updateConnectionInfo cancels it
     * first.
     */
    public class ConnectTimeoutTask extends TimerTask {

        public String connectionGuid;
        public String usageIdentifier;

        public ConnectTimeoutTask(String connectionGuid, String usageIdentifier) {
            this.connectionGuid = connectionGuid;
            this.usageIdentifier = usageIdentifier;
        }

        @Override
        public void run() {
            // Holding the manager's lock keeps this check-and-set from interleaving with connect
            // or updateConnectionInfo for the same guid.
            synchronized (GatewayManager.this) {
                // Only a guid still connecting is timed out; a connected, disconnected or failed
                // guid is left as it is.
                if (connectionStates.get(connectionGuid) == ConnectionState.STATE_CONNECTING) {
                    ConnectionState connectionState = ConnectionState.STATE_REQUEST_TIMED_OUT;
                    connectionStates.put(connectionGuid, connectionState);
                    forgetGateway(usageIdentifier);
                    try {
                        AppPreferences.getInstance(false).notifyState(connectionState);
                    } catch (ConfigException e) {
                        Logger3.error(GATEWAY_MANAGER_TAG, "MaaS360SDKNotActivatedException - MaaS360GatewayTimerTask");
                    }
                    Logger3.debug(GATEWAY_MANAGER_TAG, "Cancel gateway connect intent received");
                }
            }
        }
    }

    /**
     * Forwards the event's guid to disconnectInMaaSApp, with isExpiredAuth true only for status
     * 200 and false for every other status.
     */
    public class AuthFailureListener implements ConnectionManager.EventListener {

        @Override
        public void onEvent(String connectionGuid, int status) {
            if (status == 200) {
                Logger3.debug(GATEWAY_MANAGER_TAG, "Auth for resource failed. Reconnecting to gateway: ",
                        connectionGuid);
                disconnectInMaaSApp(connectionGuid, true);
            } else {
                Logger3.debug(GATEWAY_MANAGER_TAG, "Auth token expired. Reconnecting to gateway: ",
                        connectionGuid);
                disconnectInMaaSApp(connectionGuid, false);
            }
        }
    }

    /**
     * Each connection event is forwarded unchanged to promptForWebsiteCredentials, which sends it
     * to the app as a credential request.
     */
    public class WebsiteCredentialListener implements ConnectionManager.ConnectionListener {
        @Override
        public void onConnectionEvent(String ua, int reqId, String url, String server, String host, int port) {
            promptForWebsiteCredentials(ua, reqId, url, server, host, port);
        }
    }
}
