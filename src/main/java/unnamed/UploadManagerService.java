/*
 * Manages a persistent upload queue stored in a content provider, and the single background thread
 * that runs an UploadService over it. Per-id operations first load the row through getUpload into
 * a DownloadItem, then hand it to uploadRunner to enqueue, pause, resume, cancel or delete;
 * queries and bulk updates select rows by their stored state ordinal. onConnectivityChanged always
 * stops the runner. When the new network meets the wifi-only and roaming settings, it also posts a
 * restart to the main thread 30 seconds later. startService waits for a stopping thread, sanitizes
 * rows left ONGOING, then starts a fresh thread on the same runner. getInstance returns null until
 * init has run.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the upload queue stored behind UPLOADS_URI and the single thread that runs uploadRunner.
 * States are stored as UploadState ordinals, so reordering that enum changes the meaning of
 * rows already saved.
 */
public class UploadManagerService {

    public static final String TAG = UploadManagerService.class.getSimpleName();
    /**
     * Set only by init, which replaces any earlier instance; null before that.
     */
    public static UploadManagerService instance;
    public static final Uri UPLOADS_URI = Uri.parse("content://com.zalrenex.maas360.android.docs.uploads/uploads");
    public final Context context;
    public final UploadConnectionRegistry connectionFactory;
    public final UploadService uploadRunner;
    /**
     * Bound to the main looper; it holds at most one pending delayed restart, since
     * onConnectivityChanged clears it before posting.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public UploadTrigger connectivityReceiver;
    public UploadServiceConfig settings;
    /**
     * Volatile, so a value written by one thread is seen by others; only the two accessors below
     * touch it here.
     */
    public volatile boolean stopRequested;
    /**
     * The thread last started by startService; it may still be alive while uploadRunner is
     * stopping.
     */
    public Thread uploadThread;

    /**
     * The same settings object is kept here and handed to UploadService, so both read one
     * configuration; the connectivity receiver is registered as soon as the object is built.
     */
    public UploadManagerService(Context context, UploadConnectionRegistry connectionFactory, Opener postProcessors) {
        this.context = context;
        settings = new DefaultUploadServiceConfig();
        uploadRunner = new UploadService(context, settings, connectionFactory, postProcessors);
        this.connectionFactory = connectionFactory;
        UploadTrigger receiver = new UploadTrigger();
        ReceiverRegistrar.registerReceiver(context, receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),2);
        connectivityReceiver = receiver;
    }

    public static UploadManagerService getInstance() {
        return instance;
    }

    public static void init(Context context, UploadConnectionRegistry connectionFactory, Opener postProcessors) {
        instance = new UploadManagerService(context, connectionFactory, postProcessors);
    }

    /**
     * isNetworkChange is passed straight to the runner; onConnectivityChanged always passes true.
     */
    public void stopService(boolean isNetworkChange) {
        uploadRunner.stop(isNetworkChange);
    }

    public void unregisterListener(long uploadId) {
        uploadRunner.removeListener(uploadId);
    }

    /**
     * An update that matches no row, such as an id already deleted, is only logged; the caller is
     * not told.
     */
    public void updateUpload(ContentValues uploadValues, long id) {
        if (context.getContentResolver().update(UPLOADS_URI, uploadValues, "_id=?", new String[] { Long.toString(id) }) <= 0) {
            Logger3.warn(TAG, (new StringBuilder("Update failed for upload with ID: ")).append(id).toString());
        }
    }

    /**
     * Returns -1 when connectionFactory has no connection type for connObject's class. Otherwise it
     * returns the id that uploadRunner.insertUpload gives.
     */
    public synchronized long addUpload(String url, String filePath, String displayName, boolean decryptWhileUploading, EncryptionInfo encryptionInfo, boolean wifiOnly,
                                           boolean disallowOnRoaming, boolean showInSettings, String sourceTag, ConnectionHandler connObject, boolean supportsResume,
                                           String fileName,int extraBitFileType) {
        int connectionType = connectionFactory.getConnectionType(connObject.getClass());
        if (connectionType == -1) {
            Logger3.warn(TAG, (new StringBuilder("Don't know how to handle ")).append(connObject.getClass().getName()).toString());
            return -1;
        } else {
            // The connection parameters and type are stored with the item at insert time. The
            // method is synchronized on this, the same lock startService holds.
            String params[] = connObject.getParams();
            DownloadItem downloadItem = new DownloadItem(
                    url,
                    filePath,
                    displayName,
                    decryptWhileUploading,
                    encryptionInfo,
                    wifiOnly,
                    disallowOnRoaming,
                    showInSettings,
                    sourceTag,
                    connectionType,
                    params,
                    supportsResume,
                    fileName,
                    extraBitFileType);
            return uploadRunner.insertUpload(downloadItem);
        }
    }

    /**
     * Unknown ids are logged and ignored, so the runner is never called with null.
     */
    public void cancelUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem == null) {
            Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(id).toString());
            return;
        } else {
            uploadRunner.cancel(uploadItem);
            return;
        }
    }

    public void deleteUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem == null) {
            Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(id).toString());
            return;
        } else {
            uploadRunner.deleteUpload(uploadItem);
            return;
        }
    }

    /**
     * Skips the id lookup, so the caller's item is passed to the runner as is, even if its row
     * changed since it was read.
     */
    public void deleteUpload(DownloadItem uploadItem) {
        uploadRunner.deleteUpload(uploadItem);
    }

    /**
     * Drops a pending upload for good (its file was removed or replaced): the runner stops it if it
     * is running and deletes its row. Unlike startUpload nothing is enqueued again.
     */
    public void abortUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem == null) {
            Logger3.warn(TAG, "No upload with ID: " + id);
            return;
        }
        uploadRunner.deleteUpload(uploadItem);
    }

    /**
     * Deletes the provider row only; uploadRunner is not involved.
     */
    public void deleteUploadRow(long id) {
        context.getContentResolver().delete(UPLOADS_URI, "_id=?", new String[] { Long.toString(id) });
    }

    /**
     * Before enqueueing, every other row with the same URL and file path that is ONGOING, WAITING,
     * WAITING_FOR_NETWORK, NOT_STARTED or USER_PAUSED is deleted through the runner. For example,
     * if rows 5 (ONGOING) and 7 share both values, startUpload(7) deletes 5 and then enqueues 7;
     * related COMPLETE or FAILED rows stay.
     */
    public void startUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem != null) {
            for (DownloadItem relatedUpload : findRelatedUploads(uploadItem)) {
                if (relatedUpload.getState() == UploadState.ONGOING
                        || relatedUpload.getState() == UploadState.WAITING
                        || relatedUpload.getState() == UploadState.WAITING_FOR_NETWORK
                        || relatedUpload.getState() == UploadState.NOT_STARTED
                        || relatedUpload.getState() == UploadState.USER_PAUSED) {
                    uploadRunner.deleteUpload(relatedUpload);
                }
            }

            uploadRunner.enqueue(uploadItem);
            return;
        } else {
            Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(id).toString());
            return;
        }
    }

    public final List<DownloadItem> findRelatedUploads(DownloadItem uploadItem) {
        List<DownloadItem> relatedUploads = new ArrayList();
        Cursor uploadsCursor = null;
        // Matches URL and FILE_PATH exactly and excludes the item itself by _id, so the item is
        // never among its own related uploads.
        SqlWhereBuilder selectionBuilder = (new SqlWhereBuilder()).appendRaw("URL").appendEquals("?").appendAnd().appendRaw("FILE_PATH").appendEquals("?").appendAnd().appendRaw("_id").appendNotEquals("?");
        String[] args = new String[3];
        args[0] = uploadItem.getUrl() == null ? null : uploadItem.getUrl();
        args[1] = uploadItem.getFilePath() == null ? null : uploadItem.getFilePath();
        args[2] = String.valueOf(uploadItem.getId());
        uploadsCursor = context.getContentResolver().query(UPLOADS_URI, UploadProjection.PROJECTION, selectionBuilder.toString(), args, null);
        try {
            if (uploadsCursor.getCount() > 0) {
                while (uploadsCursor.moveToNext()) {
                    relatedUploads.add(DownloadItem.fromCursor(uploadsCursor));
                }
            }
        } finally {
            uploadsCursor.close();
        }
        return relatedUploads;
    }

    public UploadServiceConfig getSettings() {
        return settings;
    }

    /**
     * Loads the same active rows as queryActiveUploads, ordered by SCHEDULED_TIME ascending.
     */
    public final CursorLoader createLoader() {
        return new CursorLoader(context, UPLOADS_URI, UploadProjection.PROJECTION, this.buildActiveSelection(), null, "SCHEDULED_TIME asc");
    }

    /**
     * Selects rows in five states (ONGOING, USER_PAUSED, WAITING, WAITING_FOR_NETWORK,
     * UPLOAD_POST_PROCESSING) that also have SHOW_IN_SETTINGS = 1. The parentheses make that flag
     * apply to every state, and the ordinals are written into the SQL text. NOT_STARTED rows and
     * hidden rows are left out.
     */
    public final String buildActiveSelection() {
        return (new SqlWhereBuilder())
                .openParen()
                .appendRaw("STATE")
                .appendEquals(UploadState.ONGOING.ordinal())
                .appendOr()
                .appendRaw("STATE")
                .appendEquals(UploadState.USER_PAUSED.ordinal())
                .appendOr()
                .appendRaw("STATE")
                .appendEquals(UploadState.WAITING.ordinal())
                .appendOr()
                .appendRaw("STATE")
                .appendEquals(UploadState.WAITING_FOR_NETWORK.ordinal())
                .appendOr()
                .appendRaw("STATE")
                .appendEquals(UploadState.UPLOAD_POST_PROCESSING.ordinal())
                .closeParen()
                .appendAnd()
                .appendRaw("SHOW_IN_SETTINGS")
                .appendEquals(1)
                .toString();
    }

    public Cursor queryActiveUploads() {
        return context.getContentResolver().query(UPLOADS_URI, UploadProjection.PROJECTION, buildActiveSelection(), null, null);
    }

    /**
     * Negative ids are logged with a fresh Exception for its stack trace and give null. An id with
     * no row also gives null, and only the first row of the cursor is read.
     */
    public DownloadItem getUpload(long uploadManagerId) {
        if (uploadManagerId < 0) {
            Logger3.error((new StringBuilder("Invalid uploadManagerId : ")).append(uploadManagerId).toString(), new Exception());
            return null;
        } else {
            Uri uri = ContentUris.withAppendedId(UPLOADS_URI, uploadManagerId);
            Cursor cursor = context.getContentResolver().query(uri, UploadProjection.PROJECTION, null, null, null);
            try {
                if (cursor.getCount() <= 0) {
                    return null;
                }
                cursor.moveToFirst();
                DownloadItem item = DownloadItem.fromCursor(cursor);
                return item;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Any row not COMPLETE, FAILED or USER_CANCELLED counts, including paused and post-processing
     * rows; one such row is enough. A query error is logged and reported as false.
     */
    public boolean hasIncompleteUploads() {
        String selection = "STATE NOT IN (?, ?, ?)";
        String[] selectionArgs = new String [3];
        selectionArgs[0] = String.valueOf(UploadState.COMPLETE.ordinal());
        selectionArgs[1] = String.valueOf(UploadState.FAILED.ordinal());
        selectionArgs[2] = String.valueOf(UploadState.USER_CANCELLED.ordinal());
        Cursor cursor = context.getContentResolver().query(UPLOADS_URI, null, selection, selectionArgs, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Logger3.error(TAG, e, new Object[] { (new StringBuilder("Exception while checking incomplete uploads ")).toString() });
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike hasIncompleteUploads, FAILED counts as incomplete here, so a FAILED row with this id
     * returns true; ids of 0 or below return false without a query.
     */
    public boolean isUploadIncomplete(long uploadId) {
        if (uploadId <= 0) {
            return false;
        }
        String selection = "_id = ? AND STATE NOT IN (?, ?)";
        String[] selectionArgs = new String [3];
        selectionArgs[0] = Long.toString(uploadId);
        selectionArgs[1] = String.valueOf(UploadState.COMPLETE.ordinal());
        selectionArgs[2] = String.valueOf(UploadState.USER_CANCELLED.ordinal());
        Cursor cursor = context.getContentResolver().query(UPLOADS_URI, null, selection, selectionArgs, null);
        try {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Logger3.error(TAG, e, new Object[] { (new StringBuilder("Exception while checking incomplete uploads for UploadId: ")).append(uploadId).toString() });
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Every branch stops the runner, and only a network the settings allow gets a restart. Pending
     * restarts are removed first, so changes at 0 s and 10 s give one restart at 40 s.
     */
    public void onConnectivityChanged() {
        NetworkType networkType = NetworkUtils.getConnectivityType(context);
        mainHandler.removeCallbacksAndMessages(null);
        // Checks run in order: no network, then the wifi-only rule, where ETHERNET counts like
        // WIFI, then roaming. The first match stops without scheduling a restart.
        if (networkType == NetworkType.NONE) {
            Logger3.debug(TAG, "Lost connectivity. Stopping upload manager service");
            stopService(true);
        } else if (settings.isWifiOnly()
                && networkType != NetworkType.WIFI
                && networkType != NetworkType.ETHERNET) {

            Logger3.debug(TAG, new Object[] { "Not connected to wifi, but policy allows uploads only on wifi. ",
                    "Stopping upload manager service" });
            stopService(true);
        } else if (settings.isRoamingDisallowed()
                && networkType == NetworkType.MOBILE_ROAMING) {
            Logger3.debug(TAG, new Object[] { "In roaming network, but policy does not allow upload when roaming. ",
                    "Stopping upload manager service" });
            stopService(true);
        } else {
            Logger3.debug(TAG, "Connectivity changed. Temporarily stopping upload manager service");
            stopService(true);
            Runnable startUploadService = new Runnable() {

                @Override
                public void run() {
                    onConnectivityStabilized();
                }
            };
            // 30000 ms is 30 s; the restart goes through onConnectivityStabilized to startService
            // on the main thread.
            mainHandler.postDelayed(startUploadService, 30000);
        }
    }

    public void onConnectivityStabilized() {
        Logger3.debug(TAG, "Connectivity stabilized. Restarting upload manager service");
        startService();
    }

    /**
     * Only queued rows (WAITING, WAITING_FOR_NETWORK, NOT_STARTED) get the new WIFI_ONLY value;
     * ONGOING and paused rows keep theirs. The connectivity check that follows reads settings, not
     * this argument.
     */
    public final void applyWifiOnlyToQueue(boolean wifiOnly) {
        ContentValues updates = new ContentValues();
        updates.put("WIFI_ONLY", Integer.valueOf(wifiOnly ? 1 : 0));
        context.getContentResolver().update(
                UPLOADS_URI,
                updates,
                "STATE IN(?,?,?)",
                new String[] {
                        Integer.toString(UploadState.WAITING.ordinal()),
                        Integer.toString(UploadState.WAITING_FOR_NETWORK
                                .ordinal()),
                        Integer.toString(UploadState.NOT_STARTED.ordinal()) });

        onConnectivityChanged();
    }

    public void pauseUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem != null) {
            uploadRunner.pause(uploadItem);
        } else {
            Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(id).toString());
        }
    }

    /**
     * After registering, the listener gets one immediate callback matching the stored state, so it
     * need not wait for the next change; NOT_STARTED and USER_CANCELLED rows get none.
     */
    public void registerListener(long uploadId, TransferListener listener) {
        if (listener == null) {
            Logger3.debug(TAG, "Null listener. Doing nothing.");
        } else {
            DownloadItem uploadItem = getUpload(uploadId);
            if (uploadItem == null) {
                Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(uploadId).toString());
            } else {
                Logger3.debug(TAG, (new StringBuilder("Registering listener for id: ")).append(uploadId).toString(),
                        (new StringBuilder(" listener: ")).append(listener.hashCode()).toString());
                uploadRunner.addListener(uploadId, listener);
                UploadState state = uploadItem.getState();
                if (state == UploadState.WAITING
                        || state == UploadState.WAITING_FOR_NETWORK) {
                    listener.onPending(uploadId);
                } else if (state == UploadState.ONGOING) {
                    listener.onProgress(
                            uploadId,
                            uploadItem.getCompletedBytes(),
                            uploadItem.getFileSize());
                } else if (state == UploadState.USER_PAUSED) {
                    listener.onPaused(uploadId);
                } else if (state == UploadState.COMPLETE) {
                    listener.onCompleted(uploadId);
                } else if (state == UploadState.FAILED) {
                    listener.onFailed(uploadId);
                } else if (state == UploadState.UPLOAD_POST_PROCESSING) {
                    listener.onPostProcessingStarted(uploadId);
                } else if (state == UploadState.UPLOAD_POST_PROCESSING_FAILED
                        || state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
                    listener.onPostProcessingFailed(uploadId);
                }
            }
        }
    }

    public void resumeUpload(long id) {
        DownloadItem uploadItem = getUpload(id);
        if (uploadItem == null) {
            Logger3.warn(TAG, (new StringBuilder("No upload with ID: ")).append(id).toString());
            return;
        } else {
            uploadRunner.resume(uploadItem);
            return;
        }
    }

    /**
     * Repairs rows left ONGOING before a new service thread starts. Resumable ones become
     * USER_PAUSED; non-resumable ones are cancelled through the runner and their sync operation is
     * marked as an UNKNOWN error.
     */
    public final void sanitizeUploads() {
        ContentValues values = new ContentValues();
        values.put("STATE", Integer.valueOf(UploadState.USER_PAUSED.ordinal()));
        if (context.getContentResolver().update(UPLOADS_URI, values, "STATE=? AND SUPPORTS_RESUME=1",
                new String[] { Integer.toString(UploadState.ONGOING.ordinal()) }) < 0) {
            Logger3.warn(TAG, (new StringBuilder("Pre-service start upload sanitization failed.")).toString());
        }
        // Runs after the update, so only SUPPORTS_RESUME=0 rows can still be ONGOING. An exception
        // here is logged and stops the loop, leaving later rows as they were.
        Cursor uploadsCursor = context.getContentResolver().query(UPLOADS_URI, UploadProjection.PROJECTION,
                "STATE=? AND SUPPORTS_RESUME=0",
                new String[]{Integer.toString(UploadState.ONGOING.ordinal())}, null);
        try {
            while (uploadsCursor.moveToNext()) {
                DownloadItem uploadItem = DownloadItem.fromCursor(uploadsCursor);
                uploadRunner.cancel(uploadItem);
                SyncManager.getInstance().markOperationError(uploadItem.getId(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, (new StringBuilder("Pre-service start upload sanitization failed.")).toString());
        } finally {
            if (uploadsCursor != null) {
                uploadsCursor.close();
            }
        }
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /**
     * Synchronized, so two callers cannot both pass the alive check and start two threads.
     */
    public synchronized void startService() {
        if (uploadThread != null && uploadThread.isAlive() && !uploadRunner.isStopped()) {
            Logger3.warn(TAG, "Already started service. Doing nothing!");
        } else {
            // Busy-wait until the previous service thread has finished stopping
            for (;uploadThread != null && uploadThread.isAlive() && uploadRunner.isStopped();
                 Logger3.debug(TAG, "Waiting for prev. scheduled service thread to stop"))
                ;
            // By this point the old thread has ended or the runner is no longer stopped, so rows
            // are reset before the new thread starts; that thread reuses the same uploadRunner
            // object.
            sanitizeUploads();
            uploadThread = new Thread(uploadRunner);
            uploadThread.setName("UploadManagerService");
            uploadThread.start();
        }
    }
}
