/*
 * Maps names to fixed int identifiers, so code can refer to an entry by a named constant instead
 * of a raw number. The class has no methods and no mutable state. Most fields are compile-time
 * constants, which Java copies into any class that reads them. The six fields declared without an
 * initializer get their values in the static initializer at the end, which runs once, when the
 * class is first initialized. Names are in alphabetical order and values rise strictly with them,
 * so no two fields share a value.
 */
package unnamed;

public final class DownloadStringIds {
  /**
   * This is the smallest value in the table. The fields from here through
   * abc_toolbar_collapse_description take each consecutive number from 2131886081 to 2131886107,
   * twenty-seven fields with no gap.
   */
  public static final int abc_action_bar_home_description = 2131886081;

  public static final int abc_action_bar_up_description = 2131886082;

  public static final int abc_action_menu_overflow_description = 2131886083;

  public static final int abc_action_mode_done = 2131886084;

  public static final int abc_activity_chooser_view_see_all = 2131886085;

  public static final int abc_activitychooserview_choose_application = 2131886086;

  /**
   * abc_capital_off at 2131886087 precedes abc_capital_on at 2131886088 because 'f' sorts before
   * 'n', following the rule that values climb with name order.
   */
  public static final int abc_capital_off = 2131886087;

  public static final int abc_capital_on = 2131886088;

  public static final int abc_menu_alt_shortcut_label = 2131886089;

  public static final int abc_menu_ctrl_shortcut_label = 2131886090;

  public static final int abc_menu_delete_shortcut_label = 2131886091;

  public static final int abc_menu_enter_shortcut_label = 2131886092;

  public static final int abc_menu_function_shortcut_label = 2131886093;

  public static final int abc_menu_meta_shortcut_label = 2131886094;

  public static final int abc_menu_shift_shortcut_label = 2131886095;

  public static final int abc_menu_space_shortcut_label = 2131886096;

  public static final int abc_menu_sym_shortcut_label = 2131886097;

  public static final int abc_prepend_shortcut_label = 2131886098;

  public static final int abc_search_hint = 2131886099;

  public static final int abc_searchview_description_clear = 2131886100;

  public static final int abc_searchview_description_query = 2131886101;

  public static final int abc_searchview_description_search = 2131886102;

  public static final int abc_searchview_description_submit = 2131886103;

  public static final int abc_searchview_description_voice = 2131886104;

  public static final int abc_shareactionprovider_share_with = 2131886105;

  public static final int abc_shareactionprovider_share_with_application = 2131886106;

  public static final int abc_toolbar_collapse_description = 2131886107;

  /**
   * Declared without an initializer, so Java requires the static block below to assign it exactly
   * once. Its value there, 2131886109, fills the gap between 2131886107 above and 2131886110
   * below, keeping name order and value order aligned.
   */
  public static final int action_bar_heading;

  /**
   * The numbers 2131886108 and 2131886111 to 2131886113 appear nowhere in the table, so the values
   * are unique and rising but not contiguous.
   */
  public static final int activation_failed = 2131886110;

  public static final int add_new_account = 2131886114;

  /**
   * An underscore sorts before a lowercase letter, so android_credentials_ at 2131886117 precedes
   * androidx_credentials_ at 2131886118.
   */
  public static final int android_credentials_TYPE_PASSWORD_CREDENTIAL = 2131886117;

  public static final int androidx_credentials_TYPE_PUBLIC_KEY_CREDENTIAL = 2131886118;

  public static final int another_account = 2131886120;

  public static final int app_loading = 2131886121;

  public static final int app_name = 2131886122;

  /**
   * After appbar_scrolling_view_behavior at 2131886123 comes 2131886128, leaving four numbers
   * unused before auth_failed_with_token_error_string.
   */
  public static final int appbar_scrolling_view_behavior = 2131886123;

  public static final int auth_failed_with_token_error_string = 2131886128;

  public static final int authentication_failed = 2131886131;

  public static final int back = 2131886132;

  public static final int block_app_to_upgrade = 2131886133;

  /**
   * bottom_sheet_behavior at 2131886134 precedes bottomsheet_action_collapse because the
   * underscore after bottom sorts before 's'. The six entries from here run consecutively to
   * 2131886139.
   */
  public static final int bottom_sheet_behavior = 2131886134;

  public static final int bottomsheet_action_collapse = 2131886135;

  public static final int bottomsheet_action_expand = 2131886136;

  public static final int bottomsheet_action_expand_halfway = 2131886137;

  public static final int bottomsheet_drag_handle_clicked = 2131886138;

  public static final int bottomsheet_drag_handle_content_description = 2131886139;

  /**
   * The values jump by 28 here: after 2131886139 the next value is 2131886167, the first of five
   * consecutive broker_helper_ entries ending at 2131886171.
   */
  public static final int broker_helper_manifest = 2131886167;

  public static final int broker_helper_package = 2131886168;

  public static final int broker_helper_redirect = 2131886169;

  public static final int broker_helper_signature = 2131886170;

  public static final int broker_helper_title = 2131886171;

  /**
   * 2131886173 is skipped between this entry and the call_notification_ run.
   */
  public static final int broker_processing = 2131886172;

  /**
   * The seven call_notification_ entries occupy 2131886174 through 2131886180 in name order.
   * answer_action precedes answer_video_action because 'a' sorts before 'v' after the shared
   * prefix.
   */
  public static final int call_notification_answer_action = 2131886174;

  public static final int call_notification_answer_video_action = 2131886175;

  public static final int call_notification_decline_action = 2131886176;

  public static final int call_notification_hang_up_action = 2131886177;

  public static final int call_notification_incoming_text = 2131886178;

  public static final int call_notification_ongoing_text = 2131886179;

  public static final int call_notification_screening_text = 2131886180;

  /**
   * cancel at 2131886181 and the blank final cancel_download, assigned 2131886182 below, take
   * adjacent values because the shorter name, a prefix of the longer, sorts first.
   */
  public static final int cancel = 2131886181;

  /**
   * Because it is a blank final, it is not inlined, so reading it from another class makes the JVM
   * initialize this class first. For the same reason it cannot serve as a switch case label, which
   * needs a constant expression.
   */
  public static final int cancel_download;

  /**
   * The three character_counter_ entries use 2131886197 to 2131886199. The fourteen numbers from
   * 2131886183 to 2131886196 are absent.
   */
  public static final int character_counter_content_description = 2131886197;

  public static final int character_counter_overflowed_content_description = 2131886198;

  public static final int character_counter_pattern = 2131886199;

  /**
   * This entry at 2131886203 and close at 2131886205 straddle the unused 2131886204, so adjacent
   * names need not have adjacent values.
   */
  public static final int clear_text_end_icon_content_description = 2131886203;

  public static final int close = 2131886205;

  /**
   * From here the values run without a gap from 2131886210 to 2131886228, nineteen consecutive
   * values through communication_error_string.
   */
  public static final int common_google_play_services_enable_button = 2131886210;

  public static final int common_google_play_services_enable_text = 2131886211;

  public static final int common_google_play_services_enable_title = 2131886212;

  public static final int common_google_play_services_install_button = 2131886213;

  public static final int common_google_play_services_install_text = 2131886214;

  public static final int common_google_play_services_install_title = 2131886215;

  public static final int common_google_play_services_notification_channel_name = 2131886216;

  public static final int common_google_play_services_notification_ticker = 2131886217;

  public static final int common_google_play_services_unknown_issue = 2131886218;

  public static final int common_google_play_services_unsupported_text = 2131886219;

  public static final int common_google_play_services_update_button = 2131886220;

  public static final int common_google_play_services_update_text = 2131886221;

  public static final int common_google_play_services_update_title = 2131886222;

  public static final int common_google_play_services_updating_text = 2131886223;

  public static final int common_google_play_services_wear_update_text = 2131886224;

  public static final int common_open_on_phone = 2131886225;

  public static final int common_signin_button_text = 2131886226;

  public static final int common_signin_button_text_long = 2131886227;

  public static final int communication_error_string = 2131886228;

  /**
   * continue_text at 2131886235 is followed by device_error_string at 2131886265, a gap of 30, and
   * then by download_cancel at 2131886319, a gap of 54.
   */
  public static final int continue_text = 2131886235;

  public static final int device_error_string = 2131886265;

  /**
   * The download_ entries skip numbers between them: cancel 2131886319, pause 2131886323,
   * post_processing 2131886324, resume 2131886326 and waiting 2131886331.
   */
  public static final int download_cancel = 2131886319;

  public static final int download_pause = 2131886323;

  public static final int download_post_processing = 2131886324;

  public static final int download_resume = 2131886326;

  public static final int download_waiting = 2131886331;

  /**
   * downloads_empty at 2131886333 sorts after download_waiting because '_' sorts before 's'. The
   * blank final downloads_no_internet then takes the next number, 2131886334.
   */
  public static final int downloads_empty = 2131886333;

  /**
   * Without an initializer, a class that reads this field links to it instead of copying
   * 2131886334 into itself, so a change to the number in the static block reaches readers without
   * recompiling them.
   */
  public static final int downloads_no_internet;

  /**
   * Six numbers, 2131886335 to 2131886340, go unused before empty_field.
   */
  public static final int empty_field = 2131886341;

  public static final int english_app_name = 2131886345;

  public static final int english_maas360_app_name = 2131886346;

  /**
   * The three error_ entries take 2131886351, 2131886354 and 2131886355. The numbers 2131886352
   * and 2131886353 are not used.
   */
  public static final int error_a11y_label = 2131886351;

  public static final int error_icon_content_description = 2131886354;

  public static final int error_opening_file = 2131886355;

  /**
   * This entry at 2131886357 and the two fab_transformation_ entries at 2131886358 and 2131886359
   * run consecutively.
   */
  public static final int exposed_dropdown_menu_content_description = 2131886357;

  public static final int fab_transformation_scrim_behavior = 2131886358;

  public static final int fab_transformation_sheet_behavior = 2131886359;

  /**
   * force_upgrade_heading at 2131886370 and general_error_string at 2131886371 are adjacent. The
   * values then jump by 10 to go_to_setting at 2131886381.
   */
  public static final int force_upgrade_heading = 2131886370;

  public static final int general_error_string = 2131886371;

  public static final int go_to_setting = 2131886381;

  public static final int grant_permission_to_continue = 2131886388;

  /**
   * The five http_auth_dialog_ entries that follow take 2131886398 to 2131886402 in the order
   * cancel, login, password, title, username.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131886391;

  public static final int http_auth_dialog_cancel = 2131886398;

  public static final int http_auth_dialog_login = 2131886399;

  public static final int http_auth_dialog_password = 2131886400;

  public static final int http_auth_dialog_title = 2131886401;

  public static final int http_auth_dialog_username = 2131886402;

  public static final int icon_content_description = 2131886407;

  public static final int incorrect_agent_version = 2131886412;

  public static final int initializing = 2131886414;

  public static final int install_authenticator_app = 2131886416;

  public static final int install_authenticator_app_notification_msg = 2131886417;

  public static final int install_authenticator_app_prompt_msg = 2131886418;

  /**
   * invalid_certificate at 2131886419 and invalid_dns_lookup at 2131886421 skip 2131886420. The
   * remaining invalid_ entries then run from 2131886422 to 2131886424.
   */
  public static final int invalid_certificate_error_string = 2131886419;

  public static final int invalid_dns_lookup_error_string = 2131886421;

  public static final int invalid_email = 2131886422;

  public static final int invalid_parameter_error_string = 2131886423;

  public static final int invalid_pl_error_string = 2131886424;

  public static final int item_view_role_description = 2131886427;

  /**
   * After this entry at 2131886431, the values run without a gap from 2131886432 to 2131886453:
   * twenty-two values, sixteen for the m3_ names and six for the entries after them.
   */
  public static final int logger_tenant_token_id = 2131886431;

  /**
   * The m3_ names sort ahead of names starting with ma because the digit '3' precedes any
   * lowercase letter.
   */
  public static final int m3_exceed_max_badge_text_suffix = 2131886432;

  public static final int m3_ref_typeface_brand_medium = 2131886433;

  public static final int m3_ref_typeface_brand_regular = 2131886434;

  public static final int m3_ref_typeface_plain_medium = 2131886435;

  public static final int m3_ref_typeface_plain_regular = 2131886436;

  /**
   * A name that is a prefix of another comes first, so this entry at 2131886437 precedes its
   * _accelerate, _decelerate and _path_data variants at 2131886438 to 2131886440.
   */
  public static final int m3_sys_motion_easing_emphasized = 2131886437;

  public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886438;

  public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886439;

  public static final int m3_sys_motion_easing_emphasized_path_data = 2131886440;

  public static final int m3_sys_motion_easing_legacy = 2131886441;

  public static final int m3_sys_motion_easing_legacy_accelerate = 2131886442;

  public static final int m3_sys_motion_easing_legacy_decelerate = 2131886443;

  public static final int m3_sys_motion_easing_linear = 2131886444;

  public static final int m3_sys_motion_easing_standard = 2131886445;

  public static final int m3_sys_motion_easing_standard_accelerate = 2131886446;

  public static final int m3_sys_motion_easing_standard_decelerate = 2131886447;

  /**
   * This entry at 2131886448 precedes the entries at 2131886449 onward because '3' sorts before
   * '_' at the same position.
   */
  public static final int maas360_app_name = 2131886448;

  public static final int maas_activation_blocked = 2131886449;

  public static final int maas_not_enrolled = 2131886450;

  public static final int maas_not_installed = 2131886451;

  public static final int maas_not_operational = 2131886452;

  public static final int maas_selective_wipe = 2131886453;

  /**
   * The numbers 2131886454 to 2131886456 are unused. The material_ entries then run without a gap
   * from 2131886457 to 2131886478, twenty-two values.
   */
  public static final int material_clock_display_divider = 2131886457;

  public static final int material_clock_toggle_content_description = 2131886458;

  public static final int material_hour_24h_suffix = 2131886459;

  public static final int material_hour_selection = 2131886460;

  public static final int material_hour_suffix = 2131886461;

  public static final int material_minute_selection = 2131886462;

  public static final int material_minute_suffix = 2131886463;

  public static final int material_motion_easing_accelerated = 2131886464;

  public static final int material_motion_easing_decelerated = 2131886465;

  public static final int material_motion_easing_emphasized = 2131886466;

  public static final int material_motion_easing_linear = 2131886467;

  public static final int material_motion_easing_standard = 2131886468;

  public static final int material_slider_range_end = 2131886469;

  public static final int material_slider_range_start = 2131886470;

  public static final int material_slider_value = 2131886471;

  public static final int material_timepicker_am = 2131886472;

  public static final int material_timepicker_clock_mode_description = 2131886473;

  public static final int material_timepicker_hour = 2131886474;

  public static final int material_timepicker_minute = 2131886475;

  public static final int material_timepicker_pm = 2131886476;

  public static final int material_timepicker_select_time = 2131886477;

  public static final int material_timepicker_text_input_mode_description = 2131886478;

  /**
   * After seven unused numbers, 2131886479 to 2131886485, the mtrl_ entries run without a break
   * from 2131886486 to 2131886547, sixty-two values.
   */
  public static final int mtrl_badge_numberless_content_description = 2131886486;

  public static final int mtrl_checkbox_button_icon_path_checked = 2131886487;

  public static final int mtrl_checkbox_button_icon_path_group_name = 2131886488;

  public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131886489;

  public static final int mtrl_checkbox_button_icon_path_name = 2131886490;

  public static final int mtrl_checkbox_button_path_checked = 2131886491;

  public static final int mtrl_checkbox_button_path_group_name = 2131886492;

  public static final int mtrl_checkbox_button_path_name = 2131886493;

  public static final int mtrl_checkbox_button_path_unchecked = 2131886494;

  public static final int mtrl_checkbox_state_description_checked = 2131886495;

  public static final int mtrl_checkbox_state_description_indeterminate = 2131886496;

  public static final int mtrl_checkbox_state_description_unchecked = 2131886497;

  public static final int mtrl_chip_close_icon_content_description = 2131886498;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131886499;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131886500;

  /**
   * The mtrl_picker_ group alone spans 2131886501 to 2131886537, thirty-seven consecutive values.
   */
  public static final int mtrl_picker_a11y_next_month = 2131886501;

  public static final int mtrl_picker_a11y_prev_month = 2131886502;

  public static final int mtrl_picker_announce_current_range_selection = 2131886503;

  public static final int mtrl_picker_announce_current_selection = 2131886504;

  public static final int mtrl_picker_announce_current_selection_none = 2131886505;

  public static final int mtrl_picker_cancel = 2131886506;

  public static final int mtrl_picker_confirm = 2131886507;

  public static final int mtrl_picker_date_header_selected = 2131886508;

  public static final int mtrl_picker_date_header_title = 2131886509;

  public static final int mtrl_picker_date_header_unselected = 2131886510;

  public static final int mtrl_picker_day_of_week_column_header = 2131886511;

  public static final int mtrl_picker_end_date_description = 2131886512;

  public static final int mtrl_picker_invalid_format = 2131886513;

  public static final int mtrl_picker_invalid_format_example = 2131886514;

  public static final int mtrl_picker_invalid_format_use = 2131886515;

  public static final int mtrl_picker_invalid_range = 2131886516;

  public static final int mtrl_picker_navigate_to_current_year_description = 2131886517;

  public static final int mtrl_picker_navigate_to_year_description = 2131886518;

  public static final int mtrl_picker_out_of_range = 2131886519;

  public static final int mtrl_picker_range_header_only_end_selected = 2131886520;

  public static final int mtrl_picker_range_header_only_start_selected = 2131886521;

  public static final int mtrl_picker_range_header_selected = 2131886522;

  public static final int mtrl_picker_range_header_title = 2131886523;

  public static final int mtrl_picker_range_header_unselected = 2131886524;

  public static final int mtrl_picker_save = 2131886525;

  public static final int mtrl_picker_start_date_description = 2131886526;

  public static final int mtrl_picker_text_input_date_hint = 2131886527;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131886528;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131886529;

  public static final int mtrl_picker_text_input_day_abbr = 2131886530;

  public static final int mtrl_picker_text_input_month_abbr = 2131886531;

  public static final int mtrl_picker_text_input_year_abbr = 2131886532;

  public static final int mtrl_picker_today_description = 2131886533;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886534;

  public static final int mtrl_picker_toggle_to_day_selection = 2131886535;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131886536;

  public static final int mtrl_picker_toggle_to_year_selection = 2131886537;

  /**
   * The eight mtrl_switch_ entries run from 2131886538 to 2131886545. The thumb names come before
   * the track names since 'h' precedes 'r'.
   */
  public static final int mtrl_switch_thumb_group_name = 2131886538;

  public static final int mtrl_switch_thumb_path_checked = 2131886539;

  public static final int mtrl_switch_thumb_path_morphing = 2131886540;

  public static final int mtrl_switch_thumb_path_name = 2131886541;

  public static final int mtrl_switch_thumb_path_pressed = 2131886542;

  public static final int mtrl_switch_thumb_path_unchecked = 2131886543;

  public static final int mtrl_switch_track_decoration_path = 2131886544;

  public static final int mtrl_switch_track_path = 2131886545;

  public static final int mtrl_timepicker_cancel = 2131886546;

  public static final int mtrl_timepicker_confirm = 2131886547;

  /**
   * Six numbers, 2131886548 to 2131886553, go unused before the no_consumption_rights_ entries at
   * 2131886554 to 2131886556.
   */
  public static final int no_consumption_rights_contact_email_error_string = 2131886554;

  public static final int no_consumption_rights_contact_url_error_string = 2131886555;

  public static final int no_consumption_rights_content_revoked_error_string = 2131886556;

  /**
   * This entry at 2131886563 follows the no_consumption_ entries because 'p' follows 'c'. not_now
   * at 2131886567 comes after it because the underscore after no sorts before 't'.
   */
  public static final int no_publishing_rights_error_string = 2131886563;

  public static final int not_now = 2131886567;

  public static final int notif_chnl_important = 2131886569;

  public static final int notification_title_for_permission = 2131886578;

  public static final int ok = 2131886582;

  public static final int on_prem_servers_not_supported_error_string = 2131886584;

  /**
   * This entry at 2131886613 and the four path_ entries at 2131886614 to 2131886617 run without a
   * gap, since "pas" sorts before "pat".
   */
  public static final int password_toggle_content_description = 2131886613;

  public static final int path_password_eye = 2131886614;

  public static final int path_password_eye_mask_strike_through = 2131886615;

  public static final int path_password_eye_mask_visible = 2131886616;

  public static final int path_password_strike_through = 2131886617;

  /**
   * Takes 2131886618 in the static block, the number right after path_password_strike_through.
   * This keeps it in its alphabetical place between the path_ and permission_ entries without
   * sharing a value.
   */
  public static final int pause_download;

  /**
   * The four permission_denied_ entries use 2131886623 to 2131886626. The by_admin_ names sort
   * first because 'b' precedes 'h' and 't'.
   */
  public static final int permission_denied_by_admin_header = 2131886623;

  public static final int permission_denied_by_admin_msg = 2131886624;

  public static final int permission_denied_header = 2131886625;

  public static final int permission_denied_text = 2131886626;

  /**
   * play_store_not_available at 2131886627 precedes playstore_not_available at 2131886628 because
   * '_' sorts before 's'. These two near-identical names are distinct entries with different
   * values.
   */
  public static final int play_store_not_available = 2131886627;

  public static final int playstore_not_available = 2131886628;

  public static final int processing_file = 2131886631;

  /**
   * The four qr_code_rationale_ entries and rationale_dialog_continue take 2131886633 to
   * 2131886637 without a gap.
   */
  public static final int qr_code_rationale_allow = 2131886633;

  public static final int qr_code_rationale_block = 2131886634;

  public static final int qr_code_rationale_header = 2131886635;

  public static final int qr_code_rationale_message = 2131886636;

  public static final int rationale_dialog_continue = 2131886637;

  public static final int requires_internet_but_offline_only_error_string = 2131886648;

  public static final int rest_service_not_enabled_error_string = 2131886649;

  /**
   * Assigned 2131886659 below. It sorts after rest_service_not_enabled_error_string at 2131886649
   * since 'u' follows 't', and it sits below revocation_not_supported_error_string at 2131886664.
   */
  public static final int resume_download;

  public static final int revocation_not_supported_error_string = 2131886664;

  /**
   * The search_ entries follow at 2131886677 to 2131886680. search_menu_title precedes searchbar_
   * because '_' sorts before 'b'.
   */
  public static final int sdk_error = 2131886675;

  public static final int search_menu_title = 2131886677;

  public static final int searchbar_scrolling_view_behavior = 2131886678;

  public static final int searchview_clear_text_content_description = 2131886679;

  public static final int searchview_navigation_content_description = 2131886680;

  /**
   * select_account at 2131886685, service_not_available_error_string at 2131886694 and
   * shared_user_not_signed_in_message at 2131886704 are spaced 9 and 10 apart.
   */
  public static final int select_account = 2131886685;

  public static final int service_not_available_error_string = 2131886694;

  public static final int shared_user_not_signed_in_message = 2131886704;

  public static final int side_sheet_accessibility_pane_title = 2131886709;

  public static final int side_sheet_behavior = 2131886710;

  /**
   * The smartcard_ entries run without a gap from 2131886719 to 2131886752, thirty-four values,
   * sorted by the rest of each name.
   */
  public static final int smartcard_cert_dialog_negative_button = 2131886719;

  public static final int smartcard_cert_dialog_positive_button = 2131886720;

  public static final int smartcard_cert_dialog_title = 2131886721;

  public static final int smartcard_early_unplug_dialog_message = 2131886722;

  public static final int smartcard_early_unplug_dialog_title = 2131886723;

  public static final int smartcard_error_dialog_positive_button = 2131886724;

  public static final int smartcard_general_error_dialog_message = 2131886725;

  public static final int smartcard_general_error_dialog_title = 2131886726;

  public static final int smartcard_max_attempt_dialog_message = 2131886727;

  public static final int smartcard_max_attempt_dialog_title = 2131886728;

  public static final int smartcard_nfc_diff_connected_message = 2131886729;

  public static final int smartcard_nfc_diff_connected_positive_button = 2131886730;

  public static final int smartcard_nfc_diff_connected_title = 2131886731;

  public static final int smartcard_nfc_loading_dialog_message = 2131886732;

  public static final int smartcard_nfc_loading_dialog_title = 2131886733;

  public static final int smartcard_nfc_prompt_dialog_message = 2131886734;

  public static final int smartcard_nfc_prompt_dialog_negative_button = 2131886735;

  public static final int smartcard_nfc_prompt_dialog_title = 2131886736;

  public static final int smartcard_nfc_reminder_dialog_message = 2131886737;

  public static final int smartcard_nfc_reminder_dialog_positive_button = 2131886738;

  public static final int smartcard_nfc_reminder_dialog_title = 2131886739;

  public static final int smartcard_no_cert_dialog_message = 2131886740;

  public static final int smartcard_no_cert_dialog_title = 2131886741;

  public static final int smartcard_pin_dialog_error_message = 2131886742;

  public static final int smartcard_pin_dialog_message = 2131886743;

  public static final int smartcard_pin_dialog_negative_button = 2131886744;

  public static final int smartcard_pin_dialog_positive_button = 2131886745;

  public static final int smartcard_pin_dialog_title = 2131886746;

  public static final int smartcard_pin_layout_edittext_hint = 2131886747;

  public static final int smartcard_prompt_dialog_message = 2131886748;

  public static final int smartcard_prompt_dialog_negative_button = 2131886749;

  public static final int smartcard_prompt_dialog_title = 2131886750;

  public static final int smartcard_removal_prompt_dialog_positive_button = 2131886751;

  public static final int smartcard_removal_prompt_dialog_title = 2131886752;

  /**
   * status_bar_notification_info_overflow at 2131886768 precedes submit at 2131886776 because 't'
   * sorts before 'u'. swipe_down_to_refresh takes the next number, 2131886777.
   */
  public static final int status_bar_notification_info_overflow = 2131886768;

  public static final int submit = 2131886776;

  public static final int swipe_down_to_refresh = 2131886777;

  public static final int title_activity_permission_rationale = 2131886797;

  /**
   * Assigned 2131886798 in the static block. That is the only free number between
   * title_activity_permission_rationale at 2131886797 and unsupported_sdk_version_error_string at
   * 2131886799.
   */
  public static final int unknown_total_size;

  public static final int unsupported_sdk_version_error_string = 2131886799;

  public static final int upgrade = 2131886803;

  public static final int upgrade_app_text = 2131886804;

  /**
   * use_another_account and the user_ entries take 2131886818 to 2131886826 without a gap. The
   * user_choice_dialog_ names precede user_rights_ since 'c' precedes 'r'.
   */
  public static final int use_another_account = 2131886818;

  public static final int user_cancelled_error_string = 2131886819;

  public static final int user_choice_dialog_negative_button = 2131886820;

  public static final int user_choice_dialog_on_device_name = 2131886821;

  public static final int user_choice_dialog_positive_button = 2131886822;

  public static final int user_choice_dialog_smartcard_name = 2131886823;

  public static final int user_choice_dialog_title = 2131886824;

  public static final int user_rights_expired_contact_email_error_string = 2131886825;

  public static final int user_rights_expired_contact_url_error_string = 2131886826;

  /**
   * The last ten entries run from 2131886841 to 2131886850 without a gap, and 2131886850 is the
   * largest value in the table.
   */
  public static final int yubikit_otp_activity_title = 2131886841;

  public static final int yubikit_otp_touch = 2131886842;

  public static final int yubikit_prompt_activity_title = 2131886843;

  public static final int yubikit_prompt_enable_nfc = 2131886844;

  public static final int yubikit_prompt_image_desc = 2131886845;

  public static final int yubikit_prompt_plug_in = 2131886846;

  public static final int yubikit_prompt_plug_in_or_tap = 2131886847;

  public static final int yubikit_prompt_remove = 2131886848;

  public static final int yubikit_prompt_uv = 2131886849;

  public static final int yubikit_prompt_wait = 2131886850;

  // Assigned at class initialization, so these are not compile-time constants.
  static {
    // These statements run once, in order, when the class is initialized. Java rejects the class
    // at compile time unless each of the six blank finals is assigned exactly once here.
    action_bar_heading = 2131886109;
    cancel_download = 2131886182;
    downloads_no_internet = 2131886334;
    pause_download = 2131886618;
    resume_download = 2131886659;
    unknown_total_size = 2131886798;
  }
}
