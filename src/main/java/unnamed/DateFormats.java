/*
 * Formats epoch milliseconds as a bracketed day-month-year time with milliseconds and zone name.
 * The two helpers choose the device's default zone or GMT.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormats {
    public static String formatDateTime(long millis, TimeZone timeZone) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers. kk counts hours 1 to 24, so 0 millis in GMT gives (01-01-1970 24:00:00.000
        // GMT). The default locale applies.
        DateFormat dateFormat = new SimpleDateFormat("(dd-MM-yyyy kk:mm:ss.SSS z)");
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(new Date(millis));
    }

    public static String formatLocal(long millis) {
        return formatDateTime(millis, TimeZone.getDefault());
    }

    public static String formatGmt(long millis) {
        return formatDateTime(millis, TimeZone.getTimeZone("GMT"));
    }
}
