package unnamed;

import java.net.URI;

/** A PATCH request with a body (e.g. a OneDrive item's new name or parent). */
public class HttpPatchRequest extends BaseHttpEntityRequest {

    public HttpPatchRequest(final String u) {
        setURI(URI.create(u));
    }

    @Override
    public String getMethod() {
        return "PATCH";
    }
}
