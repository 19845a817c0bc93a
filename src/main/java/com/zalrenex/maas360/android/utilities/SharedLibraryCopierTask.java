/*
 * Copies a fixed set of native libraries from a content provider into a copied_libs folder beside
 * the app's files directory, on a background thread. A marker file in the files directory records
 * a finished copy. When the marker exists and every library file is present, the copy is skipped.
 * Otherwise every library is copied again, and the marker is written only after all copies
 * succeed.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Async Task to Copy appropriate files.
 */
public class SharedLibraryCopierTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * These names are both checked in the destination folder and appended to the provider URI;
     * being a HashSet, they are copied in no set order.
     */
    public static final Set<String> SHARED_LIBRARY_LIST = new HashSet<String>();

    static {
        SHARED_LIBRARY_LIST.add("libdatabase_sqlcipher.so");
        SHARED_LIBRARY_LIST.add("libstlport_shared.so");

        SHARED_LIBRARY_LIST.add("libsqlcipher_android.so");
        SHARED_LIBRARY_LIST.add("libmaascrypto.so");
    }

    private static final String LOG_TAG = SharedLibraryCopierTask.class.getSimpleName();

    private final Context mContext;

    public SharedLibraryCopierTask(Context context) {
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // copying shared libraries from the provider into the copied_libs dir.

        File copyCompleteStatusFile = new File(mContext.getFilesDir(), "/copied_libs_complete");
        File destinationFolder = new File(mContext.getFilesDir().getParent() + "/copied_libs");
        boolean isCopied = false;

        // isCopied becomes true only if the marker exists and the loop finds every library; one
        // missing file breaks out with it false.
        if (copyCompleteStatusFile.exists()) {
            for (String libraryName : SHARED_LIBRARY_LIST) {
                File destinationFile = new File(destinationFolder, libraryName);
                if (!destinationFile.exists()) {
                    isCopied = false;
                    break;
                } else {
                    isCopied = true;
                }
            }
        }

        if (!isCopied) {
            for (String libraryName : SHARED_LIBRARY_LIST) {

                Uri libraryURI = Uri
                        .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/"
                                + libraryName);

                destinationFolder.mkdirs();

                InputStream is = null;
                OutputStream os = null;
                try {
                    is = mContext.getContentResolver().openInputStream(libraryURI);
                    os = new FileOutputStream(destinationFolder.getAbsolutePath() + "/"
                            + libraryName);

                    IOUtils.copy(is, os);
                } catch (Exception e) {
                    Maas360Logger.e(LOG_TAG, "Exception when copying " + libraryName, e);
                    // Returning at the first failure leaves the marker unwritten, so the next run
                    // copies every library again, including those already written.
                    return false;
                } finally {
                    IOUtils.closeQuietly(is);
                    IOUtils.closeQuietly(os);
                }
            }

            try {
                // A failure to write the marker is ignored and the task still reports success, so
                // the next run copies everything again.
                FileUtils.touch(copyCompleteStatusFile);
            } catch (IOException e) {
                // ignore
            }
        } else {
            Maas360Logger.i(LOG_TAG, "All shared libraries already copied. Skipping copy");
        }
        return true; // All Successful
    }
}
