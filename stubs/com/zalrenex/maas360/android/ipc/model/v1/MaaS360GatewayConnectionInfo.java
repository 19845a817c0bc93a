/*
 * Stand-in for the agent SDK's MaaS360GatewayConnectionInfo (the maker's, not served): what the agent
 * hands the app about one gateway connection, by the gateway's guid. A plain holder of the members the
 * app reads; the agent (in tests, the test) fills the fields.
 */
package com.zalrenex.maas360.android.ipc.model.v1;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class MaaS360GatewayConnectionInfo {

    public enum ConnectionStatus {
        CONNECTED, NOT_CONNECTED, FAILED, FAILED_AUTH, FAILED_TIMED_OUT, FAILED_NO_CONNECTION, FAILED_BLOCKED,
        CANCELLED, FAILED_TIMESTAMP, FAILED_CERT_DOWNLOAD, FAILED_CERT_AUTH
    }

    /** DIRECT: to the gateway itself; RELAY: through the relay. */
    public enum GatewayConnectionMode {
        DIRECT, RELAY
    }

    public String gatewayConnectionGuid;
    public ConnectionStatus state;
    public GatewayConnectionMode gatewayConnectionMode;
    public String gatewayConnectionUrl;
    public String username;
    public String domain;
    public String password;
    /** Base64, as the tunnel takes it. */
    public String sessionKey;
    /** Base64, as the tunnel takes it. */
    public String initVector;
    public String relayAuthToken;
    public String gatewayAuthToken;
    public boolean gatewayAuthCert;
    public boolean deviceCertUsedForAuth;
    public boolean gatewayPinningEnabled;
    public List<X509Certificate> gatewayPinningCerts = new ArrayList<X509Certificate>();
    public List<X509Certificate> proxyPinningCerts = new ArrayList<X509Certificate>();
    public String clientCertificate;
    public String clientCertificatePwd;

    public String getGatewayConnectionGuid() {
        return gatewayConnectionGuid;
    }

    public void setGatewayConnectionGuid(String gatewayConnectionGuid) {
        this.gatewayConnectionGuid = gatewayConnectionGuid;
    }

    public ConnectionStatus getState() {
        return state;
    }

    public GatewayConnectionMode getGatewayConnectionMode() {
        return gatewayConnectionMode;
    }

    public String getGatewayConnectionUrl() {
        return gatewayConnectionUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getInitVector() {
        return initVector;
    }

    public String getRelayAuthToken() {
        return relayAuthToken;
    }

    public String getGatewayAuthToken() {
        return gatewayAuthToken;
    }

    public boolean isGatewayAuthCert() {
        return gatewayAuthCert;
    }

    public boolean isDeviceCertUsedForAuth() {
        return deviceCertUsedForAuth;
    }

    public boolean isGatewayPinningEnabled() {
        return gatewayPinningEnabled;
    }

    public List<X509Certificate> getGatewayPinningCerts() {
        return gatewayPinningCerts;
    }

    public List<X509Certificate> getProxyPinningCerts() {
        return proxyPinningCerts;
    }

    public String getClientCertificate() {
        return clientCertificate;
    }

    public String getClientCertificatePwd() {
        return clientCertificatePwd;
    }
}
