/*
 * Builds a PatternCookieSpec from factory parameters: the date-pattern collection is copied into a
 * String array and the single-header flag defaults to false; null params use the no-argument
 * constructor.
 */
package unnamed;

import java.util.Collection;

public class CookieSpecFactory2 implements CookieFactory {
    @Override
    public AttributeSource newInstance(FactoryInput params) {
        if (params != null) {
            Collection patterns = (Collection) params.getParameter("http.protocol.cookie-datepatterns");
            String[] datePatterns = null;
            if (patterns != null) {
                // The collection is raw, so a non-String element makes toArray throw
                // ArrayStoreException.
                datePatterns = (String[]) patterns.toArray(new String[patterns.size()]);
            }

            return new PatternCookieSpec(datePatterns,
                    params.getBooleanParameter("http.protocol.single-cookie-header", false));
        } else {
            return new PatternCookieSpec();
        }
    }
}
