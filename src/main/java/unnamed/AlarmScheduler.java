package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Sets and cancels alarms through the AlarmManager, logging each under the caller's tag.
 */
public class AlarmScheduler {

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void schedule(String tag, Context context, int type, long triggerAtMillis,
            PendingIntent operation) {
        set(tag, context, type, triggerAtMillis, operation);
    }

    public static void set(String tag, Context context, int type, long triggerAtMillis,
            PendingIntent operation) {
        Logger3.debug(tag, "Setting alarm of type " + type + " at " + triggerAtMillis);
        getAlarmManager(context).set(type, triggerAtMillis, operation);
    }

    /**
     * Without the exact alarm permission the alarm is set inexact.
     */
    public static void setExact(String tag, Context context, int type, long triggerAtMillis,
            PendingIntent operation) {
        AlarmManager alarmManager = getAlarmManager(context);
        if (alarmManager.canScheduleExactAlarms()) {
            Logger3.debug(tag, "Setting exact alarm of type " + type + " at " + triggerAtMillis);
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            set(tag, context, type, triggerAtMillis, operation);
        }
    }

    public static void setRepeating(String tag, Context context, int type, long triggerAtMillis,
            long intervalMillis, PendingIntent operation) {
        Logger3.debug(tag, "Setting repeating alarm of type " + type + " every " + intervalMillis);
        getAlarmManager(context).setRepeating(type, triggerAtMillis, intervalMillis, operation);
    }

    public static void cancel(String tag, Context context, PendingIntent operation) {
        Logger3.debug(tag, "Cancelling alarm");
        getAlarmManager(context).cancel(operation);
    }
}
