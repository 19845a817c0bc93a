package unnamed;

import ch.boye.httpclientandroidlib.auth.AuthScheme;

/**
 * An authentication scheme of the HTTP client (e.g. NTLM), as a ComponentInstanceFactory makes it.
 */
public interface ComponentInstance extends AuthScheme {

    /** True once the scheme has a challenge to answer. */
    default boolean isValid() {
        return getSchemeName() != null;
    }
}
