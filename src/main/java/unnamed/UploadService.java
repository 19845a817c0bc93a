/*
 * Runs one consumer loop that takes waiting uploads from the uploads content provider, hands each
 * to an UploadTask on a fixed thread pool, and then handles the tasks' callbacks to save state,
 * notify per-upload listeners, and either retry or fail. Control flows through wakeUp(): enqueue,
 * resume, pause, cancel, completion and failure each offer a token to a small bounded queue, and
 * run() blocks on that queue, re-queries getUploadsToStart() and schedules up to the free worker
 * slots. activeWorkers is shared by the loop and the callbacks: an entry is added when a task is
 * submitted and removed when the task ends or is paused or cancelled, which frees a slot for the
 * next pass. stop() sets a volatile flag and wakes the loop so that it interrupts and awaits the
 * remaining workers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadService implements Runnable, UploadListener {

    public static final String TAG = "Vb0";
    public final Context context;
    /**
     * Maps upload id to its running task. getUploadsToStart reads it to count busy slots and to
     * skip uploads already in flight, and the public methods change it while the loop runs, hence
     * the concurrent map.
     */
    public final Map<Long, UploadTask> activeWorkers;
    /**
     * Listener per upload id; every notification looks the listener up here and is skipped
     * silently when none is registered.
     */
    public final Map<Long, TransferListener> listeners;
    /**
     * Capacity 2 with offer() means a burst of wakeUp calls collapses into at most two pending
     * passes, while a token queued during a pass still forces one more pass to see changes made
     * meanwhile.
     */
    public final LinkedBlockingQueue<Boolean> wakeQueue;
    public final UploadConnectionRegistry connectionFactory;
    /**
     * Bound to the main looper, so delayed retry wake-ups and the crash restart run on the main
     * thread, independent of the loop thread.
     */
    public final Handler handler;
    public final Opener postProcessors;
    /**
     * Volatile so a stop() from another thread is seen by the loop's while condition and post-wake
     * check.
     */
    public volatile boolean stopRequested =false;

    public UploadService(final Context context, final UploadServiceConfig config,
                         UploadConnectionRegistry connectionFactory, final Opener postProcessors) {
        // Only sizes the initial map capacity; the pool size and the slot count come from the
        // manager's settings, not from this config.
        int maxWorkers = config.getMaxConcurrentUploads();
        this.context = context;
        this.activeWorkers = new ConcurrentHashMap<Long, UploadTask>(maxWorkers);
        this.listeners = new ConcurrentHashMap<Long, TransferListener>();
        this.connectionFactory = connectionFactory;
        this.wakeQueue = new LinkedBlockingQueue<Boolean>(2);
        this.handler = new Handler(Looper.getMainLooper());
        this.postProcessors = postProcessors;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Only a USER_PAUSED, resumable upload is resumed; WAITING makes its row match the
     * getUploadsToStart query again, and the wake starts that query.
     */
    public void resume(final DownloadItem upload) {
        if (upload.getState() != UploadState.USER_PAUSED) {
            Logger3.j(TAG, "Cannot resume upload with ID: " + upload.getId(), " State: " + upload.getState().name());
            return;
        }

        if (!upload.isSupportsResume()) {
            Logger3.j(TAG, "Cannot pause non-resumable upload with ID: " + upload.getId());
            return;
        }

        upload.setState(UploadState.WAITING);

        ContentValues values = new ContentValues();
        // STATE is stored as the enum ordinal and getUploadsToStart compares against ordinals, so
        // reordering UploadState constants changes what existing rows mean.
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        TransferListener listener = this.listeners.get(upload.getId());
        if (listener != null) {
            listener.onPending(upload.getId());
        }

        wakeUp();
    }

    /**
     * Only NETWORK, SERVER_SIDE and UNKNOWN return true; any other type, including null, makes
     * onException fail the upload at once.
     */
    public boolean isRetryableError(final SyncOperation.ERROR_TYPES errorType) {
        return SyncOperation.ERROR_TYPES.NETWORK == errorType || SyncOperation.ERROR_TYPES.SERVER_SIDE == errorType
               || SyncOperation.ERROR_TYPES.UNKNOWN == errorType;
    }

    /**
     * Linear backoff: the count is incremented before the delay is computed, so the first retry
     * waits 30000 ms, the second 60000 ms and the third 90000 ms.
     */
    public final void scheduleRetry(DownloadItem upload) {
        upload.setState(UploadState.WAITING);
        upload.incrementRetryCount();


        long delayMs = upload.getRetryCount() * 30000;
        // While NEXT_RETRY_TIME is in the future, the query excludes the row even though its state
        // is WAITING.
        upload.setNextRetryTime(System.currentTimeMillis() + delayMs);

        ContentValues values = new ContentValues();
        values.put("RETRY_COUNT", upload.getRetryCount());
        values.put("NEXT_RETRY_TIME", upload.getNextRetryTime());
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        //schedule a call to wakeUp() by handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wakeUp();
            }
        }, delayMs);
    }

    /**
     * Asks the running service to stop. Active workers are interrupted and
     * awaited before the service frees its resources.
     *
     * @param isNetworkChange whether the stop was caused by a network change; only logged.
     */
    public void stop(boolean isNetworkChange) {
        Logger3.p(TAG, "Stopping UploadService (NetworkChange:" + isNetworkChange, ")");
        stopRequested = true;
        // Setting the flag alone would not release a loop blocked in take(); the token wakes it so
        // that it sees the flag and exits.
        wakeUp();
    }

    public final void wakeUp() {
        // offer() never blocks; when two tokens are already queued the call is dropped, and a pass
        // is already pending anyway.
        wakeQueue.offer(true);
    }

    public void addListener(final long uploadID, final TransferListener listener) {
        listeners.put(uploadID, listener);
    }

    public void removeListener(final long uploadID) {
        listeners.remove(uploadID);
    }

    @Override
    public void onResumeFailed(DownloadItem upload) {
        upload.setCompletedBytes(0);
        // NOT_STARTED is not among the states the query selects, so the upload restarts from zero
        // only after enqueue() moves it to WAITING.
        upload.setState(UploadState.NOT_STARTED);

        ContentValues values = new ContentValues();
        values.put("COMPLETED_BYTES", upload.getCompletedBytes());
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            listener.onResumeFailed(upload.getId());
        }

        // Frees the worker slot before the wake, so the next pass may schedule another upload.
        activeWorkers.remove(upload.getId());

        wakeUp();
    }

    @Override
    public void onPaused(DownloadItem upload) {
        // Leaves activeWorkers untouched; pause() removes the entry itself.
        wakeUp();

        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            listener.onPaused(upload.getId());
        }
    }

    @Override
    public void onCancelled(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            listener.onCancelled(upload.getId());
        }

        wakeUp();
    }

    @Override
    public void onStarted(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            // A task start is reported to the listener as the start of post-processing.
            listener.onPostProcessingStarted(upload.getId());
        }
    }

    @Override
    public void onPostProcessingFailed(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            listener.onPostProcessingFailed(upload.getId());
        }

        wakeUp();
    }

    @Override
    public void onError(DownloadItem upload, int responseCode, String responseMessage) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null)
            listener.onHttpError(upload.getId(), responseCode, responseMessage);

        // Compared before scheduleRetry increments it; with a maximum of 3, errors at counts 0, 1
        // and 2 are retried, and the fourth error, at count 3, fails the upload.
        if (upload.getRetryCount() < UploadManagerService.getInstance().getSettings().getMaxRetries()) {
            scheduleRetry(upload);

            if (listener != null) {
                // The count has already been incremented, so 30 times it gives the scheduled delay
                // in seconds, e.g. count 2 gives 60 s, matching 60000 ms.
                listener.onRetryScheduled(upload.getId(),
                                          upload.getRetryCount() * 30);
            }
        } else {
            // On final failure the sync operation is marked SERVER_SIDE with no exception, the row
            // becomes FAILED, and the listener gets onSyncQueued then onFailed.
            SyncManager.getInstance().markOperationError(upload.getId(), null, SyncOperation.ERROR_TYPES.SERVER_SIDE);

            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManagerService.getInstance().updateUpload(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onFailed(upload.getId());
            }
        }

        // Removed in both branches; a retried upload comes back through the query once its
        // NEXT_RETRY_TIME passes.
        activeWorkers.remove(upload.getId());
        wakeUp();
    }

    @Override
    public void onFailed(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());

        // Same retry rule as onError, but the final error type is UNKNOWN. When run() calls this
        // because scheduling failed, the later removal is harmless if no task was registered.
        if (upload.getRetryCount() < UploadManagerService.getInstance().getSettings().getMaxRetries()) {
            scheduleRetry(upload);

            if (listener != null) {
                listener.onRetryScheduled(upload.getId(),
                                          upload.getRetryCount() * 30);
            }
        } else {
            SyncManager.getInstance().markOperationError(upload.getId(), null, SyncOperation.ERROR_TYPES.UNKNOWN);

            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManagerService.getInstance().updateUpload(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onFailed(upload.getId());
            }
        }

        activeWorkers.remove(upload.getId());
        wakeUp();
    }

    @Override
    public void onProgress(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());

        if (listener != null) {
            listener.onProgress(upload.getId(), upload.getCompletedBytes(), upload.getFileSize());
        } else {
            Logger3.p(TAG, "Upload Listener is null");
        }
    }

    @Override
    public void onCompleted(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null)
            listener.onCompleted(upload.getId());

        activeWorkers.remove(upload.getId());
        wakeUp();
    }

    @Override
    public void onUnauthorized(DownloadItem upload) {
        // Unauthorized responses go through the generic failure path, so they use up retries like
        // any other failure.
        onFailed(upload);
    }

    @Override
    public void onDeleted(DownloadItem upload) {
        // Only the row is deleted: no listener is notified and the loop is not woken.
        UploadManagerService.getInstance().deleteUploadRow(upload.getId());
    }

    @Override
    public Opener getPostProcessors() {
        return this.postProcessors;
    }

    @Override
    public void onPostProcessing(DownloadItem upload) {
        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null)
            listener.onPending(upload.getId());
    }

    @Override
    public void onException(DownloadItem upload, Exception e, SyncOperation.ERROR_TYPES errorType) {
        // A late exception from a task after cancel or final failure must not enter the retry
        // path, which would set the state back to WAITING and make the row eligible again.
        if (upload.getState() == UploadState.USER_CANCELLED || upload.getState() == UploadState.FAILED) {
            //Since we have already marked this upload as cancelled/failed,
            //we are not going to schedule any retries. Ignore this exception.
            Logger3.e(TAG, e, "Ignoring exception since upload is already cancelled/marked as failed");
            return;
        }

        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null)
            listener.onError(upload.getId(), e);

        // Both conditions must hold, so a non-retryable error type fails even on the first
        // attempt.
        if (upload.getRetryCount() < UploadManagerService.getInstance().getSettings().getMaxRetries()
            && isRetryableError(errorType)) {
            scheduleRetry(upload);

            if (listener != null) {
                listener.onRetryScheduled(upload.getId(), upload.getRetryCount() * 30);
            }
        } else {
            // Unlike onError and onFailed, the actual exception and error type are passed through.
            SyncManager.getInstance().markOperationError(upload.getId(), e, errorType);
            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManagerService.getInstance().updateUpload(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onFailed(upload.getId());
            }
        }

        this.activeWorkers.remove(upload.getId());
        wakeUp();
    }

    public long insertUpload(DownloadItem upload) {
        long id = -1;
        // _id is removed so that the provider assigns the id; the id is then parsed from the
        // second path segment of the returned Uri.
        ContentValues values = UploadsDatabase.toContentValues(upload);
        values.remove("_id");
        Uri ret = context.getContentResolver().insert(UploadManagerService.UPLOADS_URI, values);

        try {
            // A null Uri, a Uri with fewer than two path segments or a non-numeric segment is
            // caught and -1 is returned; a parsed id of zero or less is logged but still returned.
            id = Long.valueOf(ret.getPathSegments().get(1));
            if (id <= 0) {
                Logger3.j(TAG, "Upload insert failed:", upload.getUrl());
            } else {
                Logger3.p(TAG, "Added upload successfully: " + upload);
            }
        } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            Logger3.j(TAG, "Inserting request failed:", upload.getUrl());
        }

        return id;
    }

    public void cancel(final DownloadItem upload) {
        // Every state except COMPLETE can be cancelled, including states that are already
        // cancelled or failed.
        if (upload.getState() == UploadState.COMPLETE) {
            Logger3.j(TAG, "Cannot cancel upload with ID: " + upload.getId(), " State: " + upload.getState().name());
            return;
        }

        upload.setState(UploadState.USER_CANCELLED);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        final UploadTask worker = activeWorkers.get(upload.getId());
        // With a running task, the entry is dropped at once and the listener is not notified here;
        // onCancelled is called directly only when nothing is running.
        if (worker != null) {
            worker.cancel();
            activeWorkers.remove(upload.getId());
        } else {
            onCancelled(upload);
        }
    }

    /**
     * Blocks the calling thread until stop() is called, so it must be run on its own thread.
     */
    @Override
    public void run() {
        Logger3.p(TAG, "Starting UploadService");
        ExecutorService threadPool = null;

        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            if (NetworkUtils.getNetworkType(context) == NetworkType.NONE) {
                Logger3.j(TAG, "Cannot run service without data connectivity");
                // The finally block below resets this flag to false, so after this early return
                // isStopped() reports false.
                stopRequested = true;
                return;
            }

            // Cleared so that a service stopped earlier can run its loop again.
            stopRequested = false;

            // Uses the same setting that getUploadsToStart uses for its slot count, so each pass
            // schedules no more uploads than the pool has threads for tasks this service tracks.
            threadPool = Executors.newFixedThreadPool(
                    UploadManagerService.getInstance().getSettings().getMaxConcurrentUploads());
            // Seeds one token so that the first pass runs at once instead of waiting for an
            // outside wake-up.
            wakeUp();

            //Main request loop. This is essentially a consumer, which dispatches work from a queue (containing
            //new uploads) to a running thread pool.
            while (!stopRequested) {
                try {
                    // An interrupt is only logged; the loop then carries on as if it had been
                    // woken.
                    wakeQueue.take();
                } catch (InterruptedException e) {
                    Logger3.h(TAG, e);
                }

                // Checked again after waking, because stop() wakes the loop only so that it can
                // exit.
                if (stopRequested)
                    break;

                List<DownloadItem> uploads = getUploadsToStart();
                for (DownloadItem upload : uploads) {
                    try {
                        int connType = upload.getConnectionType();
                        ConnectionHandler connectionHandler = connectionFactory.createConnection(connType);
                        if (connectionHandler == null) {
                            Logger3.j(TAG, "Error scheduling upload: " + upload + " Unknown connection type.");
                            // onFailed applies the retry rule to this upload as well.
                            this.onFailed(upload);
                            // The rest of this batch is left for the next pass. onFailed()
                            // calls wakeUp(), so that pass follows.
                            break;
                        }

                        String[] connParams = upload.getConnectionParams();
                        connectionHandler.initWithParams(upload.getUrl(), connParams);

                        UploadTask uploadTask = new UploadTask(context, upload, connectionHandler, this);
                        // Registered before submit, so that the next query skips it, and so that a
                        // task finishing quickly finds and removes its own entry.
                        this.activeWorkers.put(upload.getId(), uploadTask);
                        threadPool.submit(uploadTask);

                    } catch (Exception e) {
                        Logger3.i(TAG, e, "Error scheduling upload: " + upload);
                        this.onFailed(upload);
                        break;
                    }
                }
            }

            //If we reached here, the service is stopping. So tell all current
            //workers to stop.
            for (UploadTask task : activeWorkers.values()) {
                // Tasks paused or cancelled earlier were already removed, so only tracked tasks
                // are interrupted.
                task.interrupt();
            }

            // Wait until every worker has finished before shutting down.
            for (UploadTask task : activeWorkers.values()) {

                // Polls isFinished() in a tight loop, holding the loop thread until every tracked
                // task reports finished and only then shutting down the pool.
                while (!task.isFinished()) {
                    // just wait for worker to finish
                }
            }

            Logger3.p(TAG, "All workers finished. Done!");
        } catch (Exception e) {
            Logger3.i(TAG, e, "UploadService died with exception ");
            // After a crash the service is restarted from the main thread after 10 * 1000 ms, i.e.
            // 10 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger3.p(getTag(), "Restarting crashed upload service");
                    UploadManagerService.getInstance().startService();
                }
            }, 10 * 1000);

        } finally {
            // Runs on every exit path, including the early no-network return: resets the flag,
            // forgets tasks and pending tokens, and interrupts the pool threads through
            // shutdownNow.
            stopRequested = false;
            activeWorkers.clear();
            wakeQueue.clear();

            if (threadPool != null) {
                threadPool.shutdownNow();
            }
        }
    }

    /**
     * Selects rows in WAITING, WAITING_FOR_NETWORK or UPLOAD_POST_PROCESSING_FAILED whose
     * NEXT_RETRY_TIME is 0 or already past, adds network filters, and takes the oldest
     * SCHEDULED_TIME first, up to the number of free slots.
     */
    public final List<DownloadItem> getUploadsToStart() {
        List<DownloadItem> ret = new ArrayList<DownloadItem>();

        final NetworkType networkType = NetworkUtils.getNetworkType(context);
        // The first openParen wraps the whole clause and is closed only at toString below, so the
        // optional network conditions are ANDed inside it.
        SqlWhereBuilder qb = new SqlWhereBuilder()
                .openParen()
                .openParen()
                .appendRaw("STATE").appendEquals(UploadState.WAITING.ordinal())
                .appendOr()
                .appendRaw("STATE").appendEquals(UploadState.WAITING_FOR_NETWORK.ordinal())
                .appendOr()
                .appendRaw("STATE").appendEquals(UploadState.UPLOAD_POST_PROCESSING_FAILED.ordinal())
                .closeParen()
                .appendAnd()
                .openParen()
                .appendRaw("NEXT_RETRY_TIME").appendEquals("0")
                .appendOr()
                .appendRaw("NEXT_RETRY_TIME").appendLessOrEqual(Long.toString(System.currentTimeMillis()))
                .closeParen();

        // On anything other than Wi-Fi or Ethernet, including NONE, rows flagged WIFI_ONLY are
        // excluded.
        if (networkType != NetworkType.WIFI && networkType != NetworkType.ETHERNET) {
            qb = qb.appendAnd().appendRaw("WIFI_ONLY").appendNotEquals(1);
        }

        // Roaming is not Wi-Fi, so a roaming device applies both the WIFI_ONLY filter and this
        // one.
        if (networkType == NetworkType.MOBILE_ROAMING) {
            qb = qb.appendAnd().appendRaw("DISALLOW_ON_ROAMING").appendNotEquals(1);
        }

        // A value of 0 or less means no size limit, as the check inside the loop shows.
        final long maxAllowedUploadSize = UploadManagerService.getInstance().getSettings().getMaxFileSize();

        final String query = qb.closeParen().toString();
        Logger3.f(TAG, "SQL query to get uploads: ", query);
        Cursor results = context.getContentResolver().query(UploadManagerService.UPLOADS_URI, UploadProjection.COLUMNS, query, null, "SCHEDULED_TIME asc");
        try {
            if (results == null || results.getCount() < 1) {
                Logger3.f(TAG, "UploadService found no uploads to process");
                return ret;
            } else {
                int lacrdyRunningUploads = this.activeWorkers.size();
                // Free slots, e.g. a maximum of 3 with 1 active leaves 2; if the active count
                // reaches or exceeds the maximum, no row is taken.
                int newUploadsToSchedule = UploadManagerService.getInstance().getSettings().getMaxConcurrentUploads() - lacrdyRunningUploads;
                while (results.moveToNext() && (ret.size() < newUploadsToSchedule)) {
                    final DownloadItem upload = DownloadItem.fromCursor(results);
                    // Rows skipped here or for size do not count toward the slot limit, so later
                    // rows can fill the slots.
                    if (this.activeWorkers.containsKey(upload.getId())) {
                        // Already being run by this service, skip
                        continue;
                    }

                    // E.g. a limit of 1000 bytes and a 1500-byte file: the row is skipped but its
                    // state is unchanged, so it is reconsidered and skipped again on every pass.
                    if (maxAllowedUploadSize > 0 && maxAllowedUploadSize < upload.getFileSize()) {
                        //max upload file size exceeded, do not upload this file.
                        continue;
                    }

                    Logger3.f(TAG, "Queuing upload: " + upload);
                    ret.add(upload);
                }
            }
        } finally {
            if (results != null) {
                results.close();
            }
        }

        return ret;
    }

    /**
     * Only ONGOING, WAITING or WAITING_FOR_NETWORK uploads that support resume can be paused;
     * USER_PAUSED is outside the query states, so the row stays idle until resume() or enqueue().
     */
    public void pause(DownloadItem upload) {
        if (upload.getState() != UploadState.ONGOING &&
                upload.getState() != UploadState.WAITING &&
                upload.getState() != UploadState.WAITING_FOR_NETWORK) {
            Logger3.j(TAG, "Cannot pause upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        if (!upload.isSupportsResume()) {
            Logger3.j(TAG, "Cannot pause non-resumable upload with ID: " + upload.getId());
            return;
        }

        upload.setState(UploadState.USER_PAUSED);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        final UploadTask worker = activeWorkers.get(upload.getId());
        if (worker != null) {
            worker.pause();
            // The entry is removed right after pause() is called on the task, so the slot counts
            // as free on the next pass.
            activeWorkers.remove(upload.getId());
        } else {
            onPaused(upload);
        }
    }

    /**
     * No state check and no listener notification; a running task is stopped and the row is
     * deleted in every case.
     */
    public void deleteUpload(DownloadItem upload) {
        final UploadTask worker = activeWorkers.get(upload.getId());
        if (worker != null) {
            worker.delete();
            activeWorkers.remove(upload.getId());
        }

        onDeleted(upload);
    }

    public void enqueue(DownloadItem upload) {
        // A USER_PAUSED upload is accepted here without the isSupportsResume check that resume()
        // applies.
        if (upload.getState() != UploadState.NOT_STARTED && upload.getState() != UploadState.USER_PAUSED) {
            Logger3.j(TAG, "Cannot enqueue upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        upload.setState(UploadState.WAITING);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(values, upload.getId());

        final TransferListener listener = listeners.get(upload.getId());
        if (listener != null) {
            listener.onPending(upload.getId());
        }

        wakeUp();
    }

    public boolean isStopped() {
        // True only from stop() or the no-network exit until run()'s finally block resets it.
        return stopRequested;
    }

}
