package unnamed;

import java.net.URI;

import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;

/**
 * Base of the requests without a body (GET, DELETE, HEAD): subclasses name the method.
 */
public abstract class BaseHttpRequest extends HttpRequestBase implements HttpRequest {

    /**
     * Points the request at uri.
     */
    public void service(URI uri) {
        setURI(uri);
    }

    public void setUri(URI uri) {
        setURI(uri);
    }
}
