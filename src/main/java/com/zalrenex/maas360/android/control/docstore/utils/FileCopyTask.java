/*
 * Copies one or more documents from content or asset URIs into encrypted local files on a
 * background thread, while a cancellable progress dialog is shown. onPreExecute locks the
 * activity's orientation and shows the dialog. doInBackground totals the source sizes and copies
 * each file through copyFile, which encrypts with a fresh key, stores the key, hashes source and
 * destination, and registers the file with the source's operation worker. Progress and
 * file-counter updates are posted to a main-thread handler, and the cancel button and the
 * background loop share the volatile mCopyCancelled flag. onPostExecute dismisses the dialog,
 * releases the orientation lock and hands the per-file result map to the listener.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.keystore.KeyStoreUtil;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureOutputStream;
import com.zalrenex.maas360.android.utilities.CommonFileUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class FileCopyTask extends AsyncTask<Void, Void, Map<FileCopyTask.CopyInfo, Boolean>> {

    private static final String TAG = FileCopyTask.class.getSimpleName();
    /**
     * Held weakly so a running copy does not keep a finished activity alive; if the reference is
     * already cleared before start, every copy is cancelled.
     */
    private final WeakReference<Activity> mActivityRef;
    private final List<CopyInfo> mFilesToBeCopied;
    private final IFileCopyTaskListener mListener;
    private final DocsConstants.Source mDocSource;
    private final String mRootParentId;
    private final String mParentId;
    /**
     * Volatile because the dialog's cancel button sets it on the main thread while doInBackground
     * and copy read it on the worker thread.
     */
    private volatile boolean mCopyCancelled = false;
    /**
     * Counts bytes written across all files so far, so the dialog shows overall progress rather
     * than per-file progress.
     */
    private long mCopiedSize = 0;
    private long mTotalSize = 0;
    private ProgressDialog mDialog;
    private boolean mOpenFileInEditorPostCopy = false;
    private String mDialogMessage;
    /**
     * Bound to the main looper so that dialog updates posted from the worker thread run on the UI
     * thread.
     */
    private Handler mHandler;

    public FileCopyTask(Activity activity, List<CopyInfo> filesToBeCopied, IFileCopyTaskListener listener,
            DocsConstants.Source docSource, String rootParentId, String parentId,
            boolean openFileInEditorAfterCopy, String dialogMessage) {
        mHandler = new Handler(Looper.getMainLooper());
        mActivityRef = new WeakReference<>(activity);
        mFilesToBeCopied = filesToBeCopied;
        mListener = listener;
        mDocSource = docSource;
        mRootParentId = rootParentId;
        mParentId = parentId;

        // The message is passed to String.format with two integer arguments, the current file
        // number and the file count; the fallback text comes from the activity's resources.
        if (!TextUtils.isEmpty(dialogMessage)) {
            mDialogMessage = dialogMessage;
        } else {
            mDialogMessage = activity.getString(R.string.importing);
        }

        mOpenFileInEditorPostCopy = openFileInEditorAfterCopy;
        // Opening in an editor afterwards applies to a single file only, so more than one file
        // with that flag is rejected at construction.
        if (mFilesToBeCopied.size() > 1 && mOpenFileInEditorPostCopy) {
            throw new IllegalArgumentException("Multiple files copied with open in editor set to true");
        }
    }

    @Override
    protected void onPreExecute() {
        // if activity is null, progress dialog should not be shown.
        // set copyCancelled to true, doInBackground will force cancel.
        Activity activity = mActivityRef.get();
        if (activity == null) {
            mCopyCancelled = true;
        } else {

            // Lock the requested orientation to the current one while the dialog is shown.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }

            // The dialog is not cancelable by back press; only its negative button can stop the
            // copy, by raising the shared flag.
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(
                    String.format(mDialogMessage, 1, mFilesToBeCopied.size()));
            mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mDialog.setCancelable(false);
            mDialog.setProgress(0);
            mDialog.setMax(100);
            mDialog.setProgressNumberFormat(null);
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    MaaS360DocsApplication.getApplication().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCopyCancelled = true;
                        }
                    });

            mDialog.show();
        }
    }

    /**
     * Sizes are summed first so progress can be measured against the total. Cancelled files are
     * still put in the map as false, so the listener gets an entry for each distinct CopyInfo.
     */
    @Override
    protected Map<CopyInfo, Boolean> doInBackground(Void... params) {
        Map<CopyInfo, Boolean> resultMap = new HashMap<>();

        for (CopyInfo fileToBeCopied : mFilesToBeCopied) {
            mTotalSize += DocStoreCommonUtils.getSizeFromUri(fileToBeCopied.mSourceUri);
        }

        for (final CopyInfo fileToBeCopied : mFilesToBeCopied) {
            // The counter is one-based and taken from the number of results so far; for example,
            // after two files are done the dialog shows file 3.
            final int copyCounter = resultMap.size() + 1;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null) {
                        mDialog.setMessage(String.format(mDialogMessage, copyCounter, mFilesToBeCopied.size()));
                    }
                }
            });

            // Once the copy is cancelled, the remaining files are marked failed without being
            // opened.
            if (!mCopyCancelled) {
                resultMap.put(fileToBeCopied, copyFile(fileToBeCopied));
            } else {
                resultMap.put(fileToBeCopied, false);
            }
        }

        return resultMap;
    }

    @Override
    protected void onPostExecute(Map<CopyInfo, Boolean> result) {
        // dismissing the dialog can throw when the activity has already been destroyed
        // (e.g. on screen rotation).
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while dismissing dialog ", e);
        }

        Activity activity = mActivityRef.get();
        if (activity != null) {
            // Releases the orientation lock taken in onPreExecute.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (mListener != null) {
            Maas360Logger.i(TAG, "Informing listener of copy status");
            // The open-in-editor flag is passed through unchanged, and the listener decides
            // whether to open the file.
            mListener.onFileCopyComplete(result, mOpenFileInEditorPostCopy);
        }
    }

    /**
     * Returns true only when the whole stream was written, the key saved and the database entry
     * made; any exception is logged and yields false, and the CopyInfo's local id is set only on
     * success.
     */
    private boolean copyFile(CopyInfo fileToBeCopied) {
        Maas360Logger.i(TAG, "File being copied from " + fileToBeCopied.mSourceUri + " to " + fileToBeCopied.mDestPath);
        boolean success = false;
        Context context = MaaS360DocsApplication.getApplication();
        try {
            KEY_SOURCE keySource = DocStoreCommonUtils.getKeySource(mDocSource);
            // A fresh key is made for each file, and it is saved under the destination path only
            // after the copy completes.
            EncryptionInfo encInfo = KeyStoreUtil.generateEncryptionInfo();
            InputStream is = openInputStream(context, fileToBeCopied.mSourceUri);
            OutputStream os;
            try {
                // If the destination cannot be opened, the input stream is closed before the
                // exception is rethrown so it is not leaked.
                os = new MaaS360SecureOutputStream(new FileOutputStream(fileToBeCopied.mDestPath), encInfo);
            } catch (Exception e) {
                IOUtils.closeQuietly(is);
                throw e;
            }
            if (copy(is, os)) {
                KeyStoreUtil.saveToKeyStore(fileToBeCopied.mDestPath, keySource, encInfo);
                // The source is opened a second time because copy closed the first stream; sha1
                // covers the plaintext source, encSha1 covers the encrypted file on disk, and the
                // size is the encrypted file's length.
                String sha1 = CommonFileUtils.sha1(openInputStream(context, fileToBeCopied.mSourceUri));
                String encSha1 = CommonFileUtils.sha1(fileToBeCopied.mDestPath);
                long fileSize = new File(fileToBeCopied.mDestPath).length();

                long localId = makeDBEntryAndUploadOnFileCopySuccessful(fileToBeCopied.mDestPath,
                        fileToBeCopied.mFileName, sha1, encSha1, fileSize, fileToBeCopied.mPrimaryBitMask);
                success = true;
                fileToBeCopied.mLocalId = localId;
            } else {
                // A cancelled copy leaves a partial encrypted file behind, so it is removed here.
                new File(fileToBeCopied.mDestPath).delete();
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while copying file ", e);
        }

        return success;
    }

    /**
     * Both streams are closed in finally whether the copy finishes, is cancelled or throws; the
     * method returns false only on cancellation.
     */
    private boolean copy(InputStream inStream, OutputStream outStream)
            throws IOException {
        try {
            byte[] buf = new byte[8192];
            int length;
            // Reads in 8 KB chunks until read returns zero or -1; cancellation is checked before
            // each write, so at most the current chunk is read but not written.
            while ((length = inStream.read(buf, 0, buf.length)) > 0) {
                if (mCopyCancelled) {
                    return false;
                }
                outStream.write(buf, 0, length);
                mCopiedSize += length;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A total of zero means every source reported an empty size, so no
                        // percentage can be computed and the bar is set to indeterminate.
                        if (mTotalSize == 0) {
                            // case when file is empty.
                            mDialog.setIndeterminate(true);
                        } else {
                            // The long division happens before conversion to double, so the
                            // percentage is truncated; for example, 150000 of 400000 bytes gives
                            // 15000000 / 400000 = 37.
                            double progress = (100 * mCopiedSize) / mTotalSize;
                            mDialog.setIndeterminate(false);
                            mDialog.setProgress((int) (progress));
                        }
                    }
                });
            }

            return true;
        } finally {
            // closeQuietly swallows errors and checks null
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * Packs the file's metadata into a Bundle for the operation worker chosen by the source, and
     * addNewFile's result becomes the file's local id. The stored name is cleaned and made unique
     * within the parent before it is set.
     */
    private long makeDBEntryAndUploadOnFileCopySuccessful(String destPath, String fileName, String sha1,
            String encSha1, long fileSize, long primaryMask) {

        Context context = MaaS360DocsApplication.getApplication();
        // Make an entry in DB and enqueue for upload
        Bundle bundle = new Bundle();
        bundle.putString("MAAS_FILE_PATH", destPath);
        bundle.putInt("SOURCE", mDocSource.ordinal());
        bundle.putString("SHA_CHECK_SUM", sha1);
        bundle.putString("ENC_SHA_CHECK_SUM", encSha1);
        bundle.putLong("FILE_SIZE", fileSize);
        bundle.putString("PARENT_ID", mParentId);
        bundle.putString("ROOT_PARENT_ID", mRootParentId);
        bundle.putLong("PRIMARY_MASK", primaryMask);
        // Example: "report.pdf" splits into "report" and "pdf"; the base name is stripped of
        // special characters and may be replaced by a non-colliding name, then rejoined with
        // ".pdf", while a name with no extension gets no trailing dot.
        String dispName = DocStoreCommonUtils.removeExtensionFromName(fileName);
        String ext = FilenameUtils.getExtension(fileName);

        dispName = DocStoreCommonUtils.stripOffSpecialCharactersFromName(dispName);
        dispName = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(dispName, ext, mParentId, DOCUMENT_TYPE.FILE,
                mRootParentId, context.getApplicationContext(), mDocSource);
        bundle.putString("FILE_NAME", TextUtils.isEmpty(ext) ? dispName : dispName + "." + ext);

        IDocsOperationWorker opWorker = DocsOperationWorkerFactory.getOperationWorker(mDocSource, context);
        return opWorker.addNewFile(bundle);
    }

    /**
     * Asset URIs are read through the application's AssetManager, using a name taken from the URI;
     * every other scheme goes through the content resolver.
     */
    private InputStream openInputStream(Context context, Uri uri) throws Exception {
        InputStream stream;
        if ("asset".equals(uri.getScheme())) {
            AssetManager assetManager = MaaS360DocsApplication.getApplication().getAssets();
            stream = assetManager.open(DocStoreCommonUtils.getAssetNameFromUri(uri));
        } else {
            stream = context.getContentResolver().openInputStream(uri);
        }

        return stream;
    }

    /**
     * Describes one copy (source URI, encrypted destination path, display name and primary bit
     * mask) and also serves as the key in the result map.
     */
    public static class CopyInfo {
        /**
         * Stays -1 until copyFile succeeds and stores the id returned by the operation worker.
         */
        private long mLocalId = -1L;
        private final Uri mSourceUri;
        private final String mDestPath;
        private final String mFileName;
        private final long mPrimaryBitMask;

        /**
         * The mask must be non-null because it is unboxed into a long field.
         */
        public CopyInfo(Uri sourceUri, String destPath, String fileName, Long primaryBitMask) {
            assert (sourceUri != null);
            assert (destPath != null);
            assert (fileName != null);

            mSourceUri = sourceUri;
            mDestPath = destPath;
            mFileName = fileName;
            mPrimaryBitMask = primaryBitMask;
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o != null && o instanceof CopyInfo) {
                CopyInfo other = (CopyInfo) o;
                // Two instances are equal only when all three strings are non-null and equal and
                // the masks match.
                if ((mSourceUri != null && mSourceUri.equals(other.mSourceUri))
                        && (mDestPath != null && mDestPath.equals(other.mDestPath))
                        && (mFileName != null && mFileName.equals(other.mFileName))
                        && mPrimaryBitMask == other.mPrimaryBitMask) {
                    equal = true;
                }
            }

            return equal;
        }

        @Override
        public int hashCode() {
            // Equal instances produce the same concatenation, so this hash agrees with equals; the
            // mask is left out, so entries that differ only in mask share a hash.
            return (mSourceUri + mDestPath + mFileName).hashCode();
        }

        public long getLocalId() {
            return mLocalId;
        }

        public String getFileName() {
            return mFileName;
        }
    }
}
