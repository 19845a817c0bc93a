package com.zalrenex.maas360.android.ipc.util;

/**
 * Why the MaaS360 agent applied a selective wipe. The agent names no reason the app acts on.
 */
public enum SelectiveWipeReasons {
}
