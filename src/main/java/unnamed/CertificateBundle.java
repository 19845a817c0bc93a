/*
 * Holds certificates from a CertificateSource, either grouped by alias or as one flat list,
 * depending on which constructor built it. Each constructor first sets all three collections to
 * empty ones, then overwrites only the one it was given. The other views therefore read as empty
 * rather than null. Neither constructor fills aliases, so it stays empty unless the public field
 * is assigned directly.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CertificateBundle {
    public CertificateSource source;
    public List<String> aliases;
    public Map<String, List<X509Certificate>> certificatesByAlias;
    public List<X509Certificate> certificates;

    public CertificateBundle(CertificateSource source, Map<String, List<X509Certificate>> certificatesByAlias) {
        this.aliases = Collections.emptyList();
        this.certificatesByAlias = Collections.emptyMap();
        this.certificates = Collections.emptyList();
        this.source = source;
        this.certificatesByAlias = certificatesByAlias;
    }

    public CertificateBundle(CertificateSource source, List<X509Certificate> certificates) {
        this.aliases = Collections.emptyList();
        this.certificatesByAlias = Collections.emptyMap();
        this.certificates = Collections.emptyList();
        this.source = source;
        this.certificates = certificates;
    }

    public List<String> getAliases() {
        return this.aliases;
    }

    public Map<String, List<X509Certificate>> getCertificatesByAlias() {
        return this.certificatesByAlias;
    }

    public List<X509Certificate> getCertificates() {
        return this.certificates;
    }

    public CertificateSource getSource() {
        return this.source;
    }
}
