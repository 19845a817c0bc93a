/*
 * Supplies, for a given URL, header and cookie name-to-value maps.
 */
package unnamed;

import java.util.Map;

public interface HeaderProvider {

    Map<String, String> getHeaders(String url);

    Map<String, String> getCookies(String url);
}
