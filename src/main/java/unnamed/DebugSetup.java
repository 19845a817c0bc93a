package unnamed;

import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

/**
 * In a debuggable build, reports main-thread disk and network access and leaked closables to the
 * log.
 */
public class DebugSetup {

    public static void init(MaaS360DocsApplication app) {
        if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build());
    }
}
