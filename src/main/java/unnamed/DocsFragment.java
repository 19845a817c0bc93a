/*
 * Shows one level of a document source as a grid or single-column list, loads its cached items in
 * a background task and asks a request manager for fresh server content. onCreate reads the
 * arguments and any saved state and builds a main-thread handler. onCreateView builds the views,
 * onActivityCreated attaches the adapter and starts the first load, and onResume reloads again.
 * Loaded items reach onDataLoaded, which fills the adapter and may start a network request.
 * Request callbacks clear pendingRequest and post UI refreshes, while failures become handler
 * message codes shown as toasts. The adapter's selection drives the contextual action mode, and
 * item opens may first go through an authentication activity whose result returns in
 * onActivityResult.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsRawFileProvider;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsToolbarActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The three interfaces are the callback sets this fragment serves: network request results, loaded
 * or grouped item lists, and adapter clicks and selection changes.
 */
public class DocsFragment extends Fragment implements RequestListener, ItemGroupListener, DocsAdapter.ItemActionListener
{
	/**
	 * Log tag passed to every Logger3 call in this class.
	 */
	public static final String TAG = "tm";
	
	/**
	 * Latest QueryTask started by startCategorize. It is cancelled whenever a newer one starts
	 * while it is still unfinished.
	 */
	public QueryTask categorizeTask;
	
	/**
	 * Read under "SECONDARY_MASK" from the arguments or saved state. updateFabVisibility passes it
	 * to RestrictionUtil.isRestricted to decide whether the add button may show.
	 */
	public int secondaryMask;
	
	// indicates whether data has been loaded at least once
	public boolean networkDataLoaded = false;
	/**
	 * Passed with includeFiles to each DocsDataLoadTask. When the arguments lack "INCLUDE_DIR",
	 * readArguments keeps this default of true.
	 */
	public boolean includeDirs = true;

	public Activity activity;
	public Application application;
	/**
	 * itemId, parent_id and rootParentId identify the level being shown. A null parent_id is what
	 * isRootLevel treats as the root outside the selection pane.
	 */
	public String itemId;
	public String parent_id;
	public String rootParentId;
	/**
	 * previousItemId and previousItemType name a row to scroll to once. scrollToPreviousItem
	 * clears both after it finds the row.
	 */
	public ItemType previousItemType;
	public String previousItemId = null;
	public String searchQuery = "";
	public boolean includeFiles = true;
	/**
	 * Created lazily by getOrCreateAdapter, from restoreState or setupRecyclerView. Most methods
	 * dereference it directly, so they are meant to run only after one of those has run.
	 */
	public DocsAdapter adapter;
	public RecyclerView recyclerView;
	public TextView emptyView;
	public String activityTitle;
	/**
	 * View model for the current source. It is built from source in readArguments and rebuilt in
	 * restoreState, and it decides writability, refreshability, item actions and the empty-state
	 * message.
	 */
	public DocViewModel docsSource;
	public LinearLayout notificationNotice;
	public View notificationSeparator;
	
	/**
	 * The ItemID of the element which has been selected.
	 */
	public String selectedId;
	public ItemType itemType;

	/**
	 * The host activity, cast in onAttach. updateSelectionState hands it a fresh
	 * ActionModeCallback so the host can start the contextual bar.
	 */
	public ActionModeListener actionModeListener;
	public ActionModeCallback actionModeCallback;
	/**
	 * Non-null exactly while a contextual action mode is shown. onCreateActionMode sets it, and
	 * onDestroyActionMode or finishActionMode reset it.
	 */
	public androidx.appcompat.view.ActionMode actionMode;
	/**
	 * Despite the name, this holds the titles of the six contextual menu entries, filled in
	 * onCreateActionMode. It is null until the first action mode starts.
	 */
	public ArrayList<String> selectedItems;
	
	public DocsDataLoadTask dataLoadTask;
	
	public ContentRequestManager requestManager;
	/**
	 * Non-null while a network request for this level is outstanding. requestData and onResume set
	 * it, and both request callbacks clear it once the ids match.
	 */
	public DocsRequest pendingRequest = null;
	
	/**
	 * Result of the latest local load. A null or empty map is what updateViewState and
	 * onDataLoaded treat as the empty state.
	 */
	public Map<String, List<DocsListItem>> itemsByCategory;
	public List<DocsListItem> items;
	
	/**
	 * Created in onCreate by createHandler, which binds it to the main thread's looper. It carries
	 * both posted UI runnables and the failure message codes.
	 */
	public Handler handler = null;

	/**
	 * Both callbacks do nothing beyond the base class. onResume removes the listener before adding
	 * it, so repeated resumes keep a single registration.
	 */
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

		}
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

		}
	};
	
	// indicates whether resourceId is generated or not.
	public String contentRequestId = "REQUEST_NOT_MADE";
	/**
	 * Text for the empty view. onDataLoaded sets it to the view model's default message when there
	 * are no items, and it is saved and restored so onCreateView can start in the empty layout.
	 */
	public String fragmentMessage;
	
	/**
	 * Sort field passed to load and categorize tasks and to the adapter. readArguments falls back
	 * to MODIFIED_DATE when "SORT_ORDER" is empty.
	 */
	public DocSortField sortOrder;
	
	/**
	 * Only created by setupSwipeActions, which onCreateView calls only when the column count is 1.
	 */
	public ItemTouchHelper itemTouchHelper;
	public DocsConstants.DocsSource source;
	
	/**
	 * Filter value passed to the load and categorize tasks and to getDefaultMessage. loadData
	 * overwrites it with the value it receives.
	 */
	public int selectedFilters = 0;
	/**
	 * Nulled in onDestroy. showRefresh and hideSwipeRefresh therefore read it through
	 * getSwipeRefresh and check for null.
	 */
	public SwipeRefreshLayout swipeRefresh;
	
	public FloatingActionButton floatingButton;

	// Stores UI item which has to be opened from Docstore widget
	public DocsListItem widgetNavigateItem;
	
	/**
	 * Built anew by updateSelectionState for each action mode. Field initialisers run at that
	 * moment, so actionVisibilities reflects the source's writability at the time the mode starts.
	 */
	public class ActionModeCallback implements androidx.appcompat.view.ActionMode.Callback
	{
		/**
		 * Starts true in every new callback. Only finishActionMode turns it off, for that one
		 * mode.
		 */
		public boolean finishOnClose = true;
		public MenuItem emailItem;
		public MenuItem copyItem;
		public MenuItem moveItem;
		public MenuItem deleteItem;
		public MenuItem deleteLocalItem;
		public MenuItem markFavItem;
		
		/**
		 * Maps action keys such as "ACTION_EMAIL" to descriptors. setItemVisibility uses only
		 * whether a key is present.
		 */
		public Map<String, ActionDescriptor> actionVisibilities =
				docsSource.getItemActions(source, docsSource.isWritableSource(rootParentId), false);
		
		/**
		 * Handle menu item clicks.
		 */
		@Override
		public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item)
		{
			// The selected sets are read before clearSelection at the end empties the adapter's
			// selection.
			Set<DocsListItem> files = adapter.getSelectedFiles();
			Set<DocsListItem> dirs = adapter.getSelectedDirs();
			Activity parentActivity = getActivity();
			// Email, copy, clear-cache and favourite receive only files, while move and delete
			// also receive folders. An unmatched id runs no action but still clears the selection
			// and consumes the click.
			if (item.getItemId() == ViewIds.doc_cab_action_email) {
				DocumentActions.emailDocuments(files, parentActivity, source, itemId, itemType, rootParentId);
			} else if (item.getItemId() == ViewIds.doc_cab_action_copy) {
				DocumentActions.copyDocuments(files, parentActivity, source, itemId, itemType, rootParentId);
			} else if (item.getItemId() == ViewIds.doc_cab_action_move) {
				DocumentActions.startMoveNavigation(files, dirs, parentActivity, source, itemId,
					itemType, rootParentId);
			} else if (item.getItemId() == ViewIds.doc_cab_action_delete) {
				DocumentActions.showDeleteDialog(files, dirs, parentActivity, source);
			} else if (item.getItemId() == ViewIds.doc_cab_action_delete_local) {
				DocumentActions.showClearCacheDialog(files, parentActivity, source);
			} else if (item.getItemId() == ViewIds.doc_cab_action_mark_fav) {
				DocumentActions.markFavourite(files, parentActivity, itemType);
			}

			// Every handled click ends the mode. clearSelection empties the adapter and then
			// finishes the action mode.
			clearSelection();
			return true;
		}

		/**
		 * When the action mode ends, all items are deselected unless disabled by finishOnClose.
		 */
		@Override
		public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode)
		{
			// Nulling this first makes isActionModeActive false. The clearSelection below then
			// reaches finishActionMode without finishing the same mode a second time.
			actionMode = null;
			if (finishOnClose)
			{
				clearSelection();
			}
		}

		/**
		 * Inflates the contextual menu and shows only the actions supported by the source.
		 */
		@Override
		public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu)
		{
			// Reset on each new mode and filled in a fixed order: email, copy, move, delete,
			// clear, favourite.
			selectedItems = new ArrayList<String>();
			// actionMode must be set before onPrepareActionMode runs below, because that method
			// sets its title through this field.
			actionMode = mode;
			getActivity().getMenuInflater().inflate(MenuIds.docs_fragment_cab_options, menu);

			emailItem = menu.findItem(ViewIds.doc_cab_action_email);
			copyItem = menu.findItem(ViewIds.doc_cab_action_copy);
			moveItem = menu.findItem(ViewIds.doc_cab_action_move);
			deleteItem = menu.findItem(ViewIds.doc_cab_action_delete);
			deleteLocalItem = menu.findItem(ViewIds.doc_cab_action_delete_local);
			markFavItem = menu.findItem(ViewIds.doc_cab_action_mark_fav);

			selectedItems.add(emailItem.getTitle().toString());
			selectedItems.add(copyItem.getTitle().toString());
			selectedItems.add(moveItem.getTitle().toString());
			selectedItems.add(deleteItem.getTitle().toString());
			selectedItems.add(deleteLocalItem.getTitle().toString());
			selectedItems.add(markFavItem.getTitle().toString());

			// An item is shown only if the source's action map has its key.
			setItemVisibility(emailItem, "ACTION_EMAIL");
			setItemVisibility(copyItem, "ACTION_COPY");
			setItemVisibility(moveItem, "ACTION_MOVE");
			setItemVisibility(deleteItem, "ACTION_DELETE");
			setItemVisibility(deleteLocalItem, "ACTION_CLEAR");
			setItemVisibility(markFavItem, "ACTION_FAVOURITE");

			// Running prepare here sets the title and the per-item state when the mode is created,
			// not only when invalidateActionMode runs later.
			onPrepareActionMode(mode, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu)
		{
			// The count is passed twice: once to choose the plural form and once as the format
			// argument. For example, 3 selected rows pick the plural form that reads three items.
			int selectionCount = getAdapterSelectionCount();
			actionMode.setTitle(getActivity().getResources().getQuantityString(PluralResIds.docs_selected_message_count,
					selectionCount, selectionCount));

			// Only visible items are refreshed, each from the current selected folders and files.
			// Copy is also given the adapter's copy permission.
			if (emailItem.isVisible()) {
				DocumentActions.updateEmailMenuItem(emailItem, adapter.getSelectedDirs(), adapter.getSelectedFiles());
			}

			if (copyItem.isVisible()) {
				DocumentActions.updateCopyMenuItem(copyItem, adapter.getSelectedDirs(), adapter.getSelectedFiles(),
						adapter.isCopyAllowed());
			}

			if (moveItem.isVisible()) {
				DocumentActions.updateMoveMenuItem(moveItem, adapter.getSelectedDirs(), adapter.getSelectedFiles());
			}

			if (deleteItem.isVisible()) {
				DocumentActions.updateDeleteMenuItem(deleteItem, adapter.getSelectedDirs(), adapter.getSelectedFiles());
			}

			if (deleteLocalItem.isVisible()) {
				DocumentActions.updateClearMenuItem(deleteLocalItem, adapter.getSelectedDirs(), adapter.getSelectedFiles());
			}

			if (markFavItem.isVisible()) {
				DocumentActions.updateFavouriteMenuItem(markFavItem, adapter.getSelectedDirs(), adapter.getSelectedFiles());
			}

			return true;
		}

		/**
		 * The descriptor's contents are not consulted here. A present key shows the item, and a
		 * missing key hides it.
		 */
		public final void setItemVisibility(MenuItem item, String actionKey) {
			ActionDescriptor actionDescriptor = actionVisibilities.get(actionKey);
			if(actionDescriptor != null){
				item.setVisible(true);
			}else{
				item.setVisible(false);
			}
		}
	}
	
	/**
	 * The host activity must implement this interface. onAttach rethrows the cast failure with a
	 * message when it does not.
	 */
	public interface ActionModeListener
	{
		void onActionModeStart(androidx.appcompat.view.ActionMode.Callback callback);
	}
	
	/**
	 * Cancels an unfinished task with interruption and always drops the reference, so the next
	 * loadData starts from nothing. A failure while cancelling is logged, and the reference is
	 * still dropped.
	 */
	public final void cancelDataLoad()
	{
		try
		{
			if(dataLoadTask != null)
			{
				if( dataLoadTask.getStatus() != AsyncTask.Status.FINISHED )
				{
					dataLoadTask.cancel(true);
					Logger3.info(TAG, "Interuppted existing data load task");
				}
				dataLoadTask = null;
			}
		}
		catch (Exception e)
		{
			Logger3.error(TAG, e, "Error cancelling task ");
			dataLoadTask = null;
		}
		
	}
	
	/**
	 * Three outcomes are possible. With items, the list and the refresh layout show and the empty
	 * text hides. With no items and no request, the list hides and the message shows only if one
	 * is set. With no items and a pending request, everything hides.
	 */
	public final void updateViewState(){
		if(itemsByCategory != null && itemsByCategory.size() > 0){
			recyclerView.setVisibility(View.VISIBLE);
			showRefresh();

			emptyView.setVisibility(View.GONE);
		}else{
			if (pendingRequest == null) {
				recyclerView.setVisibility(View.GONE);
				hideSwipeRefresh();
				if (TextUtils.isEmpty(fragmentMessage)) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(fragmentMessage);
				}
			}
			else {
				recyclerView.setVisibility(View.GONE);
				hideSwipeRefresh();
				emptyView.setVisibility(View.GONE);
				floatingButton.setVisibility(View.GONE);
			}
			
			// Runs only in the empty branches and has the final say on the add button there. With
			// items present, the button keeps its previous visibility.
			updateFabVisibility();
		}
	}

	public final void updateFabVisibility(){

		// Writability is judged from rootParentId, so every level under the same root gives the
		// same answer.
		boolean isFolder = docsSource.isWritableSource(rootParentId);
		
		// The button shows only outside the selection pane, for a writable source and when
		// secondaryMask is not restricted.
		if(!isSelectionEnabled() && isFolder && (!RestrictionUtil.isRestricted(secondaryMask))){
			floatingButton.setVisibility(View.VISIBLE);
		}else{
			floatingButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In the selection pane or when offline, no network request is sent. A forced refresh then
	 * reloads local data instead, and it stops the refresh spinner with an offline toast except
	 * for local documents or the selection pane. A non-forced call does nothing.
	 */
	public final void requestData(boolean sendForceRequest){
		if (isSelectionEnabled() || !DocsUtils.isNetworkConnected()) {
			if (sendForceRequest) {
				if (source != DocsConstants.DocsSource.LOCAL_DOCS && !isSelectionEnabled()) {
					Toast.makeText(application, application.getString(StringRes.device_offline), Toast.LENGTH_SHORT).show();
					getSwipeRefresh().setRefreshing(false);
				}
				loadData(selectedFilters);
			}
			return;
		}

		boolean isRootLevel = isRootLevel();
		// requestContent returns either a request id or the "REQUEST_NOT_MADE" sentinel, and
		// pendingRequest is looked up only for a real id.
		contentRequestId = requestManager.requestContent(itemId, itemType, rootParentId, source, isRootLevel,
				sendForceRequest);

		if (!"REQUEST_NOT_MADE".equals(contentRequestId))
		{
			pendingRequest = requestManager.getRequest(contentRequestId);
			/* If auth is pending, show the progress indicator */
			if( isAuthPending() )
			{
				// The fragment registers as the listener only when the request is in the pending
				// state. Both callbacks clear the listener again.
				requestManager.setListener(this);
				
				// Posted so the indicator is shown on the handler's main thread.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						showProgressIndicator();
					}
				});
			}
		}
	}

	public void finishActionMode()
	{
		if (isActionModeActive())
		{
			/*
			 * Finishing the action mode calls onDestroyActionMode(); the flag keeps it
			 * from clearing the selection again.
			 */
			actionModeCallback.finishOnClose = false;
			actionMode.finish();
			// Also reset here, so isActionModeActive reports false as soon as this call returns.
			actionMode = null;
		}
	}

	/**
	 * The writability flag is computed once, when the adapter is created. Later calls return the
	 * same adapter unchanged.
	 */
	public final DocsAdapter getOrCreateAdapter()
	{
		if (adapter == null)
		{
			boolean isFolder = docsSource.isWritableSource(rootParentId);
			adapter = new DocsAdapter(activity, this, source, sortOrder, docsSource, isFolder);
		}
		return adapter;
	}

	public ItemType getItemType()
	{
		return itemType;
	}

	public final int getAdapterSelectionCount()
	{
		return adapter.getSelectionCount();
	}

	public SwipeRefreshLayout getSwipeRefresh() {
		return swipeRefresh;
	}

	public ArrayList<String> getSelectedItems() {
		return selectedItems;
	}

	// On authentication failure, the docs activity is restarted at the list of sources.
	public final void openDocstoreOnAuthFailure(){
		Bundle bundle = new Bundle();
		bundle.putString("ITEM_ID", "DOCS");
		bundle.putString("PARENT_ID", null);
		bundle.putString("SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.toString());
		bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
		bundle.putString("ROOT_PARENT_ID", "DOCS");
		bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());

		try {
			Intent docsIntent = new Intent(application, DocsActivity.class);
			docsIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
			// The current activity is finished before the new one starts, so back navigation does
			// not return to this level. Any failure is only logged.
			activity.finish();
			activity.startActivity(docsIntent);
		} catch (Exception ex) {
			Logger3.warn(TAG, ex, "Exception trying to move back to Docstore on authentication failure");
		}
	}

	/**
	 * Creates the handler that shows request failure messages.
	 * 
	 * @category Init
	 */
	public final void createHandler()
	{
		// The handler is bound to the looper of the thread running onCreate. Each message first
		// refreshes the empty view, which also stops the activity's progress bar, and then shows
		// the toast for its code.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message inputMessage)
			{
				refreshEmptyView();

				// onRequestFailed chooses the codes. 0 means server not responding, 1 network, 2
				// device not approved, 3 forbidden, 4 unknown or bad request, 5 unauthorized, 6
				// internal error, 7 unauthorized-remove, 8 SSL, 9 form authentication, 10 session
				// timeout, 11 not found, 12 incorrect URL, 13 source-specific and 14
				// re-authentication. Any other code only refreshes the view.
				switch (inputMessage.what)
				{
					case 0:
						Toast.makeText(application, StringRes.docs_server_not_responding, Toast.LENGTH_SHORT).show();
						break;

					case 2:
						Toast.makeText(application, StringRes.docs_device_not_approved_on_gateway, Toast.LENGTH_SHORT).show();
						break;

					case 3:
						Toast.makeText(application, StringRes.docs_forbidden_access_to_resource, Toast.LENGTH_SHORT).show();
						break;

					case 5:
						Toast.makeText(application, StringRes.docs_authentication_failed, Toast.LENGTH_SHORT).show();
						break;

					case 6:
						Toast.makeText(application, StringRes.docs_internal_server_error, Toast.LENGTH_SHORT).show();
						break;
					case 7:
						Toast.makeText(application, StringRes.docs_authentication_failed_sign_out, Toast.LENGTH_SHORT).show();
						break;
					case 8:
						Toast.makeText(application, StringRes.generic_ssl_error, Toast.LENGTH_SHORT).show();
						break;
					case 9:
						Toast.makeText(application, StringRes.generic_form_based_auth_error, Toast.LENGTH_LONG).show();
						break;
					case 10:
						Toast.makeText(application, StringRes.session_timeout_error, Toast.LENGTH_LONG).show();
						break;
					case 11:
						Toast.makeText(application, StringRes.generic_folder_not_available_error, Toast.LENGTH_SHORT).show();
						break;
					case 12:
						Toast.makeText(application, StringRes.generic_incorrect_url_error, Toast.LENGTH_LONG).show();
						break;
					case 4:
						refreshEmptyView();
						Toast.makeText(application, StringRes.docs_unknown_error, Toast.LENGTH_SHORT).show();
						break;
					case 13:
						// arg1 holds a string resource id copied from the failure extras. This
						// makeText overload therefore resolves it as a resource.
						Toast t = Toast.makeText(application, inputMessage.arg1, Toast.LENGTH_LONG);
						t.show();
						break;
					case 14:
						Toast.makeText(application, StringRes.docs_reauthentication_required,
							Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(application, StringRes.connection_not_available, Toast.LENGTH_LONG).show();
						break;
				}

			}
		};
	}

	/**
	 * A downloaded file goes straight to onItemInfoRequested, which still checks authentication.
	 * Otherwise the device must be online and the download not restricted before the confirmation
	 * dialog opens with the item and the source name.
	 */
	public final void handleFileClick(DocsListItem item) {
		/* If the item is already downloaded in cache, we can render it immediately.*/

		if(item.isDownloaded())
		{
			onItemInfoRequested(item);
		}
		else
		{
			/* Before any implicit download operation, we check whether connection is available...
			 * if not, then an appropriate error message is shown.*/
			if( checkConnection() )
			{
				if (!RestrictionUtil.isDownloadRestricted(item.getSecondaryMask())) {
					/*
					 * To download the item, show the download dialog, to confirm the action.
					 */
					DownloadDialog downloadDialog = new DownloadDialog();
					Bundle bundle = new Bundle();
					bundle.putParcelable("DOCS_UI_ITEM", item);
					bundle.putString("SOURCE", source.name());
					downloadDialog.setArguments(bundle);
					showDownloadDialog(downloadDialog);
				} else {
					Toast.makeText(activity,
							activity.getText(StringRes.doc_download_restricted), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}


	/**
	 * @category Item Handlers
	 */
	public void handleItemClick(DocsListItem item, View view)
	{
		if(item != null)
		{
			// Rows still in progress or unavailable ignore taps completely.
			if(item.isInProgress() || item.isUnavailable()){
				return;
			}
			// While any row is selected, a tap toggles selection instead of opening. Otherwise the
			// item kind picks the route: file, source entry, root site, then folder.
			if(getAdapterSelectionCount() != 0){
				adapter.toggleSelection((DocItemView) view, item);
			}else if(item.isFileItem()){
				handleFileClick(item);
			}else if(item.isSourceItem()){
				openSourceItem(item);
			}else if(item.isRootSite()){
				openRootSite(item);
			}else if (!isSelectionEnabled() || !item.getItemId().equals(selectedId)) {
				if (RestrictionUtil.requiresAuth(item.getPrimaryMask())) {
					Logger3.debug(TAG, "Item: " + item.getDisplayName() + " needs auth before loading next level Data." +
							" Prompting for auth");
					requestAuthentication(item, item.getItemType());
				} else {
					openSubFolder(item);
				}
			}
		}
		else
		{
			Logger3.error(TAG, "UiItem observed as null");
		}
	}

	public void handleItemLongClick(DocsListItem item, View view){
		// Only the first long press starts a selection, and never in the source list. Once rows
		// are selected, taps toggle further rows.
		if(getAdapterSelectionCount() == 0 && source != DocsConstants.DocsSource.DOCS_SOURCES)
		{
			adapter.toggleSelection((DocItemView)view, item);
		}
	}

	/**
	 * Builds the bundle for the root site's top level, where ITEM_ID and ROOT_PARENT_ID are both
	 * the site's id. The local variable named source is a view model and hides the field of the
	 * same name.
	 */
	public final void openRootSite(DocsListItem item) {
		Bundle bundle = new Bundle();
		bundle.putString("ROOT_PARENT_ID", item.getItemId());
		bundle.putString("PARENT_ID", null);
		bundle.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
		bundle.putString("ITEM_ID", item.getItemId());
		bundle.putString("PARENT_ITEM_NAME", item.getDisplayName());
		bundle.putString("SOURCE", item.getSource().toString());
		bundle.putString("ACTIVITY_TITLE", item.getDisplayName());
		bundle.putInt("PARENT_ITEM_TYPE", item.getItemType().ordinal());
		bundle.putInt("SECONDARY_MASK", item.getSecondaryMask());
		bundle.putBoolean("SHOULD_DO_BACKGROUND_REG_IF_REQUIRED", true);
		DocViewModel source = DocViewModelFactory.create(item.getSource(),getActivity().getApplication());

		Logger3.debug(TAG, "Root Site selected with name " + item.getDisplayName() + " and source " + item.getSource());

		// The auth listener delegate is installed only when none is set, taken from the host when
		// it is a DocsActivity.
		if(DocsAuthListenerProxy.getInstance().getDelegate() == null){
			if (activity != null && activity instanceof DocsActivity) {
				DocsAuthListenerProxy.getInstance().setDelegate(((DocsActivity) activity).getAuthListener());
			} else {
				Logger3.warn(TAG, "Doc Store auth listener is null");
			}
		}

		// Status 1 opens the auth screen when online or shows an offline toast otherwise. Status
		// 3, logged as needing no authentication, loads the site at once. Any other status does
		// nothing.
		int authStatus = source.getAuthStatus(item.getItemId(), true);

		if(1 == authStatus){

			if(DocsUtils.isNetworkConnected()){
				source.showAuthScreen(bundle, getActivity());
			}else{
				Toast.makeText(activity, activity.getText(StringRes.connection_not_available), Toast.LENGTH_SHORT).show();
			}
		}else if (3 == authStatus) {
			Logger3.debug(TAG, "Showing contents as authentication is not required ");
			if (activity instanceof DocsActivity) {
				((DocsActivity) activity).loadFragment(bundle);
			}
		}
	}

	public final void openSourceItem(DocsListItem item) {

		if(item.hasError()){
			// A source entry's item id is the name of a DocsSource constant. valueOf would throw
			// for any other string.
			String sourceHint = SourceListViewModel.getSourceHint(DocsConstants.DocsSource.valueOf(item.getItemId()));
			if(!TextUtils.isEmpty(sourceHint)){
				Toast.makeText(getActivity(), sourceHint, Toast.LENGTH_SHORT).show();
			}
		}else {

			if(DocsConstants.DocsSource.CORP_DOCS == item.getSource()) {
				// Opening the corporate documents source cancels the two notifications with tag
				// "DOCS" and the ids shown.
				NotificationManager notificationManager = (NotificationManager) MaaS360DocsApplication.getInstance()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationPoster.cancel(notificationManager, "DOCS", 7);
				NotificationPoster.cancel(notificationManager, "DOCS", 11);
			}
			Bundle bundle = new Bundle();

			if (DocsConstants.DocsSource.SYNC_ERROR == item.getSource()
					|| DocsConstants.DocsSource.SYNC_PENDING == item.getSource()) {
				// Sync-error and sync-pending entries share one details screen. This flag is true
				// only for SYNC_ERROR.
				bundle.putBoolean("SHOW_ERROR_IN_SYNC_INFO_FRAG",
						DocsConstants.DocsSource.SYNC_ERROR == item.getSource());
				bundle.putString("SOURCE", item.getSource().toString());
				bundle.putString("ACTIVITY_TITLE", item.getDisplayName());
				bundle.putInt("SECONDARY_MASK", item.getSecondaryMask());

				if (activity instanceof DocsActivity) {
					((DocsActivity) activity).showDetails(bundle);
				}
			} else if (DocsConstants.DocsSource.UPLOADS == item.getSource()) {
				if (activity instanceof DocsActivity) {
					((DocsActivity) activity).showUploadsFragment();
				}
			} else if (DocsConstants.DocsSource.DOWNLOADS == item.getSource()) {
				if (activity instanceof DocsActivity) {
					((DocsActivity) activity).showDownloadsFragment();
				}
			} else {
				// Any other source opens at its top level, with ITEM_ID and ROOT_PARENT_ID both
				// "0" and the source name taken from the entry's item id.
				bundle.putString("ITEM_ID", "0");
				bundle.putString("PARENT_ID", null);
				bundle.putString("SOURCE", item.getItemId());
				bundle.putString("ROOT_PARENT_ID", "0");
				bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());
				bundle.putString("ACTIVITY_TITLE", item.getDisplayName());
				bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
				bundle.putInt("SECONDARY_MASK", item.getSecondaryMask());
				if (activity instanceof DocsActivity) {
					((DocsActivity) activity).loadFragment(bundle);
				}
			}
		}
	}

	/**
	 * @category View Handling
	 */
	public final void hideSwipeRefresh()
	{
		View refresh = getSwipeRefresh();
		if (refresh != null)
		{
			refresh.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a long offline toast and returns false when there is no network. Callers simply stop
	 * in that case.
	 */
	public final boolean checkConnection()
	{
		if (!DocsUtils.isNetworkConnected())
		{
			Toast.makeText(application,
				application.getResources().getString(StringRes.connection_not_available, new Object[0]),
				Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}

	/**
	 * Does nothing once the fragment is detached. A null selectedId clears the selection.
	 * Otherwise it scans the visible rows in order and selects only the first one whose id and
	 * type both match.
	 */
	public final void selectCurrentItem()
	{
		if(!isAdded()){
			return;
		}
		if (selectedId == null)
		{
			adapter.clearSelection();
			return;
		}

		int numItems = adapter.getVisibleItemCount();
		DocsListItem item;
		for (int i = 0; i < numItems; i++)
		{
			item = (DocsListItem) adapter.getItem(i);
			if (item != null && item.getItemId().equals(selectedId)
					&& item.getItemType() == itemType)
			{
				adapter.addSelected(item);
				break;
			}
		}
	}

	public final boolean isActionModeActive()
	{
		return actionMode != null;
	}

	/**
	 * True only when a request is tracked and the manager reports its state as PENDING.
	 */
	public final boolean isAuthPending()
	{
		if (pendingRequest == null)
		{
			return false;
		}

		if (requestManager.getStatus(pendingRequest).equals(DocsRequest.RequestState.PENDING))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean isSelectionEnabled()
	{
		// A fragment's id is the id of the container it was added to, so this is true only when
		// the fragment is hosted in docsTitlesFrame. That mode blocks network requests, the add
		// button and pull-to-refresh.
		return super.getId() == ViewIds.docsTitlesFrame;
	}

	public final boolean isRootLevel()
	{
		// In the selection pane, an empty selectedId counts as root even if parent_id is set.
		if ((isSelectionEnabled()) && (TextUtils.isEmpty(selectedId)))
		{
			return true;
		}
		else
		{
			return (parent_id == null);
		}
	}

	public boolean needsAuthentication()
	{
		// Requires the host to be a DocsActivity, because of the cast. It is true only outside the
		// selection pane, outside the source list and while no search view is active.
		return !isSelectionEnabled()
			&& source != DocsConstants.DocsSource.DOCS_SOURCES
			&& !((DocsActivity)activity).isSearchViewActive();
	}

	/**
	 * @category RequestListener
	 */
	@Override
	public void onRequestFailed(DocsRequest request, Bundle extras)
	{
		/* Ensure that the current request is the intended one */
		if (pendingRequest.getId() == request.getId())
		{
			Logger3.error(TAG, "Request failed with exception");
			requestManager.clearListener();
			pendingRequest = null;
			// Marking data as loaded even on failure keeps onDataLoaded from sending another
			// automatic request after every local reload.
			networkDataLoaded = true;
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshEmptyView();
				}
			});
			DocsConstants.RESPONSE_CODE failureCode = null;
			if ( extras == null ) {
				failureCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;		
			} else {
				// The extras carry the enum ordinal. Bundle.getInt returns 0 when the key is
				// missing, which maps to the first RESPONSE_CODE constant.
				int failureCodeIndex = extras.getInt("RESPONSE_CODE");
				failureCode = DocsConstants.RESPONSE_CODE.values()[failureCodeIndex];
			}
			switch( failureCode )
			{
				case SERVER_NOT_RESPONDING:
				{
					handler.sendEmptyMessage(0);
					break;
				}

				case DEVICE_NOT_APPROVED:
				{
					handler.sendEmptyMessage(2);
					break;
				}

				case UNAUTHORIZED:
				{
					handler.sendEmptyMessage(5);
					break;
				}

				case INTERNAL_SERVER_ERROR:
				{
					handler.sendEmptyMessage(6);
					break;
				}
				
				case FORBIDDEN:
				{
					handler.sendEmptyMessage(3);
					break;
				}
				
				case NUMBER_FORMAT_ERROR:
				case UNKNOWN_ERROR:
				case BAD_REQUEST:
				{
					handler.sendEmptyMessage(4);
					break;
				}
				case FORBIDDEN_SSL_ERROR:
				{
					handler.sendEmptyMessage(8);
					break;
				}
				// The form authentication, session timeout, not found, unauthorized-remove and
				// re-authentication failures also restart the activity at the source list after
				// queuing their toast.
				case FORBIDDEN_FORM_BASED_AUTH_ERROR:
				{
					handler.sendEmptyMessage(9);
					openDocstoreOnAuthFailure();
					break;
				}
				case SESSION_TIMEOUT_REMOVE:
				{
					handler.sendEmptyMessage(10);
					openDocstoreOnAuthFailure();
					break;
				}
				case NOT_FOUND:
				{
					handler.sendEmptyMessage(11);
					openDocstoreOnAuthFailure();
					break;
				}
				case INCORRECT_URL:
				{
					handler.sendEmptyMessage(12);
					break;
				}
				case UNAUTHORIZED_REMOVE:
				{
					handler.sendEmptyMessage(7);
					openDocstoreOnAuthFailure();
					break;
				}
				// extras is non-null here, because a null bundle was already mapped to
				// UNKNOWN_ERROR above.
				case SOURCE_SPECIFIC_ERROR:
				{
					Message msg = new  Message();
					msg.what = 13;
					msg.arg1 = extras.getInt("SOURCE_SPECIFIC_ERROR");
					handler.sendMessage(msg);
					break;
				}
				case REAUTEHNTICATION_REQUIRED:
				{
					handler.sendEmptyMessage(14);
					openDocstoreOnAuthFailure();
					break;
				}
				case NETWORK:
				{
					handler.sendEmptyMessage(1);
					break;
				}
				// Success codes reaching the failure path show nothing. The view was already
				// refreshed by the runnable posted above.
				case CREATED:
				case OK:
					break;
				default:
				{
					handler.sendEmptyMessage(4);
					break;
				}
			}
		}
		else
		{
			Logger3.debug(TAG, "Got a request callback which is not owned");
		}
	}

	/**
	 * @category RequestListener
	 */
	@Override
	public void onRequestSucceeded(DocsRequest request, Bundle data) {
		/* Ensure that the current request is the intended one */
		if (pendingRequest.getId() == request.getId()) {
			Logger3.debug(TAG, "Fetched network data successfully");
			requestManager.clearListener();
			pendingRequest = null;
			networkDataLoaded = true;

			handler.post(new Runnable() {
				@Override
				public void run() {
					refreshEmptyView();
				}
			});
		} else {
			Logger3.debug(TAG, "Got a request callback which is not owned");
		}
	}

	/**
	 * @category DocAdapterListener
	 */
	@Override
	public void onSelectionChanged(DocItemView v, boolean sel, int count){
		// The arguments are ignored. The action mode state is recomputed from the adapter's
		// current selection count.
		updateSelectionState();
	}

	/**
	 * Results that arrive after the fragment has detached are dropped.
	 */
	public void onDataLoaded(Map<String, List<DocsListItem>> elementsByCategory)
	{
		if(!isAdded()){
			return;
		}

		Logger3.info(TAG, "Load complete for currentItemID: "
			+ itemId + " Source: " + source);

		this.itemsByCategory = elementsByCategory;
		// If request is not already made or if it is not made to service, we make request
		if(pendingRequest==null && !networkDataLoaded){
			requestData(false);
		}

		// With no adapter yet, the map is only stored. The adapter steps run in order: invalidate,
		// show the list, set data, highlight, restore the pane selection, scroll back, drop stale
		// selections, then sync the action mode.
		if ( itemsByCategory != null && adapter != null )
		{
			adapter.invalidateData();

			if (!itemsByCategory.isEmpty()) {
				updateViewState();
			}
			adapter.setData(itemsByCategory, sortOrder);
			if (!TextUtils.isEmpty(selectedId)) {
				adapter.setHighlightedId(selectedId);
				adapter.setItemType(itemType);
			}

			/* Restore selection if any */
			if (isSelectionEnabled()) {
				selectCurrentItem();
			}
			scrollToPreviousItem();
			adapter.removeStaleSelections();
			updateSelectionState();
		}
		// A null or empty result replaces the message with the view model's default for this
		// level, filters and pane, then shows the empty state.
		if(itemsByCategory==null
				|| itemsByCategory.size() == 0){

			fragmentMessage =
				getString(docsSource.getDefaultMessage(itemId, rootParentId, itemType, selectedFilters,
					isSelectionEnabled()));

			updateViewState();
		}
	}

	/**
	 * @category DocAdapterListener
	 */
	@Override
	public void onItemClick(View view, int position)
	{
		// Exceptions from click handling are logged rather than thrown, so one faulty row cannot
		// crash the list.
		DocsListItem item = (DocsListItem)adapter.getItem(position);
		try
		{
			handleItemClick(item, view);
		}
		catch (Exception e)
		{
			Logger3.warn(TAG, e, "Exception on ItemClick. ");
		}
	}

	@Override
	public void onItemLongClick(View view, int position){
		DocsListItem item = (DocsListItem)adapter.getItem(position);
		try
		{
			handleItemLongClick(item, view);
		}
		catch (Exception e)
		{
			Logger3.warn(TAG, e, "Exception on ItemClick. ");
		}
	}
	/**
	 * @category RequestListener
	 */
	@Override
	public void dispatchItems(List<DocsListItem> elementsList, Map<String, List<DocsListItem>> categorizedItemMap) 
	{
		// The flat list is kept so startCategorize can re-sort or re-filter it later without
		// reading the database again.
		items = elementsList;
		onDataLoaded(categorizedItemMap);
		// A pending widget target is opened only outside the selection pane, with no row view. It
		// is cleared whether or not opening succeeds, so it is used once.
		if (null != widgetNavigateItem && !isSelectionEnabled()) {
			try {
				//Handle widget navigation.
				handleItemClick(widgetNavigateItem, null);
			} catch (Exception ex) {
				Logger3.warn(TAG, ex, "Exception while direct navigation from widget ");
			}
			//Reset to prevent other navigations from widget to take same path
			widgetNavigateItem = null;
		}
	}

	/**
	 * @category Public
	 */
	public void setSearchQuery(String query) {
		// Changing the query re-categorizes the stored list rather than starting a new database
		// load.
		searchQuery = query;
		startCategorize(sortOrder);
	}

	/**
	 * @category Public
	 */
	public void clearSelection()
	{
		adapter.clearSelection();
		finishActionMode();
	}
	
	/**
	 * @category DocAdapterListener
	 * 
	 */
	@Override
	public void onItemInfoRequested(DocsListItem item)
	{
		// The FILE type is passed so onAuthenticated later opens the viewer rather than a folder.
		if (RestrictionUtil.requiresAuth(item.getPrimaryMask())) {
			Logger3.debug(TAG, "Document: " + item.getDisplayName() + " needs auth before viewing. Prompting for auth");
			requestAuthentication(item, ItemType.FILE);
		} else {
			openFileViewer(item);
		}
	}

	/**
	 * Forces a content request to the server.
	 */
	public void refreshData()
	{
		requestData(true);
	}

	/**
	 * Called when the adapter selection changes.
	 * Starts, updates or finishes the action mode accordingly.
	 */
	public void updateSelectionState()
	{
		// A count of 0 ends the mode. An active mode is invalidated, which reruns
		// onPrepareActionMode for the new count. Otherwise a new callback goes to the host, which
		// starts the mode and so reaches onCreateActionMode.
		if (getAdapterSelectionCount() == 0)
		{
			finishActionMode();
			return;
		}

		if (isActionModeActive())
		{
			invalidateActionMode();
		}
		else
		{
			actionModeCallback = new ActionModeCallback();
			actionModeListener.onActionModeStart(actionModeCallback);
		}
	}

	public final void requestAuthentication(DocsListItem item, ItemType currentItemType) {
		// The intent is limited to the authentication package. The item URI and type ordinal
		// travel with it and come back in the result data under the same keys.
		Intent intent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
		intent.setPackage(AuthIntentUtils.getAuthPackageName(application));
		intent.putExtra("DOCS_UI_ITEM_URI", item.getUri());
		intent.putExtra("DOC_TYPE", currentItemType.ordinal());
		// Request code 108 is the one onActivityResult checks before acting on the result.
		startActivityForResult(intent, 108);
	}


	/**
	 * Authentication for a file opens the viewer, and for any other type it opens the folder.
	 */
	public void onAuthenticated(DocsListItem item, ItemType currentItemType) {
		if (currentItemType == ItemType.FILE) {
			Logger3.info(TAG, "Authentication successful. Opening doc");
			openFileViewer(item);
		} else {
			Logger3.info(TAG, "Authentication successful. Loading Next Level data.");
			openSubFolder(item);
		}	
	}

	/**
	 * The folder is marked as accessed before navigation. Two bundles are built: one for the
	 * clicked folder's level and one that rebuilds the current level with SELECTED_ID set to the
	 * clicked folder, so that level can highlight it.
	 */
	public final void openSubFolder(DocsListItem item) {

		DocsStore dataSource = DocsSourceFactory.createSourceHandler(
			getActivity().getApplicationContext(), item.getSource());
		dataSource.markAccessed(item.getItemId(), item.getItemType());
	    Bundle next_level_bundle = new Bundle();
	    next_level_bundle.putString("PARENT_ID", item.getParentId());
	    next_level_bundle.putString("ROOT_PARENT_ID", rootParentId);
	    next_level_bundle.putString("ITEM_ID", item.getItemId());
	    next_level_bundle.putString("ITEM_TYPE", item.getItemType().name());
	    next_level_bundle.putString("SOURCE", source.toString());
	    next_level_bundle.putString("ACTIVITY_TITLE", item.getDisplayName());
	    next_level_bundle.putInt("PARENT_ITEM_TYPE", item.getParentType().ordinal());
	    next_level_bundle.putInt("SECONDARY_MASK", item.getSecondaryMask());

	    //bundle used for restoring state
	    Bundle current_level_bundle = new Bundle();
	    current_level_bundle.putString("PARENT_ID", parent_id);
	    current_level_bundle.putString("ROOT_PARENT_ID", rootParentId);
	    current_level_bundle.putString("ITEM_ID", item.getParentId());
	    current_level_bundle.putString("ITEM_TYPE", item.getParentType().toString());
	    current_level_bundle.putString("SOURCE", source.toString());
	    current_level_bundle.putString("ACTIVITY_TITLE", item.getDisplayName());
	    current_level_bundle.putString("SELECTED_ID", item.getItemId());

	    if(activity instanceof DocsActivity) {
			((DocsActivity) activity).loadFragments(current_level_bundle, next_level_bundle);
		}
	}

    /**
	 * Opens the given document in the document viewer, passing its restrictions along.
	 * @param item - DocsListItem  object that is to be opened.
	 */
	public void openFileViewer(DocsListItem item) {
		// The name must have an extension and a known MIME type. Otherwise a "no application"
		// toast is shown and nothing opens.
		final String fileName = FileNameUtils
			.normalizeFileName(FileNameUtils.normalizeFileName(item.getName()));
		if (TextUtils.isEmpty(DocsUtils.getFileExtension(fileName))) {
			Toast.makeText(application, application.getString(StringRes.no_application), Toast.LENGTH_LONG).show();
			return;
		}
		final String mimeType = FileExtensions.getMimeType(fileName);

		if (TextUtils.isEmpty(mimeType)) {
			Toast.makeText(application, application.getString(StringRes.no_application), Toast.LENGTH_SHORT).show();
			return;
		}

		final boolean isRawMimeType = FileExtensions.isRawMimeType(mimeType);
		DocsStore dataSource = DocsSourceFactory.createSourceHandler(getActivity().getApplicationContext(), item.getSource());
		// Long.valueOf requires the item id to be numeric and throws NumberFormatException
		// otherwise.
		DocsDBItem docItem = dataSource.findItem(Long.valueOf(item.getItemId()), ItemType.FILE, item.getPath());

		Uri viewableUri, decryptedContentUri;
		// Raw MIME types are viewed through the raw provider and also get a second URI from the
		// regular provider. Other types get only the regular URI. A failure building either URI is
		// logged and aborts the open.
		try {
			viewableUri = isRawMimeType ? DocsRawFileProvider.buildDocumentUri(docItem)
					: DocsFileProvider.buildDocumentUri(docItem);
			decryptedContentUri = isRawMimeType ? DocsFileProvider.buildDocumentUri(docItem) : null;
		} catch (Exception ex) {
			Logger3.warn(TAG, ex, "Error viewing file: ", docItem.getFilePath());
			return;
		}

		final boolean shareIsRestricted = RestrictionUtil.isShareRestricted(docItem.getRestrictionsMask());
		final boolean copyPasteIsRestricted = RestrictionUtil.isCopyPasteRestricted(docItem.getRestrictionsMask());
		final boolean printIsRestricted = RestrictionUtil.isPrintRestricted(docItem.getRestrictionsMask(),
				docItem.getLocalBitMask());
		final boolean shareDocFileIsRestricted = RestrictionUtil.isShareFileRestricted(docItem
				.getRestrictionsMask());
		final Set<String> whitelistedDocTypes = RestrictionUtil.getWhitelistedDocTypes(docItem
				.getRestrictionsMask());

		Intent intent = new Intent("com.zalrenex.maas360.android.MaaS360DocumentViewerDelegator.VIEW_ACTION");
		intent.setPackage(application.getPackageName());
		intent.setDataAndType(viewableUri, mimeType);
		intent.putExtra("fileName", fileName);
		intent.putExtra("copyPasteRestricted", copyPasteIsRestricted);
		intent.putExtra("printIsRestricted", printIsRestricted);
		intent.putExtra("showShareFileButton", !shareDocFileIsRestricted);
		intent.putExtra("ENCRYPTION_INFO",
				EncryptionUtils.buildEncryptionInfo(docItem.getSource(), docItem.getFilePath()));
		intent.putStringArrayListExtra("WHITELISTED_APPS",
				RestrictionUtil.getWhitelistedApps(docItem.getRestrictionsMask()));
		// The document-type list is added only when the restriction mask yields one.
		if (null != whitelistedDocTypes) {
			intent.putStringArrayListExtra("WHITELISTED_DOC_TYPES",
					new ArrayList<>(whitelistedDocTypes));
		}
		intent.putExtra("showEditButton",
				DocsFileUtils.isFileEditable(DocsUtils.getFileExtension(docItem.getName()),
						docItem.getRestrictionsMask(), docItem.getSecondaryBitmask()));
		intent.putExtra("DOC_LEVEL_RESTRICT_SHARE", shareIsRestricted);
		intent.putExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL",
				RestrictionUtil.isSecureEmailRestricted(docItem.getRestrictionsMask()));
		intent.putExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS",
				RestrictionUtil.isWorkplaceEnforced(docItem.getRestrictionsMask()));
		intent.putExtra("PRIMARY_MASK",
				docItem.getRestrictionsMask());
		intent.putExtra("SECONDARY_MASK", docItem.getSecondaryBitmask());
		if (null != decryptedContentUri) {
			intent.putExtra("decryptedContentUri", decryptedContentUri);
		}
		intent.putExtra("unique_uri", DocumentUris.buildUri(docItem));
		intent.putExtra("file_marked_fav", docItem.isFavourite());
		intent.putExtra("emailAddress", dataSource.getEmailAddress(rootParentId));
		// The file is marked as accessed only after startActivity returns without a
		// missing-activity error.
		try {
			Logger3.debug(TAG, "trying to open file of size ", String.valueOf(docItem.getSizeInBytes()));
			startActivity(intent);
			dataSource.markAccessed(docItem.getItemId(), docItem.getType());
		} catch (ActivityNotFoundException e) {
			Toast.makeText(application, application.getString(StringRes.no_application), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getSearchQuery() {
		return selectedId;
	}

	public final void restoreState(Bundle savedInstanceState) {
		// Saved values overwrite those readArguments set moments earlier in onCreate.
		this.itemId = savedInstanceState.getString("ITEM_ID");
		this.parent_id = savedInstanceState.getString("PARENT_ID");
		this.source = DocsConstants.DocsSource.valueOf(savedInstanceState.getString("SOURCE"));
		this.rootParentId = savedInstanceState.getString("ROOT_PARENT_ID");
		this.itemType = ItemType.valueOf(savedInstanceState.getString("ITEM_TYPE"));
		// The request id is rebuilt from the level's fields rather than read from the saved
		// "CONTENT_REQUEST_ID". For example, rootParentId "0" and itemId "42" give
		// "<source>##0##<type>##42".
		this.contentRequestId = this.source + "##" + this.rootParentId + "##" + this.itemType + "##" + this.itemId;
		this.networkDataLoaded = savedInstanceState.getBoolean("NETWORK_DATA_STATUS");
		if("REQUEST_NOT_MADE".equals(contentRequestId )){
			pendingRequest = requestManager.getRequest(contentRequestId);
		}
		// These read without defaults, so a missing key yields false.
		this.includeDirs = savedInstanceState.getBoolean("INCLUDE_DIR");
		this.includeFiles = savedInstanceState.getBoolean("INCLUDE_FILES");
		this.searchQuery = savedInstanceState.getString("SEARCH_QUERY");
		this.activityTitle = savedInstanceState.getString("ACTIVITY_TITLE");
		this.selectedId = savedInstanceState.getString("SELECTED_ID");
		this.fragmentMessage = savedInstanceState.getString("FRAGMENT_MESSAGE");
		this.sortOrder = DocSortField.valueOf(savedInstanceState.getString("SORT_ORDER"));
		secondaryMask = savedInstanceState.getInt("SECONDARY_MASK");
		selectedFilters = savedInstanceState.getInt("SELECTED_FILTERS", selectedFilters);
		widgetNavigateItem = savedInstanceState.getParcelable("WIDGET_NAVIGATE_ITEM");
		// The adapter is created here so it can restore its saved selection. It uses the view
		// model already held, which is rebuilt only on the next line.
		getOrCreateAdapter().restoreSelection(savedInstanceState);
		docsSource = DocViewModelFactory.create(source, getActivity().getApplication());
	}

	/**
	 * Reads the initial state from the fragment arguments.
	 *  
	 * @category Init
	 */
	public final void readArguments(Bundle args){
		// SOURCE and ITEM_TYPE must be present, because valueOf rejects null or unknown names.
		if(args != null){
			this.itemId = args.getString("ITEM_ID");
			this.parent_id = args.getString("PARENT_ID");
			this.source = DocsConstants.DocsSource.valueOf(args.getString("SOURCE"));
			this.rootParentId = args.getString("ROOT_PARENT_ID");
			this.itemType = ItemType.valueOf(args.getString("ITEM_TYPE"));
			this.activityTitle = args.getString("ACTIVITY_TITLE");
			this.selectedId = args.getString("SELECTED_ID");
			this.includeDirs = args.getBoolean("INCLUDE_DIR", this.includeDirs);
			this.includeFiles = args.getBoolean("INCLUDE_FILES", this.includeFiles);
			this.previousItemId = args.getString("previous_item_id");
			this.previousItemType = ItemType.fromOrdinal(args.getInt("previous_item_type"));

			String sort = args.getString("SORT_ORDER");
			if( TextUtils.isEmpty(sort) )
			{
				this.sortOrder = DocSortField.MODIFIED_DATE;
			}
			else
			{
				this.sortOrder = DocSortField.valueOf(sort);
			}

			// A missing filter or mask key reads as 0.
			this.selectedFilters = args.getInt("SELECTED_FILTERS", 0);

			secondaryMask = args.getInt("SECONDARY_MASK", 0);

			widgetNavigateItem = args.getParcelable("WIDGET_NAVIGATE_ITEM");

			// getActivity must already be non-null, which holds when this runs from onCreate.
			docsSource = DocViewModelFactory.create(source,getActivity().getApplication());
		}
		else
		{
			Logger3.warn(TAG, "DocsFragment: No bundle found while initializing.");
		}
		
		// Runs even without arguments, and requires the host activity to be a DocsActivity.
		DocsAuthListenerProxy.getInstance().setDelegate(((DocsActivity) getActivity()).getAuthListener());
	}

	public final void invalidateActionMode()
	{
		// Callers only reach this while a mode is active, so actionMode is non-null here.
		actionMode.invalidate();
	}

	/**
	 * A one-shot scroll. Once the row is found, both fields are cleared so later reloads keep the
	 * user's position. If the row is missing, they stay set and the next load tries again.
	 */
	public final void scrollToPreviousItem()
	{
		int count = getOrCreateAdapter().getVisibleItemCount();

		if (previousItemId != null && isAdded()) {
			for (int i = 0; i < count; i++) {
				UiItem item = (DocsListItem) adapter.getItem(i);
				if (item != null && item.getItemId().equals(previousItemId) && item.getItemType() == previousItemType) {
					recyclerView.scrollToPosition(i);
					previousItemId = null;
					previousItemType = null;
					return;
				}
			}
		}
	}

	/**
	 * "ACTION_MOVE" yields the move label. Every other action yields the unfavourite label for a
	 * favourite item and the favourite label otherwise.
	 */
	public final String buildActionTitle(String action, boolean markedFavourite, Resources resources){
		String copy = "";
		if (action.equals("ACTION_MOVE")) {
			copy = resources.getString(StringRes.move);
		} else if (markedFavourite) {
			copy = resources.getString(StringRes.doc_action_ufavourite);
		} else {
			copy = resources.getString(StringRes.doc_action_mfavourite);
		}
		return copy;
	}

	public final void updateActivityTitle()
	{
		if (activityTitle != null)
		{
			// The activity is read again when the runnable runs and is null-checked, since the
			// fragment may have detached by then.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					DocsToolbarActivity activity = (DocsActivity) getActivity();
					if (activity != null)
					{
						activity.setActionBarTitle(activityTitle);
					}
				}
			});
		}
	}

	public final void setupSwipeActions() {

		// bounds and paint are created once and reused on every draw frame.
		Rect bounds = new Rect();
		final TextPaint paint = new TextPaint();
		final Resources resources = activity.getResources();
		paint.setColor(resources.getColor(ColorResources.WHITE));
		// Rows swipe both ways. onMove returns false, so dragging never reorders them.
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT,
				ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
					RecyclerView.ViewHolder target) {
				return false;
			}

			public final boolean hasSwipeAction(DocItemView item){
				return item.hasAction(adapter.getRightSwipeAction());
			}

			@Override
			public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
				// Settle and return animations last twice the default length.
				return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy) * 2;
			}

			@Override
			public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
			}

			@Override
			public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
				// A row must travel 65% of its width before a swipe counts.
				return 0.65f;
			}

			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
						  int actionState, boolean isCurrentlyActive) {

				// Nothing is drawn for the list of sources, or for holders whose view type is not 1;
				// those fall through without reaching super.onChildDraw either.
				if(viewHolder.getItemViewType() != 1
						|| source == DocsConstants.DocsSource.DOCS_SOURCES){
					return;
				}

				// Only swipe drawing is custom. Other action states go straight to the default
				// drawing.
				if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

					DocItemView itemView = (DocItemView) viewHolder.itemView;
					Paint p = new Paint();
					// A negative dX means a leftward swipe, which reveals red from the right edge
					// as far as right plus dX, but only when the row supports delete.
					if (dX < 0) {
						if(!itemView.hasAction("ACTION_DELETE")){
							return;
						}

						p.setColor(resources.getColor(ColorResources.DARK_RED));
						c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(),
							itemView.getBottom(), p);

						String label = resources.getString(StringRes.doc_action_delete);
						// Text height is 20% of the row height. With a 100 px row and text bounds
						// 14 px high, size is 20 and the baseline sits (100 − 14) / 2 = 43 px
						// above the bottom.
						int size = (int) ((itemView.getHeight()) * 0.2);
						paint.setTextSize(size);
						paint.getTextBounds(label, 0, label.length(), bounds);
						// Label is vertically centered in the row
						c.drawText(label, 0, label.length(),
							itemView.getRight() + dX + size,
							itemView.getBottom() - ((itemView.getHeight() - bounds.height()) >> 1),
							paint);

					} else {
						// A rightward swipe reveals green from the left edge, labelled by the
						// adapter's configured right-swipe action.
						if(!hasSwipeAction(itemView)){
							return;
						}

						p.setColor(resources.getColor(ColorResources.DARK_GREEN));
						c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX,
							itemView.getBottom(), p);

						String label = buildActionTitle(adapter.getRightSwipeAction(), itemView.getDocsUIItem().isFavourite(), resources);
						int size = (int) ((itemView.getHeight()) * 0.2);
						paint.setTextSize(size);
						paint.getTextBounds(label, 0, label.length(), bounds);
						c.drawText(label, 0, label.length(),
							itemView.getLeft() + size,
							itemView.getBottom() - ((itemView.getHeight() - bounds.height()) >> 1),
							paint);
					}
				}
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

				// Rows that are not document rows, and everything in the source list, are ignored.
				if(!(viewHolder.itemView instanceof  DocItemView)
					|| source == DocsConstants.DocsSource.DOCS_SOURCES){
					return;
				}

				DocItemView itemView = (DocItemView) viewHolder.itemView;
				DocsListItem uiItem = itemView.getDocsUIItem();
				// A left swipe prompts for delete when allowed. A right swipe runs either move or
				// favourite, with a toast for favourite changes.
				if (swipeDir == ItemTouchHelper.LEFT) {
					if(!itemView.hasAction("ACTION_DELETE")){
						// Where no action applies, the row is redrawn so it slides back instead of
						// staying swiped away.
						adapter.notifyItemChanged(viewHolder.getAdapterPosition());
						return;
					}
					ActionExecutor.promptDelete(uiItem, getActivity());
				} else if (swipeDir == ItemTouchHelper.RIGHT) {
					if(!hasSwipeAction(itemView)){
						adapter.notifyItemChanged(viewHolder.getAdapterPosition());
						return;
					}
					String msg = "";
					String markedFavAction = adapter.getRightSwipeAction();
					if (markedFavAction.equals("ACTION_MOVE")) {
						ActionExecutor.startMoveDialog(uiItem, getActivity());
					} else if (markedFavAction.equals("ACTION_FAVOURITE")) {
						if (uiItem.isFavourite()) {
							msg = resources.getString(StringRes.doc_marked_unfavourite);
						} else {
							msg = resources.getString(StringRes.doc_marked_favourite);
						}
						DocumentActions.markFavourite(java.util.Collections.singleton(uiItem), getActivity(), itemType);
					}
					if (!TextUtils.isEmpty(msg)) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
				}
				// The row is not removed here, so it is redrawn back into place. Any removal comes
				// from the action's own later updates.
				adapter.notifyItemChanged(viewHolder.getAdapterPosition());
			}
		});

		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	public final void showDownloadDialog(DownloadDialog downloadDialog){
		downloadDialog.show(activity.getFragmentManager(), "DOWNLOAD_DOCUMENT_DIALOG");
	}

	/*******************************************
	 *              Life Cycle Methods
	 *******************************************/
	
	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter must be attached before the first load, because onDataLoaded only fills an
		// existing adapter.
		setupRecyclerView();
		loadData(selectedFilters);
	}

	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int result, Intent data) {
		// Only the authentication request code is handled. OK rebuilds the item from its returned
		// URI and continues, cancel is only logged, and any other result shows an error toast.
		if(108 == requestCode) {
			if (result == Activity.RESULT_OK) {
				//On successful authentication, get the corresponding item
				//and continue with it.
				Uri uri = data.getParcelableExtra("DOCS_UI_ITEM_URI");
				DocsDBItem uiItem = DocumentUris.parseUri(application, uri);
				DocsListItem updatedUiItem = ItemGrouper.getInstance().toUiItem(uiItem);
				int ordinal = data.getIntExtra("DOC_TYPE", 0);
				// A missing DOC_TYPE reads as ordinal 0.
				ItemType docType = ItemType.values()[ordinal];
				onAuthenticated(updatedUiItem, docType);
			} else if(result == Activity.RESULT_CANCELED) {
				Logger3.info(TAG, "Authentication cancelled");
			} else {
				Logger3.error(TAG, "Authentication failed.");
				Toast.makeText(getActivity(), DocsFileUtils.getAuthErrorStringRes(data), Toast
							   .LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		try
		{
			// A host that does not implement ActionModeListener fails here, at attach time, rather
			// than later when a selection starts.
			actionModeListener = (ActionModeListener)(activity);
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
				+ " must implement onActionModeStart");
		}
	}

	/**
	 * @category Life Cycle Methods
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// activity, application and requestManager must be set first, because readArguments and
		// restoreState use them.
		activity = getActivity();
		application = activity.getApplication();
		requestManager = new ContentRequestManager(application);

		readArguments(getArguments());

		// Saved state is applied after the arguments, so its values win.
		if(savedInstanceState != null){
			restoreState(savedInstanceState);
		}
		createHandler();
	}

	/**
	 * @category Life Cycle Methods
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		Bundle savedInstanceState)
	{
		final int spacing = (int) application.getResources().getDimension(
				DimenRes.docs_grid_item_spacing);
		final int columnCount = application.getApplicationContext().getResources().getInteger(IntegerRes.num_columns);
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is returned and attached by the framework, so no parent is passed
		// here.
		View v = inflater.inflate(LayoutRes.docs_grid_layout, null);

		recyclerView = (RecyclerView)v.findViewById(android.R.id.list);
		notificationNotice = (LinearLayout) v.findViewById(ViewIds.notification_notice);
		notificationSeparator = v.findViewById(ViewIds.notification_separator);

		notificationNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SyncPrefs.getInstance(activity).setNoticeDismissed(true);
				NotificationHelper.showNotificationPermissionRationale(getActivity());
			}
		});

		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Row type 0 spans the full row and type 1 takes one column. For example, with 3
				// columns a type 0 row fills all 3 spans.
				int viewType = adapter.getItemViewType(position);
				if (viewType != 0) {
					if (viewType != 1) {
						return -1;
					}
					return 1;
				}
				return columnCount;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		// adapter may still be null here on a fresh start. setupRecyclerView sets it again from
		// onActivityCreated.
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
		// Swipe actions exist only in the single-column layout.
		if(columnCount == 1){
			setupSwipeActions();
		}

		emptyView = v.findViewById(ViewIds.docsGridTextView );
		floatingButton = v.findViewById(ViewIds.floatingActionBtn);
		swipeRefresh = (SwipeRefreshLayout)v.findViewById(ViewIds.swipe_to_refresh_container);
		swipeRefresh.setColorSchemeResources(ColorResources.primary);
		// Pull-to-refresh is wired only when needsAuthentication holds and the view model is
		// refreshable. Otherwise the gesture is disabled.
		if(needsAuthentication() && docsSource.isRefreshable()) {
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshData();
				}
			});
		}else {
			swipeRefresh.setEnabled(false);
		}
		floatingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(activity instanceof DocsActivity){
					((DocsActivity)activity).checkStoragePermissionAndAddNew();
				}
			}
		});

		//Configure initial state
		if (!TextUtils.isEmpty(fragmentMessage)) {
			// A restored message starts the view in its empty state before any data arrives.
			recyclerView.setVisibility(View.GONE);
			hideSwipeRefresh();
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(fragmentMessage);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			showRefresh();
			emptyView.setVisibility(View.GONE);
		}

		updateFabVisibility();

		return v;
	}

	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// After this, showRefresh and hideSwipeRefresh find null and do nothing. Cancelling drops
		// any unfinished load.
		swipeRefresh = null;
		cancelDataLoad();
	}


	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		// The tracked request is looked up again from its id, since it may have finished while the
		// fragment was paused.
		if (!"REQUEST_NOT_MADE".equals(contentRequestId)) {
			pendingRequest = requestManager.getRequest(contentRequestId);
		}

		if (isAuthPending()) {
			requestManager.setListener(this);
			showProgressIndicator();
		} else {
			refreshEmptyView();
		}

		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);

		// Local data is reloaded on every resume, on top of the first load in onActivityCreated.
		loadData(selectedFilters);

		// The notification notice appears only when NotificationHelper.isAndroid13OrLater() is
		// true, on the source list, while not dismissed and while the permission is blocked. Every
		// other case hides it.
		if (NotificationHelper.isAndroid13OrLater()) {
			int visibility = View.GONE;
			if (this.source != null && this.source.equals(DocsConstants.DocsSource.DOCS_SOURCES)) {
				visibility = !SyncPrefs.getInstance(activity).isNoticeDismissed()
						&& NotificationHelper.isNotificationPermissionBlocked() ? View.VISIBLE : View.GONE;
				notificationNotice.setVisibility(visibility);
				notificationSeparator.setVisibility(visibility);
				return;
			}
		}
		notificationNotice.setVisibility(View.GONE);
		notificationSeparator.setVisibility(View.GONE);
	}

	/**
	 * @category Life Cycle Methods
	 * 
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		// Saves the keys restoreState reads, so a recreated fragment rebuilds the same level,
		// sort, filters and message.
		savedInstanceState.putString("ITEM_ID", itemId);
		savedInstanceState.putString("PARENT_ID", parent_id);
		savedInstanceState.putString("ROOT_PARENT_ID", rootParentId);
		savedInstanceState.putString("ITEM_TYPE", itemType.toString());
		savedInstanceState.putString("SOURCE", source.toString());
		savedInstanceState.putString("SEARCH_QUERY", searchQuery);
		savedInstanceState.putString("CONTENT_REQUEST_ID", this.contentRequestId);
		savedInstanceState.putBoolean("NETWORK_DATA_STATUS", networkDataLoaded);
		savedInstanceState.putBoolean("INCLUDE_FILES", includeFiles);
		savedInstanceState.putBoolean("INCLUDE_DIR", includeDirs);
		savedInstanceState.putString("ACTIVITY_TITLE", activityTitle);
		savedInstanceState.putString("SELECTED_ID", selectedId);
		savedInstanceState.putString("FRAGMENT_MESSAGE", fragmentMessage);
		savedInstanceState.putString("SORT_ORDER", sortOrder.name());
		savedInstanceState.putInt("SELECTED_FILTERS",selectedFilters);
		savedInstanceState.putInt("SECONDARY_MASK",secondaryMask);
		savedInstanceState.putParcelable("WIDGET_NAVIGATE_ITEM", widgetNavigateItem);
		// The adapter saves its own selection, which getOrCreateAdapter().restoreSelection reads
		// back.
		adapter.saveSelection(savedInstanceState);
	}

	/*******************************************
	 *         Methods to load data
	 *******************************************/
	
    @SuppressLint("InlinedApi")
	public void loadData( int filters )
	{
    	// The filter is stored and the title refreshed even when an unactivated app stops the
    	// load.
    	this.selectedFilters = filters;
    	
    	updateActivityTitle();
		/*
		 * If app is not activated, data load request is stopped here.
		 * Otherwise, a task is started.
		 */
		if(!MaaS360DocsApplication.getInstance().isActivated()){
			Logger3.warn(TAG, "App not activated when loadData is called");
			return;
		}
		
		// An older load still running read the database before this change; cancelled, it delivers
		// nothing, so a late finish cannot put its stale list over this one's.
		cancelDataLoad();
		// The task receives this fragment as its listener and runs on the shared thread pool
		// rather than the default serial executor.
		dataLoadTask = new DocsDataLoadTask(activity.getApplicationContext(), source, itemId,
			itemType, parent_id, filters, searchQuery, sortOrder, rootParentId, this,includeFiles, includeDirs);
		
		dataLoadTask.executeOnExecutor(DocsConstants.threadPool);
	}

	/**
	 * Refresh Empty view
	 * First update the item view state and then stop the circular progress bar
	 */
	public final void refreshEmptyView() {
		updateViewState();
		((DocsActivity) activity).stopProgressBar();
	}

	public void setupRecyclerView()
	{
		recyclerView.setAdapter(getOrCreateAdapter());
		// The listener runs after every layout pass and forces the adapter back to one column
		// whenever it reports another count. It is never removed.
		recyclerView.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (adapter != null && 1 != adapter.getColumnCount()) {
									adapter.setColumnCount(1);
								}
							}
						});
	}

	@SuppressLint("InlinedApi")
	public void startCategorize(DocSortField sortParam){
		Logger3.debug(TAG, "Starting Categorize Task for ItemId: " + this.itemId + " Source: " + this.source
				+ " SortOrder: " + sortParam + " Filers: " + selectedFilters);
		
		// The sort order is recorded even when there are no items, so the next load uses it.
		sortOrder = sortParam;
		
		if(categorizeTask != null && categorizeTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			categorizeTask.cancel(true);
			Logger3.info(TAG, "Interrupted existing categorize task");
		}
		
		// A new task starts only for a non-empty list, and it runs on the shared thread pool.
		if(items!=null && items.size() > 0){
		categorizeTask = new QueryTask(items, selectedFilters, searchQuery, sortOrder, this);
		categorizeTask.executeOnExecutor(DocsConstants.threadPool);
		}
	}

	public final void showRefresh()
	{
		View refresh = getSwipeRefresh();
		if (refresh != null)
		{
			refresh.setVisibility(View.VISIBLE);
		}
	}

	public final void showProgressIndicator()
	{
		((DocsActivity) activity).onProcessingStarted();
	}

}
