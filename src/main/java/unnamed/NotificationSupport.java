package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Notifications built on NotificationCompat, with their channel made on first use. */
public final class NotificationSupport {
    private NotificationSupport() {
    }

    /** The big-text style of a notification. */
    public static class NotificationBuilder extends NotificationCompat.BigTextStyle {
    }

    /** A notification of one channel (the channel id doubles as its name). */
    public static class NotificationChannelBuilder {
        private final NotificationCompat.Builder builder;

        public NotificationChannelBuilder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager.getNotificationChannel(channelId) == null) {
                    manager.createNotificationChannel(
                            new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
                }
            }
            builder = new NotificationCompat.Builder(context, channelId);
        }

        public NotificationChannelBuilder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public NotificationChannelBuilder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public NotificationChannelBuilder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationChannelBuilder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public NotificationChannelBuilder setStyle(NotificationCompat.Style style) {
            builder.setStyle(style);
            return this;
        }

        public NotificationChannelBuilder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public NotificationChannelBuilder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public NotificationChannelBuilder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public NotificationChannelBuilder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        /** Where a full-screen intent may not be used: the intent runs when the notification is tapped. */
        public NotificationChannelBuilder setFallbackIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
