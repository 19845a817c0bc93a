/*
 * Defines the column names of the stored uploads table, the projection that reads all of them, and
 * the UploadState values saved in the STATE column. UploadInfo.loadFromCursor reads each of these
 * columns by name. Flags are stored as integers, the state as an enum ordinal, and encryption info
 * and connection params as Gson JSON text.
 */
package com.zalrenex.maas360.android.uploads.contracts;

import android.provider.BaseColumns;

public class UploadsContract {

	/**
	 * Every name here must match a real column, because UploadInfo.loadFromCursor looks each one
	 * up and reads it unconditionally.
	 */
	public interface UploadColumns extends BaseColumns {
		
		/**
		 * Aliases BaseColumns._ID so the row id sits in the "_id" column that CursorAdapter needs
		 * to find in the cursor.
		 */
		public static final String ID = _ID;

		public static final String URL = "URL";

		public static final String FILE_PATH = "FILE_PATH";

		/**
		 * Holds the UploadState ordinal as an int, not the name, so loading indexes
		 * UploadState.values() with it.
		 */
		public static final String STATE = "STATE";

		public static final String SCHEDULED_TIME = "SCHEDULED_TIME";

		/**
		 * Stored as an int, and loading treats only 1 as true; the same holds for the other
		 * boolean columns.
		 */
		public static final String WIFI_ONLY = "WIFI_ONLY";

		public static final String DISALLOW_ON_ROAMING = "DISALLOW_ON_ROAMING";

		public static final String COMPLETED_BYTES = "COMPLETED_BYTES";

		public static final String DISPLAY_NAME = "DISPLAY_NAME";

		public static final String RESOURCE_ICON = "RESOURCE_ICON";

		public static final String DECRYPT_WHILE_UPLOADING = "DECRYPT_WHILE_UPLOADING";

		public static final String RETRY_COUNT = "RETRY_COUNT";

		/**
		 * Gson JSON of an EncryptionInfo; null or empty text loads as no encryption info.
		 */
		public static final String ENCRYPTION_INFO = "ENCRYPTION_INFO";

		public static final String ERROR_MESSAGE = "ERROR_MESSAGE";

		public static final String SHOW_IN_SETTINGS = "SHOW_IN_SETTINGS";

		public static final String SOURCE_TAG = "SOURCE_TAG";

		public static final String CONNECTION_TYPE = "CONNECTION_TYPE";

		/**
		 * Gson JSON array of strings, for example ["a","b"], which loads as a String[].
		 */
		public static final String CONNECTION_PARAMS = "CONNECTION_PARAMS";

		public static final String SUPPORTS_RESUME = "SUPPORTS_RESUME";

		public static final String NEXT_RETRY_TIME = "NEXT_RETRY_TIME";
}

	public static final class Uploads implements UploadColumns {

		/**
		 * Lists every UploadColumns name once, so a query using it gives loadFromCursor all the
		 * columns it reads.
		 */
		public final static String[] COMPLETE_PROJECTION = { ID, URL, FILE_PATH, STATE,
				SCHEDULED_TIME, WIFI_ONLY, DISALLOW_ON_ROAMING, COMPLETED_BYTES,
				DISPLAY_NAME, RESOURCE_ICON, DECRYPT_WHILE_UPLOADING, RETRY_COUNT,
				ENCRYPTION_INFO, ERROR_MESSAGE, SHOW_IN_SETTINGS, SOURCE_TAG, 
				CONNECTION_TYPE, CONNECTION_PARAMS, SUPPORTS_RESUME, NEXT_RETRY_TIME
			};

	}

	/**
	 * Order is part of the stored format: a saved 3 loads as ONGOING, so inserting or reordering
	 * values changes what existing rows mean.
	 */
	public enum UploadState {
		
		NOT_STARTED, WAITING, WAITING_FOR_NETWORK, ONGOING, COMPLETE, FAILED, USER_PAUSED, USER_CANCELLED, UPLOAD_POST_PROCESSING,
		UPLOAD_POST_PROCESSING_FAILED, UPLOAD_POST_PROCESSING_CANCELLED
		};
}
