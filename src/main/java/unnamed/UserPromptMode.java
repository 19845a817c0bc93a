package unnamed;

/**
 * What the ADAL account picker asks its listener to do. The mode travels by name in the picker's
 * arguments under "mode".
 */
public enum UserPromptMode {
    SHOW_USERS,
    ADD_USER,
    SIGN_IN,
    CANCEL
}
