/*
 * Every header parses to an empty cookie list, any cookie list formats to no headers, and there is
 * no version header.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.cookie.CookieOrigin;
import ch.boye.httpclientandroidlib.impl.cookie.CookieSpecBase;

/**
 * Cookie policy that neither parses nor formats any cookies.
 *
 */
public class LegacyCookieSpec extends CookieSpecBase {
    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public List<Cookie> parse(Header header, CookieOrigin origin) {
        return Collections.emptyList();
    }

    @Override
    public List<Header> formatCookies(List<Cookie> cookies) {
        return Collections.emptyList();
    }

    @Override
    public Header getVersionHeader() {
        // Null stands for no version header, matching version 0 above.
        return null;
    }
}
