/*
 * Probes once whether the platform's ClipboardManager has a constructor taking a Context and a
 * Handler, and caches the answer in shared static state. It also registers broadcast receivers in
 * the form each API level accepts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

public class ClipboardAccessChecker {
    public static final String TAG = "E6";
    public static DocumentTypes.AccessStatus initialAccessState = DocumentTypes.AccessStatus.NOT_CHECKED;
    /**
     * Static and unsynchronized, so one cached result is shared by every caller in the process; it
     * starts as the initial NOT_CHECKED state.
     */
    public static DocumentTypes.AccessStatus accessState = initialAccessState;


    /**
     * Only a call made while the state is unresolved runs the reflection probe; later calls return
     * the cached outcome, and the context argument is not used.
     */
    public static boolean isLegacyClipboardAccessible(Context context) {
        if (accessState == DocumentTypes.AccessStatus.INACCESSIBLE){
            return false;
        }
        if (accessState == DocumentTypes.AccessStatus.ACCESSIBLE){
            return true;
        }
        try {
            // The returned constructor is discarded; only whether the lookup throws matters.
            ClipboardManager.class.getDeclaredConstructor(new Class<?>[]{Context.class, Handler.class});
            accessState = DocumentTypes.AccessStatus.ACCESSIBLE;
            Logger3.info(TAG, new String[]{"Clipboard constructor accessible, legacy clipboard restrictions available"});

        } catch (Throwable e) {
            // Any Throwable, not just a missing constructor, marks the clipboard inaccessible for
            // the rest of the process.
            Logger3.warn(TAG, new String[]{"Clipboard constructor inaccessible, legacy clipboard restrictions not available: " + e.getMessage()});
            accessState = DocumentTypes.AccessStatus.INACCESSIBLE;
        }
        return accessState == DocumentTypes.AccessStatus.ACCESSIBLE;

    }

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean exported) {
        // From API level 33 registerReceiver takes an explicit exported or not-exported flag;
        // below that the two-argument form is used and the exported argument is ignored.
        if (Build.VERSION.SDK_INT >= 33) {
            if (exported) {
                return context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            }
            return context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }
}
