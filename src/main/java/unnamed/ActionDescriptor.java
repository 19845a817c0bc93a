package unnamed;

/**
 * One action a docs item offers (email, copy, move, share, ...): its icons, its title and its name
 * ("ACTION_..."). The sources build a map of these by name; an item view enables or disables each
 * for the item it shows.
 */
public class ActionDescriptor {
    private static final String STATE_DISABLED = "ACTION_DISABLED";

    private final int iconResId;
    private final int disabledIconResId;
    private final int titleResId;
    private final String name;
    private String state;

    public ActionDescriptor(int iconResId, int disabledIconResId, int titleResId, String name) {
        this.iconResId = iconResId;
        this.disabledIconResId = disabledIconResId;
        this.titleResId = titleResId;
        this.name = name;
        this.state = name;
    }

    /** Sets the state back to the given action name, which counts as enabled. */
    public void enable(String state) {
        this.state = state;
    }

    public void disable() {
        this.state = STATE_DISABLED;
    }

    public boolean isDisabled() {
        return STATE_DISABLED.equals(state);
    }

    public String getName() {
        return name;
    }

    public int getTitle() {
        return titleResId;
    }

    /** The icon for the current state: the disabled one while disabled, when there is one. */
    public int getIconResId() {
        return isDisabled() && disabledIconResId != -1 ? disabledIconResId : iconResId;
    }
}
