/*
 * Contract for a source exposing a protocol version, endpoint and token.
 */
package unnamed;

import org.apache.http.ProtocolVersion;

public interface ContentSource {
    ProtocolVersion getSession();
    String getEndpoint();
    String getToken();
}
