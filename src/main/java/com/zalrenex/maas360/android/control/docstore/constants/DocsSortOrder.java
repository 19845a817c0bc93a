/*
 * Lists the criteria by which document lists can be sorted.
 */
package com.zalrenex.maas360.android.control.docstore.constants;

public enum DocsSortOrder {
	MODIFIED_DATE, NAME, TAG_NAME, LAST_VIEWED, SIZE, TYPE, SOURCE_TYPE
}
