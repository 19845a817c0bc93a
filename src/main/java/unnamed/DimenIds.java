package unnamed;

/**
 * Dimension resource ids, taken from the generated R class.
 */
public final class DimenIds {
    public static final int notification_dialog_bottom_spacing = R.dimen.notification_dialog_bottom_spacing;
    public static final int notification_dialog_heading_title = R.dimen.notification_dialog_heading_title;
    public static final int notification_dialog_spacing = R.dimen.notification_dialog_spacing;
}
