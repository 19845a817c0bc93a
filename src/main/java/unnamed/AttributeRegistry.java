/*
 * Keeps a name-keyed table of cookie attribute handlers for a cookie spec. Handlers are registered
 * through addAttribute and looked up by name or listed together.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ch.boye.httpclientandroidlib.cookie.CookieAttributeHandler;
import ch.boye.httpclientandroidlib.cookie.CookieSpec;

public abstract class AttributeRegistry implements CookieSpec {
    /**
     * The map is public and final, so callers can also change it directly. Starts with capacity
     * 10.
     */
    public final Map<String, CookieAttributeHandler> attributes = new HashMap<String, CookieAttributeHandler>(10);

    public CookieAttributeHandler getAttribute(final String attName) {
        return this.attributes.get(attName);
    }

    public Collection<CookieAttributeHandler> getAttributes() {
        return this.attributes.values();
    }

    /**
     * Rejects null names and handlers. A second handler for the same name replaces the first.
     */
    public void addAttribute(final String attribute, final CookieAttributeHandler handler) {
        if (attribute == null) {
            throw new IllegalArgumentException("Attribute name may not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Attribute handler may not be null");
        }
        this.attributes.put(attribute, handler);
    }
}
