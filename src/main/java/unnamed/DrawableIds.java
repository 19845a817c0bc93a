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

}
