/*
 * An Apache HttpClient request for the given URI whose getMethod reports HEAD, so executing it
 * asks for headers only.
 */
package unnamed;

import java.net.URI;

public class HeadRequest extends org.apache.http.client.methods.HttpRequestBase {

    public HeadRequest(final URI requestUri) {
        super();
        setURI(requestUri);
    }

    @Override
    public String getMethod() {
        return "HEAD";
    }
}
