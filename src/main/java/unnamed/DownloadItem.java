package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

import java.io.File;

/**
 * Used to manage a download item.
 * 
 */
public class DownloadItem {
    /**
     * Database row id. In this class it is set only by fromCursor, so items built with the full
     * constructor keep 0.
     */
    public long id;
    public String url;
    public String filePath;
    public String displayName;
    public UploadState state;
    public long completedBytes;
    public String errorMessage;
    /**
     * Time in milliseconds when the item was scheduled. The full constructor leaves it at 0.
     */
    public long scheduledTime;
    public boolean wifiOnly;
    public boolean disallowOnRoaming;
    public boolean decryptWhileUploading;
    public int retryCount;
    public EncryptionInfo encryptionInfo;
    public boolean showInSettings;
    public String sourceTag; //Additional field to show in the settings screen for a download.
    public int connectionType;
    public String[] connectionParams;
    public boolean supportsResume;
    /**
     * 0 in a newly constructed item, meaning no retry time has been set yet.
     */
    public long nextRetryTime;
    public String fileName;
    public int extraBitFileType;

    /**
     * Leaves every field at its Java default. fromCursor fills them in from a database row.
     */
    public DownloadItem() {
    }

    /**
     * Constructor.
     * 
     * @param url
     *            The URL of the file.
     * @param filePath
     *            The file path.
     * @param displayName
     *            The name to show to the user on the UI.
     * @param decryptWhileUploading
     *            Whether the file needs to be decrypted when uploading.
     * @param encryptionInfo
     *            Provides the encryption info.
     * @param wifiOnly
     *            Whether the download should use only wifi.
     * @param disallowOnRoaming
     *            Whether downloading while roaming should be disallowed.
     * @param showInSettings
     *            Whether the download item should appear in the settings
     *            download screen.
     * @param sourceTag
     *            An additional field to show on the settings screen.
     */
    public DownloadItem(String url, String filePath, String displayName,
            boolean decryptWhileUploading, EncryptionInfo encryptionInfo,
            boolean wifiOnly, boolean disallowOnRoaming,
            boolean showInSettings, String sourceTag, int connectionType,
            String[] connectionParams, boolean supportsResume,
            String fileName,
            int extraBitFileType) {
        // A new item always starts NOT_STARTED, with zero completed bytes, zero retries and no
        // next retry time.
        super();
        this.url = url;
        this.filePath = filePath;
        this.displayName = displayName;
        this.decryptWhileUploading = decryptWhileUploading;
        this.wifiOnly = wifiOnly;
        this.disallowOnRoaming = disallowOnRoaming;
        this.showInSettings = showInSettings;
        this.sourceTag = sourceTag;
        this.completedBytes = 0L;
        this.retryCount = 0;
        this.state = UploadState.NOT_STARTED;
        this.connectionType = connectionType;
        this.connectionParams = connectionParams;
        this.supportsResume = supportsResume;
        this.nextRetryTime = 0L;
        this.encryptionInfo = encryptionInfo;
        this.fileName = fileName;
        this.extraBitFileType = extraBitFileType;
    }

    /**
     * Creates a download item from a cursor read from the database.
     * 
     * @param c
     *            The cursor referring to the row in the database.
     * @return The download item created from the Cursor's values.
     */
    public static final DownloadItem fromCursor(Cursor c) {
        DownloadItem item = new DownloadItem();
        item.id = c.getLong(c.getColumnIndex("_id"));
        item.url = c.getString(c.getColumnIndex("URL"));
        item.filePath = c.getString(c.getColumnIndex("FILE_PATH"));
        // STATE holds the enum ordinal. Reordering UploadState remaps stored rows, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        item.state = UploadState.values()[c.getInt(c
                .getColumnIndex("STATE"))];
        item.scheduledTime = c.getLong(c
                .getColumnIndex("SCHEDULED_TIME"));
        // Boolean columns are stored as integers. Only exactly 1 reads as true; any other value
        // reads as false.
        item.wifiOnly = c
                .getInt(c.getColumnIndex("WIFI_ONLY")) == 1;
        item.disallowOnRoaming = c
                .getInt(c.getColumnIndex("DISALLOW_ON_ROAMING")) == 1;
        item.completedBytes = c.getLong(c
                .getColumnIndex("COMPLETED_BYTES"));
        item.displayName = c.getString(c
                .getColumnIndex("DISPLAY_NAME"));
        item.decryptWhileUploading = c.getInt(c
                .getColumnIndex("DECRYPT_WHILE_UPLOADING")) == 1;
        item.retryCount = c
                .getInt(c.getColumnIndex("RETRY_COUNT"));
        final String encryptionInfo = c.getString(c
                .getColumnIndex("ENCRYPTION_INFO"));
        // A null or empty ENCRYPTION_INFO column leaves encryptionInfo null. Otherwise the column
        // must hold EncryptionInfo as Gson JSON.
        if (!TextUtils.isEmpty(encryptionInfo)) {
            item.encryptionInfo = new Gson()
                    .fromJson(encryptionInfo, EncryptionInfo.class);
        } else {
            item.encryptionInfo = null;
        }
        item.errorMessage = c.getString(c
                .getColumnIndex("ERROR_MESSAGE"));
        item.showInSettings = c
                .getInt(c.getColumnIndex("SHOW_IN_SETTINGS")) == 1;
        item.sourceTag = c.getString(c
                .getColumnIndex("SOURCE_TAG"));
        item.connectionType = c.getInt(c.getColumnIndex("CONNECTION_TYPE"));
        // The column holds a JSON string array. Gson returns null for a null column, so
        // connectionParams may be null.
        item.connectionParams = new Gson().fromJson(c.getString(c
                .getColumnIndex("CONNECTION_PARAMS")), String[].class);
        item.supportsResume = c.getInt(c.getColumnIndex("SUPPORTS_RESUME")) == 1;
        item.nextRetryTime = c.getLong(c.getColumnIndex("NEXT_RETRY_TIME"));
        item.fileName = c.getString(c.getColumnIndex("FILE_NAME"));
        item.extraBitFileType = c.getInt(c.getColumnIndex("EXTRA_BIT_FILE_TYPE"));
        return item;
    }

    /**
     * Get whether the item should be shown in settings.
     * 
     * @return Whether the item is shown in settings.
     */
    public boolean isShowInSettings() {
        return showInSettings;
    }

    /**
     * Get whether the download item supports resume.
     * 
     * @return Whether the item supports resume for downloading.
     */
    public boolean isSupportsResume() {
        return supportsResume;
    }

    /**
     * Get the number of bytes downloaded so far.
     * 
     * @return The number of bytes downloaded so far.
     */
    public long getCompletedBytes() {
        return completedBytes;
    }

    /**
     * Get the connection parameters required for downloading.
     * 
     * @return The ordered list of parameters for the download.
     */
    public String[] getConnectionParams() {
        // Returns the stored array itself, so changes made by the caller also change this item.
        return connectionParams;
    }

    /**
     * Get the connection type for downloading.
     * 
     * @return The type of connection to use for downloading.
     */
    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Get the display name.
     * 
     * @return The display name or if none is found, an empty String.
     */
    public String getDisplayName() {
        // Never returns null; a null or empty name becomes "".
        return TextUtils.isEmpty(displayName) ? "" : displayName;
    }

    /**
     * Get the encryption info for the file, if any.
     * 
     * @return The encryption info, if any.
     */
    public EncryptionInfo getEncryptionInfo() {
        return encryptionInfo;
    }

    /**
     * Get the error message, if any.
     * 
     * @return The error message, if any.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Get the extra bit that specifies more stuff about the file type.
     * 
     * @return The extra bit.
     */
    public int getExtraBitFileType() {
        return extraBitFileType;
    }

    /**
     * Get the file name - may be null.
     * 
     * @return The file name - may be null.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Get the path of the item being downloaded.
     * 
     * @return The path of the item being downloaded.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Get the DB ID of the item.
     * 
     * @return The DB ID of the item.
     */
    public long getId() {
        return id;
    }

    /**
     * Get the time for the next retry.
     * 
     * @return The time for the next retry.
     */
    public long getNextRetryTime() {
        return nextRetryTime;
    }

    /**
     * Get the retry count for this item.
     * 
     * @return The retry count for this item.
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Get the time in milliseconds when this item was scheduled.
     * 
     * @return The time in milliseconds when this item was scheduled.
     */
    public long getScheduledTime() {
        return scheduledTime;
    }

    /**
     * Get the additional label to show in the settings screen for this item.
     * 
     * @return The additional label to show in the settings screen for this item.
     */
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Get the current state of the item.
     * 
     * @return The current state of the item.
     */
    public UploadState getState() {
        return state;
    }

    /**
     * Get the size of the file in bytes. If there is no file path, returns 0.
     * 
     * @return The size of the file in bytes.
     */
    public long getFileSize() {
        // Reads the length from disk on every call, and a missing file has length 0. With
        // decryptWhileUploading, the padding is subtracted: a 1,040-byte file with padding 16
        // gives 1,024. In that case encryptionInfo must be non-null, or this throws
        // NullPointerException.
        if (filePath != null) {
            if (decryptWhileUploading) {
                return new File(filePath).length()
                        - encryptionInfo.getPadding();
            } else {
                return new File(filePath).length();
            }
        }
        return 0L;
    }

    /**
     * Get the URL of the file to be downloaded.
     * 
     * @return The URL of the file to be downloaded.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Increments the retry count associated with this item.
     */
    public void incrementRetryCount() {
        // No upper bound is enforced here.
        retryCount++;
    }

    /**
     * Get whether this download should be disallowed when roaming.
     * 
     * @return Whether this download should be disallowed when roaming.
     */
    public boolean isDisallowOnRoaming() {
        return disallowOnRoaming;
    }

    /**
     * Get whether this download should use only wifi.
     * 
     * @return Whether this download should use only wifi.
     */
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public String toString() {
        // Calls state.name(), so state must be non-null here.
        return "ID: " + id + ", URL: " + url + ", FilePath: " + filePath
                + ", DisplayName: " + displayName + ", State: " + state.name()
                + ", Completed Bytes: " + completedBytes 
                + ", Connection type: " + connectionType
                + ", Supports Resume: " + supportsResume
                + ", Retry count: " + retryCount
                + ", Next retry time: " + nextRetryTime
                + "File name: " + fileName
                + "Extra bit for file type: " + extraBitFileType;
    }

    /**
     * Set the number of completed bytes.
     * 
     * @param completedBytes
     *            The number of completed bytes.
     */
    public void setCompletedBytes(long completedBytes) {
        this.completedBytes = completedBytes;
    }

    /**
     * Set the error message, if any.
     * 
     * @param errorMessage
     *            The error message, if any.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Set the time for the next retry.
     * 
     * @param nextRetryTime
     *            The time for the next retry.
     */
    public void setNextRetryTime(long nextRetryTime) {
        this.nextRetryTime = nextRetryTime;
    }

    /**
     * Set the state of this download item.
     * 
     * @param state
     *            The state of this download item.
     */
    public void setState(UploadState state) {
        this.state = state;
    }

    /**
     * Determine if the file needs to be decrypted while uploading.
     * 
     * @return Whether the file needs to be decrypted while uploading.
     */
    public boolean isDecryptWhileUploading() {
        return decryptWhileUploading;
    }

}
