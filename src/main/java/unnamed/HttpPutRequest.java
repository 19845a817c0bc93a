/*
 * PUT request whose target URI comes from URI.create, which rejects malformed strings.
 */
package unnamed;

import java.net.URI;

public class HttpPutRequest extends BaseHttpEntityRequest {

    public HttpPutRequest(final String u) {
        setURI(URI.create(u));
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
