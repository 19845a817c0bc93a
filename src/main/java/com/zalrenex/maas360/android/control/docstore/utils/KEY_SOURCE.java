package com.zalrenex.maas360.android.control.docstore.utils;

/**
 * The owner of an entry in the encryption keystore. The keystore stores the name, and the first
 * party data provider serves each source's entries under "/keystore/&lt;name&gt;".
 */
public enum KEY_SOURCE {
	MAASDOC, DOWNLOAD_MANAGER, SHAREPOINT, USER_SYNC, SAVED_ATTACHMENT;

	/**
	 * @return The sources whose keys belong to the docs app, in migration order
	 */
	public static KEY_SOURCE[] getDocsValues() {
		return values();
	}
}
