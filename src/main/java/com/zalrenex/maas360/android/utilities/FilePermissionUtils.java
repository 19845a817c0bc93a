/*
 * Applies a three-digit Unix-style permission string to a file, but only its last digit, the world
 * permissions, is used, because java.io.File can only tell owner apart from everyone. In that
 * digit, 4 means read, 2 means write and 1 means execute. Each set bit grants that access to
 * everyone, and each clear bit removes it from everyone and gives it back to the owner only. The
 * method returns true only if all three steps succeed; a malformed string or an exception gives
 * false.
 */
package com.zalrenex.maas360.android.utilities;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;

public class FilePermissionUtils {
    private static String loggerName = FilePermissionUtils.class.getSimpleName();
    /**
     * These values match the bits of one octal permission digit and are tested with bitwise AND
     * below.
     */
    public static int FLAG_EXECUTABLE = 1;
    public static int FLAG_WRITEABLE = 2;
    public static int FLAG_READABLE = 4;

    public static boolean setFilePermissions(String permission, String filePath) {

        boolean permissionSet = false;
        // Only the length is checked here; the first two characters are never parsed, so "ab4" is
        // accepted.
        if (permission != null && permission.length() == 3) {
            File permFile = new File(filePath);
            // extract world permission
            int worldPermissions = -1;
            try {
                // For example, "754" gives 4: read is granted to everyone, while write and execute
                // become owner-only. A digit of 8 or 9 parses but sets none of the three bits, so
                // all three become owner-only.
                worldPermissions = Integer.parseInt(permission.substring(2, 3));
            } catch (NumberFormatException ex) {
                Maas360Logger.e(loggerName, "NumberFormatException for" + permission + " set for file at path: "
                        + filePath, ex);
                return permissionSet;
            }
            boolean readStatus = false;
            boolean writeStatus = false;
            boolean executeStatus = false;
            Maas360Logger.d(loggerName, "Setting permissions for file: " + filePath);
            try {
                // Process Read Permission
                if ((FLAG_READABLE & worldPermissions) == FLAG_READABLE) {
                    readStatus = permFile.setReadable(true, false);
                } else {
                    // Clear read for everyone first, then grant it back to the owner only.
                    readStatus = permFile.setReadable(false, false) && permFile.setReadable(true, true);
                }
                Maas360Logger.d(loggerName, "setReadable for file executed with status " + readStatus);

                // Process Write Permission
                if ((FLAG_WRITEABLE & worldPermissions) == FLAG_WRITEABLE) {
                    writeStatus = permFile.setWritable(true, false);
                } else {
                    writeStatus = permFile.setWritable(false, false) && permFile.setWritable(true, true);
                }
                Maas360Logger.d(loggerName, "setWritable for file executed with status " + writeStatus);
                // Process Execute Permission
                if ((FLAG_EXECUTABLE & worldPermissions) == FLAG_EXECUTABLE) {
                    executeStatus = permFile.setExecutable(true, false);
                } else {
                    executeStatus = permFile.setExecutable(false, false) && permFile.setExecutable(true, true);
                }
                Maas360Logger.d(loggerName, "setExecutable for file executed with status " + executeStatus);
                // Each status is still computed and logged even after an earlier step fails, so
                // the file can end up partly changed while false is returned.
                if (readStatus && writeStatus && executeStatus) {
                    permissionSet = true;
                }
            } catch (Exception ex) {
                Maas360Logger.e(loggerName, "Error setting file permissions for file :" + filePath, ex);
            }

            if (permissionSet) {
                Maas360Logger.d(loggerName, "Permission succesfully set.");
            }
        } else {
            Maas360Logger.e(loggerName, "Invalid permission: " + permission + " set for file at path: " + filePath);
        }
        return permissionSet;
    }
}
