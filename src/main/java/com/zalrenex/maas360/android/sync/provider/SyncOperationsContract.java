package com.zalrenex.maas360.android.sync.provider;

import android.provider.BaseColumns;

/**
 * 
 * Helper class to define sync specific database constants
 *
 */

public class SyncOperationsContract {

	/**
	 * BaseColumns supplies the "_id" column name used as the primary key.
	 */
	public interface SyncColumns extends BaseColumns{
	}
	
	/**
	 * @hide
	 *
	 */
	public static final class SyncOperations implements SyncColumns {
		
		/**
		 *A complete list of attributes for this table
		 */
		public static final String[] COMPLETE_PROJECTION = new String[] {
			"_id",
			"FILE_ID",
			"TIMESTAMP",
			"SOURCE",
			"STATE",
			"OPERATION_TYPE",
			"OPERATION_PAYLOAD",
			"RETRY_COUNT",
			"NEXT_RETRY_TIME",
			"ERROR_STRING",
			"DISPLAY_NAME",
			"RESOURCE_ID",
			"ITEM_TYPE",
			"UPLOAD_ID",
			"FILE_NAME",
			"EXTRA_BIT_FILE_TYPE"
			
		};
		
	}
	

}
