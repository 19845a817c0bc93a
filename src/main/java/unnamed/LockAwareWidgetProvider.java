package unnamed;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * App widget provider that is told when the container is locked or unlocked, through the
 * ACTION_CONTAINER_LOCKED and ACTION_CONTAINER_UNLOCKED broadcasts MaaSActivationListener sends.
 * Every other broadcast goes to AppWidgetProvider as usual.
 */
public abstract class LockAwareWidgetProvider extends AppWidgetProvider {

    public abstract void onLockChanged(Context context, boolean locked);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zalrenex.maas360.docstore.ACTION_CONTAINER_LOCKED".equals(action)) {
            onLockChanged(context, true);
        } else if ("com.zalrenex.maas360.docstore.ACTION_CONTAINER_UNLOCKED".equals(action)) {
            onLockChanged(context, false);
        } else {
            super.onReceive(context, intent);
        }
    }
}
