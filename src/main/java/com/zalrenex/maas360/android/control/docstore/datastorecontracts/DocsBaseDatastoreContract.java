/*
 * Builds schemas by constructor chaining. Every column class fills columnMap in its constructor,
 * and a superclass constructor always runs before the subclass body. As a result, each level adds
 * to what the level above left: item columns first, then file or directory columns, then a
 * store-specific subclass. A later put with a key already present would replace the earlier type.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this class is to provide default column implementation that can be re-used by all
 * exposed data stores if they are only interested in the basic columns and provide more columns if
 * needed.
 */

public class DocsBaseDatastoreContract {

    // Provide base column now for files and directories with minimal details.

    public class DocsBaseItemColumns implements BaseColumns {

        /**
         * Keys are column names and values are SQL type text, which can carry a clause such as
         * DEFAULT -1. HashMap keeps no insertion order, so iteration yields columns in no fixed
         * order. BaseColumns supplies the _ID name, but no _id entry is put here.
         */
        public Map<String, String> columnMap = new HashMap<String, String>();

        /**
         * Sixteen columns shared by files and directories; times are REAL, and counters, flags and
         * bit masks are INTEGER.
         */
        public DocsBaseItemColumns() {
            this.columnMap.put("_displayName", "TEXT");
            this.columnMap.put("_description", "TEXT");
            this.columnMap.put("_pathToReach", "TEXT");
            this.columnMap.put("_createdTime", "REAL");
            this.columnMap.put("_modifiedTime", "REAL");
            this.columnMap.put("_localCreatedAt", "REAL");
            this.columnMap.put("localUpdatedAt", "REAL");
            this.columnMap.put("lastSyncedTime", "REAL");
            this.columnMap.put("recentlyAccessedAt", "REAL");
            this.columnMap.put("parentFolderId", "TEXT");
            this.columnMap.put("size", "INTEGER");
            this.columnMap.put("version", "TEXT");
            this.columnMap.put("_showNotification", "INTEGER");
            this.columnMap.put("_isNew", "INTEGER");
            // If this text is used as a column definition, rows inserted without a sync manager id
            // get -1 rather than NULL.
            this.columnMap.put("_syncMgrID", "INTEGER DEFAULT -1");
            this.columnMap.put("_settingsBitMask", "INTEGER");
        }
    }

    public class DocsBaseFileColumns extends DocsBaseItemColumns {

        /**
         * Adds 11 file columns, making 27 in all; the download and upload manager ids also carry
         * DEFAULT -1.
         */
        public DocsBaseFileColumns() {
            this.columnMap.put("_docId", "TEXT");
            this.columnMap.put("_fileName", "TEXT");
            this.columnMap.put("_localFilePath", "TEXT");
            this.columnMap.put("_fileURL", "TEXT");
            this.columnMap.put("_downloadedVersion", "INTEGER");
            this.columnMap.put("_viewedVersion", "INTEGER");
            this.columnMap.put("_docType", "TEXT");
            this.columnMap.put("_mimeType", "TEXT");
            this.columnMap.put("_downloadMgrID", "INTEGER DEFAULT -1");
            this.columnMap.put("_uploadMgrID", "INTEGER DEFAULT -1");
            this.columnMap.put("_reportingActionTime", "REAL");

        }
    }

    public class DocsBaseDirColumns extends DocsBaseItemColumns {
        
        /**
         * Adds three directory columns, making 19 in all.
         */
        public DocsBaseDirColumns() {
            this.columnMap.put("_folderId", "TEXT");
            this.columnMap.put("_fileCount", "INTEGER");
            this.columnMap.put("_dirCount", "INTEGER");
        }
    }  
}
