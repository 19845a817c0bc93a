/*
 * Collects a text snapshot of every live thread's stack and writes it to files under a "logs"
 * directory beside the app's files directory. For a crash, writeCrashLog adds a header with the
 * crashing thread and exception, then hands the whole report to CrashEncoder before writing it.
 * For a live snapshot, writeRunningTraces lists running activities and then the thread dump. Both
 * writers share the static date formatter and dumpThreadStacks, and all three synchronized writers
 * lock on the class.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class CrashTraceWriter {
	
	public static final String LOG_TAG = "FF";
	/**
	 * SimpleDateFormat is not thread-safe, but it is only used inside the class-synchronized
	 * writers, so only one thread formats at a time.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS");
	
	/**
	 * Builds one block per thread: a header with quoted name, priority, id and state, then group
	 * and alive/interrupted lines, then one "at " line per frame and a blank line. It returns null
	 * on any exception, which callers treat like an empty result through TextUtils.isEmpty.
	 */
	public static String dumpThreadStacks(Thread crashedThread) {
		try {
			StringBuffer sb = new StringBuffer();
			Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
			if (allStackTraces == null) {
				return sb.toString();
			}
			Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = allStackTraces
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Thread, StackTraceElement[]> next = iterator
						.next();
				Thread thread = next.getKey();
				StackTraceElement[] stackFrames = next
						.getValue();
				if (thread != null) {
					sb.append("\"");
					sb.append(thread.getName());
					sb.append("\"");
					sb.append(" prio=");
					sb.append(thread.getPriority());
					sb.append(" tid=");
					sb.append(thread.getId());
					sb.append(" ");
					sb.append(thread.getState());
					// Identity comparison, so only the exact Thread object passed in gets the
					// CRASHED marker, and passing null marks none.
					sb.append((crashedThread != null && crashedThread == thread) ? " CRASHED\n"
							: "\n");
					sb.append(" | group=");
					sb.append(thread.getThreadGroup());
					sb.append("\n");
					sb.append(" | ");
					sb.append("alive=");
					sb.append(thread.isAlive());
					sb.append(" interrupted=");
					sb.append(thread.isInterrupted());
					sb.append("\n");
				}
				// Frames are still printed when the key thread is null, just without a header.
				if (stackFrames != null) {
					for (StackTraceElement element : stackFrames) {
						sb.append("at ");
						sb.append(element.toString());
						sb.append("\n");
					}
				}
				sb.append("\n");
			}
			return sb.toString();
		} catch (Exception e) {
			Logger3.exception(LOG_TAG, e);
			return null;
		}
	}
	
	/**
	 * The report goes to "<parent of files dir>/logs/crash_stack_traces.txt".
	 */
	public static synchronized void recordCrash(Thread thread, Throwable t, Context context) {
		String crashDirectory = context.getFilesDir().getParentFile()
				.getAbsolutePath()
				+ File.separator + "logs" + File.separator;
		writeCrashLog(thread, t, crashDirectory + "crash_stack_traces.txt");
	}
	
	/**
	 * Any failure, including a null thread or throwable, is logged and swallowed, so callers never
	 * see an exception from here.
	 */
	public static synchronized void writeCrashLog(Thread thread, Throwable t,
			String path) {
		Logger3.debug(LOG_TAG, "start collecting crash");
		try {
			FileSink fileSink = new FileSink(path);

			StringBuffer content = new StringBuffer();
			content.append("-------------------------------------------\n");
			content.append("CRASH AT: ");
			content.append(dateFormat.format(new Date()));
			content.append("\n");
			content.append("THREAD: ");
			// A null thread throws here and ends in the catch below, so the report is never
			// written.
			content.append(thread.getName());
			content.append("\n\n");
			content.append("UNCAUGHT EXCEPTION: ");
			content.append(t.toString());
			content.append("\n");
			content.append(Logger3.getStackTrace(t));
			content.append("\n\n");
			content.append("STACK TRACES:\n\n");
			String result = dumpThreadStacks(thread);
			if (!TextUtils.isEmpty(result)) {
				content.append(result);
			}
			
			try {
				// The close in finally runs even when encoding or writing throws, so the sink is
				// not left open.
				fileSink.write(CrashEncoder.encode(content.toString()));
			} finally {
				fileSink.close();
			}
			Logger3.debug(LOG_TAG, "finish collecting crash");
		} catch (Exception e) {
			Logger3.error(LOG_TAG, e, "Failed to save crash stack trace");
		}
	}
	

	/**
	 * Returns true only when the file was fully written and the path reported, and false on any
	 * exception.
	 */
	public static synchronized boolean writeRunningTraces(Context context, Stack<WeakReference<Activity>> activityStack) {
		try {
			Logger3.debug(LOG_TAG, "start collecting running traces");
			String fileDirectory = context.getFilesDir().getParentFile()
					.getAbsolutePath()
					+ File.separator + "logs" + File.separator;
			File outputFile = new File(fileDirectory,
					"running_stack_traces.txt");
			// Creates the logs directory first, since FileWriter fails if the parent directory is
			// missing.
			outputFile.getParentFile().mkdirs();
			// Without the append flag, each call replaces the previous dump.
			FileWriter writer = new FileWriter(outputFile);
			StringBuffer strBuffer = new StringBuffer();
			if (activityStack != null && !activityStack.isEmpty()) {
				strBuffer
						.append("-------------------------------------------\n");
				strBuffer.append("RUNNING ACTIVITIES: \n\n");
				Iterator<WeakReference<Activity>> iterator = activityStack
						.iterator();
				while (iterator.hasNext()) {
					WeakReference<Activity> weakReference = iterator
							.next();
					// Activities already collected by the garbage collector are skipped.
					if (weakReference.get() != null) {
						// Each name is inserted at the front, ahead of the separator and heading.
						// For a stack holding A at the bottom and B on top, the result starts
						// "B\nA\n-----...\nRUNNING ACTIVITIES:".
						strBuffer
								.insert(0, weakReference.get().toString() + "\n");
					}
				}
			}
			strBuffer.append("-------------------------------------------\n");
			strBuffer.append("TRACES AT: ");
			strBuffer.append(dateFormat.format(new Date()));
			strBuffer.append("\n");
			strBuffer.append("RUNNING TRACES:\n\n");
			// Passing null means no thread is marked CRASHED in this snapshot.
			String result = dumpThreadStacks(null);
			if (!TextUtils.isEmpty(result)) {
				strBuffer.append(result);
			}
			try {
				writer.write(strBuffer.toString());
				writer.flush();
			} finally {
				writer.close();
			}

			// Reached only after a successful write and close, so the reported path points at a
			// complete file.
			EventLogger.log("775",
					outputFile.getAbsolutePath());
			Logger3.debug(LOG_TAG, "finish collecting running traces");
			return true;
		} catch (Exception e) {
			Logger3.error(LOG_TAG, e, "Failed to save running stack trace");
			return false;
		}
	}
}
