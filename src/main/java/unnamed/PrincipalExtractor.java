/*
 * Picks the principal for a request context from its stored attributes. It tries the target auth
 * state first, then the proxy auth state, and finally the local principal of the connection's SSL
 * session. A null result means none of these sources produced one.
 */
package unnamed;

import java.security.Principal;

import javax.net.ssl.SSLSession;

/**
 * {@link ValueMapper} that returns the principal of the target or proxy
 * auth state, or else the local principal of the SSL session.
 *
 */
public class PrincipalExtractor implements ValueMapper {

    @Override
    public Object map(final RetryContext context) {
        final AuthState targetAuthState = (AuthState)
                context.getAttribute("http.auth.target-scope");
        Principal principal = null;
        // The proxy state is consulted only when a target state exists and yielded nothing; with
        // no target state, the code goes straight to the SSL fallback.
        if (targetAuthState != null) {
            principal = extractPrincipal(targetAuthState);
            if (principal == null) {
                final AuthState proxyAuthState = (AuthState)
                        context.getAttribute("http.auth.proxy-scope");
                principal = extractPrincipal(proxyAuthState);
            }
        }
        if (principal == null) {
            final ManagedConnection conn = (ManagedConnection)
                    context.getAttribute("http.connection");
            // Only an open connection is asked for its SSL session; a closed connection or one
            // without a session leaves the principal null.
            if (conn.isOpen()) {
                final SSLSession sslsession = conn.getSslSession();
                if (sslsession != null) {
                    principal = sslsession.getLocalPrincipal();
                }
            }
        }
        return principal;
    }

    /**
     * authState is dereferenced directly, so it must be non-null. A principal is returned only
     * when the scheme is present, valid and complete and an identity exists.
     */
    public static Principal extractPrincipal(final AuthState authState) {
        final ComponentInstance authScheme = authState.getScheme();
        if (authScheme == null || !authScheme.isValid() || !authScheme.isComplete()) {
            return null;
        }

        final AuthIdentity credentials = authState.getIdentity();
        if (credentials != null) {
            return credentials.getPrincipal();
        } else {
            return null;
        }
    }

}
