/*
 * Describes the file and directory tables of a document store's content provider. Each inner table
 * adds the same five extra columns, with their SQL types, to its base column map and fixes the
 * content URI it is reached through.
 */
package unnamed;

import android.net.Uri;

public class DocStoreDatabase extends LocalDocsProviderBase{
    /**
     * A non-static inner class, so each instance needs an enclosing DocStoreDatabase.
     */
    public class FilesTable extends FilesTableBase {
        public final Uri contentUri;

        public FilesTable() {
            // The base constructor runs first; the five entries below are then added to the
            // columns map it provides.
            super();
            this.contentUri = Uri.parse("content://com.example.docstore.megwfs.provider/MegWFSFiles");
            this.columns.put("_shareId", "TEXT");
            this.columns.put("tempParentId", "TEXT");
            this.columns.put("secondaryBitMask", "INTEGER");
            this.columns.put("createdBy", "TEXT");
            this.columns.put("etag", "TEXT");
        }


    }

    public class DirectoriesTable extends DirsTableBase {


        public final Uri contentUri;

        public DirectoriesTable(){
            super();
            this.contentUri = Uri.parse("content://com.example.docstore.megwfs.provider/MegWFSDirectories");
            this.columns.put("_shareId", "TEXT");
            this.columns.put("tempParentId", "TEXT");
            this.columns.put("secondaryBitMask", "INTEGER");
            this.columns.put("createdBy", "TEXT");
            this.columns.put("etag", "TEXT");
        }
    }
}
