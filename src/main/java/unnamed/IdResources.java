/*
 * Names a fixed set of int identifiers, one constant per name. They cover action bar parts, search
 * box parts, dialog panels, menu and list item parts, user info item parts and a few names such as
 * src_atop or wrap_content. Every field is a static final int set to a literal, which makes it a
 * compile-time constant. The value is copied into each class that reads it, so a changed value
 * only takes effect in classes recompiled against it.
 */
package unnamed;

public final class IdResources {
    /**
     * Entries from here to topPanel run in ascending value order.
     */
    public static final int action_bar = 2131296313;
    public static final int action_bar_activity_content = 2131296314;
    public static final int action_bar_container = 2131296315;
    public static final int action_bar_subtitle = 2131296318;
    public static final int action_bar_title = 2131296319;
    public static final int action_context_bar = 2131296321;
    public static final int action_menu_presenter = 2131296326;
    public static final int action_mode_bar_stub = 2131296328;
    public static final int action_mode_close_button = 2131296329;
    public static final int alertTitle = 2131296338;
    public static final int buttonPanel = 2131296378;
    public static final int content = 2131296413;
    public static final int contentPanel = 2131296414;
    public static final int custom = 2131296422;
    public static final int customPanel = 2131296423;
    public static final int decor_content_parent = 2131296430;
    public static final int edit_query = 2131296507;
    public static final int group_divider = 2131296556;
    public static final int itemAction1 = 2131296589;
    public static final int itemAction2 = 2131296590;
    public static final int message = 2131296642;
    public static final int parentPanel = 2131296737;
    public static final int scrollIndicatorDown = 2131296783;
    public static final int scrollIndicatorUp = 2131296784;
    public static final int scrollView = 2131296785;
    public static final int search_button = 2131296789;
    public static final int search_close_btn = 2131296790;
    public static final int search_edit_frame = 2131296791;
    public static final int search_go_btn = 2131296792;
    public static final int search_mag_icon = 2131296793;
    public static final int search_plate = 2131296794;
    public static final int search_src_text = 2131296795;
    public static final int search_voice_btn = 2131296796;
    public static final int shortcut = 2131296803;
    public static final int spacer = 2131296816;
    public static final int split_action_bar = 2131296821;
    public static final int submenuarrow = 2131296839;
    public static final int submit_area = 2131296840;
    public static final int textSpacerNoButtons = 2131296866;
    public static final int textSpacerNoTitle = 2131296867;
    public static final int title = 2131296882;
    public static final int titleDividerNoCustom = 2131296883;
    public static final int title_template = 2131296884;
    public static final int topPanel = 2131296889;
    /**
     * search_bar breaks the ascending order of the entries around it. Lookups go by name, so a
     * field's position in the class has no effect.
     */
    public static final int search_bar = 2131296788;
    /**
     * A second ascending run starts here and continues to the end of the class.
     */
    public static final int action_bar_root = 2131296316;
    public static final int action_bar_spinner = 2131296317;
    public static final int action_menu_divider = 2131296325;
    public static final int action_mode_bar = 2131296327;
    public static final int activity_chooser_view_content = 2131296333;
    /**
     * No two fields share a value, so any of them can serve together as case labels in one switch
     * statement. A duplicate value would stop such a switch from compiling.
     */
    public static final int add = 2131296334;
    public static final int checkbox = 2131296394;
    public static final int checked = 2131296395;
    public static final int default_activity_button = 2131296431;
    public static final int expand_activities_button = 2131296520;
    public static final int expanded_menu = 2131296521;
    public static final int home = 2131296563;
    public static final int icon = 2131296570;
    public static final int image = 2131296576;
    public static final int listMode = 2131296607;
    public static final int list_item = 2131296609;
    public static final int multiply = 2131296678;
    public static final int none = 2131296699;
    public static final int normal = 2131296700;
    public static final int off = 2131296709;
    public static final int on = 2131296710;
    public static final int progress_circular = 2131296757;
    public static final int progress_horizontal = 2131296759;
    public static final int radio = 2131296761;
    public static final int screen = 2131296781;
    public static final int search_badge = 2131296787;
    public static final int select_dialog_listview = 2131296797;
    public static final int src_atop = 2131296826;
    public static final int src_in = 2131296827;
    public static final int src_over = 2131296828;
    public static final int tabMode = 2131296848;
    /**
     * The user info item entries sit together by name, but their values are not all consecutive.
     */
    public static final int um_user_info_item_display_name = 2131296912;
    public static final int um_user_info_item_res_icon = 2131296913;
    public static final int um_user_info_item_upload_progress_bar = 2131296915;
    public static final int um_user_info_item_upload_size = 2131296916;
    public static final int unchecked = 2131296917;
    public static final int uniform = 2131296918;
    public static final int up = 2131296920;
    public static final int wrap_content = 2131296963;
}
