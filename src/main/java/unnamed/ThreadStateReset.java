/*
 * Holds per-thread time zone and locale slots next to shared UTC and CP1252 constants. Class
 * initialisation hands clearThreadLocals to DeferredTasks.enqueue. remove() clears only the
 * calling thread's values in both slots.
 */
package unnamed;

import java.nio.charset.Charset;
import java.time.ZoneOffset;
import java.util.Locale;
import java.util.TimeZone;

public final class ThreadStateReset {

    public static final TimeZone utcTimeZone = TimeZone.getTimeZone(ZoneOffset.UTC);
    public static final Charset cp1252Charset = Charset.forName("CP1252");
    public static final ThreadLocal<TimeZone> threadTimeZone = new ThreadLocal<>();
    public static final ThreadLocal<Locale> threadLocale = new ThreadLocal<>();

    static {
        // Registered once, when the class is first initialised.
        DeferredTasks.enqueue(ThreadStateReset::clearThreadLocals);
    }

    // Drops the per-thread time zone and locale.
    public static void clearThreadLocals() {
        threadTimeZone.remove();
        threadLocale.remove();
    }
}
