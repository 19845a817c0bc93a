/*
 * Declares the CMIS file and directory schemas as column-name-to-type maps, each with a content
 * URI, built on the shared base columns.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class CMISDataStoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner class, so an instance needs an enclosing contract, e.g. new
     * CMISDataStoreContract().new CMISFiles(); CONTENT_URI is per instance.
     */
    public class CMISFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISFiles");

        /**
         * These run after the base constructors: four extras on 27 inherited file columns give 31
         * entries.
         */
        public CMISFiles() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");

        }
    }

    public class CMISDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.cmis.provider/CMISDirectories");

        /**
         * The same four extras on the 19 inherited directory columns give 23 entries.
         */
        public CMISDirectories() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
            this.columnMap.put("createdBy", "TEXT");
        }
    }

}
