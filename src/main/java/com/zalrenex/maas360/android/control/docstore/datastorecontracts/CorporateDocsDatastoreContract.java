/*
 * Declares the corporate document file and directory schemas as column maps with content URIs,
 * adding share, tag and user group columns to the base set; files also carry encryption and
 * checksum columns.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.net.Uri;

public class CorporateDocsDatastoreContract extends DocsBaseDatastoreContract {

    /**
     * This is an inner class, so building it needs a CorporateDocsDatastoreContract instance;
     * CONTENT_URI is an instance field.
     */
    public class CorpDocsFiles extends
            com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseFileColumns {

        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsFiles");

        /**
         * Eight corporate-only columns on the 27 base file columns make 35 entries. _userGroupBits
         * is stored as TEXT.
         */
        public CorpDocsFiles() {
            this.columnMap.put("_encryptionInfo", "TEXT");
            this.columnMap.put("_sha1", "TEXT");
            this.columnMap.put("_encSha1", "TEXT");
            this.columnMap.put("_encryptionType", "TEXT");
            this.columnMap.put("_shareType", "TEXT");
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("_tags", "TEXT");
            this.columnMap.put("_userGroupBits", "TEXT");
        }
    }
    
    public class CorpDocsDirectories extends
    com.zalrenex.maas360.android.control.docstore.datastorecontracts.DocsBaseDatastoreContract.DocsBaseDirColumns {
        
        public final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.corporatedocs.provider/corpDocsDirectories");         
        
        /**
         * _reportingActionTime is not among the base directory columns, so it is added here with
         * five others, giving 25 entries.
         */
        public CorpDocsDirectories() {
            this.columnMap.put("_shareType", "TEXT");
            this.columnMap.put("_shareId", "TEXT");
            this.columnMap.put("_tags", "TEXT");
            this.columnMap.put("_updateRequired", "INTEGER");
            this.columnMap.put("_reportingActionTime", "REAL");
            this.columnMap.put("_userGroupBits", "TEXT");
        }
    } 
}
