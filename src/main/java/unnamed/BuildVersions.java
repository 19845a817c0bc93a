package unnamed;

import android.os.Build;

public class BuildVersions {
    public static boolean isAndroid11OrLater() {
        // API level 30 is Android 11; true on it and later.
        return Build.VERSION.SDK_INT >= 30;
    }
}
