package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Google Drive provider tables: column name to SQLite type. Files hold the columns
 * GoogleDriveFile reads and writes (the
 * database helper adds _locallyCreated, localBitMask, _protectedFile and _favouriteFile to the files
 * table itself), Directories those of DirectoryRecord.
 */
public class GoogleDriveContract {

    public class Files {
        public final Map<String, String> columns = new LinkedHashMap<String, String>();

        public Files() {
            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put("_docId", "TEXT");
            columns.put("_displayName", "TEXT");
            columns.put("_fileName", "TEXT");
            columns.put("createdBy", "TEXT");
            columns.put("_createdTime", "INTEGER");
            columns.put("_modifiedTime", "INTEGER");
            columns.put("_localCreatedAt", "INTEGER");
            columns.put("localUpdatedAt", "INTEGER");
            columns.put("recentlyAccessedAt", "INTEGER");
            columns.put("parentFolderId", "TEXT");
            columns.put("size", "INTEGER");
            columns.put("checksum", "TEXT");
            columns.put("webContentLink", "TEXT");
            columns.put("_fileURL", "TEXT");
            columns.put("_localFilePath", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("_syncMgrID", "INTEGER");
            columns.put("_downloadedVersion", "INTEGER");
            columns.put("_viewedVersion", "INTEGER");
            columns.put("_docType", "TEXT");
            columns.put("_mimeType", "TEXT");
            columns.put("_downloadMgrID", "INTEGER");
            columns.put("_uploadMgrID", "INTEGER");
            columns.put("_settingsBitMask", "INTEGER");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("_shareId", "TEXT");
            columns.put("sharedWithMe", "INTEGER");
            columns.put("etag", "TEXT");
        }
    }

    public class Directories {
        public final Map<String, String> columns = new LinkedHashMap<String, String>();

        public Directories() {
            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put("_folderId", "TEXT");
            columns.put("_fileName", "TEXT");
            columns.put("_displayName", "TEXT");
            columns.put("createdBy", "TEXT");
            columns.put("_createdTime", "INTEGER");
            columns.put("_modifiedTime", "INTEGER");
            columns.put("localUpdatedAt", "INTEGER");
            columns.put("recentlyAccessedAt", "INTEGER");
            columns.put("lastSyncedTime", "INTEGER");
            columns.put("parentFolderId", "TEXT");
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("size", "INTEGER");
            columns.put("version", "INTEGER");
            columns.put("_syncMgrID", "INTEGER");
            columns.put("_settingsBitMask", "INTEGER");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("localBitMask", "INTEGER");
            columns.put("etag", "TEXT");
            columns.put("_locallyCreated", "INTEGER");
        }
    }
}
