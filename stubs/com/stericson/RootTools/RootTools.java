/*
 * Stand-in for RootTools' com.stericson.RootTools.RootTools (not the real library): only isRootAvailable().
 * It answers from the machine it runs on: true when an "su" file is found in a directory of the PATH
 * environment variable or in the directories where Android keeps su. It runs no su and asks for no root.
 */
package com.stericson.RootTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RootTools {

    private static final String[] ANDROID_BIN_DIRS = {
        "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
        "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"
    };

    private RootTools() {
    }

    /** Whether an su binary is present on this machine. */
    public static boolean isRootAvailable() {
        List<String> dirs = new ArrayList<>();
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (!dir.isEmpty()) {
                    dirs.add(dir);
                }
            }
        }
        for (String dir : ANDROID_BIN_DIRS) {
            dirs.add(dir);
        }
        for (String dir : dirs) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
