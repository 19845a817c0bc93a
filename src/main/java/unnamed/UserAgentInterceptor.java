/*
 * Adds a User-Agent header to a request that lacks one, taking the value from the request's HTTP
 * protocol parameters. A null request is rejected with IllegalArgumentException. An existing
 * header, or no agent configured in the params, leaves the request unchanged.
 */
package unnamed;

import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class UserAgentInterceptor implements ActionCallback {

    @Override
    public void handle(final SessionHolder request, final HttpContext affinity) {
        if (request == null) {
            throw new IllegalArgumentException("HTTP request may not be null");
        }
        // An existing header wins: the configured agent never overwrites it, and no second
        // User-Agent header is added.
        if (!request.containsHeader("User-Agent")) {
            final String s = HttpProtocolParams.getUserAgent(request.getParams());
            // When no user agent is set in the params, nothing is added, which avoids a header
            // with a null value.
            if (s != null) {
                request.addHeader("User-Agent", s);
            }
        }
    }

}
