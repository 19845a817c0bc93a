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

}
