/*
 * GET request whose target URI is handed to the base class, given as either a string or a URI.
 */
package unnamed;

import java.net.URI;

public class HttpGetRequest extends BaseHttpRequest {
    @Override
    public String getMethod() {
        return "GET";
    }

    public HttpGetRequest(String uriString) {
        super.service(URI.create(uriString));
    }

    public HttpGetRequest(URI uri) {
        super.service(uri);
    }
}
