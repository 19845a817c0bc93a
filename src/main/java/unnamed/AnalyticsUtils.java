/*
 * Reads first-initialization facts from the analytics SDK's session store and builds analytics
 * events for network, session and crash metrics. Each reader calls getInstance, getDatabase and
 * getSessionStore inside a try. If any of them throws, for example before the SDK is set up, the
 * exception is logged at info level and a fallback value is returned instead of being thrown. Each
 * event factory passes either a count of 1 with a zero amount, or a zero count with the given
 * amount, and always an empty final string.
 */
package unnamed;

public class AnalyticsUtils {

  public static final String TAG = "zB";

  public static long getFirstInitializationTime() {
    // Long.MIN_VALUE stays as the result when the lookup throws, so a failed read is
    // distinguishable from ordinary timestamps.
    long firstInitializationTime = Long.MIN_VALUE;
    try {
      firstInitializationTime = AnalyticsSdk.getInstance().getDatabase().getSessionStore().getLong("FIRST_INITIALIZATION_TIME");
    } catch (Exception ei) {
      Logger.i(TAG, ei, "MaaS360 Analytics SDK not Initialized while getting first initialization time");
    }
    return firstInitializationTime;
  }

  public static boolean isFirstTimeInitializationCompleted() {
    // false serves as both the store default for a missing key and the result when the lookup
    // throws.
    boolean initializationCompleted = false;
    try {
      initializationCompleted = AnalyticsSdk.getInstance().getDatabase().getSessionStore().getBoolean("FIRST_TIME_INITIALIZATION_COMPLETED", false);
    } catch (Exception ei) {
      Logger.i(TAG, ei, "MaaS360 Analytics SDK not Initialized while checking first time initialization completed or not");
    }
    return initializationCompleted;
  }

  public static boolean isWithWorkplace() {
    boolean isWithWorkplace = false;
    try {
      isWithWorkplace = AnalyticsSdk.getInstance().getDatabase().getSessionStore().getBoolean("IS_WITH_WORKPLACE", false);
    } catch (Exception ei) {
      Logger.i(TAG, ei, "MaaS360 Analytics SDK not Initialized while checking SDK is with workplace or not");
    }
    return isWithWorkplace;
  }

  public static AnalyticsEvent networkDataDownloadEvent(final long timestamp, final long dataDownloaded) {
    // Amount events pass 0 as the count and the measured value as the amount, e.g. 2048 downloaded
    // gives (timestamp, NETWORK_DATA_DOWNLOAD, 0, 2048, "").
    return new AnalyticsEvent(timestamp, EventType.NETWORK_DATA_DOWNLOAD.name(), 0, dataDownloaded, "");
  }

  public static AnalyticsEvent networkDataUploadEvent(final long timestamp, final long dataUploaded) {
    return new AnalyticsEvent(timestamp, EventType.NETWORK_DATA_UPLOAD.name(), 0, dataUploaded, "");
  }

  public static AnalyticsEvent networkHttpRequestEvent(final long timestamp) {
    // Counting events pass 1 as the count and 0L as the amount.
    return new AnalyticsEvent(timestamp, EventType.NETWORK_HTTP_REQUEST.name(), 1, 0L, "");
  }

  public static AnalyticsEvent sessionLengthEvent(final long timestamp, final long sessionLength) {
    return new AnalyticsEvent(timestamp, EventType.SESSION_LENGTH.name(), 0, sessionLength, "");
  }

  public static AnalyticsEvent sessionStartCountEvent(final long timestamp) {
    return new AnalyticsEvent(timestamp, EventType.SESSION_START_COUNT.name(), 1, 0L, "");
  }

  public static AnalyticsEvent crashUncaughtExceptionEvent(final long timestamp) {
    return new AnalyticsEvent(timestamp, EventType.CRASH_UNCAUGHT_EXCEPTION.name(), 1, 0L, "");
  }

}
