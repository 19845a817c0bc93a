/*
 * Schedules and supervises file downloads. A run loop blocks on a small queue of re-evaluation
 * requests; each time it wakes, it queries the downloads content provider for eligible rows and
 * submits one DownloadWorker per row to a fixed thread pool. Workers are built with this service
 * as their DownloadWorkerCallback, and the callback methods write the new row state, notify the
 * per-download listener in mListeners, drop the worker from mActiveDownloads and request another
 * pass. User actions (enqueue, pause, resume, cancel, delete) follow the same pattern: write the
 * state, then wake the loop. stop() sets the stop flags before waking the loop, so the loop can
 * tell its workers to stop and exit.
 */
package com.zalrenex.maas360.android.downloads.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.DownloadConnectionFactory;
import com.zalrenex.maas360.android.downloads.binders.DownloadPostProcessorFactory;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.downloads.policy.IDownloadManagerPolicy;
import com.zalrenex.maas360.android.downloads.provider.DownloadsDBHelper;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This is the heart of the downloads component. This is what controls all the downloads.
 */
public class DownloadService implements DownloadWorkerCallback, Runnable {

    private static final String LOG_TAG = DownloadService.class.getSimpleName();

    /**
     * Map of currently running downloads. This is populated when a DownloadWorker is started and
     * will be updated when the worker completes/fails the download.
     */
    private final Map<Long, DownloadWorker> mActiveDownloads;

    /**
     * Listeners for various download actions
     */
    private final Map<Long, DownloadListener> mListeners;
    /**
     * Turns a download's connection type into the IDownloadConnection that run() initialises for
     * its worker; a null result fails that download.
     */
    private final DownloadConnectionFactory mDownloadConnectionFactory;
    /**
     * Not used by the scheduling code; it is only handed out through getPostProcessorFactory().
     */
    private final DownloadPostProcessorFactory mDownloadPostProcessorFactory;
    private final Context mContext;
    /**
     * Set by stop(), and passed to each active worker's stop() when the loop ends.
     */
    private volatile boolean mNetworkChanged = false;
    /**
     * Loop exit flag, checked after every wake-up and reported by isStopped(); it is volatile so
     * that a write made by a thread calling stop() is seen by the loop thread.
     */
    private volatile boolean mShouldStop = false;
    /**
     * Wake-up queue with capacity 2: run() takes one element per pass, and offers past capacity
     * are dropped, so a burst of requests collapses into at most two extra passes; that is enough
     * because every pass re-reads the database.
     */
    private final LinkedBlockingQueue<Boolean> mReEvaluateRequestQueue;
    /**
     * Bound to the main looper; used for delayed retry wake-ups and for restarting the service
     * after a crash.
     */
    private final Handler mHandler;


    public DownloadService(final Context context,
                           final IDownloadManagerPolicy policy,
                           final DownloadConnectionFactory connectionFactory,
                           final DownloadPostProcessorFactory postProcessorFactory) {
        // The policy argument only sets the map's initial capacity; run() reads the parallel limit
        // again from DownloadManager's policy when it builds the pool.
        final int simultaneousDownloads = policy.getMaxParallelDownloads();
        mContext = context;
        mActiveDownloads = new ConcurrentHashMap<>(simultaneousDownloads);
        mListeners = new ConcurrentHashMap<>();
        mDownloadConnectionFactory = connectionFactory;
        mDownloadPostProcessorFactory = postProcessorFactory;
        mReEvaluateRequestQueue = new LinkedBlockingQueue<>(2);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs until stop(): it refuses to start with no network, builds a pool, triggers one
     * evaluation, and then loops, taking a wake-up, querying eligible downloads and submitting a
     * worker for each. On a normal exit each still-active worker is told to stop, while an
     * unexpected exception instead posts a restart to the main thread; in both cases the finally
     * block resets the flag, clears the map and queue, and shuts the pool down.
     */
    @Override
    public void run() {

        Maas360Logger.i(LOG_TAG, "Starting DownloadService");

        boolean started = false;
        ExecutorService executorService = null;
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            final NetworkType currentNetwork
                    = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);
            // Without connectivity nothing is started; started stays false and the finally block
            // still clears the shared state.
            if (currentNetwork == NetworkType.NONE) {
                Maas360Logger.e(LOG_TAG, "Cannot run service without data connectivity");
                mShouldStop = true;
                return;
            }

            started = true;
            // Both flags are reset before looping, so a stop() from an earlier run cannot end this
            // one at once.
            mNetworkChanged = false;
            mShouldStop = false; //Don't remove this
            //now, lets roll

            final int simultaneousDownloads = DownloadManager.getInstance()
                    .getPolicy().getMaxParallelDownloads();
            // Pool size equals the parallel limit, and getItemsToDownload() never returns more
            // rows than that limit minus the entries in mActiveDownloads.
            executorService = Executors.newFixedThreadPool(simultaneousDownloads);

            //lets trigger this once to start
            reEvaluateDownloads();

            // Each pass handles one wake-up; an interrupt is only logged and then treated like a
            // wake-up, so the loop re-checks the flag and queries again.
            while (!mShouldStop) {
                try {
                    //wait for someone to notify us with the next batch of downloads
                    mReEvaluateRequestQueue.take();
                } catch (final InterruptedException ioe) {
                    Maas360Logger.e(LOG_TAG, ioe);
                }

                // Re-checked after waking because stop() wakes the loop through this same queue.
                if (!mShouldStop) {
                    final List<DownloadInfo> downloadList = getItemsToDownload();
                    for (final DownloadInfo download : downloadList) {
                        try {
                            final int connectionType = download.getConnectionType();
                            final IDownloadConnection connection = mDownloadConnectionFactory
                                    .getDownloadConnection(connectionType);
                            // An unknown connection type fails this download (which may schedule a
                            // retry), and the break abandons the rest of the batch;
                            // onDownloadFailed also requests a re-evaluation, so the remaining
                            // rows come back on the next pass.
                            if (connection == null) {
                                Maas360Logger.e(LOG_TAG, "Error scheduling download: " + download
                                        + " Unknown connection type.");
                                onDownloadFailed(download);
                                break;
                            }

                            final String[] params = download.getConnectionParams();
                            connection.initWithParams(download.getUrl(), params);
                            final DownloadWorker worker = new DownloadWorker(mContext,
                                    download, connection, this);
                            // The worker is registered before it is submitted, so a callback from
                            // a worker that finishes at once finds and removes its entry, and the
                            // next query treats the row as active.
                            mActiveDownloads.put(download.getId(), worker);
                            executorService.submit(worker);
                        } catch (final Exception e) {
                            // Handled like the null-connection case; onDownloadFailed also removes
                            // any entry already put into mActiveDownloads for this id.
                            Maas360Logger.e(LOG_TAG, "Error scheduling download: " + download, e);
                            onDownloadFailed(download);
                            break;
                        }
                    }
                }
            }

            //we'll have to stop
            //lets send stop notification to all active downloads
            for (final DownloadWorker worker : mActiveDownloads.values()) {
                // Only reached on a normal loop exit; each worker gets the flag given to stop().
                worker.stop(mNetworkChanged);
            }
        } catch (final Exception e) {
            // An exception escaping the loop is not rethrown; the worker stop loop above is
            // skipped and DownloadManager.startService() is posted to the main looper.
            Maas360Logger.e(LOG_TAG, "DownloadService died with exception ", e);
            /*
            we failed miserably..lets start again
            DON'T CRASH THE UI, RECOVER!!!
             */
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Maas360Logger.i(LOG_TAG, "Restarting crashed download service");
                    DownloadManager.getInstance().startService();
                }
            });
        } finally {
            // Clearing the map and the queue lets a later run() start from empty state;
            // shutdownNow interrupts pool threads still running workers.
            mShouldStop = false;
            mActiveDownloads.clear();
            mReEvaluateRequestQueue.clear();
            if (started && (executorService != null)) {
                executorService.shutdownNow();
            }
        }
    }

    /**
     * Non-blocking: when two requests are already queued, offer returns false and this one is
     * dropped, which loses nothing because a pending pass reads the latest database state.
     */
    private void reEvaluateDownloads() {
        Maas360Logger.d(LOG_TAG, "Re-evaluating downloads");
        //here, we offer because we dont care if somehting is already there,
        //we need to re-evaluate now
        mReEvaluateRequestQueue.offer(true);
    }

    /**
     * Can be called from any thread; the flags are set before the wake-up, so when the loop takes
     * the element it sees mShouldStop and skips the query.
     */
    public void stop(final boolean networkChanged) {
        Maas360Logger.i(LOG_TAG, "Stopping DownloadService (NetworkChange:"
                + networkChanged + ")");
        mNetworkChanged = networkChanged;
        mShouldStop = true;
        //we need to get out of that blocking queue
        reEvaluateDownloads();
    }

    /**
     * Selects rows that are in post-download processing, or that are waiting (or waiting for
     * network) and due, narrows them by network and size rules, orders them oldest scheduled
     * first, and returns at most the number of free slots, skipping ids that are already active. A
     * due row has NEXT_RETRY_TIME 0 or not later than now, so a row set to retry at now+60000
     * stays out for a minute.
     */
    private List<DownloadInfo> getItemsToDownload() {
        final List<DownloadInfo> downloadsToStart = new ArrayList<>();

        // Read once per query, and decides which of the filters below are added.
        final NetworkType currentNetwork
                = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);

        //get all non-finished TASKS ordered by scheduled time
        SQLWhereMaker whereMaker = new SQLWhereMaker()
                .with("STATE")
                .Equals(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal())
                .or()
                .openBrace()
                .openBrace()
                .with("STATE")
                .Equals(DownloadState.WAITING.ordinal())
                .or()
                .with("STATE")
                .Equals(DownloadState.WAITING_FOR_NETWORK.ordinal())
                .closeBrace()
                .and()
                .openBrace()
                .with("NEXT_RETRY_TIME")
                .Equals("0")
                .or()
                .with("NEXT_RETRY_TIME")
                .lessThanEquals(Long.toString(System.currentTimeMillis()))
                .closeBrace();

        // Off Wi-Fi, rows flagged Wi-Fi only are excluded; when roaming, both filters apply,
        // because MOBILE_ROAMING is also not WIFI.
        if (currentNetwork != NetworkType.WIFI) {
            whereMaker = whereMaker.and().with("WIFI_ONLY").notEquals(1);
        }

        if (currentNetwork == NetworkType.MOBILE_ROAMING) {
            whereMaker = whereMaker.and().with("DISALLOW_ON_ROAMING").notEquals(1);
        }

        final long maxFileSize = DownloadManager.getInstance().getPolicy()
                .getMaxDownloadableFileSize();

        // A limit of zero or less means no cap; with a limit of 1000, for example, a row of 1200
        // total bytes is not returned.
        if (maxFileSize > 0) {
            whereMaker = whereMaker.and().with("TOTAL_BYTES").lessThanEquals(maxFileSize);
        }

        // Closes the brace opened after the first or(), so the network and size filters apply only
        // to waiting rows, and rows in post-download processing match regardless of network or
        // size.
        whereMaker = whereMaker.closeBrace();

        Maas360Logger.d(LOG_TAG, "SQL query to get downloads: " + whereMaker.toString());

        // Ascending SCHEDULED_TIME makes older requests fill free slots first.
        final Cursor cursor = mContext.getContentResolver()
                .query(DownloadManager.DOWNLOADS_URI, DownloadsContract.Downloads.COMPLETE_PROJECTION,
                        whereMaker.toString(), null, "SCHEDULED_TIME asc");

        // A null or empty cursor yields an empty list, which leaves run() idle until the next
        // wake-up.
        if (cursor == null || cursor.getCount() < 1) {
            Maas360Logger.d(LOG_TAG, "DownloadService found no downloads to process");
            if (cursor != null) {
                cursor.close();
            }

            return downloadsToStart;
        }

        DownloadInfo info;
        final int maxParallel = DownloadManager.getInstance().getPolicy().getMaxParallelDownloads();
        final int maxAdds = maxParallel - mActiveDownloads.size();

        // The size check runs before each add. With maxParallel 3 and 1 active, maxAdds is 2, and
        // the loop can add up to 2 rows. A negative maxAdds adds nothing. Rows already in
        // mActiveDownloads are skipped but still use a cursor step.
        while (cursor.moveToNext() && downloadsToStart.size() < maxAdds) {
            info = DownloadInfo.loadFromCursor(cursor);
            // Skipping active ids keeps a row whose worker is still running from getting a second
            // worker.
            if (!mActiveDownloads.containsKey(info.getId())) {
                Maas360Logger.d(LOG_TAG, "Queuing download: " + info);

                downloadsToStart.add(info);
            }
        }

        cursor.close();
        return downloadsToStart;
    }

    /**
     * Tells the listener the download is pending again and wakes the loop; the database row is not
     * changed here.
     */
    @Override
    public void onDownloadInterrupted(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadPending(download.getId());
        }

        reEvaluateDownloads();
    }

    /**
     * pauseDownload() calls this directly when no worker holds the download; USER_PAUSED is
     * already written by then, so this only notifies and wakes the loop.
     */
    @Override
    public void onDownloadPaused(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadPaused(download.getId());
        }
        reEvaluateDownloads();
    }

    /**
     * Resets a download to start from zero: the partial file is deleted, completed bytes are set
     * to 0 and the state to NOT_STARTED. That state does not match the scheduler query, so the row
     * stays idle until enqueueDownload() moves it to WAITING. Errors while deleting are only
     * logged, so the reset still happens.
     */
    @Override
    public void onDownloadCannotBeResumed(final DownloadInfo download) {
        //we will try to delete the file
        try {
            final File destFile = new File(download.getFilePath());
            if (destFile.exists()) {
                //we need to delete this file
                destFile.delete();
            }
        } catch (final Exception e) {
            Maas360Logger.e(LOG_TAG, e);
        }

        // Only COMPLETED_BYTES and STATE are written; the retry columns in the row keep their
        // values.
        download.setCompletedBytes(0);
        download.setState(DownloadState.NOT_STARTED);

        final ContentValues values = new ContentValues();
        values.put("COMPLETED_BYTES", download.getCompletedBytes());
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadResumeFailed(download.getId());
        }

        mActiveDownloads.remove(download.getId());
        reEvaluateDownloads();
    }

    /**
     * Reports the download as pending; byte counts arrive later through onDownloadProgress.
     */
    @Override
    public void onDownloadStarted(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadPending(download.getId());
        }
    }

    /**
     * Handled exactly as a generic failure, so it draws on the same retry budget.
     */
    @Override
    public void onDownloadUnauthorized(final DownloadInfo download) {
        onDownloadFailed(download);
    }

    @Override
    public void onDownloadProgress(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadProgress(download.getId(), download.getCompletedBytes(),
                    download.getTotalBytes());
        }
    }

    /**
     * Either schedules a retry or marks the row FAILED, then frees the slot and wakes the loop in
     * both cases.
     */
    @Override
    public void onDownloadFailed(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        final int runCount = download.getRetryCount();
        // Retries while the count is below the policy maximum: with a maximum of 3, counts 0, 1
        // and 2 retry and count 3 fails. The listener gets the incremented count times 30, which
        // is the delay in seconds matching markDownloadForRetry's count times 30000 ms, so a first
        // retry reports 30.
        if (runCount < DownloadManager.getInstance().getPolicy().getMaxRetryCount()) {
            markDownloadForRetry(download);
            if (listener != null) {
                listener.onDownloadRetry(download.getId(), (download.getRetryCount() * 30));
            }
        } else {
            download.setState(DownloadState.FAILED);
            final ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

            if (listener != null) {
                listener.onDownloadFailed(download.getId());
            }
        }

        mActiveDownloads.remove(download.getId());
        reEvaluateDownloads();
    }

    /**
     * Deletes the file and then tries its parent directory; File.delete succeeds on a directory
     * only when it is empty, so a directory still holding other files remains. This callback does
     * not touch mActiveDownloads, because cancelDownload and deleteDownload remove the entry
     * themselves.
     */
    @Override
    public void onDownloadCancelled(final DownloadInfo download) {
        //we will try to delete the file
        final File destFile = new File(download.getFilePath());

        if (destFile.exists()) {
            //we need to delete this file
            final File parentDir = destFile.getParentFile();
            destFile.delete();

            if (parentDir.exists()) {
                parentDir.delete();
            }
        }

        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadCancelled(download.getId());
        }

        reEvaluateDownloads();
    }

    /**
     * Frees the slot and requests the next pass before notifying the listener; the row's state is
     * not written here.
     */
    @Override
    public void onDownloadComplete(final DownloadInfo download) {
        mActiveDownloads.remove(download.getId());

        reEvaluateDownloads();

        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadComplete(download.getId());
        }
    }

    @Override
    public void onDownloadStartPostProcessing(final DownloadInfo download) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadStartPostProcessing(download.getId());
        }
    }

    /**
     * Same retry logic as onDownloadFailed, but the listener first receives the HTTP code and
     * message, so on the last attempt it gets both onDownloadHttpError and onDownloadFailed.
     */
    @Override
    public void onHttpError(final DownloadInfo download, final int code, final String message) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadHttpError(download.getId(), code, message);
        }

        final int runCount = download.getRetryCount();
        if (runCount < DownloadManager.getInstance().getPolicy().getMaxRetryCount()) {
            markDownloadForRetry(download);
            if (listener != null) {
                listener.onDownloadRetry(download.getId(), (download.getRetryCount() * 30));
            }
        } else {
            download.setState(DownloadState.FAILED);
            final ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

            if (listener != null) {
                listener.onDownloadFailed(download.getId());
            }
        }

        mActiveDownloads.remove(download.getId());
        reEvaluateDownloads();
    }

    /**
     * Same retry logic as onHttpError, with the exception reported to the listener before the
     * retry or failure notice.
     */
    @Override
    public void onException(final DownloadInfo download, final Exception e) {
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadException(download.getId(), e);
        }

        final int runCount = download.getRetryCount();
        if (runCount < DownloadManager.getInstance().getPolicy().getMaxRetryCount()) {
            markDownloadForRetry(download);
            if (listener != null) {
                listener.onDownloadRetry(download.getId(), (download.getRetryCount() * 30));
            }
        } else {
            download.setState(DownloadState.FAILED);
            final ContentValues values = new ContentValues();
            values.put("STATE", download.getState().ordinal());
            DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

            if (listener != null) {
                listener.onDownloadFailed(download.getId());
            }
        }

        mActiveDownloads.remove(download.getId());
        reEvaluateDownloads();
    }

    /**
     * Storage errors bypass the retry budget and mark the row FAILED at once.
     */
    @Override
    public void onDownloadStorageError(final DownloadInfo download) {
        download.setState(DownloadState.FAILED);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadStorageError(download.getId());
        }

        mActiveDownloads.remove(download.getId());
        reEvaluateDownloads();
    }

    /**
     * Reflects mShouldStop, which stop() sets and the finally block of run() resets.
     */
    public boolean isStopped() {
        return mShouldStop;
    }

    /**
     * One listener per download id; registering again replaces the earlier listener.
     */
    public void registerListener(final long downloadId, final DownloadListener listener) {
        mListeners.put(downloadId, listener);
    }

    public DownloadListener getListener(final long downloadId) {
        return mListeners.get(downloadId);
    }

    public void unregisterListener(final long downloadId) {
        mListeners.remove(downloadId);
    }

    /**
     * Inserts with _id removed so that the provider assigns one, then reads the new id from the
     * second path segment of the returned Uri; segments [downloads, 42], for example, give 42.
     * Returns -1 when the Uri is null, too short or not numeric, while a parsed id of zero or
     * below is only logged and then returned as is.
     */
    public long addDownload(final DownloadInfo download) {
        long downloadId = -1;
        final ContentValues values = DownloadsDBHelper.getContentValues(download);
        //id should not be there
        values.remove("_id");

        final Uri ret = mContext.getContentResolver().
                insert(DownloadManager.DOWNLOADS_URI, values);

        try {
            downloadId = Long.valueOf(ret.getPathSegments().get(1));
            if (downloadId <= 0) {
                Maas360Logger.e(LOG_TAG, "Download insert failed:" + download.getUrl());

            } else {
                Maas360Logger.i(LOG_TAG, "Added download successfully: " + download
                        + " with id " + downloadId);
            }
        } catch (final NumberFormatException | NullPointerException | IndexOutOfBoundsException e) {
            Maas360Logger.e(LOG_TAG, "Inserting request failed:" + download.getUrl());
        }

        return downloadId;
    }

    /**
     * Only NOT_STARTED or USER_PAUSED downloads can be queued; writing WAITING is what makes the
     * row match the query in getItemsToDownload().
     */
    public void enqueueDownload(final DownloadInfo download) {
        if (download.getState() != DownloadState.NOT_STARTED
                && download.getState() != DownloadState.USER_PAUSED) {
            Maas360Logger.e(LOG_TAG, "Cannot enqueue download with ID: "
                    + download.getId() + " State: " + download.getState().name());
            return;
        }

        download.setState(DownloadState.WAITING);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadPending(download.getId());
        }
        reEvaluateDownloads();
    }

    /**
     * Only ONGOING or waiting downloads that support resume can be paused. The state is written
     * first; if a worker holds the download, the worker is told to pause and its slot is freed
     * here, otherwise onDownloadPaused notifies and wakes the loop.
     */
    public void pauseDownload(final DownloadInfo download) {
        if (download.getState() != DownloadState.ONGOING
                && download.getState() != DownloadState.WAITING
                && download.getState() != DownloadState.WAITING_FOR_NETWORK) {
            Maas360Logger.e(LOG_TAG, "Cannot pause download with ID: "
                    + download.getId() + " State: " + download.getState().name());
            return;
        }

        if (!download.supportsResume()) {
            Maas360Logger.e(LOG_TAG, "Cannot pause non-resumable download with ID: "
                    + download.getId());
            return;
        }

        download.setState(DownloadState.USER_PAUSED);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        final DownloadWorker worker = mActiveDownloads.get(download.getId());
        if (worker != null) {
            //let worker handle recycling
            worker.userPausedDownload();
            mActiveDownloads.remove(download.getId());
        } else {
            onDownloadPaused(download);
        }
    }

    /**
     * Moves a resumable USER_PAUSED download back to WAITING, so the next pass picks it up again.
     */
    public void resumeDownload(final DownloadInfo download) {
        if (download.getState() != DownloadState.USER_PAUSED) {
            Maas360Logger.e(LOG_TAG, "Cannot resume download with ID: "
                    + download.getId() + " State: " + download.getState().name());
            return;
        }

        if (!download.supportsResume()) {
            Maas360Logger.e(LOG_TAG, "Cannot pause non-resumable download with ID: "
                    + download.getId());
            return;
        }

        download.setState(DownloadState.WAITING);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());
        final DownloadListener listener = mListeners.get(download.getId());
        if (listener != null) {
            listener.onDownloadPending(download.getId());
        }
        reEvaluateDownloads();
    }

    /**
     * Any state but COMPLETE can be cancelled. If a worker holds the download, it is told to
     * cancel and its slot is freed here; otherwise onDownloadCancelled deletes the file at once
     * and notifies the listener.
     */
    public void cancelDownload(final DownloadInfo download) {
        if (download.getState() == DownloadState.COMPLETE) {
            Maas360Logger.e(LOG_TAG, "Cannot cancel download with ID: "
                    + download.getId() + " State: " + download.getState().name());
            return;
        }

        download.setState(DownloadState.USER_CANCELLED);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        final DownloadWorker worker = mActiveDownloads.get(download.getId());
        if (worker != null) {
            //let worker handle recycling
            worker.userCancelledDownload();
            mActiveDownloads.remove(download.getId());
        } else {
            //worker hasn't even started yet.
            onDownloadCancelled(download);
        }
    }

    /**
     * Same as cancelDownload but without the state check, so the file of a COMPLETE download is
     * deleted too when no worker holds it.
     */
    public void deleteDownload(final DownloadInfo download) {
        download.setState(DownloadState.USER_CANCELLED);
        final ContentValues values = new ContentValues();
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        final DownloadWorker worker = mActiveDownloads.get(download.getId());
        if (worker != null) {
            //let worker handle recycling
            worker.userCancelledDownload();
            mActiveDownloads.remove(download.getId());
        } else {
            //worker hasn't even started yet.
            onDownloadCancelled(download);
        }
    }

    /**
     * Linear backoff: the count is incremented first, so the first retry waits 30000 ms, the
     * second 60000 ms and the third 90000 ms. NEXT_RETRY_TIME keeps the row out of the query until
     * then, and the delayed post wakes the loop once the delay has passed; without that post the
     * row would wait for some unrelated wake-up.
     */
    private void markDownloadForRetry(final DownloadInfo download) {
        download.setState(DownloadState.WAITING);
        download.incrementRetryCount();

        final long delay = (download.getRetryCount() * 30000);
        final long retryTime = System.currentTimeMillis() + delay;
        download.setNextRetryTime(retryTime);
        final ContentValues values = new ContentValues();
        values.put("RETRY_COUNT", download.getRetryCount());
        values.put("NEXT_RETRY_TIME", download.getNextRetryTime());
        values.put("STATE", download.getState().ordinal());
        DownloadManager.getInstance().updateDownloadInfoInDB(values, download.getId());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reEvaluateDownloads();
            }
        }, delay);
    }

    /**
     * Exposes the constructor's factory through the callback interface that each DownloadWorker
     * receives.
     */
    @Override
    public DownloadPostProcessorFactory getPostProcessorFactory() {
        return mDownloadPostProcessorFactory;
    }
}
