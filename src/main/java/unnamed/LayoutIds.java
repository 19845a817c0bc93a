package unnamed;

/**
 * Layout resource ids, taken from the generated R class.
 */
public final class LayoutIds {
    public static final int app_permission_activity_layout = R.layout.app_permission_activity_layout;
    public static final int mtrl_calendar_day_of_week = R.layout.mtrl_calendar_day_of_week;
}
