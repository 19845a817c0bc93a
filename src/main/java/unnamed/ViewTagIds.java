/*
 * Holds three fixed int constants, each named for a tag entry.
 */
package unnamed;

public final class ViewTagIds {
    public static final int fragment_container_view_tag = 2131296544;
    public static final int special_effects_controller_view_tag = 2131296817;
    public static final int visible_removing_fragment_view_tag = 2131296943;
}
