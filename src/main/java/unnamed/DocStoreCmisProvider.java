/*
 * Defines the CMIS directory and file table shapes. Each extends its base table's column map with
 * the same four extra columns and exposes its own content URI.
 */
package unnamed;

import android.net.Uri;

public class DocStoreCmisProvider extends LocalDocsProviderBase {

    public class CmisDirectoriesTable extends LocalDocsProviderBase.DirsTableBase {
        /**
         * Content URI that addresses the CMIS directories table through the provider.
         */
        public final Uri contentUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");

        public CmisDirectoriesTable() {
            super();
            // The base constructor must run first so the inherited column map exists. Entries map
            // a column name to its SQLite type.
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
        }
    }

    public class CmisFilesTable extends LocalDocsProviderBase.FilesTableBase {
        public final Uri contentUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");

        public CmisFilesTable() {
            super();
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
        }
    }
}
