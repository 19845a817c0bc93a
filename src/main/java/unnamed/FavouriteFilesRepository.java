/*
 * Reads favourite files from a content provider and turns each row into a DocItem. Only the
 * child-item queries do work: they optionally filter by attribute flags and sort by a clause
 * looked up per sort field. The parent, category, name and source arguments never reach the query.
 * Every other store operation returns false, null or nothing.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteFilesRepository extends BaseDocItemStore {

    public static final String TAG = "Iq";

    /**
     * Maps each sort field to its ORDER BY clause; TAG_NAME sorts the same way as MODIFIED_DATE. A
     * field with no entry yields a null sort order, which leaves the ordering to the provider.
     */
    public static final Map<DocSortField, String> sortOrders = new HashMap<>();

    static {
        sortOrders.put(DocSortField.NAME, "_displayName ASC ");
        sortOrders.put(DocSortField.MODIFIED_DATE, "localUpdatedAt DESC ");
        sortOrders.put(DocSortField.LAST_VIEWED, "recentlyAccessedAt DESC ");
        sortOrders.put(DocSortField.TAG_NAME, "localUpdatedAt DESC ");
        sortOrders.put(DocSortField.SIZE, "size DESC ");
    }

    public FavouriteFilesRepository(Context context) {
        this.context = context;
        this.fileUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.favourites.provider/favouriteFiles");
    }

    private Map<DocSortField, String> getSortOrders() {
        // Wraps the map in a read-only view on each call; the static map itself remains mutable.
        return Collections.unmodifiableMap(sortOrders);
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String parentId, ItemType category, String name, int attributeFlags, DocSortField sortField, String sourceId) {
        // Delegates with both files and folders allowed.
        return getFilteredChildItems(parentId, category, name,
                attributeFlags, sortField, sourceId, true, true);
    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String parentId, ItemType category, String name, int attributeFlags, DocSortField sortField, String sourceId, boolean includeFiles, boolean includeFolders) {
        List<DocItem> items = new ArrayList<>();
        // Excluding files returns an empty list without a query. includeFolders does not change
        // the result.
        if (!includeFiles) {
            return items;
        }
        Cursor cursor = null;
        try {
            String sortOrder = getSortOrders().get(sortField);
            // With positive flags, the type filter is built with an empty prefix and its first "
            // AND" removed so it can stand alone as the selection. Zero or negative flags select
            // every row.
            if (attributeFlags > 0) {
                String filter = DocsUtils.buildDocTypeFilter("", attributeFlags);
                cursor = context.getContentResolver().query(this.fileUri, null, filter.replaceFirst(" AND", ""), null, sortOrder);
            } else
            cursor = context.getContentResolver().query(this.fileUri, null, null, null, sortOrder);
            // moveToFirst returns false when there are no rows, leaving the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    items.add(SQLiteDocItem.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure is logged and the rows read so far are returned; the finally block still
            // closes the cursor.
            Logger3.logException(TAG, e, "Exception while querying Favourite files ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    @Override
    public boolean checkItemExists(String sLocalId, String sRemoteId, ItemType iCategory, String sName, ItemType iNewCategory) {
        // Reports no item as existing. The lookups below likewise return null and the writes do
        // nothing, so calls through this store change nothing.
        return false;
    }

    @Override
    public void insertItems(String sLocalId, String sRemoteId, Map<ItemType, List<? extends DocsDBItem>> mapFavs) {

    }

    @Override
    public DocsDBItem getItem(String sName, ItemType iCategory, String sParentId) {
        return null;
    }

    @Override
    public DocsDBItem getDirectoryById(long itemId) {
        return null;
    }


    @Override
    public DocsDBItem getFileById(long itemId) {
        return null;
    }

    @Override
    public String getServerId(Long itemId, ItemType iCategory) {
        return null;
    }

    @Override
    public DocsDBItem findItem(long itemId, ItemType iCategory, String sName) {
        return null;
    }


    @Override
    public String getShareName(String sLocalId, String sRemoteId, String sName, ItemType iCategory) {
        return null;
    }


    @Override
    public void updateItems(String sLocalId, String sRemoteId, Map<ItemType, List<? extends DocsDBItem>> mapItems) {

    }


    @Override
    public void updateShareAccess(DocsRootShare oRootShare, DocsRootShare oOldRootShare) {

    }


    @Override
    public Pair<String, Integer> getShareInfo(String workArea, String sNamePrefix, String sParentId, ItemType sourceCategory) {
        return null;
    }


}
