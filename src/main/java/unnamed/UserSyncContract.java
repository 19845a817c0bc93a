package unnamed;

/**
 * The user sync tables (UserSyncFiles, UserSyncDirectories). The database helper adds the share
 * columns (shareId, shareToUserId, shareBitmask, isShared, secondaryBitmask) to both.
 */
public class UserSyncContract extends LocalDocsProviderBase {

    public class Files extends FilesTableBase {

        public Files() {
            columns.put("ownerId", "TEXT");
            columns.put("createUser", "TEXT");
            columns.put("encryptionInfo", "TEXT");
            columns.put("shaChecksumEnc", "TEXT");
            columns.put("shaChecksum", "TEXT");
            columns.put("tags", "TEXT");
            columns.put("updateRequired", "INTEGER");
            columns.put("tempParentId", "TEXT");
            columns.put("shareLink", "TEXT");
            columns.put("publicShareCount", "INTEGER");
            columns.put("status", "INTEGER");
            columns.put("responseFileUrl", "TEXT");
        }
    }

    public class Directories extends DirsTableBase {

        public Directories() {
            columns.put("ownerId", "TEXT");
            columns.put("createUser", "TEXT");
            columns.put("tags", "TEXT");
            columns.put("updateRequired", "INTEGER");
            columns.put("tempParentId", "TEXT");
        }
    }
}
