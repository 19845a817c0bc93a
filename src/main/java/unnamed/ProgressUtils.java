/*
 * Helpers for the docs loading screens. They tint a progress bar's indeterminate drawable black,
 * show the init layout with such a bar, and switch the launcher's flipper to its progress child.
 * They also initialise the fps library and fetch a value from it once, caching it in a shared
 * static field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.fps;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsLauncherActivity;

public class ProgressUtils {
    public static String sharedValue;
    public static final Object lock = new Object();

    /**
     * mutate() gives this bar its own drawable state, so the black filter does not reach other
     * bars that share the same drawable.
     */
    public static void tintIndeterminate(ProgressBar progressBar) {
        Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(Color.BLACK,
                PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(drawable);
    }

    /**
     * The value is fetched once and then cached. The second null check inside the lock stops a
     * thread that waited on the lock from fetching it again after another thread has set it.
     */
    public static String getSharedValue() {
        if (null == sharedValue) {
            synchronized (lock) {
                if (null == sharedValue) {
                    sharedValue = fps.getValue();
                }
            }
        }
        return sharedValue;
    }

    public static void showInitScreen(BaseActivity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // The layout is inflated without a parent and then set as the activity's whole content.
        View view = layoutInflater.inflate(LayoutResources.init_screen_layout, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(ViewResources.progressBar);
        tintIndeterminate(progressBar);

        activity.setContentView(view);
    }

    public static void showProgress(DocsLauncherActivity activity) {
        // The launcher's flipper holds progress at 0, upgrade at 1 and error at 2.
        activity.flipper.setDisplayedChild(0);
    }

    public static void initLibrary(Context context) {
        fps.init(context);
    }
}
