/*
 * Turns database document records into list items and arranges those items into display groups.
 * toUiItems copies each record field by field. groupItems filters by a query, sorts, derives a
 * group key per item from the sort field (first letter, relative date, size band, tag, type
 * category or source) and then orders the groups. Size bands are ranked through a label-to-rank
 * map built at class load, so the label helpers must produce the same strings that the map holds.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Converts database items to UI items and groups UI items for display.
 */
public class ItemGrouper
{
    public static final String LOG_TAG = "pm";
    /**
     * volatile so the unlocked null check in getInstance never sees a partly constructed instance.
     */
    public static volatile ItemGrouper instance;

    /**
     * Thresholds in bytes (10,485,760, 5,242,880 and 1,048,576), compared with strict greater-than
     * in getSizeLabel; they are non-final, so changing one moves a band boundary for every caller.
     */
    public static long SIZE_10MB = 10*1024*1024 ; // 10 MB
    public static long SIZE_5MB = 5*1024*1024 ; // 5 MB
    public static long SIZE_1MB = 1*1024*1024 ; // 1 MB

    /**
     * Maps each size-band label to its rank from 1 to 5, largest band first; the size comparator
     * in groupItems orders groups by these ranks, so every label that getSizeLabel returns needs
     * an entry here.
     */
    @SuppressLint("UseSparseArrays")
    public static final Map<String, Integer> SIZE_LABELS = new HashMap<String, Integer>();

    static {
        // Labels are resolved once when the class loads, from the application's resources at that
        // moment; later lookups compare against these exact strings.
        Resources res = (MaaS360DocsApplication.getInstance()).getResources();
        SIZE_LABELS.put(res.getString(StringRes.size_more_than_10MB), 1);
        SIZE_LABELS.put(res.getString(StringRes.size_more_than_5MB), 2);
        SIZE_LABELS.put(res.getString(StringRes.size_more_than_1MB), 3);
        SIZE_LABELS.put(res.getString(StringRes.size_less_than_1MB), 4);
        SIZE_LABELS.put(res.getString(StringRes.size_not_available), 5);
    }

    /**
     * Returns the shared map itself, so a caller's changes affect the size ordering everywhere.
     */
    public static Map getSizeLabels() {
        return SIZE_LABELS;
    }

    /**
     * Double-checked creation. The lock is a string literal, and literals are interned, so any
     * other code that synchronizes on the same literal text shares this monitor.
     */
    public static ItemGrouper getInstance()
    {
        if (instance == null) {
            synchronized ("DB_ITEM_TO_UI_ITEM_SINGLETON_LOCK") {
                if (instance == null) {
                    instance = new ItemGrouper();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty query returns the caller's list itself; otherwise a new list holds only the
     * items that matchesSearch accepts, in their original order.
     */
    public final List<DocsListItem> filterByName(List<DocsListItem> uiItems, String searchString)
    {
        if (TextUtils.isEmpty(searchString))
            return uiItems;
        List<DocsListItem> filteredItems = new ArrayList<DocsListItem>();
        for (DocsListItem item : uiItems) {
            if (item.matchesSearch(searchString))
                filteredItems.add(item);
        }
        return filteredItems;
    }

    /**
     * DIR and LIST_ITEM both get the folders label, FILE is classified by the extension of its
     * name, and any other type gets the others label. A null type throws NullPointerException from
     * the enum switch.
     */
    public final String getItemTypeLabel(DocsListItem doc)
    {
        ItemType type = doc.getType();
        Context ctx = MaaS360DocsApplication.getInstance();
        switch(type) {
            case DIR:
                return ctx.getResources().getString(StringRes.folders);
            case FILE:
                String extension = DocsUtils.getFileExtension(doc.getName());
                return getMimeCategoryLabel(ctx, extension);
            case SITE:
                return ctx.getResources().getString(StringRes.site);
            case LIST:
                return ctx.getResources().getString(StringRes.list);
            case LIST_ITEM:
                return ctx.getResources().getString(StringRes.folders);
        }

        return ctx.getResources().getString(StringRes.others);
    }

    /**
     * The sets are tried in a fixed order and the first one containing the extension wins, so an
     * extension in both DOCUMENT_EXTENSIONS and PDF_EXTENSIONS is labelled as a document. Both
     * media sets share one label.
     */
    public final String getMimeCategoryLabel(Context ctx, String fileExtension)
    {
        if (TextUtils.isEmpty(fileExtension))
            return ctx.getResources().getString(StringRes.others);
        else if (FileExtensions.DOCUMENT_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.documents);
        else if (FileExtensions.PDF_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.pdf);
        else if (FileExtensions.SPREADSHEET_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.spreadsheets);
        else if (FileExtensions.PRESENTATION_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.presentations);
        else if (FileExtensions.IMAGE_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.images);
        else if (FileExtensions.MEDIA_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.media);
        else if (FileExtensions.OTHER_MEDIA_EXTENSIONS.contains(fileExtension))
            return ctx.getResources().getString(StringRes.media);
        return ctx.getResources().getString(StringRes.others);
    }

    /**
     * Returns an insertion-ordered map from group key to items, or an empty map for a null list.
     * Groups appear in the order of their first item after sorting, unless a later step re-sorts
     * the keys.
     */
    public Map<String, List<DocsListItem>> groupItems(List<DocsListItem> uiItems, int sortOrder, String query, DocSortField sortField)
    {
        String alphabet;
        Map groupedItemMap = new LinkedHashMap<String, List<DocsListItem>>();

        if (uiItems == null) {
            Logger3.debug(LOG_TAG, "No values in db to convert");
            return groupedItemMap;
        }

        // When the query is empty, this is the caller's own list, so the sort below reorders the
        // caller's list in place.
        uiItems = ItemGrouper.getInstance().filterByName(uiItems, query);

        Collections.sort(uiItems, new FileComparator(sortField));

        // Holds the current item's key. A sort field that matches none of the branches leaves it
        // empty, which puts every item into one group keyed by the empty string.
        alphabet = "";
        for (DocsListItem item : uiItems)
        {
            if(sortField == DocSortField.NAME) {
                // The key is the upper-cased first character, so apple.txt and Apple.doc both go
                // under A; an empty name throws StringIndexOutOfBoundsException.
                alphabet = item.getName().substring(0, 1).toUpperCase();
            } else if(sortField == DocSortField.MODIFIED_DATE) {
                alphabet = formatDateLabel(item.getModifiedTime(), sortField);
            } else if(sortField == DocSortField.LAST_VIEWED) {
                alphabet = formatDateLabel(item.getLastViewedTime(), sortField);
            } else if(sortField == DocSortField.SIZE) {
                alphabet = getSizeLabel(item);
            } else if(sortField == DocSortField.TAG_NAME) {
                // An item joins one group per tag, so it can appear in several groups, and an item
                // with no tags appears in none.
                for (String tag : item.getTagList())
                    addToGroup(groupedItemMap, tag, item);
            } else if(sortField == DocSortField.TYPE) {
                alphabet = getItemTypeLabel(item);
            } else if(sortField == DocSortField.SOURCE_TYPE) {
                alphabet = String.valueOf(item.getSourceType());
            }
            if(sortField != DocSortField.TAG_NAME)
                addToGroup(groupedItemMap, alphabet, item);
        }

        // Sorting tag and type groups by name, ignoring case
        if(sortField == DocSortField.TAG_NAME || sortField == DocSortField.TYPE) {
            // Orders keys case-insensitively and breaks ties case-sensitively, so Work and work
            // stay as two keys instead of the TreeMap merging them. For apple, banana and Banana
            // the order is apple, Banana, banana, because B (66) sorts before b (98).
            final Comparator tagComparator = new Comparator<String>() {
                public int compare(String a, String b)
                {
                    String a1 = a.toLowerCase();
                    String b1 = b.toLowerCase();
                    int result = a1.compareTo(b1);
                    return result != 0 ? result : a.compareTo(b);
                }
            };
            Map sortedMap = new TreeMap(tagComparator);
            for (String tag: (Set<String>)groupedItemMap.keySet()) {
                sortedMap.put(tag, groupedItemMap.get(tag));
            }
            groupedItemMap = sortedMap;
        }

        // Sorting on size
        if(sortField == DocSortField.SIZE) {
            final Comparator sizeComparator = new Comparator<String>() {
                public int compare(String first, String second)
                {
                    // Ranks come from SIZE_LABELS, and a key absent from that map unboxes null and
                    // throws NullPointerException. With ranks 1 to 5, the above-10-MB group comes
                    // first and the not-available group comes last.
                    return DocsUtils.compareLongs(((Integer) ItemGrouper.getSizeLabels().get(first)).intValue(), ((Integer) ItemGrouper.getSizeLabels().get(second)).intValue());
                }
            };
            Map sortedMap = new TreeMap(sizeComparator);
            for (String key: (Set<String>)groupedItemMap.keySet()) {
                sortedMap.put(key, groupedItemMap.get(key));
            }
            groupedItemMap = sortedMap;
        }

        if(DocSortField.TYPE == sortField) {
            for (String key : (Set<String>) groupedItemMap.keySet()) {
                // The earlier sort used type order, so the items inside each type group are
                // re-sorted by name, in place within the map's lists.
                Collections.sort((List) groupedItemMap.get(key), new FileComparator(DocSortField.NAME));
            }
        }

        if(sortField == DocSortField.NAME) {
            // Copied into a TreeMap with natural String order, so keys sort by character code: 1
            // (49) comes before A (65).
            return new TreeMap(groupedItemMap);
        } else {
            return groupedItemMap;
        }
    }

    /**
     * An empty result from formatRelativeDate becomes the not-viewed label for LAST_VIEWED, the
     * not-modified label for MODIFIED_DATE, and the empty string for any other field.
     */
    public final String formatDateLabel(long dateInMs, DocSortField field)
    {
        String date = DocDateUtils.formatRelativeDate(dateInMs);
        if (TextUtils.isEmpty(date)) {
            Resources res = (MaaS360DocsApplication.getInstance()).getResources();
            if (field == DocSortField.LAST_VIEWED)
                date = res.getString(StringRes.not_viewed);
            else if (field == DocSortField.MODIFIED_DATE)
                date = res.getString(StringRes.not_modified);
            else
                date = "";
        }
        return date;
    }

    public final String getSizeLabel(DocsListItem item)
    {
        Resources res = (MaaS360DocsApplication.getInstance()).getResources();
        if (!item.hasSize()) {
            return res.getString(StringRes.size_not_available);
        }

        long itemSize = item.getSizeInBytes();
        // Bands use strict greater-than. For example, 3,000,000 bytes is above 1,048,576 but not
        // above 5,242,880, so it gets the more-than-1MB label, and exactly 5,242,880 lands there
        // too. Sizes of zero or below count as not available.
        if (itemSize > SIZE_10MB)
            return res.getString(StringRes.size_more_than_10MB);
        if (itemSize > SIZE_5MB)
            return res.getString(StringRes.size_more_than_5MB);
        if (itemSize > SIZE_1MB)
            return res.getString(StringRes.size_more_than_1MB);
        if (itemSize > 0)
            return res.getString(StringRes.size_less_than_1MB);
        else {
            return res.getString(StringRes.size_not_available);
        }
    }

    public final void addToGroup(Map<String, List<DocsListItem>> groupedItemMap, String key, DocsListItem item)
    {
        List itemsInGroup = groupedItemMap.get(key);
        if (itemsInGroup == null) {
            itemsInGroup = new ArrayList();
        }
        itemsInGroup.add(item);
        groupedItemMap.put(key, itemsInGroup);
    }

    public List<DocsListItem> toUiItems(List<DocsDBItem> dbItems) {
        Logger3.debug(LOG_TAG, "Converting from DB to UI data");
        // Null or empty input gives null rather than an empty list; groupItems turns a null list
        // into an empty map.
        if (dbItems == null || dbItems.size() <= 0)
            return null;
        List convertedList = new ArrayList();
        for (DocsDBItem item : dbItems) {
            // A null record converts to null and is still added, so the output always has one
            // entry per input record.
            convertedList.add(ItemGrouper.getInstance().toUiItem(item));
        }
        Logger3.debug(LOG_TAG, "No of UI Item : " + convertedList.size());
        return convertedList;
    }

    public DocsListItem toUiItem(DocsDBItem dbItem)
    {
        DocsListItem uiItem = null;
        try{
            if (dbItem != null) {

                uiItem = new DocsListItem();
                uiItem.setItemId(dbItem.getItemId());
                uiItem.setName(dbItem.getName());
                uiItem.setDisplayName(dbItem.getDisplayName());
                uiItem.setType(dbItem.getType());
                uiItem.setNew(dbItem.isNew());
                uiItem.setChildrenCount(dbItem.getChildrenCount());
                uiItem.setParentId(dbItem.getParentId());
                uiItem.setRestrictionsMask(dbItem.getRestrictionsMask());
                uiItem.setRootParentId(dbItem.getRootParentId());
                uiItem.setSizeInBytes(dbItem.getSizeInBytes());
                uiItem.setSource(dbItem.getSource());
                uiItem.setTagList(dbItem.getTagList());
                uiItem.setUnifiedModifiedTime(dbItem.getUnifiedModifiedTime());
                uiItem.setLastViewedTime(dbItem.getLastViewedTime());
                uiItem.setParentType(dbItem.getParentType());
                uiItem.setDownloadManagerId(dbItem.getDownloadManagerId());
                uiItem.setUploadManagerId(dbItem.getUploadManagerId());
                uiItem.setSyncManagerId(dbItem.getSyncManagerId());
                uiItem.setFilePath(dbItem.getFilePath());
                uiItem.setCreateTime(dbItem.getCreateTime());
                uiItem.setCreatedBy(dbItem.getCreatedBy());
                uiItem.setSecondaryBitmask(dbItem.getSecondaryBitmask());
                uiItem.setPublicShareCount(dbItem.getPublicShareCount());
                uiItem.setItemVersion(dbItem.getItemVersion());
                uiItem.setSpecialItemType(dbItem.getSpecialItemType());
                uiItem.setItemUri(DocumentUris.buildUri(dbItem));
                uiItem.setMimeType(dbItem.getMimeType());
                uiItem.setLocalBitMask(dbItem.getLocalBitMask());
                uiItem.setHidden(dbItem.isHidden());
                uiItem.setProtected(dbItem.isProtected());
                uiItem.setFavourite(dbItem.isFavourite());
            }
        }catch(NumberFormatException nfe){
            // A NumberFormatException from one of the copies leaves the fields after it unset; the
            // create time is forced to -1 and the partial item is still returned.
            uiItem.setCreateTime(-1L);
            Logger3.warn(LOG_TAG, nfe.getMessage());
        } catch (Exception ex) {
            // Any other failure is logged, and the partly filled item is returned, or null if no
            // item was created.
            Logger3.error(LOG_TAG, ex, "Exception while converting to UI Item. DBItem: " + dbItem);
        }
        return uiItem;
    }
}
