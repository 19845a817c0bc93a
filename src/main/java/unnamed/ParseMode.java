/*
 * Two parsing modes, strict and lenient, with a fresh array of both.
 */
package unnamed;

public enum ParseMode {
    STRICT, LENIENT;

    public static ParseMode[] allModes() {
        return new ParseMode[]{STRICT, LENIENT};
    }
}
