/*
 * Shows a grid of sync operations, failed ones when showSyncError is set and pending ones
 * otherwise, fed by a SyncManager cursor loader through the LoaderManager. The flag and the action
 * bar title come from the fragment arguments, are overridden by saved state and are written back
 * on save. onActivityCreated attaches the adapter, keeps the adapter's column count in step with
 * the grid, adds an error dialog on item click in error mode and starts loader 1410. The adapter
 * turns each row into a SyncInfoItem, shows its operation label and wires cancel and retry buttons
 * to SyncManager, or shows progress while a cancel is pending.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.layouts.SyncInfoItem;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperationState;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

public class SyncInfoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private static final String loggerName = SyncInfoFragment.class.getSimpleName();
	
	private GridView gView;
	private TextView emptyView;
	private SyncInfoAdapter adapter;
	/**
	 * Picks the failed-operations loader and enables item clicks and retry buttons; false when
	 * neither arguments nor saved state set it.
	 */
	private boolean showSyncError;
	private String activityTitle;
	
	/**
	 * A null bundle leaves the fields unchanged, so missing arguments keep the defaults.
	 */
	private void initialize(Bundle savedInstanceState){
		if(savedInstanceState != null){
			showSyncError = savedInstanceState.getBoolean("SHOW_ERROR_IN_SYNC_INFO_FRAG");
			activityTitle = savedInstanceState.getString("ACTIVITY_TITLE");
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		initialize(args);
		// Saved state is read after the arguments, so on recreation the saved values win.
		if(savedInstanceState != null){
			showSyncError = savedInstanceState.getBoolean("SHOW_ERROR_IN_SYNC_INFO_FRAG");
			activityTitle = savedInstanceState.getString("ACTIVITY_TITLE");
		}
	}
	
	private void setTitle(){
		// A null activity skips the title; any other activity type than DocsActivity would throw
		// on the cast.
		DocsActivity docsActivity = ((DocsActivity)getActivity());
		if(docsActivity != null){
			docsActivity.setActionBarTitle(activityTitle);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.sync_fragment_layout, null);
		// The grid and empty-text views are looked up by platform IDs, so the layout has to use
		// those IDs.
		gView = (GridView) view.findViewById(android.R.id.list);
		emptyView = (TextView) view.findViewById(android.R.id.text1);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setTitle();
	}
	
	protected void initView() {
		gView.setAdapter(getAdapter());
		// Fires on every layout pass; the adapter is told the column count only when it differs
		// from the stored one.
		gView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int noOfColumns = gView.getNumColumns();
				if(adapter != null && noOfColumns != adapter.getGridColumns()){
					adapter.setGridColumns(noOfColumns);
				}
			}
		});
		// Item clicks open the error dialog only in error mode; in pending mode rows have no click
		// handler.
		if(showSyncError){
			//If we are showing error messages , we should open dialog fragment with error message
			gView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public  void onItemClick(AdapterView<?> parent, View view,int position, long id){
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					try{
						SyncInfoItem item;
						// The adapter returns its cursor moved to the clicked row, which is then
						// read into an item.
						Cursor cursor = (Cursor)getAdapter().getItem(position);
						item = getAdapter().getSyncInfoItemFromCursor(cursor);
						DocStoreUIUtils.showSyncErrors(item.getItemId(), item.getItemName(), item.getItemType(), item.getItemSource()).show(ft, "MyDialog");
					}
					catch(Exception e){
						Maas360Logger.e(loggerName, "Error displaying sync errors", e);
					}
				}
			});
			
		}
		// Loader ID 1410 is reused on recreation so an existing loader and its data can be picked
		// up.
		initLoader(1410, null, this, getLoaderManager());
	}
	
	
	/**
	 * Created lazily with no cursor; rows appear only once onLoadFinished hands it one.
	 */
	private SyncInfoAdapter getAdapter(){
		if(adapter == null){
			adapter = new SyncInfoAdapter(null, getActivity());
		}
		return adapter;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("SHOW_ERROR_IN_SYNC_INFO_FRAG", showSyncError);
		outState.putString("ACTIVITY_TITLE", activityTitle);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The flag chooses between the failed and pending operation loaders.
		return showSyncError?SyncManager.getInstance().getFailedOperationsCursorLoader():SyncManager.getInstance().getPendingOperationsCursorLoader();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty cursor is not passed to the adapter; the grid is hidden and the empty text
		// shown instead.
		if(cursor.getCount() > 0){
			gView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if(adapter != null) {
	            adapter.changeCursor(cursor);
	        }
		}
		else {
			gView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the adapter so the grid stops reading from the released cursor.
		gView.setAdapter(null);
	}
	
	/**
	 * A loader that exists but was reset is restarted; otherwise initLoader either reuses the
	 * existing loader and its data or creates one.
	 */
	public static <T> void initLoader(int id, Bundle args, LoaderManager.LoaderCallbacks<T> loaderCallbacks, LoaderManager loaderManager) {
        Loader<T> loader =loaderManager.getLoader(id);
        if (loader != null && loader.isReset()) {
        	loaderManager.restartLoader(id, args, loaderCallbacks);
        } else {
        	loaderManager.initLoader(id, args, loaderCallbacks);
        }
    }
	/**
	 * Create and content-update types read as saving, the three update types as updating, delete
	 * and move each have their own label, and any other type gives an empty string that bindView
	 * hides.
	 */
	private String getOperationTypeInfo(SyncInfoItem item, Context context) {
		SyncOperationType opType = item.getOperationType();
		String operationTypeInfo = "";
		switch (opType) {
		case CREATE_FILE:
			operationTypeInfo = context.getString(R.string.operation_saving);
			break;
		case UPDATE_FILE_CONTENT:
			operationTypeInfo = context.getString(R.string.operation_saving);
			break;
		case CREATE_FOLDER:
			operationTypeInfo = context.getString(R.string.operation_saving);
			break;
		case DELETE:
			operationTypeInfo = context.getString(R.string.operation_deleting);
			break;
		case MOVE:
			operationTypeInfo = context.getString(R.string.operation_moving);
			break;
		case UPDATE:
			operationTypeInfo = context.getString(R.string.operation_updating);
			break;
		case UPDATE_FILE:
			operationTypeInfo = context.getString(R.string.operation_updating);
			break;
		case UPDATE_FOLDER:
			operationTypeInfo  = context.getString(R.string.operation_updating);
			break;
		default:
			break;
		}
				
		return operationTypeInfo;
	}
	
 private class SyncInfoAdapter extends CursorAdapter {
	 /**
	  * Starts at one column until the first layout pass reports the grid's real count.
	  */
	 private int gridColumns = 1; // By default one column
	 private Context mContext;
	 public SyncInfoAdapter(Cursor c, Context context){
		 super(context, c, 0);
		 this.mContext = context;
	}
	
	 
	public int getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(int noOfColumns) {
		this.gridColumns = noOfColumns;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Row views are recycled, so every visibility is set again for the current item.
		SyncInfoItem item = getSyncInfoItemFromCursor(cursor);
		ImageView imageView = (ImageView) view.findViewById(R.id.syncItemIcon);		
		TextView nameView = (TextView) view.findViewById(R.id.syncItemName);
		TextView detailsView =(TextView) view.findViewById(R.id.syncItemDetails);
		ImageView cancel = (ImageView) view.findViewById(R.id.cancelOp);
		ProgressBar progress=(ProgressBar)view.findViewById(R.id.op_cancel_progress);
		String details = getOperationTypeInfo(item, mContext);
		nameView.setText(item.getItemName());
		// An empty label hides the details line so the row has no blank space.
		if(!TextUtils.isEmpty(details)){
			detailsView.setText(details);
			detailsView.setVisibility(View.VISIBLE);
		}
		else{
			detailsView.setVisibility(View.GONE);
		}
		imageView.setImageResource(item.getResId());
		
		// While a cancel is pending, both action buttons are hidden and only the progress spinner
		// shows.
		if(SyncOperationState.WAITING_FOR_CANCEL==item.getOpState()){
			ImageView resume = (ImageView) view.findViewById(R.id.retryOp);
			if(cancel != null) {
				cancel.setVisibility(View.GONE);	
			}
			if(resume != null) {
				resume.setVisibility(View.GONE);
			}
			progress.setVisibility(View.VISIBLE);
		}
		else{
		  // Otherwise the spinner is hidden and the cancel button is shown, whatever the mode.
		  progress.setVisibility(View.GONE);
		  cancel.setVisibility(View.VISIBLE);
		  cancel.setBackgroundResource(R.drawable.doc_cancel);
		  cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Maas360Logger.i(loggerName, "Operation with id : " + item.getOperationId() + " selected for cancel");
					// The row's _id is stored as a string and parsed back to a long for
					// SyncManager.
					SyncManager.getInstance().cancelSyncOperation(Long.valueOf(item.getOperationId()));
				} 
			});
		  
		  // The retry button is shown and wired only in error mode.
		  if(showSyncError){
			ImageView retry = (ImageView) view.findViewById(R.id.retryOp);
			retry.setVisibility(View.VISIBLE);
			retry.setBackgroundResource(R.drawable.doc_resume);
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Maas360Logger.i(loggerName, "Operation with id : " + item.getOperationId() + " selected for resume");
					SyncManager.getInstance().retrySyncOperation(Long.valueOf(item.getOperationId()));
				} 
			});
		  }
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.sync_info_row, parent, false);
	}
	/**
	 * Columns are looked up by name and the source, state and operation type are stored as enum
	 * ordinals, so an unknown ordinal throws here.
	 */
	protected SyncInfoItem getSyncInfoItemFromCursor(Cursor cursor) {
		SyncInfoItem item = new SyncInfoItem();
		
		item.setItemName(cursor.getString(cursor.getColumnIndex("DISPLAY_NAME")));
		item.setItemType(DOCUMENT_TYPE.getEnumFromInt(cursor.getInt(cursor.getColumnIndex("ITEM_TYPE"))));
		item.setItemId(cursor.getString(cursor.getColumnIndex("FILE_ID")));
		item.setOperationId(cursor.getString(cursor.getColumnIndex("_id")));
		item.setResId(cursor.getInt(cursor.getColumnIndex("RESOURCE_ID")));
		int source = cursor.getInt(cursor.getColumnIndex("SOURCE"));
		item.setItemSource(SyncSource.values()[source]);
		item.setErrorDesc(cursor.getString(cursor.getColumnIndex("ERROR_STRING")));
		item.setOpState(SyncOperationState.values()[cursor.getInt(cursor.getColumnIndex("STATE"))]);
		int operationType = cursor.getInt(cursor.getColumnIndex("OPERATION_TYPE"));
		SyncOperationType operationTypeEnum = SyncOperationType.values()[operationType];
		// Only move operations carry a payload; its destination name is read for the item.
		if(operationTypeEnum == SyncOperationType.MOVE) {
			MoveOperationPayload payload = new MoveOperationPayload();
			try {
				payload.readFromString(cursor.getString(cursor.getColumnIndex("OPERATION_PAYLOAD")));
				item.setMoveToDocName(payload.getDestinationDocName());
			} 
			catch (Exception e) {
				// A payload that cannot be parsed is logged and the destination name stays unset,
				// but the row still shows.
				Maas360Logger.e(loggerName, "Error while reading payload for Move operation");
			}
		}
		item.setOperationType(SyncOperationType.values()[operationType]);
		return item;
	}
}
}
