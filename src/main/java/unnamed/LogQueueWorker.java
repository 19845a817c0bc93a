/*
 * Runs on a background thread, taking log events from a bounded queue, passing each message
 * through the current formatter list and writing it with LogWriter. Producers call enqueue; two
 * marker events with negative ids either close the writer or only wake the loop. runLock is held
 * for all of run, so stopAndFlush, after clearing running and queueing the flush marker, blocks on
 * that lock until the loop has drained the queue and flushed. Formatters are replaced under this
 * object's monitor, which the loop also holds while formatting.
 */
package unnamed;

import android.os.Process;
import android.util.Log;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class LogQueueWorker implements Runnable {
    public static final String TAG = "nI";

    /**
     * Markers are recognised by id alone, so a real event with id -1 or -2 would be treated as a
     * marker.
     */
    public static final LogEvent CLOSE_MARKER = new LogEvent(-1L, "LOG_CLOSE_MARKER");
    public static final LogEvent FLUSH_MARKER = new LogEvent(-2L, "LOG_FLUSH_MARKER");

    public final LogWriter writer;
    public final ReentrantLock runLock = new ReentrantLock();
    public final LinkedBlockingQueue<LogEvent> queue;
    public List<LogFormatter> formatters;
    public volatile boolean running = true;

    public LogQueueWorker(String filePath) {
        // With a capacity of 100, put blocks producers while 100 events are pending.
        this.queue = new LinkedBlockingQueue<>(100);
        this.writer = new LogWriter(filePath);
    }

    public void closeWriter() {
        writer.close();
    }

    /**
     * Request to close the file.
     */
    public void requestClose() {
        try {
            queue.put(CLOSE_MARKER);
        } catch (InterruptedException e) {
            Log.e(TAG, "Unexpected interruption", e);
        }
    }

    public void enqueue(LogEvent event) {
        // The saved flag is restored on both exit paths below, so callers keep their interrupt
        // status.
        boolean interrupted = Thread.currentThread().isInterrupted();
        if (interrupted) {
            // Clear the interrupt state so that put() does not throw;
            // it is restored afterwards.
            Thread.interrupted();
        }

        // At level 1000 the event is dropped without being queued.
        if (Logger3.getLevel() == 1000) {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return;
        }

        try {
            queue.put(event);
        } catch (InterruptedException e) {
            Log.e(TAG, "Unexpected interruption", e);
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void setFormatters(List<LogFormatter> formatters) {
        this.formatters = formatters;
    }

    /**
     * Stop queue worker.
     */
    public void stop() {
        running = false;
    }

    /**
     * Stop queue worker and wait until it has written the remaining queue and released its lock.
     */
    public void stopAndFlush() {
        running = false;
        try {
            // The marker wakes a loop blocked in take, so it can see that running is now false.
            queue.put(FLUSH_MARKER);
        } catch (InterruptedException e) {
            Log.e(TAG, "Unexpected interruption", e);
        }

        // Taking and at once releasing runLock waits until run has finished its drain and flush;
        // if run never started, the lock is free and this returns immediately.
        runLock.lock();
        runLock.unlock();
    }

    @Override
    public void run() {
        // Held until the very end of run, which is how stopAndFlush detects completion.
        runLock.lock();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        LogEvent event = null;
        while (running) {
            try {
                event = queue.take();

                // Handle special close event
                if (event.getId() == CLOSE_MARKER.getId()) {
                    closeWriter();
                    continue;
                } else if (event.getId() == FLUSH_MARKER.getId()) {
                    continue;
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "Unexpected interruption", e);
                // On interruption the loop goes on, and the null event skips formatting and
                // writing.
                event = null;
            }

            if (event != null) {
                // Same monitor as setFormatters, so the list cannot be replaced partway through
                // one event.
                synchronized (this) {
                    if (formatters != null && event.getMessage() != null) {
                        // Formatters apply in list order, each receiving the previous one's
                        // output.
                        for (LogFormatter formatter : formatters) {
                            event.setMessage(formatter.format(event.getMessage()));
                        }
                    }
                }

                writer.write(event);
            }
        }

        LogEvent remainingEvent;
        // After running turns false, whatever is left is written without formatting, still
        // honouring both markers.
        while (true) {
            remainingEvent = queue.poll();
            if (remainingEvent == null) {
                break;
            }

            if (remainingEvent.getId() == CLOSE_MARKER.getId()) {
                closeWriter();
                continue;
            } else if (remainingEvent.getId() == FLUSH_MARKER.getId()) {
                continue;
            }

            writer.write(remainingEvent);
        }

        // The flush comes before the unlock, so stopAndFlush returns only after buffered output
        // has been pushed out.
        writer.flush();
        runLock.unlock();
    }

}
