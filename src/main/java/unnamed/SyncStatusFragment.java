/*
 * Shows sync operations in a grid, with per-row cancel and resume buttons. It lists waiting
 * operations, or, when showSyncErrors is set, failed or cancelling ones. onCreate restores the
 * flag and the title from the arguments and then from saved state. onCreateView builds the grid
 * and the empty view. onActivityCreated attaches the adapter and starts the loader, and the loader
 * callbacks hand its cursor to the adapter. The adapter reads each cursor row into a SyncOperation
 * to bind it, and its DataSetObserver rebinds the list whenever the current cursor changes or is
 * invalidated.
 */
package unnamed;

import android.app.Application;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsToolbarActivity;

public class SyncStatusFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>{
    public static final String TAG = "a70";
    /**
     * The same key is used in the fragment arguments and in the saved instance state, so both
     * sources fill the same field.
     */
    private static final String SHOW_ERROR_IN_SYNC_INFO_FRAG = "SHOW_ERROR_IN_SYNC_INFO_FRAG";
    private static final String ACTIVITY_TITLE = "ACTIVITY_TITLE";
    public SyncInfoAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Picks the loader onCreateLoader returns, and whether rows get the error-dialog click and the
     * resume button; onCreate sets it before the loader starts.
     */
    public boolean showSyncErrors;
    /**
     * Read from an integer resource in onCreateView; it sets the GridLayoutManager span, and
     * setupRecycler's layout listener copies it into the adapter.
     */
    public int columnCount;
    public Application application;
    public String activityTitle;

    /**
     * Creates the adapter lazily with no cursor, so rows appear only after onLoadFinished passes
     * one through changeCursor; it needs getActivity() to be non-null.
     */
    public final SyncInfoAdapter getOrCreateAdapter() {
        if (adapter == null)
            adapter = new SyncInfoAdapter(null, getActivity());

        return adapter;
    }

    /**
     * Non-static inner class: while binding it reads showSyncErrors and calls getString and
     * getActivity on the enclosing fragment.
     */
    public class SyncInfoAdapter extends RecyclerView.Adapter<SyncInfoAdapter.SyncInfoViewHolder> {


        public Cursor cursor;
        public DataSetObserver observer;
        /**
         * Starts at 1 and is updated only by the global-layout listener in setupRecycler, which
         * copies columnCount into it.
         */
        public int spanCount = 1;
        public Context context;

        public SyncInfoAdapter(Cursor cursor, Context context) {
            this.context = context;
            this.cursor = cursor;
            // A single observer serves every cursor the adapter holds: swapCursor moves it from
            // the old cursor to the new one, and both a content change and an invalidation trigger
            // a full notifyDataSetChanged.
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    SyncInfoAdapter.this.notifyDataSetChanged();
                }
                @Override
                public void onInvalidated() {
                    super.onInvalidated();
                    SyncInfoAdapter.this.notifyDataSetChanged();
                }};
            if (this.cursor != null) {
                this.cursor.registerDataSetObserver(observer);
            }
        }

        public int getSpanCount() {
            return spanCount;
        }

        public class SyncInfoViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView detailsView;
            public ImageView retryButton;
            public ImageView cancelButton;
            public ProgressBar progressBar;

            public SyncInfoViewHolder(View view) {
                super(view);

                icon = (ImageView) view.findViewById(ViewIds.syncItemIcon);
                nameView = (TextView) view.findViewById(ViewIds.syncItemName);

                detailsView = (TextView) view.findViewById(ViewIds.syncItemDetails);
                cancelButton = (ImageView) view.findViewById(ViewIds.cancelOp);
                // The retry view is not looked up here; bindViewHolder finds it only in the states
                // that use it.
                retryButton = null;
                progressBar = (ProgressBar) view.findViewById(ViewIds.op_cancel_progress);
            }
        }

        @Override
        public void onBindViewHolder(SyncInfoViewHolder holder, int position) {

            // A position beyond the cursor's rows fails with an exception instead of binding stale
            // data.
            if (!cursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            bindViewHolder(holder, this.cursor);
        }

        /**
         * Maps one row into a SyncOperation by column name. SOURCE, STATE and OPERATION_TYPE are
         * stored as enum ordinals, so a stored number outside the enum throws
         * ArrayIndexOutOfBoundsException, and reordering those enums changes what existing rows
         * mean.
         */
        public SyncOperation readItem(Cursor cursor) {
            SyncOperation syncInfo = new SyncOperation();

            syncInfo.setDisplayName(cursor.getString(cursor
                    .getColumnIndex("DISPLAY_NAME")));
            syncInfo.setItemType(ItemType.fromValue(
                    cursor.getInt(cursor.getColumnIndex("ITEM_TYPE"))));
            syncInfo.setFileId(cursor.getString(cursor
                    .getColumnIndex("FILE_ID")));
            syncInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            int pt = cursor.getInt(cursor.getColumnIndex("SOURCE"));
            syncInfo.setSource(ProviderType.values()[pt]);

            syncInfo.setErrorString(cursor.getString(cursor
                    .getColumnIndex("ERROR_STRING")));
            syncInfo.setState(OperationState.values()[cursor
                    .getInt(cursor.getColumnIndex("STATE"))]);

            int operationType = cursor
                    .getInt(cursor.getColumnIndex("OPERATION_TYPE"));

            syncInfo
                    .setFileName(cursor.getString(cursor.getColumnIndex("FILE_NAME")));
            syncInfo.setExtraBitFileType(cursor.getInt(cursor.getColumnIndex("EXTRA_BIT_FILE_TYPE")));

            // Only MOVE rows carry a payload to parse. A parse failure is logged, and the
            // operation is returned without move details rather than failing the bind.
            if (OperationType.values()[operationType] == OperationType.MOVE) {
                DocumentChangeParams docParams = new DocumentChangeParams();
                try {
                    docParams.parse(cursor.getString(cursor
                            .getColumnIndex("OPERATION_PAYLOAD")));
                    syncInfo.setMoveDetails(docParams.getMoveDetails());
                } catch (Exception e) {
                    Logger3.logWarning(TAG, "Error while reading payload for Move operation");
                }

            }

            syncInfo.setOperationType(OperationType.values()[operationType]);

            return syncInfo;
        }

        /**
         * Fills one row with the display name and the operation label; errorStr holds the label
         * from getOperationLabel, and the details line is hidden when it is empty. The icon comes
         * from the item type and file name, and the buttons shown depend on the operation state
         * and showSyncErrors.
         */
        public void bindViewHolder(SyncInfoViewHolder holder, Cursor cursor) {
            final View itemView = holder.itemView;
            final SyncOperation operation = readItem(cursor);
            String errorStr = getOperationLabel(operation, context);
            holder.nameView.setText(operation.getDisplayName());
            if (!TextUtils.isEmpty(errorStr)) {
                holder.detailsView.setText(errorStr);
                holder.detailsView.setVisibility(View.VISIBLE);
            } else
                holder.detailsView.setVisibility(View.GONE);

            int result = getIconResource(operation.getItemTypeCode(), false, false, operation.getFileName());
            holder.icon.setImageResource(result);

            // Only in error mode does tapping a row open the sync error dialog; the listener
            // captures the operation read during this bind.
            if (showSyncErrors) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The cast to BaseActivity and the dialog call are inside the try, so
                            // any exception they raise is logged rather than thrown from the
                            // click.
                            FragmentTransaction ft = ((BaseActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                            DocsFileUtils.createSyncErrorDialog(
                                    operation.getFileId(),
                                    operation.getDisplayName(), operation.getItemType(),
                                    operation.getSource()).show(ft, "MyDialog");
                        } catch (Exception e) {
                            Logger3.logException(TAG, e, "Error displaying sync errors");
                        }
                    }
                });
            }

            // if this operation is in waiting_for_cancel state
            if (OperationState.WAITING_FOR_CANCEL == operation.getState()) {
                // While a cancel is pending, both action buttons are hidden and the progress bar
                // is shown, so neither action can be started from this row in the meantime.
                holder.retryButton = (ImageView) itemView.findViewById(ViewIds.retryOp);
                if (holder.cancelButton != null)
                    holder.cancelButton.setVisibility(View.GONE);
                if (holder.retryButton!= null)
                    holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                // Any other state shows the cancel button with the stop icon. Its click parses the
                // operation id with Long.valueOf, which throws NumberFormatException for a
                // non-numeric id, and passes it to SyncManager.cancelOperation.
                holder.progressBar.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setBackgroundResource(DrawableRes.ic_stop);
                holder.cancelButton.setContentDescription(getString(StringRes.cancel_sync));
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger3.logInfo(TAG, "Operation with id : " + operation.getId()
                                + " selected for cancel");
                        SyncManager.getInstance().cancelOperation(Long.valueOf(operation.getId()));
                    }
                });

                // The resume button is set up only in error mode; otherwise its visibility is
                // whatever the inflated layout or an earlier bind of this holder left.
                if (showSyncErrors) {
                    holder.retryButton = (ImageView) itemView.findViewById(ViewIds.retryOp);
                    holder.retryButton.setVisibility(View.VISIBLE);
                    holder.retryButton.setBackgroundResource(DrawableRes.ic_doc_resume);
                    holder.retryButton.setContentDescription(getString(StringRes.resume_sync));

                    holder.retryButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Logger3.logInfo(TAG, "Operation with id : " + operation.getId()
                                    + " selected for resume");
                            SyncManager.getInstance().retryOperation(Long.valueOf(operation.getId()));
                        }
                    });

                }
            }
        }

        /**
         * gotFolderCount also selects the folder icon and shared is not used; bindViewHolder
         * passes false for both, so only the item type and the file name decide the result.
         */
        public int getIconResource(int ItemType, boolean gotFolderCount, boolean shared, String name) {
            // item types 1 and 3 are shown with the folder icon
            boolean isFolder = ItemType == 1
                    || ItemType == 3 || gotFolderCount;
            return DocsUtils.getFileIconByName(name, isFolder);

        }

        @Override
        public int getItemCount() {
            // A null cursor, before the first load or after a loader reset, gives zero rows.
            return cursor != null ? cursor.getCount() : 0;
        }

        /**
         * Swap in a new Cursor, returning the old Cursor.  Unlike
         * {@link #changeCursor}, the returned old Cursor is <em>not</em>
         * closed.
         */
        public Cursor swapCursor(Cursor newcursor) {
            // Returning null when the cursor is unchanged also keeps changeCursor from closing a
            // cursor that is still in use.
            if (newcursor == cursor) {
                return null;
            }
            Cursor oldCursor = cursor;
            // Detaching the observer stops later changes to the old cursor from refreshing this
            // adapter.
            if (oldCursor != null && observer != null) {
                oldCursor.unregisterDataSetObserver(observer);
            }
            cursor = newcursor;
            if (cursor != null) {
                if (observer != null) {
                    newcursor.registerDataSetObserver(observer);
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }
            return oldCursor;
        }

        /**
         * Closes whatever swapCursor returns; nothing is closed when the new cursor is the same
         * object or there was no previous cursor.
         */
        public void changeCursor(Cursor cursor) {
            Cursor old = swapCursor(cursor);
            if (old != null) {
                old.close();
            }
        }

        @Override
        public SyncInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the adapter's own context, and attachToRoot false leaves adding the
            // view to RecyclerView.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(LayoutRes.sync_info_row, parent, false);

            return new SyncInfoViewHolder(view);
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    /**
     * Attaches the adapter and starts the loader with this fragment as callbacks; recyclerView
     * must already have been set by onCreateView.
     */
    public void setupRecycler() {

        this.recyclerView.setAdapter(getOrCreateAdapter());
        // The listener runs on every global layout pass and is never removed; it updates the
        // adapter's spanCount only when it differs from columnCount.
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (adapter != null && columnCount != adapter.getSpanCount())
                    adapter.setSpanCount(columnCount);
            }
        });

        initOrRestartLoader(1410, null, this, getLoaderManager());
    }

    /**
     * A key missing from the bundle yields false for the flag and null for the title.
     */
    public final void restoreState(Bundle args) {
        if (args != null) {
            this.showSyncErrors = args.getBoolean(SHOW_ERROR_IN_SYNC_INFO_FRAG);
            this.activityTitle = args.getString(ACTIVITY_TITLE);
        }
    }
        /**
         * The list is shown and the cursor passed to the adapter only when it has rows; with zero
         * rows the empty view is shown and the adapter keeps its previous cursor.
         */
        @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data.getCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter!= null)
                adapter.changeCursor(data);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts the host to DocsActivity, which throws ClassCastException for another host type; while
     * the fragment is detached getActivity() is null and the title is not set.
     */
    public final void notifyActivityTitle() {
        DocsToolbarActivity activity = (DocsActivity) getActivity();
        if (activity!= null)
            activity.setActionBarTitle(activityTitle);
    }

    /**
     * Runs after onCreateView, so recyclerView and emptyView already exist when setupRecycler uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecycler();
        notifyActivityTitle();
    }

    /**
     * The arguments are applied first and the saved state second, so after re-creation the saved
     * values take precedence.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(getArguments());
        if (savedInstanceState != null) {
            this.showSyncErrors = savedInstanceState
                    .getBoolean(SHOW_ERROR_IN_SYNC_INFO_FRAG);
            this.activityTitle = savedInstanceState.getString(ACTIVITY_TITLE);
        }
    }

    /**
     * The id and bundle are ignored; only showSyncErrors chooses which SyncManager loader is
     * created, so the flag must be set before the loader starts.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return this.showSyncErrors ? SyncManager.getInstance()
                .getFailedOrCancellingLoader() : SyncManager
                .getInstance().getWaitingOperationsLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The same columnCount sets the grid span here and later the adapter's spanCount. The
        // layout is inflated with a null parent, so the layout params on its root element are not
        // applied.
        application = getActivity().getApplication();
        columnCount = application.getApplicationContext().getResources().getInteger(IntegerRes.num_columns);
        int spacing = (int) application.getResources().getDimension(
                DimenRes.docs_upload_grid_item_spacing);
        View view = inflater.inflate(LayoutRes.sync_fragment_layout, null);
        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        emptyView = (TextView) view.findViewById(android.R.id.text1);
        return view;
    }

    /**
     * Drops the cursor without closing it, because swapCursor does not close the one it returns,
     * and detaches the adapter from the view.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> objectLoader) {
        if (adapter != null)
            adapter.swapCursor(null);
        this.recyclerView.setAdapter(null);
    }

    /**
     * Restarts only when a loader with this id exists and has been reset; otherwise initLoader
     * creates one, or reconnects to the existing one and keeps its data.
     */
    public static <T> void initOrRestartLoader(int loaderId,
                                               Bundle args, LoaderManager.LoaderCallbacks<T> callbacks,
                                               LoaderManager manager) {
        final Loader<T> loader = manager.getLoader(loaderId);

        if (loader != null && loader.isReset()) {
            manager.restartLoader(loaderId, args, callbacks);
        } else {
            manager.initLoader(loaderId, args, callbacks);
        }
    }

    /**
     * Saves the same two values that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_ERROR_IN_SYNC_INFO_FRAG, this.showSyncErrors);
        outState.putString(ACTIVITY_TITLE, this.activityTitle);
    }

    /**
     * CREATE_FILE, CREATE_FOLDER and UPDATE_FILE_CONTENT share the saving text and UPDATE,
     * UPDATE_FILE and UPDATE_FOLDER share the updating text. Any other type gives an empty string,
     * which bindViewHolder treats as no details line, and a null type throws NullPointerException
     * at the switch.
     */
    public final String getOperationLabel(SyncOperation operation, Context context) {
        String operationLabel = "";
        OperationType type = operation.getOperationType();
        switch (type) {
            case DELETE:
                operationLabel = context.getString(StringRes.operation_deleting);
                break;
            case MOVE:
                operationLabel = context.getString(StringRes.operation_moving);
                break;
            case UPDATE_FILE_CONTENT:
                operationLabel = context.getString(StringRes.operation_saving);
                break;
            case UPDATE_FILE:
                operationLabel = context.getString(StringRes.operation_updating);
                break;
            case CREATE_FILE:
                operationLabel = context.getString(StringRes.operation_saving);
                break;
            case CREATE_FOLDER:
                operationLabel = context.getString(StringRes.operation_saving);
                break;
            case UPDATE:
                operationLabel = context.getString(StringRes.operation_updating);
                break;
            case UPDATE_FOLDER:
                operationLabel = context.getString(StringRes.operation_updating);
                break;
            default:
                break;
        }

        return operationLabel;
    }
}
