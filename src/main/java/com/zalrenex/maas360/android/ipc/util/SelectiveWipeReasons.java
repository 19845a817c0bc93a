package com.zalrenex.maas360.android.ipc.util;

/**
 * Why the MaaS360 agent applied a selective wipe. DEACTIVATED_MAAS: the agent itself was
 * deactivated, so the app's data goes with it.
 */
public enum SelectiveWipeReasons {
    DEACTIVATED_MAAS
}
