package unnamed;

/**
 * The server a {@link CertificateBundle}'s pinned certificates are for: the gateway tunnel hosts or
 * the SSL proxy (CertPinningManager builds one bundle of each).
 */
public enum CertificateSource {
    GATEWAY,
    SSL_PROXY
}
