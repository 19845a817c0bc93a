package unnamed;

/**
 * Holds the flag that controls debug activation.
 */
public class DebugFlags {

    /**
     * One static flag shared by all callers, set through setEnabled.
     */
    public static boolean enabled;

    /**
     * Sets whether debugging is enabled.
     *
     * @param debugEnabled  the debug activation flag
     */
    public static void setEnabled(boolean debugEnabled) {
        enabled = debugEnabled;
    }

}
