/*
 * Gives the SharePoint provider's URIs and column names as static constants and builders, rather
 * than the instance-based column maps of the other contracts. Sites, lists, list items and
 * documents each have a base CONTENT_URI. Id-based helpers append a numeric id and, for nested
 * collections, a further path segment, so a child collection is addressed under its parent, e.g.
 * spsites/5/splists. The public classes implement the protected column interfaces to inherit _ID
 * and, where declared, COLUMN_ARRAY.
 */
package com.zalrenex.maas360.android.control.docstore.datastorecontracts;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class SpDatastoreContract {

    /**
     * Empty, so it only passes BaseColumns' _ID and _COUNT names on to SpSites.
     */
    protected interface SpSiteColumns extends BaseColumns {

    }

    public static class SpSites implements SpSiteColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/spsites");

        /**
         * Appends the id as the last path segment: id 5 gives .../spsites/5.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Builds on the single-site URI and appends spsites, so id 5 gives .../spsites/5/spsites.
         * appendEncodedPath adds the segment as given, without encoding it.
         */
        public static final Uri contentUriForSubsites(long id) {
            Uri siteUri = ContentUris.withAppendedId(CONTENT_URI, id);
            Uri.Builder uriBuilder = siteUri.buildUpon();
            uriBuilder.appendEncodedPath("spsites");
            return uriBuilder.build();
        }

        /**
         * Same pattern with splists: id 5 gives .../spsites/5/splists.
         */
        public static final Uri contentUriForLists(long id) {
            Uri siteUri = ContentUris.withAppendedId(CONTENT_URI, id);
            Uri.Builder uriBuilder = siteUri.buildUpon();
            uriBuilder.appendEncodedPath("splists");
            return uriBuilder.build();
        }

    }

    protected interface SpListColumns extends BaseColumns {

    }

    public static class SpLists implements SpListColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splists");

        /**
         * Id 7 gives .../splists/7.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Appends splist_items after the list id: id 7 gives .../splists/7/splist_items.
         */
        public static final Uri contentUriForListItems(long id) {
            Uri listItemUri = ContentUris.withAppendedId(CONTENT_URI, id);
            Uri.Builder uriBuilder = listItemUri.buildUpon();
            uriBuilder.appendEncodedPath("splist_items");
            return uriBuilder.build();
        }

    }

    protected interface SpListItemColumns extends BaseColumns {

        /**
         * As an interface field, this array is implicitly public, static and final. Its first
         * entry is BaseColumns._ID, followed by the list item column names.
         */
        String[] COLUMN_ARRAY = {
                BaseColumns._ID,
                "timestamp_created_at",
                "timestamp_updated_at",
                "parent_list_id",
                "parent_list_item_id",
                "is_folder",
                "relative_folder_path_from_site",
                "ows_id",
                "ows_linkfilename",
                "ows_fileref",
                "ows_fsobjtype",
                "ows_modified",
                "ows_editor",
                "ows_uniqueid",
                "ows_permmask",
                "ows_owshiddenversion",
                "ows_encodedabsurl",
                "ows_created",
                "ows_filedirref",
                "ows_metainfo",
                "ows_contenttypeid",
                "ows_author",
                "ows_moderationstatus",
                "ows_level",
                "ows_created_x0020_date",
                "ows_progid",
                "ows_fileleafref",
                "ows_last_x0020_modified",
                "ows_filesizedisplay",
                "ows_attachments",
                "ows_categories",
                "ows_description",
                "favorite",
                "is_searched_result",
                "download_status",
                "download_mgr_id",
                "last_request_time",
                "recently_accessed_at",
                "reporting_action_time"
        };
    }

    public static class SpListItems implements SpListItemColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items");

        /**
         * Fixed URI ending in splist_items/spdocuments, with no item id.
         */
        public static final Uri CONTENT_URI_WITH_DOCUMENTS = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items/spdocuments");

        private static final Uri CONTENT_URI_SEARCH_PREFIX = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items/search");

        /**
         * Id 3 gives .../splist_items/3.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        /**
         * Appends splist_items after the item id: id 3 gives .../splist_items/3/splist_items.
         */
        public static final Uri contentUriForListItems(long id) {
            Uri listItemUri = ContentUris.withAppendedId(CONTENT_URI, id);
            Uri.Builder uriBuilder = listItemUri.buildUpon();
            uriBuilder.appendEncodedPath("splist_items");
            return uriBuilder.build();
        }

        /**
         * Id 3 gives .../splist_items/3/spdocuments.
         */
        public static final Uri contentUriForDocument(long id) {
            Uri listItemUri = ContentUris.withAppendedId(CONTENT_URI, id);
            Uri.Builder uriBuilder = listItemUri.buildUpon();
            uriBuilder.appendEncodedPath("spdocuments");
            return uriBuilder.build();
        }

    }

    protected interface SpDocumentsColumns extends BaseColumns {

        /**
         * Eight names starting with _id; SpDocuments gets this array through SpDocumentsColumns.
         */
        String[] COLUMN_ARRAY = {
                BaseColumns._ID,
                "parent_list_item_id",
                "mime_type",
                "data1",
                "recently_accessed_at",
                "update_from_server_required",
                "timestamp_created_at",
                "timestamp_updated_at"
        };
    }

    protected interface DataColumns extends BaseColumns {

    }

    /**
     * Both interfaces extend BaseColumns, so _ID reaches this class by two paths but is the same
     * constant and not ambiguous. COLUMN_ARRAY comes only from SpDocumentsColumns.
     */
    public static class SpDocuments implements DataColumns, SpDocumentsColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/spdocuments");

        /**
         * Id 9 gives .../spdocuments/9.
         */
        public static final Uri contentUriFor(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }

}
