/*
 * Splits file paths into name, base name and extension, treating both '/' and '\\' as separators
 * whatever the platform. getName and removeExtension first reject paths containing a NUL
 * character. indexOfExtension finds the last dot only when it comes after the last separator, and
 * getExtension, removeExtension and getBaseName all build on it. On systems whose separator is a
 * backslash, a ':' in the final name component is rejected.
 */
package unnamed;

import java.io.File;
import java.util.regex.Pattern;

public class FilePathUtils {

    public static final char SYSTEM_SEPARATOR = File.separatorChar;
    /**
     * flipSeparator throws for any character other than the two slashes, so class initialization
     * fails on a platform whose separator is neither.
     */
    public static final char OTHER_SEPARATOR = flipSeparator(SYSTEM_SEPARATOR);
    public static final String EXTENSION_SEPARATOR = Character.toString('.');
    public static final Pattern EMPTY_PATTERN = Pattern.compile("");
    public static final Pattern EMPTY_PATTERN_2 = Pattern.compile("");
    public static final String[] EMPTY = new String[0];

    public static char flipSeparator(char ch) {
        switch (ch) {
            case '/':
                return '\\';
            case '\\':
                return '/';
            default: {
                throw new IllegalArgumentException(String.valueOf(ch));
            }
        }
    }

    /**
     * Returns the start of the final name component using either separator. For example,
     * "a/b\\c.txt" gives 4, and a path with no separator gives 0.
     */
    public static int indexAfterLastSeparator(String filePath) {
        int lastSeparator = filePath.lastIndexOf(SYSTEM_SEPARATOR);
        int lastSeparator2 = filePath.lastIndexOf(OTHER_SEPARATOR);
        if (lastSeparator == -1) {
            if (lastSeparator2 == -1) {
                return 0;
            } else {
                return lastSeparator2 + 1;
            }
        } else if (lastSeparator2 == -1) {
            return (lastSeparator + 1);
        } else {
            int lastIndex = Math.max(lastSeparator, lastSeparator2);
            return lastIndex + 1;
        }
    }

    /**
     * Applies getName and then removeExtension, so "dir/file.tar.gz" yields "file.tar". A null
     * path stays null.
     */
    public static String getBaseName(String filePath) {
        return removeExtension(getName(filePath));
    }

    /**
     * Returns the text after the extension dot. A path without one, such as "dir.d/file", gives an
     * empty string, and null input gives null.
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            int index = indexOfExtension(filePath);
            if (index == -1) {
                return "";
            } else {
                return filePath.substring(index + 1);
            }
        }
    }

    /**
     * With no separator the index is -1, so substring(0) returns the whole path.
     */
    public static String getName(String filePath) {
        if (filePath == null) {
            return null;
        }
        checkNoNull(filePath);
        int index = indexOfLastSeparator(filePath);
        return filePath.substring(index + 1);
    }

    /**
     * A dot before the last separator belongs to a directory, so -1 is returned. A trailing dot,
     * as in "file.", gives its own index, which makes the extension empty.
     */
    public static int indexOfExtension(String filePath) {
        if (filePath == null) {
            return -1;
        }
        // Only the text after the last separator is scanned for ':', so a drive prefix such as
        // "C:" earlier in the path is accepted.
        if (isSystemWindows() && filePath.indexOf(':', indexAfterLastSeparator(filePath)) != -1) {
            throw new IllegalArgumentException("NTFS ADS separator (':') in file name is forbidden.");
        }
        int extensionPos = filePath.lastIndexOf('.');
        int lastSeparator = indexOfLastSeparator(filePath);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    public static int indexOfLastSeparator(String filePath) {
        if (filePath == null) {
            return -1;
        } else {
            int lastUnixSeparatorIndex = filePath.lastIndexOf('/');
            int lastWindowsSeparatorIndex = filePath.lastIndexOf('\\');
            return Math.max(lastUnixSeparatorIndex, lastWindowsSeparatorIndex);
        }
    }

    public static boolean isSystemWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }

    /**
     * Keeps everything before the extension dot, so "a/b.txt" becomes "a/b". A path with no
     * extension is returned as is.
     */
    public static String removeExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        checkNoNull(filePath);
        int extensionPoindex = indexOfExtension(filePath);
        return extensionPoindex == -1 ? filePath : filePath.substring(0, extensionPoindex);
    }

    /**
     * Throws when the path contains character code 0 and otherwise returns it unchanged. A null
     * path throws NullPointerException.
     */
    public static String checkNoNull(String path) {
        if (path.indexOf(0) >= 0) {
            throw new IllegalArgumentException("Null character present in file/path name. There are no "
                    + "known legitimate use cases for such data, but several injection attacks "
                    + "may use it");
        }
        return path;
    }

}
