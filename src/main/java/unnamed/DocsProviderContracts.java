/*
 * Collects the content URIs, table column definitions and column projections used to address a
 * document-store content provider, plus static helpers that add a row id or query parameters to a
 * URI. Each nested table class starts from whatever columns its base constructor sets up and then
 * adds its own name-to-SQL-type entries, so super() has to run before the puts. The URI classes
 * hold fixed authorities and paths. The helpers build and return new Uri objects and leave the Uri
 * passed in unchanged, since android.net.Uri is immutable.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

public class DocsProviderContracts extends LocalDocsProviderBase {
    /**
     * Static nested holder, so the constant can be read without an enclosing instance;
     * implementing BaseColumns brings in the standard _id and _count column names.
     */
    public static class SpSitesUri implements BaseColumns{
        public final static Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/spsites");
    }
    public static class SpListsUri implements BaseColumns{
        public final static Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splists");
    }
    /**
     * Non-static inner class: creating one needs an instance of the enclosing class, and its
     * CONTENT_URI is an instance field rather than a constant. It adds six columns to the
     * list-table base columns.
     */
    public class SpSubSitesTable extends ListsTableBase {

        public SpSubSitesTable() {
            super();
            columns.put("shareId", "TEXT");
            columns.put("sourceType", "INTEGER");
            columns.put("gatewayAccessCode", "TEXT");
            columns.put("serverId", "TEXT");
            columns.put("parentType", "INTEGER");
            columns.put("secondaryBitMask", "INTEGER");
        }

        /**
         * Uses a different authority from the static URI holders above, with the table name as the
         * path.
         */
        public final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPSubSites");
    }

    /**
     * Adds eight columns to the file-table base, including listId, subSiteId and tempParentId,
     * which link a file to its list, sub-site and temporary parent.
     */
    public class SpFilesTable extends FilesTableBase {

        public SpFilesTable() {
            super();
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("shareId", "TEXT");
            columns.put("listId", "TEXT");
            columns.put("subSiteId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("sourceType", "INTEGER");
            columns.put("gatewayAccessCode", "TEXT");
            columns.put("parentType", "INTEGER");

        }

        public final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPFiles");
    }

    /**
     * Adds exactly the same six columns as SpSubSitesTable; only the CONTENT_URI path differs.
     */
    public class SpListsNewTable extends ListsTableBase {

        public SpListsNewTable() {
            super();
            columns.put("shareId", "TEXT");
            columns.put("sourceType", "INTEGER");
            columns.put("gatewayAccessCode", "TEXT");
            columns.put("serverId", "TEXT");
            columns.put("parentType", "INTEGER");
            columns.put("secondaryBitMask", "INTEGER");
        }

        public final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPListsNew");
    }

    /**
     * Adds the same eight columns as SpFilesTable, on the directory-table base.
     */
    public class SpDirectoriesTable extends DirsTableBase {


        public SpDirectoriesTable() {
            super();
            columns.put("secondaryBitMask", "INTEGER");
            columns.put("shareId", "TEXT");
            columns.put("listId", "TEXT");
            columns.put("subSiteId", "TEXT");
            columns.put("tempParentId", "TEXT");
            columns.put("sourceType", "INTEGER");
            columns.put("gatewayAccessCode", "TEXT");
            columns.put("parentType", "INTEGER");
        }

        public final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sp.provider/SPDirectories");
    }
    /**
     * A cursor queried with this projection returns the columns in this order, so reads by column
     * index must follow it.
     */
    public interface ListItemDocColumns extends BaseColumns {
        final static String[] PROJECTION = {"_id", "parent_list_item_id", "mime_type", "data1",
                "recently_accessed_at", "update_from_server_required",
                "timestamp_created_at", "timestamp_updated_at"};
    }
    /**
     * Implements BaseColumns both directly and through ListItemDocColumns; the second listing adds
     * nothing.
     */
    public static class SpDocumentsUri implements ListItemDocColumns, BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/spdocuments");

        /**
         * Appends the id as the last path segment, so itemId 42 gives .../spdocuments/42.
         */
        public static final Uri buildUri(long itemId) {
            return ContentUris.withAppendedId(CONTENT_URI, itemId);
        }
    }
    /**
     * Inherits the list-item projection from SpListItemColumns and defines three URIs: the item
     * collection, the documents under it, and search.
     */
    public static class SpListItemsUri implements SpListItemColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items");

        public static final Uri SPDOCUMENTS_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items/spdocuments");

        public static final Uri SEARCH_URI = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.sharepoint.provider/splist_items/search");

        public static final Uri buildUri(long listItemId) {
            return ContentUris.withAppendedId(CONTENT_URI, listItemId);
        }

        /**
         * The id is appended first and the segment second, so listItemId 7 gives
         * .../splist_items/7/spdocuments; appendEncodedPath adds the segment without re-encoding
         * it.
         */
        public static final Uri buildDocumentsUri(long listItemId) {
            Uri.Builder builder = ContentUris.withAppendedId(CONTENT_URI, listItemId).buildUpon();
            builder.appendEncodedPath("spdocuments");
            return builder.build();
        }
    }

    /**
     * Returns a copy of uri with a source query parameter set to the enum constant's name. A null
     * source throws NullPointerException at name(). If uri already has a source parameter,
     * appendQueryParameter adds a second one rather than replacing it.
     */
    public static Uri appendSource(Uri uri, DocsConstants.DocsSource source) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("source", source.name());
        return builder.build();
    }

    /**
     * Same as appendSource, then adds informUI as the literal text true or false, giving for
     * example ...?source=<name>&informUI=false.
     */
    public static Uri appendSourceAndInformUi(Uri uri, DocsConstants.DocsSource source, boolean informUI) {
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("source", source.name());
        builder.appendQueryParameter("informUI", String.valueOf(informUI));
        return builder.build();
    }

    /**
     * Thin wrapper over ContentUris.withAppendedId that adds a trailing id segment to any of the
     * URIs above.
     */
    public static Uri appendId(Uri uri, long id) {
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Projection for list items in a fixed order: the row's own id, timestamp and parent columns
     * come first, then the ows_ columns, then local state such as favorite, download_status and
     * the access times.
     */
    public interface  SpListItemColumns extends BaseColumns{
        final static String[] PROJECTION = {
                "_id",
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
}
