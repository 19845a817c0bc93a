package com.zalrenex.maas360.android.control.docstore.constants;

/**
 * Marks a docs item that has a special role in its source: a folder shared with the user. The
 * item tables store the ordinal, so the order must not change.
 */
public enum SPECIAL_ITEM_TYPE {
	NONE, SHARED_FOLDER
}
