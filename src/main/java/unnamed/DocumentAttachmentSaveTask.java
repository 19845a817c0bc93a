/*
 * Creates a new, empty encrypted document in the background and registers it with the document
 * store. onPreExecute shows a non-cancelable progress dialog if the activity is still alive.
 * doInBackground creates the file, computes its checksum, sanitizes and de-duplicates the name,
 * sends the metadata bundle to the source's updater and keeps the resulting URI. onPostExecute
 * dismisses the dialog, passes the URI to the activity as a FileSaveListener, and shows a success
 * or failure toast through the application context.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class DocumentAttachmentSaveTask extends AsyncTask<Void, Void, Boolean>
{

    public static final String TAG = "fi";
    
    /**
     * Held weakly so the running task does not keep the activity from being collected; every use
     * checks get() for null.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Replaced in doInBackground by the sanitized, unique name without its extension, which the
     * toasts then show.
     */
    public String fileName;
    
    public DocsConstants.DocsSource source;
    
    /**
     * Set only in onPreExecute, and only when the activity is alive, so it can be null later.
     */
    public ProgressDialog progressDialog;

    public final String fileExtension;

    /**
     * Stays null when saving fails, and is still passed to onFileSaved in that case.
     */
    public Uri savedFileUri;

    public String parentId;

    public long primaryMask;

    public long secondaryMask;

    public ItemType parentItemType;

    public String rootParentId;

    public int localBitMask;


    public DocumentAttachmentSaveTask(Activity activity, String fileName, String fileExtension,
            DocsConstants.DocsSource source, String parentId, String rootParentId, ItemType parentItemType,
            long primaryMask, long secondaryMask, int localBitMask)
    {
        this.activityRef = new WeakReference<Activity>(activity);
        this.fileName = fileName;
        this.source = source;
        this.parentId = parentId;
        this.rootParentId = rootParentId;
        this.parentItemType = parentItemType;
        this.fileExtension = fileExtension;
        this.primaryMask = primaryMask;
        this.secondaryMask = secondaryMask;
        this.localBitMask = localBitMask;
    }

    @Override
    public Boolean doInBackground(Void... params)
    {
        try
        {
            MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
            // The directory is named after the current time in milliseconds. For a value of 123
            // and extension pdf, destFile becomes 123/123.pdf.
            File saveFile = new DocsDirectory(app, source).resolveFile(
                    String.valueOf(System.currentTimeMillis()));
            File destFile = new File(saveFile, saveFile.getName() + "." + fileExtension);
            destFile.createNewFile();
            EncryptionInfo encInfo = EncryptionUtils.newEncryptionInfo();
            // The file is set up as encrypted before the checksum is taken, so the checksum and
            // size recorded below describe the initialized encrypted file.
            EncryptionUtils.initEncryptedFile(destFile.getAbsolutePath(), EncryptionUtils
                    .getEncryptionContext(source), encInfo);
            String shaChecksum = FileUtil.computeShaChecksum(destFile.getAbsolutePath());
            Bundle bundle = new Bundle();
            bundle.putString("MAAS_FILE_PATH", destFile.getAbsolutePath());
            // Enums are stored as ordinals, so the receiver must decode them against the same enum
            // order.
            bundle.putInt("SOURCE", source.ordinal());
            bundle.putString("ENC_SHA_CHECK_SUM", shaChecksum);
            bundle.putLong("FILE_SIZE", destFile.length());
            bundle.putString("PARENT_ID", parentId);
            bundle.putString("ROOT_PARENT_ID", rootParentId);
            bundle.putLong("PRIMARY_MASK", primaryMask);
            bundle.putLong("SECONDARY_MASK", secondaryMask);
            bundle.putInt("PARENT_ITEM_TYPE", parentItemType.ordinal());
            bundle.putInt("LOCAL_BIT_MASK", localBitMask);
            // The name is sanitized by the source's handler first and then made unique within the
            // parent, so the uniqueness check sees the final form.
            fileName = DocsSourceFactory.createSourceHandler(app, source).sanitizeFileName(fileName);
            fileName = DocsUtils.getUniqueDocName(fileName, fileExtension, parentId, ItemType.FILE, rootParentId,
                    app, source, parentItemType);
            // The extension is added only in the bundle; fileName itself stays without it.
            bundle.putString("FILE_NAME", fileName + "." + fileExtension);
            // The value returned by addNewFile is turned into a content URI together with the
            // source ordinal and extension.
            savedFileUri = DocsFileProvider.buildFileUri(ShareLinkProvider
                    .getDocumentUpdater(source, app).addNewFile(bundle), source.ordinal(), fileExtension);
            return true;
        }
        catch (Exception ex)
        {
            // Any exception, from file creation through the store update, ends here and the task
            // reports false.
            MWLogger.logException(TAG, ex, "Exception when saving attachment");
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean success)
    {
        Activity activity = activityRef.get();
        // Only a surviving activity gets the dialog dismissed and onFileSaved called; it must
        // implement FileSaveListener or the cast throws.
        if (activity != null)
        {
            // Errors while dismissing are swallowed so the listener callback and toast still run.
            try
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
            catch (Exception ex)
            {
                // ignore
            }
            ((FileSaveListener) activity)
                    .onFileSaved(savedFileUri);
        }
        // The application context is used so the toast shows even when the activity is gone.
        Context application = MaaS360DocsApplication.getInstance();
        if (success)
        {
            Toast.makeText(
                    application,
                    application.getString(StringResourceIds.document_saved, fileName),
                    Toast.LENGTH_SHORT).show();
        }

        else
        {
            Toast.makeText(
                    application,
                    application.getString(StringResourceIds.document_save_failed, fileName),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute()
    {
        Activity activity = activityRef.get();
        if (activity != null)
        {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(StringResourceIds.creating_file));
            // Not cancelable, so only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
