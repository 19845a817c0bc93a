package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Creates and manages downloads in the system.
 *
 */
public class DownloadManager {

  /**
   * Set only by initialize(); getInstance() returns null until then, and each initialize() call
   * replaces it.
   */
  public static DownloadManager instance;
  public static final Uri downloadsUri = Uri
      .parse("content://com.zalrenex.maas360.android.docs.downloads/downloads");
  public static final String TAG = DownloadManager.class.getSimpleName();
  public final DownloadDispatcher service;
  public NetworkPolicy networkPolicy;
  public final DownloadTypeRegistry typeMap;
  public final Context context;
  public final EncryptionInfoStore listenerRegistry;
  public ConnectivityReceiver connectivityReceiver;
  public Thread serviceThread;
  /**
   * Volatile because it may be read from other threads without taking the lock.
   */
  public volatile boolean paused;

  /**
   * Bound to the main looper, so the delayed restart in onConnectivityChanged runs on the main
   * thread.
   */
  public Handler handler = new Handler(Looper.getMainLooper());

  public DownloadManager(final Context context, final DownloadTypeRegistry typeMap,
      final ResultProvider fileResultProvider, final EncryptionInfoStore listenerRegistry) {
    this.context = context;

    this.networkPolicy = new DefaultNetworkPolicy();
    this.service = new DownloadDispatcher(context, this.networkPolicy, typeMap,
        fileResultProvider);

    this.typeMap = typeMap;
    this.listenerRegistry = listenerRegistry;

    this.connectivityReceiver = new ConnectivityReceiver();
    final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // Registered in the constructor, so connectivity changes reach this instance from creation on.
    ReceiverRegistrar.registerReceiver(context, connectivityReceiver, filter, 2);
  }

  public static DownloadManager getInstance() {
    return instance;
  }

  public static void initialize(final Context context, final DownloadTypeRegistry typeMap,
      final ResultProvider resultProvider, final EncryptionInfoStore listenerRegistry) {

    if (instance != null) {
      instance.context.unregisterReceiver(instance.connectivityReceiver);
      instance.handler.removeCallbacksAndMessages(null);
    }
    instance = new DownloadManager(context, typeMap, resultProvider, listenerRegistry);
  }

  public void pauseService(boolean tmpStop) {
    service.stopService(tmpStop);
  }

  public void setSpeedLimit(long speedLimit) {
    service.unregisterListener(speedLimit);
  }

  /**
   * Update attributes of a download row in the downloads table.
   *
   * @param values
   *          ContentValues object representing columns and the new values for those columns.
   * @param downloadId
   *          ID of the download entry in the downloads table.
   */
  public void updateDownloadRow(ContentValues values, long downloadId) {

    // Rows are matched by _id. A count of zero is logged and never thrown.
    int rowsUpdated = context.getContentResolver().update(downloadsUri, values, "_id=?",
        new String[] { Long.toString(downloadId) });

    if (rowsUpdated <= 0) {
      Logger3.warn(TAG, "Update failed for download with ID: "
          + downloadId);
    }
  }

  /**
   * Synchronized so the duplicate lookup and the insert are not split by another start call on
   * this manager. An existing row that is neither failed nor cancelled returns its own id. An
   * unknown connection type returns -1.
   */
  public synchronized long startFileDownload(final String filePath, final String outFileName,
      final boolean wifiRequired,
      final boolean roamingNetworkDisabled, final boolean encrypt, final String encKey, final DownloadConnection connection,
      final String postProcessingInterface, final boolean showInSettings, final long fileSize, final String customAppName,
      int exchangeType) {

    DownloadRecord download = findFileDownload(filePath);
    if (download != null) {
      Logger3.warn(TAG, "Ongoing download already exists at path : "
          + download);
      return download.getRowId();
    }

    int type = typeMap.getTypeId(connection.getClass());
    if (type == -1) {
      Logger3.warn(TAG, "Don't know how to handle "
          + connection.getClass().getName());
      return -1L;
    }

    String[] params = connection.getParams();

    DownloadRecord fileDownload = new DownloadRecord("", filePath, outFileName,
        wifiRequired, roamingNetworkDisabled, encrypt, false, encKey, type, params,
        postProcessingInterface != null, postProcessingInterface, showInSettings, fileSize, customAppName,
        exchangeType);
    // The row is stored as already complete, with completed and total bytes both set to fileSize.
    // For example, 2048 gives 2048/2048.
    fileDownload.setCompletedBytes(fileSize);
    fileDownload.setTotalBytes(fileSize);
    fileDownload.setState(DownloadState.COMPLETE);

    return service.insertDownload(fileDownload);
  }

  /**
   * Same duplicate and type rules as startFileDownload, but the match is on both URL and path, and
   * the row starts with no progress set.
   */
  public synchronized long startUrlDownload(final String url,
      final String outFilePath,
      final String outFileName,
      final boolean wifiRequired,
      final boolean roamingNetworkDisabled, final boolean encrypt, final boolean supportsResume, final String encKey,
      final DownloadConnection connection, final String postProcessingInterface,
      final boolean showInSettings, final long fileSize, final String customAppName,
      int exchangeType) {

    // Are we already downloading this file?
    final DownloadRecord download = findUrlDownload(url, outFilePath);
    if (download != null) {
      Logger3.warn(TAG, "Ongoing download already exists: "
          + download);
      return download.getRowId();
    }

    int type = typeMap.getTypeId(connection.getClass());
    if (type == -1) {
      Logger3.warn(TAG, "Don't know how to handle "
          + connection.getClass().getName());
      return -1L;
    }

    final String[] params = connection.getParams();

    final DownloadRecord downloadRecord = new DownloadRecord(url,
        outFilePath,
        outFileName,
        wifiRequired,
        roamingNetworkDisabled,
        encrypt,
        supportsResume,
        encKey,
        type,
        params,
        postProcessingInterface != null,
        postProcessingInterface,
        showInSettings,
        fileSize,
        customAppName,
        exchangeType);

    return service.insertDownload(downloadRecord);
  }

  /**
   * @param downloadManagerId
   *          ID of the unique download record to pause.
   */
  public void pauseDownload(long downloadManagerId) {
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    service.cancelDownload(download);
  }

  /**
   * Cancel the specified download.
   *
   * @param downloadManagerId
   *          ID of the download to cancel.
   */
  public void cancelDownload(long downloadManagerId) {
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    service.abortDownload(download);
  }

  /**
   * Cancel the specified download.
   *
   * @param download
   *          The download entry.
   */
  public void cancelDownloadEntry(final DownloadRecord download) {
    service.abortDownload(download);
  }

  /**
   * Retry the specified download.
   *
   * @param downloadManagerId
   *          ID of the download to retry.
   */
  public void retryDownload(long downloadManagerId) {

    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    service.enqueueDownload(download);
  }

  /**
   * Get the download row corresponding to the specified ID.
   *
   * @param downloadManagerId
   *          The unique ID of the target download row.
   * @return Populated DownloadRecord object corresponding to the requested row for success, null
   *         for failure.
   */
  public DownloadRecord getDownload(long downloadManagerId) {

    // Negative ids are rejected before any query, and a stack trace is logged.
    if (downloadManagerId < 0) {
      Logger3.error("Invalid downloadManagerId : " + downloadManagerId, new Exception());
      return null;
    }

    Uri queryUri = ContentUris.withAppendedId(downloadsUri, downloadManagerId);
    Cursor cr = context.getContentResolver().query(queryUri, DownloadColumns.PROJECTION, // projection
        null, // selection
        null, // selecArgs
        null); // sort order

    // Any exception while reading the row gives null, and the cursor is closed on every path.
    try {
      // Is there any row matching the downloadId?
      if (cr.getCount() <= 0) {
        return null;
      }

      // Yup. So get it and return the DownloadRecord object.
      cr.moveToFirst();

      return DownloadRecord.fromCursor(cr);
    } catch (Exception e) {
      Logger3.error(TAG, e);
      return null;
    } finally {
      cr.close();
    }
  }

  /**
   * Gets the state of the specified download.
   *
   * @param downloadManagerId
   *          The unique ID of the target download row.
   * @return DownloadState enum corresponding to the download row, NULL for a non-existant row.
   */
  public DownloadState getDownloadStatus(long downloadManagerId) {
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return null;
    }

    return download.getState();
  }

  /**
   * The state of a download as the older docs code names it (DownloadStatus has the same
   * constants as DownloadState); null for a non-existent row.
   */
  public DownloadStatus getStatus(long downloadManagerId) {
    final DownloadState state = getDownloadStatus(downloadManagerId);
    return state == null ? null : DownloadStatus.valueOf(state.name());
  }

  /**
   * Return the first download to match the specified file path that has not failed or been
   * cancelled.
   */
  public final DownloadRecord findFileDownload(final String filePath) {
    // States are compared by ordinal. Reordering the DownloadState constants changes which stored
    // rows these filters match.
    String selection = new SqlWhereBuilder().appendRaw("FILE_PATH")
        .appendEquals("?").appendAnd()
        .appendRaw("STATE").appendNotEquals("?").appendAnd()
        .appendRaw("STATE").appendNotEquals("?").toString();

    final Cursor cursor = context.getContentResolver().query(downloadsUri,
        DownloadColumns.PROJECTION, // projection
        selection,

        new String[] {
            filePath,
            Integer.toString(DownloadState.FAILED.ordinal()),
            Integer.toString(DownloadState.USER_CANCELLED.ordinal()),
        }, // selectArgs
        null);

    try {
      if (cursor.getCount() <= 0) {
        return null;
      }

      cursor.moveToFirst();
      return DownloadRecord.fromCursor(cursor);
    } catch (Exception e) {
      Logger3.error(TAG, e);
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Return the first download to match the specified URL and file path that has not failed or
   * been cancelled.
   */
  public final DownloadRecord findUrlDownload(final String url, final String filePath) {
    final String selection = new SqlWhereBuilder().appendRaw("URL").appendEquals("?")
        .appendAnd().appendRaw("FILE_PATH").appendEquals("?")
        .appendAnd().appendRaw("STATE").appendNotEquals("?")
        .appendAnd().appendRaw("STATE").appendNotEquals("?")
        .toString();

    final Cursor cursor = context.getContentResolver().query(downloadsUri,
        DownloadColumns.PROJECTION, // projection
        selection,
        new String[] { url, filePath, Integer.toString(DownloadState.FAILED.ordinal()),
            Integer.toString(DownloadState.USER_CANCELLED.ordinal()), }, // selectArgs
        null); // sort order
    try {
      if (cursor.getCount() <= 0) {
        return null;
      }

      cursor.moveToFirst();
      return DownloadRecord.fromCursor(cursor);
    } catch (Exception e) {
      Logger3.error(TAG, e);
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Returns the listener registry.
   */
  public EncryptionInfoStore getListeners() {
    return listenerRegistry;
  }

  /**
   * Returns the listener for the specified download ID.
   */
  public DownloadObserver getObserver(final long downloadManagerId) {
    return service.getListener(downloadManagerId);
  }

  /**
   * Returns the current network policy for downloads.
   */
  public NetworkPolicy getNetworkPolicy() {
    return networkPolicy;
  }

  /**
   * Get the active downloads shown in settings.
   *
   * @return Database Cursor for recalling the fetched rows.
   */
  public Cursor queryAll() {
    // Query downloadsUri and return the cursor.
    // Let the caller traverse the rows and then close the cursor.
    return context.getContentResolver()
        .query(downloadsUri, DownloadColumns.PROJECTION, buildActiveSelection(), null, null);
  }

  /**
   * Create a {@code CursorLoader} for loading the active downloads, ordered by scheduled time.
   */
  public final CursorLoader createLoader() {
    String selection = buildActiveSelection();
    String order = "SCHEDULED_TIME asc";
    return new CursorLoader(context, downloadsUri, DownloadColumns.PROJECTION, selection, null, order);
  }

  /**
   * The parentheses make the AND apply to the whole OR group. Without them, SHOW_IN_SETTINGS would
   * bind only to the last state.
   */
  public final String buildActiveSelection() {
    return new SqlWhereBuilder()
        .openParen()
        .appendRaw("STATE").appendEquals(DownloadState.ONGOING.ordinal())
        .appendOr()
        .appendRaw("STATE").appendEquals(DownloadState.USER_PAUSED.ordinal())
        .appendOr()
        .appendRaw("STATE").appendEquals(DownloadState.WAITING.ordinal())
        .appendOr()
        .appendRaw("STATE").appendEquals(DownloadState.WAITING_FOR_NETWORK.ordinal())
        .appendOr()
        .appendRaw("STATE").appendEquals(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal())
        .closeParen()
        .appendAnd()
        .appendRaw("SHOW_IN_SETTINGS").appendEquals(1)
        .toString();
  }

  public void onConnectivityChanged() {
    NetworkType netType = NetworkUtils.getNetworkType(context);
    Logger3.info(TAG, "DownloadManager: Connectivity Change. NetworkType: " + netType);

    // First remove any pending callbacks
    handler.removeCallbacksAndMessages(null);

    // Every branch stops the service, and only the last one schedules a restart, 30 * 1000 = 30000
    // ms later. The removal above cancels any restart still pending from an earlier change.
    if (netType == NetworkType.NONE) {
      Logger3.info(TAG, "Lost connectivity. Stopping download manager service");
      pauseService(true);
    } else if (networkPolicy.isWifiOnly()
        && netType != NetworkType.WIFI
        && netType != NetworkType.ETHERNET) {
      Logger3.info(TAG,
          "Not connected to wifi or ethernet, but policy allows downloads only on wifi or ethernet." +
              " Stopping download manager service");
      pauseService(true);
    } else if (networkPolicy.isRoamingDisabled()
        && netType == NetworkType.MOBILE_ROAMING) {
      Logger3.info(TAG,
          "In roaming network, but policy does not allow download when roaming." +
              " Stopping download manager service");
      pauseService(true);
    } else {
      Logger3.info(TAG,
          "Connectivity changed. Temporarily stopping download manager service");
      pauseService(true);

      // Restart the service after a delay so the connection can settle.
      Runnable runnable = new Runnable() {
        @Override public void run() {
          restartService();
        }
      };
      handler.postDelayed(runnable, 30 * 1000); // 30 second delay.
    }
  }

  public void restartService() {
    Logger3.info(TAG, "Connectivity stabilized. Restarting download manager service");
    startService();
  }

  public void resumeDownload(long downloadManagerId) {
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    service.pauseDownload(download);
  }

  /**
   * Registers a listener for the specified download and sends it the download's current state.
   *
   * @param downloadManagerId
   *          Unique download ID for current row in the downloads table.
   * @param obsvr
   *          The DownloadObserver to register for current download.
   */
  public void addListener(long downloadManagerId, DownloadObserver obsvr) {
    // A null listener is ignored and nothing is registered.
    if (obsvr == null) {
      Logger3.debug(TAG, "Null listener. Doing nothing.");
      return;
    }

    // Check if the record with requested download ID exists in the downloads table.
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    Logger3.debug(TAG, "Registering listener for id: "
        + downloadManagerId + " listener: " + obsvr.hashCode());
    service.registerListener(downloadManagerId, obsvr);

    // Now send current status to the registered observer.
    DownloadState state = download.getState();
    // The current state is sent right after registering. States not listed, such as
    // USER_CANCELLED, send nothing.
    if (state == DownloadState.WAITING || state == DownloadState.WAITING_FOR_NETWORK) {

      obsvr.onDownloadPending(downloadManagerId);
    } else if (state == DownloadState.ONGOING) {

      obsvr.onDownloadProgress(downloadManagerId, download.getCompletedBytes(),
          download.getTotalBytes());
    } else if (state == DownloadState.USER_PAUSED) {

      obsvr.onDownloadPaused(downloadManagerId);
    } else if (state == DownloadState.COMPLETE) {

      obsvr.onDownloadComplete(downloadManagerId);
    } else if (state == DownloadState.FAILED) {

      obsvr.onDownloadFailed(downloadManagerId);
    } else if (state == DownloadState.POST_DOWNLOAD_PROCESSING) {

      obsvr.onDownloadStartPostProcessing(downloadManagerId);
    }
  }

  public void removeDownload(long downloadManagerId) {
    final DownloadRecord download = getDownload(downloadManagerId);
    if (download == null) {
      Logger3.warn(TAG, "No download with ID: "
          + downloadManagerId);
      return;
    }

    service.resumeDownload(download);
  }

  /**
   * Setter method for boolean paused.
   *
   * @param paused
   *          True if downloads are to be paused. False if otherwise.
   */
  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  public boolean isPaused() {
    return paused;
  }

  /**
   * Starts the download service thread unless one is already running and not asked to stop; waits
   * for a stopping thread to end first.
   */
  public synchronized void startService() {
    // Synchronized, so two start calls never create threads at the same time. A running thread
    // that has not been asked to stop is kept as is.
    if (serviceThread != null
        && serviceThread.isAlive()
        && !service.isStopRequested()) {
      return;
    }

    // A thread that has been asked to stop is waited out before a new one is created.
    while (serviceThread != null
        && serviceThread.isAlive()
        && service.isStopRequested()) {
      Logger3.debug(TAG, "Waiting for prev. scheduled service thread to stop");
    }

    Logger3.info(TAG, "Starting service");
    serviceThread = new Thread(service);
    serviceThread.setName("DownloadManagerService");
    serviceThread.start();
  }

  /**
   * Hands connectivity changes on to the download manager that registered it.
   */
  public class ConnectivityReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(Context context, android.content.Intent intent) {
      onConnectivityChanged();
    }
  }
}
