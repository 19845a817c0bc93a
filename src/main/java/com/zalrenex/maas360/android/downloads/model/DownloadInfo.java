/*
 * Holds one download's settings and progress as a mutable record. It is built either by the public
 * constructor for a new download or by loadFromCursor, which rebuilds it column by column from a
 * database row. The row layout matches the downloads table and the values built by
 * DownloadsDBHelper.getContentValues. That method writes the state as its enum ordinal, booleans
 * as 1 or 0 and the connection parameters as a JSON array, and loadFromCursor reverses each of
 * these. Setters exist for url, state, byte counts, retries, next retry time, error message, key
 * and vector; the other fields are fixed once constructed or loaded. needsDownload reads the state
 * to tell whether the download still has to run.
 */
package com.zalrenex.maas360.android.downloads.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.google.gson.Gson;

/**
 * Entity class to represent a Download.
 */
public class DownloadInfo {

    private static final String LOG_TAG = DownloadInfo.class.getSimpleName();
    /**
     * Row id; it stays 0 for objects made by the public constructor and is set only by
     * loadFromCursor.
     */
    private long mId;
    private String mUrl;
    private String mFilePath;
    /**
     * Persisted as its ordinal, so reordering the DownloadState constants changes which state
     * every stored row maps to.
     */
    private DownloadState mState;
    private boolean isDisallowOnRoaming;
    private boolean isWifiOnly;
    /**
     * Set only from a cursor row; the public constructor leaves it at 0.
     */
    private long mScheduledTime;
    private long mTotalBytes;
    private long mCompletedBytes;
    private String mDisplayName;
    private int mResourceIcon;
    private boolean mEncryptWhileDownloading;
    private int mRetryCount;
    private String mEncryptionKey;
    private String mInitializationVector;
    private String mErrorMessage;
    private boolean mShouldShowInSettings;
    private String mSourceTag;
    private int mConnectionType;
    /**
     * Held by reference: the constructor stores the caller's array and getConnectionParams returns
     * that same array, so edits made on either side show in this object.
     */
    private String[] mConnectionParams;
    private boolean mNeedsPostProcessing;
    private boolean mSupportsResume;
    private long mNextRetryTime;
    private String mPostProcessorTag;

    /**
     * Maps both null and empty names to an empty string, so callers never get null.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(mDisplayName) ? "" : mDisplayName;
    }

    public int getResourceIcon() {
        return mResourceIcon;
    }

    public long getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public DownloadState getState() {
        return mState;
    }

    public long getScheduledTime() {
        return mScheduledTime;
    }

    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    public boolean isDisallowOnRoaming() {
        return isDisallowOnRoaming;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public long getCompletedBytes() {
        return mCompletedBytes;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Sets the state of the download
     * 
     * @param state
     */
    public void setState(DownloadState state) {
        this.mState = state;
    }

    /**
     * Sets the range of the file. Total file size.
     * 
     * @param totalBytes
     */
    public void setTotalBytes(long totalBytes) {
        // Total and completed bytes are set independently; nothing here checks completedBytes
        // against totalBytes.
        this.mTotalBytes = totalBytes;
    }

    /**
     * Sets the number of bytes completed.
     * 
     * @param completedBytes
     */
    public void setCompletedBytes(long completedBytes) {
        this.mCompletedBytes = completedBytes;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Sets the error message returned from the last failed download attempt
     * 
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * Sets the retry count
     * 
     * @param retryCount
     */
    public void setRetryCount(int retryCount) {
        this.mRetryCount = retryCount;
    }

    /**
     * Increments the retry count
     */
    public void incrementRetryCount() {
        // Adds one per call, e.g. 2 becomes 3; no maximum is checked here.
        mRetryCount = mRetryCount + 1;
    }

    public boolean isEncryptWhileDownloading() {
        return mEncryptWhileDownloading;
    }

    public String getEncryptionKey() {
        return mEncryptionKey;
    }

    public String getInitializationVector() {
        return mInitializationVector;
    }

    /**
     * Sets the encryption key for encrypting the download
     * 
     * @param encryptionKey
     */
    public void setEncryptionKey(String encryptionKey) {
        // Key and vector are kept exactly as given and are written to their own columns by
        // getContentValues.
        this.mEncryptionKey = encryptionKey;
    }

    /**
     * Sets the initialization vector for encrypting the download
     * 
     * @param initVector
     */
    public void setInitializationVector(String initVector) {
        this.mInitializationVector = initVector;
    }

    public boolean shouldShowInSettings() {
        return mShouldShowInSettings;
    }

    public String getSourceTag() {
        return mSourceTag;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public String[] getConnectionParams() {
        return mConnectionParams;
    }

    public boolean needsPostProcessing() {
        return mNeedsPostProcessing;
    }

    public boolean supportsResume() {
        return mSupportsResume;
    }

    public long getNextRetryTime() {
        return mNextRetryTime;
    }

    /**
     * Set the time of the next retry attempt
     * 
     * @param nextRetryTime
     */
    public void setNextRetryTime(long nextRetryTime) {
        // Kept as a plain long in the NEXT_RETRY_TIME column; the constructor starts it at 0.
        this.mNextRetryTime = nextRetryTime;
    }

    public String getPostProcessorTag() {
        return mPostProcessorTag;
    }

    public boolean needsDownload() {
        // True for a download with no state yet, one not started, one cancelled by the user, or
        // one that failed; every other state returns false.
        return (mState == null || mState == DownloadState.NOT_STARTED || mState == DownloadState.USER_CANCELLED || mState == DownloadState.FAILED);
    }

    public DownloadInfo(String url, String filePath, String displayName, boolean encryptWhileDownloading, boolean isWifiOnly,
            boolean isDisallowOnRoaming, boolean showInSettings, String sourceTag, int resourceIcon, int connectionType,
            String[] connectionParams, boolean needsPostProcessing, String postProcessorTag, boolean supportsResume) {
        mUrl = url;
        mFilePath = filePath;
        mDisplayName = displayName;
        mEncryptWhileDownloading = encryptWhileDownloading;
        this.isWifiOnly = isWifiOnly;
        this.isDisallowOnRoaming = isDisallowOnRoaming;
        mShouldShowInSettings = showInSettings;
        mSourceTag = sourceTag;
        mResourceIcon = resourceIcon;
        // A new download starts in NOT_STARTED with zero progress, zero retries and no retry time.
        // Id, scheduled time, total bytes, key, vector and error message keep their defaults of 0
        // or null.
        mCompletedBytes = 0L;
        mRetryCount = 0;
        mState = DownloadState.NOT_STARTED;
        mConnectionType = connectionType;
        mConnectionParams = connectionParams;
        mNeedsPostProcessing = needsPostProcessing;
        mPostProcessorTag = postProcessorTag;
        mSupportsResume = supportsResume;
        mNextRetryTime = 0L;
    }

    /**
     * Used only by loadFromCursor, which fills every field straight from the row.
     */
    private DownloadInfo() {
        // Private
    }

    /**
     * Loads details from the row pointed to by the cursor.
     * 
     * @param cursor
     */
    public static final DownloadInfo loadFromCursor(Cursor cursor) {
        DownloadInfo download = new DownloadInfo();
        // Each column is looked up by name, so the cursor must include every column read below.
        download.mId = cursor.getLong(cursor.getColumnIndex("_id"));
        download.mUrl = cursor.getString(cursor.getColumnIndex("URL"));
        download.mFilePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        // The stored integer indexes DownloadState.values(), e.g. 1 gives the second constant; a
        // value outside that range throws.
        download.mState = DownloadState.values()[cursor.getInt(cursor.getColumnIndex("STATE"))];
        download.mScheduledTime = cursor.getLong(cursor.getColumnIndex("SCHEDULED_TIME"));
        // Booleans are stored as integers; only 1 reads as true, and any other value reads as
        // false.
        download.isWifiOnly = cursor.getInt(cursor.getColumnIndex("WIFI_ONLY")) == 1;
        download.isDisallowOnRoaming = cursor.getInt(cursor.getColumnIndex("DISALLOW_ON_ROAMING")) == 1;
        download.mTotalBytes = cursor.getLong(cursor.getColumnIndex("TOTAL_BYTES"));
        download.mCompletedBytes = cursor.getLong(cursor.getColumnIndex("COMPLETED_BYTES"));
        download.mDisplayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
        download.mResourceIcon = cursor.getInt(cursor.getColumnIndex("RESOURCE_ICON"));
        download.mEncryptWhileDownloading = cursor.getInt(cursor.getColumnIndex("ENCRYPT_WHILE_DOWNLOADING")) == 1;
        download.mRetryCount = cursor.getInt(cursor.getColumnIndex("RETRY_COUNT"));
        download.mEncryptionKey = cursor.getString(cursor.getColumnIndex("ENCRYPTION_KEY"));
        download.mInitializationVector = cursor.getString(cursor.getColumnIndex("INITIALIZATION_VECTOR"));
        download.mErrorMessage = cursor.getString(cursor.getColumnIndex("ERROR_MESSAGE"));
        download.mShouldShowInSettings = cursor.getInt(cursor.getColumnIndex("SHOW_IN_SETTINGS")) == 1;
        download.mSourceTag = cursor.getString(cursor.getColumnIndex("SOURCE_TAG"));
        download.mConnectionType = cursor.getInt(cursor.getColumnIndex("CONNECTION_TYPE"));
        Gson gson = new Gson();
        String connectionParamsString = cursor.getString(cursor.getColumnIndex("CONNECTION_PARAMS"));
        // Reverses the JSON written by getContentValues; a null column yields a null array.
        download.mConnectionParams = gson.fromJson(connectionParamsString, String[].class);
        download.mNeedsPostProcessing = cursor.getInt(cursor.getColumnIndex("NEEDS_POST_PROCESSING")) == 1;
        download.mSupportsResume = cursor.getInt(cursor.getColumnIndex("SUPPORTS_RESUME")) == 1;
        download.mNextRetryTime = cursor.getLong(cursor.getColumnIndex("NEXT_RETRY_TIME"));
        // May be null, since getContentValues puts this column only when a tag is set.
        download.mPostProcessorTag = cursor.getString(cursor.getColumnIndex("POST_PROCESSOR_TAG"));
        return download;
    }

    @Override
    public String toString() {
        // Builds a one-line summary with the id, path, name, state, byte counts, connection type,
        // flags and retry data; url, key and vector are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("ID: ").append(mId).append(", ");
        builder.append("FilePath: ").append(mFilePath)
                .append(", ");
        builder.append("DisplayName: ").append(mDisplayName).append(", ");
        builder.append("State: ").append(mState.name()).append(", ");
        builder.append("Completed Bytes: ").append(mCompletedBytes)
                .append(", ");
        builder.append("Total Bytes: ").append(mTotalBytes)
                .append(", ");
        builder.append("Connection type: ").append(mConnectionType)
                .append(", ");
        builder.append("Needs post processing: ")
                .append(mNeedsPostProcessing).append(", ");
        builder.append("Supports Resume: ").append(mSupportsResume)
                .append(", ");
        builder.append("Retry count: ").append(mRetryCount).append(", ");
        builder.append("Next retry time: ").append(mNextRetryTime);
        return builder.toString();
    }
}
