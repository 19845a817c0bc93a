/*
 * Hostname verifier that checks a host against certificate common names and subject alternative
 * names by calling the base verify with its flag set to true.
 */
package unnamed;

import javax.net.ssl.SSLException;
import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * Hostname verifier that applies the strict matching mode.
 */
public class StrictHostnameVerifier extends AbstractVerifier {

    @Override
    public final void verify(
            final String host,
            final String[] cns,
            final String[] subjectAlts) throws SSLException {
        verify(host, cns, subjectAlts, true);
    }

    @Override
    public final String toString() {
        return "STRICT";
    }

}
