package unnamed;

/**
 * View id resource ids, taken from the generated R class.
 */
public final class ViewIdRes {
    public static final int dm_user_info_item_display_name = R.id.dm_user_info_item_display_name;
    public static final int dm_user_info_item_download_progress_bar = R.id.dm_user_info_item_download_progress_bar;
    public static final int dm_user_info_item_download_size = R.id.dm_user_info_item_download_size;
    public static final int dm_user_info_item_res_icon = R.id.dm_user_info_item_res_icon;
    public static final int fragment_dm_queued_list_view = R.id.fragment_dm_queued_list_view;
    public static final int itemAction1 = R.id.itemAction1;
    public static final int itemAction2 = R.id.itemAction2;
}
