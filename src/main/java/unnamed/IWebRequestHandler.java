/*
 * Contract for sending HTTP GET and POST requests with headers, returning HttpResponseInfo, and
 * for setting a request correlation id.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public interface IWebRequestHandler {
    HttpResponseInfo sendGet(URL url, Map<String, String> headers) throws IOException;

    HttpResponseInfo sendPost(URL url, Map<String, String> headers, byte[] body, String contentType) throws IOException;

    void setRequestCorrelationId(UUID correlationId);
}
