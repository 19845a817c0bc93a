package unnamed;

/**
 * Policy actions
 */
public enum PolicyAction {

    /**
     * The integer codes 1, 2 and 3 are fixed per constant, independent of declaration order.
     */
    ACCEPT_ALL(1), //allowed action constant

    REJECT_ALL(2), //blocked action constant

    PROMPT_USER(3); //prompt user action constant

    public final int value;

    private PolicyAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns an array with all actions
     *
     * @return array of actions
     */
    public static PolicyAction[] all() {
        // Builds a new array on each call, in declaration order.
        return new PolicyAction[]{ACCEPT_ALL, REJECT_ALL, PROMPT_USER};
    }
}
