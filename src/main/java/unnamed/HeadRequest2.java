package unnamed;

import java.net.URI;

/**
 * Request that always uses the HEAD method on the given URI.
 */
public class HeadRequest2 extends BaseHttpRequest {

    public HeadRequest2(URI mUri) {
        setUri(mUri);
    }

    @Override
    public String getMethod() {
        return "HEAD";
    }

}
