/*
 * Date helpers for the document store. The start-of helpers truncate a Calendar in place, and
 * formatRelativeDate chains them to place a timestamp in the newest bucket it fits, from today
 * through weeks, months and years ago. formatTimestamp and isAfterToday share startOfDay, so times
 * from the current day show as a clock time and older ones as a date.
 */
package unnamed;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DocDateUtils {
    public static final String logTag;
    /**
     * Shared 12-hour clock pattern with an AM/PM marker, used for times from the current day;
     * dateFormat gives the day, the short month name and a four-digit year.
     */
    public static final SimpleDateFormat timeFormat;
    public static final DateFormat dateFormat;

    static {
        logTag = "Nj";
        timeFormat = new SimpleDateFormat("hh:mm aa");
        dateFormat = new SimpleDateFormat("dd MMM yyyy");
    }

    public DocDateUtils() {
        super();
    }

    /**
     * Changes and returns the same calendar: after startOfDay, DAY_OF_MONTH (field 5) is set to 1.
     */
    public static Calendar startOfMonth(Calendar calendar) {
        calendar = DocDateUtils.startOfDay(calendar);
        calendar.set(5, 1);
        return calendar;
    }

    /**
     * Also works in place; setting MONTH (field 2) to 0 moves the first of the month to 1 January.
     */
    public static Calendar startOfYear(Calendar calendar) {
        calendar = DocDateUtils.startOfMonth(DocDateUtils.startOfDay(calendar));
        calendar.set(2, 0);
        return calendar;
    }

    /**
     * Clears HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND (fields 11 to 14) and keeps the date, so
     * a caller that still needs the original value must pass a copy.
     */
    public static Calendar startOfDay(Calendar calendar) {
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    /**
     * Buckets are tested newest first, and the first bound that time lies strictly after wins, so
     * a time exactly on a bound falls into the older bucket. Example: ten days ago misses today,
     * yesterday and the 7-day bound, then passes the 14-day bound and gives the plural text for 2
     * weeks.
     */
    public static String formatRelativeDate(long time) {
        Resources resources = MaaS360DocsApplication.getInstance().getResources();
        // Zero or negative times give an empty string before any bucket is checked.
        if(time <= 0) {
            return "";
        }

        try {
            if(DateUtils.isToday(time)) {
                return resources.getString(StringRes.date_today);
            }

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(6, -1);
            if(time > DocDateUtils.startOfDay(yesterday).getTimeInMillis()) {
                return resources.getString(StringRes.date_yesterday);
            }

            for(int weeks = 1; weeks <= 3; ++weeks) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(6, -(weeks * 7));
                if(time > DocDateUtils.startOfDay(calendar).getTimeInMillis()) {
                    return resources.getQuantityString(PluralResIds.weeks_ago, weeks, Integer.valueOf(weeks));
                }
            }

            // Reached only for times more than three weeks back, so this month can match only late
            // in a month; the month loop then compares against the first day of each earlier
            // month.
            if(time > DocDateUtils.startOfMonth(Calendar.getInstance()).getTimeInMillis()) {
                return resources.getString(StringRes.this_month);
            }

            for(int months = 1; months <= 5; ++months) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(2, -months);
                if(time > DocDateUtils.startOfMonth(calendar).getTimeInMillis()) {
                    return resources.getQuantityString(PluralResIds.months_ago, months, Integer.valueOf(months));
                }
            }

            if(time > DocDateUtils.startOfYear(Calendar.getInstance()).getTimeInMillis()) {
                return resources.getString(StringRes.this_year);
            }

            // After the current year, up to three earlier calendar years get their own label
            // before everything else falls to the older text.
            for(int years = 1; years <= 3; ++years) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(1, -years);
                if(time > DocDateUtils.startOfYear(calendar).getTimeInMillis()) {
                    return resources.getQuantityString(PluralResIds.years_ago, years, Integer.valueOf(years));
                }
            }

            return resources.getString(StringRes.older);
        }
        catch(Resources.NotFoundException e) {
            Logger3.error(DocDateUtils.logTag, e, "Exception");
            return "";
        }
        catch(Exception e) {
            Logger3.error(DocDateUtils.logTag, e, "Exception");
            return "";
        }
    }

    /**
     * Zero shows the not-modified text. Times after today's midnight use the clock format, and all
     * others, negatives included, use the date format; a formatter failure is logged and gives
     * null, not an empty string.
     */
    public static String formatTimestamp(long time) {
        if(time == 0) {
            return MaaS360DocsApplication.getInstance().getString(StringRes.not_modified);
        }

        Date date = new Date(time);
        if(DocDateUtils.isAfterToday(time)) {
            try {
                return DocDateUtils.timeFormat.format(date);
            }
            catch(Exception e) {
                Logger3.error(DocDateUtils.logTag, e, "Error parsing Viewed Time to a necessary Format");
                return null;
            }
        }

        try {
            return DocDateUtils.dateFormat.format(date);
        }
        catch(Exception e) {
            Logger3.error(DocDateUtils.logTag, e, "Error parsing Time to a necessary Format");
            return null;
        }
    }

    /**
     * True only for a positive time strictly after the start of the current day, which covers
     * later today and any future moment.
     */
    public static boolean isAfterToday(long time) {
        boolean result;
        Calendar today = DocDateUtils.startOfDay(Calendar.getInstance());
        if(time > 0 && (time > today.getTimeInMillis())) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }
}
