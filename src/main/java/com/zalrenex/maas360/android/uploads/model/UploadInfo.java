/*
 * Holds one upload's settings and progress in memory. A new upload comes from the public
 * constructor, which starts it as NOT_STARTED with no progress or retries. A stored one comes from
 * loadFromCursor, which reads every UploadsContract column and decodes the int flags, the state
 * ordinal and the Gson JSON fields. Only state, completed bytes, error message, retry count and
 * next retry time can change after creation. The total size is not stored; getTotalBytes works it
 * out from the file on disk on each call.
 */
package com.zalrenex.maas360.android.uploads.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.UploadState;
import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

import java.io.File;

public class UploadInfo {

	private static final String LOG_TAG = UploadInfo.class.getSimpleName();

	/**
	 * Row id from the ID column; uploads built by the public constructor keep 0.
	 */
	private long mId;

	private String mUrl;

	private String mFilePath;

	private String mDisplayName;

	private UploadState mState;

	/**
	 * Set only by loadFromCursor; the public constructor leaves it 0.
	 */
	private long mScheduledTime;

	private boolean isWifiOnly;

	private boolean isDisallowOnRoaming;

	private long mCompletedBytes;

	private int mResourceIcon;

	private boolean mDecryptWhileUploading;

	private int mRetryCount;

	/**
	 * Null when the stored JSON is empty; it must be present whenever mDecryptWhileUploading is
	 * true, since getTotalBytes reads its padding.
	 */
	private EncryptionInfo mEncryptionInfo;

	private String mErrorMessage;

	private boolean mShouldShowInSettings;

	private String mSourceTag;

	private int mConnectionType;

	/**
	 * The constructor keeps the caller's array and getConnectionParams returns it, so changes to
	 * it show through both.
	 */
	private String[] mConnectionParams;

	private boolean mSupportsResume;

	private long mNextRetryTime;

	/**
	 * A null display name comes back as "", so callers never get null.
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

	public UploadState getState() {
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

	/**
	 * Reads the file length on each call, so the value follows the file on disk; File.length gives
	 * 0 for a missing file.
	 */
	public long getTotalBytes() {

		long totalBytes = 0;

		if (mFilePath != null) {
			// Removes the encryption padding to give the decrypted size: a 1040-byte file with 16
			// bytes of padding reports 1024.
			if (mDecryptWhileUploading) {
				totalBytes = new File(mFilePath).length()
						- mEncryptionInfo.getPadding();
			} else {
				totalBytes = new File(mFilePath).length();
			}
		}

		return totalBytes;
	}

	public long getCompletedBytes() {
		return mCompletedBytes;
	}

	public int getRetryCount() {
		return mRetryCount;
	}

	public void setState(UploadState mState) {
		this.mState = mState;
	}

	public void setCompletedBytes(long mCompletedBytes) {
		this.mCompletedBytes = mCompletedBytes;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}

	/**
	 * Changes only this object; the stored RETRY_COUNT stays the same until the row is written
	 * again.
	 */
	public void incrementRetryCount() {
		mRetryCount++;
	}

	public boolean shouldDecryptWhileUploading() {
		return mDecryptWhileUploading;
	}

	public EncryptionInfo getEncryptionInfo() {
		return mEncryptionInfo;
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

	public boolean supportsResume() {
		return mSupportsResume;
	}

	public long getNextRetryTime() {
		return mNextRetryTime;
	}

	public void setNextRetryTime(long nextRetryTime) {
		this.mNextRetryTime = nextRetryTime;
	}

	/**
	 * The id and scheduled time are not parameters, so both stay 0 until the object is reloaded
	 * from a stored row.
	 */
	public UploadInfo(String url, String filePath, String displayName,
			boolean decryptWhileUploading, EncryptionInfo encInfo,
			boolean wifiOnly, boolean disallowOnRoaming,
			boolean showInSettings, String sourceTag, int resIcon,
			int connectionType, String[] connectionParams, boolean supportsResume) {

		// Creating a new Upload
		mUrl = url;
		mFilePath = filePath;
		mDisplayName = displayName;
		mDecryptWhileUploading = decryptWhileUploading;
		isWifiOnly = wifiOnly;
		isDisallowOnRoaming = disallowOnRoaming;
		mShouldShowInSettings = showInSettings;

		mSourceTag = sourceTag;

		mResourceIcon = resIcon;

		mCompletedBytes = 0;
		mRetryCount = 0;
		mState = UploadState.NOT_STARTED;

		mConnectionType = connectionType;
		mConnectionParams = connectionParams;
		mSupportsResume = supportsResume;
		mNextRetryTime = 0;

		mEncryptionInfo = encInfo;
	}

	/**
	 * Used only by loadFromCursor, which sets every field itself.
	 */
	private UploadInfo() {
	}

	/**
	 * Reads the row the cursor is on now; each contract column must be in the cursor, or the
	 * lookup returns -1 and the read fails.
	 */
	public final static UploadInfo loadFromCursor(Cursor cursor) {

		UploadInfo obj = new UploadInfo();

		obj.mId = cursor.getLong(cursor
				.getColumnIndex(UploadsContract.UploadColumns.ID));
		obj.mUrl = cursor.getString(cursor
				.getColumnIndex(UploadsContract.UploadColumns.URL));
		obj.mFilePath = cursor.getString(cursor
				.getColumnIndex(UploadsContract.UploadColumns.FILE_PATH));
		// The stored int indexes the enum: 0 is NOT_STARTED and 3 is ONGOING; a value outside the
		// enum throws ArrayIndexOutOfBoundsException.
		obj.mState = UploadState.values()[cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.STATE))];
		obj.mScheduledTime = cursor
				.getLong(cursor
						.getColumnIndex(UploadsContract.UploadColumns.SCHEDULED_TIME));

		// Only a stored 1 counts as true; 0 and any other value read as false.
		obj.isWifiOnly = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.WIFI_ONLY)) == 1;
		obj.isDisallowOnRoaming = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.DISALLOW_ON_ROAMING)) == 1;

		obj.mCompletedBytes = cursor
				.getLong(cursor
						.getColumnIndex(UploadsContract.UploadColumns.COMPLETED_BYTES));

		obj.mDisplayName = cursor
				.getString(cursor
						.getColumnIndex(UploadsContract.UploadColumns.DISPLAY_NAME));

		obj.mResourceIcon = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.RESOURCE_ICON));

		obj.mDecryptWhileUploading = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.DECRYPT_WHILE_UPLOADING)) == 1;

		obj.mRetryCount = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.RETRY_COUNT));

		String encInfoString = cursor
				.getString(cursor
						.getColumnIndex(UploadsContract.UploadColumns.ENCRYPTION_INFO));

		// Null or empty text means no encryption info, so Gson is not called for it.
		if (!TextUtils.isEmpty(encInfoString)) {
			obj.mEncryptionInfo = new Gson().fromJson(encInfoString,
					EncryptionInfo.class);
		} else {
			obj.mEncryptionInfo = null;
		}

		obj.mErrorMessage = cursor
				.getString(cursor
						.getColumnIndex(UploadsContract.UploadColumns.ERROR_MESSAGE));

		obj.mShouldShowInSettings = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.SHOW_IN_SETTINGS)) == 1;

		obj.mSourceTag = cursor
				.getString(cursor
						.getColumnIndex(UploadsContract.UploadColumns.SOURCE_TAG));

		obj.mConnectionType = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.CONNECTION_TYPE));

		Gson gson = new Gson();
		String jsonConnectionParams = cursor
				.getString(cursor
						.getColumnIndex(UploadsContract.UploadColumns.CONNECTION_PARAMS));
		// Gson returns null for a null column, so mConnectionParams can be null for rows saved
		// without params.
		obj.mConnectionParams = gson.fromJson(jsonConnectionParams,
				String[].class);

		obj.mSupportsResume = cursor
				.getInt(cursor
						.getColumnIndex(UploadsContract.UploadColumns.SUPPORTS_RESUME)) == 1;

		obj.mNextRetryTime = cursor
				.getLong(cursor
						.getColumnIndex(UploadsContract.UploadColumns.NEXT_RETRY_TIME));

		return obj;
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();

		builder.append("ID: ").append(mId).append(", ");
		builder.append("URL: ").append(mUrl).append(", ");
		builder.append("FilePath: ").append(mFilePath).append(", ");
		builder.append("DisplayName: ").append(mDisplayName).append(", ");
		// Needs a non-null state; the constructor and loadFromCursor always set one, but
		// setState(null) would make this throw.
		builder.append("State: ").append(mState.name()).append(", ");
		builder.append("Completed Bytes: ").append(mCompletedBytes).append(", ");
		builder.append("Connection type: ").append(mConnectionType).append(", ");
		builder.append("Supports Resume: ").append(mSupportsResume).append(", ");
		builder.append("Retry count: ").append(mRetryCount).append(", ");
		builder.append("Next retry time: ").append(mNextRetryTime);

		return builder.toString();
	}

}
