/*
 * Turns database document records into UI items and groups those items into labelled sections for
 * a document list. getUIItemFromDBItem copies each record field by field, and
 * getUIItemListFromDBItemList applies it to a whole list. getCategorySortedMap filters by display
 * name, sorts with DocsUIItemComparator, gives each item a section key chosen by the sort order,
 * and then reorders the sections for tag, type and size orders. Section labels are localized
 * strings from the application resources, so getSizeRange and getSizeCategoryOrder must use the
 * same resource strings. Callers reach the methods through a lazily created singleton that keeps
 * no per-call state.
 */
package com.zalrenex.maas360.android.docstore.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsGenericUriUtils;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocsUIItemComparator;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;

/**
 * Current class is to handle conversion from DB Instance to UI instance item
 */
public class DocsDBItemToUIItemConverter {

    /* Private member constants */
    private static final String TAG = DocsDBItemToUIItemConverter.class.getSimpleName();
    /**
     * Shared instance for double-checked locking; volatile makes sure a thread that sees a
     * non-null value also sees the finished construction.
     */
    private static volatile DocsDBItemToUIItemConverter dbItemToUIItemConverter = null;
    /**
     * Byte thresholds for size sections: 10*1024*1024 = 10485760, 5 MB = 5242880, 1 MB = 1048576.
     */
    private static long SIZE_10_MB = 10*1024*1024;
    private static long SIZE_5_MB  =  5*1024*1024;
    private static long SIZE_1_MB = 1*1024*1024;

    /* Private constructor */
    private DocsDBItemToUIItemConverter(){
    }

    /**
     * Thread safe singleton object
     * @return
     */
    public static DocsDBItemToUIItemConverter getInstance() {
        // Fast path without locking once the instance exists.
        if( dbItemToUIItemConverter != null) {
            return dbItemToUIItemConverter;
        }
        // The lock is a string literal, and Java interns literals, so this monitor is the same
        // object wherever this literal text is used.
        synchronized ("DB_ITEM_TO_UI_ITEM_SINGLETON_LOCK") {
            // Checked again inside the lock so that two threads that both passed the first check
            // still create only one instance.
            if (dbItemToUIItemConverter == null) {
                dbItemToUIItemConverter = new DocsDBItemToUIItemConverter();
            }
        }

        return dbItemToUIItemConverter;
    }

    /**
     * Method to convert from DocsDBItem instance to DocsUIItem instance
     * @param dbItem
     * @return
     */
    public DocsUIItem getUIItemFromDBItem(IDocsDBItem dbItem){
        // Stays null for a null record, so callers get null rather than an empty item.
        DocsUIItem uiItem = null;
        if ( dbItem != null ) {
            try {
                uiItem = new DocsUIItem();
                uiItem.setItemId(dbItem.getItemId());
                uiItem.setItemName(dbItem.getName());
                uiItem.setItemDisplayName(dbItem.getDisplayName());
                uiItem.setItemType(dbItem.getType());
                uiItem.setNew(dbItem.isNew());
                uiItem.setNoOfSubItems(dbItem.getChildrenCount());
                uiItem.setParentId(dbItem.getParentId());
                uiItem.setRestrictionsMask(dbItem.getRestrictionsMask());
                uiItem.setRootParentId(dbItem.getRootParentId());
                uiItem.setSize(dbItem.getSizeInBytes());
                uiItem.setSource(dbItem.getSource());
                uiItem.setTagList(dbItem.getTagList());
                uiItem.setUpdateDate(dbItem.getUnifiedModifiedTime());
                uiItem.setLastviewed(dbItem.getLastViewedTime());
                uiItem.setParentType(dbItem.getParentType());
                uiItem.setDownloadManagerId(dbItem.getDownloadManagerId());
                uiItem.setUploadMgrId(dbItem.getUploadManagerId());
                uiItem.setSyncMgrId(dbItem.getSyncManagerId());
                uiItem.setFilePath(dbItem.getFilePath());
                uiItem.setCreateDate(dbItem.getCreateTime());
                uiItem.setCreatedBy(dbItem.getCreatedBy());
                uiItem.setSecondaryBitMask(dbItem.getSecondaryBitmask());
                uiItem.setPublicShareCount(dbItem.getPublicShareCount());
                uiItem.setItemVersion(dbItem.getItemVersion());
                uiItem.setSpecialItemType(dbItem.getSpecialItemType());

                // Generate unique Uri for each item
                uiItem.setUniqueUri(DocsGenericUriUtils.generateUniqueUri(dbItem));
            }catch (NumberFormatException nfe) {
                // A NumberFormatException from any getter leaves later fields at their defaults
                // and forces the create date to -1; the partly filled item is still returned.
                uiItem.setCreateDate(-1L);
                Maas360Logger.e(TAG, nfe.getMessage());
            }catch(Exception e){
                // Any other failure is only logged, and the partly filled item is returned, not
                // null.
                Maas360Logger.e(TAG,"Exception while converting to UI Item. DBItem: " + dbItem, e);
            }
        }

        return uiItem;
    }

    /**
     * Returns a list of UI items from DB items
     * @param dbItemList
     * @return
     */
    public List<DocsUIItem> getUIItemListFromDBItemList(List<IDocsDBItem> dbItemList){
        Maas360Logger.d(TAG, "Converting from DB to UI data");
        List<DocsUIItem> uiItemList = null;
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if ( dbItemList != null && dbItemList.size() > 0 ){
            uiItemList = new ArrayList<DocsUIItem>();
            for(IDocsDBItem dbItem:dbItemList){
                // A null record in the list gives a null entry here, so the output keeps the same
                // length and order as the input.
                DocsUIItem uiItem = DocsDBItemToUIItemConverter.getInstance().getUIItemFromDBItem(dbItem);
                uiItemList.add(uiItem);
            }

            Maas360Logger.d(TAG,"No of UI Item : "+uiItemList.size());
        }

        return uiItemList;
    }


    /**
     * Returns a map which contains the list of UI items mapped to categories as per the supplied
     * sort order and applies the search filter as per the supplied search query
     * @param docsUIItems
     * @param selectedFilters
     * @param searchQuery
     * @param mSortOrder
     * @return
     */
    public Map<String, List<DocsUIItem>> getCategorySortedMap(List<DocsUIItem> docsUIItems, int selectedFilters, String searchQuery,
            DocsSortOrder mSortOrder) {
        // LinkedHashMap keeps sections in the order their first item is met after sorting, which
        // is the final order for name, date and source orders.
        Map<String, List<DocsUIItem>> organizedMap = new LinkedHashMap<String, List<DocsUIItem>>();

        // Null input gives an empty map, while an empty list also ends with an empty map after the
        // loop.
        if (docsUIItems == null) {
            Maas360Logger.d(TAG, "No values in db to convert");
            return organizedMap;
        }

        // Check for search query, and filter list
        List<DocsUIItem> searchFilteredItems = DocsDBItemToUIItemConverter.getInstance().applySearchQuery(docsUIItems, searchQuery);

        // Sort based on what is the sort order
        Collections.sort(searchFilteredItems, new DocsUIItemComparator(mSortOrder));

        // Declared outside the loop, so if the sort order matches no branch, each item goes under
        // the last key set, which starts as "".
        String category = "";
        for (DocsUIItem uiItem : searchFilteredItems) {
            if (mSortOrder == DocsSortOrder.NAME) {
                // Name order groups by the upper-cased first character; for example, "report.pdf"
                // and "Resume.doc" both land in section "R".
                category = uiItem.getItemName().substring(0, 1).toUpperCase();

            } else if (mSortOrder == DocsSortOrder.MODIFIED_DATE) {
                category = getDateCategory(uiItem.getUpdateDate(), mSortOrder);


            }else if(mSortOrder == DocsSortOrder.LAST_VIEWED) {
                category = getDateCategory(uiItem.getLastViewed(), mSortOrder);

            } else if (mSortOrder == DocsSortOrder.SIZE) {
                category = getSizeRange(uiItem);

            } else if(mSortOrder == DocsSortOrder.TAG_NAME){
                // An item with several tags is added to every tag section, and an item with no
                // tags appears in no section.
                for (String tag : uiItem.getTagsList()) {
                    organizeMap(organizedMap, tag, uiItem);
                }

            } else if(mSortOrder == DocsSortOrder.TYPE){
                category = getCategoryForType(uiItem);
                
            } else if(mSortOrder == DocsSortOrder.SOURCE_TYPE){
                // Source order groups items by their parent id.
                category = uiItem.getParentId();
            }
            // Tag order has already placed items inside its own loop, so it is skipped here.
            if(mSortOrder != DocsSortOrder.TAG_NAME){
                organizeMap(organizedMap, category, uiItem);
            }
        }
        

        // For tag and type orders, sections are re-keyed into a TreeMap sorted alphabetically
        // regardless of case.
        if(mSortOrder == DocsSortOrder.TAG_NAME || mSortOrder == DocsSortOrder.TYPE ) {
            Comparator<String> ignoreCaseComparator = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    int result = lhs.toLowerCase().compareTo(rhs.toLowerCase());
                    // Breaking ties with a case-sensitive compare keeps keys such as "Apple" and
                    // "apple" apart; a bare case-insensitive compare would return 0, and the
                    // TreeMap would merge them into one section.
                    return result != 0 ? result : lhs.compareTo(rhs);
                }
            };
            Map<String, List<DocsUIItem>> organizedMapSorted = new TreeMap<String, List<DocsUIItem>>(ignoreCaseComparator);
            for(String key : organizedMap.keySet()) {
            	organizedMapSorted.put(key, organizedMap.get(key));
            }
            organizedMap = organizedMapSorted;	
        }
        
        if(mSortOrder == DocsSortOrder.SIZE) {
            // The rank table is rebuilt from the current resources on each call, so the labels
            // match what getSizeRange just returned.
            final Map<String, Integer> currentSizeOrder = getSizeCategoryOrder();
            Comparator<String> ignoreCaseComparator = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                	// Sections sort by rank, not by text; for example, the more-than-10MB label
                	// (rank 1) comes before the less-than-1MB label (rank 4).
                	return DocStoreCommonUtils.compareValues(currentSizeOrder.get(lhs), currentSizeOrder.get(rhs));
                }
            };
            Map<String, List<DocsUIItem>> organizedMapSorted = new TreeMap<String, List<DocsUIItem>>(ignoreCaseComparator);
            for(String key : organizedMap.keySet()) {
            	organizedMapSorted.put(key, organizedMap.get(key));
            }
            organizedMap = organizedMapSorted;	
        }
        
        // Type order first sorted the whole list by the type comparator, so each type section is
        // sorted by name here. The lists are the ones held in the map, so they are sorted in
        // place.
        if(DocsSortOrder.TYPE == mSortOrder) {
        	for(String cat:organizedMap.keySet()) {
				List<DocsUIItem> subList = organizedMap.get(cat);
				Collections.sort(subList, new DocsUIItemComparator(DocsSortOrder.NAME));
			}
        }

        return organizedMap;
    }


    /**
     * Maps an item to a localized type label; DIR and LIST_ITEM both share the folders label, and
     * files are classified by extension.
     */
    private String getCategoryForType(DocsUIItem uiItem) {
        DOCUMENT_TYPE type = uiItem.getItemType();
        String category;
        Context context = MaaS360DocsApplication.getApplication();
        switch(type){
            case DIR:
                category = context.getResources().getString(R.string.folders);
                break;
            case FILE:
                // The extension is the text after the last dot, so "a.tar.gz" yields "gz", and a
                // name without a dot yields an empty string.
                String ext = FilenameUtils.getExtension(uiItem.getItemName());
                category = getCategoryForFile(context, ext);
                break;
            case SITE:
                category = context.getResources().getString(R.string.site);
                break;
            case LIST:
                category = context.getResources().getString(R.string.list);
                break;
            case LIST_ITEM:
                category = context.getResources().getString(R.string.folders);
                break;
            default:
                category = context.getResources().getString(R.string.others);
                break;
        }
        return category;
    }


    private String getCategoryForFile(Context context, String ext) {
        String category;
        // Extension sets are checked in order, so an extension found in more than one set takes
        // the first matching label. Video and audio both map to media.
        if(TextUtils.isEmpty(ext)){
            category = context.getResources().getString(R.string.others);
        } else if(MimeTypeUtils.DOCUMENT_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.documents);
        } else if (MimeTypeUtils.PDF_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.pdf);
        } else if (MimeTypeUtils.SPREADSHEET_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.spreadsheets);
        } else if (MimeTypeUtils.PRESENTATION_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.presentations);
        } else if (MimeTypeUtils.IMAGE_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.images);
        } else if (MimeTypeUtils.VIDEO_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.media);
        } else if (MimeTypeUtils.AUDIO_EXTENSIONS.contains(ext)){
            category = context.getResources().getString(R.string.media);
        } else {
            category = context.getResources().getString(R.string.others);
        }
        return category;
    }

    /**
     * Adds the item to its section, creating the list for a new key; putting an existing key back
     * into a LinkedHashMap does not move it, so section order is kept.
     */
    private void organizeMap(Map<String,List<DocsUIItem>> organizedMap, String category, DocsUIItem uiItem){
        List<DocsUIItem> subList =  organizedMap.get(category);
        if(subList == null){
            subList = new ArrayList<DocsUIItem>();
        }
        subList.add(uiItem);
        organizedMap.put(category, subList);
    }

    /* get size range */
    private String getSizeRange(DocsUIItem uiItem) {
        String category;

        Context  context = MaaS360DocsApplication.getApplication();
        Resources res = context.getResources();
        // Folders and other non-file items always fall into the not-available section, whatever
        // size they report.
        if(!uiItem.isFile()) {
            category = res.getString(R.string.size_not_available);
        }
        else {
        long size = uiItem.getSize();
        // Comparisons are strict, so exactly 10485760 bytes falls into the more-than-5MB section;
        // 3,000,000 bytes is above 1048576 and not above 5242880, so it gets the more-than-1MB
        // label.
        if (size > SIZE_10_MB) {
            category = res.getString(R.string.size_more_than_10MB);
        }else if(size > SIZE_5_MB){
            category = res.getString(R.string.size_more_than_5MB);
        }else if(size > SIZE_1_MB){
            category = res.getString(R.string.size_more_than_1MB);
        }else if(size > 0){
            category = res.getString(R.string.size_less_than_1MB);
        } else {
            // A size of zero or less counts as not available.
            category = res.getString(R.string.size_not_available);
            }
        }
        return category;
    }

    /*
     * Rank table for size sections, built from the current resources: the keys are the same
     * localized strings getSizeRange returns, and the ranks 1 to 5 fix the order of size
     * sections, largest first and "not available" last.
     */
    private static Map<String, Integer> getSizeCategoryOrder() {
        Resources res = MaaS360DocsApplication.getApplication().getResources();
        Map<String, Integer> order = new HashMap<String, Integer>();
        order.put(res.getString(R.string.size_more_than_10MB), 1);
        order.put(res.getString(R.string.size_more_than_5MB), 2);
        order.put(res.getString(R.string.size_more_than_1MB), 3);
        order.put(res.getString(R.string.size_less_than_1MB), 4);
        order.put(res.getString(R.string.size_not_available), 5);
        return order;
    }

    /* Apply search filter */
    private List<DocsUIItem> applySearchQuery(List<DocsUIItem> docsUIItems, String searchQuery) {
        // A null or empty query skips filtering and returns the same list object; otherwise only
        // items whose display name matches the query are kept, in their original order.
        if (!TextUtils.isEmpty(searchQuery)) {
            List<DocsUIItem> searchFilteredList = new ArrayList<DocsUIItem>();
            for (DocsUIItem uiItem : docsUIItems) {
                if(uiItem.containsDisplayName(searchQuery)){
                    searchFilteredList.add(uiItem);
                }
            }
            docsUIItems = searchFilteredList;
        }
        return docsUIItems;
    }

    /** get Date Category based on given date */
    private String getDateCategory(long date, DocsSortOrder docsSortOrder) {
        // When DateUtils gives no bucket for the timestamp, the fallback label depends on the sort
        // order: "not viewed" for last-viewed, "not modified" for modified date, and an empty
        // string for any other order.
        String category = DateUtils.getDateCategory(date);
        if(TextUtils.isEmpty(category)) {
            Context context = MaaS360DocsApplication.getApplication();
            Resources res = context.getResources();
            if (docsSortOrder == DocsSortOrder.LAST_VIEWED) {
                category = res.getString(R.string.not_viewed);
            } else if(docsSortOrder == DocsSortOrder.MODIFIED_DATE){
                category = res.getString(R.string.not_modified);
            } else {
                category = "";
            }
        }
        return category;
    }
}
