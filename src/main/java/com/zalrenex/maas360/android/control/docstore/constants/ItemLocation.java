package com.zalrenex.maas360.android.control.docstore.constants;

/**
 * Where an item shown in the UI lives: nowhere special, on the device only, or in a folder shared
 * with the user. Parcels carry it by name.
 */
public enum ItemLocation {
	NONE, IS_LOCAL, SHARED_FOLDER
}
