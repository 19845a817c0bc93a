package unnamed;

import android.content.ContentValues;

import com.google.gson.Gson;

/**
 * Writes a DownloadRecord as a row of the downloads table, in the columns DownloadRecord.fromCursor
 * reads back.
 */
public final class DownloadValues {

    private DownloadValues() {
    }

    public static ContentValues toContentValues(DownloadRecord rec) {
        ContentValues values = new ContentValues();
        values.put("_id", rec.rowId);
        values.put("URL", rec.url);
        values.put("FILE_PATH", rec.filePath);
        values.put("STATE", rec.state.ordinal());
        values.put("SCHEDULED_TIME", rec.scheduledTime);
        values.put("WIFI_ONLY", rec.wifiOnly ? 1 : 0);
        values.put("DISALLOW_ON_ROAMING", rec.disallowOnRoaming ? 1 : 0);
        values.put("TOTAL_BYTES", rec.totalBytes);
        values.put("COMPLETED_BYTES", rec.completedBytes);
        values.put("DISPLAY_NAME", rec.displayName == null ? "" : rec.displayName);
        values.put("ENCRYPT_WHILE_DOWNLOADING", rec.encryptWhileDownloading ? 1 : 0);
        values.put("RETRY_COUNT", rec.retryCount);
        values.put("ENCRYPTION_KEY", rec.encryptionKey);
        values.put("INITIALIZATION_VECTOR", rec.initializationVector);
        values.put("ERROR_MESSAGE", rec.errorMessage);
        values.put("SHOW_IN_SETTINGS", rec.showInSettings ? 1 : 0);
        values.put("SOURCE_TAG", rec.sourceTag);
        values.put("CONNECTION_TYPE", rec.connectionType);
        values.put("CONNECTION_PARAMS", new Gson().toJson(rec.connectionParams));
        values.put("NEEDS_POST_PROCESSING", rec.needsPostProcessing ? 1 : 0);
        values.put("SUPPORTS_RESUME", rec.supportsResume ? 1 : 0);
        values.put("NEXT_RETRY_TIME", rec.nextRetryTime);
        values.put("POST_PROCESSOR_TAG", rec.postProcessorTag);
        values.put("EXPECTED_TOTAL_BYTES", rec.expectedTotalBytes);
        values.put("FILE_NAME", rec.fileName);
        values.put("EXTRA_BIT_FILE_TYPE", rec.extraBitFileType);
        return values;
    }
}
