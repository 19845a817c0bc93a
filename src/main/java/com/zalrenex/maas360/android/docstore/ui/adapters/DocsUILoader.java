/*
 * Loads the items under one item of a document source on a background thread and groups them by
 * category for display. doInBackground picks the source's helper, narrows the file and directory
 * flags by the selected filters, fetches the raw list and converts it into a category-sorted map.
 * onPostExecute then passes both results to the listener on the main thread.
 */
package com.zalrenex.maas360.android.docstore.ui.adapters;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.docstore.ui.factories.DocsUIHelperFactory;
import com.zalrenex.maas360.android.docstore.ui.fragments.DocsUIListener;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocsUILoader extends AsyncTask<Void, Void, Void> {

    private static final String LOG_TAG = DocsUILoader.class.getSimpleName();

    private List<DocsUIItem> rawList;
    private Map<String, List<DocsUIItem>> mData = new LinkedHashMap<String, List<DocsUIItem>>();
    private DOCUMENT_TYPE mItemType;
    private String mItemId;
    private String mParentId;
    private DocsSortOrder mSortOrder;
    private String mParentItemId;
    private DocsConstants.Source mSource;
    private DocsUIListener uiListener;
    private Context mContext;
    private boolean includeFiles;
    private boolean includeDir;
    private int selectedFilters;
    private String searchQuery;

    public DocsUILoader(Context context, DocsConstants.Source source, String itemId, DOCUMENT_TYPE itemType,
            String parentId, int selectedFilters, String searchQuery, DocsSortOrder sortOrder,
            String parentItemId, DocsUIListener uiLoaderListener, boolean includeFiles,
            boolean includeDir) {
        mSource = source;
        mItemId = itemId;
        mItemType = itemType;
        mParentId = parentId;
        mSortOrder = sortOrder;
        mParentItemId = parentItemId;
        uiListener = uiLoaderListener;
        mContext = context;
        this.includeFiles = includeFiles;
        this.includeDir = includeDir;
        this.selectedFilters = selectedFilters;
        this.searchQuery = searchQuery;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The context given to the constructor must be the Application itself, because it is cast
        // to one here.
        IDocsUIHelper uiHelper = DocsUIHelperFactory.getHelper(mSource, (Application) mContext);

        // Filters can only turn a flag off: a flag that is already false stays false without the
        // filter being checked.
        if (includeDir) {
            includeDir = DocStoreCommonUtils.isDirAllowedByFilter(selectedFilters);
        }

        if (includeFiles) {
            includeFiles = DocStoreCommonUtils.isFileAllowedByFilter(selectedFilters);
        }

        // With no helper for the source, nothing is fetched and the listener gets a null list with
        // the empty initial map.
        if (uiHelper != null) {
            Maas360Logger.d(LOG_TAG, "Fetching local data for source " + mSource.toString()
                    + "for ItemId: " + mItemId);
            rawList =
                    uiHelper.getData(mItemId, mItemType, mParentId, selectedFilters, mSortOrder,
                            mParentItemId, includeFiles, includeDir);
            // The raw list is kept as well, so the listener receives both the fetched list and the
            // categorised map.
            mData =
                    DocsDBItemToUIItemConverter.getInstance().getCategorySortedMap(rawList,
                            selectedFilters, searchQuery, mSortOrder);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        uiListener.onLoadComplete(rawList, mData);
    }

}
