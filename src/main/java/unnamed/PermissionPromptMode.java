package unnamed;

/**
 * Whether a permission request shows the app's rationale screen before the system prompt.
 */
public enum PermissionPromptMode {
    SHOW_RATIONALE_SCREEN
}
