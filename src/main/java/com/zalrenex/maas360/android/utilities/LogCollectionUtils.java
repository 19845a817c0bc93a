/*
 * Writes thread dumps to text files in a logs folder under the app's data directory.
 * logCrashStackTraces hands a crash record for an uncaught exception to a RollingLogFile.
 * logCurrentRunningThreads rewrites a snapshot of all live threads. Both write a header and then
 * call getStackTraces, which goes through Thread.getAllStackTraces and formats each thread,
 * marking the crashed one. Both are static synchronized, so they share the class lock and never
 * run at the same time; any exception is logged and swallowed.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360.util.RollingLogFile;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LogCollectionUtils {
  private static final String TAG = LogCollectionUtils.class.getSimpleName();

  /**
   * Shared by both writers; the class lock means only one of them formats with it at a time.
   */
  private static final SimpleDateFormat sDateFormat = new SimpleDateFormat(
      "MM-dd-yyyy HH:mm:ss.SSS");
  
  public static synchronized void logCrashStackTraces(Thread thread,
      Throwable uncaughtException, Context context) {
    try {
      Maas360Logger.i(TAG, "start collecting crash");
      // The parent of getFilesDir is the app's data directory, so the path is <data dir>/logs/.
      // The folder is not created here.
      String logDir = context.getFilesDir().getParentFile()
          .getAbsolutePath()
          + File.separator + "logs" + File.separator;
      RollingLogFile crashFile = new RollingLogFile(logDir
          + "crash_stack_traces.txt");
      StringBuffer sb = new StringBuffer();
      sb
          .append("-------------------------------------------\n")
          .append("CRASH AT: ").append(sDateFormat.format(new Date()))
          .append("\n").append("THREAD: ").append(thread.getName())
          .append("\n\n").append("UNCAUGHT EXCEPTION: ")
          .append(uncaughtException.toString()).append("\n")
          .append(Maas360Logger.getExceptionString(uncaughtException))
          .append("\n\n").append("STACK TRACES:\n\n");
      // getStackTraces returns null on failure; isEmpty treats null and empty alike, so the header
      // is still written.
      String stackTraces = getStackTraces(thread);
      if (!TextUtils.isEmpty(stackTraces)) {
        sb.append(stackTraces);
      }
      crashFile.log(sb.toString());
      // A RollingLogFile is opened and closed for each crash.
      crashFile.close();
      Maas360Logger.i(TAG, "finish collecting crash");
    } catch (Exception e) {
      Maas360Logger.e(TAG, "Failed to save crash stack trace", e);
    }
  }

  /**
   * For each thread it writes one block: a line with name, priority, id and state, ending in
   * CRASHED when it is the very object passed in; then group, alive and interrupted lines; then
   * one "at" line per frame and a blank line. A null crashedThread marks no thread. Returns null
   * if anything throws.
   */
  private static String getStackTraces(Thread crashedThread) {
    try {
      StringBuffer sb = new StringBuffer();
      Map<Thread, StackTraceElement[]> stackTraceMap = Thread
          .getAllStackTraces();
      if (stackTraceMap != null) {
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraceMap
            .entrySet()) {
          Thread thread = entry.getKey();
          StackTraceElement[] traces = entry.getValue();
          if (thread != null) {
            sb.append("\"").append(thread.getName())
                .append("\"").append(" prio=")
                .append(thread.getPriority()).append(" tid=")
                .append(thread.getId()).append(" ")
                .append(thread.getState())
                .append((crashedThread != null && crashedThread == thread) ? " CRASHED\n" : "\n")
                .append(" | group=")
                .append(thread.getThreadGroup()).append("\n")
                .append(" | alive=").append(thread.isAlive())
                .append(" interrupted=")
                .append(thread.isInterrupted()).append("\n");
          }
          if (traces != null) {
            for (StackTraceElement traceElement : traces) {
              sb.append("at ").append(traceElement.toString())
                  .append("\n");
            }
          }
          sb.append("\n");
        }
      }
      return sb.toString();
    } catch (Exception e) {
      Maas360Logger.e(TAG, e);
    }

    return null;
  }
  
  /**
   * Returns true only after the file is written and closed and its permissions are set.
   */
  public static synchronized boolean logCurrentRunningThreads(Context context) {
    boolean isSuccess = false;
    try {
      Maas360Logger.i(TAG, "start collecting running traces");
      String logDir = context.getFilesDir().getParentFile()
          .getAbsolutePath()
          + File.separator + "logs" + File.separator;
      File runningThreadsFile = new File(logDir,
          "running_stack_traces.txt");
      // FileWriter without the append flag empties the file first, so it holds only the latest
      // snapshot, and it throws if the logs folder does not exist.
      FileWriter runningThreadsFileWriter = new FileWriter(
          runningThreadsFile);
      StringBuffer sb = new StringBuffer();
      sb
          .append("-------------------------------------------\n")
          .append("TRACES AT: ").append(sDateFormat.format(new Date()))
          .append("\n").append("RUNNING TRACES:\n\n");
      String stackTraces = getStackTraces(null);
      if (!TextUtils.isEmpty(stackTraces)) {
        sb.append(stackTraces);
      }
      try {
        runningThreadsFileWriter.write(sb.toString());
        runningThreadsFileWriter.flush();
      } finally {
        // Closes the writer even when the write throws; that exception then reaches the outer
        // catch, and the method returns false.
        runningThreadsFileWriter.close();
      }
      // If setting permissions throws, the method returns false even though the file was written.
      FilePermissionUtils.setFilePermissions("775", runningThreadsFile.getAbsolutePath());
      Maas360Logger.i(TAG, "finish collecting running traces");
      isSuccess = true;
    } catch (Exception e) {
      Maas360Logger.e(TAG, "Failed to save running stack trace", e);
    }
    return isSuccess;
  }
}
