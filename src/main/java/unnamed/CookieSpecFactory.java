/*
 * Builds a DatePatternCookieSpec from the date-pattern collection in the request context, or uses
 * the no-argument constructor when no context is given.
 */
package unnamed;

import java.util.Collection;

/**
 * Creates cookie specs using the configured date patterns.
 */
public class CookieSpecFactory implements CookieSpecCreator {

	@Override
	public CookieSpecification newInstance(final RequestContext params) {
		if (params != null) {
			final Collection pats = (Collection) params.getParameter("http.protocol.cookie-datepatterns");
			String[] patterns = null;
			// Without a pattern collection, null is passed to the spec constructor.
			if (pats != null) {
				patterns = new String[pats.size()];
				patterns = (String[]) pats.toArray(patterns);
			}
			return new DatePatternCookieSpec(patterns);
		} else {
			return new DatePatternCookieSpec();
		}
	}

}
