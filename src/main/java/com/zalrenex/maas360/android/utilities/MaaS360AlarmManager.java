/*
 * Wraps AlarmManager for callers that pass a tag naming themselves; the tag is only logged. Each
 * Async method gets the AlarmManager on the calling thread, through the application context, and
 * queues the real call on one shared worker. Calls made from one thread therefore take effect in
 * the order they were made. set is the only method that calls AlarmManager directly on the
 * caller's thread. setExactAsync falls back to setAsync below API 19.
 */
package com.zalrenex.maas360.android.utilities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.zalrenex.maas360.util.Maas360Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AlarmManager calls asynchronously on a single background thread,
 * so that all alarm calls are executed in sequential order.
 */
public class MaaS360AlarmManager {
  /**
   * One worker with an unbounded queue: tasks run one at a time in the order execute was called,
   * for the life of the process.
   */
  private static final ExecutorService sAlarmOpExecutorService = Executors.newFixedThreadPool(1);
  
  private static final String TAG = MaaS360AlarmManager.class.getSimpleName();
  
  public static void cancelAsync(String classTag, Context context, final PendingIntent operation) {
    Maas360Logger.d(TAG, "Alarm requested by:" + classTag + " for method cancelAsync");
    // Fetched before queuing, so the queued task holds only the AlarmManager and the
    // PendingIntent, not the caller's Context.
    final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    sAlarmOpExecutorService.execute(new Runnable() {
      public void run() {
        // Removes every alarm whose intent matches operation; extras are not part of the match.
        alarmManager.cancel(operation);
      }
    });
  }
  
  /**
   * Runs on the caller's thread, outside the queue, so it is not ordered against queued calls. For
   * example, set called right after cancelAsync may run before that cancel.
   */
  public static void set(String classTag, Context context, final int type, final long triggerAtMillis, final PendingIntent operation) {
    Maas360Logger.d(TAG, "Alarm requested by:" + classTag + " for method set");
    AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(type, triggerAtMillis, operation);
  }
  
  public static void setAsync(String classTag, Context context, final int type, final long triggerAtMillis, final PendingIntent operation) {
    Maas360Logger.d(TAG, "Alarm requested by:" + classTag + " for method setAsync");
    final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    sAlarmOpExecutorService.execute(new Runnable() {
      public void run() {
        // From API 19 on, set lets the system defer delivery.
        alarmManager.set(type, triggerAtMillis, operation);
      }
    });
  }
  
  /**
   * For API >=19, this method will call setExact API. Consumers of this API must be ok with inexact execution of alarms for older versions
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void setExactAsync(String classTag, Context context, final int type, final long triggerAtMillis, final PendingIntent operation) {
    Maas360Logger.d(TAG, "Alarm requested by:" + classTag + " for method setExactAsync");
    // setExact was added in API 19; older systems take the setAsync path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
      sAlarmOpExecutorService.execute(new Runnable() {
        public void run() {
          alarmManager.setExact(type, triggerAtMillis, operation);
        }
      });
    } else {
      Maas360Logger.d(TAG, "os version less than 19, falling back to setAsync");
      // Delegates to setAsync, which logs with the same classTag and uses the same queue, so
      // ordering holds on this path too.
      setAsync(classTag, context, type, triggerAtMillis, operation);
    }
  }
  
  public static void setRepeatingAsync(String classTag, Context context, final int type, final long triggerAtMillis, final long intervalMillis, final PendingIntent operation) {
    Maas360Logger.d(TAG, "Alarm requested by:" + classTag + " for method: setRepeatingAsync");
    final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
    sAlarmOpExecutorService.execute(new Runnable() {
      public void run() {
        Maas360Logger.d(TAG, "os version less than 19, falling back to set");
        // From API 19 on, repeating alarms are delivered inexactly; intervalMillis is the gap
        // between deliveries after triggerAtMillis.
        alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, operation);
      }
    });
  }
  
}
