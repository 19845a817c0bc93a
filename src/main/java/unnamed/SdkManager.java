package unnamed;

import ch.boye.httpclientandroidlib.HttpHost;

import com.zalrenex.maas360.agent.MaaS360Agent;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsGateway;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360GatewayCredentials;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's activation state: whether activation was asked for and how it ended, and what the
 * agent handed over with a successful activation. Until then every getter of agent data throws
 * ConfigException.
 */
public class SdkManager implements CertificateProvider {

    public static final String TAG = "SdkManager";

    /** The SDK version this app speaks to the agent with. */
    public static final int SDK_VERSION = 750;

    public static volatile boolean activationStarted;

    public static volatile ActivationState activationState = ActivationState.SDK_NOT_ACTIVATED;

    public static volatile SdkEventListener listener;

    /** The agent's SDK version, known once activated. */
    public static volatile int agentSdkVersion;

    public static volatile MaaS360UserInfo userInfo;

    public static volatile MaaS360DeviceSecurityInfo deviceInfo = new MaaS360DeviceSecurityInfo();

    public static volatile MaaS360SelectiveWipeStatus selectiveWipeStatus = new MaaS360SelectiveWipeStatus();

    /** The account and device context the agent hands over with activation. */
    public static volatile MaaS360Context activationContext = new MaaS360Context();

    /** What the agent hands its own apps with activation: the management server's URL and its security key. */
    public static volatile MaaS360FirstPartyAppContext firstPartyAppContext = new MaaS360FirstPartyAppContext();

    /** The session's security key the agent hands over with activation. */
    public static volatile String securityKey;

    /** The enterprise gateway's certificate the agent hands over with activation. */
    public static volatile X509Certificate gatewayCertificate;

    /** The certificate the agent signs with, handed over with activation. */
    public static volatile X509Certificate signingCertificate;

    public static volatile Map<String, String> startupData = Collections.emptyMap();

    public static final SdkManager instance = new SdkManager();

    /**
     * The user the agent activated the app for; its getters give null before activation.
     */
    public static SdkManager getInstance() {
        return instance;
    }

    public String getUPN() {
        MaaS360UserInfo user = userInfo;
        return user == null ? null : user.getUPN();
    }

    public String getUsername() {
        MaaS360UserInfo user = userInfo;
        return user == null ? null : user.getUsername();
    }

    public String getEmailAddress() {
        MaaS360UserInfo user = userInfo;
        return user == null ? null : user.getEmailAddress();
    }

    public String getBillingId() {
        MaaS360UserInfo user = userInfo;
        return user == null ? null : user.getBillingId();
    }

    /** The package of the agent that activates the app. */
    public String getMaaS360PackageName() {
        return MaaS360Agent.PACKAGE_NAME;
    }

    /**
     * Routes the client's requests through the gateway's local proxy for the share.
     * @throws ConfigException When not activated, the gateway is not enabled or the share is not
     *         connected
     */
    public void bindClient(HttpClient client, String usageIdentifier) throws ConfigException {
        GatewayConnector connector;
        try {
            connector = getGatewayConnector();
        } catch (GatewayDisabledException e) {
            throw new ConfigException("Enterprise Gateway not enabled", e);
        }
        Proxy proxy = connector.getProxy(usageIdentifier);
        if (proxy == null || !(proxy.address() instanceof InetSocketAddress)) {
            throw new ConfigException("Gateway not connected for " + usageIdentifier);
        }
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        client.getParams().setParameter("http.route.default-proxy",
                new HttpHost(address.getHostString(), address.getPort()));
    }

    public void configureClient(HttpClient client, String usageIdentifier) throws ConfigException {
        bindClient(client, usageIdentifier);
    }

    public void addDocsGateway(String usageIdentifier, MaaS360DocsGateway docsGateway)
            throws ConfigException, GatewayDisabledException {
        getGatewayConnector().addDocsGateway(usageIdentifier, docsGateway);
    }

    public void setGateway(String usageIdentifier, MaaS360DocsGateway docsGateway)
            throws ConfigException, GatewayDisabledException {
        addDocsGateway(usageIdentifier, docsGateway);
    }

    public void configureGateway(String usageIdentifier, MaaS360DocsGateway docsGateway)
            throws ConfigException, GatewayDisabledException {
        addDocsGateway(usageIdentifier, docsGateway);
    }

    public void connect(String usageIdentifier, boolean isExpiredAuth)
            throws ConfigException, GatewayDisabledException {
        getGatewayConnector().connect(usageIdentifier, isExpiredAuth);
    }

    public ConnectionState getConnectionState(String usageIdentifier)
            throws ConfigException, GatewayDisabledException {
        return getGatewayConnector().getConnectionState(usageIdentifier);
    }

    public ConnectionState getGatewayState(String usageIdentifier)
            throws ConfigException, GatewayDisabledException {
        return getConnectionState(usageIdentifier);
    }

    public MaaS360GatewayCredentials getCredentials(String usageIdentifier)
            throws ConfigException, GatewayDisabledException {
        return getGatewayConnector().getCredentials(usageIdentifier);
    }

    @Override
    public X509Certificate getCertificate() {
        return gatewayCertificate;
    }

    @Override
    public X509Certificate getSigningCertificate() {
        return signingCertificate;
    }

    public static boolean isActivated() {
        return activationState == ActivationState.AUTHENTICATION_SUCCESSFUL;
    }

    public static boolean isActive() {
        return isActivated();
    }

    public static boolean isActivationStartedOrDone() {
        return activationStarted || isActivated();
    }

    public static ActivationState getActivationState() {
        return activationState;
    }

    public static void checkActivated() throws ConfigException {
        if (!isActivated()) {
            throw new ConfigException("SDK not activated");
        }
    }

    public static int getSdkVersion() throws ConfigException {
        checkActivated();
        return agentSdkVersion;
    }

    public static MaaS360UserInfo getUserInfo() throws ConfigException {
        checkActivated();
        return userInfo;
    }

    /** The activated user's account: the same user information. */
    public static MaaS360UserInfo getAccount() throws ConfigException {
        return getUserInfo();
    }

    public static MaaS360DeviceSecurityInfo getDeviceInfo() throws ConfigException {
        checkActivated();
        return deviceInfo;
    }

    public static MaaS360SelectiveWipeStatus getSdkState() throws ConfigException {
        checkActivated();
        return selectiveWipeStatus;
    }

    public static MaaS360Context getActivationInfo() throws ConfigException {
        checkActivated();
        return activationContext;
    }

    public static GatewayConnector getGatewayConnector() throws ConfigException, GatewayDisabledException {
        checkActivated();
        return GatewayManager.getInstance();
    }

    /** The agent's start up data (log level, keys, markers); empty until activated. */
    public static Map<String, String> getStartupData() {
        return new HashMap<String, String>(startupData);
    }

    public static void onActivationStarted(SdkEventListener eventListener) {
        listener = eventListener;
        activationStarted = true;
    }

    public static void onActivationEnded(ActivationState state) {
        activationState = state;
        activationStarted = false;
    }
}
