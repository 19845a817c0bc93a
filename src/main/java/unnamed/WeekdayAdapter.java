/*
 * Supplies weekday header cells for a calendar grid. Positions are mapped to Calendar day-of-week
 * values, starting at the configured first day and wrapping past the last. One shared Calendar is
 * repositioned on every getView call to read each day's localized name.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class WeekdayAdapter extends BaseAdapter {
    /**
     * Narrow day names on API 26 and later, short names before that.
     */
    public static final int DAY_NAME_STYLE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? Calendar.NARROW_FORMAT
                    : Calendar.SHORT;

    public final Calendar calendar = CalendarUtils.newCalendar();
    /**
     * The calendar's maximum day-of-week value, 7 for a Gregorian calendar; it serves as both the
     * item count and the wrap point.
     */
    public final int daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
    public final int firstDayOfWeek;

    public WeekdayAdapter() {
        // Defaults to the first day of the week that the calendar provides.
        firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    public WeekdayAdapter(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    @Override
    public Integer getItem(int position) {
        // Positions at or beyond the count return null.
        return position >= daysInWeek ? null : toCalendarDay(position);
    }

    @Override
    public int getCount() {
        return daysInWeek;
    }

    @Override
    public long getItemId(int position) {
        // Every item shares the id 0.
        return 0;
    }

    // Shifts the position by the first day of the week, wrapping past the last day
    public final int toCalendarDay(int position) {
        // Example: with firstDayOfWeek MONDAY (2), position 6 gives 8, which exceeds 7 and wraps
        // to 1, SUNDAY. With SUNDAY (1) as first day, position 0 gives 1 unchanged.
        int dayOfWeek = position + firstDayOfWeek;
        if (dayOfWeek > daysInWeek) {
            dayOfWeek = dayOfWeek - daysInWeek;
        }
        return dayOfWeek;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (convertView == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.mtrl_calendar_day_of_week, parent, false);
        }

        int dayOfWeek = toCalendarDay(position);
        // Mutates the shared calendar, so each call overwrites the day set by the previous one.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        Locale locale = view.getResources().getConfiguration().locale;
        view.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, DAY_NAME_STYLE, locale));
        // The visible text uses the view's configuration locale in the narrow or short style,
        // while the accessibility description uses the long name in the default locale.
        view.setContentDescription(String.format(parent.getContext().getString(PickerStrings.mtrl_picker_day_of_week_column_header), calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())));
        return view;
    }
}
