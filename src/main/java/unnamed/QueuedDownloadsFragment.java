/*
 * Shows the download queue as a grid. onCreateView inflates the list and its empty view;
 * onActivityCreated then starts loader 5001, whose loader comes from DownloadQueueManager.
 * onLoadFinished swaps between the list and the empty view, building the adapter on the first
 * non-empty cursor and handing it each later cursor. The queue manager is marked active only
 * between onResume and onPause.
 */
package unnamed;

import android.app.Application;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QueuedDownloadsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public DownloadCursorAdapter adapter;
    public Application application;
    public View emptyView;
    public RecyclerView recyclerView = null;
    public DownloadQueueManager loaderFactory = DownloadQueueManager.getInstance();

    public static <T> void initOrRestartLoader(int id, Bundle bundle, LoaderManager.LoaderCallbacks<T> loaderCallbacks, LoaderManager loaderManager) {
        Loader loader = loaderManager.getLoader(id);
        // A loader that exists and is not reset is reused by initLoader, which redelivers its last
        // data. A reset loader is restarted with the given bundle so it loads again.
        if (loader == null || !loader.isReset()) {
            loaderManager.initLoader(id, bundle, loaderCallbacks);
        } else {
            loaderManager.restartLoader(id, bundle, loaderCallbacks);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor only toggles visibility. The adapter keeps its previous cursor, hidden
        // behind the empty view.
        if (cursor.getCount() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // After onLoaderReset clears the adapter, the next non-empty result builds a new one.
            if (this.recyclerView.getAdapter() == null) {
                this.adapter = new DownloadCursorAdapter(getActivity(), cursor);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                this.adapter = (DownloadCursorAdapter) this.recyclerView.getAdapter();
                this.adapter.changeCursor(cursor);
            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(DownloadStringIds.action_bar_heading);
        // Runs after onCreateView, so recyclerView and emptyView are set before any load result
        // arrives. The hosting activity must be a BaseActivity with an action bar, or the line
        // above fails.
        initOrRestartLoader(5001, null, this, getLoaderManager());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return this.loaderFactory.createLoader();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.application = getActivity().getApplication();
        // The spacing is converted to int by truncation; the column count comes from an integer
        // resource, which can differ by device configuration.
        int dimension = (int) this.application.getResources().getDimension(DimenResources.docs_download_grid_item_spacing);
        int integer = this.application.getApplicationContext().getResources().getInteger(IntegerResources.num_columns);
        // Inflated without a parent; the fragment framework attaches the returned view.
        View inflate = layoutInflater.inflate(LayoutRes.fragment_dm_queued, null);
        this.recyclerView = (RecyclerView) inflate.findViewById(ViewIdRes.fragment_dm_queued_list_view);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), integer));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(dimension));
        // The empty view is whichever view in the inflated layout has the platform id text1.
        this.emptyView = inflate.findViewById(android.R.id.text1);
        return inflate;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.recyclerView.setAdapter(null);
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, and set only after super.onResume, so the active period
        // lies inside the resumed state.
        DownloadQueueManager.getInstance().setActive(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadQueueManager.getInstance().setActive(true);
    }
}
