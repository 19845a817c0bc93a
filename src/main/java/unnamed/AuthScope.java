/*
 * Describes where a set of credentials applies: a host, port, realm and scheme, each of which may
 * be a wildcard, with null for the strings and -1 for the port. The constructor normalizes input
 * into that form, lowercasing the host and uppercasing the scheme so comparisons ignore case.
 * match scores another scope and returns -1 when two non-wildcard parts disagree, so a caller can
 * pick the most specific stored scope. equals and hashCode compare all four parts exactly, with no
 * wildcard rule.
 */
package unnamed;

import java.util.Locale;

public class AuthScope
{

    public static final AuthScope ANY;
    public static final String ANY_HOST = null;
    public static final String ANY_REALM = null;
    public static final String ANY_SCHEME = null;
    public final String host;
    public final int port;
    public final String realm;
    public final String scheme;

    public AuthScope(String host, int port)
    {
        this(host, port, ANY_REALM, ANY_SCHEME);
    }

    public AuthScope(String host, int port, String realm, String scheme)
    {
        // A null host stays the wildcard; otherwise the English locale keeps the result
        // independent of the device locale, e.g. 'Example.COM' becomes 'example.com'.
        String hostDef = ANY_HOST;
        if (host == null) {
            host = hostDef;
        } else {
            host = host.toLowerCase(Locale.ENGLISH);
        }
        this.host = host;
        // Any negative port becomes -1, the port wildcard, so -5 and -1 are treated alike.
        if (port < 0) {
            port = -1;
        }
        this.port = port;
        String realmDef = ANY_REALM;
        if (realm == null) {
            realm = realmDef;
        }
        this.realm = realm;
        String schemeDef = ANY_SCHEME;
        if (scheme == null) {
            scheme = schemeDef;
        } else {
            scheme = scheme.toUpperCase(Locale.ENGLISH);
        }
        this.scheme = scheme;
    }

    public AuthScope(Endpoint endpoint, String realm, String scheme) {
        this(endpoint.getHost(), endpoint.getPort(), realm, scheme);
    }

    /**
     * Scores how well the given scope matches this one.
     *
     * @return a match factor, or -1 if the scopes do not match
     */
    public int match(AuthScope authscope)
    {
        // Weights are 1 for scheme, 2 for realm, 4 for port and 8 for host, so the host outweighs
        // the rest together. Example: this is BASIC, any realm, 443, a.com and the other is BASIC,
        // realm r, 443, a.com: scheme adds 1, the realm differs but this side is a wildcard so
        // nothing is added or rejected, port adds 4, host adds 8, giving 13. Two different
        // non-wildcard hosts would give -1.
        int i = 0;
        if (HashHelper.equal(scheme, authscope.scheme))
            i = 1;
        else
        if (scheme != ANY_SCHEME && authscope.scheme != ANY_SCHEME)
            return -1;
        if (HashHelper.equal(realm, authscope.realm))
            i += 2;
        else
        if (realm != ANY_REALM && authscope.realm != ANY_REALM)
            return -1;
        if (port == authscope.port)
            i += 4;
        else
        if (port != -1 && authscope.port != -1)
            return -1;
        if (HashHelper.equal(host, authscope.host))
            i += 8;
        else
        if (host != ANY_HOST && authscope.host != ANY_HOST)
            return -1;
        return i;
    }

    @Override
    public boolean equals(Object o)
    {
        boolean flag = true;
        if (o != null)
        {
            if (o == this)
                return true;
            if (o instanceof AuthScope)
            {
                AuthScope authscope = (AuthScope)o;
                if (!HashHelper.equal(host, authscope.host) || port != authscope.port || !HashHelper.equal(realm, authscope.realm) || !HashHelper.equal(scheme, authscope.scheme))
                    flag = false;
                return flag;
            } else
            {
                // Object's equals is identity, already ruled out above, so any non-AuthScope
                // object yields false.
                return super.equals(o);
            }
        } else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Seeds with 17 and folds in host, port, realm and scheme, the same parts equals compares.
        return HashHelper.hashObject(HashHelper.hashObject(HashHelper.combineHash(HashHelper.hashObject(17, host), port), realm), scheme);
    }

    @Override
    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        if (scheme != null)
        {
            stringbuilder.append(scheme.toUpperCase(Locale.ENGLISH));
            stringbuilder.append(' ');
        }
        if (realm != null)
        {
            stringbuilder.append('\'');
            stringbuilder.append(realm);
            stringbuilder.append('\'');
        } else
        {
            stringbuilder.append("<any realm>");
        }
        if (host != null)
        {
            stringbuilder.append('@');
            stringbuilder.append(host);
            if (port >= 0)
            {
                stringbuilder.append(':');
                stringbuilder.append(port);
            }
        }
        return stringbuilder.toString();
    }

    static 
    {
        // Every part is a wildcard, so no part of ANY can make match return -1 against any scope.
        ANY = new AuthScope(ANY_HOST, -1, ANY_REALM, ANY_SCHEME);
    }
}
