package unnamed;

import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.cookie.CookieOrigin;
import ch.boye.httpclientandroidlib.cookie.MalformedCookieException;
import ch.boye.httpclientandroidlib.cookie.SetCookie;

/**
 * Checks a cookie against an origin. match answers yes or no, and validate throws instead.
 * authorize writes a string value into a mutable cookie.
 */
public interface RequestValidator {

    /**
     * Tests if the cookie matches the given origin.
     *
     * @param cookie the cookie to test
     * @param host the origin to test against
     *
     * @see #validate(Cookie, CookieOrigin)
     */
    boolean match(Cookie cookie, CookieOrigin host);


    /**
     * Validates the cookie against the given origin.
     *
     * @param cookie the Cookie to validate
     * @param host the origin to validate against
     * @throws MalformedCookieException if the cookie does not pass validation
     *
     * @see #match(Cookie, CookieOrigin)
     */
    void validate(Cookie cookie, CookieOrigin host) throws MalformedCookieException;

    /**
     * Applies a string value to the cookie.
     *
     * @param cookie the cookie to update
     * @param host the string value to apply
     * @throws MalformedCookieException if the value cannot be applied
     */
    void authorize(SetCookie cookie, String host) throws MalformedCookieException;
}
