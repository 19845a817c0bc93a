package unnamed;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars for the date picker's day names and grids, all in UTC so a day never shifts with the
 * device's time zone.
 */
public class CalendarUtils {

    /**
     * A new UTC calendar, cleared, so only the fields a caller sets count.
     */
    public static Calendar newCalendar() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        return calendar;
    }
}
