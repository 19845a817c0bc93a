package unnamed;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

public class NegotiateAuthScheme
extends BaseAuthScheme
{

    public NegotiateAuthScheme(boolean b)
    {
        super(b);
    }

    /**
     * Returns textual designation of the given authentication scheme.
     *
     * @return the scheme
     */
    @Override
    public String getSchemeName()
    {
        return "Negotiate";
    }

    /**
     * Returns authentication realm. This scheme has no realm.
     *
     * @return always {@code null}
     */
    @Override
    public String getRealm()
    {
        return null;
    }

    /**
     * Returns a boolean value indicating whether this authentication scheme is connection based.
     *
     * @return {@code true}, this scheme is connection based
     */
    @Override
    public boolean isConnectionBased()
    {
        return true;
    }

    /**
     * Produces an authorization string for the given authentication challenge.
     *
     * @param credentials The set of credentials to be used for authentication
     * @param request     The request being authenticated
     * @param context     The request context
     * @return the authorization string
     */
    @Override
    public NamedValueElement authenticate(Credentials credentials, SessionHolder request, RequestContext2 context)
    {
        return super.authenticate(credentials, request, context);
    }

    /**
     * Generates GSS-API token using the SPNEGO mechanism.
     *
     * @param challenge base64 decoded challenge value
     * @param host the host of the server
     * @return GSS-API token
     */
    @Override
    public byte[] generateGssToken(final byte[] challenge, final String host)
            throws GSSException
    {
        return generateToken(challenge, new Oid("1.3.6.1.5.5.2"), host);
    }

}
