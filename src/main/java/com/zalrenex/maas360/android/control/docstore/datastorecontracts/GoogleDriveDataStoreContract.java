/*
 * Declares the Google Drive file and directory schemas as column maps with content URIs, adding
 * share, creator, link and shared-with-me columns to the base set.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class GoogleDriveDataStoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner class, so an instance needs an enclosing GoogleDriveDataStoreContract;
     * CONTENT_URI is per instance.
     */
    public class GoogleDriveFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveFiles");

        /**
         * Eight extras on the 27 base file columns give 35 entries; checksum and etag exist only
         * on files, not on GoogleDriveDirectories.
         */
        public GoogleDriveFiles() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("checksum", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");
            this.columnMap.put("webContentLink", "TEXT");
            this.columnMap.put("sharedWithMe", "INTEGER");
            this.columnMap.put("etag", "TEXT");

        }
    }

    public class GoogleDriveDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.googledrive.provider/GoogleDriveDirectories");

        /**
         * Six extras on the 19 base directory columns give 25 entries.
         */
        public GoogleDriveDirectories() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");
            this.columnMap.put("webContentLink", "TEXT");
            this.columnMap.put("sharedWithMe", "INTEGER");

        }
    }

}
