/*
 * Schedules and runs the queued uploads that are stored in the uploads content provider. One
 * background thread runs run(). It blocks on a small queue of re-evaluation signals, and on each
 * signal it queries for eligible rows and hands each one to an UploadWorker on a fixed thread
 * pool. Workers report back through the UploadWorkerCallback methods, and public calls such as
 * enqueueUpload, pauseUpload and cancelUpload do the same. These record the outcome in the
 * database, notify the listener registered for that upload id, drop the worker from mActiveUploads
 * and signal another pass. stop() sets a flag and sends a signal so the loop can stop its workers
 * and exit.
 */
package com.zalrenex.maas360.android.uploads.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation.ERROR_TYPES;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.connection.UploadConnectionFactory;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.UploadState;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.Uploads;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy;
import com.zalrenex.maas360.android.uploads.processing.UploadPostProcessingFactory;
import com.zalrenex.maas360.android.uploads.provider.UploadsDBHelper;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadService implements UploadWorkerCallback, Runnable {

    private static final String LOG_TAG = UploadService.class.getSimpleName();
    private final Context mContext;
    /**
     * Written by stop() and by the finally block, and read by the loop thread, so volatile keeps
     * each side seeing the latest value.
     */
    private volatile boolean mShouldStop = false;

    /**
     * Workers currently scheduled, keyed by upload id. Entries are added on the loop thread and
     * removed from worker callbacks and user actions, hence the concurrent map. Its size limits
     * how many new rows a pass picks up.
     */
    private final Map<Long, UploadWorker> mActiveUploads;
    /**
     * Per-upload listeners keyed by upload id; any callback for an id without a listener just
     * skips the notification.
     */
    private final Map<Long, IUploadListener> mListeners;
    private final UploadConnectionFactory mUploadConnectionFactory;
    /**
     * Wake-up signals for the loop; the Boolean value itself is never read.
     */
    private final LinkedBlockingQueue<Boolean> mReEvaluateRequestQueue;
    /**
     * Bound to the main looper so delayed retries and the crash restart run independently of the
     * upload thread.
     */
    private final Handler mHandler;
    private final UploadPostProcessingFactory mUploadPostProcessingFactory;

    public UploadService(Context context, IUploadManagerPolicy policy,
            UploadConnectionFactory factory, UploadPostProcessingFactory processingFactory) {
        final int maxUploads = policy.getMaxParallelUploads();
        mContext = context;
        // maxUploads here only sizes the map; run() reads the policy again when it builds the
        // thread pool.
        mActiveUploads = new ConcurrentHashMap<Long, UploadWorker>(maxUploads);
        mListeners = new ConcurrentHashMap<Long, IUploadListener>();
        mUploadConnectionFactory = factory;
        // Capacity 2 lets a signal arrive while a pass is running without being lost. Extra
        // signals beyond two are dropped by offer(), which is harmless because each pass
        // re-queries everything.
        mReEvaluateRequestQueue = new LinkedBlockingQueue<Boolean>(2);
        mHandler = new Handler(Looper.getMainLooper());
        mUploadPostProcessingFactory = processingFactory;
    }

    @Override
    public void run() {

        Maas360Logger.i(LOG_TAG, "Starting UploadService");

        ExecutorService executorService = null;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            if (AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext) == NetworkType.NONE) {
                Maas360Logger.e(LOG_TAG, "Cannot run service without data connectivity");
                mShouldStop = true;
                return;
            }

            mShouldStop = false;
            final int maxUploads = UploadManager.getInstance().getPolicy().getMaxParallelUploads();
            // Pool size matches the parallel-upload limit, so every worker submitted gets a
            // thread, given that getItemsToUpload never selects more than the free slots.
            executorService = Executors.newFixedThreadPool(maxUploads);

            // Kick-start the upload service
            reEvaluateUploads();

            while (true) {
                
                // The stop check sits at the top, so it is reached both on entry and through the
                // continue below after a wake-up.
                if (mShouldStop) {
                    // Stop all workers
                    for (UploadWorker worker : mActiveUploads.values()) {
                        worker.stop();
                    }
                    // Wait for all workers to finish
                    for (UploadWorker worker : mActiveUploads.values()) {
                        // Spins on each worker in turn until it reports finished; the thread stays
                        // busy rather than sleeping while it waits.
                        while (!worker.hasFinished()) {
                            // Wait for completion
                        }
                    }
                    Maas360Logger.i(LOG_TAG, "All workers finished. Done!");
                    break;
                }

                try {
                    // Blocks until a signal arrives. An interrupt is only logged, and the loop
                    // then goes on as if a signal had come.
                    mReEvaluateRequestQueue.take();
                } catch (InterruptedException ioe) {
                    Maas360Logger.e(LOG_TAG, ioe);
                }

                // A stop() signal lands here; continue returns to the top, where the stop branch
                // runs instead of a new query.
                if (mShouldStop) {
                    continue;
                }

                List<UploadInfo> itemsToUpload = getItemsToUpload();

                for (UploadInfo upload : itemsToUpload) {
                    try {
                        final int connectionType = upload.getConnectionType();
                        IUploadConnection connection = mUploadConnectionFactory.getUploadConnection(connectionType);
                        // A null connection means the factory has no mapping for this type. The
                        // upload goes through the normal failure path, which either schedules a
                        // retry or marks it FAILED.
                        if (connection == null) {
                            Maas360Logger.e(LOG_TAG, "Error scheduling upload: " + upload
                                    + " Unknown connection type.");
                            onUploadFailed(upload);
                            // Leaves the rest of this pass unscheduled. The onUploadFailed call
                            // just made has already queued another signal, so the remaining items
                            // are picked up on the next pass.
                            break;
                        }

                        String[] connectionParams = upload.getConnectionParams();
                        connection.initWithParams(upload.getUrl(), connectionParams);

                        final UploadWorker worker = new UploadWorker(mContext, upload, connection, this);
                        // Recorded before submit, so the worker's own callbacks find and remove
                        // the entry, and later passes skip this id.
                        mActiveUploads.put(upload.getId(), worker);
                        executorService.submit(worker);

                    } catch (Exception e) {
                        Maas360Logger.e(LOG_TAG, "Error scheduling upload: " + upload, e);
                        onUploadFailed(upload);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "UploadService died with exception ", e);
            // Try to restart the service after a delay.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Maas360Logger.i(LOG_TAG, "Restarting crashed upload service");
                    UploadManager.getInstance().startService();
                }
            }, 10000);
        } finally {
            // Resets shared state so the same instance can be run again: the flag is cleared,
            // stale workers and signals are dropped, and pool threads are interrupted.
            mShouldStop = false;
            mActiveUploads.clear();
            mReEvaluateRequestQueue.clear();
            if (executorService != null) {
                executorService.shutdownNow();
            }
        }

    }

    /**
     * Forces a re-evaluation of the uploads to see if we need to start a new upload.
     */
    private void reEvaluateUploads() {
        // Non-blocking, so callbacks on worker threads or the main thread never wait on the loop.
        mReEvaluateRequestQueue.offer(true);
    }

    /**
     * Stops the upload service.
     * @param networkTypeChange
     *            Whether this is stopping due to network change or not.
     */
    public void stop(boolean networkTypeChange) {
        Maas360Logger.i(LOG_TAG, "Stopping UploadService (NetworkChange:" + networkTypeChange + ")");
        // The flag is set before the signal, so the woken loop sees it at the check right after
        // take().
        mShouldStop = true;
        reEvaluateUploads();
    }

    /**
     * Returns at most the number of free parallel slots. Rows are chosen by state, retry time,
     * network type and size policy, oldest scheduled first.
     */
    private List<UploadInfo> getItemsToUpload() {
        final List<UploadInfo> itemsToUpload = new ArrayList<UploadInfo>();

        final NetworkType networkType = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);

        // The selected rows are in a waiting or post-processing-failed state, and either have no
        // retry time set or a retry time that has already passed.
        SQLWhereMaker whereClause = new SQLWhereMaker().openBrace().openBrace()
                .with("STATE").Equals(UploadState.WAITING.ordinal())
                .or()
                .with("STATE").Equals(UploadState.WAITING_FOR_NETWORK.ordinal())
                .or()
                .with("STATE").Equals(UploadState.UPLOAD_POST_PROCESSING_FAILED.ordinal())
                .closeBrace()
                .and()
                .openBrace()
                .with("NEXT_RETRY_TIME").Equals("0")
                .or()
                .with("NEXT_RETRY_TIME").lessThanEquals(Long.toString(System.currentTimeMillis()))
                .closeBrace();

        // On anything but Wi-Fi, rows flagged as Wi-Fi-only are excluded.
        if (networkType != NetworkType.WIFI) {
            whereClause = whereClause.and().with("WIFI_ONLY").notEquals(1);
        }

        // While roaming, rows that disallow roaming are excluded as well, on top of the Wi-Fi
        // filter.
        if (networkType == NetworkType.MOBILE_ROAMING) {
            whereClause = whereClause.and().with("DISALLOW_ON_ROAMING").notEquals(1);
        }

        long poliycSizeLimit = UploadManager.getInstance().getPolicy().getMaxUploadableFileSize();
        
        // Closes the brace opened first in the builder chain, so the whole condition, network
        // filters included, is enclosed.
        whereClause = whereClause.closeBrace();
        
        Maas360Logger.d(LOG_TAG, "SQL query to get uploads: " + whereClause.toString());

        final Cursor cursor = mContext.getContentResolver().query(UploadManager.UPLOADS_URI,
                Uploads.COMPLETE_PROJECTION, whereClause.toString(), null, "SCHEDULED_TIME asc");

        if (cursor != null && cursor.getCount() >= 1) {
            // For example, with a policy limit of 3 and one active worker, at most 2 rows are
            // returned; with all slots busy this is 0 and nothing is added.
            final int neededItems = UploadManager.getInstance().getPolicy().getMaxParallelUploads()
                    - mActiveUploads.size();
            // moveToNext() is evaluated first, so the cursor still advances once after the list is
            // full; the size check then stops the loop.
            while (cursor.moveToNext() && itemsToUpload.size() < neededItems) {
                final UploadInfo readUpload = UploadInfo.loadFromCursor(cursor);
                
                // A zero or negative policy limit permits files of any size
                boolean uploadsize_satisfies_policy = poliycSizeLimit <= 0      
                        || poliycSizeLimit  >= readUpload.getTotalBytes();
                
                // Rows already being uploaded are skipped, and so are files over the limit. For
                // example, with a limit of 1000 bytes, a 1500-byte file stays queued but is never
                // selected.
                if (!mActiveUploads.containsKey(readUpload.getId()) && uploadsize_satisfies_policy) {
                    Maas360Logger.d(LOG_TAG, "Queuing upload: " + readUpload);
                    itemsToUpload.add(readUpload);
                }
            }
            cursor.close();
        } else {
            Maas360Logger.d(LOG_TAG, "UploadService found no uploads to process");
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemsToUpload;
    }

    @Override
    public void onUploadPaused(UploadInfo upload) {
        reEvaluateUploads();

        IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPaused(upload.getId());
        }
    }

    @Override
    public void onUploadCannotBeResumed(UploadInfo upload) {

        // Progress is discarded and the row returns to NOT_STARTED. That state is not in the
        // scheduling query, so the upload waits until enqueueUpload is called again.
        upload.setCompletedBytes(0);
        upload.setState(UploadState.NOT_STARTED);

        ContentValues values = new ContentValues();
        values.put("COMPLETED_BYTES", upload.getCompletedBytes());
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadResumeFailed(upload.getId());
        }

        mActiveUploads.remove(upload.getId());
        reEvaluateUploads();
    }

    @Override
    public void onUploadStarted(UploadInfo upload) {
        IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPending(upload.getId());
        }
    }

    @Override
    public void onUploadUnauthorized(UploadInfo upload) {
        onUploadFailed(upload);
    }

    @Override
    public void onUploadProgress(UploadInfo upload) {
        final IUploadListener listener = mListeners.get(upload.getId());
        if(listener!=null){
            listener.onUploadProgress(upload.getId(), upload.getCompletedBytes(), upload.getTotalBytes());
        } else {
            Maas360Logger.i(LOG_TAG, "Upload Listener is null");
        }
            
    }

    @Override
    public void onUploadFailed(UploadInfo upload) {
        final IUploadListener listener = mListeners.get(upload.getId());
        final int retryCount = upload.getRetryCount();
        if (retryCount < UploadManager.getInstance().getPolicy().getMaxRetryCount()) {
            markUploadForRetry(upload);
            if (listener != null) {
                // Called after markUploadForRetry has incremented the count, so it gets the same
                // delay in seconds as the scheduled retry, e.g. count 2 gives 60.
                listener.onUploadRetry(upload.getId(), upload.getRetryCount() * 30);
            }
        } else {
            SyncManager.getInstance().informOnUploadFail(upload.getId(), null, ERROR_TYPES.UNKNOWN);
            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onUploadFailed(upload.getId());
            }
        }

        // Runs in both branches, so the failed worker's slot is freed for the next pass.
        mActiveUploads.remove(upload.getId());
        reEvaluateUploads();
    }

    @Override
    public void onUploadPostProcessingFailed(UploadInfo upload) {
        // The worker is not removed from mActiveUploads here, so this id stays excluded from later
        // passes while its entry remains.
        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPostProcessingFailed(upload.getId());
        }
        reEvaluateUploads();
    }

    @Override
    public void onUploadCancelled(UploadInfo upload) {
        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadCancelled(upload.getId());
        }

        reEvaluateUploads();
    }

    @Override
    public void onUploadDeleted(UploadInfo upload) {
        UploadManager.getInstance().deleteUploadInfoInDB(upload.getId());
    }

    @Override
    public void onUploadComplete(UploadInfo upload) {
        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadComplete(upload.getId());
        }

        mActiveUploads.remove(upload.getId());
        reEvaluateUploads();
    }

    @Override
    public void onHttpError(UploadInfo upload, int statusCode, String response) {
        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadHttpError(upload.getId(), statusCode, response);
        }

        final int retryCount = upload.getRetryCount();
        if (retryCount < UploadManager.getInstance().getPolicy().getMaxRetryCount()) {
            markUploadForRetry(upload);
            if (listener != null) {
                listener.onUploadRetry(upload.getId(), upload.getRetryCount() * 30);
            }
        } else {
            SyncManager.getInstance().informOnUploadFail(upload.getId(), null, ERROR_TYPES.SERVER_SIDE);

            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onUploadFailed(upload.getId());
            }
        }
        mActiveUploads.remove(upload.getId());
        reEvaluateUploads();
    }

    public boolean shouldRetry(ERROR_TYPES type) {
        // Only these three error types are retried; any other type fails the upload on its first
        // exception, whatever its retry count.
        return (ERROR_TYPES.NETWORK == type || ERROR_TYPES.SERVER_SIDE == type || ERROR_TYPES.UNKNOWN == type);
    }

    @Override
    public void onException(UploadInfo upload, Exception e, ERROR_TYPES errorType) {
        // An upload already cancelled or failed has had its outcome recorded, so a late exception
        // from its worker does not count as a retry or a second failure.
        if (upload.getState() == UploadState.USER_CANCELLED
                || upload.getState() == UploadState.FAILED) {
            Maas360Logger.d(LOG_TAG, "Ignoring exception since upload is already cancelled/marked as failed", e);
            return;
        }

        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadException(upload.getId(), e);
        }

        final int retryCount = upload.getRetryCount();
        if (retryCount < UploadManager.getInstance().getPolicy().getMaxRetryCount() && shouldRetry(errorType)) {
            markUploadForRetry(upload);
            if (listener != null) {
                listener.onUploadRetry(upload.getId(), upload.getRetryCount() * 30);
            }

        } else {
            SyncManager.getInstance().informOnUploadFail(upload.getId(), e, errorType);

            upload.setState(UploadState.FAILED);

            ContentValues values = new ContentValues();
            values.put("STATE", upload.getState().ordinal());
            UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

            if (listener != null) {
                listener.onSyncQueued(upload.getId());
                listener.onUploadFailed(upload.getId());
            }
        }

        mActiveUploads.remove(upload.getId());
        reEvaluateUploads();
    }

    public boolean isStopped() {
        return mShouldStop;
    }

    public void registerListener(long id, IUploadListener listener) {
        mListeners.put(id, listener);
    }

    public void unregisterListener(long id) {
        mListeners.remove(id);
    }

    public long addUpload(UploadInfo uploadToAdd) {

        ContentValues values = UploadsDBHelper.getContentValues(uploadToAdd);

        // Dropped so the provider assigns the row id instead of reusing the one held by the
        // UploadInfo.
        values.remove("_id");

        Uri uriForNewInsertedRequest = mContext.getContentResolver()
                .insert(UploadManager.UPLOADS_URI, values);

        // Make sure we can get a valid ID back. It could be that we failed to
        // insert the request.
        long newUploadId = -1;
        try {
            // The id is read from the second path segment of the returned URI; a null URI, a short
            // path or a non-numeric segment lands in the catch and leaves -1.
            newUploadId = Long.valueOf(uriForNewInsertedRequest.getPathSegments().get(1));

            // Make sure the ID is positive.
            if (newUploadId <= 0) {
                Maas360Logger.e(LOG_TAG, "Upload insert failed:" + uploadToAdd.getUrl());
            } else {
                Maas360Logger.i(LOG_TAG, "Added upload successfully: " + uploadToAdd);
            }
        } catch (NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            Maas360Logger.e(LOG_TAG, "Inserting request failed:" + uploadToAdd.getUrl());
        }
        return newUploadId;
    }

    public void enqueueUpload(UploadInfo upload) {
        // Only a fresh or user-paused upload can be queued; moving it to WAITING makes the
        // scheduling query eligible to select it.
        if (upload.getState() != UploadState.NOT_STARTED && upload.getState() != UploadState.USER_PAUSED) {
            Maas360Logger.e(LOG_TAG,
                    "Cannot enqueue upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        upload.setState(UploadState.WAITING);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPending(upload.getId());
        }

        reEvaluateUploads();
    }

    public void pauseUpload(UploadInfo upload) {
        // Only uploads that are running or still waiting can be paused, and only if they support
        // resume.
        if (upload.getState() != UploadState.ONGOING && upload.getState() != UploadState.WAITING
                && upload.getState() != UploadState.WAITING_FOR_NETWORK) {
            Maas360Logger.e(LOG_TAG,
                    "Cannot pause upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        if(!upload.supportsResume()){
            Maas360Logger.e(LOG_TAG, "Cannot pause non-resumable upload with ID: " + upload.getId());
            return;
        }

        upload.setState(UploadState.USER_PAUSED);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        final UploadWorker worker = mActiveUploads.get(upload.getId());

        // A running worker is told to pause and its slot is freed at once. Without a worker the
        // pause callback runs directly, so the listener is notified and a pass is signalled.
        if (worker != null) {
            worker.userPausedUpload();
            mActiveUploads.remove(upload.getId());

        } else {
            onUploadPaused(upload);
        }
    }

    public void resumeUpload(UploadInfo upload) {
        // Resuming just puts the row back to WAITING and signals a pass; the resumed upload then
        // gets a new worker like any queued row.
        if (upload.getState() != UploadState.USER_PAUSED) {
            Maas360Logger.e(LOG_TAG,
                    "Cannot resume upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        if (!upload.supportsResume()) {
            Maas360Logger.e(LOG_TAG, "Cannot pause non-resumable upload with ID: " + upload.getId());
            return;
        }

        upload.setState(UploadState.WAITING);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPending(upload.getId());
        }

        reEvaluateUploads();
    }

    public void cancelUpload(UploadInfo upload) {
        // Any state except COMPLETE can be cancelled, including FAILED and uploads not yet
        // started.
        if (upload.getState() == UploadState.COMPLETE) {
            Maas360Logger.e(LOG_TAG,
                    "Cannot cancel upload with ID: " + upload.getId() + " State: " + upload.getState().name());
            return;
        }

        upload.setState(UploadState.USER_CANCELLED);

        ContentValues values = new ContentValues();
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        final UploadWorker worker = mActiveUploads.get(upload.getId());

        // The USER_CANCELLED state is already stored, so a worker that is stopping gets ignored by
        // onException.
        if (worker != null) {
            worker.userCancelledUpload();
            mActiveUploads.remove(upload.getId());

        } else {
            // In this case the upload has not been submitted yet.
            onUploadCancelled(upload);
        }
    }

    public void deleteUpload(UploadInfo upload) {
        // The database row is deleted even when no worker is active for the upload.
        final UploadWorker worker = mActiveUploads.get(upload.getId());
        if (worker != null) {
            worker.userDeletedUpload();
            mActiveUploads.remove(upload.getId());
        }

        // Delete from DB
        onUploadDeleted(upload);
    }

    private void markUploadForRetry(UploadInfo upload) {

        upload.setState(UploadState.WAITING);
        upload.incrementRetryCount();
        final long delayTimeMs = upload.getRetryCount() * 30 * 1000;
        final long nextRetryTime = System.currentTimeMillis() + delayTimeMs;
        upload.setNextRetryTime(nextRetryTime);

        ContentValues values = new ContentValues();
        values.put("RETRY_COUNT", upload.getRetryCount());
        // NEXT_RETRY_TIME holds the row back from the scheduling query until that moment has
        // passed.
        values.put("NEXT_RETRY_TIME", upload.getNextRetryTime());
        values.put("STATE", upload.getState().ordinal());
        UploadManager.getInstance().updateUploadInfoInDB(values, upload.getId());

        // A pass is signalled once the delay ends, because nothing else would wake the loop once
        // the row becomes eligible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reEvaluateUploads();
            }
        }, delayTimeMs);
    }

    @Override
    public UploadPostProcessingFactory getUploadPostProcessingFactory() {
        return mUploadPostProcessingFactory;
    }

    @Override
    public void onUploadPostProcessingStarted(UploadInfo upload) {
        final IUploadListener listener = mListeners.get(upload.getId());
        if (listener != null) {
            listener.onUploadPostProcessingStarted(upload.getId());
        }
    }
}
