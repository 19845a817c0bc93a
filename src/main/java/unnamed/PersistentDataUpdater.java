/*
 * Background consumer that drains analytics events from an unbounded queue into the SDK's token
 * store one at a time. Producers add events through getQueue while another thread may call
 * setStopped. The loop also ends on interruption or when the SDK is not initialized.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PersistentDataUpdater extends Thread {
    public static final String TAG = "Pb0";

    public BlockingQueue<AnalyticsEvent> queue = new LinkedBlockingQueue<AnalyticsEvent>();;
    /**
     * Volatile so a stop requested from another thread is seen by the loop.
     */
    public volatile boolean stopped;

    /**
     * @return the queue
     */
    public BlockingQueue<AnalyticsEvent> getQueue() {
        return queue;
    }

    /**
     * @param stopped
     *            the stopped to set
     */
    public void setStopped(boolean stopped) {
        Logger3.debug(TAG, "Stop Update Persistent Data Thread?: " + stopped);
        this.stopped = stopped;
    }

    @Override
    public void run() {
        // The flag is checked only between events, so a thread blocked in take keeps waiting until
        // an event arrives or it is interrupted.
        while (!stopped) {
            AnalyticsSdk sdk = null;
            try {
                sdk = AnalyticsSdk.getInstance();
                AnalyticsEvent val = null;
                // Blocks until an event is available.
                val = queue.take();
                sdk.getDatabase().getTokenStore().insertEvent(val);
            } catch (InterruptedException e) {
                Logger3.exception(TAG, e,
                        "Exception while getting data from queue");
                stopped = true;
                // sdk is already set here, since only take, which runs after getInstance, throws
                // this exception.
                sdk.transitionState(45);
            } catch (IllegalAccessException e) {
                Logger3.exception(TAG, e,
                        "MaaS360 Analytics SDK not Initialized while getting event data from Queue");
                // The SDK lookup failed, so the thread stops without changing SDK state.
                stopped = true;
            }
        }
    }
}
