package unnamed;

import android.net.Uri;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File name helpers (extension, base name, the name shown for a file, protected ".pfile" names)
 * and stream helpers (copy, read fully, close quietly).
 */
public final class FileNameUtils {
    private static final String PFILE_SUFFIX = ".pfile";

    private FileNameUtils() {
    }

    /** The text after the last dot of the last path segment, "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < lastSeparator(name)) {
            return "";
        }
        return name.substring(dot + 1);
    }

    /** The name without its last extension; a directory part is kept. */
    public static String stripExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < lastSeparator(name)) {
            return name;
        }
        return name.substring(0, dot);
    }

    public static String removeExtension(String name) {
        return stripExtension(name);
    }

    /** The last path segment of a path or url. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(lastSeparator(path) + 1);
    }

    /** The last path segment without its extension. */
    public static String getBaseName(String path) {
        return stripExtension(getFileName(path));
    }

    /**
     * The name shown for a file: without its extension, and for a protected file
     * ("report.docx.pfile") without both extensions.
     */
    public static String toDisplayName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        if ("pfile".equalsIgnoreCase(getExtension(name))) {
            return stripExtension(stripExtension(name));
        }
        return stripExtension(name);
    }

    public static String getDisplayFileName(String name) {
        return toDisplayName(name);
    }

    /** The part of a name a user edits on rename: the shown name. */
    public static String getEditableName(String name) {
        return toDisplayName(name);
    }

    public static String sanitizeName(String name) {
        return toDisplayName(name);
    }

    /** The name without a trailing ".pfile", so the real type of a protected file shows. */
    public static String normalizeName(String name) {
        if (name != null && name.toLowerCase().endsWith(PFILE_SUFFIX)) {
            return name.substring(0, name.length() - PFILE_SUFFIX.length());
        }
        return name;
    }

    public static String normalizeFileName(String name) {
        return normalizeName(name);
    }

    /** A uri path segment with its %-escapes decoded. */
    public static String decodeSegment(String segment) {
        return Uri.decode(segment);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out, new byte[8192]);
    }

    public static long copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do: the stream is done with
            }
        }
    }

    public static void closeInputStream(InputStream in) {
        closeQuietly(in);
    }

    public static void closeInputQuietly(InputStream in) {
        closeQuietly(in);
    }

    public static void closeOutputStream(OutputStream out) {
        closeQuietly(out);
    }

    public static void closeOutputQuietly(OutputStream out) {
        closeQuietly(out);
    }

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }
}
