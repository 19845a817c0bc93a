/*
 * Declares the user-sync file and directory schemas as column maps with content URIs, extending
 * the base item columns with owner, creator, tag, update and temporary parent fields. Files also
 * carry encryption, checksum, share link, share count, status and response URL columns. Both
 * classes are inner classes, so each needs an enclosing UserSyncDatastoreContract instance.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class UserSyncDatastoreContract extends DocsBaseDatastoreContract {
    public class UserSyncFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncFiles");

        /**
         * Twelve extras on the 27 base file columns give 39 entries. These names have no leading
         * underscore, so encryptionInfo here and _encryptionInfo in the corporate contract are
         * different column names.
         */
        public UserSyncFiles() {
            this.columnMap.put("ownerId", "TEXT");
            this.columnMap.put("createUser", "TEXT");
            this.columnMap.put("encryptionInfo", "TEXT");
            this.columnMap.put("shaChecksumEnc", "TEXT");
            this.columnMap.put("shaChecksum", "TEXT");
            this.columnMap.put("tags", "TEXT");
            this.columnMap.put("updateRequired", "INTEGER");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("shareLink", "TEXT");
            this.columnMap.put("publicShareCount", "INTEGER");
            this.columnMap.put("status", "INTEGER");
            this.columnMap.put("responseFileUrl", "TEXT");

        }
    }

    public class UserSyncDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.usersync.provider/UserSyncDirectories");

        /**
         * Five extras on the 19 base directory columns give 24 entries. The encryption, checksum,
         * share and status columns exist only on files.
         */
        public UserSyncDirectories() {
            this.columnMap.put("ownerId", "TEXT");
            this.columnMap.put("createUser",
                    "TEXT");
            this.columnMap.put("tags", "TEXT");
            this.columnMap.put("updateRequired", "INTEGER");
            this.columnMap
                    .put("tempParentId", "TEXT");
        }
    }

}
