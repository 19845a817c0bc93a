package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A request context backed by a map. It lives as long as its owner, so state the client stores
 * in it during one request (such as the NTLM handshake) is there for the next.
 */
public class DefaultRetryContext implements RetryContext {
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    @Override
    public Object getAttribute(final String id) {
        return attributes.get(id);
    }

    @Override
    public void setAttribute(final String id, final Object value) {
        if (value != null) {
            attributes.put(id, value);
        } else {
            attributes.remove(id);
        }
    }

    @Override
    public Object removeAttribute(final String id) {
        return attributes.remove(id);
    }
}
