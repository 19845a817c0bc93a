/*
 * Turns a key and a value into one string, in two variants.
 */
package unnamed;

public interface StringPairFormatter {
  String formatPair(String key, String value);

  String formatPairOrEmpty(String key, String value);
}
