/*
 * Turns a flat item list into a category map on a background thread, using the given filters,
 * search text and sort order. It then hands both the original list and the map to the listener on
 * the main thread. mData starts as an empty map and is replaced by the converter's result before
 * onPostExecute reads it.
 */
package com.zalrenex.maas360.android.docstore.ui.adapters;

import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.docstore.ui.fragments.DocsUIListener;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocsCategorizeTask extends AsyncTask<Void, Void, Void> {

    private List<DocsUIItem> list;
    private int selectedFilters;
    private String searchQuery;
    private DocsSortOrder mSortOrder;
    private Map<String, List<DocsUIItem>> mData = new LinkedHashMap<String, List<DocsUIItem>>();
    private DocsUIListener uiListener;

    public DocsCategorizeTask(List<DocsUIItem> list, int selectedFilters, String searchQuery,
            DocsSortOrder sortOrder, DocsUIListener uiListener) {
        this.list = list;
        this.selectedFilters = selectedFilters;
        this.searchQuery = searchQuery;
        mSortOrder = sortOrder;
        this.uiListener = uiListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mData =
                DocsDBItemToUIItemConverter.getInstance().getCategorySortedMap(list, selectedFilters,
                        searchQuery, mSortOrder);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground has finished.
        uiListener.onLoadComplete(list, mData);
    }

}
