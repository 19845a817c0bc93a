/*
 * Local document stores add a single source column to the base file and directory schemas, each
 * with its own content URI.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

/**
 * The purpose of this class defines the columns for Directories and Files. This class extends base
 * column contract
 */
public class LocalDocsDatastoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner class, so an instance needs an enclosing LocalDocsDatastoreContract.
     */
    public class LocalDocsFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsFiles");

        /**
         * One extra column on the 27 base file columns gives 28 entries.
         */
        public LocalDocsFiles() {
            this.columnMap.put("source", "TEXT");
        }
    }

    public class LocalDocsDirectories extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {

        /**
         * The path segment here is LocalDocsDirs, which differs from the class name.
         */
        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.localdocs.provider/LocalDocsDirs");

        /**
         * 20 entries: the 19 base directory columns plus source.
         */
        public LocalDocsDirectories() {
            this.columnMap.put("source", "TEXT");
        }
    }

}
