package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Creates notification channels (Android O and later).
 */
public class NotificationChannelUtils {

    public static void createChannel(NotificationManager notificationManager, String id, String name, int importance) {
        notificationManager.createNotificationChannel(new NotificationChannel(id, name, importance));
    }
}
