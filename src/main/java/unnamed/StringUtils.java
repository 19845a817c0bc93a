package unnamed;

/**
 * String helpers of the docs web service resources.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A key or IV as it goes in a request body: "" for null, otherwise without the line breaks a
     * Base64 encoder puts in.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.replace("\r", "").replace("\n", "");
    }
}
