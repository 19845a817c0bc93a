package unnamed;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * The ALLOW_ALL HostnameVerifier essentially turns hostname verification
 * off. This implementation is a no-op, and never throws the SSLException.
 */
public class AllowAllHostnameVerifier2 extends AbstractVerifier {

    @Override
    public final void verify(final String host, final String[] cns, final String[] subjectAlts) {
    }


    @Override
    public final String toString() {
        return "ALLOW_ALL";
    }

}
