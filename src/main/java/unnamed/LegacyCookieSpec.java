package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Cookie policy that neither parses nor formats any cookies.
 *
 */
public class LegacyCookieSpec extends CookieRules {
    @Override
    public int getVersion() {
        // Always version 0. Parsing and formatting return empty lists, so no cookie is ever
        // accepted or sent.
        return 0;
    }

    @Override
    public List<BaseItem> parse(NamedValueElement header, CookieSource origin) {
        return Collections.emptyList();
    }

    @Override
    public List<NamedValueElement> formatCookies(List<BaseItem> cookies) {
        return Collections.emptyList();
    }

    @Override
    public NamedValueElement getVersionHeader() {
        // No version header exists for this policy, so callers get null.
        return null;
    }
}
