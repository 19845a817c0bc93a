package unnamed;

/**
 * What the app shows when it asks for a permission: the rationale screen first, or straight the
 * system prompt, or a settings screen for permissions granted outside the prompt.
 */
public enum PermissionScreen {
    SHOW_RATIONALE_SCREEN, DO_NOT_SHOW_RATIONALE_SCREEN, SHOW_LOCATION_SETTINGS_SERVICE, SHOW_USAGE_PERMISSION_SCREEN,
    SHOW_EXACT_ALARM_PERMISSION_SCREEN
}
