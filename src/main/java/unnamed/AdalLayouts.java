package unnamed;

/**
 * Layout resource ids of the ADAL account picker, taken from the generated R class.
 */
public final class AdalLayouts {
    public static final int add_users = R.layout.add_users;
    public static final int user_prompt_dialog = R.layout.user_prompt_dialog;
    public static final int users_row_view = R.layout.users_row_view;
}
