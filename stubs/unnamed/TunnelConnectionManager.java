/*
 * Stand-in for the tunnel library's ConnectionManager (the maker's, not served). It is not that
 * library and opens no tunnel: it keeps the profiles, certificates and listeners it is given, and
 * installCertificate answers the port of the local proxy into the gateway from the system property
 * gateway.proxy.port (so a run can point it at a proxy on this machine), -1 when it is not set.
 */
package unnamed;

import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TunnelConnectionManager implements ConnectionManager {

    private List<TunnelProfile> profiles = new ArrayList<TunnelProfile>();
    private List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    private List<X509Certificate> trustedCertificates = new ArrayList<X509Certificate>();
    private EventListener eventListener;
    private ConnectionListener connectionListener;
    private ProgressListener progressListener;
    private ClientType clientType;
    private String serverAddress;
    private boolean enabled;
    private boolean running;

    @Override
    public synchronized TunnelProfile getProfileByName(String name) {
        for (TunnelProfile profile : profiles) {
            if (profile.name != null && profile.name.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public synchronized List<TunnelProfile> getProfiles() {
        return new ArrayList<TunnelProfile>(profiles);
    }

    /** The enabled profiles one of whose include patterns matches the URL's host. */
    @Override
    public synchronized List<TunnelProfile> getProfilesByHost(String url) {
        List<TunnelProfile> matching = new ArrayList<TunnelProfile>();
        String host = URI.create(url).getHost();
        for (TunnelProfile profile : profiles) {
            if (host != null && profile.enabled && profile.includePatterns != null) {
                for (Pattern pattern : profile.includePatterns) {
                    if (pattern.matcher(host).matches()) {
                        matching.add(profile);
                        break;
                    }
                }
            }
        }
        return matching;
    }

    @Override
    public synchronized void setProfiles(List<TunnelProfile> profiles) {
        this.profiles = new ArrayList<TunnelProfile>(profiles);
    }

    @Override
    public synchronized TunnelProfile getProfile(String fqdn) {
        for (TunnelProfile profile : profiles) {
            if (profile.fqdn != null && profile.fqdn.equals(fqdn)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public synchronized void removeProfile(String fqdn) {
        for (TunnelProfile profile : new ArrayList<TunnelProfile>(profiles)) {
            if (profile.fqdn != null && profile.fqdn.equals(fqdn)) {
                profiles.remove(profile);
            }
        }
    }

    /** The local proxy's port from gateway.proxy.port; -1 when unset. */
    @Override
    public int installCertificate(int storeType) {
        return Integer.getInteger("gateway.proxy.port", -1);
    }

    /** No client certificate is kept here. */
    @Override
    public X509Certificate loadClientCertificate() throws CertificateException {
        throw new CertificateException("no client certificate in the tunnel stand-in");
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void disconnect() {
        running = false;
    }

    /** No tunnel: connected while started. */
    @Override
    public boolean isConnected() {
        return running;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventListener = listener;
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    @Override
    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    @Override
    public void setCertificates(List<X509Certificate> certificates) {
        this.certificates = certificates;
    }

    @Override
    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    @Override
    public void setTrustedCertificates(List<X509Certificate> certificates) {
        trustedCertificates = certificates;
    }

    @Override
    public List<X509Certificate> getTrustedCertificates() {
        return trustedCertificates;
    }

    @Override
    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setServerAddress(String value) {
        serverAddress = value;
    }
}
