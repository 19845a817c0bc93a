/*
 * Declares two table schemas, one for files and one for directories. Each binds a fixed content
 * Uri and adds the same four extra column names, with their SQL types, to columns.
 */
package unnamed;

import android.net.Uri;

public class BoxNetDocstoreContract extends LocalDocsProviderBase {

    /**
     * Table schema for files
     */
    public class BoxNetFilesTable extends FilesTableBase {

        public final Uri uri;

        public BoxNetFilesTable() {
            this.uri = Uri.parse("content://docstore.boxnet.provider.example/BoxNetFiles");
            // Each put maps a column name to its SQL type. The directory table repeats this same
            // set, so both tables gain identical extra columns.
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("createdBy", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
        }   
    }

    /**
     * Table schema for directories
     */
    public class BoxNetDirectoriesTable extends DirsTableBase {

        public final Uri uri;

        public BoxNetDirectoriesTable() {
            this.uri = Uri.parse("content://docstore.boxnet.provider.example/BoxNetDirectories");
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("createdBy", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
        }
    }
}
