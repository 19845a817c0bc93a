/*
 * Immutable pairing of a URL with an Apache HTTP client request configuration, passed around as
 * one value.
 */
package unnamed;

import org.apache.http.client.config.RequestConfig;
import java.net.URL;

public final class UrlAndConfig {
    public final URL url;
    public final RequestConfig config;

    public UrlAndConfig(URL url, RequestConfig config) {
        this.url = url;
        this.config = config;
    }

    public URL getUrl() {
        return url;
    }

    public RequestConfig getConfig() {
        return config;
    }
}
