/*
 * Copies downloaded corporate documents that are flagged for saving out to device storage.
 * processPendingFiles queries the flagged records and passes each one to processFile. processFile
 * checks the record's restrictions and its local copy, then opens a decrypting stream. On Android
 * 11 or later it picks a MediaType from the file's MIME type and routes the stream through
 * saveToDestination to the media store writer. On earlier versions it goes through
 * writeFileToDevice to a plain file under the resolved save location. Before Android 11, missing
 * storage permission stops the run and raises a permission notification, whose callback queues a
 * save-to-device intent once access is granted.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DeviceFileSaver {
    /**
     * Tag for every log line in this class; getTag exposes it to the inner callback class.
     */
    public static final String TAG = "Qh";

    /**
     * Source of the pending records, queried in processPendingFiles with a bitmask where clause.
     */
    public CorpDocsStore corpFileRepo;
    public Context context;
    /**
     * Built over the application instance rather than the constructor's context; only the Android
     * 11+ branch of processFile reaches it, through saveToDestination.
     */
    public MediaStoreWriter mediaWriter;

    /**
     * Coarse category that saveToDestination uses to choose a media store collection; OTHER is
     * accepted only by the downloads branch.
     */
    public enum MediaType{
        IMAGE,
        VIDEO,
        AUDIO,
        OTHER;

        /**
         * Builds a new array on each call, in declaration order.
         */
        public static MediaType[] all() {
            MediaType[] mediaTypes = {IMAGE, VIDEO, AUDIO, OTHER};
            return mediaTypes;
        }
    }

    public static String getTag() {
        return TAG;
    }

    public DeviceFileSaver(Context context) {
        this.context = context;
        corpFileRepo = new CorpDocsStore(context);
        mediaWriter = new MediaStoreWriter(MaaS360DocsApplication.getInstance());
    }

    /**
     * Checks write access first, then read. If either is missing it raises the rationale
     * notification; only with both granted does it run processPendingFiles directly.
     * processPendingFiles calls this only when a permission is missing, so that call always ends
     * in the notification rather than re-entering the processing loop.
     */
    public final void requestStoragePermission() {
        if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRationale();
        } else if (!PermissionHelper.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRationale();
        } else{
            processPendingFiles();
        }
    }

    public final boolean hasStoragePermission() {
        // True only when both read and write external storage are granted.
        return PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionHelper.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Show storage permission prompt (rationale)
     */
    public final void showPermissionRationale() {
        // Several of these strings take the app name as a format argument, so it is looked up
        // first.
        String appName = context.getString(StringResourceIds.app_name);
        String title = context.getString(StringResourceIds.storage_permission_notification_title, appName);
        String content = context.getString(StringResourceIds.storage_permission_notification_msg, appName);
        String rationaleTitle = context.getString(StringResourceIds.storage_permission_rationale_title);
        String rationaleMsg = context.getString(StringResourceIds.storage_permission_rationale_msg, appName);
        String blockingTitle = context.getString(StringResourceIds.storage_permission_blocking_title);
        String blockingMsg = context.getString(StringResourceIds.storage_permission_blocking_msg, appName);

        // The model opens at the rationale screen and asks only for WRITE_EXTERNAL_STORAGE.
        PermissionModel model = new PermissionModel(PermissionScreen.SHOW_RATIONALE_SCREEN, 666,
                PermissionHelper.toPermissionList(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}),
                rationaleTitle, rationaleMsg, blockingTitle, blockingMsg);

        // Fallback large icon; the cast assumes the drawable resource is a BitmapDrawable, and the
        // bitmap is decoded even when branding supplies one.
        Bitmap alternative = ((BitmapDrawable)context.getResources()
                .getDrawable(DocsIcons.notification_big_doc_store)).getBitmap();

        Bitmap brandingBitmap = BrandingInfo.getBrandingBitmap();
        // A branding bitmap, when present, wins over the doc-store icon.
        Bitmap largeIcon = brandingBitmap != null ? brandingBitmap : alternative;

        PermissionNotification data = new PermissionNotification(model,
                title,
                content,
                "STORAGE_PERMISSION_NOTIFICATION_TAG",
                23,
                DocsIcons.notification_small_doc_store,
                largeIcon);

        // The grant or denial result comes back through StoragePermissionCallback, not through
        // this method.
        PermissionHelper.showPermissionNotification(context, data, new StoragePermissionCallback());
    }

    public class StoragePermissionCallback implements PermissionCallback {
        public StoragePermissionCallback() {}

        /**
         * Hands the work to DocsIntentHandler's queue with the save-to-device action instead of
         * calling processPendingFiles from the callback.
         */
        @Override
        public void onPermissionGranted(Context context, PermissionModel permissionModel) {
            Logger3.debug(DeviceFileSaver.getTag(), "Storage permission granted");
            Intent intent = new Intent(MaaS360DocsApplication.getInstance(), DocsIntentHandler.class);
            intent.setAction("corp_docs_save_to_device");
            BaseIntentHandler.enqueueIntent(MaaS360DocsApplication.getInstance(), DocsIntentHandler.class, intent);
        }

        /**
         * Denial is only logged; nothing here retries or re-prompts.
         */
        @Override
        public void onPermissionDenied(Context context, PermissionModel permissionModel, boolean isFirstTime) {
            Logger3.warn(DeviceFileSaver.getTag(), "Storage permission denied");
        }
    }

    /**
     * Whether the given path is of type media public folders
     * @param originalPath Save To Location
     * @return true if given save location refers to public folders
     */
    public final boolean isMediaScanPath(String originalPath) {
        // Tests the raw, unresolved save location, so only these four placeholders trigger a media
        // scan; for example "%directory_downloads%/x" or a literal absolute path gives false.
        return originalPath.contains("%directory_ringtones%") ||
                originalPath.contains("%directory_notifications%") ||
                originalPath.contains("%directory_music%") ||
                originalPath.contains("%directory_movies%");
    }

    // Log status for save file operation
    public final void logSaveResult(boolean isSuccessful, String filename, String savePath, MediaType fileType) {
        // Formats one debug line per save attempt.
        Logger3.debug(TAG, "Saving file " + filename + " of type " + fileType + " at " + savePath + "." + "Status - " + isSuccessful);
    }

    public void processPendingFiles() {
        Logger3.debug(TAG, "Processing all files for save to device");
        AppPreferenceStore pref = MaaS360DocsApplication.getInstance().getDaoService().getPreferences();
        // Selects rows whose _settingsBitMask has the save-to-device flag bit set.
        String whereClause = "_settingsBitMask & " + Share.FLAG_SAVE_TO_DEVICE + " != 0";
        List result = corpFileRepo.queryCorpFiles(whereClause);

        // An empty result still counts as a completed run, so the last-run time is stored before
        // returning.
        if (result.size() == 0) {
            pref.putLong("CORP_DOCS_SAVE_TO_DEVICE_TIME", System.currentTimeMillis());
            Logger3.debug(TAG, "No files to process");
            return;
        }

        // Permission is checked only before Android 11, where files are written directly.
        // Returning here leaves the last-run time unchanged, so the run does not count as
        // completed.
        if (!hasStoragePermission() && !BuildVersions.isAndroid11OrLater()) {
            Logger3.debug(TAG, "Not processing files as app does not have storage permission");
            requestStoragePermission();
            return;
        }

        Logger3.debug(TAG, "Files to process: " + result.size());

        // The raw list is cast per element. processFile catches its own exceptions, so one failing
        // file does not stop the others.
        for (DocsDBItem docItem : (List<DocsDBItem>) result) {
            processFile((CorpFileDao)docItem);
        }

        // Recorded after every file has been attempted, including ones that failed or were
        // skipped.
        pref.putLong("CORP_DOCS_SAVE_TO_DEVICE_TIME", System.currentTimeMillis());
        Logger3.debug(TAG, "All files processed");
    }

    /**
     * Trims the input, then replaces every occurrence of each known placeholder with the matching
     * public storage directory's absolute path. Unknown tokens and the text around placeholders
     * are kept as-is. For example, " %directory_downloads%/Corp" becomes the public downloads
     * directory's path followed by "/Corp". Input without placeholders comes back trimmed but
     * otherwise unchanged.
     */
    public final String resolveDirectory(String relativePath) {
        String resolvedPath = relativePath.trim();

        if (resolvedPath.contains("%directory_external%")) {
            resolvedPath = resolvedPath.replace("%directory_external%",
                    Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_alarms%")) {
            resolvedPath = resolvedPath.replace("%directory_alarms%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_dcim%")) {
            resolvedPath = resolvedPath.replace("%directory_dcim%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_documents%")) {
            resolvedPath = resolvedPath.replace("%directory_documents%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_downloads%")) {
            resolvedPath = resolvedPath.replace("%directory_downloads%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_movies%")) {
            resolvedPath = resolvedPath.replace("%directory_movies%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_music%")) {
            resolvedPath = resolvedPath.replace("%directory_music%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_notifications%")) {
            resolvedPath = resolvedPath.replace("%directory_notifications%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_pictures%")) {
            resolvedPath = resolvedPath.replace("%directory_pictures%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_podcasts%")) {
            resolvedPath = resolvedPath.replace("%directory_podcasts%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS)
                            .getAbsolutePath());
        }
        if (resolvedPath.contains("%directory_ringtones%")) {
            resolvedPath = resolvedPath.replace("%directory_ringtones%",
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
                            .getAbsolutePath());
        }
        return resolvedPath;
    }

    public final void writeFileToDevice(CorpFileDao fileDao, InputStream fileInputStream) {
        FileOutputStream fileOutputStream = null;

        try {
            // The file name is built from the record's name and display name; that name is then
            // confined to the base directory by the check below.
            String filenameToSave = DocShareUtils.replaceUnknown(fileDao.getName(), fileDao.getDisplayName());

            File baseDirectory = new File(resolveDirectory(fileDao.getSaveToLocation()));
            File fileToSave = new File(baseDirectory,
                    filenameToSave);

            // Stops a name containing ".." or separators from writing outside the resolved save
            // location.
            if (!isInsideDirectory(baseDirectory, fileToSave)) {
                Logger3.error(TAG, "File name does not resolve inside the save location");
                return;
            }

            Logger3.debug(TAG, "Saving file to path: ", fileToSave.getAbsolutePath());

            // An existing file is never overwritten. The early return still runs the finally
            // block, so both streams are closed.
            if (fileToSave.exists()) {
                Logger3.debug(TAG, "File already exists on device");
                return;
            } else {
                File parentDirectory = fileToSave.getParentFile();
                // Parent folders must exist before the FileOutputStream is opened, or opening it
                // throws FileNotFoundException.
                ensureFolderExists(parentDirectory);
                fileOutputStream = new FileOutputStream(fileToSave);
                EncryptionUtils.copy(fileInputStream, fileOutputStream);
                Logger3.debug(TAG, "File saved : " + filenameToSave);

                // The scan is requested only after the copy finishes, so the scanner sees the
                // complete file.
                if (isMediaScanPath(fileDao.getSaveToLocation())) {
                    Logger3.debug(TAG, "Trigger media scan for path: ", fileToSave.getAbsolutePath());
                    MediaScannerConnection.scanFile(context, new String[]{fileToSave.getAbsolutePath()}, null, null);
                }
                Logger3.debug(TAG, "File processed : " + filenameToSave);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, including the IOException from the canonical
            // path check and a failed copy. A partially written file may remain.
            Logger3.logException(TAG, e, "Exception in saving to device ", fileDao.getName());
        } finally {
            // Closes the stream supplied by the caller as well as the one opened here, on every
            // path out of the try.
            EncryptionUtils.close(fileInputStream);
            EncryptionUtils.close(fileOutputStream);
        }
    }

    /** Saves the file to the public folder named by savePath, chosen by the file type. */
    public final boolean saveToDestination(InputStream stream, String savePath, String filename, MediaType fileType) {
        // A null location fails before trim() could throw.
        if(savePath == null) {
            Logger3.error(TAG, "Invalid destination file path");
            return false;
        }
        String originalPath = savePath.trim();

        // Branches are tested in order and the first match wins. Most accept either the
        // placeholder or the folder name matched case-insensitively, and most also require a
        // matching MediaType. For example, "/sdcard/Music/x" with AUDIO reaches the MUSIC branch.
        // The external placeholder is rejected first, even when the path also names a public
        // folder.
        if (originalPath.contains("%directory_external%")) {
            Logger3.error(TAG, "Not possible to save file at this path " + originalPath);
            return false;
        } else if ((originalPath.contains("%directory_alarms%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_ALARMS.toLowerCase())
             ) && fileType == MediaType.AUDIO) {
            boolean isSuccessful = mediaWriter.saveAudio(filename, stream, MediaStoreWriter.AudioFolder.ALARMS, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_dcim%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_DCIM.toLowerCase()))
                && fileType == MediaType.IMAGE ) {
            boolean isSuccessful = mediaWriter.saveImage(filename, stream, MediaStoreWriter.ImageFolder.DCIM, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_dcim%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_DCIM.toLowerCase()))
                && fileType == MediaType.VIDEO ) {
            boolean isSuccessful = mediaWriter.saveVideo(filename, stream, MediaStoreWriter.VideoFolder.DCIM, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if (originalPath.contains("%directory_documents%")) {
            Logger3.error(TAG, "Not possible to save file at documents folder");
            return false;
        } else if (originalPath.contains("%directory_downloads%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_DOWNLOADS.toLowerCase())) {
            // The only branch with no MediaType condition, so OTHER files can land only here. The
            // MIME type comes from the file name.
            boolean isSuccessful = mediaWriter.saveDownload(filename, stream, null ,
                    FileExtensions.getMimeType(filename), false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_movies%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_MOVIES.toLowerCase()))
                && fileType == MediaType.VIDEO) {
            boolean isSuccessful = mediaWriter.saveVideo(filename, stream, MediaStoreWriter.VideoFolder.MOVIES, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_music%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_MUSIC.toLowerCase()))
                && fileType == MediaType.AUDIO) {
            boolean isSuccessful = mediaWriter.saveAudio(filename, stream, MediaStoreWriter.AudioFolder.MUSIC, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_notifications%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_NOTIFICATIONS.toLowerCase()))
                && fileType == MediaType.AUDIO) {
            boolean isSuccessful = mediaWriter.saveAudio(filename, stream, MediaStoreWriter.AudioFolder.NOTIFICATIONS, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_pictures%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_PICTURES.toLowerCase()))
                && fileType == MediaType.IMAGE) {
            boolean isSuccessful = mediaWriter.saveImage(filename, stream, MediaStoreWriter.ImageFolder.PICTURES,  false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_pictures%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_PICTURES.toLowerCase()))
                && fileType == MediaType.VIDEO) {
            boolean isSuccessful = mediaWriter.saveVideo(filename, stream, MediaStoreWriter.VideoFolder.PICTURES, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_podcasts%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_PODCASTS.toLowerCase()))
                && fileType == MediaType.AUDIO) {
            boolean isSuccessful = mediaWriter.saveAudio(filename, stream, MediaStoreWriter.AudioFolder.PODCAST, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else if ((originalPath.contains("%directory_ringtones%")
                || originalPath.toLowerCase().contains(Environment.DIRECTORY_RINGTONES.toLowerCase()))
                && fileType == MediaType.AUDIO) {
            boolean isSuccessful = mediaWriter.saveAudio(filename, stream, MediaStoreWriter.AudioFolder.RINGTONE, false);
            logSaveResult(isSuccessful, filename, originalPath, fileType);
            return isSuccessful;
        } else {
            // Also reached when the folder matches but the type does not; for example, an IMAGE
            // aimed at a music path returns false.
            Logger3.warn(TAG, "Cannot copy the file " + filename + "to specified path " + originalPath);
            return false;
        }
    }

    public final void processFile(CorpFileDao fileDao) {
        try {
            Logger3.debug(TAG, "Processing file ", fileDao.getName(), " with save location: ", fileDao.getSaveToLocation());
            // Either a restriction mask that forbids saving or a missing save location ends
            // processing before any file is opened.
            if (!PermissionBits.canSaveToDevice(fileDao.getRestrictionsMask()) || TextUtils.isEmpty(fileDao.getSaveToLocation())) {
                Logger3.error(TAG, "Not saving file");
                return;
            } else if (TextUtils.isEmpty(fileDao.getFilePath())) {
                // An empty local path means no downloaded copy exists to save.
                Logger3.debug(TAG, "File not downloaded");
                return;
            }

            if (!new File(fileDao.getFilePath()).exists()) {
                Logger3.debug(TAG, "File does not exist in the app");
                return;
            }
            // Encryption details come from the record's source and the stored file, so the stream
            // below yields the plain content.
            EncryptionInfo encryptionInfo = EncryptionUtils.getEncryptionInfo(fileDao.getSource(), fileDao.getFilePath());
            
            DecryptingInputStream fileInputStream = new DecryptingInputStream(new FileInputStream(fileDao.getFilePath()), encryptionInfo);
            try {
                // Android 11 and later use the media store writer through saveToDestination; older
                // versions write a plain file after the permission check in processPendingFiles.
                if (BuildVersions.isAndroid11OrLater()) {
                    String filename = DocShareUtils.replaceUnknown(fileDao.getName(), fileDao.getDisplayName());
                    MediaType fileType;
                    String mimeType = FileExtensions.getMimeType(filename);
                    // The type is taken from the MIME type's prefix; a null MIME type gives OTHER.
                    // For example, "audio/mpeg" gives AUDIO.
                    if (mimeType != null && mimeType.startsWith("image/"))
                        fileType = MediaType.IMAGE;
                    else if (mimeType != null && mimeType.startsWith("audio/"))
                        fileType = MediaType.AUDIO;
                    else if (mimeType != null && mimeType.startsWith("video/"))
                        fileType = MediaType.VIDEO;
                    else
                        fileType = MediaType.OTHER;

                    // A false result is only logged; the record is left for a later run to find
                    // again.
                    if (!saveToDestination(fileInputStream, fileDao.getSaveToLocation(), filename, fileType)) {
                        Logger3.error(TAG, "Unable to save file " + fileDao.getName());
                    }
                } else {
                    writeFileToDevice(fileDao, fileInputStream);
                }
            } finally {
                // Closes the decrypting stream even when the save branch throws; on older versions
                // writeFileToDevice has already closed it.
                EncryptionUtils.close(fileInputStream);
            }
        } catch (Exception e) {
            // Errors opening or decrypting the stored file are logged here, so processPendingFiles
            // continues with the next record.
            Logger3.logException(TAG, e, "Exception in saving to device ", fileDao.getName());
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The base path gets a
     * trailing separator so that "/a/docs" does not match "/a/docs2/x". For example, base
     * "/a/docs" and name "../x" canonicalise to "/a/x", which gives false. The directory itself
     * also gives false. Canonicalisation failures propagate as IOException.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String basePath = directory.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * mkdirs creates missing ancestors too. Its result is not checked, so a folder that cannot be
     * created shows up later as a failure to open the output stream.
     */
    public final void ensureFolderExists(File folderStructure) {
        if (!folderStructure.exists()) {
            Logger3.debug(TAG, "Create folder structure ", folderStructure.getAbsolutePath());
            folderStructure.mkdirs();
        } else {
            Logger3.debug(TAG, "Folder structure exists ", folderStructure.getAbsolutePath());
        }
    }
}
