package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;

/**
 * Helper class which uses the content resolver to perform CRUD operations on the Recent table
 */
public class RecentsTable {
    public static final String TAG = "pY";

    public Uri recentsUri;
    public Context context;

    /**
     * This Constructor will initialize things required for recents table
     */
    public RecentsTable(final Context context) {
        this.context = context;
        // Every query, update, insert and delete in this class targets this one provider URI.
        recentsUri = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.recents.provider/recentTable");
    }

    /** This method will delete the given item from RecentTable if exists */
    public void deleteItem(final DocItem doc) {
        // A row matches only when item id, source and root parent id all match, so the same id
        // under another source or root is kept.
        final String where = "ITEM_ID = ? AND SOURCE = ? AND ROOT_PARENT_ID = ? ";
        final String[] whereArgs = { doc.getItemId(), doc.getSource().toString(), doc.getRootParentId() };
        try {
            Logger3.debug(TAG, "Deleting from recent list, item with id: " + doc.getItemId() + " name: " + doc.getName()
                    + " source: " + doc.getSource());
            // Failures are logged and swallowed, so callers cannot tell whether a row was removed.
            context.getContentResolver().delete(recentsUri, where, whereArgs);
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while deleting from Recents table");
        }

    }

    /** This method will fetch all the items present in recent table, removing those whose source no longer has them */
    public ArrayList<DocItem> getRecentItems() {
        final ArrayList<DocItem> recentDocs = new ArrayList<DocItem>();
        final ArrayList<DocItem> listToBeDeleted = new ArrayList<DocItem>();
        Cursor recentCursor = null;
        try {
            // Rows come newest first, so the last element of the returned list is the least
            // recently used one. upsertItem relies on this order.
            recentCursor = context.getContentResolver().query(recentsUri, null, null, null,
                    "MODIFIED_TIME DESC ");
            DocItem temp = new DocItem();
            if (recentCursor != null) {
                while (recentCursor.moveToNext()) {
                    temp = readItem(recentCursor);
                    // Each row is checked against its source handler. A row whose check throws
                    // (such as a non-numeric ITEM_ID) is kept and the scan goes on.
                    Object item;
                    try {
                        item = DocsSourceFactory.createSourceHandler(context, temp.getSource()).findItem(
                                Long.valueOf(temp.getItemId()), temp.getItemType(), temp.getRootParentId());
                    } catch (Exception e) {
                        Logger3.error(TAG, e, "Could not check recent item with id: " + temp.getItemId());
                        item = temp;
                    }
                    if (item != null) {
                        recentDocs.add(temp);
                    } else {
                        listToBeDeleted.add(temp);
                    }
                }
                Logger3.debug(TAG, "Number of Signed out/deleted folders: " + listToBeDeleted.size());
                // Deletes run only after the whole cursor has been read, not while it is being
                // iterated.
                for (final DocItem delItem : listToBeDeleted) {
                    deleteItem(delItem);
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while querying REcentTable ");
        } finally {
            if (recentCursor != null) {
                recentCursor.close();
            }
        }
        Logger3.debug(TAG, "No of items in recent list " + recentDocs.size());
        return recentDocs;
    }

    /** This method parses the cursor and creates the DocItem **/
    public DocItem readItem(final Cursor recentCursor) {
        final DocItem item = new DocItem();
        item.setName(recentCursor.getString(recentCursor.getColumnIndex("NAME")));
        item.setItemId(recentCursor.getString(recentCursor.getColumnIndex("ITEM_ID")));
        item.setParentId(recentCursor.getString(recentCursor.getColumnIndex("PARENT_ID")));
        item.setRootParentId(recentCursor.getString(recentCursor.getColumnIndex("ROOT_PARENT_ID")));
        item.setItemType(ItemType.valueOf(recentCursor.getString(recentCursor.getColumnIndex("ITEM_TYPE"))));
        item.setSource(DocsConstants.DocsSource.valueOf(recentCursor.getString(recentCursor.getColumnIndex("SOURCE"))));
        item.setParentItemType(ItemType.valueOf(recentCursor.getString(recentCursor.getColumnIndex("PARENT_ITEM_TYPE"))));
        item.setSettingsBitMask(recentCursor.getInt(recentCursor.getColumnIndex("SETTINGS_BIT_MASK")));
        item.setSecondaryBitMask(recentCursor.getInt(recentCursor.getColumnIndex("SECONDARY_BIT_MASK")));
        item.setLocalBitMask((recentCursor.getInt(recentCursor.getColumnIndex("LOCAL_BIT_MASK"))));
        item.setDownloaded(Boolean.parseBoolean(recentCursor.getString(recentCursor.getColumnIndex("IS_DOWNLOADED"))));

        item.setHidden(Boolean.parseBoolean(recentCursor.getString(recentCursor.getColumnIndex("IS_HIDDEN"))));
        item.setProtected(Boolean.parseBoolean(recentCursor.getString(recentCursor.getColumnIndex("IS_PROTECTED"))));
        item.setFilePath(recentCursor.getString(recentCursor.getColumnIndex("FILE_PATH")));
        item.setSourceCategory(recentCursor.getString(recentCursor.getColumnIndex("SOURCE_CATEGORY")));
        item.setSpecialItemType(SpecialItemType.valueOf(recentCursor.getString(recentCursor.getColumnIndex("SPECIAL_ITEM_TYPE"))));
        item.setUniqueUri(Uri.parse(recentCursor.getString(recentCursor.getColumnIndex("UNIQUE_URI"))));
        item.setMimeType(recentCursor.getString(recentCursor.getColumnIndex("MIME_TYPE")));
        return item;

    }

    /**
     * This method will update the modified time of the given item if it exists, otherwise it inserts the item,
     * first deleting the least recently used one when the table holds 10 rows.
     */
    public void upsertItem(final DocItem doc) {
        try {
            Logger3.debug(TAG, "Updating item with id:" + doc.getItemId() + " name: " + doc.getName() + " source" + doc.getSource()
                    + " if exists");
            // Existing entries only get their timestamp bumped. A result of 0 also covers a failed
            // update, which then falls through to an insert.
            if (updateModifiedTime(doc.getUniqueUri().toString()) <= 0) {
                Logger3.debug(TAG, "Item does not exist, inserting in table");
                // This also purges entries whose source no longer has the item, so the count
                // covers live items only.
                final ArrayList<DocItem> recentItems = getRecentItems();
                // Eviction happens at 10 rows or more.
                if (recentItems.size() >= 10) {
                    Logger3.debug(TAG, "Deleting least recently used item to maintain 10 rows");
                    // Because the list is sorted newest first, the last entry is the oldest.
                    final DocItem docToBeDeleted = recentItems.get(recentItems.size() - 1);
                    deleteItem(docToBeDeleted);
                }
                final ContentValues values = doc.toContentValues();
                context.getContentResolver().insert(recentsUri, values);
                Logger3.debug(TAG, "Added item in recent list");
            }

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while inserting in Recents table");
        }
    }

    /**
     * This method will update the modified time of the item with the given unique uri
     * 
     * @return number of updated rows, 0 on failure
     */
    public int updateModifiedTime(final String udid) {
        int updateStatus = 0;
        try {
            final ContentValues values = new ContentValues();
            // Uses the device wall clock, so the recents order follows clock changes.
            values.put("MODIFIED_TIME", System.currentTimeMillis());
            final String selection = "UNIQUE_URI = ? ";
            final String[] selectionArgs = { udid };
            updateStatus = context.getContentResolver().update(recentsUri, values, selection, selectionArgs);

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while updating Recents table");
        }
        return updateStatus;
    }
}
