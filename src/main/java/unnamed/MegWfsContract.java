package unnamed;

/**
 * The gateway Windows file share tables (MegWFSFiles, MegWFSDirectories). The database helper
 * adds isHidden to both.
 */
public class MegWfsContract extends LocalDocsProviderBase {

    public class Files extends FilesTableBase {

        public Files() {
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
        }
    }

    public class Directories extends DirsTableBase {

        public Directories() {
            columns.put("_shareId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("createdBy", "TEXT");
        }
    }
}
