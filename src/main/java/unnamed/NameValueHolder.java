/*
 * Exposes a name, a value and attached header elements.
 */
package unnamed;

public interface NameValueHolder {
  String getName();

  String getValue();

  HeaderElement[] getHeaders();
}
