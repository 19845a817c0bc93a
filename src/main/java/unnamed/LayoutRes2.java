package unnamed;

/**
 * Layout resource ids of the transfer (downloads and uploads) screens, taken from the generated R
 * class.
 */
public final class LayoutRes2 {
    public static final int dm_user_info_item = R.layout.dm_user_info_item;
    public static final int fragment_dm_queued = R.layout.fragment_dm_queued;
}
