/*
 * Finds the authenticated principal for an HTTP request context: first from the target auth scope,
 * then from the proxy scope, and finally the local principal of an open SSL connection. Each step
 * runs only while no principal has been found, and null comes back when none applies.
 */
package unnamed;

import java.security.Principal;

import javax.net.ssl.SSLSession;

public class HttpAuthPrincipalResolver implements PrincipalResolver {

    public static Principal getAuthPrincipal(final AuthScope2 authScope) {
        Principal principal = null;
        final AuthMethod authMethod = authScope.getAuthMethod();
        // Credentials count only when the auth method is complete and connection-based; otherwise
        // null is returned even if credentials are set.
        if (authMethod != null && authMethod.isComplete() && authMethod.isConnectionBased()) {
            final UserCredentials credentials = authScope.getCredentials();
            if (credentials != null) {
                principal = credentials.getUserPrincipal();
            }
        }
        return principal;
    }

    @Override
    public Object resolvePrincipal(HttpRequest2 context) {
        Principal principal = null;
        final Object attribute = context.getAttribute("http.auth.target-scope");
        if (attribute != null) {
            final AuthScope2 authScope = (AuthScope2) attribute;
            principal = getAuthPrincipal(authScope);
            if (principal == null) {
                principal = getAuthPrincipal((AuthScope2) context.getAttribute("http.auth.proxy-scope"));
            }
        }
        if (principal == null) {
            final HttpConnectionSSL conn = (HttpConnectionSSL) context.getAttribute("http.connection");
            if (conn.isOpen()) {
                final SSLSession sslsession = conn.getSSLSession();
                if (sslsession != null) {
                    principal = sslsession.getLocalPrincipal();
                }
            }
        }
        return principal;
    }

}
