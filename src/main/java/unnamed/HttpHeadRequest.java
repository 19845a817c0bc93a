/*
 * Builds an HTTP HEAD request for a given URI.
 */
package unnamed;

import java.net.URI;

public class HttpHeadRequest extends BaseHttpRequest {

    public HttpHeadRequest(URI mUri) {
        setUri(mUri);
    }

    @Override
    public String getMethod() {
        return "HEAD";
    }

}
