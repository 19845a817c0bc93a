package unnamed;

/**
 * Records that a screen was shown, as an analytics event on the SDK event queue. Like
 * AnalyticsEvents, every failure is logged and swallowed.
 */
public class AnalyticsTracker {
    public static final String TAG = "AnalyticsTracker";

    public static void trackScreen(String screenName) {
        long now = System.currentTimeMillis();
        try {
            AnalyticsEvent event = new AnalyticsEvent(now, "SCREEN_VIEW", 1, 0, screenName);
            AnalyticsSdk.getInstance().getEventQueue().put(event);
        } catch (InterruptedException ex) {
            Logger3.error(TAG, ex, "Exception while putting screen view in queue");
        } catch (IllegalAccessException ex) {
            Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting screen view in queue");
        } catch (Exception ex) {
            Logger3.error(TAG, ex, "Exception while capturing screen view");
        }
    }
}
