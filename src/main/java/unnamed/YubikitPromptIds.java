package unnamed;

/**
 * Helper class containing the IDs of prompt interface elements associated with YubiKit
 */
public final class YubikitPromptIds {
    /**
     * Hard-coded resource ids; they are valid only while the generated ids keep these values.
     */
    public static final int yubikit_prompt_title                         = 2131296970;

    public static final int yubikit_prompt_enable_nfc_btn                = 2131296968;
    public static final int yubikit_prompt_help_text_view                = 2131296969;
    public static final int yubikit_prompt_cancel_btn                    = 2131296967;
}
