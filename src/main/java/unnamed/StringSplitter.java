package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Splits text on a literal separator.
 */
public class StringSplitter {

    /**
     * For example, split("a|b", "|") gives {"a", "b"}. Empty text gives an empty array.
     */
    public static String[] split(String text, String separator) {
        return TextUtils.split(text, Pattern.quote(separator));
    }
}
