package unnamed;

/**
 * The corporate documents tables (corpDocsFiles, corpDocsDirectories). The database helper adds
 * _saveToLocation to the files table.
 */
public class CorpDocsContract extends LocalDocsProviderBase {

    public class Files extends FilesTableBase {

        public Files() {
            columns.put("_encryptionInfo", "TEXT");
            columns.put("_sha1", "TEXT");
            columns.put("_encSha1", "TEXT");
            columns.put("_encryptionType", "TEXT");
            columns.put("_shareType", "TEXT");
            columns.put("_shareId", "TEXT");
            columns.put("_tags", "TEXT");
            columns.put("_userGroupBits", "TEXT");
        }
    }

    public class Directories extends DirsTableBase {

        public Directories() {
            columns.put("_shareType", "TEXT");
            columns.put("_shareId", "TEXT");
            columns.put("_tags", "TEXT");
            columns.put("_updateRequired", "INTEGER");
            columns.put("_reportingActionTime", "REAL");
            columns.put("_userGroupBits", "TEXT");
        }
    }
}
