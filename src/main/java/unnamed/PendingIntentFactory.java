package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Makes activity pending intents; they are immutable, as the platform requires a mutability flag.
 */
public class PendingIntentFactory {

    public static PendingIntent create(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return create(context, requestCode, intent, flags);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return create(context, requestCode, intent, flags);
    }
}
