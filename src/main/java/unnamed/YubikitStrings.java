package unnamed;

/**
 * Yubikit string resource IDs.
 */
public final class YubikitStrings {

    /**
     * The otp activity title.
     */
    public static final int yubikit_otp_activity_title = R.string.yubikit_otp_activity_title;

    /**
     * The otp touch prompt.
     */
    public static final int yubikit_otp_touch = R.string.yubikit_otp_touch;

    /**
     * The prompt activity title.
     */
    public static final int yubikit_prompt_activity_title = R.string.yubikit_prompt_activity_title;

    /**
     * The prompt to enable NFC.
     */
    public static final int yubikit_prompt_enable_nfc = R.string.yubikit_prompt_enable_nfc;

    /**
     * The prompt image description.
     */
    public static final int yubikit_prompt_image_desc = R.string.yubikit_prompt_image_desc;

    /**
     * The prompt for plugging in the device.
     */
    public static final int yubikit_prompt_plug_in = R.string.yubikit_prompt_plug_in;

    /**
     * The prompt for tapping or plugging in the device.
     */
    public static final int yubikit_prompt_plug_in_or_tap = R.string.yubikit_prompt_plug_in_or_tap;

    /**
     * The prompt for removing the device.
     */
    public static final int yubikit_prompt_remove = R.string.yubikit_prompt_remove;

    /**
     * The user verification prompt.
     */
    public static final int yubikit_prompt_uv = R.string.yubikit_prompt_uv;

    /**
     * The prompt for waiting.
     */
    public static final int yubikit_prompt_wait = R.string.yubikit_prompt_wait;
}
