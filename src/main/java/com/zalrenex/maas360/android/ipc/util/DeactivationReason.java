package com.zalrenex.maas360.android.ipc.util;

/**
 * Why the MaaS360 agent deactivated the app.
 */
public enum DeactivationReason {
	MAAS_UNINSTALLED
}
