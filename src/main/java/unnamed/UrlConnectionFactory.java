package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens a URL connection, through the given proxy when there is one, straight otherwise.
 */
public final class UrlConnectionFactory {

    private UrlConnectionFactory() {
    }

    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }
}
