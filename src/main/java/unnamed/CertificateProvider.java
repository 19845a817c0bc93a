package unnamed;

import java.security.cert.X509Certificate;

/**
 * Gives the certificates the app trusts from the agent: the enterprise gateway's, and the one the
 * agent signs with; null when there is none.
 */
public interface CertificateProvider {

    X509Certificate getCertificate();

    X509Certificate getSigningCertificate();
}
