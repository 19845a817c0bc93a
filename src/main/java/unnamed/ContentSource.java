package unnamed;

/**
 * Exposes a session, an endpoint and a token together from one source.
 */
public interface ContentSource {
    ProtocolVersion getSession();
    String getEndpoint();
    String getToken();
}
