package unnamed;

public class StringPropertyRule implements RequestValidator {
    @Override
    public void authorize(final MutableCookie cookie, final String value) {
        // Only extended cookies store the value; other cookie types are left unchanged.
        if (cookie instanceof ExtendedMutableCookie) {
            ((ExtendedMutableCookie) cookie).setAttributeValue(value);
        }
    }

    @Override
    public void validate(final BaseItem cookie, final CookieOrigin origin) {
    }

    /**
     * Matches every cookie whatever its origin; validate never rejects one.
     */
    @Override
    public boolean match(final BaseItem cookie, final CookieOrigin origin) {
        return true;
    }
}
