/*
 * Exposes the system line separator and a one-call string-to-bytes helper.
 */
package unnamed;

public class TextUtils2 {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static byte[] toBytes(String string) {
        return e60.b(string);
    }
}
