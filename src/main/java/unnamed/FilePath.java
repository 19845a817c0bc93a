/*
 * Path made of string segments, built by appending sub-parts to an optional parent. Paths are
 * compared and hashed by segment contents, with the hash cached, and are printed with the platform
 * separator.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class FilePath {
    public final String[] segments;
    /**
     * Cache for hash code
     */
    public int hashCache;

    public FilePath() {
        this.segments = new String[0];
    }

    public FilePath(FilePath parent, String[] subParts) {
        String[] parentSegments = parent == null ? new String[0] : parent.segments;
        final String[] subPartsTmp = subParts == null ? new String[0] : subParts;
        // reject null components; without a parent, empty ones as well
        Predicate<String> predicate = s -> FilePath.isNullOrEmpty(s);
        if (parent != null) {
            predicate = Objects::isNull;
        }
        if (Stream.of(subPartsTmp).anyMatch(predicate)) {
            throw new IllegalArgumentException("components cannot contain null or empty strings");
        }
        // Parent segments come first, then sub-parts, so parent ["a"] with ["b","c"] gives
        // ["a","b","c"].
        segments = Stream.concat(Stream.of(parentSegments), Stream.of(subPartsTmp)).toArray(size -> createArray(size));
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static String[] createArray(int size) {
        return new String[size];
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        final FilePath path = (FilePath) other;
        return Arrays.equals(segments, path.segments);
    }

    @Override
    public int hashCode() {
        // Zero doubles as the not-yet-computed marker, so a path whose array hash really is zero
        // is rehashed on every call.
        int h = hashCache;
        if (h == 0) {
            h = Arrays.hashCode(segments);
            hashCache = h;
        }
        return h;
    }

    @Override
    public String toString() {
        String separator = String.valueOf(File.separatorChar);
        // A leading separator is always added: where the separator is '/', ["a","b"] prints "/a/b"
        // and an empty path prints "/".
        return File.separatorChar + String.join(separator, segments);
    }
}
