package unnamed;

/**
 * Dimension resource ids, taken from the generated R class.
 */
public final class BackProgressDimenIds {
    public static final int m3_back_progress_bottom_container_max_scale_x_distance = R.dimen.m3_back_progress_bottom_container_max_scale_x_distance;
    public static final int m3_back_progress_bottom_container_max_scale_y_distance = R.dimen.m3_back_progress_bottom_container_max_scale_y_distance;
}
