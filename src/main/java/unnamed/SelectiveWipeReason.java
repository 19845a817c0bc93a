package unnamed;

/**
 * Why the agent applied a selective wipe to this app. DEACTIVATED_MAAS: the agent itself was
 * deactivated, so the app's data goes with it.
 */
public enum SelectiveWipeReason {
    DEACTIVATED_MAAS
}
