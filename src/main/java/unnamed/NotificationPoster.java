package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

/**
 * Shows and cancels the app's notifications by tag and id.
 */
public class NotificationPoster {

    public static final String TAG = "NotificationPoster";

    public static void show(NotificationManager manager, String tag, int id, Notification notification) {
        if (manager != null) {
            manager.notify(tag, id, notification);
        }
    }

    public static void showNotification(NotificationManager manager, String tag, int id,
                                        Notification notification) {
        show(manager, tag, id, notification);
    }

    public static void cancel(NotificationManager manager, String tag, int id) {
        if (manager != null) {
            manager.cancel(tag, id);
        }
    }

    public static void cancelNotification(NotificationManager manager, String tag, int id) {
        cancel(manager, tag, id);
    }

    /**
     * Cancels every shown notification with the tag; a null tag cancels them all.
     */
    public static void cancelNotification(NotificationManager manager, String tag) {
        if (manager == null) {
            return;
        }
        if (tag == null) {
            manager.cancelAll();
            return;
        }
        try {
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                if (tag.equals(shown.getTag())) {
                    manager.cancel(tag, shown.getId());
                }
            }
        } catch (RuntimeException e) {
            Logger3.warn(TAG, e, "Exception cancelling notifications");
        }
    }

    public static void cancelNotifications(NotificationManager manager, String tag) {
        cancelNotification(manager, tag);
    }
}
