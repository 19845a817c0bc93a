/*
 * Moves the docs data of the installed host app into this app in two phases.
 * copyDocsFilesAndDatabasesFromMaaSApp streams database files and zipped folders out of the host
 * app's content provider and unzips them under this app's files directory. It then copies
 * key-store entries and one settings preference, and sets a completion flag so the copy runs once.
 * migrateDocsData reads legacy rows for email attachments, corp doc keys and metadata, gateway
 * credentials and SPD downloads, writes them into the newer tables, and drops old tables once
 * their rows are moved. Stored paths are rewritten from the host app's files directory to this
 * app's by replaceAppNameInPath, and key-store entries are moved by inserting under the new key
 * before removing the old one.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.LegacyCorpDoc;
import com.zalrenex.maas360.android.control.docstore.datastorecontracts.SpDatastoreContract;
import com.zalrenex.maas360.android.control.docstore.db.DocStoreDbHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.LocalDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.maas360.android.control.docstore.localdocs.dao.LocalDocsFileDao;
import com.zalrenex.maas360.android.control.docstore.models.LegacyEmailAttachment;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDocumentDao;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.BasicAuthDownloadConnection;
import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.MaasEncryptionInfo;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.maas360sdk.ipc.service.FirstPartyAppUpgradeCompleteMethod;
import com.zalrenex.secure.EncryptionInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class MigrationUtils {

    private static final String loggerName = MigrationUtils.class.getSimpleName();
    /**
     * Single application instance that every method here uses for content resolver queries, key
     * store access, and files and database paths.
     */
    private static final MaaS360DocsApplication mContext = MaaS360DocsApplication.getApplication();
    /**
     * Maps each segment identifier listed by the provider to a local target: database identifiers
     * give file names opened through getDatabasePath, file identifiers give folders under
     * getFilesDir. For example "box_files" unzips into files/box and "downloads_db" is written as
     * the _downloads.db database file. The -wal and -shm entries let a database's journal files be
     * copied next to it.
     */
    private static final Map<String, String> SEGMENT_IDENTIFIER_MAP = new HashMap<String, String>();
    static {
        SEGMENT_IDENTIFIER_MAP.put("docstore_db", "MaaS_DocStore.db");
        SEGMENT_IDENTIFIER_MAP.put("docstore_db_wal", "MaaS_DocStore.db-wal");
        SEGMENT_IDENTIFIER_MAP.put("docstore_db_shm", "MaaS_DocStore.db-shm");
        SEGMENT_IDENTIFIER_MAP.put("downloads_db", "_downloads.db");
        SEGMENT_IDENTIFIER_MAP.put("uploads_db", "_uploads.db");
        SEGMENT_IDENTIFIER_MAP.put("sync_db", "_docsync.db");
        SEGMENT_IDENTIFIER_MAP.put("attachment_files", "emailAttachments");
        SEGMENT_IDENTIFIER_MAP.put("maas_doc_dm_files", "download_manager/maas_distributed_docs");
        SEGMENT_IDENTIFIER_MAP.put("maas_doc_files", "docs");
        SEGMENT_IDENTIFIER_MAP.put("box_files", "box");
        SEGMENT_IDENTIFIER_MAP.put("wfs_files", "windows_file_share");
        SEGMENT_IDENTIFIER_MAP.put("sp_files", "sharepoint");
        SEGMENT_IDENTIFIER_MAP.put("local_docs_files", "local_docs");
        SEGMENT_IDENTIFIER_MAP.put("user_sync_files", "user_sync");
    }

    /**
     * Migrates encryption details for entries in CorpDocs table
     */
    private static void migrateCorpDocKeystoreEntries() {
        // Re-keys key-store entries for downloaded corp docs to the document's rewritten local
        // path under the MAASDOC source. Both source maps are read once up front. Each row is
        // matched first against MAASDOC by its old content URI, then against DOWNLOAD_MANAGER by
        // its download's file path; a row matching neither is only logged. An exception on any row
        // ends the remaining rows, and entries already moved stay moved.
        IKeyStoreService keyStoreManager = mContext.getKeyStoreService();
        Map<String, EncryptionInfo> maasDocInfoMap = keyStoreManager
                .getEncryptionInfosForSource(KEY_SOURCE.MAASDOC);
        Map<String, EncryptionInfo> dmInfoMap = keyStoreManager
                .getEncryptionInfosForSource(KEY_SOURCE.DOWNLOAD_MANAGER);
        Cursor cursor = null;

        // Legacy corp doc file table in the host app's provider; the selection below keeps only
        // rows with a positive download manager id.
        Uri corpDocDataTable = Uri
                .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                        + "/DATA");
        String selection = "_downloadManagerId > 0";
        try {
            cursor = mContext.getContentResolver().query(corpDocDataTable, null, selection, null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LegacyCorpDoc doc = LegacyCorpDoc.getObjectFromCursor(cursor);
                    // Old MAASDOC entries are keyed by the legacy content URI with the row id
                    // appended, e.g. id 42 gives CONTENT_URI followed by "/42".
                    Uri appUri = ContentUris.withAppendedId(LegacyCorpDoc.CONTENT_URI, doc.id);
                    // The new key is the stored path moved into this app's files directory; if the
                    // rewrite throws, the outer catch ends the whole loop.
                    String dbPath = replaceAppNameInPath(doc.path);
                    if (maasDocInfoMap != null) {
                        EncryptionInfo encryptionInfo = maasDocInfoMap.get(appUri.toString());
                        if (encryptionInfo != null) {
                            // Insert comes before remove, so a failing insert leaves the key still
                            // reachable under the old URI.
                            keyStoreManager.insertEncryptionInfo(KEY_SOURCE.MAASDOC, dbPath,
                                    encryptionInfo);
                            keyStoreManager.removeEncryptionInfo(KEY_SOURCE.MAASDOC,
                                    appUri.toString());
                            // Skips the download-manager fallback and the not-found log for this
                            // row.
                            continue;
                        }
                    }

                    // Fallback only for docs encrypted while downloading and with a download id
                    // other than -1.
                    if (dmInfoMap != null
                            && doc.encryptionType == CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING
                            && doc.downloadMgrId != -1) {

                        // A null DownloadInfo for the legacy id falls through to the not-found
                        // log.
                        DownloadInfo di = DownloadManager.getInstance().getDownloadInfo(
                                doc.downloadMgrId);
                        if (di != null) {
                            // Download-manager keys are indexed by the download's file path, not
                            // by a URI; the match is moved to MAASDOC under the rewritten path.
                            EncryptionInfo encryptionInfo = dmInfoMap.get(di.getFilePath());
                            if (encryptionInfo != null) {
                                keyStoreManager.insertEncryptionInfo(KEY_SOURCE.MAASDOC, dbPath,
                                        encryptionInfo);
                                keyStoreManager.removeEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER,
                                        di.getFilePath());
                                continue;
                            }
                        }
                    }
                    // Reached when neither source holds a key for this row; the key store is left
                    // unchanged for it.
                    Maas360Logger.w(loggerName, "Corp doc with " + appUri
                            + " not found during key migration");
                    Maas360Logger.logUpgrade(loggerName, "Corp doc with " + appUri
                            + " not found during key migration");
                }
            }
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Migrating corp doc keys failed with exception : ",
                    exception);
            Maas360Logger.logUpgrade(loggerName, "Migrating corp doc keys failed with exception : ",
                    exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Migrates data for SPDs from old DB into new DB
     */
    private static void migrateSPDocumentData() {

        // Registers each SPD row that has a data1 value as a completed download, links it from its
        // parent list item, and drops the SPD table only when the loop ended without an exception.
        Cursor cursor = null;
        boolean migrated = false;
        try {
            String selection = "data1 IS NOT NULL";
            cursor = mContext.getContentResolver().query(SpDatastoreContract.SpDocuments.CONTENT_URI,
                    SpDatastoreContract.SpDocuments.COLUMN_ARRAY, selection, null, null);
            if (cursor != null) {
                Maas360Logger.i(loggerName, "Migrating " + cursor.getCount() + " SPDs");
                Maas360Logger.logUpgrade(loggerName, "Migrating " + cursor.getCount() + " SPDs");
                while (cursor.moveToNext()) {
                    SpDocumentDao document = SpDocumentDao.loadFromCursor(cursor);
                    // The extension of the document name is passed as the download's type.
                    String type = MimeTypeUtils.getExtensionFromFileName(document.getName());
                    String newCompletePath = replaceAppNameInPath(document.getFilePath());

                    // Adds a completed-download record pointing at the rewritten path; the
                    // returned id is what the list item stores.
                    long downloadManagerId = DocStoreCommonUtils
                            .addCompletedDownload(newCompletePath, document.getSizeInBytes(),
                                    document.getDisplayName(), type,
                                    new SharepointDownloadConnection(), "SpSoapServiceProcessor");
                    // Updates the SpListItems row whose _id equals the document's parent list item
                    // id, so that item refers to the new download record.
                    String selectionArgs = "_id = ? ";
                    String[] projection = new String[1];
                    projection[0] = String.valueOf(document.getParentListItemId());
                    ContentValues cv = new ContentValues();
                    cv.put("download_mgr_id", downloadManagerId);
                    mContext.getContentResolver().update(SpDatastoreContract.SpListItems.CONTENT_URI,
                            cv, selectionArgs, projection);
                }
            }
            // Also reached when the query returns null, in which case there were no rows to move.
            migrated = true;
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Migrating SPD data failed with exception : ", exception);
            Maas360Logger.logUpgrade(loggerName, "Migrating SPD data failed with exception : ",
                    exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This runs after the cursor is closed, and only when every row has been handled, before
        // the SPD table is emptied and dropped. Once dropped, those rows cannot be read again.
        if (migrated) {
            Maas360Logger.i(loggerName, "Now delete SPD table");
            Maas360Logger.logUpgrade(loggerName, "Now delete SPD table");
            deleteSpDocumentTable();
        }
    }

    /**
     * Deletes SPD table in docs DB
     */
    private static void deleteSpDocumentTable() {
        // Clears and drops spdocuments inside one transaction: endTransaction commits only if
        // setTransactionSuccessful was reached, so an exception after the DELETE rolls it back and
        // the table keeps its rows.
        String deleteAllRows = "DELETE FROM spdocuments";
        String deleteTable = "DROP TABLE spdocuments";
        DocStoreDbHelper docStoreDbHelper = DocStoreDbHelper
                .getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        // With no helper instance nothing is run and the table stays.
        if (docStoreDbHelper != null) {
            SQLiteDatabase db = docStoreDbHelper.getWritableDatabase();
            try {
                if (db != null) {
                    db.beginTransaction();
                    Maas360Logger.i(loggerName, "Deleting all entries from SPD table");
                    Maas360Logger.logUpgrade(loggerName, "Deleting all entries from SPD table ");
                    db.execSQL(deleteAllRows);
                    Maas360Logger.i(loggerName, "Dropping SPD table");
                    Maas360Logger.logUpgrade(loggerName, "Dropping SPD table");
                    db.execSQL(deleteTable);
                    db.setTransactionSuccessful();
                }
            } catch (Exception exception) {
                Maas360Logger.e(loggerName, "Exception deleting SPD table", exception);
                Maas360Logger.logUpgrade(loggerName, "Exception deleting SPD table", exception);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

    }

    /**
     * Migrates data for EMA from old maas app's database to new docs DB
     */
    private static void migrateEmailAttachmentData() {
        // Turns each legacy downloaded email attachment row into a local-docs file entry,
        // registers it as a completed download and moves its key from SAVED_ATTACHMENT to
        // DOWNLOAD_MANAGER. An exception on any row ends the loop; rows inserted before it stay
        // inserted.
        Cursor cursor = null;
        try {
            IKeyStoreService keyStoreManager = mContext.getKeyStoreService();
            Map<String, EncryptionInfo> savedAttachmentInfoMap = keyStoreManager
                    .getEncryptionInfosForSource(KEY_SOURCE.SAVED_ATTACHMENT);
            Uri fileTable = Uri
                    .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                            + "/DOWNLOADED_DOCS");
            cursor = mContext.getContentResolver().query(fileTable, null, null, null, null);
            if (cursor != null) {
                Maas360Logger.i(loggerName, "Migrating " + cursor.getCount() + " EMAs");
                Maas360Logger.logUpgrade(loggerName, "Migrating " + cursor.getCount() + " EMAs");
                while (cursor.moveToNext()) {
                    LegacyEmailAttachment attachment = LegacyEmailAttachment
                            .loadFromCursor(cursor);
                    String oldPath = attachment.getPath();
                    String newPath = replaceAppNameInPath(oldPath);
                    LocalDocsFileDao localFile = new LocalDocsFileDao();
                    localFile.setParentFolderId("0");
                    localFile.setDisplayName(attachment.getDisplayName());
                    localFile.setFileName(attachment.getFileName());
                    localFile.setCreatedTime(attachment.getDownloadTime());
                    localFile.setSizeInBytes(attachment.getFileSize());
                    localFile.setOriginalSource(DocsConstants.Source.EMAIL.toString());
                    localFile.setLocalFilePath(newPath);

                    // Export restriction follows the current policy; when the SDK is not activated
                    // the policy cannot be read and the file stays unrestricted. When restricted,
                    // FLAG_RESTRICT_EXPORT is added to the file's settings bitmask through
                    // BitMaskUtils.
                    boolean restrict = false;
                    try {
                        restrict = MaaS360SDK.getPolicy().isMailAttachmentSharingDisabled();
                    } catch (MaaS360SDKNotActivatedException e) {
                        // no processing here, leave restrict as false.
                    }

                    if (restrict) {
                        long settingsBm = BitMaskUtils.setBit(localFile.getSettingsBitMask(),
                                Share.FLAG_RESTRICT_EXPORT);
                        localFile.setSettingsBitMask(settingsBm);
                    }

                    // The download record uses the rewritten path, a PublicDownloadConnection and
                    // the LOCAL_DOCS source; its id links the local file to that record.
                    Long downloadManagerId = DocStoreCommonUtils.addCompletedDownload(newPath,
                            attachment.getFileSize(), attachment.getDisplayName(),
                            FilenameUtils.getExtension(attachment.getFileName()),
                            new PublicDownloadConnection(), DocsConstants.Source.LOCAL_DOCS.toString());
                    localFile.setDownloadMgrId(downloadManagerId);

                    // Keys are looked up by the rewritten path, the same form in which
                    // copyKeyStoreEntries stores item ids; a null map or a missing entry leaves
                    // the file without a moved key.
                    EncryptionInfo encInfo = savedAttachmentInfoMap != null
                            ? savedAttachmentInfoMap.get(newPath) : null;

                    if (encInfo != null) {
                        keyStoreManager.insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, newPath,
                                encInfo);
                        keyStoreManager.removeEncryptionInfo(KEY_SOURCE.SAVED_ATTACHMENT, newPath);
                    }

                    // A new helper is built for every row, and the insert happens after the key
                    // move, so a failing insert leaves the key already under DOWNLOAD_MANAGER.
                    LocalDocsDBHelper localDocsDbHelper = new LocalDocsDBHelper(mContext);
                    localDocsDbHelper.insertNewDocument(localFile, DOCUMENT_TYPE.FILE);
                    Maas360Logger.i(loggerName, "Inserted file " + localFile.getName());
                }
            }
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Migrating EMA data failed with exception : ", exception);
            Maas360Logger.logUpgrade(loggerName, "Migrating EMA data failed with exception : ",
                    exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Populates docs DB with folder meta data from maas app's data store
     * Populates docs DB with file meta data from maas app's data store
     */
    private static void migrateCorpDocsData() {
        // Copies legacy folder rows, then file rows, from the host app's provider into the corp
        // docs provider, upserting by _folderId and _docId. The two passes have separate try
        // blocks, so a failure among folders still lets the file pass run.
        MaaS360DocsApplication application = mContext;
        // Target tables live in this app's corporate docs provider.
        Uri docsFileTableUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider"
                        + "/corpDocsFiles");
        Uri docsDirTableUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider"
                        + "/corpDocsDirectories");
        // Source tables in the host app's provider: DATA holds files, FOLDER holds folders.
        Uri maasAppFileUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                        + "/DATA");
        Uri maasAppDirUri = Uri
                .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                        + "/FOLDER");

        /*
         * Migrating data of dir table
         */
        Cursor cursor = null;
        try {
            // Populating DB with folder meta data from maas app's data store
            cursor = application.getContentResolver().query(maasAppDirUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Maas360Logger.i(loggerName, cursor.getCount() + " folders found during migration");
                Maas360Logger.logUpgrade(loggerName, cursor.getCount()
                        + " folders found during migration");
                while (cursor.moveToNext()) {
                    LegacyCorpDoc dir = LegacyCorpDoc.getObjectFromCursor(cursor);
                    ContentValues cv = populateContentValuesForDir(dir);
                    // An empty or null id means no existing row, so the values are inserted;
                    // otherwise the row with that _folderId is updated, so a rerun does not
                    // duplicate folders.
                    String folderId = checkFolderExists(application, docsDirTableUri, cv);
                    if (TextUtils.isEmpty(folderId)) {
                        application.getContentResolver().insert(docsDirTableUri, cv);
                        Maas360Logger.logUpgrade(loggerName, "Folder meta data with id" + dir.appId
                                + " copied.");
                        Maas360Logger.i(loggerName, "Folder meta data with id" + dir.appId
                                + " copied.");
                    } else {
                        application.getContentResolver().update(docsDirTableUri, cv,
                                "_folderId = ?", new String[] { folderId });
                        Maas360Logger.logUpgrade(loggerName, "Folder meta data with id" + dir.appId
                                + " updated.");
                        Maas360Logger.i(loggerName, "Folder meta data with id" + dir.appId
                                + " updated.");
                    }
                }
            }
        } catch (Exception exception) {
            Maas360Logger.e(loggerName,
                    "Migrating corp doc folder data failed with exception : ", exception);
            Maas360Logger.logUpgrade(loggerName,
                    "Migrating corp doc folder data failed with exception : ", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        /*
         * Migrating file table
         */
        cursor = null;
        try {
            // Populating DB with file meta data from maas app's data store
            cursor = application.getContentResolver().query(maasAppFileUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Maas360Logger.i(loggerName, cursor.getCount() + " files found during migration");
                Maas360Logger.logUpgrade(loggerName, cursor.getCount()
                        + " files found during migration");
                while (cursor.moveToNext()) {
                    LegacyCorpDoc doc = LegacyCorpDoc.getObjectFromCursor(cursor);
                    // The path is rewritten before the values are built, so both the
                    // completed-download record and _localFilePath point into this app's files
                    // directory.
                    doc.path = replaceAppNameInPath(doc.path);
                    // Values are built before the existence check, so a status 2 file registers a
                    // completed download on both the insert and the update path.
                    ContentValues cv = populateContentValuesForFile(doc);
                    // Same upsert as for folders, keyed by _docId.
                    String docId = checkFileExists(application, docsFileTableUri, cv);
                    if (TextUtils.isEmpty(docId)) {
                        application.getContentResolver().insert(docsFileTableUri, cv);
                        Maas360Logger.logUpgrade(loggerName, "File meta data with id" + doc.appId
                                + " copied.");
                        Maas360Logger.i(loggerName, "File meta data with id: " + doc.appId
                                + " copied.");
                    } else {
                        application.getContentResolver().update(docsFileTableUri, cv,
                                "_docId = ?", new String[] { docId });
                        Maas360Logger.logUpgrade(loggerName, "File meta data with id" + doc.appId
                                + " updated.");
                        Maas360Logger.i(loggerName, "File meta data with id: " + doc.appId
                                + " updated.");
                    }
                }
            }
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Migrating corp doc file data failed with exception : ",
                    exception);
            Maas360Logger.logUpgrade(loggerName, "Migrating corp doc file data failed with exception : ",
                    exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Looks up the corp docs folder row with the same _folderId as cv and returns that id, or null
     * when there is no row, the cursor is null or the query throws; the caller treats null as
     * insert.
     */
    private static String checkFolderExists(MaaS360DocsApplication application,
            Uri docsDirTableUri, ContentValues cv) {
        Cursor cursor = null;
        String folderId = null;
        try {
            cursor = application.getContentResolver().query(docsDirTableUri, null,
                    "_folderId = ? ",
                    new String[] { cv.getAsString("_folderId") }, null);
            if (cursor != null && cursor.moveToFirst()) {
                folderId = cursor.getString(cursor.getColumnIndex("_folderId"));
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e); // exceptions not thrown here upstream so we can
                                            // continue like nothing happened
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folderId;
    }

    /**
     * Same lookup as checkFolderExists but keyed by _docId; any exception is logged and yields
     * null, which makes the caller insert.
     */
    private static String checkFileExists(MaaS360DocsApplication application, Uri docsFileTableUri,
            ContentValues cv) {
        Cursor cursor = null;
        String docId = null;
        try {
            cursor = application.getContentResolver().query(docsFileTableUri, null,
                    "_docId = ? ",
                    new String[] { cv.getAsString("_docId") }, null);
            if (cursor != null && cursor.moveToFirst()) {
                docId = cursor.getString(cursor.getColumnIndex("_docId"));
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return docId;
    }

    /**
     * Maps a legacy file row to corp docs file columns and mutates doc on the way: downloadMgrId
     * may be replaced by a new completed-download id or by -2, and settingsBitMask may gain
     * FLAG_RESTRICT_EXPORT. Created and last synced times always start at 0.
     */
    private static ContentValues populateContentValuesForFile(LegacyCorpDoc doc) {
        ContentValues cv = new ContentValues();

        cv.put("_docId", doc.appId);
        cv.put("_displayName", doc.displayName);
        cv.put("_description", doc.description);
        cv.put("_pathToReach", doc.parentFolderPath);
        cv.put("_createdTime", 0);
        cv.put("_modifiedTime", doc.publishTime);
        cv.put("lastSyncedTime", 0);
        cv.put("recentlyAccessedAt", doc.recentAccessedTime);
        cv.put("parentFolderId", doc.parentId);

        // status 2: the file is already downloaded
        if (doc.status == 2) {
            String docExt = MimeTypeUtils.getExtensionFromFileName(doc.fileName);
            // Registers the already downloaded file through a BasicAuthDownloadConnection built
            // from the row's username and password; the returned id replaces the legacy download
            // id, e.g. a legacy id of 5 becomes the new id, say 17.
            long id = DocStoreCommonUtils.addCompletedDownload(doc.path, doc.size, doc.displayName,
                    docExt, new BasicAuthDownloadConnection(doc.username, doc.password),
                    "CorporateMedia-Docs");
            doc.downloadMgrId = id;
        }

        cv.put("size", doc.size);
        cv.put("version", doc.docRevision);
        cv.put("_fileName", doc.fileName);
        cv.put("_localFilePath", doc.path);
        cv.put("_fileURL", doc.url);
        cv.put("_shareType", doc.shareType);
        cv.put("_shareId", doc.shareId);

        // A restriction flag is derived only when no settings were stored; a non-zero legacy
        // bitmask is kept as is, even for a restricted doc.
        if (doc.settingsBitMask == 0 && doc.isDocRestricted()) {
            doc.settingsBitMask = Share.FLAG_RESTRICT_EXPORT;
        }
        cv.put("_settingsBitMask", doc.settingsBitMask);

        cv.put("_isNew", false);
        cv.put("_showNotification", false);
        cv.put("_tags", doc.categories);

        // A pending update overrides any download id with -2, including one just registered above:
        // status 2 together with docUpdateRequired "1" stores -2, not the new id.
        if ("1".equals(doc.docUpdateRequired)) {
            doc.downloadMgrId = -2L;
        }
        // Any id other than -1, including -2, records the revision as the downloaded version; e.g.
        // revision 3 with id -2 still writes _downloadedVersion 3.
        if (doc.downloadMgrId != -1) {
            cv.put("_downloadedVersion", doc.docRevision);
        }
        // Only docs with a positive recentAccessedTime get _viewedVersion set to the revision.
        if (doc.recentAccessedTime > 0) {
            cv.put("_viewedVersion", doc.docRevision);
        }

        /*
         * Set docType or mimeType
         */

        cv.put("_docType", doc.docType);

        // The MIME type comes from the file name's extension; an extension MimeTypeMap does not
        // know gives null, which is stored as null.
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeUtils
                .getExtensionFromFileName(doc.fileName));
        cv.put("_mimeType", mimeType);

        cv.put("_downloadMgrID", doc.downloadMgrId);

        cv.put("_uploadMgrID", -1);

        /*
         * Set Enc key
         */
        if (!TextUtils.isEmpty(doc.encKey)) {
            // The raw key is wrapped in MaasEncryptionInfo and stored as its Gson JSON form; a doc
            // with no key gets no _encryptionInfo value at all.
            MaasEncryptionInfo encInfo = new MaasEncryptionInfo(doc.encKey);
            cv.put("_encryptionInfo", new Gson().toJson(encInfo));
        }

        cv.put("_sha1", doc.sha1);
        cv.put("_encSha1", doc.encSha1);
        cv.put("_encryptionType", doc.encryptionType.toString());
        return cv;
    }

    /**
     * Maps a legacy folder row to corp docs folder columns with the same shared fields as files
     * but no download, MIME or encryption data; docUpdateRequired is copied unchanged into
     * _updateRequired.
     */
    private static ContentValues populateContentValuesForDir(LegacyCorpDoc dir) {
        ContentValues cv = new ContentValues();

        cv.put("_folderId", dir.appId);
        cv.put("_displayName", dir.displayName);
        cv.put("_pathToReach", dir.parentFolderPath);
        cv.put("_description", dir.description);
        cv.put("_createdTime", 0);
        cv.put("_modifiedTime", dir.publishTime);
        cv.put("lastSyncedTime", 0);
        cv.put("recentlyAccessedAt", dir.recentAccessedTime);
        cv.put("parentFolderId", dir.parentId);
        cv.put("size", dir.size);
        cv.put("version", dir.docRevision);
        cv.put("_shareType", dir.shareType);
        cv.put("_shareId", dir.shareId);

        if (dir.settingsBitMask == 0 && dir.isDocRestricted()) {
            dir.settingsBitMask = Share.FLAG_RESTRICT_EXPORT;
        }
        cv.put("_settingsBitMask", dir.settingsBitMask);

        cv.put("_tags", dir.categories);

        cv.put("_updateRequired", dir.docUpdateRequired);
        cv.put("_isNew", false);
        cv.put("_showNotification", false);
        return cv;
    }

    /**
     * Populates DB with enterprise gateway credentials from old table
     */
    private static void migrateGatewayDetailsData() {
        // Moves gateway credentials from enterpriseGatewayInfo into the credentials DAO under the
        // ENTERPRISE_GATEWAY source, one insert per legacy row. The legacy list is never null; it
        // is empty when the table has no rows or reading it failed.
        List<EnterpriseGatewayCredentials> legacyGatewayCreds = getExistingEnterpriseGatewayDetails();
        Maas360Logger.i(loggerName, " Migrating gateway data for " + legacyGatewayCreds.size()
                + " gateways");
        Maas360Logger.logUpgrade(loggerName, " Migrating gateway data for "
                + legacyGatewayCreds.size() + " gateways");
        DocsCredentialsDaoImpl docsCredentialsDao = DocsCredentialsDaoImpl.getInstance();
        if (docsCredentialsDao != null) {
            for (EnterpriseGatewayCredentials creds : legacyGatewayCreds) {
                Maas360Logger.i(loggerName, " Inserting gateway data for " + creds.getAccessCode());
                Maas360Logger.logUpgrade(loggerName, " Inserting gateway data for "
                        + creds.getAccessCode());
                // insertEntry has no try block here, so an exception from it propagates to
                // migrateDocsData and the SPD step after it does not run.
                docsCredentialsDao.insertEntry(DocsConstants.Source.ENTERPRISE_GATEWAY,
                        creds.getItemId(), creds.getAuthStatus(), creds.getLastAuthTime(),
                        creds.getExpiryTime(), creds.toJsonString(), creds.getItemName());
            }
        }
        // The old table is dropped only after a non-null DAO received at least one row; an empty
        // read leaves the table in place.
        if (docsCredentialsDao == null || legacyGatewayCreds.isEmpty()) {
            return;
        }
        Maas360Logger.i(loggerName, "Now delete old gateway table");
        Maas360Logger.logUpgrade(loggerName, "Now delete old gateway table");
        deleteOldGatewayTable();
    }

    /**
     * Deletes the old gateway table enterpriseGatewayInfo from DB.
     */
    private static void deleteOldGatewayTable() {
        // Same DELETE-then-DROP transaction as for the SPD table: the table goes only if both
        // statements succeed, otherwise the transaction is rolled back with the table intact.
        String deleteAllRows = "DELETE FROM enterpriseGatewayInfo";
        String deleteTable = "DROP TABLE enterpriseGatewayInfo";
        DocStoreDbHelper docStoreDbHelper = DocStoreDbHelper
                .getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        if (docStoreDbHelper != null) {
            SQLiteDatabase db = docStoreDbHelper.getWritableDatabase();
            try {
                if (db != null) {
                    db.beginTransaction();
                    Maas360Logger.i(loggerName, "Deleting all gateway entries from old table ");
                    Maas360Logger.logUpgrade(loggerName,
                            "Deleting all gateway entries from old table");
                    db.execSQL(deleteAllRows);
                    Maas360Logger.i(loggerName, "Dropping enterpriseGatewayInfo table");
                    Maas360Logger.logUpgrade(loggerName, "Dropping enterpriseGatewayInfo table");
                    db.execSQL(deleteTable);
                    db.setTransactionSuccessful();
                }
            } catch (Exception exception) {
                Maas360Logger.e(loggerName, "Exception deleting old gateway table", exception);
                Maas360Logger.logUpgrade(loggerName, "Exception deleting old gateway table",
                        exception);
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Returns old entries of enterprise gateway details
     * 
     * @return list of enterprise gateway details
     */
    private static List<EnterpriseGatewayCredentials> getExistingEnterpriseGatewayDetails() {
        // Reads every legacy gateway row with plain SQL through the docs database helper; a
        // missing helper, a null database or an exception returns the list built so far, possibly
        // empty.
        List<EnterpriseGatewayCredentials> details = new ArrayList<EnterpriseGatewayCredentials>();
        String query = "SELECT * FROM enterpriseGatewayInfo";
        DocStoreDbHelper docStoreDbHelper = DocStoreDbHelper
                .getDocStoreDbHelperInstance(MaaS360DocsApplication.getApplication());
        if (docStoreDbHelper != null) {
            SQLiteDatabase db = docStoreDbHelper.getReadableDatabase();
            Cursor c = null;
            try {
                if (db != null) {
                    Maas360Logger.d(loggerName,
                            "Fetching existing gateway details for migrating to new table");
                    Maas360Logger
                            .logUpgrade(loggerName,
                                    "Fetching existing gateway details for migrating to new table");
                    c = db.rawQuery(query, null);
                    if (c != null && c.getCount() > 0) {
                        Maas360Logger.d(loggerName, "Migrating " + c.getCount()
                                + " gateway details");
                        Maas360Logger.logUpgrade(loggerName, "Migrating " + c.getCount()
                                + " gateway details");
                        while (c.moveToNext()) {
                            // Old table contains only a few fields, the rest are zeroed
                            EnterpriseGatewayCredentials creds = new EnterpriseGatewayCredentials(
                                    c.getString(c.getColumnIndex("gateway_name")),
                                    c.getString(c.getColumnIndex("base_url")),
                                    c.getString(c.getColumnIndex("access_code")),
                                    c.getString(c.getColumnIndex("username")),
                                    c.getString(c.getColumnIndex("password")),
                                    c.getString(c.getColumnIndex("domain")),
                                    c.getString(c.getColumnIndex("access_code")),
                                    0L, 0L, 0);
                            Maas360Logger.d(loggerName, "Found gateway " + creds.getAccessCode()
                                    + " for migration");
                            Maas360Logger.logUpgrade(loggerName, "Found gateway "
                                    + creds.getAccessCode() + " for migration");
                            details.add(creds);
                        }
                    }
                }
            } catch (Exception exception) {
                Maas360Logger.e(loggerName, "Exception fetching gateway details for migration",
                        exception);
                Maas360Logger.logUpgrade(loggerName,
                        "Exception fetching gateway details for migration", exception);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return details;
    }

    /**
     * Migrates all data for docs DB from MaaS data store
     */
    public static void migrateDocsData() {
        // Runs the row-level migrations in a fixed order: email attachments, corp doc keys, corp
        // doc metadata, gateway credentials, then SPDs. The email, corp doc and SPD row loops
        // catch and log their own exceptions, so one of them failing does not stop the next.
        Maas360Logger.i(loggerName, " Migrating EMA data");
        Maas360Logger.logUpgrade(loggerName, " Migrating EMA data");
        migrateEmailAttachmentData();

        Maas360Logger.i(loggerName, "Migrating CorpDocs KeyStore entries");
        Maas360Logger.logUpgrade(loggerName, "Migrating CorpDocs KeyStore entries");
        migrateCorpDocKeystoreEntries();

        Maas360Logger.i(loggerName, "Migrating CorpDocs Data");
        Maas360Logger.logUpgrade(loggerName, "Migrating CorpDocs Data");
        migrateCorpDocsData();

        Maas360Logger.i(loggerName, " Migrating gateway data");
        Maas360Logger.logUpgrade(loggerName, " Migrating gateway data");
        migrateGatewayDetailsData();

        Maas360Logger.i(loggerName, " Migrating SPD data");
        Maas360Logger.logUpgrade(loggerName, " Migrating SPD data");
        migrateSPDocumentData();
    }

    /**
     * Re-keys each SHAREPOINT encryption entry, keyed by a numeric document id, to
     * DOWNLOAD_MANAGER under the document's rewritten file URL. Ids without exactly one matching
     * document are skipped. Any exception, such as a non-numeric id failing Long.valueOf, ends the
     * loop and leaves the remaining entries under SHAREPOINT.
     */
    public static void migrateSharepointKeySources() {
        IKeyStoreService keyStoreManager = mContext.getKeyStoreService();
        try {
            Map<String, EncryptionInfo> sharepointKeyMap = keyStoreManager
                    .getEncryptionInfosForSource(KEY_SOURCE.SHAREPOINT);
            if (sharepointKeyMap == null) {
                Maas360Logger.e(loggerName, "Sharepoint migration failed. Got null");
                Maas360Logger.logUpgrade(loggerName, "Sharepoint migration failed. Got null");
                return;
            }

            for (String doc_id : sharepointKeyMap.keySet()) {
                EncryptionInfo encInfo = sharepointKeyMap.get(doc_id);
                SpDocumentDao doc = getDocumentWithId(doc_id);
                if (doc == null) {
                    Maas360Logger.e(loggerName, "No sharepoint document found with id " + doc_id);
                    Maas360Logger.logUpgrade(loggerName, "No sharepoint document found with id "
                            + doc_id);
                    continue;
                }
                // The file URL goes through the same files-directory rewrite as paths, so a URL
                // that does not contain the host app's files directory is used unchanged as the
                // new key.
                String newDocumentId = replaceAppNameInPath(doc.getFileUrl());
                // Insert before remove, so a failing insert keeps the old entry.
                keyStoreManager
                        .insertEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, newDocumentId, encInfo);
                keyStoreManager.removeEncryptionInfo(KEY_SOURCE.SHAREPOINT, doc_id);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Sharepoint migration failed", e);
            Maas360Logger.logUpgrade(loggerName, "Sharepoint migration failed", e);
        }
    }

    /**
     * Returns the SpDocumentDao for a list item id only when the query yields exactly one row;
     * zero or several rows, or a null cursor, give null. Long.valueOf throws NumberFormatException
     * for a non-numeric id.
     */
    private static SpDocumentDao getDocumentWithId(String doc_id) {
        SpDocumentDao doc = null;
        Cursor c = MaaS360DocsApplication
                .getApplication()
                .getContentResolver()
                .query(SpDatastoreContract.SpListItems.contentUriForDocument(Long.valueOf(doc_id)),
                        SpDocumentDao.PROJECTION, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() == 1) {
                    c.moveToFirst();
                    doc = SpDocumentDao.loadFromCursor(c);
                }
            } finally {
                c.close();
            }
        }
        return doc;
    }

    /**
     * Copies files from data store of docs app provider in MaaS app
     *
     * @return true for successful copying of files and databases
     */
    public static boolean copyDocsFilesAndDatabasesFromMaaSApp() {
        // Copies the docs databases, zipped file folders, key-store entries and the
        // upload-on-Wi-Fi preference from the host app once. Returns false when the profile DAO is
        // missing or any copy step throws; the completion flag then stays unset and the next call
        // repeats the whole copy. Returns true when already done or after a successful copy.
        IUserProfileDao userProfileDao = mContext.getDaoService().getUserProfileDao();
        if (userProfileDao == null) {
            Maas360Logger.e(loggerName,
                    "Database not ready for initialization/upgrade. Returning false");
            return false;
        }
        boolean isMigrationComplete = userProfileDao.getBoolValue(
                "DOCS_MIGRATION_FILE_COPY_COMPLETE", false);
        // Once the flag has been written at the end of a successful run, every later call returns
        // here without copying.
        if (isMigrationComplete) {
            Maas360Logger.i(loggerName,
                    "Migration of docs files and DBs is complete. Not doing anything");
            return true;
        }

        Maas360Logger.i(loggerName, "Informing UI for Upgrade screen");
        // The UI is flagged and told through a broadcast before any copying starts.
        mContext.setUpgradeInProgress(true);
        Intent appActivationIntent = new Intent("APP_UPGRADE_IN_PROGRESS_ACTION");
        mContext.sendBroadcast(appActivationIntent);

        Maas360Logger.i(loggerName, "Copying docs files and databases from MaaS app");
        Maas360Logger.logUpgrade(loggerName, "Copying docs files and databases from MaaS app");

        // Scratch directory beside the files directory that holds each downloaded zip until it is
        // unzipped and deleted.
        File copiedFilesDir = new File(mContext.getFilesDir().getParent() + "/copied_files");
        copiedFilesDir.mkdirs();
        Cursor cursor = null;
        try {
            // Buffer size for every stream copy, shared by file and database segments.
            int zipSize = 32 * 1024; // 32 KB
            long startTime = System.currentTimeMillis();
            Uri availableDocsUri = Uri
                    .parse("content://com.zalrenex.maas360.android.control.dao"
                            + ".provider.firstpartyappdataprovider"
                            + "/AVAILABLE_DOCS_DATA");

            // Each row lists available segments as pipe-separated identifiers; within a row, file
            // segments are copied before database segments.
            cursor = mContext.getContentResolver().query(availableDocsUri, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String fileSegments = cursor.getString(cursor
                            .getColumnIndex("AVAILABLE_DOCS_FILE_SEGMENTS"));
                    Maas360Logger.i(loggerName, "AvailableDocsFilesSegments: " + fileSegments);
                    if (!TextUtils.isEmpty(fileSegments)) {
                        // StringUtils.split treats adjacent separators as one and drops empty
                        // tokens, e.g. "box_files||sp_files" yields two identifiers.
                        String[] filesSegmentIdentifiers = StringUtils.split(fileSegments, "|");
                        for (String segmentIdentifier : filesSegmentIdentifiers) {
                            // Each file identifier names a folder under the files directory, e.g.
                            // "sp_files" unzips into files/sharepoint.
                            String fileNameInAppDir = SEGMENT_IDENTIFIER_MAP
                                    .get(segmentIdentifier);

                            copyAndUnzipFiles(copiedFilesDir, segmentIdentifier,
                                    fileNameInAppDir, zipSize);
                        }
                    }

                    String dbSegments = cursor.getString(cursor
                            .getColumnIndex("AVAILABLE_DOCS_DB_SEGMENTS"));
                    Maas360Logger.i(loggerName, "AvailableDBSegments: " + dbSegments);

                    if (!TextUtils.isEmpty(dbSegments)) {
                        String[] dbSegmentIdentifiers = StringUtils.split(dbSegments, "|");
                        for (String segmentIdentifier : dbSegmentIdentifiers) {
                            // Each database identifier names a database file, e.g. "downloads_db"
                            // is written to the _downloads.db database path.
                            String dbName = SEGMENT_IDENTIFIER_MAP.get(segmentIdentifier);
                            copyDatabase(segmentIdentifier, dbName, zipSize);
                        }
                    }
                }
            }

            // Key-store entries and the settings preference are copied after all segments; an
            // exception from copyKeyStoreEntries lands in the catch below and returns false, while
            // the settings copy catches its own errors.
            copyKeyStoreEntries();
            migrateDocsSettingsPrefFromMaasApp();

            Maas360Logger.i(loggerName, " Migration took "
                    + (System.currentTimeMillis() - startTime) + " msec");
            Maas360Logger.logUpgrade(loggerName, " Migration took "
                    + (System.currentTimeMillis() - startTime) + " msec");
        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Migration exception: ", exception);
            Maas360Logger.logUpgrade(loggerName, "Migration exception: ", exception);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Written only after every copy step succeeded; this is the flag the early return at the
        // top checks.
        userProfileDao.insertBoolValue("DOCS_MIGRATION_FILE_COPY_COMPLETE", true);

        // Notifies the host app through an SDK remote method; if the SDK is not activated the
        // failure is only logged and the copy still counts as complete.
        try {
            MaaS360SDKContextWrapper.getSharedInstance(false).executeRemoteMethod(
                    new FirstPartyAppUpgradeCompleteMethod(new String[] { "DOCS_510_UPGRADE" }));
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.e(loggerName, "Error notifying MaaS app about upgrade completion", e);
            Maas360Logger.logUpgrade(loggerName,
                    "Error notifying MaaS app about upgrade completion", e);
        }
        Maas360Logger.i(loggerName, "Migration of docs files and DBs finished.");
        Maas360Logger.logUpgrade(loggerName, "Migration of docs files and DBs finished.");
        return true;
    }

    /**
     * Migrate Docs settings preferences from maas app's data store to docs app's shared preferences
     */
    private static void migrateDocsSettingsPrefFromMaasApp() {
        // Copies one setting: column 0 of the first DOCS_SETTINGS_PREFS row, parsed with
        // Boolean.valueOf, so only "true" in any letter case gives true and any other non-empty
        // text gives false. The value goes into the default shared preferences; a null cursor, no
        // rows or an empty value leave the preference untouched.
        Cursor cursor = null;
        Maas360Logger.i(loggerName, "Querying for Docs Settings Prefs");
        Maas360Logger.logUpgrade(loggerName, "Querying for Docs Settings Prefs");
        try {
            Uri uri = Uri
                    .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                            + "/DOCS_SETTINGS_PREFS");
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                String uploadOnlyOnWifiForCorpContent = cursor.getString(0);
                if (!TextUtils.isEmpty(uploadOnlyOnWifiForCorpContent)) {
                    boolean uploadOnlyOnWifi = Boolean.valueOf(uploadOnlyOnWifiForCorpContent);

                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", uploadOnlyOnWifi);
                    // commit writes synchronously, so the value is stored before the migration
                    // continues.
                    edit.commit();

                    Maas360Logger.i(loggerName, "UploadOnlyOnWifi updated to: " + uploadOnlyOnWifi);
                    Maas360Logger.logUpgrade(loggerName, "UploadOnlyOnWifi updated to: "
                            + uploadOnlyOnWifi);
                } else {
                    Maas360Logger.e(loggerName,
                            "Empty Data while querying for Docs Settings Prefs");
                    Maas360Logger.logUpgrade(loggerName,
                            "Empty Data while querying for Docs Settings Prefs");
                }
            } else {
                Maas360Logger.e(loggerName, "Empty Cursor while querying for Docs Settings Prefs");
                Maas360Logger.logUpgrade(loggerName,
                        "Empty Cursor while querying for Docs Settings Prefs");
            }

        } catch (Exception exception) {
            Maas360Logger.e(loggerName, "Exception while querying for Docs Settings Prefs",
                    exception);
            Maas360Logger.logUpgrade(loggerName,
                    "Empty Cursor while querying for Docs Settings Prefs", exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copy all entries from keystore of first party app data store
     *
     * @throws Exception when copying of entries fails
     */
    private static void copyKeyStoreEntries() throws Exception {
        // For each docs key source, reads that source's entries from the host app's keystore path
        // and inserts each one into this app's key store under a rewritten item id. Exceptions are
        // not caught here; a bad row stops the loop and propagates to
        // copyDocsFilesAndDatabasesFromMaaSApp, which then returns false.
        IKeyStoreService keystoreService = mContext.getKeyStoreService();
        for (KEY_SOURCE keySource : KEY_SOURCE.getDocsValues()) {
            // The source's enum name is the last path segment, e.g. keystore/MAASDOC.
            Uri keyStoreUri = Uri
                    .parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider"
                            + "/keystore" + "/" + keySource.name());
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(keyStoreUri, null, null, null, null);
                // moveToFirst already positions the first row, so the do-while handles it before
                // advancing.
                if (cursor != null && cursor.moveToFirst()) {
                    Maas360Logger.i(loggerName, "KeyStore Entries found for source: " + keySource
                            + " during migration");
                    Maas360Logger.logUpgrade(loggerName, "KeyStore Entries found for source: "
                            + keySource + " during migration");
                    int keyStoreCopied = 0;
                    do {
                        // Columns by index: 0 is the item id, 1 to 4 build the EncryptionInfo;
                        // column 3 is an ordinal into EncryptionAlgo.values(), and an out-of-range
                        // ordinal throws ArrayIndexOutOfBoundsException.
                        final EncryptionInfo encInfo = new EncryptionInfo(cursor.getString(1),
                                cursor.getInt(2), EncryptionInfo.EncryptionAlgo.values()[cursor
                                        .getInt(3)], cursor.getString(4));
                        // Item ids are stored in rewritten form, which is the form the later
                        // migration steps use when they look keys up by path.
                        String itemId = replaceAppNameInPath(cursor.getString(0));
                        keystoreService.insertEncryptionInfo(keySource, itemId, encInfo);
                        Maas360Logger.d(loggerName, "KeySource entry migrated for " + itemId);
                        keyStoreCopied++;
                    } while (cursor.moveToNext());
                    Maas360Logger.i(loggerName, keyStoreCopied + " KeyStore entries migrated for "
                            + "source: " + keySource);
                    Maas360Logger.logUpgrade(loggerName, keyStoreCopied
                            + " KeyStore entries migrated for source: " + keySource);
                } else {
                    Maas360Logger.i(loggerName, "No KeyStore Entries found for source: " + keySource
                            + " during migration");
                    Maas360Logger.logUpgrade(loggerName,
                            "No KeyStore Entries found for source: " + keySource
                                    + " during migration");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Copies database from docs store in the first party app.
     *
     * @throws Exception if copying of database fails
     */
    private static void copyDatabase(final String segmentIdentifier, final String dbName,
            final int zipSize) throws Exception {
        // Streams a database file from the provider URI named by the segment identifier straight
        // to this app's database path for dbName, replacing any file already there. Errors are
        // logged and rethrown so the caller stops the whole copy.
        Maas360Logger.i(loggerName, "Copying database : " + dbName + " from MaaS app");
        Maas360Logger.logUpgrade(loggerName, "Copying database : " + dbName + " from MaaS app");
        Uri uri = Uri
                .parse("content://com.zalrenex.maas360.android.control.dao"
                        + ".provider.firstpartyappdataprovider"
                        + "/"
                        + segmentIdentifier);

        InputStream is = null;
        OutputStream os = null;
        try {
            is = mContext.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(mContext.getDatabasePath(dbName));
            // copyLarge copies until end of stream in zipSize chunks, 32 KB from the caller.
            IOUtils.copyLarge(is, os, new byte[zipSize]);

            // Closing right after the copy ends the write; the closeQuietly calls in finally then
            // do nothing and only matter on the error path.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception when copying database " + segmentIdentifier, e);
            throw e;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Copies zipped files(preferably zip files) from data store of docs app provider in MaaS app
     * and then later unzips it to docs files dir
     *
     * @throws Exception if copying of files fails
     */
    private static void copyAndUnzipFiles(final File copiedFilesDir, final String segmentIdentifier,
            final String fileNameInAppDir, final int zipSize) throws Exception {
        // Downloads one file segment as a zip into copiedFilesDir, unzips it into the
        // files-directory folder named by fileNameInAppDir, then deletes the zip. Any failure is
        // logged and rethrown; the zip then stays in copiedFilesDir.
        Maas360Logger.i(loggerName, "Copying files for " + segmentIdentifier + " from MaaS app");
        Maas360Logger.logUpgrade(loggerName, "Copying files for " + segmentIdentifier
                + " from MaaS app");
        Uri uri = Uri
                .parse("content://com.zalrenex.maas360.android.control.dao"
                        + ".provider.firstpartyappdataprovider"
                        + "/"
                        + segmentIdentifier);

        InputStream is = null;
        OutputStream os = null;
        try {
            is = mContext.getContentResolver().openInputStream(uri);
            // For example segment "box_files" is saved as copied_files/box_files.zip.
            String zipName = copiedFilesDir.getAbsolutePath() + "/" + segmentIdentifier + ".zip";
            os = new FileOutputStream(zipName);
            IOUtils.copyLarge(is, os, new byte[zipSize]);

            // Both streams are closed before unzipFile reopens the zip for reading.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
            unzipFile(zipName, new File(mContext.getFilesDir(), fileNameInAppDir));
            new File(zipName).delete();
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception when copying " + segmentIdentifier, e);
            throw e;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
    }

    /**
     * Replaces maas app name in document path with docs app name so that the file is searched in
     * proper location
     */
    private static String replaceAppNameInPath(final String path) throws Exception {
        // Moves a path from the host app's files directory into this app's: the host files path is
        // built by swapping this app's package name for the host package inside getFilesDir. With
        // files dir /data/data/app.docs/files and host package app.host,
        // /data/data/app.host/files/docs/a.pdf becomes /data/data/app.docs/files/docs/a.pdf. A
        // path without that prefix comes back unchanged; a null path throws NullPointerException.
        String maasAppName = MaaS360SDKContextWrapper.getSharedInstance(false)
                .getInstalledMaaSAppPackageName();
        // String.replace swaps every occurrence of this package name in the files path, not only
        // the directory segment.
        String originalFilesDirPath = mContext.getFilesDir().getAbsolutePath()
                .replace(mContext.getPackageName(), maasAppName);

        String newPath = path.replace(originalFilesDirPath, mContext.getFilesDir().getAbsolutePath());
        return newPath;
    }

    /**
     * Unzip zipped file at mentioned file path and content will be stored at mentioned destination
     */
    private static void unzipFile(final String filePath, final File destinationFolder)
            throws IOException {
        // Extracts every entry of the zip at filePath under destinationFolder, creating parent
        // folders as needed and overwriting existing files. Entries whose canonical path is not
        // inside the folder are skipped. Each entry is copied in 8 KB reads until read reports the
        // end of that entry.
        byte[] buffer = new byte[8 * 1024];
        if (!destinationFolder.exists()) {
            // mkdir makes only the last level; missing parents of each output file are created per
            // entry by mkdirs below.
            destinationFolder.mkdir();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
        FileOutputStream fos = null;
        try {
            // get the zipped file list entry
            ZipEntry ze = zis.getNextEntry();
            String fileName;
            File newFile;
            while (ze != null) {
                fileName = ze.getName();
                newFile = new File(destinationFolder + File.separator + fileName);
                // For example an entry named ../x.db under files/docs resolves to files/x.db,
                // which is outside the folder, so it is skipped.
                if (!isInsideFolder(destinationFolder, newFile)) {
                    Maas360Logger.e(loggerName, "Skipping zip entry outside destination folder: "
                            + fileName);
                    ze = zis.getNextEntry();
                    continue;
                }
                // Directory entries only create their folder; they carry no bytes.
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    ze = zis.getNextEntry();
                    continue;
                }

                Maas360Logger.d(loggerName, "file unzip : " + newFile.getAbsoluteFile());
                // Parent folders are created here because a zip may list a file before, or
                // without, its directory entry.
                new File(newFile.getParent()).mkdirs();
                fos = new FileOutputStream(newFile);

                int len;
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                // Closed per entry so each output file is complete before the next opens; the
                // finally only closes the last stream on the error path.
                fos.close();
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(zis);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; a separator is appended to
     * the base so a sibling such as /f/docs2 does not pass for /f/docs. The folder itself, lacking
     * the trailing separator, also fails the test.
     */
    private static boolean isInsideFolder(final File folder, final File file) throws IOException {
        String basePath = folder.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator);
    }
}
