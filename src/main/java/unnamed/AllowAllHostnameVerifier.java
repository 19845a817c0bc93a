/*
 * A host name verifier whose three-argument verify returns without any check, so every host,
 * common name and alternative name passes; toString reports ALLOW_ALL.
 */
package unnamed;

import org.apache.http.conn.ssl.AbstractVerifier;

public class AllowAllHostnameVerifier
    extends AbstractVerifier
{

    public AllowAllHostnameVerifier()
    {
    }

    @Override
    public final String toString()
    {
        return "ALLOW_ALL";
    }

    @Override
    public final void verify(String host, String cns[], String subjectAlts[])
    {
    }

}
