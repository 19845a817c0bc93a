package unnamed;

import java.security.cert.X509Certificate;

/**
 * Checks whether the leaf certificate of a chain matches the certificate held by the
 * certificate provider.
 */
public class CertificateTrustChecker extends TrustCheckerBase{
    
    public static final String CERT_TRUST_TAG = "TI";
    
    /**
     * Compares the first certificate of the chain with the provider's certificate.
     */
    @Override
    public boolean isCertificateTrusted(X509Certificate[] chain, String authType) {
        // Trust requires the leaf to equal the provider's signing certificate. An empty chain or a
        // ConfigException gives false.
        try{
            if (chain.length > 0) {
                final X509Certificate subjectCert = chain[0];
                // Only chain[0] is compared. The rest of the chain and authType are not used.
                final X509Certificate signCert = ((CertificateProvider)AccountManager.getInstance()).getSigningCertificate();
                if ((subjectCert != null) && subjectCert.equals(signCert)) {
                    return true;
                }
            }
        }catch (ConfigException e) {
            Logger3.logExceptionWithMessage(CERT_TRUST_TAG, e, "Exception in checking if cert is trusted");
        }
        return false;
    }
}
