/*
 * Builds the text of a multipart/form-data body using a boundary based on the current time.
 */
package unnamed;

public class MultipartFormHelper {
    public static String dashes = "--";
    public static String newline = "\r\n";

    public static String generateBoundary() {
        // Two calls in the same millisecond return the same boundary.
        return "*****" + Long.toString(System.currentTimeMillis()) + "*****";
    }

    public static String buildPart(String fieldName, String fieldValue, String boundary, String charset, String mime) {
        // Emits one field part followed by the closing delimiter. With boundary "B" the text
        // starts "--B\r\n" and ends "--B--\r\n".
        return dashes + boundary + newline + "Content-Disposition: form-data; name=\"" + fieldName + "\"" + newline + "Content-Type: " + mime + "; charset=" + charset + newline + newline + fieldValue + newline + dashes + boundary + dashes + newline;
    }
}
