/*
 * Cookie attribute handler that copies the parsed value into the comment URL of SetCookie2 cookies
 * and otherwise imposes nothing. authorize ignores plain SetCookie instances, validate accepts
 * every cookie and match returns true for every origin.
 */
package unnamed;

import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.cookie.CookieOrigin;
import ch.boye.httpclientandroidlib.cookie.SetCookie;
import ch.boye.httpclientandroidlib.cookie.SetCookie2;

public class StringPropertyRule implements RequestValidator {
    @Override
    public void authorize(final SetCookie cookie, final String value) {
        if (cookie instanceof SetCookie2) {
            ((SetCookie2) cookie).setCommentURL(value);
        }
    }

    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin) {
    }

    @Override
    public boolean match(final Cookie cookie, final CookieOrigin origin) {
        return true;
    }
}
