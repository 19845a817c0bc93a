/*
 * Serves four tables (sites, lists, list items and documents) through content URIs under one
 * authority, backed by the database that DocStoreDbHelper hands out in onCreate. Each of query,
 * insert, delete and update turns the URI into a code with the shared UriMatcher and switches on
 * it; nested paths take the parent row id from path segment 1 and use it as a where clause or a
 * column value. Deletes of sites, lists and list items first run the cleanup helpers at the
 * bottom, which read rows back through this provider's own query, cancel their DownloadManager
 * entries and delete their local files. The rows are deleted only after that, and a ChangeNotifier
 * event follows. onCreate must run before any other method, because every method reads the static
 * dbHelper it sets.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.contentprovider.SharepointCpUtils;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpListItemDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zetetic.database.DatabaseUtils;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteQueryBuilder;

import unnamed.DocStoreDbHelper;
import unnamed.DocsProviderContracts;
import unnamed.DownloadManager;
import unnamed.DownloadRecord;
import unnamed.ChangeNotifier;
import unnamed.Logger3;

/**
 * deleteLocalFile, which the three cleanup helpers call, is inherited from BaseContentProvider.
 */
public class SpContentProvider extends BaseContentProvider {

    /**
     * Used only as the tag for the error logs written by the cleanup helpers.
     */
    public static final String TAG = SpContentProvider.class.getSimpleName();

    /**
     * Static, so every instance of this provider shares it; it stays null until onCreate runs.
     */
    public static DocStoreDbHelper dbHelper;

    /**
     * Codes 1 to 15 are distinct and are what uriMatcher.match returns; each public method
     * switches on them.
     */
    private static final int ALL_SITES = 1;
    private static final int SINGLE_SITE = 2;
    private static final int ALL_SUB_SITES_OF_SITE = 3;
    private static final int ALL_LISTS_UNDER_SITE = 4;
    private static final int ALL_LISTS = 5;
    private static final int SINGLE_LIST = 6;
    private static final int ALL_ITEMS_UNDER_LIST = 7;
    private static final int ALL_ITEMS = 8;
    private static final int SINGLE_ITEM = 9;
    private static final int ALL_ITEMS_UNDER_FOLDER = 10;
    private static final int ALL_DOCS_UNDER_ITEM_FOLDER = 11;
    private static final int ALL_DOCUMENTS = 12;
    private static final int SINGLE_DOCUMENT = 13;
    private static final int ALL_LIST_ITEMS_AND_DOCS_OF_LIST = 14;
    private static final int QUERY_ALL_ITEMS_SPLIT_PAGE = 15;

    /**
     * The -1 passed to the constructor is the code for the root URI, the same value match returns
     * for an unknown path, so both land in each method's case -1 and throw. The "#" in the
     * patterns below matches only a digit segment, so "splist_items/spdocuments" and
     * "splist_items/search" never collide with "splist_items/#".
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    /*
     * Adding the URI's to the URI matcher
     */

    static {
        //Uri for all sites
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spsites", ALL_SITES);
        //Uri for a site
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spsites/#", SINGLE_SITE);
        //Uri for all sub sites under a site
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spsites/#/spsites",
                ALL_SUB_SITES_OF_SITE);
        //Uri for all lists under a site
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spsites/#/splists",
                ALL_LISTS_UNDER_SITE);
        //Uri for all lists
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splists", ALL_LISTS);
        //Uri for a  list
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splists/#", SINGLE_LIST);
        //Uri for all items under a list
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splists/#/splist_items",
                ALL_ITEMS_UNDER_LIST);
        //Uri for all items
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splist_items", ALL_ITEMS);
        //Uri for a single item
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splist_items/#",
                SINGLE_ITEM);
        //Uri for all items under a folder
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
                "splist_items/#/splist_items", ALL_ITEMS_UNDER_FOLDER);
        //Uri for all docs under a list item folder
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
                "splist_items/#/spdocuments", ALL_DOCS_UNDER_ITEM_FOLDER);
        //Uri for all docs
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spdocuments",
                ALL_DOCUMENTS);
        //Uri for a single doc
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "spdocuments/#",
                SINGLE_DOCUMENT);
        //Uri for all list items under a list with corresponding docs
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider",
                "splist_items/spdocuments", ALL_LIST_ITEMS_AND_DOCS_OF_LIST);
        //Uri for all list items matching the query under a list
        uriMatcher.addURI("com.zalrenex.maas360.android.control.docstore.sharepoint.provider", "splist_items/search",
                QUERY_ALL_ITEMS_SPLIT_PAGE);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; the database itself is opened lazily by
        // the getReadable/getWritable calls in each method.
        dbHelper = DocStoreDbHelper.getInstance(getContext());
        return true;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.ContentProvider#query(android.net.Uri, java.lang.String[],
     * java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        // Each case builds a fresh SQLiteQueryBuilder; the builder ANDs the caller's selection
        // with whatever appendWhere added, so the path filter cannot be widened by the caller.
        switch (uriMatcher.match(uri)) {
        case -1:
            throw new IllegalArgumentException("Unknown Uri:" + uri);

        case ALL_SITES: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spsites");
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case SINGLE_SITE: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spsites");
            // The path is spsites/<id>, so segment 1 is the id; for .../spsites/42 the where
            // clause becomes "_id=42", and "#" guarantees it is digits.
            queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_SUB_SITES_OF_SITE: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spsites");
            // Sub-sites live in the same spsites table and are found by their parent_site_id.
            queryBuilder.appendWhere("parent_site_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_LISTS_UNDER_SITE: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splists");
            queryBuilder.appendWhere("parent_site_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_LISTS: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splists");
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case SINGLE_LIST: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splists");
            queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_ITEMS_UNDER_LIST: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items");
            queryBuilder.appendWhere("parent_list_id=" + uri.getPathSegments().get(1));
            // A caller selection that never names is_searched_result gets the extra "=0" filter,
            // so search hits stay out of normal listings; a null selection adds no filter, and a
            // selection naming the column is left to choose for itself. For selection
            // "is_folder=1" on list 5 the where becomes "parent_list_id=5 and
            // is_searched_result=0".
            if (selection != null && !selection.contains("is_searched_result")) {
                // Add selection on not searched query
                queryBuilder.appendWhere(" and ");
                queryBuilder.appendWhere("is_searched_result" + "=0");
            }
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_ITEMS: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items");

            // No " and " is needed here because this is the first text appended to the where
            // clause.
            if (selection != null && !selection.contains("is_searched_result")) {
                // Add selection on not searched query
                queryBuilder.appendWhere("is_searched_result" + "=0");
            }

            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case SINGLE_ITEM: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items");
            queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_ITEMS_UNDER_FOLDER: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items");
            // Children of a folder item are found by parent_list_item_id rather than by list, so
            // only direct children come back.
            queryBuilder.appendWhere("parent_list_item_id=" + uri.getPathSegments().get(1));
            if (selection != null && !selection.contains("is_searched_result")) {
                // Add selection on not searched query
                queryBuilder.appendWhere(" and ");
                queryBuilder.appendWhere("is_searched_result" + "=0");
            }
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Unlike the other item paths, this search applies no is_searched_result filter.
        case QUERY_ALL_ITEMS_SPLIT_PAGE: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Query string
            String queryString = uri.getQueryParameter("queryString");
            // sqlEscapeString quotes the value and escapes its quotes before it is put into the
            // LIKE text, since appendWhere takes no bind arguments.
            String dirRef = DatabaseUtils.sqlEscapeString(uri.getQueryParameter("dirRef"));
            dirRef = SharepointCpUtils.wildify(dirRef, true, true);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items");
            // An empty or missing queryString falls back to the literal '%', which matches every
            // leaf name; otherwise the escaped text goes through SharepointCpUtils.wildify with
            // both flags true, as dirRef does above.
            queryBuilder.appendWhere("ows_fileleafref" + " like "
                    + (!(TextUtils.isEmpty(queryString)) ? SharepointCpUtils.wildify(
                            DatabaseUtils.sqlEscapeString(queryString), true, true) : "'%'"));

            // Joins the leaf-name and directory clauses into a single where.
            queryBuilder.appendWhere(" and ");

            queryBuilder.appendWhere("ows_filedirref" + " like " + dirRef);

            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_DOCUMENTS: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spdocuments");
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case SINGLE_DOCUMENT: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spdocuments");
            queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        case ALL_DOCS_UNDER_ITEM_FOLDER: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("spdocuments");
            queryBuilder.appendWhere("parent_list_item_id=" + uri.getPathSegments().get(1));
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // The two tables are listed together and tied by this equality, so each row is one list
        // item paired with one of its documents, and an item with no documents yields no row.
        case ALL_LIST_ITEMS_AND_DOCS_OF_LIST: {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("splist_items" + "," + "spdocuments");
            queryBuilder.appendWhere("splist_items" + "." + "_id" + "=" + "spdocuments" + "." + "parent_list_item_id");
            Map<String, String> columnMapForListItemAndDoc = SharepointCpUtils.columnMapForListItemAndDoc();
            // Both tables have an _id column, so an unqualified _id would be ambiguous; this entry
            // makes _id resolve to the list item's id.
            columnMapForListItemAndDoc.put("_id", "splist_items" + "." + "_id" + " as " + "_id");
            // With a projection map set, requested column names are looked up in this map to build
            // the select list.
            queryBuilder.setProjectionMap(columnMapForListItemAndDoc);
            return queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // Every registered code has its own case above, so the null return is reached only by a
        // code added to the matcher without a case here.
        default:
            break;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // -1 matches what SQLiteDatabase.insert returns on failure, so the id != -1 checks below
        // tell a new row from a failed insert.
        long id = -1, parentId = -1;
        Cursor cursor = null;
        SQLiteDatabase db;
        // Only six codes insert; the rest, and any failed insert, fall through to return null.
        switch (uriMatcher.match(uri)) {
        case -1:
            throw new IllegalArgumentException("Unknown Uri:" + uri);

        case ALL_SITES:
            db = dbHelper.getWritableDatabase();
            // The caller's own ContentValues object gains this key and the parent columns below,
            // overwriting any value it already held.
            values.put("timestamp_created_at", System.currentTimeMillis());
            id = db.insert("spsites", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpSitesUri.CONTENT_URI, id);
            }
            break;

        case ALL_SUB_SITES_OF_SITE:
            db = dbHelper.getWritableDatabase();
            values.put("timestamp_created_at", System.currentTimeMillis());
            // "#" ensures digits, but a digit string past the long range still makes parseLong
            // throw NumberFormatException.
            parentId = Long.parseLong(uri.getPathSegments().get(1));
            values.put("parent_site_id", parentId);
            id = db.insert("spsites", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpSitesUri.CONTENT_URI, id);
            }
            break;

        case ALL_LISTS_UNDER_SITE:
            db = dbHelper.getWritableDatabase();
            values.put("timestamp_created_at", System.currentTimeMillis());
            parentId = Long.parseLong(uri.getPathSegments().get(1));
            values.put("parent_site_id", parentId);
            id = db.insert("splists", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpListsUri.CONTENT_URI, id);
            }
            break;

        case ALL_ITEMS_UNDER_FOLDER:
            db = dbHelper.getWritableDatabase();
            values.put("timestamp_created_at", System.currentTimeMillis());
            parentId = Long.parseLong(uri.getPathSegments().get(1));
            // Reads the folder row back through this provider to learn its parent_list_id, so the
            // new child is filed under the same list as its folder.
            cursor = query(DocsProviderContracts.SpListItemsUri.buildUri(parentId),
                    new String[] { "parent_list_id" }, null, null, null);

            // Zero rows, or more than one, abort the insert with an exception; the timestamp put
            // into values above stays in the caller's object.
            if (cursor == null || cursor.getCount() != 1) {
                throw new IllegalArgumentException("List item with id: " + parentId + " not found");
            }

            long parentListId;
            try {
                cursor.moveToFirst();
                parentListId = cursor.getLong(0);
            } finally {
                cursor.close();
            }

            values.put("parent_list_item_id", parentId);
            values.put("parent_list_id", parentListId);
            // download_status is forced to 1 whatever the caller passed; unlike the list branch
            // below, download_mgr_id is left as the caller gave it.
            values.put("download_status", 1);

            // Defaulting to 0 keeps the new row visible to the item queries that add
            // is_searched_result=0; a caller inserting a search hit sets it to keep the row out of
            // them.
            if (!values.containsKey("is_searched_result")) {
                values.put("is_searched_result", 0);
            }

            id = db.insert("splist_items", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpListItemsUri.CONTENT_URI, id);
            }
            break;

        case ALL_ITEMS_UNDER_LIST:
            db = dbHelper.getWritableDatabase();
            values.put("timestamp_created_at", System.currentTimeMillis());
            parentId = Long.parseLong(uri.getPathSegments().get(1));
            values.put("parent_list_id", parentId);
            values.put("download_status", 1);
            // -1 marks no download; the cleanup helpers skip rows holding -1, so nothing is
            // cancelled for this item until the column is updated.
            values.put("download_mgr_id", -1);

            if (!values.containsKey("is_searched_result")) {
                values.put("is_searched_result", 0);
            }

            id = db.insert("splist_items", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpListItemsUri.CONTENT_URI, id);
            }
            break;

        case ALL_DOCS_UNDER_ITEM_FOLDER:
            db = dbHelper.getWritableDatabase();
            values.put("timestamp_created_at", System.currentTimeMillis());
            parentId = Long.parseLong(uri.getPathSegments().get(1));
            values.put("parent_list_item_id", parentId);

            // update_from_server_required is forced to 0 on every new document row.
            values.put("update_from_server_required", 0);

            id = db.insert("spdocuments", null, values);
            if (id != -1) {
                return ContentUris.withAppendedId(DocsProviderContracts.SpDocumentsUri.CONTENT_URI, id);
            }
			break;
        }
        // Reached for unsupported codes and for failed inserts alike; the caller cannot tell the
        // two apart.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String,
     * java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted, or -1 for matched codes this method does not delete
        // for.
        SQLiteDatabase db;
        switch (uriMatcher.match(uri)) {
        case -1:
            throw new IllegalArgumentException("Unknown Uri:" + uri);

        case ALL_SITES:
            db = dbHelper.getWritableDatabase();
            // Cleanup has to run first because it finds its rows with the same selection; once the
            // site rows are gone nothing would match and the downloads and files would be left
            // behind.
            deleteSiteDocuments(selection, selectionArgs);
            int count = db.delete("spsites", selection, selectionArgs);
            if (count > 0) {
                // Listeners are notified only when at least one row went away.
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case SINGLE_SITE:
            db = dbHelper.getWritableDatabase();
            // For single-id paths the caller's selection and arguments are ignored and replaced by
            // the id from the path, for both the cleanup and the delete.
            selectionArgs = new String[] { uri.getPathSegments().get(1) };
            deleteSiteDocuments("_id" + "= ?", selectionArgs);
            count = db.delete("spsites", "_id" + "= ?", selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case ALL_LISTS:
            db = dbHelper.getWritableDatabase();
            deleteListDocuments(selection, selectionArgs);
            count = db.delete("splists", selection, selectionArgs);
            // Unlike the other branches, this one notifies even when no row was deleted.
            ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            return count;

        case SINGLE_LIST:
            db = dbHelper.getWritableDatabase();
            selectionArgs = new String[] { uri.getPathSegments().get(1) };
            deleteListDocuments("_id" + "= ?", selectionArgs);
            count = db.delete("splists", "_id" + "= ?", selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case ALL_ITEMS:
            db = dbHelper.getWritableDatabase();
            // deleteListItems also walks into folder items, so the downloads and files of nested
            // items are handled before the matching rows are removed.
            deleteListItems(selection, selectionArgs);
            count = db.delete("splist_items", selection, selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case SINGLE_ITEM:
            db = dbHelper.getWritableDatabase();
            selectionArgs = new String[] { uri.getPathSegments().get(1) };
            deleteListItems("_id" + "= ?", selectionArgs);
            count = db.delete("splist_items", "_id" + "= ?", selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case ALL_DOCUMENTS:
            db = dbHelper.getWritableDatabase();
            // Document rows are deleted directly; no download is cancelled and no local file is
            // removed for them.
            count = db.delete("spdocuments", selection, selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case SINGLE_DOCUMENT:
            db = dbHelper.getWritableDatabase();
            selectionArgs = new String[] { uri.getPathSegments().get(1) };
            count = db.delete("spdocuments", "_id" + "= ?", selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        case ALL_DOCS_UNDER_ITEM_FOLDER:
            db = dbHelper.getWritableDatabase();
            selectionArgs = new String[] { uri.getPathSegments().get(1) };
            count = db.delete("spdocuments", "parent_list_item_id" + "= ?", selectionArgs);
            if (count > 0) {
                ChangeNotifier.getInstance().notifyChange(DocsConstants.DocsSource.SHARE_POINT);
            }
            return count;

        // These nested codes match but delete nothing, falling through to the -1 return.
        case ALL_ITEMS_UNDER_FOLDER:
            break;

        case ALL_ITEMS_UNDER_LIST:
            break;

        case ALL_SUB_SITES_OF_SITE:
            break;

        case ALL_LISTS_UNDER_SITE:
            break;

        default:
            break;
        }

        // Also returned for the nested codes above, so callers see -1 rather than a count of 0.
        return -1;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns rows changed or -1 for unsupported codes; unlike delete, no change notification
        // is sent.
        int count;
        switch (uriMatcher.match(uri)) {
        case -1:
            throw new IllegalArgumentException("Unknown Uri:" + uri);

        case SINGLE_SITE:

            // For .../spsites/42 this updates only the row with _id 42, binding the id as an
            // argument; any selection the caller passed is ignored.
            count = dbHelper.getWritableDatabase().update("spsites", values,
                    "_id" + "= ?", new String[] { uri.getPathSegments().get(1) });
            break;
        case SINGLE_LIST:
            count = dbHelper.getWritableDatabase().update("splists", values,
                    "_id" + "= ?", new String[] { uri.getPathSegments().get(1) });
            break;
        case ALL_ITEMS:

            // The two collection paths use the caller's selection as given, so a null selection
            // updates every row of the table.
            count = dbHelper.getWritableDatabase().update("splist_items", values, selection,
                    selectionArgs);
            break;
        case SINGLE_ITEM:

            count = dbHelper.getWritableDatabase().update("splist_items", values,
                    "_id" + "= ?", new String[] { uri.getPathSegments().get(1) });
            break;
        case SINGLE_DOCUMENT:
            count = dbHelper.getWritableDatabase().update("spdocuments", values,
                    "_id" + "= ?", new String[] { uri.getPathSegments().get(1) });
            break;
        case ALL_DOCUMENTS:

            count = dbHelper.getWritableDatabase().update("spdocuments", values, selection,
                    selectionArgs);
            break;

        default:
            return -1;
        }

        return count;

    }

    /**
     * Cancels the downloads and deletes the local files of the documents under the matching sites
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public final void deleteSiteDocuments(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        Cursor cursorListItems = null;
        try {
            // Sites are read through this provider's own query, so the caller's selection must be
            // valid against spsites.
            cursor = query(DocsProviderContracts.SpSitesUri.CONTENT_URI, new String[] { "url" },
                    selection, selectionArgs, null);
            if (cursor != null) {
                String url;
                while (cursor.moveToNext()) {
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    // Picks non-folder items whose ows_encodedabsurl starts with the site's url
                    // and that hold a download id; for url "U" the LIKE pattern is "U%", so items
                    // under any other site whose url begins with "U" match too, and "%" or "_"
                    // inside the url act as wildcards.
                    selection = "ows_encodedabsurl" + " LIKE ?" + " AND " + "is_folder"
                            + " = ?" + " AND " + "download_mgr_id" + " != ?";
                    selectionArgs = new String[] { url + "%", String.valueOf(0),
                            String.valueOf(-1) };

                    try {
                        cursorListItems = query(DocsProviderContracts.SpListItemsUri.CONTENT_URI,
                                new String[] { "download_mgr_id" }, selection,
                                selectionArgs, null);
                        // The inner cursor variable is reused for every site, which is why it is
                        // closed in its own finally on each pass.
                        if (cursorListItems != null) {
                            long downloadId = -1;
                            while (cursorListItems.moveToNext()) {
                                downloadId = cursorListItems.getLong(cursorListItems
                                        .getColumnIndex("download_mgr_id"));
                                // Only positive ids are acted on, so rows holding 0 are skipped as
                                // well as -1.
                                if (downloadId > 0) {
                                    DownloadManager downloadManager = DownloadManager.getInstance();
                                    DownloadRecord download = downloadManager.getDownload(downloadId);
                                    // getDownload runs before cancelDownload and supplies the file
                                    // path; a null record means the download is only cancelled and
                                    // no file is deleted.
                                    downloadManager.cancelDownload(downloadId);
                                    if (download != null) {
                                        deleteLocalFile(download.getFilePath(), DocsConstants.DocsSource.SHARE_POINT);
                                    }
                                }
                            }
                        }
                    } finally {
                        if (cursorListItems != null) {
                            cursorListItems.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger3.logError(TAG, "Exception deleting documents for the sharepoint site");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Cancels the downloads and deletes the local files of the documents under the matching lists
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public final void deleteListDocuments(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        Cursor cursorListItems = null;
        try {
            cursor = query(DocsProviderContracts.SpListsUri.CONTENT_URI, new String[] { "_id" },
                    selection, selectionArgs, null);
            if (cursor != null) {
                String listId;
                while (cursor.moveToNext()) {
                    // The id is read as a string because it goes straight in as a bind argument
                    // for parent_list_id.
                    listId = cursor.getString(cursor.getColumnIndex("_id"));
                    // Items are matched by list id here rather than by url prefix, so only items
                    // filed under the deleted lists are touched.
                    selection = "parent_list_id" + " = ?" + " AND " + "is_folder"
                            + " = ?" + " AND " + "download_mgr_id" + " != ?";
                    selectionArgs = new String[] { listId, String.valueOf(0),
                            String.valueOf(-1) };

                    try {
                        cursorListItems = query(DocsProviderContracts.SpListItemsUri.CONTENT_URI,
                                new String[] { "download_mgr_id" }, selection,
                                selectionArgs, null);
                        if (cursorListItems != null) {
                            long downloadId = -1;
                            while (cursorListItems.moveToNext()) {
                                downloadId = cursorListItems.getLong(cursorListItems
                                        .getColumnIndex("download_mgr_id"));
                                // Unlike the site helper's > 0 test, any id other than -1,
                                // including 0, is passed to DownloadManager.
                                if (downloadId != -1) {
                                    DownloadManager downloadManager = DownloadManager.getInstance();
                                    DownloadRecord download = downloadManager.getDownload(downloadId);
                                    downloadManager.cancelDownload(downloadId);
                                    if (download != null) {
                                        deleteLocalFile(download.getFilePath(), DocsConstants.DocsSource.SHARE_POINT);
                                    }
                                }
                            }
                        }
                    } finally {
                        if (cursorListItems != null) {
                            cursorListItems.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // As in the site helper, the error is only logged and the row delete that follows
            // still runs.
            Logger3.logError(TAG, "Exception deleting documents for the sharepoint list");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Method to delete the documents under all list items, recursing into folders
     */
    public final void deleteListItems(String selection, String[] selectionArgs) {
        // All matching items are loaded and the cursor closed before any download or recursion
        // work, so across the whole recursion at most one cursor from this method is open at a
        // time.
        List<SpListItemDao> listItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = query(DocsProviderContracts.SpListItemsUri.CONTENT_URI, SpListItemDao.PROJECTION, selection,
                    selectionArgs, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // loadFromCursor is given null as its second argument; each row becomes one
                    // SpListItemDao.
                    listItems.add(SpListItemDao.loadFromCursor(cursor, null));
                }
            }
        } catch (Exception e) {
            // On an error, items already loaded are still processed by the loop below.
            Logger3.logError(TAG, "Error deleting SP files");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (SpListItemDao listItem : listItems) {
            long downloadManagerId = listItem.getDownloadManagerId();
            // Only positive download ids are cancelled; rows with -1 or 0 skip straight to the
            // folder check.
            if (downloadManagerId > 0) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                DownloadRecord downloadRecord = downloadManager.getDownload(downloadManagerId);
                downloadManager.cancelDownload(downloadManagerId);
                if (downloadRecord != null) {
                    // The item's own source is passed here, whereas the other two helpers always
                    // pass SHARE_POINT.
                    deleteLocalFile(downloadRecord.getFilePath(), listItem.getSource());
                }
            }
            // A folder recurses on its children by parent_list_item_id; for folder 7 holding
            // folder 9 this runs with "7" and then "9". The helper only cancels downloads and
            // deletes files, and removes no rows itself.
            if (listItem.isFolder()) {
                deleteListItems("parent_list_item_id" + " = ? ",
                        new String[] { String.valueOf(listItem.getLocalId()) });
            }
        }
    }

}
