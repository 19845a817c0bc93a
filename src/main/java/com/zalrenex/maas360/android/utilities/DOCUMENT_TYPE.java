package com.zalrenex.maas360.android.utilities;

/**
 * The kind of a docs item. The docs databases, bundles and sync rows store the ordinal, so the
 * order of the constants must not change. DUMMY and HEADER are list-only rows of the UI (a
 * placeholder row and a section header) and never reach a database.
 */
public enum DOCUMENT_TYPE {
	FILE, DIR, SOURCE, ROOT_SITE, SITE, LIST, LIST_ITEM, DUMMY, HEADER;

	/**
	 * Reverse of ordinal(). An out-of-range value throws ArrayIndexOutOfBoundsException.
	 */
	public static DOCUMENT_TYPE getEnumFromInt(int ordinal) {
		return values()[ordinal];
	}
}
