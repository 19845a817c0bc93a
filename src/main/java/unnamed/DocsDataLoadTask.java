package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the items of one folder (or of the sources list) from the source's view model off the
 * main thread, groups them for display, and hands both to the listener on the main thread. A
 * cancelled task delivers nothing.
 */
public class DocsDataLoadTask extends AsyncTask<Void, Void, List<DocsListItem>> {

    public static final String TAG = "DocsDataLoadTask";

    public final Context context;
    public final DocsSource source;
    public final String itemId;
    public final ItemType itemType;
    public final String parentId;
    public final int filters;
    public final String searchQuery;
    public final DocSortField sortField;
    public final String rootParentId;
    public final ItemGroupListener listener;
    public final boolean includeFiles;
    public final boolean includeDirs;
    public Map<String, List<DocsListItem>> groupedItems = new LinkedHashMap<String, List<DocsListItem>>();

    public DocsDataLoadTask(Context context, DocsSource source, String itemId, ItemType itemType, String parentId,
            int filters, String searchQuery, DocSortField sortField, String rootParentId, ItemGroupListener listener,
            boolean includeFiles, boolean includeDirs) {
        this.context = context;
        this.source = source;
        this.itemId = itemId;
        this.itemType = itemType;
        this.parentId = parentId;
        this.filters = filters;
        this.searchQuery = searchQuery;
        this.sortField = sortField;
        this.rootParentId = rootParentId;
        this.listener = listener;
        this.includeFiles = includeFiles;
        this.includeDirs = includeDirs;
    }

    @Override
    public List<DocsListItem> doInBackground(Void... params) {
        List<DocsListItem> items = null;
        try {
            DocViewModel store = DocViewModelFactory.create(source, (Application) context.getApplicationContext());
            if (store != null) {
                items = store.queryDocuments(itemId, itemType, searchQuery, filters, sortField, rootParentId,
                        includeFiles, includeDirs);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Error loading items of " + itemId + " in source " + source);
        }
        if (items == null) {
            items = new ArrayList<DocsListItem>();
        }
        if (!isCancelled()) {
            groupedItems = ItemGrouper.getInstance().groupItems(items, filters, searchQuery, sortField);
        }
        return items;
    }

    @Override
    public void onPostExecute(List<DocsListItem> items) {
        if (listener != null) {
            listener.dispatchItems(items, groupedItems);
        }
    }
}
