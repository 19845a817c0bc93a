package com.zalrenex.maas360.android.downloads.contracts;

import android.provider.BaseColumns;

/**
 * Contains the column names and the states used for downloads.
 */
public class DownloadsContract {
	/**
	 * Each constant's value is its own column name.
	 */
	public interface DownloadColumns extends BaseColumns {
		/**
		 * URL to be downloaded.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		String URL = "URL";

		/**
		 * Absolute path to the location where downloaded file would be saved.
		 * <P>
		 * Type: TEXT
		 * </P>
		 */
		String FILE_PATH = "FILE_PATH";

		/**
		 * State of the download.
		 */
		String STATE = "STATE";

		String SCHEDULED_TIME = "SCHEDULED_TIME";

		/**
		 * Whether or not this download requires a Wi-Fi connection.
		 */
		String WIFI_ONLY = "WIFI_ONLY";

		/**
		 * Whether or not this download is disallowed while roaming.
		 */
		String DISALLOW_ON_ROAMING = "DISALLOW_ON_ROAMING";

		/**
		 * The total size in bytes of the download.
		 */
		String TOTAL_BYTES = "TOTAL_BYTES";

		/**
		 * The size in bytes so far of the download.
		 */
		String COMPLETED_BYTES = "COMPLETED_BYTES";

		/**
		 * User friendly name for this download.
		 * Eg.: Dummy Document
		 */
		String DISPLAY_NAME = "DISPLAY_NAME";

		/**
		 * Resource id of an icon associated with the download.
		 */
		String RESOURCE_ICON = "RESOURCE_ICON";

		/**
		 * Downloads with this set use ENCRYPTION_KEY and INITIALIZATION_VECTOR.
		 */
		String ENCRYPT_WHILE_DOWNLOADING = "ENCRYPT_WHILE_DOWNLOADING";

		/**
		 * Number of retries for this download so far.
		 */
		String RETRY_COUNT = "RETRY_COUNT";

		// Used only by the encrypted downloads, the encryption key used to
		// encrypt it.
		String ENCRYPTION_KEY = "ENCRYPTION_KEY";

		/**
		 * Error message of the download, if any.
		 */
		String ERROR_MESSAGE = "ERROR_MESSAGE";

		/**
		 * Whether the download is shown to the user.
		 */
		String SHOW_IN_SETTINGS = "SHOW_IN_SETTINGS";

		/**
		 * Tag grouping downloads by their source.
		 */
		String SOURCE_TAG = "SOURCE_TAG";

		/**
		 * Type of the connection used to download this file. 
		 */
		String CONNECTION_TYPE = "CONNECTION_TYPE";
		
		/**
		 * Params related to the CONNECTION_TYPE, required to re-instantiate the same connection.
		 */
		String CONNECTION_PARAMS = "CONNECTION_PARAMS";

		String NEEDS_POST_PROCESSING = "NEEDS_POST_PROCESSING";

		/**
		 * When false, the downloads list shows no pause button for the entry.
		 */
		String SUPPORTS_RESUME = "SUPPORTS_RESUME";

		String NEXT_RETRY_TIME = "NEXT_RETRY_TIME";

		String POST_PROCESSOR_TAG = "POST_PROCESSOR_TAG";

		/**
		 * Initialization vector used with the encryption key of the download.
		 */
		String INITIALIZATION_VECTOR = "INITIALIZATION_VECTOR";

	}

	public static enum DownloadState {

		/** Download has been created and not started yet */
		NOT_STARTED,

		/** Download has been requested, but is yet to begin to execute */
		WAITING, 

		/** Download is waiting for a suitable network */
		WAITING_FOR_NETWORK, 

		/** Download is on going */
		ONGOING, 

		/** Download has successfully completed */
		COMPLETE, 

		/** Download failed */
		FAILED, 

		/** Download has been paused by user */
		USER_PAUSED,

		/** Download has been cancelled by user */
		USER_CANCELLED,

		/**
		 * Shown in the downloads list with an indeterminate bar and no action buttons.
		 */
		POST_DOWNLOAD_PROCESSING
	};

	/**
	 * Lists _ID plus every DownloadColumns constant. A new column must also be added here, or
	 * queries using this projection will not return it.
	 */
	public static final class Downloads implements DownloadColumns {
		public static final String[] COMPLETE_PROJECTION = { DownloadColumns._ID,
				DownloadColumns.URL, DownloadColumns.FILE_PATH,
				DownloadColumns.STATE, DownloadColumns.SCHEDULED_TIME,
				DownloadColumns.WIFI_ONLY, DownloadColumns.DISALLOW_ON_ROAMING,
				DownloadColumns.TOTAL_BYTES, DownloadColumns.COMPLETED_BYTES,
				DownloadColumns.DISPLAY_NAME, DownloadColumns.RESOURCE_ICON,
				DownloadColumns.ENCRYPT_WHILE_DOWNLOADING, DownloadColumns.RETRY_COUNT,
				DownloadColumns.ENCRYPTION_KEY, DownloadColumns.ERROR_MESSAGE, DownloadColumns.SHOW_IN_SETTINGS,
				DownloadColumns.SOURCE_TAG, DownloadColumns.CONNECTION_TYPE,
				DownloadColumns.CONNECTION_PARAMS, DownloadColumns.NEEDS_POST_PROCESSING, DownloadColumns.SUPPORTS_RESUME,
				DownloadColumns.NEXT_RETRY_TIME, DownloadColumns.POST_PROCESSOR_TAG,
				DownloadColumns.INITIALIZATION_VECTOR };

	}
}
