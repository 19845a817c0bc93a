/*
 * Holds one download task in public fields. The full constructor fills a new task from the
 * caller's settings plus fixed starting progress. fromCursor rebuilds a stored task from a
 * database row, looking up each column by name. Setters update progress, retries, errors and
 * encryption data. canRetry and getEstimatedTotalBytes derive their answers from the state and
 * byte counters.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

public class DownloadRecord {

    public long rowId;
    public String url;
    public String filePath;
    /**
     * Stored in the database as the enum's ordinal, as decoded in fromCursor.
     */
    public DownloadState state;
    public long scheduledTime;
    public boolean disallowOnRoaming;
    public boolean wifiOnly;
    /**
     * -1 means the total is not known yet; getEstimatedTotalBytes then falls back to
     * expectedTotalBytes.
     */
    public long totalBytes;
    public long completedBytes;
    public String displayName;
    public boolean encryptWhileDownloading;
    public int retryCount;
    public String encryptionKey;
    public String initializationVector;
    public String errorMessage;
    public boolean showInSettings;
    public String sourceTag;
    public int connectionType;
    /**
     * Persisted as a JSON string array and read back with Gson in fromCursor.
     */
    public String[] connectionParams;
    public boolean needsPostProcessing;
    public String postProcessorTag;
    public boolean supportsResume;
    public long nextRetryTime;
    /**
     * The caller's size estimate, used as a fallback only when it is above 0.
     */
    public long expectedTotalBytes;
    public String fileName;
    public int extraBitFileType;

    /**
     * rowId, scheduledTime, encryptionKey, initializationVector and errorMessage are not set here,
     * so they keep their defaults of 0 or null.
     */
    public DownloadRecord(
        final String url,
        final String filePath,
        final String displayName,
        final boolean encryptWhileDownloading,
        final boolean wifiOnly,
        final boolean disallowOnRoaming,
        final boolean showInSettings,
        final String sourceTag,
        final int connectionType,
        final String[] connectionParams,
        final boolean needsPostProcessing,
        final String postProcessorTag,
        final boolean supportsResume,
        final long expectedTotalBytes,
        final String fileName,
        final int extraBitFileType) {

        this.url = url;
        this.filePath = filePath;
        this.displayName = displayName;
        this.encryptWhileDownloading = encryptWhileDownloading;
        this.wifiOnly = wifiOnly;
        this.disallowOnRoaming = disallowOnRoaming;
        this.showInSettings = showInSettings;
        this.sourceTag = sourceTag;

        // A new record starts with no progress and no retries. Its total is unknown (-1) until the
        // server's answer gives it, so getEstimatedTotalBytes reports expectedTotalBytes meanwhile.
        this.completedBytes = 0;
        this.totalBytes = -1;
        this.retryCount = 0;
        this.state = DownloadState.NOT_STARTED;

        this.connectionType = connectionType;
        this.connectionParams = connectionParams;
        this.needsPostProcessing = needsPostProcessing;
        this.postProcessorTag = postProcessorTag;
        this.supportsResume = supportsResume;
        this.nextRetryTime = 0;
        this.expectedTotalBytes = expectedTotalBytes;
        this.fileName = fileName;
        this.extraBitFileType = extraBitFileType;
    }

    /**
     * Produces an empty record for fromCursor, which assigns every field afterwards; until then,
     * state is null.
     */
    public DownloadRecord() {}

    /**
     * The cursor must sit on a row that has every listed column, because getColumnIndex returns -1
     * for a missing column.
     */
    public static final DownloadRecord fromCursor(Cursor cursor) {
        final DownloadRecord rec = new DownloadRecord();

        rec.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        rec.url = cursor.getString(cursor.getColumnIndex("URL"));
        rec.filePath = cursor.getString(cursor.getColumnIndex("FILE_PATH"));
        // STATE holds the DownloadState ordinal. Reordering or inserting enum constants changes
        // how existing rows decode, and a value outside the range throws
        // ArrayIndexOutOfBoundsException.
        rec.state = DownloadState.values()[cursor.getInt(cursor.getColumnIndex("STATE"))];
        rec.scheduledTime = cursor.getLong(cursor.getColumnIndex("SCHEDULED_TIME"));
        // Flags are stored as integers, and only the value 1 reads as true.
        rec.wifiOnly = cursor.getInt(cursor.getColumnIndex("WIFI_ONLY")) == 1;
        rec.disallowOnRoaming = cursor.getInt(cursor.getColumnIndex("DISALLOW_ON_ROAMING")) == 1;
        rec.totalBytes = cursor.getLong(cursor.getColumnIndex("TOTAL_BYTES"));
        rec.completedBytes = cursor.getLong(cursor.getColumnIndex("COMPLETED_BYTES"));
        rec.displayName = cursor.getString(cursor.getColumnIndex("DISPLAY_NAME"));
        rec.encryptWhileDownloading = cursor.getInt(cursor.getColumnIndex("ENCRYPT_WHILE_DOWNLOADING")) == 1;
        rec.retryCount = cursor.getInt(cursor.getColumnIndex("RETRY_COUNT"));
        rec.encryptionKey = cursor.getString(cursor.getColumnIndex("ENCRYPTION_KEY"));
        rec.initializationVector = cursor.getString(cursor.getColumnIndex("INITIALIZATION_VECTOR"));
        rec.errorMessage = cursor.getString(cursor.getColumnIndex("ERROR_MESSAGE"));
        rec.showInSettings = cursor.getInt(cursor.getColumnIndex("SHOW_IN_SETTINGS")) == 1;
        rec.sourceTag = cursor.getString(cursor.getColumnIndex("SOURCE_TAG"));
        rec.connectionType = cursor.getInt(cursor.getColumnIndex("CONNECTION_TYPE"));
        // A null column yields a null array, because Gson returns null for null input.
        rec.connectionParams = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("CONNECTION_PARAMS")), String[].class);
        rec.needsPostProcessing = cursor.getInt(cursor.getColumnIndex("NEEDS_POST_PROCESSING")) == 1;
        rec.supportsResume = cursor.getInt(cursor.getColumnIndex("SUPPORTS_RESUME")) == 1;
        rec.nextRetryTime = cursor.getLong(cursor.getColumnIndex("NEXT_RETRY_TIME"));
        rec.postProcessorTag = cursor.getString(cursor.getColumnIndex("POST_PROCESSOR_TAG"));
        rec.expectedTotalBytes = cursor.getLong(cursor.getColumnIndex("EXPECTED_TOTAL_BYTES"));
        rec.fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
        rec.extraBitFileType = cursor.getInt(cursor.getColumnIndex("EXTRA_BIT_FILE_TYPE"));

        return rec;
    }

    /**
     * A record without a state counts as retryable. Otherwise only NOT_STARTED, USER_CANCELLED and
     * FAILED allow a retry, and every other state returns false.
     */
    public boolean canRetry() {
        if (this.state == null) {
            return true;
        } else {
            return this.state == DownloadState.NOT_STARTED || this.state == DownloadState.USER_CANCELLED || this.state == DownloadState.FAILED;
        }
    }

    public void setCompletedBytes(long completedBytes) {
        this.completedBytes = completedBytes;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;

    }

    public void setInitializationVector(String initializationVector) {
        this.initializationVector = initializationVector;
    }

    public void setNextRetryTime(final long nextRetryTime) {
        this.nextRetryTime = nextRetryTime;
    }

    public void setRetryCount(int retryCount) {    this.retryCount = retryCount; }

    public void setState(final DownloadState state) {
        this.state = state;
    }

    public void setTotalBytes(long totalBytes) { this.totalBytes = totalBytes; }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getNeedsPostProcessing() { return this.needsPostProcessing; }

    public boolean isShowInSettings() {
        return showInSettings;
    }

    public boolean isSupportsResume() {
        return supportsResume;
    }

    public long getCompletedBytes() {
        return completedBytes;
    }

    public String[] getConnectionParams() {
        return connectionParams;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Never returns null: a null or empty name becomes "".
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(displayName) ? "" : displayName;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getExpectedTotalBytes() {return expectedTotalBytes;}

    public int getExtraBitFileType() {return extraBitFileType;}

    public String getFileName() {return fileName;}

    public String getFilePath() {
        return filePath;
    }

    /**
     * For example, totalBytes 2048 returns 2048 whatever the estimate, and totalBytes -1 with
     * expectedTotalBytes 5000 returns 5000. Any totalBytes other than -1, even 0, is treated as
     * known.
     */
    public long getEstimatedTotalBytes() {
        if (totalBytes != -1) {
            return totalBytes;
        } else {
            // If this download task has expected total bytes, then that is the best
            // estimate; otherwise return -1
            return (expectedTotalBytes > 0) ? expectedTotalBytes : -1;
        }
    }

    public long getRowId() {
        return rowId;
    }

    public String getInitializationVector() {
        return initializationVector;
    }

    public long getNextRetryTime() {
        return nextRetryTime;
    }

    public String getPostProcessorTag() {
        return postProcessorTag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public DownloadState getState() {
        return state;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("ID: ").append(rowId).append(", ");
        result.append("FilePath: ").append(filePath).append(", ");
        result.append("DisplayName: ").append(displayName).append(", ");
        // state.name() needs state to be set, which a record from the no-argument constructor has
        // only after setState or fromCursor.
        result.append("State: ").append(state.name()).append(", ");
        result.append("Completed Bytes: ").append(completedBytes).append(", ");
        result.append("Total Bytes: ").append(totalBytes).append(", ");
        result.append("Connection type: ").append(connectionType).append(", ");
        result.append("Needs post processing: ").append(needsPostProcessing).append(", ");
        result.append("Supports Resume: ").append(supportsResume).append(", ");
        result.append("Retry count: ").append(retryCount).append(", ");
        result.append("Next retry time: ").append(nextRetryTime).append(", ");
        result.append("Expected Total Bytes: ").append(expectedTotalBytes).append(", ");
        result.append("File name: ").append(fileName).append(", ");
        result.append("Extra bit for file type: ").append(extraBitFileType);

        return result.toString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Adds one; this class sets no upper limit on the retry count.
     */
    public void incrementRetryCount() {
        this.retryCount++;
    }

    public boolean isDisallowOnRoaming() {
        return disallowOnRoaming;
    }

    public boolean isEncryptWhileDownloading() {
        return encryptWhileDownloading;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }
}
