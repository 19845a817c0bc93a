package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's main log front. Every message goes to logcat when its level passes the filter and, once
 * log files are set, is appended to the main log file. A call takes a tag and any mix of message
 * parts and a throwable, in any order: the parts are joined, the throwable's stack trace follows.
 * Levels are android.util.Log's (2 verbose .. 7 assert); 1000 turns logging off.
 */
public class Logger3 {

    public static final int LEVEL_OFF = 1000;

    private static volatile int level = Log.INFO;
    private static volatile String[] logFiles;

    protected Logger3() {
    }

    // ---- levels and files ----

    public static void setInitialLogLevel(int initialLevel) {
        level = initialLevel;
    }

    public static void setLogLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLogLevel() {
        return level;
    }

    public static int getLevel() {
        return level;
    }

    public static boolean isDebugEnabled() {
        return level <= Log.DEBUG;
    }

    public static boolean isDebugLoggingEnabled() {
        return isDebugEnabled();
    }

    /** The first file is the main log; the others are kept for the logs that write to them. */
    public static synchronized void setLogFiles(String... files) {
        logFiles = files;
    }

    public static synchronized void configureLogging(int newLevel, String... files) {
        level = newLevel;
        logFiles = files;
    }

    /** Turns logging off; the files under rootPath stay as they are. */
    public static synchronized void stopLogging(String rootPath) {
        Log.i("Logger3", "Logging stopped for " + rootPath);
        level = LEVEL_OFF;
    }

    public static void onDeactivated() {
        stopLogging("");
        logFiles = null;
    }

    /** Lines are written as they come, so there is nothing held back to flush. */
    public static void flush() {
    }

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void logAppStats(Context context) {
        Runtime rt = Runtime.getRuntime();
        info("AppStats", "package: ", context == null ? "" : context.getPackageName(),
                " max memory: ", rt.maxMemory(), " total memory: ", rt.totalMemory(),
                " free memory: ", rt.freeMemory(), " threads: ", Thread.activeCount());
    }

    public static void reportException(int code, Throwable t) {
        write(Log.ERROR, "Exception", "Reported exception, code " + code, t);
    }

    // ---- verbose ----

    public static void verbose(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void v(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    // ---- debug ----

    public static void debug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void f(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void A(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void debugThrowable(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    // ---- info ----

    public static void info(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void i(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void p(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void notice(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void record(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    // ---- warn ----

    public static void warn(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void j(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void Q(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void warning(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void logWarning(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void warnException(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void warnWithThrowable(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void warnWithException(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    // ---- error ----

    public static void error(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void h(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void B(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logErrorMessage(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logException(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logExceptionWithMessage(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logThrowable(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void exception(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void errorException(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void errorWithCause(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void errorWithException(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void errorWithThrowable(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void recordError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void traceError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    // ---- output ----

    private static void write(int priority, String tag, Object... parts) {
        if (level == LEVEL_OFF || priority < level) {
            return;
        }
        StringBuilder message = new StringBuilder();
        Throwable thrown = null;
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable && thrown == null) {
                    thrown = (Throwable) part;
                } else {
                    message.append(part);
                }
            }
        }
        if (thrown != null) {
            if (message.length() == 0) {
                message.append(thrown);
            }
            message.append('\n').append(getStackTrace(thrown));
        }
        String text = message.toString();
        Log.println(priority, tag == null ? "Logger3" : tag, text);
        appendToFile(priority, tag, text);
    }

    private static synchronized void appendToFile(int priority, String tag, String text) {
        String[] files = logFiles;
        if (files == null || files.length == 0 || files[0] == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer out = new FileWriter(files[0], true)) {
            out.write(time + " " + priority + "/" + tag + ": " + text + "\n");
        } catch (IOException ignored) {
            // A log file that can't be written leaves logcat as the only output.
        }
    }
}
