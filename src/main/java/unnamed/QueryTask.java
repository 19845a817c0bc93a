/*
 * Groups a list of items on a background thread and hands the groups to a listener. doInBackground
 * passes the items, page size, query and sort options to ItemGrouper and stores the returned map.
 * onPostExecute, which AsyncTask runs on the main thread, passes both the original items and that
 * map to the listener.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryTask extends AsyncTask<Void, Void, Void> {

    public List<DocsListItem> items;
    public int pageSize;
    public String query;
    public DocSortField options;
    public ItemGroupListener listener;
    /**
     * Starts empty and is replaced by the grouper's result. If the task is cancelled, AsyncTask
     * skips onPostExecute and the listener is never called.
     */
    public Map<String, List<DocsListItem>> result = new LinkedHashMap<>();

    public QueryTask(final List<DocsListItem> items, final int pageSize,
                          final String query,
                          final DocSortField options,
                          final ItemGroupListener listener) {
        this.items = items;
        this.pageSize = pageSize;
        this.query = query;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        result= ItemGrouper.getInstance().groupItems(items, pageSize, query, options);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        listener.dispatchItems(items, result);
    }
}
