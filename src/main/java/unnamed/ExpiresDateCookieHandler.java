/*
 * Handles a cookie's expires attribute: parse turns the text into a date using the patterns given
 * at construction, stores it on the cookie, and reports a missing or unparseable value as
 * ShareAuthException.
 */
package unnamed;

public class ExpiresDateCookieHandler extends CookieAttributeHandlerBase {

    public final String[] datePatterns;


    public ExpiresDateCookieHandler(final String[] datepatterns) {
        super();
        if (datepatterns == null) {
            throw new IllegalArgumentException("Array of date patterns may not be null");
        } else {
            // The array is kept by reference, so if the caller later changes its elements, later
            // parses use the changed patterns.
            this.datePatterns = datepatterns;
        }
    }


    @Override
    public void parse(final BaseView cookie, final String value) throws ShareAuthException {
        if (cookie == null) {
            throw new IllegalArgumentException("Cookie may not be null");
        }
        if (value == null) {
            throw new ShareAuthException("Missing value for expires attribute");
        }
        try {
            cookie.setExpiryDate(CookieDateParser.parseDate(value, this.datePatterns));
        } catch (InvalidDateException dfe) {
            throw new ShareAuthException("Unable to parse expires attribute: " + value);
        }
    }
}
