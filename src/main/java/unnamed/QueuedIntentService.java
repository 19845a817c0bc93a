package unnamed;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * A service that handles the intents queued to it one at a time on its own worker thread, in the
 * order they came.
 */
@SuppressWarnings("deprecation")
public abstract class QueuedIntentService extends IntentService {

    public static final String TAG = "QueuedIntentService";

    public QueuedIntentService() {
        super(TAG);
    }

    /**
     * Queues the intent to the service class; the work id names the queue in the log.
     */
    @SuppressWarnings("rawtypes")
    public static void enqueueWork(Context context, Class serviceClass, int workId, Intent work) {
        work.setComponent(new ComponentName(context, serviceClass));
        Logger3.debug(TAG, "Queueing work " + workId + " for " + serviceClass.getSimpleName());
        context.startService(work);
    }
}
