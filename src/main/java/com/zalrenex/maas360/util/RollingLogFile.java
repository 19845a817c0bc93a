package com.zalrenex.maas360.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A log file that rolls over: text is appended to the base path; when the file passes
 * MAX_LOG_FILE_SIZE it is renamed to base.1 (base.1 to base.2, ...) and a new file is begun.
 * At most the set count of files is kept, the base file included.
 */
public class RollingLogFile {

    private static final String TAG = RollingLogFile.class.getSimpleName();

    static final long MAX_LOG_FILE_SIZE = 1024 * 1024;

    private static volatile int sMaxLogFileCount = 5;

    private final File mFile;

    private Writer mWriter;

    public RollingLogFile(String baseFilePath) {
        mFile = new File(baseFilePath);
    }

    public static void setMaxLogFileCount(int count) {
        sMaxLogFileCount = Math.max(1, count);
    }

    public synchronized void log(String text) {
        try {
            if (mFile.length() > MAX_LOG_FILE_SIZE) {
                roll();
            }
            if (mWriter == null) {
                File dir = mFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                mWriter = new OutputStreamWriter(new FileOutputStream(mFile, true), StandardCharsets.UTF_8);
            }
            mWriter.write(text);
            mWriter.flush();
        } catch (IOException e) {
            Log.e(TAG, "Unable to write to " + mFile, e);
        }
    }

    public synchronized void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                Log.w(TAG, "Unable to close " + mFile, e);
            }
            mWriter = null;
        }
    }

    /** Closes and deletes the log file and its rolled copies. */
    public synchronized void deleteLogFile() {
        close();
        mFile.delete();
        for (int i = 1; i < sMaxLogFileCount; i++) {
            rolled(i).delete();
        }
    }

    private void roll() throws IOException {
        close();
        int last = sMaxLogFileCount - 1;
        if (last < 1) {
            mFile.delete();
            return;
        }
        rolled(last).delete();
        for (int i = last - 1; i >= 1; i--) {
            File from = rolled(i);
            if (from.exists()) {
                from.renameTo(rolled(i + 1));
            }
        }
        mFile.renameTo(rolled(1));
    }

    private File rolled(int index) {
        return new File(mFile.getPath() + "." + index);
    }
}
