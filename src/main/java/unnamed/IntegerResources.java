package unnamed;

/**
 * Integer resource ids, taken from the generated R class.
 */
public final class IntegerResources {
    public static final int app_bar_elevation_anim_duration = R.integer.app_bar_elevation_anim_duration;
    public static final int num_columns = R.integer.num_columns;
}
