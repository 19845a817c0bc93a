package unnamed;

/**
 * View id resource ids, taken from the generated R class.
 */
public final class AdalIds {
    public static final int email = R.id.email;
    public static final int textInputLayout_email = R.id.textInputLayout_email;
    public static final int user_id = R.id.user_id;
    public static final int user_list = R.id.user_list;
}
