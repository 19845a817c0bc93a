package unnamed;

import java.net.URI;

public class HttpGetRequest extends BaseHttpRequest {
    @Override
    public String getMethod() {
        return "GET";
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed string.
     */
    public HttpGetRequest(String str) {
        super.service(URI.create(str));
    }

    public HttpGetRequest(URI uri) {
        super.service(uri);
    }
}
