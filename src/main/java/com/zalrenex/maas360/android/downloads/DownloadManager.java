package com.zalrenex.maas360.android.downloads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.downloads.binders.DownloadConnectionFactory;
import com.zalrenex.maas360.android.downloads.binders.DownloadPostProcessorFactory;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.Downloads;
import com.zalrenex.maas360.android.downloads.contracts.IDownloadManagerKeyStore;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.downloads.policy.DefaultDownloadManagerPolicy;
import com.zalrenex.maas360.android.downloads.policy.IDownloadManagerPolicy;
import com.zalrenex.maas360.android.downloads.service.DownloadService;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;

/**
 * Download manager that runs its {@link DownloadService} on its own thread and manages download
 * of files. The app needs to provide the downloader configuration, and the post download
 * processing of the downloaded file.
 * <p>
 * Download manager class for downloading/managing files. Real downloading
 * work is handled by the {@link DownloadService} managed by the {@link DownloadManager}.
 * Starting the service spawns a dedicated thread for it.<br>
 * All public APIs which uses the Download ID (which is unique), can be safely called
 * from any thread.
 * <p>
 * Order of operations:<br>
 * <pre>
 * 1. Initialize the DownloadManager using the static method {@link DownloadManager#initialize}.
 * 2. Get the Download Manager instance using {@link #getInstance}.
 * 3. Enqueue downloads using {@link #addDownload} or {@link #enqueueDownload}.
 * 4. Start the service using {@link #startService}.
 * </pre><br>
 * Users can enqueue downloads AFTER starting DownloadManager service.
 */
public class DownloadManager {

    /**
     * Content URI behind every query and update here. Single rows are addressed by appending the
     * ID, e.g. ID 42 becomes ".../downloads/42".
     */
    public static final Uri DOWNLOADS_URI = Uri
            .parse("content://com.zalrenex.maas360.android.docs.downloads/downloads");
    private static final String LOG_TAG = DownloadManager.class.getSimpleName();

    private static DownloadManager sharedInstance;

    /**
     * Volatile so a value set by a client on one thread is seen by reads on other threads without
     * locking.
     */
    private volatile boolean shouldUpdateDownloadProgressInDB;
    private final DownloadService mService;
    /**
     * Replaced on every start, because a Thread object can run only once. The same mService
     * runnable is reused across threads.
     */
    private Thread mServiceThread;
    private final Context mContext;
    private IDownloadManagerPolicy mPolicy;
    private final IDownloadManagerKeyStore mKeyStore;
    /**
     * Posts to the main looper, so the delayed restart in onConnectivityChange runs on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final DownloadConnectionFactory mDownloadConnectionFactory;

    // Private constructor - Use initialize()
    private DownloadManager(Context context, DownloadConnectionFactory connectionFactory,
            DownloadPostProcessorFactory postProcessorFactory, IDownloadManagerKeyStore keystore) {
        mContext = context;
        // The service is given this same policy object, so getPolicy and the service always read
        // the same settings.
        mPolicy = new DefaultDownloadManagerPolicy();
        mService = new DownloadService(context, mPolicy, connectionFactory, postProcessorFactory);
        mDownloadConnectionFactory = connectionFactory;
        mKeyStore = keystore;
    }

    /**
     * Initializes the shared instance. Since this class is singleton, use this method
     * to initialize the Download Manager.
     * @param context Android context.
     * @param connectionFactory Factory class for getting download connections.
     * @param postProcessorFactory Factory class for getting post process tasks.
     * @param keystore Keystore used by the download manager.
     */
    public static void initialize(Context context, DownloadConnectionFactory connectionFactory,
            DownloadPostProcessorFactory postProcessorFactory, IDownloadManagerKeyStore keystore) {
        // Each call replaces the shared instance and builds a new service. A thread started by an
        // earlier instance is not stopped here.
        sharedInstance = new DownloadManager(context, connectionFactory, postProcessorFactory,
                keystore);

    }

    /**
     * Shared instance getter. Needs to be initialized before use.
     * @return Shared instance.
     */
    public static DownloadManager getInstance() {
        // Null until initialize has run. Callers such as the network receiver must check for that.
        return sharedInstance;
    }

    /**
     * Start download manager service. If downloads are already processing, this is a no-op.
     * This is an async-call. In other words, this call returns AFTER starting the service.
     */
    public synchronized void startService() {
        // A live thread with no pending stop means the service is already running.
        if (mServiceThread != null && mServiceThread.isAlive() && !mService.isStopped()) {
            Maas360Logger.e(LOG_TAG, "Already started service. Doing nothing!");
            return;
        } else {
            // There was a stop request just now, wait until that thread stops
            while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
                // This loop does not sleep, so the calling thread stays busy until the stopping
                // thread has exited.
                Maas360Logger.d(LOG_TAG, "Waiting for prev. scheduled service thread to stop");
            }
        }

        // Must run before the new thread starts, so the service reads rows in which interrupted
        // ONGOING downloads are already paused or cancelled.
        sanitizeDownloads();

        mServiceThread = new Thread(mService);
        mServiceThread.setName("DownloadManagerService");
        mServiceThread.start();
    }

    /**
     * Asynchronously stop the service. This call returns BEFORE the service stops entirely.
     * @param stoppedTemporarily <code>true</code> if the stop is temporary & expected to restart
     *                           soon. <code>false</code> if service has stopped completely.
     */
    public void stopService(boolean stoppedTemporarily) {
        // Returns at once. startService waits for this thread to end before it starts a new one.
        mService.stop(stoppedTemporarily);
    }

    /**
     * Set whether or not to write download progress to the DB. Upto clients to configure
     * this depending on the situation. Need to be very very careful about DB writes.
     * @param value <code>true</code> if we want to write download progress to Download Manager DB.
     */
    public void setWriteProgressToDB(boolean value) {
        shouldUpdateDownloadProgressInDB = value;
    }

    /**
     * Whether or not to write download progress to the DB. Set by client.
     * Need to be very very careful about DB writes.
     * @return <code>true</code> if we can write download progress to Download Manager DB.
     */
    public boolean shouldUpdateDownloadProgressInDB() {
        return shouldUpdateDownloadProgressInDB;
    }

    /**
     * Get the keystore used by this download manager. THIS IS IMMUTABLE and needs
     * to be set in the constructor.
     * @return Keystore.
     */
    public IDownloadManagerKeyStore getKeyStore() {
        return mKeyStore;
    }

    /**
     * Call this when cleaning up all files of the app dealing with downloads. This will:
     * <ul>
     *   <li>Stop the service.</li>
     *   <li>Delete all downloaded files.</li>
     *   <li>Delete all Download Manager database entries.</li>
     * </ul>
     */
    public static synchronized void cleanUp() {
        // Nothing in this class sets sharedInstance back to null, so this branch is taken only
        // when initialize never ran. Repeated calls run the deletion again.
        if (sharedInstance == null) {
            Maas360Logger.e(LOG_TAG, "Download manager already cleaned up");
            return;
        }

        sharedInstance.deleteAllDownloads();
    }

    /**
     * Delete all downloads (and also the actual files).
     */
    private void deleteAllDownloads() {
        // Drop any pending delayed restart so the service stays stopped after cleanup.
        mHandler.removeCallbacksAndMessages(null);

        // false marks the stop as permanent rather than a pause for a network change.
        stopService(false);

        // Wait for its service to stop
        while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
            Maas360Logger.d(LOG_TAG, "Waiting for service thread to stop");
        }
    

        // Delete files
        Cursor c = mContext.getContentResolver().query(
                DOWNLOADS_URI, Downloads.COMPLETE_PROJECTION, null, null, null);
        try {
            // Each file delete has its own catch, so one failing row does not stop the rest. The
            // DB rows are deleted afterwards even if this loop fails.
            while (c.moveToNext()) {
                DownloadInfo download = DownloadInfo.loadFromCursor(c);
                // This file probably won't exist. But just to be sure..ya, delete it!
                try {
                    File downloadedFile = new File(download.getFilePath());
                    if (downloadedFile.exists()) {
                        // The result of delete is ignored. A file that cannot be removed stays on
                        // disk while its row is still deleted.
                        downloadedFile.delete();
                    }
                } catch (Exception e) {
                    Maas360Logger.e(LOG_TAG, e);
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, e);
        } finally {
            c.close();
        }

        // Now delete from database
        mContext.getContentResolver().delete(DOWNLOADS_URI, null, null);
    }

    /**
     * Returns the listener for a given download. NULL if there isn't one.
     * @param downloadID ID of the download.
     * @return Listener.
     */
    public DownloadListener getListener(long downloadID) {
        return mService.getListener(downloadID);
    }

    /**
     * Register a listener to get callbacks on a download. If the download has already started
     * processing and there are more bytes downloaded even before this registration,
     * the callback won't be notified of the older callbacks. The notify the callback with the
     * current data.
     * @param downloadID ID of the OngoingDownload.
     * @param listener Listener callback.
     */
    public void registerListener(long downloadID, DownloadListener listener) {
        if (listener == null) {
            Maas360Logger.d(LOG_TAG, "Null listener. Doing nothing.");
            return;
        }

        // The state comes from the persisted DB row, so the first callback reflects the last write
        // rather than the service's in-memory progress.
        DownloadInfo download = getDownloadInfo(downloadID);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadID);
            return;
        }

        Maas360Logger.d(LOG_TAG, "Registering listener for id: "
                + downloadID + " listener: " + listener.hashCode());

        // Register the listener for future callbacks
        mService.registerListener(downloadID, listener);

        // OK. Register and just notify the listener of whatever progress so far.
        // Callback with the current available fields - even if there isn't much data.
        DownloadsContract.DownloadState state = download.getState();
        // The listener is registered before this callback, so later events still reach it.
        // USER_CANCELLED and any other unlisted state get no immediate callback.
        if (state == DownloadState.WAITING || state == DownloadState.WAITING_FOR_NETWORK) {
            listener.onDownloadPending(downloadID);
        } else if (state == DownloadState.ONGOING) {
            // The byte counts are only as current as the last progress write to the row.
            listener.onDownloadProgress(downloadID, download.getCompletedBytes(),
                    download.getTotalBytes());
        } else if (state == DownloadState.USER_PAUSED) {
            listener.onDownloadPaused(downloadID);
        } else if (state == DownloadState.COMPLETE) {
            listener.onDownloadComplete(downloadID);
        } else if (state == DownloadState.FAILED) {
            listener.onDownloadFailed(downloadID);
        } else if (state == DownloadState.POST_DOWNLOAD_PROCESSING) {
            listener.onDownloadStartPostProcessing(downloadID);
        }
    }

    /**
     * Remove the listener callback.
     * @param downloadID ID of the OngoingDownload.
     */
    public void unregisterListener(long downloadID) {
        mService.unregisterListener(downloadID);
    }

    public IDownloadManagerPolicy getPolicy() {
        return mPolicy;
    }

    /**
     * Called by DownloadManagerNetworkChangeReceiver to reroute the call to service object.
     */
    public void onConnectivityChange() {
        NetworkType networkType = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);

        // Drops any pending 30 s restart, so after a loss of network or a policy block, a restart
        // scheduled by an earlier change cannot fire.
        mHandler.removeCallbacksAndMessages(null);

        // Every branch stops with true (temporary), so the downloads stay queued for a later
        // start.
        if (networkType == NetworkType.NONE) {
            Maas360Logger.d(LOG_TAG, "Lost connectivity. Stopping download manager service");
            stopService(true);
        } else if (mPolicy.allowDownloadsOnlyOnWifi() && networkType != NetworkType.WIFI) {
            Maas360Logger.d(LOG_TAG,"Not connected to wifi, but policy allows downloads only on wifi. " +
                    "Stopping download manager service");
            stopService(true);
        } else if (mPolicy.disallowDownloadsWhenRoaming() && networkType == NetworkType.MOBILE_ROAMING) {
            Maas360Logger.d(LOG_TAG,"In roaming network, but policy does not allow download when roaming. " +
                    "Stopping download manager service");
            stopService(true);
        } else {
            // Even a usable network stops the service first. The restart comes only after the
            // connection has stayed unchanged for 30 s.
            Maas360Logger.d(LOG_TAG,"Connectivity changed. Temporarily stopping download manager service");
            stopService(true);

            // Restart after 30 secs
            Runnable networkStableTask = new Runnable() {
                @Override
                public void run() {
                    onConnectivityStabilized();
                }
            };

            // 30000 ms = 30 s. Each new change cancels this task above, so rapid changes keep
            // pushing the restart back.
            mHandler.postDelayed(networkStableTask, 30000);
        }
    }

    /**
     * Reached from the main-thread handler. startService may block here until the previous service
     * thread exits.
     */
    public void onConnectivityStabilized() {
        Maas360Logger.d(LOG_TAG, "Connectivity stabilized. Restarting download manager service");
        startService();
    }

    /**
     * Add a new download to the database. This call doesn't start the download. To start the
     * download, need to call {@link #enqueueDownload}.
     * <p>
     * <b>Note:</b> This call will NOT add the download to the service queue. Only add it to DB
     * and let start and stop the service to sync with the DB.
     *
     * @param downLoadURL URL for downloading resource from.
     * @param filePath Final file path.
     * @param displayName Display Name used across notifications and Download manager UI.
     * @param encryptWhenDownloading
     * 		  Encrypt the file using a temp key in the Keychain.
     * @param isDownloadWiFiOnly
     *        Allow download only on wifi.
     * @param isDisallowOnRoaming
     * 		  Disallow download when the device is roaming. See policy.
     * @param showInSettings
     *        Flag to indicate whether or not the item needs to be shown in Settings screen.
     * @param preferenceTag Tag identifying the source of the download.
     * @param resIcon Download notification icon resource ID. Can be 0 if display hidden.
     * @param connection Appropriate connection task for initiating and managing download.
     * @param postProcessorTag Tag identifying the <code>DownloadPostProcessingTask</code>,
     *                         to fetch the task through {@code DownloadPostProcessorFactory}
     *                         instance. Post download processing is required only when this
     *                         is not null.
     * @param supportsResume Only certain download connection tasks can support resume, set it to true
     *                       when this is supports else false.
     * @return Download ID of the queued task. Positive value means success. Negative applies for failure.
     */
    public synchronized long addDownload(String downLoadURL, String filePath, String displayName,
                     boolean encryptWhenDownloading,
                     boolean isDownloadWiFiOnly, boolean isDisallowOnRoaming,
                     boolean showInSettings, String preferenceTag, int resIcon,
                     IDownloadConnection connection, String postProcessorTag,
                     boolean supportsResume) {
        long id;

        // The same URL and path in any state except FAILED or USER_CANCELLED returns the existing
        // ID instead of a new row. This includes COMPLETE rows.
        DownloadInfo existingDownload = getExistingDownload(downLoadURL, filePath);
        if (existingDownload != null) {
            // There is another download for the same file in progress
            id = existingDownload.getId();
            Maas360Logger.e(LOG_TAG, "Ongoing download already exists: " + existingDownload);
        } else {
            // -1 means the connection class is not registered with the factory. That value becomes
            // the returned failure ID.
            int type = mDownloadConnectionFactory.getType(connection.getClass());
            if (type == -1) {
                // This connection is not registered
                Maas360Logger.e(LOG_TAG, "Don't know how to handle " + connection.getClass().getName());
                id = -1;
            } else {
                String[] connectionParams = connection.getParams();
                DownloadInfo download = new DownloadInfo(downLoadURL, filePath, displayName,
                        encryptWhenDownloading, isDownloadWiFiOnly,
                        isDisallowOnRoaming, showInSettings, preferenceTag, resIcon, type,
                        connectionParams, postProcessorTag != null, postProcessorTag, supportsResume);
                id = mService.addDownload(download);
            }
        }

        return id;
    }

    /**
     * Use this API when the download is complete before it is added to Download
     * manager.When this API is used the download files will not be fetched but
     * files at file path will be post processed. This does not add any file at
     * {@code filePath}; all the files should be at that location before this
     * call is made.
     * @param filePath
     *            Final file path.
     * @param displayName
     *            Display Name used across notifications and Download manager UI.
     * @param encryptWhenDownloading
     *            Encrypt the file using a temp key in the Keychain.
     * @param isDownloadWiFiOnly
     *            Specifies whether the download is on wifi.
     * @param isDisallowOnRoaming
     *            Disallow download when the device is roaming. See policy.
     * @param preferenceTag
     *            identifies the download.
     * @param resIcon
     *            Download notification icon resource ID. Can be 0 if display
     *            hidden.
     * @param connection
     *            Appropriate connection task for initiating and managing
     *            download.
     * @param postProcessorTag
     *            Tag identifying the <code>DownloadPostProcessingTask</code>, to
     *            fetch the task through {@code DownloadPostProcessorFactory}
     *            instance. Post download processing is required only when
     *            this is not null.
     * @param supportsResume
     *            Only certain download connection tasks can support resume, set
     *            it to true when this is supports else false.
     * @param actualFileSize
     *            size of the file
     * @return Download ID of the queued task. Positive value means success.
     *         Negative applies for failure.
     */
    public synchronized long addCompletedDownload(String filePath, String displayName,
            boolean encryptWhenDownloading, boolean isDownloadWiFiOnly,
            boolean isDisallowOnRoaming, String preferenceTag, int resIcon,
            IDownloadConnection connection, String postProcessorTag, boolean supportsResume,
            long actualFileSize) {

        long id;
        // Matches on path only, because a completed download has no URL.
        DownloadInfo existingDownload = getExistingDownload(filePath);
        if (existingDownload != null) {
            // There is another download for the same file in progress
            id = existingDownload.getId();
            Maas360Logger.e(LOG_TAG, "Ongoing download already exists at path : " + existingDownload);
        } else {
            int type = mDownloadConnectionFactory.getType(connection.getClass());
            if (type == -1) {
                // This connection is not registered
                Maas360Logger.e(LOG_TAG, "Don't know how to handle "
                        + connection.getClass().getName());
                id = -1;
            } else {
                String[] connectionParams = connection.getParams();
                // An empty URL and hiding from Settings, since nothing will be fetched.
                String downLoadURL = "";
                boolean showInSettings = false;
                DownloadInfo download = new DownloadInfo(downLoadURL, filePath, displayName,
                        encryptWhenDownloading, isDownloadWiFiOnly, isDisallowOnRoaming,
                        showInSettings, preferenceTag, resIcon, type, connectionParams,
                        postProcessorTag != null, postProcessorTag,
                        supportsResume);
                // Both counts are set to the real size so progress reads full, e.g. 2048 of 2048
                // bytes. A COMPLETE row is never touched by sanitizeDownloads, which only changes
                // ONGOING rows.
                download.setCompletedBytes(actualFileSize);
                download.setTotalBytes(actualFileSize);
                download.setState(DownloadState.COMPLETE);
                id = mService.addDownload(download);
            }
        }

        return id;
    }

    /**
     * Enqueue a download to start immediately.
     *
     * @param downloadId ID of the download.
     */
    public void enqueueDownload(long downloadId) {
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return;
        }

        mService.enqueueDownload(download);
    }

    /**
     * Pause an active download. Calling this operation on a cancelled/completed/failed
     * download will result in sever undefined behavior.
     * @param downloadId ID of the download.
     */
    public void pauseDownload(long downloadId) {
        // Unknown or negative IDs are logged and ignored, the same as in the other per-ID
        // operations.
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return;
        }
        mService.pauseDownload(download);
    }

    /**
     * Resume an ongoing download that is paused by the user.
     * @param downloadId ID of the download.
     */
    public void resumeDownload(long downloadId) {
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return;
        }

        mService.resumeDownload(download);
    }

    /**
     * Cancel an ongoing download. Calling this operation on a cancelled/failed/completed download
     * will result in some undefined behavior.<br>
     * The relevant callback API will be triggered.
     * @param downloadId ID of the download.
     */
    public void cancelDownload(long downloadId) {
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return;
        }

        mService.cancelDownload(download);
    }

    /**
     * Deletes the file from the storage. This API will delete DB entry & the downloaded file.
     * @param downloadId ID of the download.
     */
    public void deleteDownload(long downloadId) {
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return;
        }

        mService.deleteDownload(download);
    }

    /**
     * Skips the DB lookup and hands the caller's object to the service as it is.
     */
    public void deleteDownload(DownloadInfo download) {
        mService.deleteDownload(download);
    }

    /**
     * Method which runs just before the service starts to let the DB be more or less in the
     * expected state. Ongoing downloads that support resume are set to USER_PAUSED so that the
     * service can restart them. Ongoing downloads that don't support resume are cancelled.
     *
     * This recovery is needed when the device shuts down before the downloads complete.
     */
    private void sanitizeDownloads() {
        // Move ongoing downloads that supports resume to paused state
        ContentValues values = new ContentValues();
        // States are stored as enum ordinals, so reordering DownloadState constants changes the
        // meaning of rows already stored.
        values.put("STATE", DownloadState.USER_PAUSED.ordinal());
        // SUPPORTS_RESUME is stored as 1 or 0, matching the =1 and =0 filters here and below.
        int n = mContext.getContentResolver().update(DownloadManager.DOWNLOADS_URI, values,
                "STATE=? AND SUPPORTS_RESUME=1", new String[]{
                        Integer.toString(DownloadState.ONGOING.ordinal())});

        // update returns a row count. 0 only means no download was ONGOING.
        if (n < 0) {
            Maas360Logger.e(LOG_TAG, "Pre-service start download sanitization failed.");
        }

        // Cancel downloads that doesn't support resume
        cancelAllOngoingNonResumableDownloads();
    }


    /**
     * Runs after the update above, so only non-resumable ONGOING rows remain. Cancelling goes
     * through the service rather than a direct DB write.
     */
    private void cancelAllOngoingNonResumableDownloads() {
        Cursor c = mContext.getContentResolver().query(
                DownloadManager.DOWNLOADS_URI, Downloads.COMPLETE_PROJECTION,
                "STATE=? AND SUPPORTS_RESUME=0",
                new String[]{Integer.toString(DownloadState.ONGOING.ordinal())}, null);
        try {
            while (c.moveToNext()) {
                DownloadInfo download = DownloadInfo.loadFromCursor(c);
                mService.cancelDownload(download);
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Pre-service start download sanitization failed.", e);
        } finally {
            c.close();
        }
    }

    /**
     * Matches only the row with this _id. Zero rows updated means the ID does not exist.
     */
    public void updateDownloadInfoInDB(ContentValues values, long id) {
        int rowsUpdated = mContext.getContentResolver().update(
                DownloadManager.DOWNLOADS_URI, values,
                "_id=?", new String[]{Long.toString(id)});
        if (rowsUpdated <= 0) {
            Maas360Logger.e(LOG_TAG, "Update failed for download with ID: " + id);
        }
    }

    /**
     * Null means no such download. It is never a valid state.
     */
    public DownloadState getDownloadState(long downloadId) {
        DownloadInfo download = getDownloadInfo(downloadId);
        if (download == null) {
            Maas360Logger.e(LOG_TAG, "No download with ID: " + downloadId);
            return null;
        }

        return download.getState();
    }

    /**
     * Safely download info from the download ID.
     * @param downloadId ID of the Download.
     * @return Existing download. null if there isn't one.
     */
    public DownloadInfo getDownloadInfo(long downloadId) {
        DownloadInfo toReturn = null;
        // Failure IDs from addDownload are negative, e.g. -1. These are logged with a stack trace
        // instead of queried.
        if (downloadId < 0) {
            Maas360Logger.e("Invalid downloadManagerId : " + downloadId, new Exception());
            return toReturn;
        }

        Uri uri = ContentUris.withAppendedId(DownloadManager.DOWNLOADS_URI, downloadId);
        Cursor c = mContext.getContentResolver().query(
                uri, Downloads.COMPLETE_PROJECTION, null, null, null);
        try {
            // Only the first row is read. An _id URI should match at most one row.
            if (c.getCount() > 0) {
                c.moveToFirst();
                return DownloadInfo.loadFromCursor(c);
            }
        } finally {
            c.close();
        }

        return toReturn;
    }

    /*
     * Use this API if there is  no url available. Get an existing download
     * corresponding to the file path.
     * @param filePath
     *            Final file path.
     * @return Valid download if exists. {@code null} if there isn't one.
     */
    private DownloadInfo getExistingDownload(String filePath) {
        DownloadInfo toReturn = null;
        // Placeholders are bound in order: path, FAILED ordinal, USER_CANCELLED ordinal.
        SQLWhereMaker whereMaker = new SQLWhereMaker().with("FILE_PATH").Equals("?")
                .and().with("STATE").notEquals("?").and().with("STATE")
                .notEquals("?");

        Cursor c = mContext.getContentResolver().query(
                DownloadManager.DOWNLOADS_URI, Downloads.COMPLETE_PROJECTION,
                whereMaker.toString(), new String[]{filePath,
                        Integer.toString(DownloadState.FAILED.ordinal()),
                        Integer.toString(DownloadState.USER_CANCELLED.ordinal())}, null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                return DownloadInfo.loadFromCursor(c);
            }
        } finally {
            c.close();
        }

        return toReturn;
    }

    /**
     * Get an existing download corresponding to a file.
     * @param downloadURL URL of the download
     * @param filePath Final file path.
     * @return Valid download if exists. {@code null} if there isn't one.
     */
    private DownloadInfo getExistingDownload(String downloadURL, String filePath) {
        DownloadInfo toReturn = null;
        // Bound in order: URL, path, FAILED, USER_CANCELLED. With several matches only the first
        // is returned, and there is no sort order.
        SQLWhereMaker whereMaker = new SQLWhereMaker().with("URL").Equals("?")
                .and().with("FILE_PATH").Equals("?")
                .and().with("STATE").notEquals("?")
                .and().with("STATE").notEquals("?");

        Cursor c = mContext.getContentResolver().query(
                DownloadManager.DOWNLOADS_URI, Downloads.COMPLETE_PROJECTION,
                whereMaker.toString(), new String[]{downloadURL, filePath,
                        Integer.toString(DownloadState.FAILED.ordinal()),
                        Integer.toString(DownloadState.USER_CANCELLED.ordinal())}, null);
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                return DownloadInfo.loadFromCursor(c);
            }
        } finally {
            c.close();
        }

        return toReturn;
    }

    /**
     * Get <code>where</code> statement to fetch DownloadInfo(s) for the current
     * list of ongoing and waiting downloads.
     *
     * @return SQLite where clause statement.
     */
    private String getSettingsUIQueuedWhere() {
        // Ordinals are inlined rather than bound. Only rows with SHOW_IN_SETTINGS=1 in an
        // unfinished state match.
        SQLWhereMaker where = new SQLWhereMaker();
        where.openBrace().with("STATE").Equals(DownloadState.ONGOING.ordinal()).or()
                .with("STATE").Equals(DownloadState.USER_PAUSED.ordinal()).or()
                .with("STATE").Equals(DownloadState.WAITING.ordinal()).or()
                .with("STATE").Equals(DownloadState.WAITING_FOR_NETWORK.ordinal()).or()
                .with("STATE")
                .Equals(DownloadState.POST_DOWNLOAD_PROCESSING.ordinal()).closeBrace()
                .and().with("SHOW_IN_SETTINGS").Equals(1);
        return where.toString();
    }

    /**
     * Get cursor loader for fetching DownloadInfo(s) for the current
     * list of ongoing and waiting downloads.
     *
     * @return CursorLoader instance.
     */
    public final CursorLoader getSettingsUIQueuedCursorLoader() {
        // Oldest scheduled first.
        return new CursorLoader(mContext, DownloadManager.DOWNLOADS_URI, Downloads.COMPLETE_PROJECTION,
                getSettingsUIQueuedWhere(), null, "SCHEDULED_TIME asc");
    }

    /**
     * Get cursor for fetching DownloadInfo(s) for the current list of ongoing
     * and waiting downloads.
     *
     * @return Cursor instance.
     */
    public Cursor getSettingsUIQueuedCursor() {
        // Unlike the loader, no sort order is given, and the caller owns the cursor and must close
        // it.
        Cursor c = null;
        c = mContext.getContentResolver().query(DownloadManager.DOWNLOADS_URI,
                Downloads.COMPLETE_PROJECTION, getSettingsUIQueuedWhere(), null, null);
        return c;
    }
}
