package unnamed;

import java.net.URI;

public class HttpPutRequest extends BaseHttpRequest2 {

    public HttpPutRequest(final String u) {
        setURI(URI.create(u));
    }

    @Override
    public String getMethod() {
        return "PUT";
    }
}
