package unnamed;

public class ExpiresHandler extends CookieAttributeHandler {
  public final String[] datePatterns;

  public ExpiresHandler(String[] datePatterns) {
    if (datePatterns == null) {
      throw new IllegalArgumentException("Array of date patterns may not be null");
    }
    // The array is kept as given, not copied.
    this.datePatterns = datePatterns;
  }

  @Override
  public void applyAttribute(MutableCookie cookie, String value) throws MalformedCookieException {
    if (cookie == null) {
      throw new IllegalArgumentException("Cookie may not be null");
    }
    if (value == null) {
      // A missing value is treated as a malformed cookie, while a null cookie is a caller error.
      throw new MalformedCookieException("Missing value for expires attribute");
    }
    try {
      cookie.setExpiryDate(DateParser.parseDate(value, this.datePatterns));
    } catch (OperationException bde) {
      // The parse exception is not attached as the cause. Only the raw value is reported.
      throw new MalformedCookieException("Unable to parse expires attribute: " + value);
    }
  }
}
