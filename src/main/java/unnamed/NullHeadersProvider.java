/*
 * Implements HeaderProvider by returning null for both headers and cookies for every URL; a single
 * shared instance is exposed.
 */
package unnamed;

import java.util.Map;

public class NullHeadersProvider implements HeaderProvider {
    public static final NullHeadersProvider INSTANCE = new NullHeadersProvider();

    @Override
    public Map<String, String> getHeaders(String url) {
        return null;
    }

    @Override
    public Map<String, String> getCookies(String url) {
        return null;
    }
}
