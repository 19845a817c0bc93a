/*
 * Parses file name strings that may use either '/' or '\' as separators, whatever the platform.
 * getPrefixLength measures a leading root such as a drive, a home-directory marker or a server
 * name. indexOfLastSeparator finds the last separator, and indexOfExtension finds a dot that comes
 * after it. The other getters slice the string using those indices. Null input yields null or -1
 * throughout.
 */
package unnamed;

import java.io.File;

public class FilenameUtils {
    protected static final String EXTENSION_SEPARATOR_STR = Character.toString('.');
    private static final char SYSTEM_SEPARATOR = File.separatorChar;

    // The separator that is not the system's one.
    private static char separator;

    static {
        if (isWindows()) {
            separator = '/';
        } else {
            separator = '\\';
        }
    }

    /**
     * Returns the text between the prefix and the last separator, extended by separatorAdd
     * characters. Example with getRoot's 1: C:\a\b.txt has prefix 3 and last separator 4, giving
     * substring(3, 5) = "a\". A name with no separator, or a prefix that reaches past its end,
     * gives "".
     */
    public static String getSubstring(String filename, int separatorAdd) {
        if (filename == null) {
            return null;
        } else {
            int prefix = getPrefixLength(filename);
            if (prefix < 0) {
                return null;
            } else {
                int lastSeparator = indexOfLastSeparator(filename);
                int endIndex = lastSeparator + separatorAdd;
                return prefix < filename.length() && (lastSeparator >= 0 && prefix < endIndex) ? filename.substring(prefix, endIndex) : "";
            }
        }
    }

    public static String getBaseName(String filename) {
        return removeExtension(getName(filename));
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int extensionPos = indexOfExtension(filename);
            return extensionPos == -1 ? "" : filename.substring(extensionPos + 1);
        }
    }

    /**
     * Returns everything after the last separator; when there is none, -1 + 1 makes substring
     * return the whole string.
     */
    public static String getName(String filename) {
        if (filename == null) {
            return null;
        } else {
            int lastSeparator = indexOfLastSeparator(filename);
            return filename.substring(lastSeparator + 1);
        }
    }

    public static String getRoot(String filename) {
        return getSubstring(filename, 1);
    }

    /**
     * Returns the length of the leading root, 0 when there is none, or -1 when it is malformed.
     * The character codes compared are ':' 58, '~' 126, '/' 47, '\' 92 and 'A' to 'Z' 65 to 90.
     * Examples: "C:\x" gives 3, "C:" gives 2, "/x" gives 1, while ":x" and "1:x" give -1.
     */
    public static int getPrefixLength(String filename) {
        if (filename == null) {
            return -1;
        } else {
            int length = filename.length();
            if (length == 0) {
                return 0;
            } else {
                char first = filename.charAt(0);
                if (first == 58) {
                    return -1;
                } else if (length == 1) {
                    return first == 126 ? 2 : (isSeparator(first) ? 1 : 0);
                } else if (first == 126) {
                    int slash = filename.indexOf(47, 1);
                    int backslash = filename.indexOf(92, 1);
                    if (slash == -1 && backslash == -1) {
                        return length + 1;
                    } else {
                        // Replacing a missing index with the other one lets Math.min pick the
                        // earliest separator that exists.
                        slash = slash == -1 ? backslash : slash;

                        backslash = backslash == -1 ? slash : backslash;
                        return Math.min(slash, backslash) + 1;
                    }
                } else {
                    char second = filename.charAt(1);
                    if (second == 58) {
                        char drive = Character.toUpperCase(first);
                        if (drive >= 65 && drive <= 90) {
                            return length != 2 && isSeparator(filename.charAt(2)) ? 3 : 2;
                        } else {
                            return -1;
                        }
                    } else if (isSeparator(first) && isSeparator(second)) {
                        int slash = filename.indexOf(47, 2);
                        int backslash = filename.indexOf(92, 2);
                        if ((slash == -1 && backslash == -1) || slash == 2 || backslash == 2) {
                            return -1;
                        } else {
                            slash = slash == -1 ? backslash : slash;

                            backslash = backslash == -1 ? slash : backslash;
                            return Math.min(slash, backslash) + 1;
                        }
                    } else {
                        return isSeparator(first) ? 1 : 0;
                    }
                }
            }
        }
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        } else {
            // A dot counts only when it comes after the last separator: "a.b/c" gives -1, and
            // "a/b.tar.gz" gives the last dot, so getExtension returns "gz".
            int extensionPos = filename.lastIndexOf(46);
            int lastSeparator = indexOfLastSeparator(filename);
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
    }


    public static int indexOfLastSeparator(String filename) {
        return filename == null ? -1 : Math.max(filename.lastIndexOf(47), filename.lastIndexOf('\\'));
    }

    public static boolean isSeparator(char ch) {
        return ch == 47 || ch == '\\';
    }

    public static boolean isWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int extensionPos = indexOfExtension(filename);
            return extensionPos == -1 ? filename : filename.substring(0, extensionPos);
        }
    }
}
