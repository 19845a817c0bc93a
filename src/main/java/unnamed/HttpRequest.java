package unnamed;

import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

/**
 * An HTTP request HttpClient sends: method, URI and headers (setHeader, addHeader).
 */
public interface HttpRequest extends HttpUriRequest {
}
