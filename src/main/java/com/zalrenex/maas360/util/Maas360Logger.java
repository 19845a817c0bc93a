/*
 * Routes log lines to the Android console and, once file logging has started, to background writer
 * queues. startFileLogging creates one MaaS360LogFileWriter per file and runs each on its own
 * thread. logMessage, x, logUpgrade and logStats build their lines in pooled StringBuilders and
 * queue them to the agent, X, upgrade or stats writer. Static state is shared by every call: the
 * level, the console and file flags, and the writers. Lines meant for files are dropped while
 * mWriteToFile is false, and deleteLogFiles queues a clear request to each writer that exists
 * unless the level is exactly DEBUG.
 */
package com.zalrenex.maas360.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Debug;
import android.util.EventLog;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Logger class used by the MaaS360 SDK.
 * 
 */
public final class Maas360Logger  {

    /**
     * Android tag for console output and for the logger's own messages; setLogTag changes it for
     * all later calls, while each call's own tag goes into the message text.
     */
    private static String loggerName = Maas360Logger.class.getSimpleName();

    public static void setLogTag(String aLogTag) {
        loggerName = aLogTag;
    }

    /**
     * Agent log writer; gets every logMessage line that passes the level check while file logging
     * is on.
     */
    private static MaaS360LogFileWriter mLogFileWriter;

    /**
     * Writer behind logToXFile, fed only by the x methods.
     */
    private static MaaS360LogFileWriter mXLogFileWriter;

    /**
     * Writer behind logToUpgradeFile, fed by the logUpgrade methods.
     */
    private static MaaS360LogFileWriter mUpgradeLogFileWriter;

    /**
     * Stays null unless startFileLogging was given a non-null stats file name.
     */
    private static MaaS360LogFileWriter mStatsLogFileWriter;

    /**
     * If this field is false, no logs will be written to the files.
     */
    private static volatile boolean mWriteToFile = false;

    /**
     * If true, logs will be written to Android's log.
     */
    private static volatile boolean mWriteToConsole = true;

    /**
     * A fixed US locale keeps digits and layout the same on any device, and FastDateFormat can be
     * shared by all logging threads.
     */
    private static final FastDateFormat sDateFormatter = FastDateFormat
            .getInstance("MM-dd-yyyy HH:mm:ss.SSS", Locale.US);

    /**
     * Minimum Android priority that is logged; with INFO as the default, d calls are dropped until
     * setLogLevel lowers it to DEBUG or below.
     */
    private static volatile int mLogLevel = Log.INFO;

    /**
     * Pool of StringBuilder objects using for appending together string
     * data for rapid string building. Prevents a lot of waste and fragmentation
     * of memory when appending is done frequently.
     */
    private static final StringBuilderPool mStringBuilderPool = new StringBuilderPool(100);

    /**
     * Synchronized together with the mWriteToFile check, so two callers cannot both create writers
     * and start threads.
     */
    public synchronized static void startFileLogging(String agentLogFileBaseName,
            String xLogFileBaseName,
            String upgradeLogFileBaseName,
            String statsLogFileName) {
        
        // A second call only logs an error, and the writers from the first call stay in use with
        // their original base names.
        if (mWriteToFile) {
            e(loggerName, "Already started file logging, doing nothing");
            return;
        }

        mLogFileWriter = new MaaS360LogFileWriter(agentLogFileBaseName);
        mXLogFileWriter = new MaaS360LogFileWriter(xLogFileBaseName);
        mUpgradeLogFileWriter = new MaaS360LogFileWriter(upgradeLogFileBaseName);

        // Each writer drains its own queue on its own thread, so each file is written
        // independently; the names identify the threads.
        Thread logFileWriterThread = new Thread(mLogFileWriter);
        logFileWriterThread.setName("MaaS360LogFileWriter");
        logFileWriterThread.start();

        Thread xLogFileWriterThread = new Thread(mXLogFileWriter);
        xLogFileWriterThread.setName("MaaS360LogFileWriter-X");
        xLogFileWriterThread.start();

        Thread upgradeLogFileWriterThread = new Thread(mUpgradeLogFileWriter);
        upgradeLogFileWriterThread.setName("MaaS360LogFileWriter-Upgrade");
        upgradeLogFileWriterThread.start();

        // The stats writer is optional; without it logStats logs an error and returns.
        if (statsLogFileName != null) {
            mStatsLogFileWriter = new MaaS360LogFileWriter(statsLogFileName);	
            Thread statsLogFileWriterThread = new Thread(mStatsLogFileWriter);
            statsLogFileWriterThread.setName("MaaS360LogFileWriter-Stats");
            statsLogFileWriterThread.start();							 
        }
        // Set last: once this is true, logMessage, logToXFile and logToUpgradeFile use the agent,
        // X and upgrade writers, so those must already exist.
        mWriteToFile = true;
    }

    /**
     * Takes Android priority constants. Lower values let more through, and setting exactly DEBUG
     * also stops deleteLogFiles from clearing files.
     */
    public static void setLogLevel(int aLogLevel) {
        mLogLevel = aLogLevel;
    }

    /**
     * Passes the count to RollingLogFile as a static setting that applies to every writer.
     */
    public static void setMaxLogFileCount(int anLogFileCount) {
        RollingLogFile.setMaxLogFileCount(anLogFileCount);        
    }

    /**
     * Also true for VERBOSE, since VERBOSE (2) is below DEBUG (3).
     */
    public static boolean isDebugEnabled() {
        return mLogLevel <= Log.DEBUG;
    }


    /**
     * Shared path for the d, i, e and w methods and writeEvent: builds "thread | tag | message",
     * adds any throwable, prints it to the console under the logger tag, then adds a time and
     * level prefix and queues the line to the agent writer.
     */
    private static void logMessage(int theLogLevel, String theTag,
            String theMessage, Throwable theThrowable) {

        // With the default INFO level (4), a DEBUG call (3) fails 3 >= 4 and returns without
        // touching the pool, while an ERROR call (6) passes.
        if (theLogLevel >= mLogLevel) {

            // Borrowed from the pool and returned by freeObject at the end of this block.
            StringBuilder sb = mStringBuilderPool.newObject();

            // A null message leaves the line ending in " | ", as with d(tag, t) and e(tag, t).
            if (theMessage == null) {
                sb.append(Thread.currentThread().getName())
                .append(" | ").append(theTag).append(" | ");
            } else {
                sb.append(Thread.currentThread().getName())
                .append(" | ").append(theTag).append(" | ")
                .append(theMessage);
            }

            // The throwable's toString goes between CRLF pairs, then appendExceptionString adds
            // its message again along with its stack and causes.
            if (theThrowable != null) {
                sb.append("\r\n").append(theThrowable).append("\r\n");
                appendExceptionString(theThrowable, sb);
            }

            // The console line has no timestamp or level letter; the priority is passed to
            // Log.println instead.
            if (mWriteToConsole) {
                Log.println(theLogLevel, loggerName, sb.toString());
            }
            
            // The four inserts at index 0 run in reverse, so an error line becomes "time | E |
            // thread | tag | message" followed by CRLF.
            if (mWriteToFile) {
                sb.insert(0, " | " );
                sb.insert(0, getLogLevelChar(theLogLevel));
                sb.insert(0, " | ");
                sb.insert(0, getCurrentTimeAsString());
                sb.append("\r\n");
                // put blocks when the writer's 100-slot queue is full, so a slow writer thread
                // makes the logging caller wait.
                mLogFileWriter.queueForLogging(sb.toString());
            }

            mStringBuilderPool.freeObject(sb);
        }
    }

    private static String getCurrentTimeAsString() {
        return sDateFormatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Maps Android priorities to one letter; DEBUG and any unknown value fall back to 'D', so a
     * custom level such as 10 is written as D.
     */
    private static char getLogLevelChar(int theLogLevel) {
        char logLevelChar = 'D';
        switch (theLogLevel) {
        case Log.ASSERT:
            logLevelChar = 'A';
            break;
        case Log.ERROR:
            logLevelChar = 'E';
            break;
        case Log.INFO:
            logLevelChar = 'I';
            break;
        case Log.VERBOSE:
            logLevelChar = 'V';
            break;
        case Log.WARN:
            logLevelChar = 'W';
        }
        return logLevelChar;
    }

    /**
     * The d, i, e and w overloads only fix the priority, and a null message with a throwable logs
     * the throwable alone.
     */
    public static void d(String tag, String message) {
        logMessage(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, Throwable t) {
        logMessage(Log.DEBUG, tag, null, t);
    }

    public static void d(String tag, String message, Throwable t) {
        logMessage(Log.DEBUG, tag, message, t);
    }

    public static void i(String tag, String message) {
        logMessage(Log.INFO, tag, message, null);
    }

    public static void i(String tag, String message, Throwable t) {
        logMessage(Log.INFO, tag, message, t);
    }

    public static void e(String tag, String message) {
        logMessage(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, Throwable t) {
        logMessage(Log.ERROR, tag, null, t);
    }

    public static void e(String tag, String message, Throwable t) {
        logMessage(Log.ERROR, tag, message, t);
    }

    public static void w(String tag, String message) {
        logMessage(Log.WARN, tag, message, null);
    }

    public static void w(String tag, String message, Throwable t) {
        logMessage(Log.WARN, tag, message, t);
    }

    /**
     * X lines skip the level filter and the console entirely; they reach a file only through
     * logToXFile, once file logging is on.
     */
    public static void x(String tag, String message) {
        StringBuilder sb = mStringBuilderPool.newObject();

        sb.append(Thread.currentThread().getName())
        .append(" | ").append(tag).append(" | ")
        .append(message);

        logToXFile(sb.toString());

        mStringBuilderPool.freeObject(sb);
    }

    /**
     * Only appendExceptionString output follows the prefix, so the throwable's type is not
     * written, only its message, stack and causes.
     */
    public static void x(String tag, Throwable t) {
        StringBuilder sb = mStringBuilderPool.newObject();

        sb.append(Thread.currentThread().getName())
        .append(" | ").append(tag).append(" | ");

        appendExceptionString(t, sb);

        logToXFile(sb.toString());

        mStringBuilderPool.freeObject(sb);
    }

    /**
     * Upgrade lines, like X lines, ignore the level filter and the console; logToUpgradeFile adds
     * the timestamp.
     */
    public static void logUpgrade(String tag, String message) {
        StringBuilder sb = mStringBuilderPool.newObject();

        sb.append(Thread.currentThread().getName())
        .append(" | ").append(tag).append(" | ")
        .append(message);

        logToUpgradeFile(sb.toString());

        mStringBuilderPool.freeObject(sb);
    }

    public static void logUpgrade(String tag, String msg, Throwable t) {

        StringBuilder sb = mStringBuilderPool.newObject();
        sb.append(Thread.currentThread().getName())
        .append(" | ").append(tag).append(" | ")
        .append(msg);

        // appendExceptionString starts with a line separator, so the exception text begins on the
        // line after msg.
        appendExceptionString(t, sb);

        logToUpgradeFile(sb.toString());

        mStringBuilderPool.freeObject(sb);
    }

    /**
     * The tag is built from the code, so code 42 gives "Event 42"; the throwable is logged at
     * ERROR, and the same exception text is then written to the Android event log even if the
     * level filter dropped the first line.
     */
    public static void writeEvent(int code, Throwable t) {
        String tag = "Event " + code;

        logMessage(Log.ERROR, tag, null, t);

        String exceptionString = getExceptionString(t);

        EventLog.writeEvent(code, exceptionString);
    }

    /**
     * Writes the message, then each stack frame on its own line after two tabs, then recurses into
     * the cause after "Caused by: ", so a chain of three throwables gives three sections. It uses
     * the platform line separator, unlike the CRLF used elsewhere.
     */
    private static void appendExceptionString(Throwable theThrowable, StringBuilder theLogBuilder) {

        theLogBuilder.append(System.getProperty("line.separator"))
        .append(theThrowable.getMessage());

        StackTraceElement[] stackTrace = theThrowable.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            theLogBuilder.append(System.getProperty("line.separator"));
            theLogBuilder.append("\t\t").append(stackTrace[i].toString());
        }

        Throwable cause = theThrowable.getCause();
        if (cause == null) {
            return;
        }

        theLogBuilder.append(System.getProperty("line.separator"))
        .append("Caused by: ");
        appendExceptionString(cause, theLogBuilder);
        
    }

    public static String getExceptionString(Throwable theThrowable) {
        // A pooled builder is used, and it goes back to the pool before the String is returned.
        StringBuilder thisBuilder = mStringBuilderPool.newObject();
        appendExceptionString(theThrowable, thisBuilder);
        String exString = thisBuilder.toString();
        mStringBuilderPool.freeObject(thisBuilder);
        return exString;
    }

    /**
     * Endpoing stats logging
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) public static void logStats(Context theContext) 
    {
        // Stats only work after startFileLogging was given a stats file name; otherwise an error
        // is logged and nothing is measured.
        if (mStatsLogFileWriter == null) {
            e(loggerName, "Stats log file writer not initialized");
            return;
        }

        d(loggerName, "Logging app stats");
        // The line is tab-separated: available memory, low-memory threshold, max heap, total
        // memory, process PSS, CPU usage, "received,sent" KB and network state, with memory in KB.
        StringBuilder stringBuilder = mStringBuilderPool.newObject();

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) theContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Fills mi with system memory figures in bytes; dividing by 1024 turns, for example,
        // 2147483648 bytes into 2097152 KB.
        activityManager.getMemoryInfo(mi);

        //Available phone memory in kb
        long availableMegs = mi.availMem / 1024;
        stringBuilder.append(availableMegs).append("\t");

        // Low memory threshold in kb
        long lowMemThreshold = mi.threshold / 1024;
        stringBuilder.append(lowMemThreshold).append("\t");

        // Maximum allowed heap memory in kb
        long maxMem = (Runtime.getRuntime().maxMemory()) / 1024;
        stringBuilder.append(maxMem).append("\t");

        // Stays -1 below JELLY_BEAN, where totalMem is not read, so that column reads -1.
        long totalMem = -1;
        // Total physical memory in kb(JELLY BEAN API and above)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMem = mi.totalMem / 1024; 
        }
        stringBuilder.append(totalMem).append("\t");

        // Process memory
        int pid = android.os.Process.myPid();
        // Asks only for this process's PSS; with several results the values would be joined by
        // commas.
        int[] pids = new int[1];
        pids[0] = pid;
        Debug.MemoryInfo[] procMemInfo = activityManager.getProcessMemoryInfo(pids);
        // A null result writes "?" so the column count stays the same.
        if (procMemInfo != null) {
            for (int i = 0; i < procMemInfo.length; i++) {
                Debug.MemoryInfo info = procMemInfo[i];
                int memoryUsed = info.getTotalPss();
                stringBuilder.append(memoryUsed);
                if (i != procMemInfo.length - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append("\t");
        } else {
            stringBuilder.append("?").append("\t");
        }

        // CPU Usage
        stringBuilder.append(getCPUUsage()).append("\t");

        //data bytes
        int uid = theContext.getApplicationInfo().uid;
        // Receive and send counters for this app's uid, in KB and joined by a comma.
        stringBuilder.append(TrafficStats.getUidRxBytes(uid) / 1024).append(",");
        stringBuilder.append(TrafficStats.getUidTxBytes(uid) / 1024).append("\t");

        //network status
        ConnectivityManager mConnMgr = (ConnectivityManager)
                theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNwInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNwInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        String nwStatus;
        // Wi-Fi takes priority over mobile when both report connected.
        if (wifiNwInfo != null && wifiNwInfo.isConnected()) {
            nwStatus = "2";  // WIFI
        } else if (mobileNwInfo != null && mobileNwInfo.isConnected()) {
            nwStatus = "1"; // CELLULAR
        } else {
            nwStatus = "0";
        }
        stringBuilder.append(nwStatus);

        // The inserts at index 0 run in reverse and give "time (L)] values", where L is the letter
        // of the current log level, not of a message priority.
        stringBuilder.insert(0, "] " );
        stringBuilder.insert(0, ")");
        stringBuilder.insert(0, getLogLevelChar(mLogLevel));
        stringBuilder.insert(0, " (");
        stringBuilder.insert(0, getCurrentTimeAsString());

        stringBuilder.append("\r\n");

        // queueForLogging receives a separate String, so the builder can go back to the pool right
        // after.
        mStatsLogFileWriter.queueForLogging(stringBuilder.toString());
        mStringBuilderPool.freeObject(stringBuilder);
    }

    /**
     * 
     * @return CPU usage as a fraction between 0 and 1, -1 if /proc/stat
     *         could not be parsed, 0 if it could not be read.
     */
    private static float getCPUUsage() {
        // Reads the first /proc/stat line twice, 360 ms apart, and divides the busy ticks gained
        // by the total ticks gained.
        float cpuUsage = 0.0f;
        try {
            long idle1, cpu1, cpu2, idle2;
            @SuppressWarnings("resource")
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The aggregate "cpu" line has two spaces after its label, so toks[1] is empty and
            // toks[2] to toks[8] are user, nice, system, idle, iowait, irq and softirq; busy time
            // counts all of them except idle.
            String[] toks = load.split(" ");

            idle1 = Long.parseLong(toks[5]);
            cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            // An interruption during the pause is ignored, and the second sample is simply taken
            // early.
            try {
                Thread.sleep(360);
            }

            catch (Exception e) {
            }

            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" ");

            idle2 = Long.parseLong(toks[5]);
            cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Both sums use the same fields, so the denominator is the total tick change; busy
            // rising by 40 and idle by 60 gives 40 / 100 = 0.4.
            cpuUsage = ((float) (cpu2 - cpu1)) / ((cpu2 + idle2) - (cpu1 + idle1));
        }
        catch (NumberFormatException ex) {
            // Unparseable fields give -1, while an IOException, for example when /proc/stat cannot
            // be opened, gives 0.
            d(loggerName, ex);
            cpuUsage = -1f;
        }
        catch (IOException ex) {
            Maas360Logger.e(loggerName, ex);
            cpuUsage = 0;
        }

        return cpuUsage;
    }

    /**
     * Drops the line unless file logging is on; adds a timestamp and CRLF but no level letter.
     */
    public static void logToXFile(final String s) {
        if (mWriteToFile) {
            StringBuilder sb = mStringBuilderPool.newObject();
            sb.append(getCurrentTimeAsString()).append(" | ");
            sb.append(s).append("\r\n");
            mXLogFileWriter.queueForLogging(sb.toString());
            mStringBuilderPool.freeObject(sb);
        }
    }

    /**
     * Same format as logToXFile, but queued to the upgrade writer.
     */
    public static void logToUpgradeFile(final String s) {
        if (mWriteToFile) {
            StringBuilder sb = mStringBuilderPool.newObject();
            sb.append(getCurrentTimeAsString()).append(" | ");
            sb.append(s).append("\r\n");
            mUpgradeLogFileWriter.queueForLogging(sb.toString());
            mStringBuilderPool.freeObject(sb);
        }
    }

    /**
     * Clears all the log files, unless the log level is set to debug.
     * 
     * @param theDirPath - not used
     */
    public static void deleteLogFiles(String theDirPath) {
        // Only exactly DEBUG keeps the files; VERBOSE (2), though more detailed, still clears
        // them.
        if (mLogLevel == Log.DEBUG) {
            i(loggerName, "log level is set to debug, so skip deleting log files");
            return;
        } else {
            clearLogs();
        }
    }

    /**
     * Queues a clear marker on each writer created so far. Each writer deletes its current file
     * when it reaches the marker, after writing any lines queued before it, and put blocks if that
     * queue is full.
     */
    private static void clearLogs() {
        if (mLogFileWriter != null) {
            mLogFileWriter.clearLogs();
        }
        if (mXLogFileWriter != null) {
            mXLogFileWriter.clearLogs();
        }
        if (mUpgradeLogFileWriter != null) {
            mUpgradeLogFileWriter.clearLogs();
        }
        if (mStatsLogFileWriter != null) {
            mStatsLogFileWriter.clearLogs();        
        }

    }
}
