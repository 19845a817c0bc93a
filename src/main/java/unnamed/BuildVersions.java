package unnamed;

import android.os.Build;

public class BuildVersions {
    public static boolean isAndroid11OrLater() {
        // API level 30 is Android 11; true on it and later.
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isFileSchemeBlocked() {
        // From API level 24 (Android 7.0) a file:// URI may no longer be passed between apps.
        return Build.VERSION.SDK_INT >= 24;
    }
}
