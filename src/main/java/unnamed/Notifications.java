package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds the app's notifications: a builder on a notification channel (made on first use), and
 * the expanded text styles the docs notifications use.
 */
public class Notifications {

    /**
     * A notification builder posting on the given channel.
     */
    public static class NotificationChannelBuilder extends NotificationCompat.Builder {

        public NotificationChannelBuilder(Context context, String channelId) {
            super(context, channelId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }

        public NotificationChannelBuilder setTitle(CharSequence title) {
            setTicker(title);
            return this;
        }

        public NotificationChannelBuilder setIntent(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public NotificationChannelBuilder setIcon(int icon) {
            setSmallIcon(icon);
            return this;
        }
    }

    /**
     * A notification whose text shows in full when expanded.
     */
    public static class ExpandedTextStyle {
        public final NotificationCompat.Builder builder;

        public ExpandedTextStyle(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        public ExpandedTextStyle setText(CharSequence text) {
            builder.setContentText(text);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    /** The notification of changed documents, with their names as its text. */
    public static class DetailStyle extends ExpandedTextStyle {

        public DetailStyle(NotificationCompat.Builder builder) {
            super(builder);
        }
    }

    /** A notification with a long text. */
    public static class NotificationBuilder extends ExpandedTextStyle {

        public NotificationBuilder(NotificationCompat.Builder builder) {
            super(builder);
        }

        public NotificationBuilder setBigText(CharSequence text) {
            setText(text);
            return this;
        }
    }
}
