/*
 * An HTTP request using the TRACE method, aimed at the URI given to its constructor.
 */
package unnamed;

import java.net.URI;

public class TraceRequest extends org.apache.http.client.methods.HttpRequestBase {
    @Override
    public String getMethod() {
        return "TRACE";
    }

    public TraceRequest(URI uri) {
        setURI(uri);
    }
}
