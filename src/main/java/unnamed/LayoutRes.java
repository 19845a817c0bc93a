package unnamed;

/**
 * Layout resource ids, taken from the generated R class.
 */
public final class LayoutRes {
    public static final int add_userdefined_share_layout = R.layout.add_userdefined_share_layout;
    public static final int create_newfile_blank_layout = R.layout.create_newfile_blank_layout;
    public static final int docs_fragment_layout = R.layout.docs_fragment_layout;
    public static final int docs_grid_detail_layout = R.layout.docs_grid_detail_layout;
    public static final int docs_grid_layout = R.layout.docs_grid_layout;
    public static final int docs_launcher_layout = R.layout.docs_launcher_layout;
    public static final int docs_settings_layout = R.layout.docs_settings_layout;
    public static final int docs_widget_item_layout = R.layout.docs_widget_item_layout;
    public static final int docs_widget_layout = R.layout.docs_widget_layout;
    public static final int docs_widget_loading = R.layout.docs_widget_loading;
    public static final int docstore_authenticate_share_layout = R.layout.docstore_authenticate_share_layout;
    public static final int enter_file_item_name_layout = R.layout.enter_file_item_name_layout;
    public static final int file_copy_failed_dialog = R.layout.file_copy_failed_dialog;
    public static final int file_extension_spinner = R.layout.file_extension_spinner;
    public static final int import_file_dialog = R.layout.import_file_dialog;
    public static final int import_file_dialog_row = R.layout.import_file_dialog_row;
    public static final int recent_dialog_layout = R.layout.recent_dialog_layout;
    public static final int recent_dialog_row = R.layout.recent_dialog_row;
    public static final int recent_header_view = R.layout.recent_header_view;
    public static final int settings_fragment_divider = R.layout.settings_fragment_divider;
    public static final int sort_layout = R.layout.sort_layout;
    public static final int sync_fragment_layout = R.layout.sync_fragment_layout;
    public static final int sync_info_row = R.layout.sync_info_row;

    /*
     * Layout resource ids of the transfer (downloads and uploads) screens, taken from the generated R
     * class.
     */
    public static final int dm_user_info_item = R.layout.dm_user_info_item;
    public static final int fragment_dm_queued = R.layout.fragment_dm_queued;
}
