/*
 * Turns Java values into JSON text. escape and escapeInto escape string contents, and toJsonValue
 * picks a representation by runtime type, quoting strings through escape and handing maps, lists
 * and TextProvider values to other code.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Utilities for escaping and formatting values in JSON.
 */
public final class JsonUtils {

    /**
     * A null input returns null, not an empty string. toJsonValue never reaches this case because
     * it handles null before calling escape.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        escapeInto(text, sb);
        return sb.toString();
    }

    /**
     * Appends to out instead of building a new string, so callers can escape into a buffer that
     * already holds other JSON. text must be non-null.
     */
    public static void escapeInto(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                // Escaping the forward slash is optional in JSON; doing it keeps sequences such as
                // </ out of the output.
                case '/':
                    out.append("\\/");
                    break;
                default:
                    if ((ch >= 0 && ch <= 0x1F) || (ch >= 0x7F && ch <= 0x9F) || (ch >= 0x2000 && ch <= 0x20FF)) {
                        String hex = Integer.toHexString(ch);
                        out.append("\\u");
                        for (int j = 0; j < 4 - hex.length(); ++j) {
                            out.append('0');
                        }
                        out.append(hex.toUpperCase());
                    } else {
                        out.append(ch);
                    }
                    break;
            }
        }
    }

    public static String toJsonValue(Object value) {
        if (value == null) {
            return "null";
        }

        // Handle Strings.
        if (value instanceof String) {
            return "\"" + escape((String) value) + "\"";
        }

        // Handle Numbers.
        if (value instanceof Double) {
            // JSON has no literal for NaN or infinity, so those values become null.
            if (((Double) value).isInfinite() || ((Double) value).isNaN()) {
                return "null";
            }
            return value.toString();
        } else if (value instanceof Float) {
            if (((Float) value).isInfinite() || ((Float) value).isNaN()) {
                return "null";
            }
            return value.toString();
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids exponent notation, so a value such as 1E+3 is written as 1000.
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof Number) {
            return value.toString();
        }

        // Handle Booleans.
        if (value instanceof Boolean) {
            return value.toString();
        }
        
        if (value instanceof TextProvider) {
            // The provider's text is inserted as it is, with no quotes or escaping, so it must
            // already be valid JSON.
            return ((TextProvider) value).getText();
        }

        if (value instanceof Map) {
            return JsonObject.toJsonString((Map) value);
        }

        if (value instanceof List) {
            return JsonArrayWriter.toJsonArray((List) value);
        }

        // Fallback for unsupported types.
        return value.toString();
    }
}
