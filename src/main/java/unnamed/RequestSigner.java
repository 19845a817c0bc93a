package unnamed;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Implementations of this interface provide a way to sign a given request payload.
 */
public interface RequestSigner {


    /**
     * Signs the request payload using the given keys.
     *
     * @param key                    The key
     * @param encryptedRequestString The encrypted payload
     * @param client                 The private key
     * @param vpnLibrary             The public key
     * @param clientCertificate      The client certificate
     * @return The signed request
     */
    public String signPayload(String key,
                              String encryptedRequestString,
                              RSAPrivateKey client,
                              RSAPublicKey vpnLibrary,
                              final X509Certificate clientCertificate
    ) throws AdalAuthenticationException;
}
