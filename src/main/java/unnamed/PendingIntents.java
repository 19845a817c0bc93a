package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Makes broadcast pending intents for alarms; they are immutable, as the platform requires a
 * mutability flag.
 */
public class PendingIntents {

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return getBroadcast(context, requestCode, intent, flags);
    }
}
