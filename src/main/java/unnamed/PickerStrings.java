package unnamed;

/**
 * String resource ids, taken from the generated R class.
 */
public final class PickerStrings {
    public static final int mtrl_picker_day_of_week_column_header = R.string.mtrl_picker_day_of_week_column_header;
}
