/*
 * Orders DocsUIItem entries by the chosen DocsSortOrder and falls back to modified date when none
 * is given.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;

import java.util.Comparator;

/**
 * 
 * Comparator for sorting the DocsUIItem List
 *
 */
public class DocsUIItemComparator implements Comparator<DocsUIItem> {
    
    DocsSortOrder mSortBy;
    
    public DocsUIItemComparator (DocsSortOrder sortBy) {
        mSortBy = sortBy;
    }

    @Override
    public int compare(DocsUIItem lhs, DocsUIItem rhs) {
        if (mSortBy != null) {
            return compareBy(lhs, rhs, mSortBy);
        } else {
            // A null sort order is treated the same as MODIFIED_DATE.
            return compareBy(lhs, rhs, DocsSortOrder.MODIFIED_DATE);
        }
    }
    
    private int compareBy(DocsUIItem lhs, DocsUIItem rhs, DocsSortOrder sortOrder) {
        int compareResult;
        switch (sortOrder) {
            case MODIFIED_DATE:
                // The arguments are passed rhs first, which reverses the order compareValues
                // gives; LAST_VIEWED, SIZE and TAG_NAME do the same, while TYPE passes lhs first.
                compareResult = DocStoreCommonUtils.compareValues(rhs.getUpdateDate() , lhs.getUpdateDate());
                break;
            case NAME:
                // Both names are lower-cased, so case is ignored: "apple" sorts before "Banana".
                compareResult =  lhs.getItemName().toLowerCase().compareTo(rhs.getItemName().toLowerCase());
                break;
            case LAST_VIEWED:
                compareResult = DocStoreCommonUtils.compareValues(rhs.getLastViewed(), lhs.getLastViewed());
                break;
            case TAG_NAME:
                // TAG_NAME sorts the same way as modified date.
                compareResult = DocStoreCommonUtils.compareValues(rhs.getUpdateDate(), lhs.getUpdateDate());
                break;
            case SIZE:
                compareResult = DocStoreCommonUtils.compareValues(rhs.getSize(), lhs.getSize());
                break;
            case TYPE:
                compareResult = DocStoreCommonUtils.compareValues(lhs.getItemType(), rhs.getItemType());
                break;
            default:
                compareResult = DocStoreCommonUtils.compareValues(rhs.getUpdateDate(), lhs.getUpdateDate());
        }
        return compareResult;
    }

}
