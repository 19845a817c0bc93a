/*
 * Gives URIs for the docstorecommon provider's files and directories as static constants and
 * helpers. No column set is declared beyond the names BaseColumns provides. Directory helpers nest
 * child collections under a parent directory id, so both subdirectories and files of one directory
 * are addressed under dsdirectories.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class WFSDatastoreContract  {
    
    /**
     * Empty apart from BaseColumns, so DsFiles and DsDirectories share only the _ID and _COUNT
     * names.
     */
    public interface DsItemColumns extends BaseColumns {
      
    }  
    
    public static class DsFiles implements DsItemColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsfiles");
        
        /**
         * Id 4 gives .../dsfiles/4.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
          
    }
    
    public static class DsDirectories implements DsItemColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.docstorecommon.provider/dsdirectories");
        
        /**
         * Id 4 gives .../dsdirectories/4.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
        
        /**
         * Appends dsdirectories after the parent id: parentId 4 gives
         * .../dsdirectories/4/dsdirectories.
         */
        public static final Uri contentUriForSubDir(long parentId) {
            Uri dirUri = ContentUris.withAppendedId(CONTENT_URI,
                    parentId);
            Uri.Builder uriBuilder = dirUri.buildUpon();
            uriBuilder.appendEncodedPath("dsdirectories");
            return uriBuilder.build();
        }
        
        /**
         * ParentId 4 gives .../dsdirectories/4/dsfiles, so a directory's files are addressed under
         * the directory rather than under DsFiles.CONTENT_URI.
         */
        public static final Uri contentUriForFiles(long parentId) {
            Uri dirUri = ContentUris.withAppendedId(CONTENT_URI,
                    parentId);
            Uri.Builder uriBuilder = dirUri.buildUpon();
            uriBuilder.appendEncodedPath("dsfiles");
            return uriBuilder.build();
        }
       
    }

}
