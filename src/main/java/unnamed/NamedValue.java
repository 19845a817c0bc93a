/*
 * Read-only pairing of a name string with a value string.
 */
package unnamed;

public interface NamedValue {

    String getName();

    String getValue();
}
