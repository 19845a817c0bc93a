package unnamed;

import java.io.IOException;

import ch.boye.httpclientandroidlib.auth.AuthSchemeRegistry;
import ch.boye.httpclientandroidlib.auth.NTCredentials;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;

/**
 * The app's HTTP client: sends requests through the HTTP library (ch.boye.httpclientandroidlib)
 * and hands back its answers as HttpResponse. Its params (getParams) are the library client's own,
 * so a timeout set there applies to the requests it sends; NTLM and other auth schemes and the
 * credentials for them are registered on the library client too.
 */
public class HttpClient implements WebdavRequest {

    private final Params params = new Params();

    private final DefaultHttpClient client = new DefaultHttpClient(params);

    public FactoryInput getParams() {
        return params;
    }

    @Override
    public HttpResponse execute(HttpRequest request) throws IOException {
        return new HttpResponse(client.execute(request));
    }

    public HttpResponse execute(HttpRequest request, RetryContext context) throws IOException {
        return new HttpResponse(client.execute(request, context));
    }

    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }

    public AuthSchemeRegistry getAuthSchemes() {
        return client.getAuthSchemes();
    }

    public Credentials getCredentialsProvider() {
        return new Credentials();
    }

    /**
     * The credentials the client answers auth challenges with, by scope.
     */
    public final class Credentials {

        public void setCredentials(AuthScope scope, NtlmCredentials credentials) {
            client.getCredentialsProvider().setCredentials(
                    new ch.boye.httpclientandroidlib.auth.AuthScope(scope.host, scope.port, scope.realm, scope.scheme),
                    credentials == null ? null : new NTCredentials(credentials.getUserName(),
                            credentials.getPassword(), credentials.getWorkstation(), credentials.getDomain()));
        }
    }

    static final class Params extends BasicHttpParams implements FactoryInput {

        private static final long serialVersionUID = 1L;
    }
}
