/*
 * Copies a list of content or asset URIs into local encrypted files on a background thread,
 * registers each finished file with the document store for its source, and reports per-item
 * success to a listener. onPreExecute shows a horizontal progress dialog. doInBackground first
 * sums all source sizes into totalBytes and then runs copyFile for each item. onPostExecute
 * dismisses the dialog and calls onCopyFinished. The worker and the main thread share the volatile
 * cancelled flag and the bytesCopied and totalBytes counters that posted runnables read to draw
 * progress.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileCopyTask extends AsyncTask<Void, Void, Map<FileCopyTask.FileCopyItem, Boolean>> {
    public static final String logTag = "Yq";
    /**
     * One file to copy: source uri, destination path in fileName, display name, expected size and
     * a local bit mask; dbId stays -1 until copyFile stores the id registerFile returns.
     */
    public static class FileCopyItem {
        public final int localBitMask;
        public final long size;
        public final String displayName;
        public final String fileName;
        public final Uri uri;
        public long dbId = -1;

        public String getName() {
            return displayName;
        }

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }

        public FileCopyItem(Uri uri, String fileName, String displayName, Long size, int localBitMask) {
            this.uri = uri;
            this.fileName = fileName;
            this.displayName = displayName;
            this.size = size;
            this.localBitMask = localBitMask;
        }

        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof FileCopyItem)) {
                return false;
            }
            FileCopyItem fileCopyItem = (FileCopyItem) obj;
            return uri != null && uri.equals(fileCopyItem.uri) && fileName != null && fileName.equals(fileCopyItem.fileName) && displayName != null && displayName.equals(fileCopyItem.displayName) && size == fileCopyItem.size && localBitMask == fileCopyItem.localBitMask;
        }

        /**
         * Built from uri, fileName and displayName only, so items equal under equals always hash
         * alike, while items differing just in size or mask share a hash.
         */
        public int hashCode() {
            return (uri + fileName + displayName).hashCode();
        }
    }

    public final List<FileCopyItem> items;
    public ProgressDialog progressDialog;
    public volatile boolean cancelled = false;
    public Handler handler;
    public final DocsLifecycleCallbacks listener;
    public final DocsConstants.DocsSource sourceType;
    public final WeakReference<Activity> activityRef;
    public final String rootParentId;
    public final String parentId;
    public final ItemType parentType;
    public long bytesCopied = 0;
    public long totalBytes = 0;
    public String message;
    public boolean openInEditor = false;

    public final boolean copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            final byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer, 0, buffer.length);
                // A read of 0 or -1 ends the copy as success. Cancellation is checked only after a
                // read, so that chunk is dropped, and the finally block closes both streams on
                // every exit.
                if (read <= 0) {
                    return true;
                }
                if (this.cancelled) {
                    return false;
                }
                outputStream.write(buffer, 0, read);
                this.bytesCopied += (long) read;
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A totalBytes of 0 would divide by zero, so the bar goes indeterminate.
                        // Otherwise the percent is long division: 4096 of 16384 bytes gives 409600
                        // / 16384 = 25. bytesCopied is never reset, so the bar spans all files,
                        // and the dialog exists here because copying starts only after
                        // onPreExecute built it.
                        if (FileCopyTask.getTotalBytes(FileCopyTask.this) == 0) {
                            FileCopyTask.getProgressDialog(FileCopyTask.this).setIndeterminate(true);
                        } else {
                            double bytesCopied = (FileCopyTask.getBytesCopied(FileCopyTask.this) * 100) / FileCopyTask.getTotalBytes(FileCopyTask.this);
                            FileCopyTask.getProgressDialog(FileCopyTask.this).setIndeterminate(false);
                            FileCopyTask.getProgressDialog(FileCopyTask.this).setProgress((int) bytesCopied);
                        }
                    }
                });
            }
        } finally {
            StreamUtils.closeInputQuietly(inputStream);
            StreamUtils.closeOutputQuietly(outputStream);
        }


    }

    public FileCopyTask(Activity activity, List<FileCopyItem> items, DocsLifecycleCallbacks listener, DocsConstants.DocsSource documentSource, String rootParentId, String parentId, boolean openInEditor, String message, ItemType itemType) {
        this.handler = new Handler(Looper.getMainLooper());
        this.activityRef = new WeakReference<>(activity);
        this.items = items;
        this.listener = listener;
        this.sourceType = documentSource;
        this.rootParentId = rootParentId;
        this.parentId = parentId;
        this.parentType = itemType;
        // Used as a format string taking the 1-based current item number and the item count.
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        } else {
            this.message = activity.getString(StringResourceIds.importing);
        }
        this.openInEditor = openInEditor;
        // openInEditor allows at most one item; more throws before anything starts.
        if (items.size() > 1 && this.openInEditor) {
            throw new IllegalArgumentException("Multiple files copied with open in editor set to true");
        }
    }

    public static long getBytesCopied(FileCopyTask task) {
        return task.bytesCopied;
    }

    public static ProgressDialog getProgressDialog(FileCopyTask task) {
        return task.progressDialog;
    }

    public static String getMessage(FileCopyTask task) {
        return task.message;
    }

    public static List<FileCopyItem> getItems(FileCopyTask task) {
        return task.items;
    }

    public static long getTotalBytes(FileCopyTask task) {
        return task.totalBytes;
    }

    public static void setCancelled(FileCopyTask task, boolean cancelled) {
        task.cancelled = cancelled;
    }

    public final boolean copyFile(FileCopyItem item) {
        Logger3.logDebug(logTag, "File being copied from " + item.uri, " to ", item.fileName);
        boolean success = true;
        Context context = MaaS360DocsApplication.getInstance();
        try {
            CacheRequest cacheRequest = EncryptionUtils.createCacheRequest(sourceType);
            EncryptionInfo encryptionInfo = EncryptionUtils.createEncryptionInfo();
            InputStream inputMS = openStream(context, item.uri);
            EncryptedOutputStream encryptedOutputStream;
            try {
                // If the output file cannot be opened, the already opened input is closed before
                // the exception reaches the outer catch, which returns false.
                encryptedOutputStream = new EncryptedOutputStream(new FileOutputStream(item.fileName), encryptionInfo);
            } catch (Exception e) {
                StreamUtils.closeInputQuietly(inputMS);
                throw e;
            }
            if (copyStream(inputMS, encryptedOutputStream)) {
                EncryptionUtils.saveEncryptionInfo(item.fileName, cacheRequest, encryptionInfo);
                // The source is opened again for its checksum because copyStream closed the first
                // stream. The second checksum and the length describe the encrypted file on disk,
                // and item.size is passed as the primaryMask argument.
                String checksum = FileUtil.checksum(openStream(context, item.uri));
                String encryptedChecksum = FileUtil.fileChecksum(item.fileName);
                long fileLength = new File(item.fileName).length();
                long registerFile = registerFile(item.fileName, item.displayName, checksum, encryptedChecksum, fileLength, item.size, item.localBitMask);
                new EventSender(null, sourceType.toString(), registerFile).send();
                item.setDbId(registerFile);
            } else {
                success = false;
                // A cancelled copy deletes the partly written file and reports false.
                new File(item.fileName).delete();
            }
        } catch (Exception e) {
            // Any exception, from opening, copying, checksumming or registering, makes this item
            // false.
            Logger3.logError(logTag, e, "Exception while copying file ");
            success = false;
        }
        return success;
    }

    @Override // android.os.AsyncTask
    public Map<FileCopyItem, Boolean> doInBackground(Void... params) {
        HashMap hashMap = new HashMap();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            // Summed before any copying so the percentage covers all items together.
            this.totalBytes += DocsUtils.getContentSize(((FileCopyItem) it.next()).uri);
        }

        for (FileCopyItem item : items) {
            // 1-based number of the item about to be copied, taken from the map size; equal items
            // share one map entry, and a skipped item adds none.
            final int size = hashMap.size() + 1;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // no dialog exists when the activity was gone before the task started
                    if (getProgressDialog(FileCopyTask.this) != null) {
                        getProgressDialog(FileCopyTask.this).setMessage(String.format(getMessage(FileCopyTask.this), size, getItems(FileCopyTask.this).size()));
                    }
                }
            });
            // Once cancelled, remaining items are left out of the map, not mapped to false.
            if (!this.cancelled) {
                hashMap.put(item, this.copyFile(item));
            } else {
                Logger3.logInfo(logTag, "Skipping copy and skipping UI display");
            }
        }
        return hashMap;
    }

    public final InputStream openStream(Context context, Uri uri) throws IOException {
        InputStream inputMS;
        // Files under the asset scheme are read from the application's bundled assets by path; any
        // other scheme goes through the ContentResolver.
        if ("asset".equals(uri.getScheme())) {
            inputMS = MaaS360DocsApplication.getInstance().getAssets().open(DocsUtils.getAssetPath(uri));
        } else {
            inputMS = context.getContentResolver().openInputStream(uri);
        }
        return inputMS;
    }

    public final long registerFile(String path, String displayName, String checksum, String encryptedChecksum, long fileSize, long primaryMask, int localBitMask) {
        MaaS360DocsApplication instance = MaaS360DocsApplication.getInstance();
        Bundle bundle = new Bundle();
        bundle.putString("MAAS_FILE_PATH", path);
        // Source and parent type are stored as enum ordinals, so reordering either enum changes
        // what is saved.
        bundle.putInt("SOURCE", this.sourceType.ordinal());
        bundle.putString("SHA_CHECK_SUM", checksum);
        bundle.putString("ENC_SHA_CHECK_SUM", encryptedChecksum);
        bundle.putLong("FILE_SIZE", fileSize);
        bundle.putString("PARENT_ID", this.parentId);
        bundle.putString("ROOT_PARENT_ID", this.rootParentId);
        bundle.putLong("PRIMARY_MASK", primaryMask);
        bundle.putInt("PARENT_ITEM_TYPE", this.parentType.ordinal());
        bundle.putInt("LOCAL_BIT_MASK", localBitMask);
        // The base name is sanitized by the source handler and made unique within parentId, then
        // the extension is rejoined with a dot only when non-empty: for "report.pdf" the base
        // "report" is processed and ".pdf" appended.
        String stripFileSuffix = DocsUtils.stripFileSuffix(displayName);
        String fileExtension = DocsUtils.getFileExtension(displayName);
        bundle.putString("FILE_NAME", DocsUtils.getUniqueDocName(DocsSourceFactory.createSourceHandler(instance, this.sourceType).sanitizeFileName(stripFileSuffix), fileExtension, this.parentId, ItemType.FILE, this.rootParentId, instance.getApplicationContext(), this.sourceType, this.parentType) + (TextUtils.isEmpty(fileExtension) ? "" : "." + fileExtension));
        // The returned id is what copyFile stores as the item's dbId.
        return ShareLinkProvider.getDocumentUpdater(this.sourceType, instance).addNewFile(bundle);
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Map<FileCopyItem, Boolean> map) {
        // Guarded so a failure while dismissing still lets endOperation and the listener run.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger3.logError(logTag, e, "Exception while dismissing dialog ");
        }
        Activity activity = this.activityRef.get();
        if (activity != null) {
            // Pairs with beginOperation in onPreExecute, and runs only while the activity is still
            // alive.
            DialogUtil.endOperation(activity);
        }
        if (this.listener != null) {
            Logger3.logDebug(logTag, "Informing listener of copy status");
            this.listener.onCopyFinished(map, this.openInEditor);
        }
    }

    @Override // android.os.AsyncTask
    public void onPreExecute() {
        Activity activity = this.activityRef.get();
        // With no activity no dialog can be built, so the task marks itself cancelled and
        // doInBackground skips every item.
        if (activity == null) {
            this.cancelled = true;
            return;
        }
        DialogUtil.beginOperation(activity);
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage(String.format(this.message, 1, this.items.size()));
        // Style 1 is STYLE_HORIZONTAL, and max 100 matches the percentage from copyStream; a null
        // number format hides the count text.
        this.progressDialog.setProgressStyle(1);
        // Back and outside touches do nothing; only the Cancel button sets cancelled, which the
        // worker sees at its next read or next item.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgress(0);
        this.progressDialog.setMax(100);
        this.progressDialog.setProgressNumberFormat(null);
        this.progressDialog.setButton(Dialog.BUTTON_NEGATIVE, MaaS360DocsApplication.getInstance().getString(StringResourceIds.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    cancelled = true;
                }
            }
        );
        this.progressDialog.show();
    }



}
