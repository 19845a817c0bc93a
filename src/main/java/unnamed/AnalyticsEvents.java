/*
 * Static entry points that record app analytics events: session start, session length, an HTTP
 * request, a data download or upload, or an uncaught exception. Each builds its event through
 * AnalyticsUtils, writes a debug line with the epoch time and its GMT rendering, and puts the
 * event on the analytics SDK's event queue. No exception reaches the caller. An interrupted put is
 * logged as an error, an IllegalAccessException as a warning that the SDK is not initialized, and
 * anything else as a capture error. The event is kept nowhere else, so it is lost in those cases.
 */
package unnamed;

public class AnalyticsEvents {
  public static final String TAG = "p2";

  public AnalyticsEvents() {
  }

  /**
   * The session start in epoch milliseconds feeds both the event and the log line.
   */
  public static void logSessionStart(long startTimeEpochMs) {
    try {
      AnalyticsEvent e = AnalyticsUtils.sessionStartCountEvent(startTimeEpochMs);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.SESSION_START_COUNT.name(), ", epochTime: " + startTimeEpochMs + " " + DateFormats.formatGmt(startTimeEpochMs)});
      // The IllegalAccessException handled below is treated as the SDK not being initialized.
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting session count in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting session count in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing session count");
    }

  }

  public static void logSessionLength(long startTimeEpochMs, long endTimeEpochMs) {
    // Length is the plain difference: start 1,000 and end 61,000 give 60,000 ms. Nothing stops a
    // negative length when end comes before start.
    long sessionLengthMs = endTimeEpochMs - startTimeEpochMs;

    try {
      // The length event is stamped with the end time, not the start time.
      AnalyticsEvent e = AnalyticsUtils.sessionLengthEvent(endTimeEpochMs, sessionLengthMs);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.SESSION_LENGTH.name(), ", length: " + sessionLengthMs, ", epochTime: " + endTimeEpochMs + " " + DateFormats.formatGmt(endTimeEpochMs)});
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting session length in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting session length in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing session length");
    }

  }

  /**
   * Records one HTTP request, stamped with the time it was received.
   */
  public static void logNetworkRequest(long requestReceivedEpochMs) {
    try {
      AnalyticsEvent e = AnalyticsUtils.networkHttpRequestEvent(requestReceivedEpochMs);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.NETWORK_HTTP_REQUEST.name(), ", epochTime: " + requestReceivedEpochMs + " " + DateFormats.formatGmt(requestReceivedEpochMs)});
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting network http count in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting network http request in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing network http count");
    }

  }

  public static void logNetworkDownload(long startTimeEpochMs, long bytesDownloaded) {
    try {
      // The byte count and start time go into the event as given, including zero or negative
      // counts.
      AnalyticsEvent e = AnalyticsUtils.networkDataDownloadEvent(startTimeEpochMs, bytesDownloaded);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.NETWORK_DATA_DOWNLOAD.name(), ", bytesUploaded: " + bytesDownloaded, ", epochTime: " + startTimeEpochMs + " " + DateFormats.formatGmt(startTimeEpochMs)});
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting network http data download in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting network http data download in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing network http data download");
    }

  }

  /**
   * Works like logNetworkDownload, but for uploaded bytes.
   */
  public static void logNetworkUpload(long startTimeEpochMs, long bytesUploaded) {
    try {
      AnalyticsEvent e = AnalyticsUtils.networkDataUploadEvent(startTimeEpochMs, bytesUploaded);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.NETWORK_DATA_UPLOAD.name(), ", bytesUploaded: " + bytesUploaded, ", epochTime: " + startTimeEpochMs + " " + DateFormats.formatGmt(startTimeEpochMs)});
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting network http data upload in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting network http data upload in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing network http data upload");
    }

  }

  public static void logUncaughtException() {
    try {
      // Unlike the other methods this one takes no time argument, so the event is stamped with the
      // current wall-clock time.
      long timeEpochMs = System.currentTimeMillis();
      AnalyticsEvent e = AnalyticsUtils.crashUncaughtExceptionEvent(timeEpochMs);
      Logger3.debug(TAG, new String[]{"Log event: ", EventType.CRASH_UNCAUGHT_EXCEPTION.name(), ", epochTime: " + timeEpochMs + " " + DateFormats.formatGmt(timeEpochMs)});
      AnalyticsSdk.getInstance().getEventQueue().put(e);
    } catch (InterruptedException ex) {
      Logger3.error(TAG, ex, "Exception while putting uncaught exception in queue");
    } catch (IllegalAccessException ex) {
      Logger3.warn(TAG, "MaaS360 Analytics SDK not Initialized putting uncaught exception in queue");
    } catch (Exception ex) {
      Logger3.error(TAG, ex, "Exception while capturing uncaught exception");
    }

  }
}
