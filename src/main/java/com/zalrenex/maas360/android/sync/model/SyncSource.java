/*
 * Enumerates the sources that a sync operation can be tied to.
 */
package com.zalrenex.maas360.android.sync.model;

public enum SyncSource {
	MAAS360_USER_SYNC,
	BOX,
	GOOGLE_DRIVE,
	CMIS,
	IBM_CONN
}
