/*
 * Declares the Box file and directory schemas as column-name-to-type maps, each with a content
 * URI, layered on the shared base columns.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class BoxDataStoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner, non-static class, so creating one needs an enclosing instance, e.g. new
     * BoxDataStoreContract().new BoxNetFiles(). CONTENT_URI is an instance field.
     */
    public class BoxNetFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetFiles");

        /**
         * The base constructors run first, so these four puts add to the 27 inherited file
         * columns, giving 31 entries.
         */
        public BoxNetFiles() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("createdBy", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");

        }
    }

    public class BoxNetDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.boxnet.provider/BoxNetDirectories");

        /**
         * The same four extras on the 19 inherited directory columns give 23 entries.
         */
        public BoxNetDirectories() {
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("tempParentId", "TEXT");
            this.columnMap.put("createdBy", "TEXT");
            this.columnMap.put("secondaryBitMask", "INTEGER");
        }
    }

}
