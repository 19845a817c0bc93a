/*
 * Declares the contract for a manager of tunnel connections described by TunnelProfile entries. It
 * covers profile lookup by name, domain or host URL, start, stop and connection state, client and
 * trusted certificate lists, and listeners for events, connection changes and progress. ClientType
 * states which kind of client the manager serves; only types and signatures are declared here.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public interface ConnectionManager {
    enum ClientType {
        BROWSER,
        APPSDK,
        DOCSAPP
    }

    interface ProgressListener {
        void onProgress(String connectionId, int progress);
    }

    interface EventListener {
        void onEvent(String type, int value);
    }

    interface ConnectionListener {
        /**
         * One callback carries user, error code, host, display id, info text and a progress value
         * together.
         */
        void onConnectionEvent(String username, int errorCode, String fqdn, String displayId, String info, int progress);
    }

    /**
     * Mutable holder with public fields. Only the byte counter is safe to update from several
     * threads without extra locking.
     */
    class TunnelProfile {

        public String                   name;
        public String                   fqdn;
        public String                   displayId;
        public URI                      serverUri;
        public String                   userName;
        public String                   userAgent;
        public List<String>             trustedHosts;
        /**
         * Compiled regular expressions. Both lists, like trustedHosts, are null until assigned
         * because nothing initializes them.
         */
        public List<Pattern>            excludePatterns;
        public List<Pattern>            includePatterns;
        public boolean                  autoConnect;
        public byte[]                   clientCert;
        /**
         * The password is kept as raw bytes rather than a String.
         */
        public byte[]                   clientCertPassword;
        public boolean                  requiresAuth;
        public String                   loginHint;
        public String                   redirectUri;
        /**
         * AtomicLong so concurrent transfers can add to the count; each new profile starts at 0.
         */
        public AtomicLong               bytesTransferred = new AtomicLong(0);
        public boolean                  enabled;
        public TunnelType               tunnelType;

        public enum TunnelType {
            RELAY,
            GATEWAY
        }
    }

    TunnelProfile getProfileByName(String name);
    List<TunnelProfile> getProfiles();
    List<TunnelProfile> getProfilesByHost(String url);
    void setProfiles(List<TunnelProfile> profiles);
    TunnelProfile getProfile(String fqdn);
    void addEventListener(EventListener listener);



    List<X509Certificate> getCertificates();

    void disconnect();

    void start();

    void stop();

    /**
     * Callers must handle each of the four declared checked exceptions.
     */
    X509Certificate loadClientCertificate() throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException;

    void setConnectionListener(ConnectionListener listener);

    boolean isConnected();

    void removeProfile(String fqdn);

    void setClientType(ClientType clientType);

    EventListener getEventListener();

    void setCertificates(List<X509Certificate> certificates);

    ConnectionListener getConnectionListener();

    boolean isRunning();

    void setEnabled(boolean b);

    void setServerAddress(String value);

    List<X509Certificate> getTrustedCertificates();

    /**
     * Takes an int store type, returns an int, and declares six checked exceptions covering I/O,
     * certificates, keystores and key management.
     */
    int installCertificate(int storeType) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnrecoverableKeyException;

    ClientType getClientType();

    ProgressListener getProgressListener();

    void setProgressListener(ProgressListener progressListener);

    void setTrustedCertificates(List<X509Certificate> certificates);
}
