package unnamed;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the active uploads, like QueuedDownloadsFragment does for downloads, and swaps to the
 * empty view when there are none.
 */
public class UploadsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public CursorUploadAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(LayoutRes.fragment_dm_queued, null);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIdRes.fragment_dm_queued_list_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.emptyView = view.findViewById(android.R.id.text1);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(StringResourceIds.active_transfers);
        // 5002 keeps this loader apart from the download queue's 5001.
        QueuedDownloadsFragment.initOrRestartLoader(5002, null, this, getLoaderManager());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return UploadManagerService.getInstance().createLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if (this.recyclerView.getAdapter() == null) {
                this.adapter = new CursorUploadAdapter(getActivity(), cursor);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                this.adapter = (CursorUploadAdapter) this.recyclerView.getAdapter();
                this.adapter.changeCursor(cursor);
            }
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.recyclerView.setAdapter(null);
    }
}
