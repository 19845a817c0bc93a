package unnamed;

/**
 * String resource ids of the ADAL account picker, taken from the generated R class.
 */
public final class AdalStrings {
    public static final int add_new_account = R.string.add_new_account;
    public static final int another_account = R.string.another_account;
    public static final int back = R.string.back;
    public static final int empty_field = R.string.empty_field;
    public static final int invalid_email = R.string.invalid_email;
    public static final int select_account = R.string.select_account;
    public static final int submit = R.string.submit;
}
