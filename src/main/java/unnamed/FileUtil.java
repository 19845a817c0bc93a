package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalrenex.maas360.android.utilities.CommonFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checksums of stored files (SHA-1, or MD5 of a stream, as lowercase hex) and paths of picked
 * files.
 */
public class FileUtil extends CommonFileUtils {

    public static final String TAG = "FileUtil";

    public static String getSha1(String path) {
        return sha1(path);
    }

    public static String computeChecksum(String path) {
        return sha1(path);
    }

    public static String computeChecksum(InputStream in) {
        return sha1(in);
    }

    public static String computeFileChecksum(String path) {
        return sha1(path);
    }

    public static String computeShaChecksum(String path) {
        return sha1(path);
    }

    public static String fileChecksum(String path) {
        return sha1(path);
    }

    public static String checksum(InputStream in) {
        return sha1(in);
    }

    /**
     * MD5 of the stream's content, read to its end and closed; null if it can't be read.
     */
    public static String getMd5(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return getHex(digest.digest());
        } catch (Exception e) {
            Logger3.warn(TAG, e, "Exception computing MD5");
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Logger3.warn(TAG, e, "Exception closing stream");
            }
        }
    }

    /**
     * The file path of a file or media uri, or null when the uri names no file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                Logger3.warn(TAG, e, "No file path for uri");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * True when the uri's file lies on external storage.
     */
    @SuppressWarnings("deprecation")
    public static boolean isExternalStorageUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null) {
            return false;
        }
        File external = Environment.getExternalStorageDirectory();
        return external != null && path.startsWith(external.getAbsolutePath());
    }
}
