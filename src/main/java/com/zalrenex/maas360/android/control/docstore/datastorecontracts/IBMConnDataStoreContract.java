/*
 * Declares the IBMConn file and directory schemas as column maps with content URIs, adding the
 * same four share, parent, bit mask and creator columns to both base sets.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class IBMConnDataStoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner class, so it needs an IBMConnDataStoreContract instance to be created;
     * CONTENT_URI is an instance field.
     */
    public class IBMConnFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnFiles");

        /**
         * Four extras on the 27 base file columns give 31 entries.
         */
        public IBMConnFiles() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");

        }
    }

    public class IBMConnDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnDirectories");

        /**
         * Four extras on the 19 base directory columns give 23 entries.
         */
        public IBMConnDirectories() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");
        }
    }
}
