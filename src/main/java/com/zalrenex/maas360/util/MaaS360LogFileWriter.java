package com.zalrenex.maas360.util;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class is responsible for maintaining a log file and writing to it.
 * Messages are queued in a LinkedBlockingQueue and written to a
 * RollingLogFile from the thread running this Runnable.
 */
public class MaaS360LogFileWriter implements Runnable {

    
    private static final String ANDROID_LOG_TAG = MaaS360LogFileWriter.class
            .getSimpleName();

    public final static Object CLOSE_MARKER = new Object();

    /**
     * Object which responsible for doing most of the actual heavy lifting
     * with regard to maintaining and writing to the log files.
     */
    private final RollingLogFile mRollingLogFile;

    /**
     * While this is true, the run loop keeps taking messages off of
     * mMessageQueue.
     */
    private volatile boolean mIsActive;

    /**
     * Strings waiting to be written to the log file, and CLOSE_MARKER
     * requests to clear the log file.
     */
    private final LinkedBlockingQueue<Object> mMessageQueue = new LinkedBlockingQueue<Object>(100);

    public MaaS360LogFileWriter(final String theLogFileBasePath) {
        mRollingLogFile = new RollingLogFile(theLogFileBasePath);
    }

    /**
     * This method contains the logic for writing to the log files.
     * 
     * When the loop ends, the remaining messages in the queue are written
     * and the log file is closed.
     */
    public void run() {
        android.os.Process.setThreadPriority(
                android.os.Process.THREAD_PRIORITY_BACKGROUND);

        mIsActive = true;
        
        Object message = null;
        while (mIsActive) {
            try {
                message = mMessageQueue.take();
                if (message == CLOSE_MARKER ) {
                    clearLogFiles();
                    continue;
                }
            } catch (InterruptedException e) {
                Log.e(ANDROID_LOG_TAG, "Unexpected interruption", e);
                mIsActive = false;
                message = null;
            }

            if (message != null) {
                mRollingLogFile.log((String) message);
            }
        }

        // Write the remaining messages in the queue
        while (true) {
            // Do not do a take, which will be blocked until it gets an element.
            // Do a poll, which will return null if there is no element.
            message = mMessageQueue.poll();
            if (message == null) {
                break;
            }
            if (message == CLOSE_MARKER ) {
                clearLogFiles();
                continue;
            }
            mRollingLogFile.log((String) message);
        }

        mRollingLogFile.close();
    }

    /**
     * Queue a string for logging which may be nullified by CLOSE_MARKER.
     */
    public void queueForLogging(String theString){
        // Clear the interrupt flag so that put() does not fail, and
        // restore it afterwards.
        boolean wasInterrupted = Thread.currentThread().isInterrupted();
        if (wasInterrupted) {
            Thread.interrupted();
        }

        try {
            mMessageQueue.put(theString);
        } catch (InterruptedException e) {
            Log.e(ANDROID_LOG_TAG, "Unexpected interruption", e);
        }

        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Mark the log file to be cleaned up. 
     */
    public void clearLogs() {
        try {
            mMessageQueue.put(CLOSE_MARKER);
        } catch (InterruptedException e) {
            Log.e(ANDROID_LOG_TAG, "Unexpected interruption", e);
        }
    }
    
    /**
     * Deletes the log file currently being written to.
     */
    public void clearLogFiles() {
        mRollingLogFile.deleteLogFile();
    }
}
