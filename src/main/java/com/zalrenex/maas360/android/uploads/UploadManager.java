package com.zalrenex.maas360.android.uploads;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.connection.UploadConnectionFactory;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.UploadState;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.uploads.policy.DefaultUploadManagerPolicy;
import com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy;
import com.zalrenex.maas360.android.uploads.processing.UploadPostProcessingFactory;
import com.zalrenex.maas360.android.uploads.service.UploadService;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide entry point for uploads. Upload rows live in the content provider at UPLOADS_URI
 * and are worked on by one UploadService running on its own thread.
 */
public class UploadManager {

    private static UploadManager sharedInstance;

    // Uri to be used to access uploads in the content provider
    public final static Uri UPLOADS_URI = Uri.parse("content://com.zalrenex.maas360.android.docs.uploads/uploads");
    private static final String LOG_TAG = UploadManager.class.getSimpleName();
    /**
     * Bound to the main looper, so the delayed restart posted from onConnectivityChange runs on
     * the UI thread whatever thread reported the change.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final UploadService mService;

    // Service thread
    private Thread mServiceThread;

    private final UploadConnectionFactory mUploadConnectionFactory;
    private IUploadManagerPolicy mPolicy;

    /**
     * Controls whether upload progress should be written to the DB.
     * This can be turned on or off multiple times in the course of an upload.
     */
    private volatile boolean shouldUpdateUploadProgressInDB;

    private UploadManager(Context context, UploadConnectionFactory uploadConnectionFactory,
            UploadPostProcessingFactory uploadPostProcessorFactory) {
        super();
        mContext = context;
        // The same policy object is handed to the service, so getPolicy returns the rules the
        // service itself applies.
        mPolicy = new DefaultUploadManagerPolicy();
        mService = new UploadService(context, mPolicy, uploadConnectionFactory, uploadPostProcessorFactory);
        mUploadConnectionFactory = uploadConnectionFactory;
    }

    /**
     * Each call replaces the shared instance. Before the first call getInstance returns null, and
     * callers such as the network receiver must handle that.
     */
    public static void initialize(Context context, UploadConnectionFactory uploadConnectionFactory,
            UploadPostProcessingFactory uploadPostProcessorFactory) {
        sharedInstance = new UploadManager(context, uploadConnectionFactory, uploadPostProcessorFactory);
    }

    public static UploadManager getInstance() {
        return sharedInstance;
    }

    public synchronized void startService() {
        // Running means the thread is alive and the service is not stopped. Only in that case is a
        // second start skipped.
        if (mServiceThread != null && mServiceThread.isAlive() && !mService.isStopped()) {
            Maas360Logger.e(LOG_TAG, "Already started service. Doing nothing!");
        } else {
            // Wait for the previous service thread (if any) to die
            while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
                Maas360Logger.d(LOG_TAG, "Waiting for prev. scheduled service thread to stop");
            }
            // Must run before the new thread starts, so rows left ONGOING by an earlier run are
            // paused or cancelled before the service picks them up.
            sanitizeUploads();
            mServiceThread = new Thread(mService);
            mServiceThread.setName("UploadManagerService");
            mServiceThread.start();
        }
    }

    /**
     * onNetworkChange is true when stopping because of connectivity and false when stopping to
     * delete everything.
     */
    public void stopService(boolean onNetworkChange) {
        // Interrupt/stop any ongoing transfer
        mService.stop(onNetworkChange);
    }

    public void setWriteProgressToDB(boolean value) {
        shouldUpdateUploadProgressInDB = value;
    }

    public boolean shouldUpdateUploadProgressInDB() {
        return shouldUpdateUploadProgressInDB;
    }

    /**
     * Deletes every upload row after stopping the service. sharedInstance stays set, so the
     * manager can still be used afterwards.
     */
    public static synchronized void cleanUp() {
        if (sharedInstance == null) {
            Maas360Logger.e(LOG_TAG, "Upload manager already cleaned up");
        } else {
            sharedInstance.deleteAllUploadEntries();
        }
    }

    private void deleteAllUploadEntries() {
        // Drop any pending delayed restart so the service stays stopped after cleanup.
        mHandler.removeCallbacksAndMessages(null);

        // Stop any pending and ongoing uploads
        stopService(false);

        // Wait for the service thread to die
        while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
            Maas360Logger.d(LOG_TAG, "Waiting for service thread to stop");
        }
        mContext.getContentResolver().delete(UPLOADS_URI, null, null);
    }

    /**
     * Register a {@link IUploadListener} for future upload state changes.
     * If an activity object is passed in, please remember to unregister.
     * The listener is immediately informed of the current state of the upload.
     * 
     * @param id the upload to register the listener for.
     * @param listener the new listener to register.
     */
    public void registerListener(long id, IUploadListener listener) {
        if (listener == null) {
            Maas360Logger.d(LOG_TAG, "Null listener. Doing nothing.");
            return;
        }

        UploadInfo uploadInfo = getUploadInfo(id);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + id);
            return;
        }

        Maas360Logger.d(LOG_TAG, "Registering listener for id: " + id + " listener: " + listener.hashCode());
        // Note: explicitly pass in upload ID
        mService.registerListener(id, listener);

        // Call the registered listener immediately
        UploadState state = uploadInfo.getState();
        // NOT_STARTED and USER_CANCELLED have no branch, so a listener registered in those states
        // gets no immediate callback.
        if (state == UploadState.WAITING || state == UploadState.WAITING_FOR_NETWORK) {
            listener.onUploadPending(id);
        } else if (state == UploadState.ONGOING) {
            listener.onUploadProgress(id, uploadInfo.getCompletedBytes(), uploadInfo.getTotalBytes());
        } else if (state == UploadState.USER_PAUSED) {
            listener.onUploadPaused(id);
        } else if (state == UploadState.COMPLETE) {
            listener.onUploadComplete(id);
        } else if (state == UploadState.FAILED) {
            listener.onUploadFailed(id);
        } else if (state == UploadState.UPLOAD_POST_PROCESSING) {
            listener.onUploadPostProcessingStarted(id);
        } else if (state == UploadState.UPLOAD_POST_PROCESSING_FAILED
                || state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
            listener.onUploadPostProcessingFailed(id);
        }
    }

    /**
     * Unregister a previously registered {@link IUploadListener} object.
     * 
     * @param id the uploadId to unregister the listener for
     */
    public void unregisterListener(long id) {
        mService.unregisterListener(id);
    }

    public IUploadManagerPolicy getPolicy() {
        return mPolicy;
    }

    public void onConnectivityChange() {
        NetworkType lastNetworkType = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);
        // Drops any restart still pending from an earlier change. Only the latest change can
        // schedule one.
        mHandler.removeCallbacksAndMessages(null);

        // If there is no connection, stop service.
        if (lastNetworkType == NetworkType.NONE) {
            Maas360Logger.d(LOG_TAG, "Lost connectivity. Stopping upload manager service");
            stopService(true);
            // Stop service if in wifi only mode and connected to mobile network.
        } else if ((mPolicy.allowUploadsOnlyOnWifi()) && (lastNetworkType != NetworkType.WIFI)) {
            Maas360Logger.d(LOG_TAG,
                    "Not connected to wifi, but policy allows uploads only on wifi. Stopping upload manager service");
            stopService(true);
        } else if (mPolicy.disallowUploadsWhenRoaming() && (lastNetworkType == NetworkType.MOBILE_ROAMING)) {
            Maas360Logger.d(LOG_TAG,
                    "In roaming network, but policy does not allow upload when roaming. Stopping upload manager service");
            stopService(true);
        } else {
            // Temporarily stop service and restart it after a wait period.
            // If the connection changes again before the timeout is reached,
            // the pending restart is removed and the timer starts again.
            Maas360Logger.d(LOG_TAG, "Connectivity changed. Temporarily stopping upload manager service");
            stopService(true);
            Runnable networkStableTask = new Runnable() {
                @Override
                public void run() {
                    onConnectivityStabilized();
                }
            };
            // Waits 30 * 1000 ms = 30 s. Another change within that time cancels this restart and
            // starts the wait again.
            mHandler.postDelayed(networkStableTask, 30 * 1000L);
        }
    }

    public void onConnectivityStabilized() {
        Maas360Logger.d(LOG_TAG, "Connectivity stabilized. Restarting upload manager service");
        startService();
    }

    /**
     * Add a new upload. To make it live and be processed asynchronously,
     * upload should be first added with this method and then be enqueued using
     * {@link #enqueueUpload(long)} method.
     * 
     * @param url Upload URL
     * @param filePath Full path to the file
     * @param displayName File name to be shown to user
     * @param decryptWhenUploading true if the locally stored file should be decrypted when uploading to server
     * @param isWifiOnly true if this should be uploaded only on wifi
     * @param isDisallowOnRoaming if upload is allowed only when not roaming.
     * @param sourceTag text specific to the upload source
     * @param resIcon icon resource for the upload
     * @return new upload ID if successful; -1 otherwise
     */
    public synchronized long addUpload(String url, String filePath, String displayName, boolean decryptWhenUploading,
            EncryptionInfo encryptionInfo, boolean isWifiOnly, boolean isDisallowOnRoaming, boolean showInSettings,
            String sourceTag, int resIcon, IUploadConnection connection, boolean resumeSupported) {
        // -1 means the factory has no type for this connection class. In that case no row is
        // created and -1 is returned.
        int connectionType = mUploadConnectionFactory.getType(connection.getClass());
        if (connectionType == -1) {
            Maas360Logger.e(LOG_TAG, "Don't know how to handle " + connection.getClass().getName());
            return -1;
        }

        String[] params = connection.getParams();
        UploadInfo uploadInfo = new UploadInfo(url, filePath, displayName, decryptWhenUploading, encryptionInfo,
                isWifiOnly, isDisallowOnRoaming, showInSettings, sourceTag, resIcon, connectionType, params,
                resumeSupported);

        // Returns the id assigned by the service. That id is the key for every other call here.
        return mService.addUpload(uploadInfo);
    }

    /**
     * Enqueue an upload so that it will be processed later by upload manager
     * service thread.
     * 
     * @param uploadId Upload ID
     */
    public void enqueueUpload(long uploadId) {
        UploadInfo uploadInfo = getUploadInfo(uploadId);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + uploadId);
            return;
        }

        // We don't allow for multiple uploads of the same file
        // Hence loop through the active uploads to this same url for
        // the same file and enqueue the latest upload
        List<UploadInfo> otherUploads = getOtherUploadsForSameFileAndUrl(uploadInfo);
        // Only active or paused duplicates are deleted. COMPLETE, FAILED and cancelled rows for
        // the same file and URL are kept as history.
        for (UploadInfo otherUpload : otherUploads) {
            if (otherUpload.getState() == UploadState.ONGOING ||
                    otherUpload.getState() == UploadState.WAITING ||
                    otherUpload.getState() == UploadState.WAITING_FOR_NETWORK ||
                    otherUpload.getState() == UploadState.NOT_STARTED ||
                    otherUpload.getState() == UploadState.USER_PAUSED) {
                mService.deleteUpload(otherUpload);
            }
        }
        // Runs after the duplicates are removed, so at most one active upload per URL and file
        // path remains.
        mService.enqueueUpload(uploadInfo);
    }

    /**
     * Pause the given upload. The upload will not be processed until
     * explicitly resumed using {@link #resumeUpload(long)}.
     * 
     * @param uploadId the upload to be paused.
     */
    public void pauseUpload(long uploadId) {
        UploadInfo uploadInfo = getUploadInfo(uploadId);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + uploadId);
            return;
        }
        mService.pauseUpload(uploadInfo);
    }

    /**
     * Resume the given upload that was paused earlier using
     * {@link #pauseUpload(long)}.
     * 
     * @param uploadId the upload to be resumed.
     */
    public void resumeUpload(long uploadId) {
        UploadInfo uploadInfo = getUploadInfo(uploadId);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + uploadId);
            return;
        }
        mService.resumeUpload(uploadInfo);
    }

    /**
     * Cancel the given upload. The entry will not be deleted
     * (unless {@link #deleteUpload(long)} is called after this).
     * 
     * @param uploadId the upload to be cancelled.
     */
    public void cancelUpload(long uploadId) {
        UploadInfo uploadInfo = getUploadInfo(uploadId);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + uploadId);
            return;
        }
        mService.cancelUpload(uploadInfo);
    }

    /**
     * Delete the upload given its upload ID.
     * 
     * @param uploadId the upload to be deleted.
     */
    public void deleteUpload(long uploadId) {
        UploadInfo uploadInfo = getUploadInfo(uploadId);
        if (uploadInfo == null) {
            Maas360Logger.e(LOG_TAG, "No upload with ID: " + uploadId);
            return;
        }
        mService.deleteUpload(uploadInfo);
    }

    /**
     * Delete upload given the UploadInfo object representing it
     * 
     * @param info the UploadInfo object representing the upload to be deleted
     */
    public void deleteUpload(UploadInfo info) {
        mService.deleteUpload(info);
    }

    private void sanitizeUploads() {
        // Uploads left in the ONGOING state that support resume are paused for now
        ContentValues values = new ContentValues();
        // States are stored by enum ordinal. Reordering UploadState changes what existing rows
        // mean.
        values.put("STATE",  UploadState.USER_PAUSED.ordinal());
        // To avoid erasing some other state, add this as a safety check. 
        int numRowsAffected = mContext.getContentResolver().update(
                                        UPLOADS_URI,
                                        values,
                                        "STATE=? AND SUPPORTS_RESUME=1",
                                        new String[] { Integer.toString(UploadState.ONGOING.ordinal()) });
        if (numRowsAffected < 0) {
            Maas360Logger.e(LOG_TAG, "Pre-service start upload sanitization failed.");
        }
        
        // Uploads left in the ONGOING state that do not support resume cannot recover,
        // so they are cancelled and reported as failed.
        Cursor ongoingDownload = mContext.getContentResolver().query(
                UPLOADS_URI,
                UploadsContract.Uploads.COMPLETE_PROJECTION,
                "STATE=? AND SUPPORTS_RESUME=0",
                new String[] { Integer.toString(UploadState.ONGOING.ordinal()) }, null);
        
        // A row that fails to load ends the loop. Rows already handled stay cancelled, and the
        // cursor is closed either way.
        try {
            while (ongoingDownload.moveToNext()) {
                UploadInfo uploadInfo = UploadInfo.loadFromCursor(ongoingDownload);
                mService.cancelUpload(uploadInfo);
                // Each dropped non-resumable upload is reported to the sync layer as a failure
                // with an UNKNOWN error type.
                SyncManager.getInstance().informOnUploadFail(uploadInfo.getId(), null, SyncOperation.ERROR_TYPES.UNKNOWN);
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Pre-service start upload sanitization failed.", e);
        } finally {
            if (ongoingDownload != null) {
                ongoingDownload.close();
            }
        }
    }

    /*
     * This method will allow attributes of the uploadinfo to be updated.
     */
    public void updateUploadInfoInDB(ContentValues values, long uploadId) {
        int numRowsAffected = mContext.getContentResolver().update(UPLOADS_URI, values, "_id=?",
                new String[] { Long.toString(uploadId)});
        // Zero rows means no upload has this id.
        if(numRowsAffected <= 0) Maas360Logger.e(LOG_TAG, "Update failed for upload with ID: " + uploadId);
    }

    public void deleteUploadInfoInDB(long uploadId) {
        mContext.getContentResolver().delete(UPLOADS_URI, "_id=?",
                new String[] { Long.toString(uploadId) });
    }

    public UploadInfo getUploadInfo(long uploadManagerId) {
        UploadInfo uploadInfo = null;
        // Negative ids are logged with a stack trace and give null. Id 0 is still queried here.
        if (uploadManagerId >= 0) {
            Uri uri = ContentUris.withAppendedId(UPLOADS_URI,  uploadManagerId);
            Cursor c = mContext.getContentResolver().query(uri,
                    UploadsContract.Uploads.COMPLETE_PROJECTION, null,
                    null, null);
            try {
                // Only the first row is read. The URI holds a single id.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    uploadInfo = UploadInfo.loadFromCursor(c);
                }
            } finally {
                c.close();
            }
        } else {
            Maas360Logger.e("Invalid uploadManagerId : " + uploadManagerId, new Exception());
        }
        return uploadInfo;
    }

    private List<UploadInfo> getOtherUploadsForSameFileAndUrl(UploadInfo uploadInfo) {
        List<UploadInfo> otherUploads = new ArrayList<UploadInfo>();
        // The _id condition excludes the upload being enqueued, so it never deletes itself.
        SQLWhereMaker whereMaker = new SQLWhereMaker()
                                        .with("URL").Equals("?")
                                        .and()
                                        .with("FILE_PATH").Equals("?")
                                        .and()
                                        .with("_id").notEquals("?");

        Cursor c = mContext.getContentResolver().query(UPLOADS_URI, UploadsContract.Uploads.COMPLETE_PROJECTION,
                                                       whereMaker.toString(),
                                                       new String[] {uploadInfo.getUrl(), uploadInfo.getFilePath(),
                                                                     String.valueOf(uploadInfo.getId())},
                                                       null);
        try {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    otherUploads.add(UploadInfo.loadFromCursor(c));
                }
            }
        } finally {
            c.close();
        }
        return otherUploads;
    }
    
    /**
     * Selection for the queued uploads shown in the Settings UI.
     * @return the where clause
     */
    private String getSettingsUIQueuedWhere() {
        // The braces group the state ORs so SHOW_IN_SETTINGS applies to every state. Without them,
        // A OR ... OR E AND S would bind S to E only.
        return new SQLWhereMaker()
                        .openBrace()
                        .with("STATE").Equals(UploadState.ONGOING.ordinal())
                        .or()
                        .with("STATE").Equals(UploadState.USER_PAUSED.ordinal())
                        .or()
                        .with("STATE").Equals(UploadState.WAITING.ordinal())
                        .or()
                        .with("STATE").Equals(UploadState.WAITING_FOR_NETWORK.ordinal())
                        .or()
                        .with("STATE").Equals(UploadState.UPLOAD_POST_PROCESSING.ordinal())
                        .closeBrace()
                        .and()
                        .with("SHOW_IN_SETTINGS").Equals(1)
                        .toString();
    }

    public final CursorLoader getSettingsUIQueuedCursorLoader() {
        // Sorted by SCHEDULED_TIME ascending, so the earliest scheduled upload comes first.
        return new CursorLoader(mContext, UPLOADS_URI, UploadsContract.Uploads.COMPLETE_PROJECTION, getSettingsUIQueuedWhere(),
                null, "SCHEDULED_TIME asc");
    }

    /**
     * Called when user changes Wifi only settings.
     * Updates the wifi setting of all waiting and not started uploads and also calls onConnectivityChange.
     * @param wifiOnly true if uploads should happen only on wifi
     */
    public final void onWifiSettingsChanged(boolean wifiOnly) {
        ContentValues values = new ContentValues();
        // Only uploads that have not started get the new flag. ONGOING and paused uploads keep the
        // value they were created with.
        values.put("WIFI_ONLY", wifiOnly ? 1 : 0);
        mContext.getContentResolver().update(
                                        UPLOADS_URI,
                                        values,
                                        "STATE IN(?,?,?)",
                                        new String[] {
                                            Integer.toString(UploadState.WAITING.ordinal()),
                                            Integer.toString(UploadState.WAITING_FOR_NETWORK.ordinal()),
                                            Integer.toString(UploadState.NOT_STARTED.ordinal())
                                            }
                                        );
        // Reapplies the network rules at once. This may stop the service or schedule the 30 s
        // restart.
        onConnectivityChange();
    }

    /**
     * Retrieves the uploads that should be shown in the settings screen. Retrieves ONLY the WAITING, ONGOING, USER_PAUSED,
     * WAITING_FOR_NETWORK and UPLOAD_POST_PROCESSING uploads.
     * @return the {@link Cursor} returned by the content resolver
     */
    public Cursor getSettingsUIUploadsCursor() {
        return mContext.getContentResolver().query(UPLOADS_URI, UploadsContract.Uploads.COMPLETE_PROJECTION,
                                                            getSettingsUIQueuedWhere(), null,
                                                            null);
    }

    /**
     * Checks whether the given upload is neither complete nor cancelled.
     * 
     * @param uploadId the upload to check
     * @return true if the upload is incomplete
     */
    public boolean hasIncompleteOperations(long uploadId) {
        // Ids of zero or less are treated as having no upload, unlike getUploadInfo, which accepts
        // 0.
        if (uploadId <= 0) return false;
        
        // FAILED counts as incomplete here but not in the overload without arguments.
        String selectionString = "_id = ? AND STATE NOT IN (?, ?)";
        String selectionArgs[] = { Long.toString(uploadId), String.valueOf(UploadState.COMPLETE.ordinal()),
                String.valueOf(UploadState.USER_CANCELLED.ordinal()) };
        
        // A null projection returns all columns. Only whether a row exists matters.
        Cursor userOperationsCursor = mContext.getContentResolver().query(UPLOADS_URI, null, selectionString, selectionArgs, null);
        if (userOperationsCursor != null) {
            try {
                if (userOperationsCursor.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                Maas360Logger.e(LOG_TAG, "Exception while checking incomplete uploads for UploadId: " + uploadId, e);
            } finally {
                if (userOperationsCursor != null) {
                    userOperationsCursor.close();
                }
            }
        }
        return false;
    }
    
    /**
     * Checks whether there are any uploads that are not complete, failed or cancelled.
     * 
     * @return true if there is at least one such upload
     */
    public boolean hasIncompleteOperations() {
        // FAILED counts as finished here, so failed uploads alone give false.
        String selectionString = "STATE NOT IN (?, ?, ?)";
        String selectionArgs[] = { String.valueOf(UploadState.COMPLETE.ordinal()),
                String.valueOf(UploadState.FAILED.ordinal()),
                String.valueOf(UploadState.USER_CANCELLED.ordinal())};
        
        Cursor userOperationsCursor = mContext.getContentResolver().query(UPLOADS_URI, null, selectionString, selectionArgs, null);
        if (userOperationsCursor != null) {
            try {
                if (userOperationsCursor.moveToFirst()) {
                    return true;
                }
            } catch (Exception e) {
                Maas360Logger.e(LOG_TAG, "Exception while checking incomplete uploads ", e);
            } finally {
                if (userOperationsCursor != null) {
                    userOperationsCursor.close();
                }
            }
        }
        return false;
    }
}
