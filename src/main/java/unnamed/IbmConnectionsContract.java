package unnamed;

/**
 * The IBM Connections tables (IBMConnFiles, IBMConnDirectories). The database helper adds source
 * to both.
 */
public class IbmConnectionsContract extends LocalDocsProviderBase {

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
