package com.zalrenex.maas360.android.control.docstore.utils;

/**
 * Where a file's content is stored. Parcels carry it by name.
 */
public enum StorageType {
	TEMP
}
