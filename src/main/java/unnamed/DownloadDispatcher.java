/*
 * Schedules downloads stored as rows in a content-provider table onto a fixed thread pool, and
 * handles the callbacks each DownloadTask reports back. The public control methods (enqueue,
 * pause, resume, cancel, abort) write the row's STATE column, tell the DownloadObserver registered
 * for that row id, and call scheduleReevaluation, which puts a token on a two-slot queue. run()
 * blocks on that queue, queries the rows that are eligible now, and submits tasks while
 * activeDownloads tracks what is running. Failures are retried with a growing delay until the
 * policy's retry limit, after which the row is marked FAILED. stopService sets a volatile flag and
 * wakes the loop, which then interrupts the active tasks and shuts the pool down.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadDispatcher implements Runnable, DownloadCallbacks {
    public static final String TAG = "Cn";
    /**
     * Bound to the main looper; delayed retry wake-ups and the restart after a crashed run() are
     * posted here.
     */
    public final Handler mainHandler;
    /**
     * Turns a row's connection type into a DownloadConnection; a null result is treated as a
     * failed download in run().
     */
    public final DownloadTypeRegistry connectionFactory;
    public final Context context;
    /**
     * Tasks submitted to the pool, keyed by row id; getPendingDownloads skips these rows and
     * subtracts their count from the concurrency limit.
     */
    public final Map<Long, DownloadTask> activeDownloads;
    /**
     * At most one observer per row id; registering again replaces the earlier one.
     */
    public final Map<Long, DownloadObserver> listeners;
    public final ResultProvider notifier;
    /**
     * Holds at most two wake-up tokens; extra offers are dropped, so a burst of events while a
     * pass runs collapses into at most two further passes.
     */
    public final LinkedBlockingQueue<Boolean> wakeQueue;
    /**
     * Volatile because it is written by callers such as stopService and read by the thread running
     * run().
     */
    public volatile boolean stopRequested = false;
    /**
     * Passed to each task's interrupt() when the loop stops.
     */
    public volatile boolean networkChanged = false;
    /**
     * Not volatile; sanitizeDownloads runs only on the first run() of this instance.
     */
    public boolean initialized;

    public DownloadDispatcher(Context context, NetworkPolicy config,
                              DownloadTypeRegistry connectionFactory, ResultProvider notifier) {
        this.context = context;
        int maxConcurrentDownloads = config.getMaxConcurrentDownloads();
        // Sized from the concurrency limit, since the map holds at most one entry per running
        // task.
        activeDownloads = new ConcurrentHashMap<>(maxConcurrentDownloads);
        listeners = new ConcurrentHashMap<>();
        this.connectionFactory = connectionFactory;
        this.notifier = notifier;
        wakeQueue = new LinkedBlockingQueue<>(2);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static bridge used by the delayed Runnable in scheduleRetry.
     */
    public static void reevaluateDownloads(DownloadDispatcher downloadDispatcher) {
        downloadDispatcher.scheduleReevaluation();
    }

    public void registerListener(long downloadId, DownloadObserver observer) {
        listeners.put(downloadId, observer);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Only USER_PAUSED rows that support resume go back to WAITING, and the loop picks them up on
     * its next pass. As in enqueueDownload, the waiting state is reported to listeners as
     * onDownloadPending.
     */
    public void resumeDownload(final DownloadRecord download) {
        if (download.getState() != DownloadState.USER_PAUSED) {
            Logger3.w(TAG, "Cannot resume download with ID: " + download.getRowId() + " State: " + download.getState().name());
        } else if (download.isSupportsResume()) {
            download.setState(DownloadState.WAITING);
            ContentValues values = new ContentValues();
            // STATE is stored as the enum ordinal, here and in every other update, so reordering
            // DownloadState constants changes the meaning of stored rows.
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
            DownloadObserver listener = listeners.get(download.getRowId());
            if (listener != null) {
                listener.onDownloadPending(download.getRowId());
            }
            scheduleReevaluation();
        } else {
            Logger3.w(TAG,
                    "Cannot pause non-resumable download with ID: " + download.getRowId());
        }
    }

    /**
     * Cleans up rows still marked ONGOING before the loop starts: resumable ones become
     * USER_PAUSED, and non-resumable ones are cancelled by resetOngoingDownloads.
     */
    public final void sanitizeDownloads() {
        ContentValues values = new ContentValues();
        values.put("STATE", DownloadState.USER_PAUSED.ordinal());
        int update = context.getContentResolver().update(DownloadManager.downloadsUri, values, "STATE=? AND SUPPORTS_RESUME=1", new String[]
                {Integer.toString(DownloadState.ONGOING.ordinal())});
        // update returns the number of rows changed, so only a negative result is logged; zero
        // matches pass silently.
        if (update < 0) {
            Logger3.w(TAG, "Pre-service start download sanitization failed.");
        }
        resetOngoingDownloads();
    }

    public void stopService(boolean networkChanged) {
        Logger3.i(TAG, "Stopping DownloadService (NetworkChange:" + networkChanged + ")");
        // Written before the stop flag and the wake token so the loop, once it exits, passes this
        // value to task.interrupt.
        this.networkChanged = networkChanged;
        stopRequested = true;// Signal the service to stop
        scheduleReevaluation(); // Wake up the service to handle the stop request
    }

    public void unregisterListener(long downloadId) {
        listeners.remove(downloadId);
    }

    /**
     * Deletes the download file and then its parent directory; File.delete fails on a non-empty
     * directory, so the parent goes only if the file was its last entry.
     */
    @Override
    public void onCancelled(DownloadRecord download) {
        File file = new File(download.getFilePath());
        if (file.exists()) {
            File parent = file.getParentFile();
            file.delete();
            if (parent.exists()) {
                parent.delete();
            }
        }
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadCancelled(download.getRowId());
        }
        scheduleReevaluation();
    }

    @Override
    public ResultProvider getPostProcessorFactory() {
        return notifier;
    }

    /**
     * The observer sees the exception first; after that the download is either retried or marked
     * FAILED, and in both cases it leaves activeDownloads and the loop is woken.
     */
    @Override
    public void onError(DownloadRecord download, Exception exception) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadException(download.getRowId(), exception);
        }
        // The count is checked before scheduleRetry increments it; with a maximum of 3, counts 0
        // to 2 retry and a download already at 3 is marked FAILED.
        if (download.getRetryCount() < DownloadManager.getInstance().getNetworkPolicy().getMaxRetries()) {
            scheduleRetry(download);
            if (observer != null) {
                // Reported in seconds after the increment, so the first retry gives 1 * 30 = 30,
                // matching the 30000 ms delay in scheduleRetry.
                observer.onDownloadRetry(download.getRowId(), download.getRetryCount() * 30);
            }
        } else {
            download.setState(DownloadState.FAILED);
            ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
            if (observer != null) {
                observer.onDownloadFailed(download.getRowId());
            }
        }
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
    }

    /**
     * Reports the download as pending and wakes the loop; it changes neither the row's STATE nor
     * activeDownloads.
     */
    @Override
    public void onInterrupted(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadPending(download.getRowId());
        }
        scheduleReevaluation();
    }

    /**
     * A start is reported to the listener as onDownloadPending, and no wake-up is queued.
     */
    @Override
    public void onStarted(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadPending(download.getRowId());
        }
    }

    @Override
    public void onPostProcessing(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadStartPostProcessing(download.getRowId());
        }
    }

    /**
     * Besides running for a paused task, this is called directly by pauseDownload when no task is
     * running.
     */
    @Override
    public void onPaused(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadPaused(download.getRowId());
        }
        scheduleReevaluation();
    }

    /**
     * A storage problem marks the row FAILED right away, without the retry path used by onError
     * and onFailed.
     */
    @Override
    public void onDirectoryError(DownloadRecord download) {
        download.setState(DownloadState.FAILED);
        ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadStorageError(download.getRowId());
        }
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
    }

    @Override
    public void onCannotResume(DownloadRecord download) {
        // A failure to delete the partial file is logged and does not stop the reset below.
        try {
            File file = new File(download.getFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Logger3.e(TAG, e);
        }
        download.setCompletedBytes(0);
        // Zero bytes and NOT_STARTED mean the download starts over from the beginning once it is
        // enqueued again, since enqueueDownload accepts NOT_STARTED.
        download.setState(DownloadState.NOT_STARTED);
        ContentValues values = new ContentValues();
        values.put("COMPLETED_BYTES", download.getCompletedBytes());
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadResumeFailed(download.getRowId());
        }
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
    }

    /**
     * Same retry-or-fail path as onError, but the observer receives the HTTP code and description
     * instead of an exception.
     */
    @Override
    public void onHttpError(DownloadRecord download, int responseCode, String description) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadHttpError(download.getRowId(), responseCode, description);
        }
        if (download.getRetryCount() < DownloadManager.getInstance().getNetworkPolicy().getMaxRetries()) {
            scheduleRetry(download);
            if (observer != null) {
                observer.onDownloadRetry(download.getRowId(), download.getRetryCount() * 30);
            }
        } else {
            download.setState(DownloadState.FAILED);
            ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
            if (observer != null) {
                observer.onDownloadFailed(download.getRowId());
            }
        }
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
    }

    /**
     * Retry-or-fail path without a separate error report; run() also uses it when a download
     * cannot be scheduled.
     */
    @Override
    public void onFailed(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (download.getRetryCount() < DownloadManager.getInstance().getNetworkPolicy().getMaxRetries()) {
            scheduleRetry(download);
            if (observer != null) {
                observer.onDownloadRetry(download.getRowId(), download.getRetryCount() * 30);
            }
        } else {
            download.setState(DownloadState.FAILED);
            ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
            if (observer != null) {
                observer.onDownloadFailed(download.getRowId());
            }
        }
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
    }

    @Override
    public void onCompleted(DownloadRecord download) {
        // Removed from activeDownloads and the loop woken before the observer is told, so the slot
        // is freed first; the row's STATE is not written here.
        activeDownloads.remove(download.getRowId());
        scheduleReevaluation();
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadComplete(download.getRowId());
        }
    }

    @Override
    public void onProgress(DownloadRecord download) {
        DownloadObserver observer = listeners.get(download.getRowId());
        if (observer != null) {
            observer.onDownloadProgress(download.getRowId(), download.getCompletedBytes(), download.getEstimatedTotalBytes());
        }
    }

    /**
     * An authorization failure counts against the retry limit like any other failure.
     */
    @Override
    public void onUnauthorized(DownloadRecord download) {
        onFailed(download);
    }

    public long insertDownload(DownloadRecord downloadRecord) {
        ContentValues values = DownloadValues.toContentValues(downloadRecord);
        // The id is removed so the provider assigns a new row id.
        values.remove("_id");
        Uri insert = context.getContentResolver()
                .insert(DownloadManager.downloadsUri, values);
        long downloadId = -1;
        try {
            // The new id is the second path segment of the returned Uri; for example, a path of
            // /t/42 gives 42.
            downloadId = Long.valueOf(insert.getPathSegments().get(1)).longValue();
            // A zero or negative id is logged and returned unchanged.
            if (downloadId <= 0) {
                Logger3.w(TAG, "Download insert failed:" + downloadRecord.getUrl());
            } else {
                Logger3.i(TAG, "Added download successfully: " + downloadRecord + " with id " + downloadId);
            }
        } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            Logger3.w(TAG, "Inserting request failed:" + downloadRecord.getUrl());
        }
        return downloadId;
    }

    /**
     * Cancels every non-resumable row still marked ONGOING; such a row is not COMPLETE, so
     * cancelDownload sets it to USER_CANCELLED, and with no registered task onCancelled deletes
     * its file.
     */
    public final void resetOngoingDownloads() {
        Cursor query = context.getContentResolver().query(DownloadManager.downloadsUri, DownloadColumns.PROJECTION, "STATE=? AND SUPPORTS_RESUME=0", new String[]
                {Integer.toString(DownloadState.ONGOING.ordinal())}, null);
        if (query != null) {
            try {
                while (query.moveToNext()) {
                    cancelDownload(DownloadRecord.fromCursor(query));
                }
            } catch (Exception e) {
                Logger3.e(TAG, e, "Pre-service start download sanitization failed.");
            } finally {
                query.close();
            }
        }
    }

    @Override
    public void run() {
        Logger3.i(TAG, "Starting DownloadService");
        ExecutorService executorService = null;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Runs only on the first call for this dispatcher instance, not after every restart of
            // the loop.
            if (!initialized) {
                sanitizeDownloads();
                initialized = true;
            }
            // Without connectivity the method returns before any pool exists; the finally block
            // still clears the queue and active map.
            if (NetworkUtils.getNetworkType(context) == NetworkType.NONE) {
                Logger3.w(TAG, "Cannot run service without data connectivity");
                stopRequested = true;
                return;
            }
            // Clears any stop left from an earlier run so the first wake-up does not end this loop
            // at once.
            networkChanged = false;
            stopRequested = false;
            // The pool size is the same policy limit that getPendingDownloads uses to count free
            // slots.
            executorService = Executors.newFixedThreadPool(DownloadManager.getInstance().getNetworkPolicy().getMaxConcurrentDownloads());
            // Seeds one token so the first pass runs without waiting for an outside event.
            scheduleReevaluation();
            while (true) {
                if (!stopRequested) {
                    try {
                        // An interrupt is only logged; the loop then checks the stop flag and runs
                        // a pass as if woken.
                        wakeQueue.take();
                    } catch (InterruptedException e) {
                        Logger3.e(TAG, e);
                    }
                    // Checked after waking so the token queued by stopService ends the loop
                    // instead of scheduling more work.
                    if (stopRequested) {
                        break;
                    }
                    for (DownloadRecord downloadRecord : getPendingDownloads()) {
                        try {
                            int internalConnectionType = downloadRecord.getConnectionType();
                            DownloadConnection connection = connectionFactory.createConnection(internalConnectionType);
                            // A null connection ends this pass. onFailed has already queued a
                            // wake-up, so the remaining rows are read again on the next pass.
                            if (connection == null) {
                                Logger3.w(TAG, "Error scheduling download: " + downloadRecord + " Unknown connection type.");
                                onFailed(downloadRecord);
                                break;
                            }
                            String[] connectionParams = downloadRecord.getConnectionParams();
                            connection.initWithParams(downloadRecord.getUrl(), connectionParams);
                            DownloadTask downloadTask = new DownloadTask(downloadRecord, connection, this);
                            // The entry is added before submit, so a task that finishes at once
                            // finds its entry and removes it in its callback.
                            activeDownloads.put(downloadRecord.getRowId(), downloadTask);
                            executorService.submit(downloadTask);
                        } catch (Exception e) {
                            Logger3.e(TAG, e, "Error scheduling download: " + downloadRecord);
                            onFailed(downloadRecord);
                            break;
                        }
                    }
                    continue;
                } else {
                    break;
                }
            }

            // Runs after the loop exits normally; every task still registered is interrupted with
            // the network-change flag.
            for (DownloadTask task : activeDownloads.values()) {
                task.interrupt(networkChanged);
            }
        } catch (Exception e) {
            Logger3.e(TAG, e, "DownloadService died with exception ");
            // A crash is not retried inline; a restart is posted to the main thread through
            // DownloadManager.startService.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger3.i(getTag(), "Restarting crashed download service");
                    DownloadManager.getInstance().startService();
                }
            });
        } finally {
            // Runs on every exit, including the early return; shutdownNow also interrupts pool
            // threads still running.
            stopRequested = false;
            activeDownloads.clear();
            wakeQueue.clear();
            if (executorService != null) {
                executorService.shutdownNow();
            }
        }
    }

    /**
     * COMPLETE rows are refused; any other state becomes USER_CANCELLED. A running task is
     * cancelled and removed, otherwise onCancelled deletes the file and notifies at once.
     */
    public void cancelDownload(DownloadRecord downloadRecord) {
        if (downloadRecord.getState() == DownloadState.COMPLETE) {
            Logger3.w(TAG, "Cannot cancel download with ID: " +
                    downloadRecord.getRowId() + " State: " + downloadRecord.getState().name());
            return;
        }
        downloadRecord.setState(DownloadState.USER_CANCELLED);
        ContentValues values = new ContentValues();
        values.put("STATE", downloadRecord.getState().ordinal());
        DownloadManager.getInstance().updateDownloadRow(values, downloadRecord.getRowId());
        DownloadTask task = activeDownloads.get(downloadRecord.getRowId());
        if (task != null) {
            task.cancel();
            activeDownloads.remove(downloadRecord.getRowId());
        } else {
            onCancelled(downloadRecord);
        }
    }

    /**
     * Same steps as cancelDownload but with no state check, so a COMPLETE row is also set to
     * USER_CANCELLED and, without a running task, its file is deleted.
     */
    public void abortDownload(DownloadRecord downloadRecord) {
        downloadRecord.setState(DownloadState.USER_CANCELLED);
        ContentValues values = new ContentValues();
        values.put("STATE", downloadRecord.getState().ordinal());
        DownloadManager.getInstance().updateDownloadRow(values, downloadRecord.getRowId());
        DownloadTask task = activeDownloads.get(downloadRecord.getRowId());
        if (task != null) {
            task.cancel();
            activeDownloads.remove(downloadRecord.getRowId());
        } else {
            onCancelled(downloadRecord);
        }
    }

    /**
     * Only NOT_STARTED or USER_PAUSED rows are accepted; other states are logged and left
     * unchanged.
     */
    public void enqueueDownload(DownloadRecord downloadRecord) {
        if (downloadRecord.getState() == DownloadState.NOT_STARTED ||
                downloadRecord.getState() == DownloadState.USER_PAUSED) {
            downloadRecord.setState(DownloadState.WAITING);
            ContentValues values = new ContentValues();
            values.put("STATE", downloadRecord.getState().ordinal());
            DownloadManager.getInstance().updateDownloadRow(values, downloadRecord.getRowId());
            DownloadObserver listener = listeners.get(downloadRecord.getRowId());
            if (listener != null) {
                listener.onDownloadPending(downloadRecord.getRowId());
            }
            // Asks DownloadManager to start the service and then queues a wake token so the next
            // pass sees the WAITING row.
            DownloadManager.getInstance().startService();
            scheduleReevaluation();
            return;
        }
        Logger3.w(TAG, "Cannot enqueue download with ID: " +
                downloadRecord.getRowId() + " State: " + downloadRecord.getState().name());
    }

    /**
     * Returns the rows that can start now, in SCHEDULED_TIME order, capped at the free slots and
     * leaving out rows that already have a task.
     */
    public final List<DownloadRecord> getPendingDownloads() {
        List<DownloadRecord> arrayList = new ArrayList<>();
        NetworkType networkType = NetworkUtils.getNetworkType
                (context);
        // POST_DOWNLOAD_PROCESSING rows match regardless of retry time; WAITING and
        // WAITING_FOR_NETWORK rows match only when NEXT_RETRY_TIME is 0 or already past.
        SqlWhereBuilder sqlIgnoreRetryScheduleQuery = new SqlWhereBuilder
                ().column("STATE").equalTo(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal()).or().openParen().openParen().column("STATE")
                .equalTo(DownloadState.WAITING.ordinal()).or().column("STATE").equalTo(DownloadState.WAITING_FOR_NETWORK.ordinal()).closeParen().and().openParen().column("NEXT_RETRY_TIME").equalTo
                        ("0").or().column("NEXT_RETRY_TIME").lessThan(Long.toString(System.currentTimeMillis())).closeParen();
        // On any network other than WIFI or ETHERNET, including mobile, roaming and NONE, rows
        // flagged WIFI_ONLY are excluded.
        if (networkType != NetworkType.WIFI && networkType != NetworkType.ETHERNET) {
            sqlIgnoreRetryScheduleQuery = sqlIgnoreRetryScheduleQuery.and().column("WIFI_ONLY").notEqualTo(1);
        }
        // Roaming adds a second filter, so a roaming connection excludes both WIFI_ONLY and
        // DISALLOW_ON_ROAMING rows.
        if (networkType == NetworkType.MOBILE_ROAMING) {
            sqlIgnoreRetryScheduleQuery = sqlIgnoreRetryScheduleQuery.and().column("DISALLOW_ON_ROAMING").notEqualTo(1);
        }
        long maxTotalBytes = DownloadManager.getInstance().getNetworkPolicy().getMaxTotalBytes();
        // A limit of zero or below means rows are not filtered by size.
        if (maxTotalBytes > 0) {
            sqlIgnoreRetryScheduleQuery = sqlIgnoreRetryScheduleQuery.and().column("TOTAL_BYTES").lessThan(Long.valueOf
                    (maxTotalBytes));
        }
        String[] strArr = new String[2];
        strArr[0] = "SQL query to get downloads: ";
        // Closes the outer group opened at the start of the query
        sqlIgnoreRetryScheduleQuery = sqlIgnoreRetryScheduleQuery.closeParen();
        strArr[1] = sqlIgnoreRetryScheduleQuery
                .toString();
        Logger3.d(TAG, strArr);
        // Ascending SCHEDULED_TIME means the earliest-scheduled rows fill the free slots first.
        Cursor query = context.getContentResolver().query(DownloadManager.downloadsUri, DownloadColumns.PROJECTION, sqlIgnoreRetryScheduleQuery.toString(), null, "SCHEDULED_TIME asc");
        try {
            if (query == null || query.getCount() < 1) {
                Logger3.d(TAG, "DownloadService found no downloads to process");
                return arrayList;
            }
            // Free slots: with a limit of 3 and 1 active task, at most 2 rows are returned; when
            // every slot is busy the value is 0 or less and no row is added.
            int maxConcurrentDownloads = DownloadManager.getInstance ()
                    .getNetworkPolicy().getMaxConcurrentDownloads() - activeDownloads.size();
            while (query.moveToNext() && arrayList.size() < maxConcurrentDownloads) {
                DownloadRecord fromCursor = DownloadRecord.fromCursor(query);
                // A row that already has a task is skipped without using a slot, and reading
                // continues.
                if (!activeDownloads.containsKey(fromCursor.getRowId())) {
                    Logger3.d(TAG, "Queuing download: " + fromCursor);
                    arrayList.add(fromCursor);
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return arrayList;
    }

    /**
     * offer never blocks; when two tokens are already waiting this one is dropped, and the queued
     * ones still trigger a pass.
     */
    public final void scheduleReevaluation() {
        Logger3.d(TAG, "Re-evaluating downloads");
        wakeQueue.offer(true);
    }

    public DownloadObserver getListener(long downloadId) {
        return listeners.get(downloadId);
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Backoff grows linearly: the count is incremented first, then the delay is 30000 ms times the
     * count, so the first retry waits 30 s and the second 60 s.
     */
    public final void scheduleRetry(final DownloadRecord download) {
        download.setState(DownloadState.WAITING);
        download.incrementRetryCount();
        long delay = 30000 * download.getRetryCount();
        // The persisted NEXT_RETRY_TIME keeps getPendingDownloads from picking the row up until it
        // has passed.
        download.setNextRetryTime(System.currentTimeMillis() + delay);
        ContentValues values = new ContentValues();
        values.put("RETRY_COUNT", download.getRetryCount());
        values.put("NEXT_RETRY_TIME", download.getNextRetryTime());
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadRow(values, download.getRowId());
        // Wakes the loop when the delay ends, since no other event may queue a token at that time.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadDispatcher.reevaluateDownloads(DownloadDispatcher.this);
            }
        }, delay);
    }

    /**
     * Only ONGOING, WAITING and WAITING_FOR_NETWORK rows that support resume are paused; others
     * are logged and left unchanged.
     */
    public void pauseDownload(DownloadRecord downloadRecord) {
        if (downloadRecord.getState() == DownloadState.ONGOING ||
                downloadRecord.getState() == DownloadState.WAITING ||
                downloadRecord.getState() == DownloadState.WAITING_FOR_NETWORK) {
            if (downloadRecord.isSupportsResume()) {
                downloadRecord.setState(DownloadState.USER_PAUSED);
                ContentValues values = new ContentValues();
                values.put("STATE", downloadRecord.getState().ordinal());
                DownloadManager.getInstance().updateDownloadRow(values, downloadRecord.getRowId());
                DownloadTask task = activeDownloads.get(downloadRecord.getRowId());
                // With no running task, onPaused reports onDownloadPaused to the listener and wakes
                // the loop.
                if (task != null) {
                    // The running task is paused and its slot freed at once.
                    task.pause();
                    activeDownloads.remove(downloadRecord.getRowId());
                } else {
                    onPaused(downloadRecord);
                }
                return;
            }
            Logger3.w(TAG,
                    "Cannot pause non-resumable download with ID: " + downloadRecord.getRowId());
            return;
        }
        Logger3.w(TAG, "Cannot pause download with ID: " +
                downloadRecord.getRowId() + " State: " + downloadRecord.getState().name());
    }
}
