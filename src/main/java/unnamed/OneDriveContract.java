package unnamed;

/**
 * The OneDrive tables (OneDriveFiles, OneDriveDirectories). The database helper adds
 * _locallyCreated, localBitMask, _protectedFile, _favouriteFile and _source to the files table.
 */
public class OneDriveContract extends LocalDocsProviderBase {

    public class Files extends FilesTableBase {

        public Files() {
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
            columns.put("sha1Hash", "TEXT");
            columns.put("webUrl", "TEXT");
            columns.put("eTag", "TEXT");
            columns.put("cTag", "TEXT");
        }
    }

    public class Directories extends DirsTableBase {

        public Directories() {
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
            columns.put("webUrl", "TEXT");
            columns.put("eTag", "TEXT");
            columns.put("cTag", "TEXT");
        }
    }
}
