package unnamed;

/**
 * What the app shows when it asks for a permission: the system prompt, then on a denial the
 * rationale screen or (not showing it) the blocking screen; or a settings screen for permissions
 * granted outside the prompt.
 */
public enum PermissionScreen {
    SHOW_RATIONALE_SCREEN, DO_NOT_SHOW_RATIONALE_SCREEN, SHOW_LOCATION_SETTINGS_SERVICE, SHOW_USAGE_PERMISSION_SCREEN,
    SHOW_EXACT_ALARM_PERMISSION_SCREEN
}
