package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps an activity from being recreated by a rotation while it shows a long operation's
 * progress dialog: the orientation is locked for the operation and released after it.
 */
public class DialogUtil {

    public static void beginOperation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void endOperation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
