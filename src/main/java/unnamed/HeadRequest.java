package unnamed;

import java.net.URI;

/**
 * A HEAD request fetches the same headers as GET, but the response has no body.
 */
public class HeadRequest extends BaseRequest2 {

    public HeadRequest(final URI requestUri) {
        super();
        setUri(requestUri);
    }

    @Override
    public String getMethod() {
        return "HEAD";
    }
}
