/*
 * Serves stored documents to other apps through URIs of the form /<source ordinal>/<local
 * id>.<extension>, which resolveDocument turns back into a DocsDBItem through the matching source
 * handler. Reads and writes go through pipes. A background AsyncStreamCopier either decrypts the
 * stored file into the pipe the caller reads, or encrypts what the caller writes into the stored
 * file and then lets TransferCompletionHandler record the new size, hashes and contents. query
 * answers with one row of display name and size, and insert, update and delete always throw.
 * Lookups run with the calling Binder identity cleared, so they use this app's own identity.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import unnamed.CacheRequest;
import unnamed.DecryptingInputStream;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.DocsUtils;
import unnamed.DocumentUpdater;
import unnamed.EncryptedOutputStream;
import unnamed.EncryptionUtils;
import unnamed.FileNameUtils;
import unnamed.FileUtil;
import unnamed.Logger3;
import unnamed.ShareLinkProvider;

public class DocsFileProvider extends ContentProvider {

    public static final String TAG = DocsFileProvider.class.getSimpleName();

    /**
     * Subclasses set this before attachInfo runs to bypass the export and grant checks there; this
     * class reads it nowhere else.
     */
    public boolean skipSecurityChecks = false;

    public static final String[] DEFAULT_PROJECTION = {OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE };

    /**
     * Callers whose package name exactly matches an entry get the real file length from
     * openAssetFile; all others get an unknown length.
     */
    public static final String[] SIZE_OVERRIDE_PACKAGES =
            { "com.rsa.securidapp"};

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the first actualSize entries; query uses these copies to drop the unused slots left
     * by projection columns it does not support.
     */
    public static String[] copyStringArray(String[] source, int actualSize) {
        String[] result = new String[actualSize];
        System.arraycopy(source, 0, result, 0, actualSize);
        return result;
    }

    public static Object[] copyObjectArray(Object[] source, int actualSize) {
        Object[] result = new Object[actualSize];
        System.arraycopy(source, 0, result, 0, actualSize);
        return result;
    }

    public static Uri buildDocumentUri(DocsDBItem doc) {
        return buildFileUri(doc.getLocalId(), doc.getSource().ordinal(),
                DocsUtils.getFileExtension(doc.getFilePath()));
    }

    /**
     * Local id 15, source ordinal 2 and extension "docx" give ".../docsfileprovider/2/15.docx",
     * which resolveDocument parses back into source 2 and id 15.
     */
    public static Uri buildFileUri(long documentLocalId, int sourceOrdinal, String extension) {
        return Uri.parse("content://com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider/" + sourceOrdinal + "/"
                + documentLocalId + "." + extension);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // The parent's attachInfo runs first. Unless the checks are skipped, the provider must be
        // non-exported and must grant URI permissions, so other apps reach files only through
        // per-URI grants. A provider declared otherwise fails with SecurityException while being
        // attached.
        super.attachInfo(context, info);

        if (!skipSecurityChecks) {
            if (info.exported) {
                throw new SecurityException("Provider must not be exported");
            }
            if (!info.grantUriPermissions) {
                throw new SecurityException("Provider must grant uri permissions");
            }
        }
    }

    /**
     * A null document yields 0; otherwise the on-disk length is reported, adjusted as explained
     * below.
     */
    public long getFileSize(Uri uri, DocsDBItem doc) {
        long size = 0;
        if (doc != null) {
            File file = new File(doc.getFilePath());
            EncryptionInfo encInfo =
                    DocsUtils.getEncryptionInfo(doc.getSource(), doc.getFilePath());
            long fileLen = file.length();
            // Padding is subtracted, as reads on this and the external authority return decrypted
            // bytes. For example, 1040 stored bytes with padding 16 report 1024. The raw
            // provider reports the stored length.
            if (encInfo != null) {
                fileLen = fileLen - encInfo.getPadding();
            }
            size = fileLen;
        }
        return size;
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        throw new UnsupportedOperationException("No external deletes");
    }

    /**
     * Segment 0 picks the DocsSource by ordinal, and segment 1, stripped of its suffix, gives the
     * item id: "2/15.pdf" becomes values()[2] and id 15. A non-numeric segment, a missing segment
     * or an out-of-range ordinal is rethrown as IllegalArgumentException, whether it arrives as an
     * Exception or an Error. The handler's result is returned unchanged, and callers treat null as
     * a missing document.
     */
    public static DocsDBItem resolveDocument(Uri uri, Context context) {
        DocsDBItem document=  null;
        DocsConstants.DocsSource docsService = null;
        long itemId = -1L;
        try {
            List<String> paths = uri.getPathSegments();
            int sourceOrdinal = Integer.parseInt(paths.get(0));
            docsService =  DocsConstants.DocsSource.values()[sourceOrdinal];
            String fileId = paths.get(1);
            itemId = Long.parseLong(DocsUtils.stripFileSuffix(fileId));
            document = DocsSourceFactory.createSourceHandler(context,docsService).getFileById(itemId);
        } catch (Exception e) {
            throw new IllegalArgumentException("Exception when parsing uri " + uri,e);
        } catch (Error e) {
            throw new IllegalArgumentException("Error when parsing uri " + uri, e);
        }
        return document;
    }

    /**
     * The calling identity is cleared so the lookup runs as this app, and it is restored in
     * finally even when resolveDocument throws.
     */
    public DocsDBItem getDocument(Uri uri) {
        long token = Binder.clearCallingIdentity();
        try {
            return resolveDocument(uri, getContext());
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public String getType(Uri uri) {
        DocsDBItem document = getDocument(uri);
        // A missing document or an empty MIME type both fall back to application/octet-stream; a
        // malformed URI still throws from getDocument.
        return document != null && !TextUtils.isEmpty(document.getMimeType()) ? document
                .getMimeType() : "application/octet-stream";
    }

    /**
     * Returns the read end of a pipe at once while a background copier fills the write end with
     * decrypted bytes. The write end is wrapped in an AutoCloseOutputStream, so closing it when
     * the copy ends signals end of file to the caller.
     */
    public ParcelFileDescriptor openForRead(Uri uri) throws FileNotFoundException {
        try {
            DocsDBItem document = getDocument(uri);
            if (document == null) {
                Logger3.logWarning(TAG,"Could not find document corresponding to URI " + uri);
                throw new FileNotFoundException("Could not find document corresponding to URI "
                        + uri);
            } else {
                ParcelFileDescriptor[] pfdArr = ParcelFileDescriptor.createPipe();
                ParcelFileDescriptor pfdRd = pfdArr[0];
                ParcelFileDescriptor pfdWrt = pfdArr[1];
                FileInputStream fis = null;
                try {
                    EncryptionInfo encInfo =
                            DocsUtils.getEncryptionInfo(document.getSource(),
                                    document.getFilePath());
                    fis = new FileInputStream(document.getFilePath());
                    DecryptingInputStream decIs = new DecryptingInputStream(fis,encInfo);
                    ParcelFileDescriptor.AutoCloseOutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(pfdWrt);
                    new AsyncStreamCopier(decIs, os, null).start();
                } catch (Exception e) {
                    // If opening the file or starting the copier fails, all three handles are
                    // closed so no pipe end is left open, and the error goes on to the outer
                    // catch.
                    FileNameUtils.closeQuietly(fis);
                    FileNameUtils.closeQuietly(pfdRd);
                    FileNameUtils.closeQuietly(pfdWrt);
                    throw e;
                }
                return pfdRd;
            }
        } catch (Exception e) {

            // Every failure, the not-found case above included, reaches the caller as a
            // FileNotFoundException carrying the pipe message.
            Logger3.logError(TAG,e, "Exception opening pipe");
            throw new FileNotFoundException("Could not open pipe for reading: " + uri.toString());
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    /**
     * Returns the write end of a pipe. A background copier reads what the caller writes, encrypts
     * it, writes it over the stored file and then hands off to TransferCompletionHandler.
     */
    public ParcelFileDescriptor openForWrite(Uri uri) throws FileNotFoundException {
        try {
            DocsDBItem document = getDocument(uri);
            if (document == null) {
                Logger3.logWarning(TAG,"Could not find document corresponding to URI " + uri);
                throw new FileNotFoundException("Could not find document corresponding to URI "
                        + uri);
            } else {
                DocumentUpdater updater =
                        ShareLinkProvider.getDocumentUpdater(document.getSource(), MaaS360DocsApplication.getInstance());
                // When in-place editing is not allowed, writes go to a local copy. If creating the
                // copy fails, the open fails.
                if (!updater.canEditDocument(document)) {
                    //Document can't be edited in place, so create a local
                    //copy of it
                    long token = Binder.clearCallingIdentity();
                    try {
                        // The document is replaced by the local copy, so the pipe below writes to
                        // the copy's path instead of the original file.
                        document = updater.createLocalFile(document);
                    } catch (Exception e) {
                        Logger3.logError(TAG,e, "Exception occurred while creating empty local file");
                        throw e;
                    } finally {
                        Binder.restoreCallingIdentity(token);
                    }
                }
                ParcelFileDescriptor[] pfdArr = ParcelFileDescriptor.createPipe();
                ParcelFileDescriptor pfdRd = pfdArr[0];
                ParcelFileDescriptor pfdWrt = pfdArr[1];
                try {
                    EncryptionInfo encInfo = DocsUtils.getEncryptionInfo(document.getSource(), document.getFilePath());
                    // The handler hashes the file in its constructor and is built before the
                    // FileOutputStream below truncates that file, so originalSha1 holds the
                    // content from before the write.
                    TransferCompletionHandler fn = new TransferCompletionHandler(document, encInfo);
                    EncryptedOutputStream encOs = new EncryptedOutputStream(new FileOutputStream(document.getFilePath()), encInfo);
                    new AsyncStreamCopier(new ParcelFileDescriptor.AutoCloseInputStream(pfdRd), encOs, fn).start();
                } catch (Exception e) {
                    FileNameUtils.closeQuietly(pfdRd);
                    FileNameUtils.closeQuietly(pfdWrt);
                    throw e;
                }
                return pfdWrt;
            }
        } catch (Exception e) {
            // As in openForRead, any failure above, a failed local copy included, ends as a
            // FileNotFoundException.
            Logger3.logError(TAG,e, "Exception opening pipe");
            throw new FileNotFoundException("Could not open pipe for writing: " + uri.toString());
        }

    }

    /**
     * Looks up the package name of the calling UID; a null name, as getNameForUid returns for an
     * unknown UID, never matches.
     */
    public final boolean isSizeOverrideCaller() {
        PackageManager pm = getContext().getPackageManager();
        int callingUid = Binder.getCallingUid();
        String packageName = pm.getNameForUid(callingUid);

        if (packageName != null) {
            for (String pkg : SIZE_OVERRIDE_PACKAGES) {
                if (packageName.equals(pkg)) {
                    Logger3.logInfo(TAG, "Calling package " + packageName 
                            + " requires size override in openAssetFile");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Goes through openFile, so a subclass's openFile checks and read path apply here too.
        ParcelFileDescriptor pfd = this.openFile(uri, mode);
        // -1 is AssetFileDescriptor's unknown length. It is replaced only for mode "r" and a
        // listed caller, and it stays -1 if the size lookup throws, because that exception is only
        // logged.
        long size = -1L;
        try {
            if ("r".equals(mode) && isSizeOverrideCaller()) {
                DocsDBItem document;
                long token = Binder.clearCallingIdentity();
                document = getDocument(uri);
                size = getFileSize(uri, document);
                Binder.restoreCallingIdentity(token);
            }
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
        return pfd != null ? new AssetFileDescriptor(pfd, 0, size) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the exact modes "r" and "w" are served; "rw", "wt" or "wa" throw
        // UnsupportedOperationException.
        if ("r".equals(mode)) {
            return openForRead(uri);
        } else if ("w".equals(mode)) {
            return openForWrite(uri);
        } else {
            throw new UnsupportedOperationException("Unsupported mode " + mode);
        }
    }

    @Override
    public Cursor query(Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {
        // A null projection asks for both columns of DEFAULT_PROJECTION.
        if (projection == null) {
            projection = DEFAULT_PROJECTION;
        }

        DocsDBItem document = getDocument(uri);
        if (document == null) {
            Logger3.logWarning(TAG,"Could not find document corresponding to URI " + uri);
            return null;
        }

        // The size comes from getFileSize, so a subclass override changes what SIZE reports here.
        long size = getFileSize(uri, document);

        int projCols = 0;
        String[] array = new String[projection.length];
        Object[] rowValues = new Object[projection.length];

        // Columns other than DISPLAY_NAME and SIZE are dropped, and a repeated column appears once
        // per request. For projection {"_data", "_display_name"} the cursor has the single column
        // "_display_name". A display name "Report" with extension "pdf" gives the value
        // "Report.pdf".
        for (String projColumn : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(projColumn)) {
                array[projCols] = OpenableColumns.DISPLAY_NAME;
                rowValues[projCols] = document.getDisplayName() + "." + DocsUtils.getFileExtension(document.getFilePath());
                projCols++;
            } else if (OpenableColumns.SIZE.equals(projColumn)) {
                array[projCols] = OpenableColumns.SIZE;
                rowValues[projCols] = size;
                projCols++;
            }
        }

        String[] rsltCols = copyStringArray(array, projCols);
        Object[] rsltVals = copyObjectArray(rowValues, projCols);
        // Always exactly one row, with columns in the order the caller listed them.
        MatrixCursor matrixcursor = new MatrixCursor(rsltCols, 1);
        matrixcursor.addRow(rsltVals);
        return matrixcursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    /**
     * Copies input to output on its own thread in 8192-byte chunks, then flushes and closes the
     * output. The completion callback, when present, runs only if no read or write failed and the
     * flush and close succeeded. Both streams are then closed quietly whatever happened.
     */
    public static class AsyncStreamCopier extends Thread {

        public final InputStream input;
        public final OutputStream output;
        public final TransferCompletionHandler completionCallback;

        public AsyncStreamCopier(InputStream inputStream, OutputStream outputstream,
                TransferCompletionHandler transferCompletionHandler) {
            input = inputStream;
            output = outputstream;
            completionCallback = transferCompletionHandler;
        }

        @Override
        public void run() {
            boolean copyFailed = false;
            byte[] buffer = new byte[8192];

            try {
                int bytesRead;
                // Stops on -1 at end of stream; a read returning 0 also ends the loop.
                while ((bytesRead = input.read(buffer)) > 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                copyFailed = true;
                Logger3.logError(DocsFileProvider.getTag(),e, "Exception transferring file");
            } finally {
                try {
                    output.flush();
                    output.close();
                    // The callback comes after close in the same try, so it sees the fully written
                    // file, and an IOException from flush or close skips it.
                    if (!copyFailed && completionCallback != null) {
                        completionCallback.onTransferComplete();
                    }
                } catch (IOException e1) {
                    // ignored; the streams are closed quietly below
                }
                FileNameUtils.closeOutputQuietly(output);
                FileNameUtils.closeInputQuietly(input);
            }
        }
    }

    /**
     * Not static, because onTransferComplete calls the provider's getContext. It is created before
     * the write starts, so originalSha1 is the hash of the file as it was.
     */
    public class TransferCompletionHandler {

        public final String originalSha1;
        public final DocsDBItem document;
        public final EncryptionInfo encryptionInfo;

        public TransferCompletionHandler(DocsDBItem doc, EncryptionInfo encryptionInfo) {
            document = doc;
            originalSha1 = FileUtil.getSha1(doc.getFilePath());
            this.encryptionInfo = encryptionInfo;
        }

        /**
         * Compares the file's SHA1 after the write with the one taken before. On a change it
         * records the stored length and, only for USER_SYNC and CORP_DOCS, the MD5 of the
         * decrypted content; other sources get an empty MD5. It then applies the source's
         * encryption state to the file, stores size, MD5 and SHA1 through the source handler and
         * tells the updater the contents changed. Failures are logged, and the calling identity is
         * restored in finally.
         */
        public void onTransferComplete() {
            long token = Binder.clearCallingIdentity();
            try {
                String containerSha1 = FileUtil.getSha1(document.getFilePath());

                //Only update the document if its SHA1 has changed
                if (!originalSha1.equals(containerSha1)) {
                    File localDocFile = new File(document.getFilePath());
                    // The length here and the SHA1 above are taken before updateFileEncryption
                    // runs on the file, and these are the values stored.
                    long fileSize = localDocFile.length();
                    String containerMd5 = "";

                    if (document.getSource() == DocsConstants.DocsSource.USER_SYNC
                            || document.getSource() == DocsConstants.DocsSource.CORP_DOCS) {
                        EncryptionInfo encInfo =
                                DocsUtils.getEncryptionInfo(document.getSource(),
                                        document.getFilePath());
                        DecryptingInputStream decIs = new DecryptingInputStream(new FileInputStream(document.getFilePath()),encInfo);
                        containerMd5 = FileUtil.getMd5(decIs);
                    }

                    CacheRequest req = DocsUtils.getEncryptionState(document.getSource());
                    EncryptionUtils.updateFileEncryption(document.getFilePath(), req, encryptionInfo);

                    //Update FileSize, Md5, SHA1
                    DocsSourceFactory.createSourceHandler(getContext(), document.getSource())
                            .updateFileSize(document.getItemId(), fileSize, containerMd5, containerSha1, document.getRootParentId());
                    DocumentUpdater folderUpdater = ShareLinkProvider.getDocumentUpdater(document.getSource(), getContext());
                    folderUpdater.updateFileContents(document.getLocalId(), document.getParentId(), document.getRootParentId(), null);
                } else {
                    Logger3.logInfo(TAG, "SHA1 unchanged for document ", document.getDisplayName(), "; Not doing anything");
                }
            } catch (Exception e) {
                Logger3.logError(TAG,e, "Exception while marking for Transfer Complete");
            } finally {
                Binder.restoreCallingIdentity(token);
            }

        }
    }

}
