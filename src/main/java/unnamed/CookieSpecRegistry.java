/*
 * Maps cookie spec names to factories and builds specs from them. Both register and createSpec
 * lower-case the name with an English locale, so lookup ignores case. Registering a name again
 * replaces its factory.
 */
package unnamed;

import ch.boye.httpclientandroidlib.cookie.CookieSpec;
import ch.boye.httpclientandroidlib.cookie.CookieSpecFactory;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class CookieSpecRegistry {
    
    public final ConcurrentHashMap<String, CookieSpecFactory> factories = new ConcurrentHashMap<String, CookieSpecFactory>();

    public CookieSpec createSpec(String name, FactoryInput params) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        // Example: a factory registered as "Best-Match" is found by "best-match" or "BEST-MATCH".
        CookieSpecFactory factory = factories.get(name.toLowerCase(Locale.ENGLISH));
        if (factory != null) {
            return factory.newInstance(params);
        } else {
            // An unknown name is an error rather than a null result.
            throw new IllegalStateException("Unsupported cookie spec: " + name);
        }
    }

    public void register(String name, CookieSpecFactory factory) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Cookie spec factory may not be null");
        }
        factories.put(name.toLowerCase(Locale.ENGLISH), factory);
    }
}
