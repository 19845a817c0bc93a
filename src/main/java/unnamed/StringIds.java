package unnamed;

/**
 * String resource ids, taken from the generated R class.
 */
public final class StringIds {
    public static final int close = R.string.close;
    public static final int error_generating_share_link = R.string.error_generating_share_link;
    public static final int generating_share_link_message = R.string.generating_share_link_message;
    public static final int generating_share_link_title = R.string.generating_share_link_title;
    public static final int go_to_setting = R.string.go_to_setting;
    public static final int ok = R.string.ok;
    public static final int permission_denied_by_admin_header = R.string.permission_denied_by_admin_header;
    public static final int permission_denied_by_admin_msg = R.string.permission_denied_by_admin_msg;
    public static final int share_link_message = R.string.share_link_message;
    public static final int share_link_network_error = R.string.share_link_network_error;
    public static final int share_link_title = R.string.share_link_title;
}
