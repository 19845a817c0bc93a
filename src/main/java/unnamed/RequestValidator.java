package unnamed;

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
     * @see #validate(BaseItem, CookieOrigin)
     */
    boolean match(BaseItem cookie, CookieOrigin host);


    /**
     * Validates the cookie against the given origin.
     *
     * @param cookie the Cookie to validate
     * @param host the origin to validate against
     * @throws MalformedCookieException if the cookie does not pass validation
     *
     * @see #match(BaseItem, CookieOrigin)
     */
    void validate(BaseItem cookie, CookieOrigin host) throws MalformedCookieException;

    /**
     * Applies a string value to the cookie.
     *
     * @param cookie the cookie to update
     * @param host the string value to apply
     * @throws CookieValueException if the value cannot be applied
     */
    void authorize(MutableCookie cookie, String host) throws CookieValueException;
}
