/*
 * Gathers drawable resource IDs as public static int constants in one final class. The fields with
 * Javadoc take their values from R.drawable, so they hold whatever that class defines. The fields
 * after them are fixed integer literals instead. As compile-time constants, Java copies those
 * values into any class that reads them when that class is compiled, so changing one here means
 * recompiling its readers. The literals form three consecutive runs separated by gaps, traced
 * below.
 */
package unnamed;

/**
 * Drawable resource IDs.
 */
public final class DrawableIds {
    /**
     * The ic_call_answer.
     */
    public static final int ic_call_answer = R.drawable.ic_call_answer;

    /**
     * The ic_call_decline.
     */
    public static final int ic_call_decline = R.drawable.ic_call_decline;

    /**
     * The ic_call_answer_low.
     */
    public static final int ic_call_answer_low = R.drawable.ic_call_answer_low;

    /**
     * The ic_call_decline_low.
     */
    public static final int ic_call_decline_low = R.drawable.ic_call_decline_low;

    /**
     * The notification_icon_background.
     */
    public static final int notification_icon_background = R.drawable.notification_icon_background;

    /**
     * The notification_action_background.
     */
    public static final int notification_action_background = R.drawable.notification_action_background;

    /**
     * The notification_bg.
     */
    public static final int notification_bg = R.drawable.notification_bg;

    /**
     * The notification_bg_normal.
     */
    public static final int notification_bg_normal = R.drawable.notification_bg_normal;

    /**
     * The notification_bg_normal_pressed.
     */
    public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;

    /**
     * The notification_bg_low.
     */
    public static final int notification_bg_low = R.drawable.notification_bg_low;

    /**
     * The notification_bg_low_normal.
     */
    public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;

    /**
     * The notification_bg_low_pressed.
     */
    public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;

    /**
     * The notification_oversize_large_icon_bg.
     */
    public static final int notification_oversize_large_icon_bg = R.drawable.notification_oversize_large_icon_bg;

    /**
     * The notification_template_icon_bg.
     */
    public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;

    /**
     * The notification_template_icon_low_bg.
     */
    public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;

    /**
     * The notification_tile_bg.
     */
    public static final int notification_tile_bg = R.drawable.notification_tile_bg;

    /**
     * The notify_panel_notification_icon_bg.
     */
    public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;

    /**
     * The ic_call_answer_video.
     */
    public static final int ic_call_answer_video = R.drawable.ic_call_answer_video;

    /**
     * The ic_call_answer_video_low.
     */
    public static final int ic_call_answer_video_low = R.drawable.ic_call_answer_video_low;

    /**
     * The ic_audio.
     */
    public static final int ic_audio = R.drawable.ic_audio;

    /**
     * The ic_audio_locked.
     */
    public static final int ic_audio_locked = R.drawable.ic_audio_locked;

    /**
     * The ic_doc.
     */
    public static final int ic_doc = R.drawable.ic_doc;

    /**
     * The ic_doc_locked.
     */
    public static final int ic_doc_locked = R.drawable.ic_doc_locked;

    /**
     * The ic_images.
     */
    public static final int ic_images = R.drawable.ic_images;

    /**
     * The ic_images_locked.
     */
    public static final int ic_images_locked = R.drawable.ic_images_locked;

    /**
     * The ic_others.
     */
    public static final int ic_others = R.drawable.ic_others;

    /**
     * The ic_others_locked.
     */
    public static final int ic_others_locked = R.drawable.ic_others_locked;

    /**
     * The ic_pdf.
     */
    public static final int ic_pdf = R.drawable.ic_pdf;

    /**
     * The ic_pdf_locked.
     */
    public static final int ic_pdf_locked = R.drawable.ic_pdf_locked;

    /**
     * The ic_ppt.
     */
    public static final int ic_ppt = R.drawable.ic_ppt;

    /**
     * The ic_ppt_locked.
     */
    public static final int ic_ppt_locked = R.drawable.ic_ppt_locked;

    /**
     * The ic_txt.
     */
    public static final int ic_txt = R.drawable.ic_txt;

    /**
     * The ic_txt_locked.
     */
    public static final int ic_txt_locked = R.drawable.ic_txt_locked;

    /**
     * The ic_video.
     */
    public static final int ic_video = R.drawable.ic_video;

    /**
     * The ic_video_locked.
     */
    public static final int ic_video_locked = R.drawable.ic_video_locked;

    /**
     * The ic_xls.
     */
    public static final int ic_xls = R.drawable.ic_xls;

    /**
     * The ic_xls_locked.
     */
    public static final int ic_xls_locked = R.drawable.ic_xls_locked;

    /**
     * The ic_zip.
     */
    public static final int ic_zip = R.drawable.ic_zip;

    /**
     * The ic_zip_locked.
     */
    public static final int ic_zip_locked = R.drawable.ic_zip_locked;

    /**
     * The literal block starts here. Each following field is one greater than the one before, from
     * 2131230768 up to 2131230845 at abc_textfield_search_material: 78 values with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230768;
    /**
     * The value is the previous one plus one (2131230768 + 1 = 2131230769). Nothing computes these
     * values, so a field added to this run needs its own literal written out.
     */
    public static final int abc_action_bar_item_background_material = 2131230769;
    public static final int abc_btn_borderless_material = 2131230770;
    /**
     * The plain entry and its _anim variant take adjacent values, 2131230771 and 2131230772.
     */
    public static final int abc_btn_check_material = 2131230771;
    public static final int abc_btn_check_material_anim = 2131230772;
    /**
     * The _000 and _015 suffixed names are separate fields with separate values, 2131230773 and
     * 2131230774.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230773;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230774;
    public static final int abc_btn_colored_material = 2131230775;
    public static final int abc_btn_default_mtrl_shape = 2131230776;
    /**
     * The radio entries mirror the check entries above in the same order, taking 2131230777
     * through 2131230780.
     */
    public static final int abc_btn_radio_material = 2131230777;
    public static final int abc_btn_radio_material_anim = 2131230778;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230779;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230780;
    /**
     * The two switch entries take 2131230781 and 2131230782, continuing the step of one.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230781;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230782;
    public static final int abc_cab_background_internal_bg = 2131230783;
    public static final int abc_cab_background_top_material = 2131230784;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230785;
    public static final int abc_control_background_material = 2131230786;
    public static final int abc_dialog_material_background = 2131230787;
    public static final int abc_edit_text_material = 2131230788;
    /**
     * The abc_ic_ entries span 2131230789 through 2131230801, which is thirteen consecutive
     * values.
     */
    public static final int abc_ic_ab_back_material = 2131230789;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230790;
    public static final int abc_ic_clear_material = 2131230791;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230792;
    public static final int abc_ic_go_search_api_material = 2131230793;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230794;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230795;
    public static final int abc_ic_menu_overflow_material = 2131230796;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230797;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230798;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230799;
    public static final int abc_ic_search_api_material = 2131230800;
    public static final int abc_ic_voice_search_api_material = 2131230801;
    /**
     * Dark and light variants sit on adjacent values, 2131230802 then 2131230803. The same
     * dark-before-light order repeats for each list pair below.
     */
    public static final int abc_item_background_holo_dark = 2131230802;
    public static final int abc_item_background_holo_light = 2131230803;
    /**
     * The list entries run from 2131230804 to 2131230815, twelve fields in a row.
     */
    public static final int abc_list_divider_material = 2131230804;
    public static final int abc_list_divider_mtrl_alpha = 2131230805;
    public static final int abc_list_focused_holo = 2131230806;
    public static final int abc_list_longpressed_holo = 2131230807;
    /**
     * The pressed pair keeps dark first: 2131230808 for dark and 2131230809 for light.
     */
    public static final int abc_list_pressed_holo_dark = 2131230808;
    public static final int abc_list_pressed_holo_light = 2131230809;
    /**
     * The transition pair follows at 2131230810 and 2131230811, again dark before light.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230810;
    public static final int abc_list_selector_background_transition_holo_light = 2131230811;
    public static final int abc_list_selector_disabled_holo_dark = 2131230812;
    public static final int abc_list_selector_disabled_holo_light = 2131230813;
    public static final int abc_list_selector_holo_dark = 2131230814;
    public static final int abc_list_selector_holo_light = 2131230815;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230816;
    public static final int abc_popup_background_mtrl_mult = 2131230817;
    /**
     * The three ratingbar entries take 2131230818, 2131230819 and 2131230820.
     */
    public static final int abc_ratingbar_indicator_material = 2131230818;
    public static final int abc_ratingbar_material = 2131230819;
    public static final int abc_ratingbar_small_material = 2131230820;
    /**
     * The scrubber entries occupy 2131230821 through 2131230825, five values in a row.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230821;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230822;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230823;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230824;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230825;
    /**
     * The seekbar thumb, tick mark and track entries follow at 2131230826 to 2131230828.
     */
    public static final int abc_seekbar_thumb_material = 2131230826;
    public static final int abc_seekbar_tick_mark_material = 2131230827;
    public static final int abc_seekbar_track_material = 2131230828;
    public static final int abc_spinner_mtrl_am_alpha = 2131230829;
    public static final int abc_spinner_textfield_background_material = 2131230830;
    /**
     * The full and half star entries are neighbours, 2131230831 and 2131230832.
     */
    public static final int abc_star_black_48dp = 2131230831;
    public static final int abc_star_half_black_48dp = 2131230832;
    public static final int abc_switch_thumb_material = 2131230833;
    public static final int abc_switch_track_mtrl_alpha = 2131230834;
    public static final int abc_tab_indicator_material = 2131230835;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230836;
    public static final int abc_text_cursor_material = 2131230837;
    /**
     * The left, middle and right handles take 2131230838, 2131230839 and 2131230840, in that
     * order.
     */
    public static final int abc_text_select_handle_left_mtrl = 2131230838;
    public static final int abc_text_select_handle_middle_mtrl = 2131230839;
    public static final int abc_text_select_handle_right_mtrl = 2131230840;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230841;
    public static final int abc_textfield_default_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230843;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230844;
    /**
     * This is the last field of the first run at 2131230845, which is 2131230768 + 77.
     */
    public static final int abc_textfield_search_material = 2131230845;
    /**
     * Gap: 2131230882 - 2131230845 = 37, so no field here holds a value between the two runs. A
     * second run of eight consecutive values starts here and ends at 2131230889.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230882;
    /**
     * The animation entries sit right after the state they start from: checked at 2131230882, then
     * checked_to_unchecked at 2131230883.
     */
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230883;
    public static final int btn_checkbox_unchecked_mtrl = 2131230884;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230885;
    /**
     * The radio states and their animations take 2131230886 through 2131230889, ending the second
     * run.
     */
    public static final int btn_radio_off_mtrl = 2131230886;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230887;
    public static final int btn_radio_on_mtrl = 2131230888;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230889;
    /**
     * Second gap: 2131231194 - 2131230889 = 305. The last three fields form a third run,
     * 2131231194 to 2131231196.
     */
    public static final int test_level_drawable = 2131231194;
    /**
     * The dark and light tooltip frames follow the step of one, 2131231195 then 2131231196.
     */
    public static final int tooltip_frame_dark = 2131231195;
    /**
     * This is the largest literal in the class. 2147483647 - 2131231196 = 16252451, so every value
     * fits an int without overflow.
     */
    public static final int tooltip_frame_light = 2131231196;
}
