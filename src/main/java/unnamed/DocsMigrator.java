/*
 * Copies document data from another app into this one and then reshapes it for this app's own
 * stores. The one-time copy entry point pulls zipped file stores and raw database files through
 * the other app's first-party data provider, unpacks them under this app's files and database
 * directories, then copies keystore entries and the upload-on-Wi-Fi setting, and sets a completion
 * flag so later calls return at once. Separate entry points turn the copied rows into this app's
 * structures: corporate folders and files, their keys, email attachments, SharePoint documents,
 * sites and list items, enqueuing downloads where needed. Local paths inside copied data and
 * keystore keys are rewritten by remapFilesPath, so old and new entries meet on the same path
 * strings.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.models.LegacyEmailAttachment;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.MediaItem;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDocumentDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Every member is static; methods share the application instance in app, the fileNames table and
 * this app's preference, key and content stores.
 */
public class DocsMigrator {
    public static final String	TAG = "NK";
    /**
     * Captured once when the class is loaded; most methods read this field, while a few fetch the
     * instance again locally.
     */
    public static final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
    /**
     * Maps each segment name the provider reports to its local target. Database segments map to a
     * file name passed to getDatabasePath, and file-store segments map to a directory relative to
     * the files dir. A segment missing here yields null; for a file segment that reaches new
     * File(filesDir, null), which throws NullPointerException and ends the copy run as a failure.
     */
    public static final Map<String, String> fileNames;
    static {
        fileNames = new HashMap<>();

        // Databases
        fileNames.put("docstore_db", "MaaS_DocStore.db");
        // The write-ahead log and shared-memory files are copied next to the main database under
        // the same base name, since SQLite keeps committed but not yet checkpointed pages in the
        // -wal file.
        fileNames.put("docstore_db_wal", "MaaS_DocStore.db-wal");
        fileNames.put("docstore_db_shm", "MaaS_DocStore.db-shm");
        fileNames.put("downloads_db", "_downloads.db");
        fileNames.put("uploads_db", "_uploads.db");
        fileNames.put("sync_db", "_docsync.db");

        // Filestores
        fileNames.put("attachment_files", "emailAttachments");
        // A nested relative path: unzipFile creates only the last level of the output folder with
        // mkdir, but each entry's mkdirs call still creates any missing ancestors.
        fileNames.put("maas_doc_dm_files", "download_manager/maas_distributed_docs");
        fileNames.put("maas_doc_files", "docs");
        fileNames.put("box_files", "box");
        fileNames.put("wfs_files", "windows_file_share");
        fileNames.put("sp_files", "sharepoint");
        fileNames.put("local_docs_files", "local_docs");
        fileNames.put("user_sync_files", "user_sync");
    }

    /**
     * Extracts each entry of the zip at zipFile into outputFolder, using the entry name as a
     * relative path. An existing file of the same name is truncated and overwritten. Entries that
     * resolve outside the output folder are skipped; an IOException from reading or writing stops
     * the loop and propagates after the zip stream is closed.
     */
    public static void unzipFile(String zipFile, File outputFolder) throws IOException{
        InputStream is;
        ZipInputStream zis;
        String filename;
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        if (!outputFolder.exists()) {
            outputFolder.mkdir();
        }
        is = new FileInputStream(zipFile);
        zis = new ZipInputStream(is);
        try {
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {

                filename = ze.getName();

                File newFile = new File(outputFolder, filename);

                // Canonical paths resolve ".." and links before the comparison. Example: with
                // outputFolder /x/files/docs, the entry "../a.txt" resolves to /x/files/a.txt,
                // which does not start with /x/files/docs, so it is skipped.
                if (!newFile.getCanonicalPath().startsWith(outputFolder.getCanonicalPath())) {
                    Logger3.j(TAG, "cannot unzip file due to invalid folder traversal: " + filename + " newFile.canonicalPath=" + newFile.getCanonicalPath() + " outputFolder.canonicalPath=" + outputFolder.getCanonicalPath());
                    // The stream must be advanced before continue; otherwise the loop would see
                    // the same entry again and never end.
                    ze = zis.getNextEntry();
                    continue;
                } else {
                    Logger3.f(TAG, "file unzip : " + newFile.getAbsoluteFile());
                }
                // Entries such as "a/b/c.pdf" need their parent directories made before the file
                // can be opened for writing.
                new File(newFile.getParent()).mkdirs();
                FileOutputStream fos = new FileOutputStream(newFile);
                try {
                    int len;
                    // read returns -1 once the current entry's data is used up, so this loop
                    // copies exactly one entry.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    // Closed per entry so an archive with many entries does not hold many open
                    // file handles.
                    fos.close();
                }
                ze = zis.getNextEntry();
            }

            zis.closeEntry();
        } finally {
            // Runs even when an entry fails, releasing both the zip stream and the file stream
            // beneath it.
            zis.close();
        }
    }

    /**
     * Query for existing docId using values
     */
    public static String queryDocIdForUpdate(MaaS360DocsApplication app, Uri fileUri, ContentValues values) {

        // Returns the _docId of the first matching row, or null when nothing matches, the cursor
        // is null or the query throws. Callers read null or empty as "insert" and any value as
        // "update", so a swallowed exception turns an update into an insert.
        Cursor cursor = null;
        String docId = null;
        try {
            cursor = app.getContentResolver().query(fileUri, null, "_docId = ? ", new String[]{values.getAsString("_docId")}, null);

            if (cursor != null && cursor.moveToFirst()) {
                docId = cursor.getString(cursor.getColumnIndex("_docId"));
            }
        } catch (Exception e) {
            Logger3.h(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return docId;
    }

    /**
     * Query for existing folderId using values
     */
    public static String queryFolderIdForUpdate(MaaS360DocsApplication app, Uri folderUri, ContentValues values) {

        // Same contract as queryDocIdForUpdate, but matching on _folderId; a null result makes
        // migrateCorpDocData insert the folder.
        Cursor cursor = null;
        String folderId = null;
        try {
            cursor = app.getContentResolver().query(folderUri, null, "_folderId = ? ", new String[]{values.getAsString("_folderId")}, null);

            if (cursor != null && cursor.moveToFirst()) {
                folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
            }
        } catch (Exception e) {
            Logger3.h(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderId;
    }

    /**
     * The gateway codes come from the same store that is cleared next, so signing out has to
     * happen before deleteGatewayShares. The WFS update time is then removed and finally the docs
     * tables are dropped.
     */
    public static void clearDocsStore() {
        RootShareStore rootShareStore = new RootShareStore(app);
        for (String gatewayId : rootShareStore.getGatewayCodes()) {
            DocsUtils.signOutOfGateway(gatewayId, app);
        }
        rootShareStore.deleteGatewayShares();

        resetWfsUpdateTime();

        rootShareStore.dropDocsTables();
    }

    public static void clearDocsSyncState() {
        DocsUtils.resetSyncMarkers(app.getDaoService().getPreferenceStore());
    }

    /**
     * Markers are reset by writing the string "0", while resetWfsUpdateTime removes its key
     * outright.
     */
    public static void resetDocMarker() {
        AppPreferenceStore mMigrationStore = app.getDaoService().getPreferenceStore();
        mMigrationStore.putString("DOC_MARKER", "0");
        mMigrationStore.putString("MEG_WFS_UPDATE_TIME", "0");
    }

    /**
     * Also writes DOC_MARKER, so callers need not pair this with resetDocMarker to reset that key.
     */
    public static void resetSharePointUpdateTimes() {
        AppPreferenceStore mMigrationStore = app.getDaoService().getPreferenceStore();
        mMigrationStore.putString("DOC_MARKER", "0");
        mMigrationStore.putString("SP_UPDATE_TIME", "0");
        mMigrationStore.putString("O365_SP_UPDATE_TIME", "0");
        mMigrationStore.putString("O365_AZURE_SP_UPDATE_TIME", "0");
        mMigrationStore.putString("MEG_ISP_UPDATE_TIME", "0");
    }

    /**
     * Streams the provider's zip for segment into parentDir/<segment>.zip, unpacks it under
     * filesDir/dir and deletes the zip. Any exception is rethrown after the finally block closes
     * the streams, so one failing segment aborts the caller's loop over all remaining segments.
     */
    public static void copyFilesFromMaasApp(File parentDir, String segment, String dir, final int bufferSize) throws IOException {
        Logger3.p(TAG, "Copying files for " + segment + " from MaaS app");
        Logger3.A(TAG, "Copying files for " + segment + " from MaaS app");
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/" + segment);
        InputStream input = null;
        FileOutputStream zipOut = null;
        try{
            input = app.getContentResolver().openInputStream(uri);
            // Example: segment "box_files" with parentDir /x/copied_files writes
            // /x/copied_files/box_files.zip and unpacks into filesDir/box.
            String zipFileName = parentDir.getAbsolutePath() + "/" + segment + ".zip";
            zipOut = new FileOutputStream(zipFileName);

            byte[] buf =  new byte[bufferSize];
            FileNameUtils.copyStream(input, zipOut, buf);

            // Both streams are closed before unzipping so the zip is complete on disk; the finally
            // block closes them again, and a second close of a FileOutputStream has no effect.
            FileNameUtils.closeInputStream(input);
            FileNameUtils.closeOutputStream(zipOut);
            File outputDir = new File(app.getFilesDir(), dir);
            unzipFile(zipFileName, outputDir);
            File zipFile = new File(zipFileName);
            // A zip that is left behind is truncated and rewritten the next time the same segment
            // is copied.
            zipFile.delete();

        } catch (Exception e)  {
            Logger3.i(TAG, e, "Exception when copying " + segment);
            // Precise rethrow lets this compile under "throws IOException", because the try body
            // throws only IOException and unchecked exceptions.
            throw e;
        } finally {
            if (input != null) {
                FileNameUtils.closeInputStream(input);
            }
            if (zipOut != null) {
                FileNameUtils.closeOutputStream(zipOut);
            }
        }
    }


    /**
     * Writes the provider's bytes for segment directly over this app's database file called name,
     * with no unzip step; an existing file of that name is truncated and replaced. Failures are
     * rethrown, as in copyFilesFromMaasApp.
     */
    public static void copyDatabaseFromMaasApp(String segment, String name, final int bufferSize) throws IOException {
        Logger3.p(TAG, "Copying database : " + name + " from MaaS app");
        Logger3.A(TAG, "Copying database : " + name + " from MaaS app");
        Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/" + segment);

        InputStream input = null;
        FileOutputStream zipOut = null;
        try {
            input = app.getContentResolver().openInputStream(uri);

            zipOut = new FileOutputStream(app.getDatabasePath(name));
            final byte[] buf = new byte[bufferSize];
            FileNameUtils.copyStream(input, zipOut, buf);
            FileNameUtils.closeInputStream(input);
            FileNameUtils.closeOutputStream(zipOut);

        } catch (Exception e){
            Logger3.i(TAG, e, "Exception when copying database " + segment);
            throw e;
        } finally {
            if (input != null) {
                FileNameUtils.closeInputStream(input);
            }
            if (zipOut != null) {
                FileNameUtils.closeOutputStream(zipOut);
            }
        }
    }

    /**
     * Returns false when the DAO service is missing and true at once when the completion flag is
     * already set. Otherwise it raises the upgrade-in-progress state, copies every file and
     * database segment the provider lists, then the keystore entries and the Wi-Fi setting. Only a
     * run with no exception sets the flag, so a failed run starts over in full on the next call.
     */
    public static boolean migrateDocsFromMaasApp() {
        DaoService dao = app.getDaoService();
        if (dao == null) {
            Logger3.j(TAG, "Database not ready for initialization/upgrade. Returning false");
            return false;
        }
        final AppPreferenceStore prefStore = dao.getPreferenceStore();
        boolean migrationComplete = prefStore.getBoolean("DOCS_MIGRATION_FILE_COPY_COMPLETE", false);
        if (migrationComplete) {
            Logger3.p(TAG, "Migration of docs files and DBs is complete. Not doing anything");
            return true;
        }

        Logger3.p(TAG, "Informing UI for Upgrade screen");
        // The upgrade state and broadcast come before any copying so the UI can show the upgrade
        // screen while this runs.
        app.setUpgradeInProgress(true);
        IntentHelper.sendBroadcastToSelf(app, new Intent("APP_UPGRADE_IN_PROGRESS_ACTION"));

        Logger3.p(TAG, "Copying docs files and databases from MaaS app");
        Logger3.A(TAG, "Copying docs files and databases from MaaS app");

        // A staging directory next to the files dir, e.g. /data/user/0/pkg/files gives
        // /data/user/0/pkg/copied_files; it holds the zips only until each is unpacked.
        File parentDir = new File(app.getFilesDir().getParent() + "/copied_files");
        parentDir.mkdirs();

        Cursor cursor = null;
        boolean success = false;
        try {
            long start = System.currentTimeMillis();
            Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/AVAILABLE_DOCS_DATA");
            // Each row may carry both a file segment list and a database segment list; an empty or
            // null cursor skips straight to the keystore and settings steps.
            cursor = app.getContentResolver().query(uri, null, null, null, null);
            if(cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    //Filestore files
                    String segStr = cursor.getString(cursor.getColumnIndex("AVAILABLE_DOCS_FILE_SEGMENTS"));
                    Logger3.p(TAG, "AvailableDocsFilesSegments: ", segStr);
                    if (!TextUtils.isEmpty(segStr)) {
                        // Segments are separated by "|", e.g. "box_files|sp_files" produces two
                        // copies, each mapped through fileNames to its local directory.
                        String[] segArr = StringSplitter.split(segStr, "|");
                        for (String segment : segArr) {
                            copyFilesFromMaasApp(parentDir, segment, fileNames.get(segment), 32768);
                        }
                    }

                    //Databases
                    segStr = cursor.getString(cursor.getColumnIndex("AVAILABLE_DOCS_DB_SEGMENTS"));
                    Logger3.p(TAG, "AvailableDBSegments: ", segStr);
                    if (!TextUtils.isEmpty(segStr)) {
                        String[] segArr = StringSplitter.split(segStr, "|");
                        for (String segment : segArr) {
                            // Databases are copied after that row's file stores; a segment
                            // throwing here also skips the keystore and settings steps.
                            copyDatabaseFromMaasApp(segment, fileNames.get(segment), 32768);
                        }
                    }
                }
            }

            //Migrate from Keystore
            migrateKeystoreEntries();

            //Migrate Docs settings
            migrateDocsSettingsPrefs();

            Logger3.p(TAG, " Migration took " + (System.currentTimeMillis() - start) + " msec");
            Logger3.A(TAG, " Migration took " + (System.currentTimeMillis() - start) + " msec");
            // Reached only when every segment copy and the keystore migration finished without
            // throwing; migrateDocsSettingsPrefs catches its own exceptions, so it cannot block
            // this.
            success = true;
        } catch (Exception e) {
            // On failure the completion flag stays false and the method returns false.
            Logger3.i(TAG, e, "Migration exception: ");
            Logger3.B(TAG, "Migration exception: ", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        if(success) {
            // The flag is set before the notice is sent, so a notice that fails is not retried by
            // a later call.
            prefStore.putBoolean("DOCS_MIGRATION_FILE_COPY_COMPLETE", true);
            try {
                //Call back MaaS360
                AppPreferences appPref = AppPreferences.getInstance(false);
                appPref.send(new SsoTimeNotifier(new String[] {"DOCS_510_UPGRADE"}));
            } catch (ConfigException e) {
                Logger3.i(TAG, e, "Error notifying MaaS app about upgrade completion");
                Logger3.B(TAG, "Error notifying MaaS app about upgrade completion", e);
            }
            Logger3.p(TAG, "Migration of docs files and DBs finished.");
            Logger3.A(TAG, "Migration of docs files and DBs finished.");
        }

        return success;
    }

    /**
     * For each cache source, reads rows from the provider's keystore/<source name> path and stores
     * each in this app's keystore under a key rewritten by remapFilesPath. Columns are positional:
     * 0 is the key, 1 to 4 are the EncryptionInfo arguments. An exception for one source skips all
     * remaining sources and propagates to the caller.
     */
    public static void migrateKeystoreEntries() throws ConfigException {

        // Migrate the encryption info
        KeyStoreService keyStoreService = app.getKeyStoreService();

        for(CacheRequest cacheRequest : CacheRequest.sources()) {
            Uri keyStoreUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/keystore/" + cacheRequest.name());
            Cursor keyCursor = null;

            try {
                keyCursor = app.getContentResolver().query(keyStoreUri, null, null, null, null);

                // moveToFirst is false for an empty cursor, so the do-while below never runs on
                // zero rows.
                if(keyCursor != null && keyCursor.moveToFirst()) {
                    Logger3.p(TAG, "KeyStore Entries found for source: " + cacheRequest + " during migration");
                    Logger3.A(TAG, "KeyStore Entries found for source: " + cacheRequest + " during migration");
                    int count = 0;

                    do{
                        String cacheKey = keyCursor.getString(0);
                        // Column 3 is an ordinal into EncryptionAlgo.values(): 0 picks the first
                        // constant, and a value past the last constant throws
                        // ArrayIndexOutOfBoundsException.
                        EncryptionInfo encryptionInfo = new EncryptionInfo(keyCursor.getString(1),
                                keyCursor.getInt(2),
                                EncryptionInfo.EncryptionAlgo.values()[keyCursor.getInt(3)],
                                keyCursor.getString(4));

                        // Example: a key /data/user/0/src.pkg/files/docs/a.pdf becomes
                        // /data/user/0/this.pkg/files/docs/a.pdf, so later lookups by the new
                        // local path find it.
                        cacheKey = remapFilesPath(cacheKey);
                        keyStoreService.storeEncryptionInfo(cacheRequest, cacheKey, encryptionInfo);
                        Logger3.f(TAG, "KeySource entry migrated for " + cacheKey);
                        ++count;
                    } while (keyCursor.moveToNext());

                    Logger3.p(TAG, count + " KeyStore entries migrated for source: " + cacheRequest);
                    Logger3.A(TAG, count + " KeyStore entries migrated for source: " + cacheRequest);
                } else {
                    Logger3.p(TAG, "No KeyStore Entries found for source: " + cacheRequest + " during migration");
                    Logger3.A(TAG, "No KeyStore Entries found for source: " + cacheRequest + " during migration");
                }
            } finally {
                // Closed even when storing an entry throws, before the exception leaves the
                // method.
                if(keyCursor != null) {
                    keyCursor.close();
                }
            }
        }
    }

    // Deletes the google drive credentials stored previously
    public static void deleteGoogleDriveShares() {
        // Only the credentials keyed by each share's record id are removed; the share rows are
        // left in the store.
        RootShareStore roootShareStore = new RootShareStore(app);
        List<DocsRootShare> driveShares = roootShareStore.getSharesOfType("Google Drive");
        for(DocsRootShare docsRootShare : driveShares){
            DriveAuthStore.removeCredentials(docsRootShare.getRecId());
        }
    }

    // Deletes sp document table
    public static void dropSpDocumentsTable() {
        // Deletes the rows and drops spdocuments in one transaction. If either statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, leaving the table as
        // it was. A call after the table is already gone fails in the DROP and changes nothing.
        EncryptedDatabaseHelper dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
        // With no helper the method returns quietly and the table is untouched.
        if(dbHelper == null) {
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database != null) {
            try {
                database.beginTransaction();
                Logger3.p(TAG, "Deleting all entries from SPD table");
                Logger3.A(TAG, "Deleting all entries from SPD table ");
                database.execSQL("DELETE FROM spdocuments");
                Logger3.p(TAG, "Dropping SPD table");
                Logger3.A(TAG, "Dropping SPD table");
                database.execSQL("DROP TABLE spdocuments");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.i(TAG, e, "Exception deleting SPD table");
                Logger3.B(TAG, "Exception deleting SPD table", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Delete a table from database
     *
     * @param table
     *            Table to be deleted
     */
    public static void deleteTable(String table) {
        // The table name goes into the SQL unquoted, so callers must pass a plain SQLite table
        // name. As in dropSpDocumentsTable, both statements share one transaction, and a failure
        // in either rolls both back.
        String deleteQuery = "DELETE FROM " + table;
        String dropTable = "DROP TABLE " + table;
        EncryptedDatabaseHelper dbHelper = DocStoreDbHelper.getInstance(MaaS360DocsApplication.getInstance());
        if(dbHelper == null) {
            return;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database != null) {
            try {
                database.beginTransaction();
                Logger3.p(TAG, "Deleting all entries from table " , table);
                Logger3.A(TAG, "Deleting all entries from table " + table);
                database.execSQL(deleteQuery);
                Logger3.p(TAG, "Dropping table " + table);
                Logger3.A(TAG, "Dropping table " + table);
                database.execSQL(dropTable);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger3.i(TAG, e, "Exception deleting table " + table);
                Logger3.B(TAG, "Exception deleting table " + table, e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Removes the key instead of writing "0", unlike the other reset methods.
     */
    public static void resetWfsUpdateTime(){
        AppPreferenceStore prefs = app.getDaoService().getPreferenceStore();
        prefs.remove("WFS_UPDATE_TIME");
    }

    /**
     *  Requests the UPN when none is known and a One Drive share does not allow a user id.
     */
    public static void fetchOneDriveUpn() {
        // Enqueues at most one fetch request. This happens only when neither the SDK manager nor
        // the preference store has a UPN and some One Drive share has allowUserId equal to "No",
        // ignoring case. The loop stops at the first such share.
        RootShareStore roootShareStore = new RootShareStore(app);
        List<DocsRootShare> driveShares = roootShareStore.getSharesOfType("One Drive");
        try {
            if (TextUtils.isEmpty(SdkManager.getInstance().getUPN()) &&
                    TextUtils.isEmpty(app.getDaoService().getPreferenceStore().getString("upn.value"))) {
                if (driveShares != null) {
                    for (DocsRootShare docsRootShare : driveShares) {
                        // A null allowUserId throws here; the catch below ends the scan, and no
                        // request is enqueued if no earlier share matched.
                        if (docsRootShare.getAllowUserId().equalsIgnoreCase("No")) {
                            Intent intent = new Intent(app, DocsIntentHandler.class);
                            intent.setAction("action_fetch_upn");
                            BaseIntentHandler.enqueueIntent(app, DocsIntentHandler.class, intent);
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            Logger3.h(TAG, e);
        }
    }


    /**
     * Returns the sp document with the given document id, or null
     * @param docId
     */
    public static SpDocumentDao loadSpDocument(String docId) {

        // docId must parse as a long: Long.valueOf throws NumberFormatException otherwise, and
        // nothing here catches it. Only a query returning exactly one row yields a document; zero
        // or several rows give null.
        SpDocumentDao documentDao;
        Uri uri = DocsProviderContracts.SpListItemsUri.buildDocumentsUri(Long.valueOf(docId));
        ContentResolver resolver = MaaS360DocsApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(uri, SpDocumentDao.PROJECTION, null, null, null);
        if(cursor != null) {
            try {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    documentDao = SpDocumentDao.loadFromCursor(cursor);
                    return documentDao;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Migrates Corp docs keys.
     * An entry under CacheRequest.MAASDOC is used first; otherwise, for WHILE_DOWNLOADING docs,
     * the CacheRequest.DOWNLOAD_MANAGER entry of their download is used.
     */
    public static void migrateCorpDocKeys() {
        // Both key maps are loaded once before the loop. Old MAASDOC keys are looked up by the
        // item's media content URI string, old download-manager keys by the download record's file
        // path. Either way the key is stored again under MAASDOC, keyed by the item's data path
        // after remapFilesPath.
        KeyStoreService iKeyStoreProxy = app.getKeyStoreService();
        Map<String, EncryptionInfo> cacheMaasDoc = iKeyStoreProxy.getAllEncryptionInfo(CacheRequest.MAASDOC);
        Map<String, EncryptionInfo> downloadMgr = iKeyStoreProxy.getAllEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER);

        Cursor cursor = null;
        Uri mediaUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/DATA");
        try {
            //Skip the files without a positive download manager id
            String selection = "_downloadManagerId > 0";

            cursor = app.getContentResolver().query(mediaUri, null, selection, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                MediaItem item;
                Uri uri;
                while (cursor.moveToNext()) {
                    item = MediaItem.fromCursor(cursor);
                    // Example: mediaId 42 gives MEDIA_URI followed by "/42", the form the MAASDOC
                    // map is keyed by.
                    uri = ContentUris.withAppendedId(MediaItem.MEDIA_URI, item.mediaId);
                    String newFileKey = remapFilesPath(item.data);
                    if (cacheMaasDoc != null) {
                        EncryptionInfo encryptionInfo = cacheMaasDoc.get(uri.toString());
                        if (encryptionInfo != null) {
                            iKeyStoreProxy.storeEncryptionInfo(CacheRequest.MAASDOC, newFileKey, encryptionInfo);
                            iKeyStoreProxy.hasEncryptionInfo(CacheRequest.MAASDOC, uri.toString());
                            continue;
                        }
                    }

                    if (downloadMgr != null && item.encryptionType == CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING &&
                            (item.downloadManagerId != -1L)) {
                        // A null record, meaning the download manager does not know this id, falls
                        // through to the not-found case.
                        DownloadRecord record = DownloadManager.getInstance().getDownload(item.downloadManagerId);
                        if (record != null) {
                            EncryptionInfo encryptionInfo = downloadMgr.get(record.getFilePath());
                            if (encryptionInfo != null) {
                                iKeyStoreProxy.storeEncryptionInfo(CacheRequest.MAASDOC, newFileKey, encryptionInfo);
                                iKeyStoreProxy.hasEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, record.getFilePath());
                                continue;
                            }
                        }
                    }

                    //Corp doc was not found in either DL Mgr or MaasDOC
                    Logger3.Q(TAG, "Corp doc with " + uri + " not found during key migration");
                    Logger3.A(TAG, "Corp doc with " + uri + " not found during key migration");
                }
            }
        } catch (Exception e) {
            Logger3.i(TAG, e, "Migrating corp doc keys failed with exception : ");
            Logger3.B(TAG, "Migrating corp doc keys failed with exception : ", e);
        } finally {
            if(cursor != null)
                cursor.close();
        }
    }

    /**
     * Copies folders first, then files, from the provider's FOLDER and DATA tables into this app's
     * corporate docs provider. Each row is inserted when its id is not yet present and updated
     * otherwise, so a rerun updates rather than duplicates. The two steps use separate try blocks,
     * so a folder failure does not stop the file step.
     */
    public static void migrateCorpDocData(){

        MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        Uri newCorpFileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");
        Uri newCorpFolderUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories");

        Uri mediaUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/DATA");
        Uri folderUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/FOLDER");

        Cursor cursor = null;

        try {
            //Step 1 : Process folders
            cursor = app.getContentResolver().query(folderUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Logger3.p(TAG, cursor.getCount() + " folders found during migration");
                Logger3.A(TAG, cursor.getCount() + " folders found during migration");
                MediaItem folderItem;

                while (cursor.moveToNext()) {
                    folderItem = MediaItem.fromCursor(cursor);

                    ContentValues newFolderValues = buildFolderValues(folderItem);
                    // Holds the existing folder id despite the variable's name; it feeds the
                    // update's where clause.
                    String docId = queryFolderIdForUpdate(app, newCorpFolderUri, newFolderValues);
                    if(TextUtils.isEmpty(docId)){
                        app.getContentResolver().insert(newCorpFolderUri, newFolderValues);
                        Logger3.A(TAG, "Folder meta data with id" + folderItem.appId + " copied.");
                        Logger3.p(TAG, "Folder meta data with id", folderItem.appId, " copied.");
                    }else{
                        app.getContentResolver().update(newCorpFolderUri, newFolderValues, "_folderId = ?", new String[]{docId});
                        Logger3.A(TAG, "Folder meta data with id" + folderItem.appId + " updated.");
                        Logger3.p(TAG, "Folder meta data with id", folderItem.appId, " updated.");
                    }
                }
            }
        }catch(Exception e){
            Logger3.i(TAG, e, "Migrating corp doc folder data failed with exception : ");
            Logger3.B(TAG, "Migrating corp doc folder data failed with exception : ", e);
        }finally {
            if(cursor != null) {
                cursor.close();
                // Cleared so that if the file query below throws before reassigning it, the second
                // finally block does not close this cursor again.
                cursor = null;
            }

        }

        //Step 2 : Process files

        try {
            cursor = app.getContentResolver().query(mediaUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Logger3.p(TAG, cursor.getCount() + " files found during migration");
                Logger3.A(TAG, cursor.getCount() + " files found during migration");
                MediaItem item;

                while (cursor.moveToNext()) {
                    item = MediaItem.fromCursor(cursor);
                    // Remapped before the values are built so that both _localFilePath and any
                    // download enqueued in buildFileValues use this app's path.
                    item.data = remapFilesPath(item.data);
                    // For a status 2 item, building the values enqueues a download each time,
                    // whether the row is then inserted or updated.
                    ContentValues newFileValues = buildFileValues(item);

                    String docId = queryDocIdForUpdate(app, newCorpFileUri, newFileValues);

                    if(TextUtils.isEmpty(docId)) {
                        app.getContentResolver().insert(newCorpFileUri, newFileValues);
                        Logger3.A(TAG, "File meta data with id" + item.appId + " copied.");
                        Logger3.p(TAG, "File meta data with id: ", item.appId, " copied.");
                    }else{
                        app.getContentResolver().update(newCorpFileUri, newFileValues, "_docId = ?", new String[]{docId});
                        Logger3.A(TAG, "File meta data with id" + item.appId + " updated.");
                        Logger3.p(TAG, "File meta data with id: ", item.appId, " updated.");
                    }
                }
            }
        } catch (Exception e) {
            Logger3.i(TAG, e, "Migrating corp doc file data failed with exception : ");
            Logger3.B(TAG, "Migrating corp doc file data failed with exception : ", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs the steps in a fixed order: email attachments, corporate doc keys, corporate doc rows,
     * then SharePoint documents. Each step catches and records exceptions from its migration loop,
     * so a failure inside one loop does not stop the steps after it.
     */
    public static void migrateEmaAndSpData() {
        Logger3.p(TAG, " Migrating EMA data");
        Logger3.A(TAG, " Migrating EMA data");
        migrateEmaAttachments();
        Logger3.p(TAG, "Migrating CorpDocs KeyStore entries");
        Logger3.A(TAG, "Migrating CorpDocs KeyStore entries");
        migrateCorpDocKeys();
        Logger3.p(TAG, "Migrating CorpDocs Data");
        Logger3.A(TAG, "Migrating CorpDocs Data");
        migrateCorpDocData();
        Logger3.p(TAG, " Migrating SPD data");
        Logger3.A(TAG, " Migrating SPD data");
        migrateSpdData();
    }

    /**
     * Migrate Docs Settings Shared Pref from MaaS360 app.
     * PREF_KEY : DOCUMENT_SETTINGS_UPLOAD_ON_WIFI
     * VALUE : BooleanValue (As a Boolean string converted to String)
     */
    public static void migrateDocsSettingsPrefs() {
        // Reads column 0 of the first row as text. Boolean.parseBoolean gives true only for
        // "true", ignoring case, so any other non-empty text stores false. An empty value or an
        // empty cursor leaves the preference unchanged.
        Logger3.p(TAG, "Querying for Docs Settings Prefs");
        Logger3.A(TAG, "Querying for Docs Settings Prefs");
        Cursor cursor = null;
        try {
            Uri settingsPrefUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/DOCS_SETTINGS_PREFS");
            cursor = app.getContentResolver().query(settingsPrefUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String booleanValue = cursor.getString(0);
                if (!TextUtils.isEmpty(booleanValue)) {
                    boolean uploadOnWifi = Boolean.parseBoolean(booleanValue);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(app);
                    SharedPreferences.Editor prefEditor = sharedPref.edit();
                    prefEditor.putBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", uploadOnWifi);
                    // commit writes synchronously, so the value is on disk before the caller goes
                    // on to set its completion flag.
                    prefEditor.commit();
                    Logger3.p(TAG, "UploadOnlyOnWifi updated to: " + uploadOnWifi);
                    Logger3.A(TAG, "UploadOnlyOnWifi updated to: " + uploadOnWifi);
                } else {
                    Logger3.j(TAG, "Empty Data while querying for Docs Settings Prefs");
                    Logger3.A(TAG, "Empty Data while querying for Docs Settings Prefs");
                }
            } else {
                Logger3.j(TAG, "Empty Cursor while querying for Docs Settings Prefs");
                Logger3.A(TAG, "Empty Cursor while querying for Docs Settings Prefs");
            }
        } catch (Exception e) {
            Logger3.i(TAG, e, "Exception while querying for Docs Settings Prefs");
            Logger3.B(TAG, "Empty Cursor while querying for Docs Settings Prefs", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Turns each downloaded email attachment row into a root-level local docs file with parent
     * "0". Each file's remapped path is enqueued with the download manager, its key is moved from
     * SAVED_ATTACHMENT to DOWNLOAD_MANAGER, and the file is inserted. An exception on one row
     * stops all later rows, while earlier inserts remain.
     */
    public static void migrateEmaAttachments() {
        Cursor cursor = null;
        try {
            MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();

            KeyStoreService iKeyStoreProxy = app.getKeyStoreService();
            Map<String, EncryptionInfo> fileMap = iKeyStoreProxy.getAllEncryptionInfo(CacheRequest.SAVED_ATTACHMENT);

            Uri contentUri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/DOWNLOADED_DOCS");

            cursor = app.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                Logger3.p(TAG, "Migrating " + cursor.getCount() + " EMAs");
                Logger3.A(TAG, "Migrating " + cursor.getCount() + " EMAs");
                LegacyEmailAttachment record;
                while (cursor.moveToNext()) {

                    record = LegacyEmailAttachment.loadFromCursor(cursor);
                    String localPath = remapFilesPath(record.getPath());

                    LocalDocFile file = new LocalDocFile();
                    file.setParentId("0");
                    file.setDisplayName(record.getDisplayName());
                    file.setFileName(record.getFileName());
                    file.setUnifiedModifiedTime(record.getDownloadTime());
                    file.setSizeBytes(record.getFileSize());
                    file.setSource(DocsConstants.DocsSource.EMAIL.toString());
                    file.setLocalFilePath(localPath);

                    // When exports are restricted, the restrict-export bit is added to the file's
                    // existing flags rather than replacing them.
                    if(AppSettings.getInstance().isRestrictExport()) {
                        long flags = file.getFlags();
                        file.setFlags(BitFlags.addFlagsLong(flags, Share.FLAG_RESTRICT_EXPORT));
                    }

                    FileHashCalculator calculator = new FileHashCalculator();
                    // The returned download id is stored on the file, linking the inserted row to
                    // its queued download.
                    file.setDownloadManagerId(DocsUtils.enqueueDownload(localPath, record.getFileSize(),
                            record.getDisplayName(), DocsUtils.getFileExtension(record.getFileName()), calculator, DocsConstants.DocsSource.LOCAL_DOCS.toString(),
                            record.getFileName()));

                    // Looked up by the remapped path, which matches keys stored by
                    // migrateKeystoreEntries because those were remapped the same way; with no
                    // entry, eInfo is null and is passed on as is.
                    EncryptionInfo eInfo = fileMap.get(localPath);
                    iKeyStoreProxy.storeEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, localPath, eInfo);
                    iKeyStoreProxy.hasEncryptionInfo(CacheRequest.SAVED_ATTACHMENT, localPath);
                    new LocalDocsRepository(app).insertItem(file, ItemType.FILE);

                    Logger3.p(TAG, "Inserted file " + file.getName());
                }
            }
        } catch (Exception e) {
            Logger3.i(TAG, e, "Migrating EMA data failed with exception : ");
            Logger3.B(TAG, "Migrating EMA data failed with exception : ", e);
        } finally{
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * For each SharePoint document with non-null data1, enqueues a download of its remapped file
     * path and writes the returned id into the parent list item's download_mgr_id. The spdocuments
     * table is dropped after the try block, whether or not the loop reached every row, so rows not
     * reached go with the table.
     */
    public static void migrateSpdData(){
        MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        Cursor spdCursor = null;
        SpDocumentDao doc;
        try {
            spdCursor = app.getContentResolver().query(DocsProviderContracts.SpDocumentsUri.CONTENT_URI, DocsProviderContracts.ListItemDocColumns.PROJECTION, "data1 IS NOT NULL", null, null);

            if(spdCursor != null){
                Logger3.p(TAG, "Migrating " + spdCursor.getCount() + " SPDs");
                Logger3.A(TAG, "Migrating " + spdCursor.getCount() + " SPDs");
                while (spdCursor.moveToNext()) {
                    doc = SpDocumentDao.loadFromCursor(spdCursor);
                    String ext = DocsUtils.getFileExtension(doc.getName());
                    long downloadMgrId = DocsUtils.enqueueDownload(remapFilesPath(doc.getFilePath()),
                            doc.getSizeInBytes(), doc.getDisplayName(), ext, new SharepointDownloadConnection(),"SpSoapServiceProcessor",doc.getName());

                    // The update targets the parent list item, not the document, by its _id.
                    String []spListItemIdArr = new String[]{String.valueOf(doc.getParentListItemId())};
                    ContentValues cv = new ContentValues();
                    cv.put("download_mgr_id", downloadMgrId);

                    app.getContentResolver().update(DocsProviderContracts.SpListItemsUri.CONTENT_URI, cv, "_id = ? ", spListItemIdArr);
                }
            }
        } catch (Exception e) {
            Logger3.i(TAG, e, "Migrating SPD data failed with exception : ");
            Logger3.B(TAG, "Migrating SPD data failed with exception : ", e);
        } finally{
            if(spdCursor != null) {
                spdCursor.close();
            }
        }

        //Now drop the table completely
        Logger3.p(TAG, "Now delete SPD table");
        Logger3.A(TAG, "Now delete SPD table");
        dropSpDocumentsTable();
    }

    /**
     * Migrates SharePoint sites to root shares and their list items to files,
     * then drops the old SharePoint tables.
     */
    public static void migrateSharePointData() {
        // Sites are read newest request first. Each becomes a root share built after its last
        // request time is zeroed, and each downloaded list item becomes a file entry. The list
        // item tables and SharePoint credentials are removed after the try block, even when the
        // migration threw.
        final Context context = MaaS360DocsApplication.getInstance().getApplicationContext();
        RootShareStore rootShareStore;
        SharePointDocsStore pointStore;
        List<SpSiteDao> spSites;
        List<DocsRootShare> docsRootShares = null;
        Map<String, SpFileDao> fileDaoMap = new HashMap<>();

        try {
            pointStore = new SharePointDocsStore(context, DocsConstants.DocsSource.SHARE_POINT);
            rootShareStore = new RootShareStore(app);

            spSites = pointStore.getSites("lastReqTime DESC");

            if (spSites != null) {
                docsRootShares = new ArrayList<>();
                for (SpSiteDao spSite : spSites) {
                    // Zeroed before buildRootShare so the new share is built with a last request
                    // time of 0.
                    spSite.setLastRequestTime(0L);
                    DocsRootShare docsRootShare = SharePointEncryptionMigration.buildRootShare(spSite);
                    docsRootShares.add(docsRootShare);
                    List<SpListItemDao> listItems = pointStore.getDownloadedListItems(spSite.getUrl(), spSite);

                    for (SpListItemDao listItem : listItems) {
                        //Now add this to respective files in files map
                        SpFileDao fileDao = new SpFileDao();
                        fileDao.setDownloadManagerId(listItem.getDownloadManagerId());
                        fileDao.setFilePath(listItem.getFilePath());
                        fileDao.setServerId(listItem.getUnEncodedUrl());
                        fileDao.setShareId(spSite.getID());
                        fileDao.setName(listItem.getName());
                        fileDao.setDisplayName(listItem.getDisplayName());
                        fileDao.setLastModifiedTime(listItem.getModifiedTime());
                        fileDao.setDownloadedVersion(-2);
                        fileDao.setItemVersion(listItem.getOws_owshiddenversion());
                        fileDao.setParentType(ItemType.DIR);
                        fileDao.setSource(DocsUtils.getSourceForShare(docsRootShare));

                        // Keyed by unencoded URL, and the first occurrence wins. Example: two
                        // sites listing the same URL produce one file, carrying the first site's
                        // share id.
                        if (!fileDaoMap.keySet().contains(fileDao.getServerId())) {
                            fileDaoMap.put(fileDao.getServerId(), fileDao);
                        }

                        //Reset the download mgr id of the list item to -1
                        ContentValues cv = new ContentValues();
                        cv.put("download_mgr_id", -1);
                        // The reset happens as each item is read, before any insert, so a later
                        // failed insert leaves these items already reset.
                        app.getContentResolver().update(DocsProviderContracts.SpListItemsUri.CONTENT_URI, cv, "_id = ? ", new String[]{listItem.getItemId()});
                    }
                }
            }

            if (docsRootShares != null && docsRootShares.size() > 0) {
                Logger3.A(TAG, "Found " + spSites.size() + " root sp sites to migrate");
                // All shares are inserted in one call before any file, since the files carry share
                // ids.
                rootShareStore.insertRootShares(docsRootShares);
            }

            if (fileDaoMap.size() > 0) {
                Logger3.A(TAG, "Found " + fileDaoMap.size() + " sp files to migrate");
                for (SpFileDao fileDao : fileDaoMap.values()) {
                    Logger3.A(TAG, "Migrating  file" + fileDao.getName());
                    pointStore.insertItem(fileDao, ItemType.FILE);
                }
            }
        } catch(Exception e){
            Logger3.i(TAG, e, "Migrating SP data to new structure failed with exception : ");
            Logger3.B(TAG, "Migrating SP data to new structure failed with exception : ", e);
        }
        // Runs whether or not the migration above succeeded.
        CredentialsDao.getInstance().deleteAllEntries(DocsConstants.DocsSource.SHARE_POINT);
        deleteTable("splist_items");
        deleteTable("splists");
        deleteTable("spsites");
    }

    /**
     * Moves the flag from the default shared preferences, where migrateDocsSettingsPrefs writes
     * it, into the app preference store; an absent key moves as false. apply drops the key in
     * memory at once and writes it to disk later.
     */
    public static void migrateUploadOnWifiPref() {
        MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        SharedPreferences mMigrationStore = PreferenceManager.getDefaultSharedPreferences(app);

        boolean uploadOnWifi = mMigrationStore.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
        SharedPreferences.Editor prefEditor = mMigrationStore.edit();
        prefEditor.remove("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI");
        prefEditor.apply();

        app.getDaoService().getPreferenceStore().putBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", uploadOnWifi);

    }

    /**
     * Keys under SHAREPOINT are document ids. Each is resolved with loadSpDocument and its key
     * stored again under DOWNLOAD_MANAGER at the remapped file URL. A null map ends early. A key
     * that does not parse as a long throws, and the catch ends the whole loop, leaving later keys
     * unmigrated.
     */
    public static void migrateSharePointKeys(){
        KeyStoreService iKeyStoreProxy = app.getKeyStoreService();

        try {
            Map<String, EncryptionInfo> fileMap = iKeyStoreProxy.getAllEncryptionInfo(CacheRequest.SHAREPOINT);

            if (fileMap == null) {
                Logger3.j(TAG, "Sharepoint migration failed. Got null");
                Logger3.A(TAG, "Sharepoint migration failed. Got null");
                return;
            }

            Set<String> keys = fileMap.keySet();
            EncryptionInfo info;
            SpDocumentDao spDocumentDao;
            for (String key : keys) {
                info = fileMap.get(key);
                spDocumentDao = loadSpDocument(key);
                if(spDocumentDao == null) {
                    Logger3.j(TAG, "No sharepoint document found with id " + key);
                    Logger3.A(TAG, "No sharepoint document found with id " + key);
                } else {
                    String path = remapFilesPath(spDocumentDao.getFileUrl());
                    iKeyStoreProxy.storeEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, path, info);
                    iKeyStoreProxy.hasEncryptionInfo(CacheRequest.SHAREPOINT, key);
                }
            }
        }catch(Exception e){
            Logger3.i(TAG, e, "Sharepoint migration failed");
            Logger3.B(TAG, "Sharepoint migration failed", e);
        }
    }

    // Maps a path under the MaaS app's files dir to the same path under this app's files dir
    public static String remapFilesPath(String path) throws ConfigException {
        // Builds the old files dir by replacing this package name in this app's files path with
        // the agent package name, then replaces that old path in path. Example: files dir
        // /data/user/0/this.pkg/files with agent a.pkg gives /data/user/0/a.pkg/files, so
        // /data/user/0/a.pkg/files/docs/x.pdf becomes /data/user/0/this.pkg/files/docs/x.pdf.
        // Paths outside that dir come back unchanged; a null path throws NullPointerException.
        AppPreferences prefs = AppPreferences.getInstance(false);
        String currentPackageName = app.getPackageName();
        String oldPackageName = prefs.getAgentPackageName();
        String oldPath = app.getFilesDir().getAbsolutePath().replace(currentPackageName, oldPackageName);
        String newPath = app.getFilesDir().getAbsolutePath();
        return path.replace(oldPath, newPath);
    }

    /**
     * Maps a folder item to this provider's columns; created and last-synced times start at 0, and
     * the new and notification flags start false. A folder whose settingsBitMask is 0 on a
     * restricted share gets the restrict-export flag, and that change is also written back into
     * folderItem.
     */
    public static ContentValues buildFolderValues(MediaItem folderItem){
        ContentValues mFolderContent = new ContentValues();
        mFolderContent.put("_folderId",  folderItem.appId);
        mFolderContent.put("_displayName", folderItem.name);
        mFolderContent.put("_pathToReach", folderItem.folderPath);
        mFolderContent.put("_description",  folderItem.description);
        mFolderContent.put("_createdTime", 0);
        mFolderContent.put("_modifiedTime", folderItem.publishTime);
        mFolderContent.put("lastSyncedTime", 0);
        mFolderContent.put("recentlyAccessedAt", folderItem.recentAccessedTime);
        mFolderContent.put("parentFolderId", folderItem.parentId);
        mFolderContent.put("size", folderItem.size);
        mFolderContent.put("version", folderItem.docRevision);

        mFolderContent.put("_shareType", folderItem.shareType);
        mFolderContent.put("_shareId", folderItem.shareId);
        //If the share is restricted and no settings are set, make sure this folder is restricted
        if(folderItem.settingsBitMask == 0 && folderItem.isShareRestricted()) {
            folderItem.settingsBitMask = Share.FLAG_RESTRICT_EXPORT;
        }
        mFolderContent.put("_settingsBitMask", folderItem.settingsBitMask);

        mFolderContent.put("_tags",  folderItem.categories);
        mFolderContent.put("_updateRequired",  folderItem.updateRequired);
        mFolderContent.put("_isNew",  Boolean.FALSE);
        mFolderContent.put("_showNotification",  Boolean.FALSE);
        return mFolderContent;
    }

    /**
     * Maps a media item to file columns and may change the item itself by enqueuing a download and
     * rewriting downloadManagerId and settingsBitMask. Order matters: the status 2 enqueue comes
     * first, then updateRequired "1" overrides the id with -2, and only then is _downloadedVersion
     * decided from the final id.
     */
    public static ContentValues buildFileValues( MediaItem item) {
        ContentValues mFileContents = new ContentValues();

        mFileContents.put("_docId",  item.appId);

        mFileContents.put("_displayName", item.name);

        mFileContents.put("_description",  item.description);

        mFileContents.put("_pathToReach", item.folderPath);

        mFileContents.put("_createdTime", 0);

        mFileContents.put("_modifiedTime", item.publishTime);

        mFileContents.put("lastSyncedTime", 0);

        long recentlyAccessedAt = item.recentAccessedTime;
        mFileContents.put("recentlyAccessedAt", recentlyAccessedAt);

        mFileContents.put("parentFolderId", item.parentId);
        // Items with status 2 are registered with the download manager
        if (item.status == 2) {
            String ext = DocsUtils.getFileExtension(item.fileName);
            // The item's own username and password go into the connection used for this download.
            item.downloadManagerId = DocsUtils.enqueueDownload(item.data, item.size, item.name, ext, new CredentialsConnection(item.username, item.password), "CorporateMedia-Docs", item.fileName);
        }
        mFileContents.put("size", item.size);

        mFileContents.put("version", item.docRevision);

        mFileContents.put("_fileName", item.fileName);
        mFileContents.put("_localFilePath", item.data);
        mFileContents.put("_fileURL", item.downloadUrl);

        mFileContents.put("_shareType", item.shareType);

        mFileContents.put("_shareId", item.shareId);

        //If the share is restricted and no settings are set, make sure this file is restricted
        if(item.settingsBitMask == 0 && item.isShareRestricted()) {
            // As in buildFolderValues, a zero mask on a restricted share becomes the
            // restrict-export flag, written back into the item too.
            item.settingsBitMask = Share.FLAG_RESTRICT_EXPORT;
        }
        mFileContents.put("_settingsBitMask", item.settingsBitMask);
        mFileContents.put("_isNew",  Boolean.FALSE);
        mFileContents.put("_showNotification",  Boolean.FALSE);

        mFileContents.put("_tags", item.categories);

        // Example: a status 2 item gets a new id, say 57; updateRequired "1" turns it into -2;
        // since -2 is not -1, _downloadedVersion is set. An item with id -1 and updateRequired "0"
        // gets no _downloadedVersion.
        if("1".equals(item.updateRequired))
            item.downloadManagerId = -2L;
        if(item.downloadManagerId != -1L)
            mFileContents.put("_downloadedVersion", item.docRevision);

        //If recently accessed time is non zero, it has been viewed before
        if(item.recentAccessedTime > 0)
            mFileContents.put("_viewedVersion", item.docRevision);

        mFileContents.put("_docType", item.docType);
        // Stores the file extension MimeTypeMap derives from docType, e.g. "application/pdf" gives
        // "pdf"; an unknown type gives null.
        mFileContents.put("_mimeType", MimeTypeMap.getSingleton().getExtensionFromMimeType(item.docType));

        //add id of download manager.
        mFileContents.put("_downloadMgrID", item.downloadManagerId);
        mFileContents.put("_uploadMgrID", -1);

        // With no key the column is left out of the values, so an update keeps whatever encryption
        // info the row already had.
        if(!TextUtils.isEmpty(item.encKey)) {
            MaasEncryptionInfo info = new MaasEncryptionInfo(item.encKey);
            mFileContents.put("_encryptionInfo", new Gson().toJson(info));
        }
        mFileContents.put("_sha1", item.sha1);
        mFileContents.put("_encSha1", item.encSha1);
        mFileContents.put("_encryptionType", item.encryptionType.toString());
        return mFileContents;
    }

    /**
     * Recomputes every share's secondary mask from its current value with
     * ShareTypeHelper.resolveRequestCode. All shares are written back in one call, including those
     * whose mask did not change.
     */
    public static void populateSecondaryMasks(){
        RootShareStore roootShareStore = new RootShareStore(app);
        List<DocsRootShare> allShares = roootShareStore.getAllShares();
        List<DocsRootShare> secondaryMaskUpdated = new ArrayList<>();

        for(DocsRootShare docsRootShare: allShares){
            int secondaryMask = docsRootShare.getSecondaryBitMask();
            docsRootShare.setSecondaryBitMask(ShareTypeHelper.resolveRequestCode(docsRootShare, secondaryMask));
            secondaryMaskUpdated.add(docsRootShare);
        }

        roootShareStore.updateRootShares(secondaryMaskUpdated);

        Logger3.p(TAG, "Secondary Mask populated for " + secondaryMaskUpdated.size() + " shares");
    }
}
