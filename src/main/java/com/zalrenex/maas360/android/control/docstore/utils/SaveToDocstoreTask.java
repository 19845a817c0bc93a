/*
 * Copies a content URI into the document store as an encrypted file while a progress dialog blocks
 * the calling activity. onPreExecute locks the screen orientation and shows a non-cancelable
 * dialog. doInBackground writes the encrypted copy, stores its key, computes checksums and hands a
 * metadata bundle to the destination source's operation worker. onPostExecute dismisses the
 * dialog, finishes the activity and reports the outcome in a toast. The activity is held only
 * weakly, so each UI step checks that it still exists.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * AsyncTask to handle saving of an attachment to Docstore.
 */
public class SaveToDocstoreTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = SaveToDocstoreTask.class.getSimpleName();

    private Uri mContentUri;
    private String mFilename;
    private DocsConstants.Source mDestSource;
    private String mDestParentId;
    private String mRootParentId;
    private long mSettingsBitMask;
    /**
     * Weak reference so the running task does not keep a closed activity from being collected;
     * every use must handle a null result.
     */
    private WeakReference<Activity> mActivityRef;

    /**
     * Created only when the activity was present in onPreExecute, so it may stay null.
     */
    private ProgressDialog mDialog;

    public SaveToDocstoreTask(Activity activity, Uri contentUri, String filename, DocsConstants.Source destSource,
                               String destParentId, String rootParentId, long settingsBitMask) {
        mActivityRef = new WeakReference<Activity>(activity);
        mContentUri = contentUri;
        mFilename = filename;
        mDestSource = destSource;
        mDestParentId = destParentId;
        mRootParentId = rootParentId;
        mSettingsBitMask = settingsBitMask;
    }

    @Override
    protected void onPreExecute() {
        Activity activity = mActivityRef.get();
        if (activity != null) {
            // Pinning the current orientation keeps a rotation from recreating the activity while
            // the save runs; an orientation that is neither landscape nor portrait falls back to
            // disabling the sensor.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(activity.getString(R.string.saving));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            final Context context = MaaS360DocsApplication.getApplication();

            final DocStoreFileOperationsHandler fileOpHandler =
                    new DocStoreFileOperationsHandler(context, mDestSource, false);
            // A directory is requested under the current time in milliseconds, and the file inside
            // takes that directory's own name plus the original file's extension.
            final File fileParDir = fileOpHandler.createDirectory(String.valueOf(System.currentTimeMillis()));
            File fileToWriteTo = new File(fileParDir,
                    fileParDir.getName() + "." + FilenameUtils.getExtension(mFilename));

            // A new key set is made for each file. It is written to the key store under the
            // encrypted file's absolute path only after the copy completes, so a copy that throws
            // never reaches the key store call.
            EncryptionInfo encInfo = KeyStoreUtil.generateEncryptionInfo();
            try (InputStream in = context.getContentResolver().openInputStream(mContentUri);
                    OutputStream out = new MaaS360SecureOutputStream(new FileOutputStream(fileToWriteTo), encInfo)) {
                IOUtils.copy(in, out);

                out.flush();
            }

            KeyStoreUtil.saveToKeyStore(fileToWriteTo.getAbsolutePath(), DocStoreCommonUtils.getKeySource(mDestSource),
                    encInfo);

            // The content URI is opened a second time so SHA_CHECK_SUM covers the original
            // plaintext bytes, while ENC_SHA_CHECK_SUM covers the encrypted bytes on disk.
            String sha1Checksum = CommonFileUtils.sha1(context.getContentResolver()
                    .openInputStream(mContentUri));
            String encSha1Checksum = CommonFileUtils.sha1(fileToWriteTo.getAbsolutePath());

            Bundle fileBundle = new Bundle();
            fileBundle.putString("MAAS_FILE_PATH",
                    fileToWriteTo.getAbsolutePath());

            fileBundle.putInt("SOURCE", mDestSource.ordinal());
            fileBundle.putString("SHA_CHECK_SUM", sha1Checksum);
            fileBundle.putString("ENC_SHA_CHECK_SUM", encSha1Checksum);
            fileBundle.putLong("FILE_SIZE", fileToWriteTo.length());
            fileBundle.putString("PARENT_ID", mDestParentId);
            fileBundle.putString("ROOT_PARENT_ID", mRootParentId);
            fileBundle.putLong("PRIMARY_MASK", mSettingsBitMask);

            // The display name is built from the original file name: the extension is removed,
            // special characters are stripped, the name is changed if the destination folder
            // already holds it, and the extension is re-attached only when it is non-empty.
            String name = DocStoreCommonUtils.removeExtensionFromName(mFilename);
            String extension = FilenameUtils.getExtension(mFilename);
            name = DocStoreCommonUtils.stripOffSpecialCharactersFromName(name);
            name = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(name, extension, mDestParentId,
                    DOCUMENT_TYPE.FILE, mRootParentId, context, mDestSource);
            fileBundle.putString("FILE_NAME", TextUtils.isEmpty(extension) ? name : name + "." + extension);


            IDocsOperationWorker opWorker = DocsOperationWorkerFactory
                    .getOperationWorker(mDestSource, context);
            opWorker.addNewFile(fileBundle);

        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception when saving attachment", e);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {

        Activity activity = mActivityRef.get();
        if (activity != null) {
            try {
                // Dismissing can throw if the dialog's window is no longer valid, so the exception
                // is swallowed and finish still runs.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            } catch (Exception ignore) {}

            // close the "Save to Docs" Activity after this
            activity.finish();
        }

        // The application context is used for the toast because the activity may already be gone
        // or finished.
        final Context context = MaaS360DocsApplication.getApplication();

        if (success == true) {
            Toast.makeText(context, context.getString(R.string.document_saved, mFilename), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.document_save_failed, mFilename), Toast.LENGTH_SHORT).show();
        }

    }
}
