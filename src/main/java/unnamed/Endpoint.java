package unnamed;

import java.util.Locale;

/**
 * A host to connect to: name, port (-1 for the scheme's default) and scheme.
 */
public class Endpoint {

    private final String hostname;

    private final int port;

    private final String scheme;

    public Endpoint(String hostname, int port, String scheme) {
        if (hostname == null) {
            throw new IllegalArgumentException("Host name may not be null");
        }
        this.hostname = hostname;
        this.port = port;
        this.scheme = scheme == null ? "http" : scheme.toLowerCase(Locale.ENGLISH);
    }

    public Endpoint(String hostname, int port) {
        this(hostname, port, null);
    }

    public String getHost() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public String getSchemeName() {
        return scheme;
    }

    /**
     * "host" or "host:port".
     */
    public String toHostString() {
        return port == -1 ? hostname : hostname + ":" + port;
    }

    @Override
    public String toString() {
        return scheme + "://" + toHostString();
    }
}
