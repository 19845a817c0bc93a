package unnamed;

import java.net.URI;

public class HttpPostRequest extends BaseHttpEntityRequest {

    /**
     * URI.create throws IllegalArgumentException for a malformed string.
     */
    public HttpPostRequest(final String u) {
        setURI(URI.create(u));
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
