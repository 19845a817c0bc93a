/*
 * Computes message digests of files and streams and renders them as lowercase hex. Each sha1
 * overload ends in createHash, which reads the stream in 8 KB chunks, digests it and closes it;
 * createFileHash opens the file first. Failures become null instead of exceptions: a missing file,
 * an unknown algorithm or a read error all return null, and getHex passes null through, so callers
 * must null-check the result.
 */
package com.zalrenex.maas360.android.utilities;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonFileUtils {

    static byte[] encodedParams = null;
    private static String loggerName = CommonFileUtils.class.getSimpleName();

    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final String HEXES = "0123456789abcdef";
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // Each byte becomes two characters, high nibble first; for example 0xA5 gives "a5", so
            // a 20-byte SHA-1 yields 40 characters.
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    public static String sha1(String path) {
        return sha1(new File(path));
    }

    public static String sha1(File f) {
        byte[] fileHash = createFileHash(f, "SHA-1");
        return getHex(fileHash);
    }

    public static String sha1(InputStream is) {
        byte[] fileHash = createHash(is, "SHA-1");
        return getHex(fileHash);
    }

    public static byte[] createFileHash(File f, String algorithm) {
        byte[] fileHash = null;
        try {
            InputStream is = new FileInputStream(f);
            fileHash = createHash(is, algorithm);
        } catch (FileNotFoundException e) {
        }
        return fileHash;
    }

    private static byte[] createHash(InputStream is, String algorithm) {
        byte[] fileHash = null;
        try {
            byte[] buffer = new byte[8192];
            MessageDigest complete = MessageDigest.getInstance(algorithm);
            int numRead = 0;
            while (numRead != -1) {
                numRead = is.read(buffer);
                // read can return 0 without reaching end of stream, so only positive counts are
                // digested; the loop ends on -1.
                if (numRead > 0)
                    complete.update(buffer, 0, numRead);
            }
            is.close();
            fileHash = complete.digest();
        } catch (NoSuchAlgorithmException nsae) {
            Maas360Logger.e(loggerName, "NoSuchAlgorithmException", nsae);
        } catch (IOException ioException) {
        } finally {
            try {
                // Runs on every path, including after an unknown algorithm, so the caller's stream
                // is always closed here.
                is.close();
            } catch (IOException closeException) {
            }
        }
        return fileHash;
    }
}
