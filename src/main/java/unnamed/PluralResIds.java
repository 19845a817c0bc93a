package unnamed;

/**
 * Plurals resource ids, taken from the generated R class.
 */
public final class PluralResIds {
    public static final int docs_selected_message_count = R.plurals.docs_selected_message_count;
    public static final int months_ago = R.plurals.months_ago;
    public static final int weeks_ago = R.plurals.weeks_ago;
    public static final int years_ago = R.plurals.years_ago;
}
