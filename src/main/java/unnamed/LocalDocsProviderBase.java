package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns every provider's files and directories tables have: column name to SQLite type, in
 * table order. Each contract's tables add their own columns after super(). The database helper
 * adds _locallyCreated, localBitMask, _protectedFile, _favouriteFile and _source to the files
 * tables itself, so they are not listed here.
 */
public class LocalDocsProviderBase {

    /**
     * The columns files and directories share.
     */
    public class ItemsTableBase {
        public final Map<String, String> columns = new LinkedHashMap<String, String>();

        public ItemsTableBase() {
            columns.put("_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            columns.put("_displayName", "TEXT");
            columns.put("_description", "TEXT");
            columns.put("_pathToReach", "TEXT");
            columns.put("_createdTime", "REAL");
            columns.put("_modifiedTime", "REAL");
            columns.put("_localCreatedAt", "REAL");
            columns.put("localUpdatedAt", "REAL");
            columns.put("lastSyncedTime", "REAL");
            columns.put("recentlyAccessedAt", "REAL");
            columns.put("parentFolderId", "TEXT");
            columns.put("size", "INTEGER");
            columns.put("version", "TEXT");
            columns.put("_showNotification", "INTEGER");
            columns.put("_isNew", "INTEGER");
            columns.put("_syncMgrID", "INTEGER DEFAULT -1");
            columns.put("_settingsBitMask", "INTEGER");
        }
    }

    public class FilesTableBase extends ItemsTableBase {

        public FilesTableBase() {
            columns.put("_docId", "TEXT");
            columns.put("_fileName", "TEXT");
            columns.put("_localFilePath", "TEXT");
            columns.put("_fileURL", "TEXT");
            columns.put("_downloadedVersion", "INTEGER");
            columns.put("_viewedVersion", "INTEGER");
            columns.put("_docType", "TEXT");
            columns.put("_mimeType", "TEXT");
            columns.put("_downloadMgrID", "INTEGER DEFAULT -1");
            columns.put("_uploadMgrID", "INTEGER DEFAULT -1");
            columns.put("_reportingActionTime", "REAL");
        }
    }

    public class DirsTableBase extends ItemsTableBase {

        public DirsTableBase() {
            columns.put("_folderId", "TEXT");
            columns.put("_fileCount", "INTEGER");
            columns.put("_dirCount", "INTEGER");
        }
    }
}
