package unnamed;

import org.apache.http.HttpMessage;

/**
 * An httpcore HttpMessage that also exposes its request line (ContentSource).
 */
public interface SessionHolder extends HttpMessage {
    ContentSource getSession();
}
