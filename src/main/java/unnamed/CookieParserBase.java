package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CookieParserBase extends AttributeRegistry {

	public static String getHost(ch origin) {
        return origin.a();
	}

	/**
	 * Keeps the origin path up to its last slash, but never removes a leading one: "/a/b/c" gives
	 * "/a/b", "/a" and "/" give "/", and a path with no slash is returned unchanged.
	 */
	public static String getDefaultPath(ch origin) {
        String path = origin.b();
		int lastSlashIndex = path.lastIndexOf('/');
		if (lastSlashIndex >= 0) {
			if (lastSlashIndex == 0) {
				// Do not remove the very first slash
				lastSlashIndex = 1;
			}
			path = path.substring(0, lastSlashIndex);
		}
		return path;
	}

	/**
	 * Performs cookie validation using all {@link AttributeHandler}s,
	 * configured via the {@link #getAttributes() attribute handler list}.
	 */
	@Override
	public void validate(final Wg cookie, final ch origin) throws gh {
		if (cookie == null) {
			throw new IllegalArgumentException("Cookie may not be null");
		}
		if (origin == null) {
			throw new IllegalArgumentException("Cookie origin may not be null");
		}
        for (AttributeHandler handler : getAttributes()) {
            handler.validate(cookie, origin);
        }
	}

	/**
	 * Matches the cookie against the origin using all {@link AttributeHandler}s,
	 * configured via the {@link #getAttributes() attribute handler list}.
	 */
	@Override
	public boolean match(final Wg cookie, final ch origin) {
		if (cookie == null) {
			throw new IllegalArgumentException("Cookie may not be null");
		}
		if (origin == null) {
			throw new IllegalArgumentException("Cookie origin may not be null");
		}
        // Every handler must match; an empty handler list matches any cookie.
        for (AttributeHandler handler : getAttributes()) {
            if (handler.match(cookie, origin)) {
                continue;
            }
            return false;
        }
		return true;
	}

	/**
	 * Creates cookies from the given header elements.
	 *
	 * @param elems
	 *            header elements
	 * @param origin
	 *            details of cookie origin
	 *
	 * @return the cookies parsed from the header elements
	 *
	 * @throws ShareAuthException
	 *             if a cookie name is empty
	 */
	public List<Wg> parseCookies(final sv[] elems, final ch origin)
        throws ShareAuthException {

        // One element with an empty name aborts the whole header, and no cookies are returned.
        List<Wg> cookies = new ArrayList<>(elems.length);

        for (sv headerElement : elems) {
            String name = headerElement.getName();
            String value = headerElement.getValue();
            if (name == null || name.length() == 0) {
                throw new ShareAuthException("Cookie name may not be empty");
            }

            BasicCookie cookie = new BasicCookie(name, value);
            // Defaults are set first so that parsed attributes are applied on top of them.
            cookie.setPath(getDefaultPath(origin));
            cookie.setDomain(getHost(origin));

            // cycle through the parameters
            NameValuePair[] attribs = headerElement.getParameters();
            // Walks the parameters from last to first, so where a name repeats, the earliest one
            // is handled last.
            for (int j = attribs.length - 1; j >= 0; j--) {
                NameValuePair attrib = attribs[j];
                // Locale.ENGLISH keeps handler lookup case-insensitive under any device locale,
                // such as Turkish dotted i.
                String s = attrib.getName().toLowerCase(Locale.ENGLISH);

                cookie.setAttribute(s, attrib.getValue());

                AttributeHandler handler = getAttribute(s);
                if (handler != null) {
                    handler.parse(cookie, attrib.getValue());

                }
            }
            cookies.add(cookie);
        }
        return cookies;
    }
}
