package unnamed;

import java.util.regex.Pattern;

/**
 * Text matching helpers.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * @return True when the regular expression pattern is found in string; false for a null string
     *         or pattern
     */
    public static boolean matches(String string, String pattern) {
        return string != null && pattern != null && Pattern.compile(pattern).matcher(string).find();
    }
}
