/*
 * Holds a single integer id constant, referenced by its field name.
 */
package unnamed;

public final class YubiKeyPromptIds {
    public static final int yubikit_yubikey_prompt_content = 2131493049;
}
