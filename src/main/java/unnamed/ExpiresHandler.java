/*
 * Cookie attribute handler that parses an expires value with the configured date patterns and sets
 * the result as the cookie's expiry date.
 */
package unnamed;

import ch.boye.httpclientandroidlib.cookie.MalformedCookieException;
import ch.boye.httpclientandroidlib.cookie.SetCookie;
import ch.boye.httpclientandroidlib.impl.cookie.AbstractCookieAttributeHandler;
import ch.boye.httpclientandroidlib.impl.cookie.DateParseException;
import ch.boye.httpclientandroidlib.impl.cookie.DateUtils;

public class ExpiresHandler extends AbstractCookieAttributeHandler {
  public final String[] datePatterns;

  public ExpiresHandler(String[] datePatterns) {
    if (datePatterns == null) {
      throw new IllegalArgumentException("Array of date patterns may not be null");
    }
    // Stores the caller's array itself, not a copy.
    this.datePatterns = datePatterns;
  }

  @Override
  public void parse(SetCookie cookie, String value) throws MalformedCookieException {
    if (cookie == null) {
      throw new IllegalArgumentException("Cookie may not be null");
    }
    if (value == null) {
      // A null value is reported as a malformed cookie, while a null cookie is a caller error.
      throw new MalformedCookieException("Missing value for expires attribute");
    }
    try {
      // A value matching none of the patterns surfaces as MalformedCookieException, and the
      // original parse exception is dropped.
      cookie.setExpiryDate(DateUtils.parseDate(value, this.datePatterns));
    } catch (DateParseException bde) {
      throw new MalformedCookieException("Unable to parse expires attribute: " + value);
    }
  }
}
