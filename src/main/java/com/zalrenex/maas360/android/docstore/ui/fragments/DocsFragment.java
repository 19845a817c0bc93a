/*
 * Shows one level of a document hierarchy (sources, root sites, folders or files) in a grid. Taps
 * either ask the hosting DocsActivity to open the next level or send a file to an external viewer.
 * Setup runs in stages: onCreate reads the arguments and any saved state, onCreateView inflates
 * the views, and onActivityCreated and onResume each start a DocsUILoader. The loader's
 * onLoadComplete callback stores the grouped items, starts a one-time network fetch through
 * DocsOperationsTask, and swaps the data into DocsAdapter. Network results come back through the
 * request listener methods, which clear the outstanding request and send error codes to a Handler
 * that shows toasts. Multi-select runs as a contextual action mode whose lifetime is tracked in
 * mSelectionMode.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.auth.IDocStoreAuthListener;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsGenericUriUtils;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsRawFileProvider;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.services.DocsNetworkRequest;
import com.zalrenex.maas360.android.control.docstore.services.DocsNetworkRequestListener;
import com.zalrenex.maas360.android.control.docstore.services.DocsOperationsTask;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsAdapter;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsCategorizeTask;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsUILoader;
import com.zalrenex.maas360.android.docstore.ui.factories.DocsUIHelperFactory;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsGridItemLayout;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.DocsSourcesUIHelper;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsMultiSelectUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.Maas360NotificationManager;
import com.zalrenex.maas360.android.utilities.views.ISwipeToRefreshListener;
import com.zalrenex.maas360.android.utilities.views.SwipeToRefreshContainer;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Serves as the network request listener, the adapter callback, the swipe-menu callback, the
 * loader listener and the pull-to-refresh listener all at once. Every one of those callbacks
 * arrives here. The same class fills both the titles frame and the content pane; isTitlesFragment
 * tells the two roles apart.
 */
public class DocsFragment extends Fragment implements DocsNetworkRequestListener, DocsAdapter.Callback,
		DocsSwipeMenuTouchListener.SwipeMenuListViewTouchListenerCallbacks, DocsUIListener, ISwipeToRefreshListener {

	private static final String TAG = DocsFragment.class.getSimpleName();
	private DocsConstants.Source source;
	private DOCUMENT_TYPE itemType;
	private String parentId;
	private String itemId;
	private String rootParentId;
	private String searchQuery;
	/**
	 * Holds the id of the network request last issued for this level. The sentinel
	 * "REQUEST_NOT_MADE" means no request was made, and the code skips the opTask lookup when the
	 * id equals it.
	 */
	private String contentRequestId;
	private String activityTitle;

	/**
	 * Holds the resource id of the action bar icon. initialize derives it from the source and root
	 * parent, and saved state restores it; setActivityIcon applies it.
	 */
	private int activityIcon;

	private DocsSortOrder sortOrder;
	/**
	 * Zero means no filter is applied. Any positive value makes the empty-state help button offer
	 * "clear filter" instead of "add new".
	 */
	private int selectedFilters;
	/**
	 * Holds the id of the child item highlighted in the titles pane. When it is non-empty, the
	 * grid switches to single-choice mode and loadComplete re-highlights that item after every
	 * load.
	 */
	private String selectedId;

	/**
	 * Holds the text shown in place of the grid when there is nothing to list. It is saved with
	 * the instance state, so onCreateView can show the empty state before any data loads again.
	 */
	private String fragmentMsg;

	/**
	 * Set once a network request finishes, whether it succeeded or failed. This stops loadComplete
	 * from starting another fetch each time local data reloads.
	 */
	private boolean networkDataFetched;
	/**
	 * Passed straight to DocsUILoader together with includeDir; both default to true when the
	 * arguments or saved state leave them out.
	 */
	private boolean includeFiles;
	private boolean includeDir;
	private GridView gView;
	private Activity mActivity;

	private DocsUILoader dataLoader;
	private TextView textView;
	private TextView btnHelpTextView;
	private TextView fragmentHelpBtn;
	/**
	 * Created in onCreate, so it stays null until then. setTitle, setActivityIcon and fetchContent
	 * post to it, so loadData must not run before onCreate.
	 */
	private Handler handler = null;

	/**
	 * Holds the grouped items from the last load, keyed by section. A null or empty map means the
	 * empty-state message is shown.
	 */
	private Map<String, List<DocsUIItem>> dataMap;
	private DocsAdapter adapter;

	private Application mApplication;
	/**
	 * Non-null while a fetch issued or recovered by this fragment is outstanding.
	 * evaluateFragmentMessage uses this to blank the screen instead of showing an empty message
	 * while data may still arrive.
	 */
	private DocsNetworkRequest contentRequest = null;
	private SwipeToRefreshContainer mSwipeToRefreshContainer;
	private DocsSwipeMenuTouchListener mSwipeMenuListViewTouchInterpreter;
	private DocsOperationsTask opTask;
	/**
	 * Holds the ungrouped list from the last load. startCategorizeTask reuses it to re-sort or
	 * re-filter without querying the store again.
	 */
	private List<DocsUIItem> rawList;
	private IDocsUIHelper docsUIHelper;
	/**
	 * Holds the restriction bits for the current level. They are checked to decide whether
	 * uploads, and so the "add new" help button, are allowed.
	 */
	private int secondaryMask;

	/**
	 * Kept so finishSelectionMode can mark a close as programmatic before finishing the mode.
	 */
	private DocsSelectionModeCallback mLastSelectionModeCallback;
	/**
	 * Assigned by the callback's onCreateActionMode and cleared in onDestroyActionMode. A non-null
	 * value is the only test for selection mode.
	 */
	private ActionMode mSelectionMode;

	/**
	 * Holds an item to open automatically after the first load. onLoadComplete consumes it and
	 * then clears it, so it fires once.
	 */
	private DocsUIItem widgetNavigateItem;

	/**
	 * Sets the defaults used when the arguments or saved state leave values out: both include
	 * flags on, no filter, no search, and no request made.
	 */
	public DocsFragment() {
		searchQuery = "";
		selectedFilters = 0;
		includeFiles = true;
		includeDir = true;
		contentRequest = null;
		networkDataFetched = false;
		contentRequestId = "REQUEST_NOT_MADE";
	}

	/**
	 * Reads the navigation arguments into fields. "SOURCE" and "ITEM_TYPE" must be present,
	 * because Enum.valueOf throws on a null name. docsUIHelper is set only when a bundle exists,
	 * and getAdapter and evaluateHelpButton depend on it.
	 */
	private void initialize(Bundle bundle) {
		if (bundle != null) {
			// Need locally globally as they may be called in different methods
			itemId = bundle.getString("ITEM_ID");
			parentId = bundle.getString("PARENT_ID");
			source = DocsConstants.Source.valueOf(bundle.getString("SOURCE"));
			rootParentId = bundle.getString("ROOT_PARENT_ID");
			itemType = DOCUMENT_TYPE.valueOf(bundle.getString("ITEM_TYPE"));
			activityTitle = bundle.getString("ACTIVITY_TITLE");
			// Must come after source and rootParentId are read, because the icon is chosen from
			// both.
			activityIcon = DocsSourcesUIHelper.getActionBarIconForSource(source, rootParentId, new DocsRootShareDaoImpl(getActivity()));
			selectedId = bundle.getString("SELECTED_ID");
			includeDir = bundle.getBoolean("INCLUDE_DIR");
			includeFiles = bundle.getBoolean("INCLUDE_FILES");
			String sortString = bundle.getString("SORT_ORDER");
			// A missing or empty sort order falls back to modified date, so a caller that passes
			// no "SORT_ORDER" still gets a defined order.
			if (TextUtils.isEmpty(sortString)) {
				sortOrder = DocsSortOrder.MODIFIED_DATE;
			} else {
				sortOrder = DocsSortOrder.valueOf(sortString);
			}
			selectedFilters = bundle.getInt("SELECTED_FILTERS", 0);
			secondaryMask = bundle.getInt("SECONDARY_MASK", 0);
			// Left null when the argument is absent, in which case onLoadComplete does no
			// automatic navigation.
			widgetNavigateItem = bundle.getParcelable("WIDGET_NAVIGATE_ITEM");
			// Picks the per-source helper. It later answers whether the source is writable and
			// which default message and action list apply.
			docsUIHelper = DocsUIHelperFactory.getHelper(source, getActivity().getApplication());
		} else {
			Maas360Logger.w(TAG, "DocsFragment: No bundle found while initializing.");
		}
		// Register the Auth Listener ( Docs Activity)
		DocStoreAuthListener.getInstance().registerListener((IDocStoreAuthListener) getActivity());
	}

	/**
	 * The order of steps matters. opTask must exist before saved state is restored, because that
	 * restore looks up the live request. Arguments are read first so saved values can override
	 * them. The handler is created last but before onActivityCreated calls loadData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		mApplication = mActivity.getApplication();
		opTask = new DocsOperationsTask(mApplication);
		initialize(getArguments());
		if (savedInstanceState != null) {
			// Saved values replace the ones just read from the arguments, so search text, filters
			// and the fetch status survive recreation.
			populateFragmentDataOnActivityRecreate(savedInstanceState);
		}
		// Builds the error Handler. loadData and the request callbacks post to it later in the
		// lifecycle.
		handleErrorMessage();
	}

	/**
	 * Creates the handler that stops progress and shows a toast for each error code
	 */
	private void handleErrorMessage() {
		// A plain Handler() binds to the looper of the creating thread. Because onCreate runs on
		// the main thread, every message and posted Runnable here touches views safely.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every message first stops the progress bar. Through stopProgress this also
				// re-evaluates the empty-state message.
				stopProgress();
				// The codes come from requestFailedWithException. For example, FORBIDDEN sends 3,
				// which shows the forbidden-access toast. Any code without a case, such as 1, only
				// stops progress.
				switch (msg.what) {
				case 0:
					Toast.makeText(mApplication, R.string.docs_server_not_responding, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(mApplication, R.string.docs_device_not_approved_on_gateway, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mApplication, R.string.docs_forbidden_access_to_resource, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					stopProgress();
					Toast.makeText(mApplication, R.string.docs_unknown_error, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(mApplication, R.string.docs_authentication_failed, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(mApplication, R.string.docs_internal_server_error, Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(mApplication, R.string.docs_authentication_failed_sign_out, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Restores all state written by onSaveInstanceState. contentRequestId is rebuilt from the
	 * navigation keys joined by "##". For example, source CORP_DOCS, root "0", type SOURCE and
	 * item "0" give "CORP_DOCS##0##SOURCE##0".
	 */
	private void populateFragmentDataOnActivityRecreate(Bundle savedInstanceState) {
		// Check if we are returning from saved instance
		itemId = savedInstanceState.getString("ITEM_ID");
		parentId = savedInstanceState.getString("PARENT_ID");
		source = DocsConstants.Source.valueOf(savedInstanceState.getString("SOURCE"));
		rootParentId = savedInstanceState.getString("ROOT_PARENT_ID");
		itemType = DOCUMENT_TYPE.valueOf(savedInstanceState.getString("ITEM_TYPE"));
		contentRequestId = source + "##" + rootParentId + "##" + itemType
				+ "##" + itemId;
		networkDataFetched = savedInstanceState.getBoolean("NETWORK_DATA_STATUS");
		// Reattaches to a request started before the activity was recreated. onResume then shows
		// progress and listens again while that request is still pending.
		if (!"REQUEST_NOT_MADE".equals(contentRequestId)) {
			contentRequest = opTask.getRequestForId(contentRequestId);
		}
		includeDir = savedInstanceState.getBoolean("INCLUDE_DIR");
		includeFiles = savedInstanceState.getBoolean("INCLUDE_FILES");
		searchQuery = savedInstanceState.getString("SEARCH_QUERY");
		activityTitle = savedInstanceState.getString("ACTIVITY_TITLE");
		activityIcon = savedInstanceState.getInt("ACTIVITY_ICON");
		selectedId = savedInstanceState.getString("SELECTED_ID");
		fragmentMsg = savedInstanceState.getString("FRAGMENT_MESSAGE");
		sortOrder = DocsSortOrder.valueOf(savedInstanceState.getString("SORT_ORDER"));
		secondaryMask = savedInstanceState.getInt("SECONDARY_MASK");
		// Falls back to the filter value already read from the arguments when the saved state has
		// none.
		selectedFilters = savedInstanceState.getInt("SELECTED_FILTERS", selectedFilters);
		widgetNavigateItem = savedInstanceState.getParcelable("WIDGET_NAVIGATE_ITEM");
		// The adapter is created here, before onActivityCreated, so it can restore its selection.
		// This relies on initialize having set docsUIHelper first.
		getAdapter().loadState(savedInstanceState);
		docsUIHelper = DocsUIHelperFactory.getHelper(source, getActivity().getApplication());
	}

	/**
	 * Inflates without a parent, finds the grid, the message views and the pull-to-refresh
	 * container, and picks the initial visibility from any restored message.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.docs_grid_layout, null);
		gView = (GridView) view.findViewById(android.R.id.list);
		textView = (TextView) view.findViewById(R.id.docsGridTextView);
		btnHelpTextView = (TextView) view.findViewById(R.id.btnHelpText);
		fragmentHelpBtn = (TextView) view.findViewById(R.id.fragmentHelpBtn);
		mSwipeToRefreshContainer = (SwipeToRefreshContainer) view.findViewById(R.id.swipe_to_refresh_container);
		// Registers this fragment as the refresh listener and passes the "processing" label to the
		// container.
		mSwipeToRefreshContainer.setListener(this, getString(R.string.processing));
		
		// The single help button does two jobs. evaluateHelpButton sets its tag, and this listener
		// reads the tag to decide between adding a new item and clearing the filters.
		fragmentHelpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String helpBtnTag = (String) view.getTag();
				if ("ADD_NEW".equals(helpBtnTag)) {
					if(mActivity instanceof DocsActivity){
						((DocsActivity)mActivity).onAddNewSelected();
					}
				} else if ("CLEAR_FILTER".equals(helpBtnTag)) {
					// clear all filters and requery the content
					((DocsActivity) mActivity).clearFilter();
				}
			}
		});
		// A restored message means the last load was empty, so the grid and refresh container stay
		// hidden until new data arrives.
		if (!TextUtils.isEmpty(fragmentMsg)) {
			gView.setVisibility(View.GONE);
			hideSwipeContainer();
			textView.setVisibility(View.VISIBLE);
			textView.setText(fragmentMsg);
			evaluateHelpButton();
		} else {
			gView.setVisibility(View.VISIBLE);
			showSwipeContainer();
			textView.setVisibility(View.GONE);
			btnHelpTextView.setVisibility(View.GONE);
			fragmentHelpBtn.setVisibility(View.GONE);
		}
		// A selected id marks the titles pane, which highlights exactly one parent row.
		if (!TextUtils.isEmpty(selectedId)) {
			gView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}
		return view;
	}

	/**
	 * Picks the help button for the empty state in priority order. Active filters lead to "clear
	 * filter". Otherwise a writable source whose upload is not restricted leads to "add new".
	 * Otherwise no button is shown. The titles pane never shows one; for example, filters 2 in the
	 * content pane give "clear filter".
	 */
	private void evaluateHelpButton() {
		if (!isTitlesFragment() && selectedFilters > 0) {
			btnHelpTextView.setVisibility(View.VISIBLE);
			btnHelpTextView.setText(R.string.clear_filter_text);
			fragmentHelpBtn.setVisibility(View.VISIBLE);
			fragmentHelpBtn.setText(R.string.clear_filter);
			fragmentHelpBtn.setTag("CLEAR_FILTER");
		} else {
			// Needs docsUIHelper, which only initialize and the state restore set.
			boolean writable = docsUIHelper.isWritableSource();
			if (!isTitlesFragment() && writable && !DocRestrictionHelper.isRestrictUpload(secondaryMask)) {
				btnHelpTextView.setVisibility(View.VISIBLE);
				btnHelpTextView.setText(R.string.add_new_text);
				fragmentHelpBtn.setVisibility(View.VISIBLE);
				fragmentHelpBtn.setText(R.string.add_new);
				fragmentHelpBtn.setTag("ADD_NEW");
			} else {
				btnHelpTextView.setVisibility(View.GONE);
				fragmentHelpBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * initView attaches the adapter before loadData runs, so loadComplete finds a non-null adapter
	 * to fill.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		loadData(selectedFilters);
	}

	/**
	 * Request code 108 matches the one used in promptUserForAuth. On success the item is reloaded
	 * from its unique uri, and processAuthRequestResult continues with it as a document or as a
	 * level, depending on the type passed along.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (108 == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uniqueDocUri = data.getParcelableExtra("DOCS_UI_ITEM_URI");
				IDocsDBItem docsDBItem = DocsGenericUriUtils.getDocumentFromUri(mApplication, uniqueDocUri);
				DocsUIItem uiItem = DocsDBItemToUIItemConverter.getInstance().getUIItemFromDBItem(docsDBItem);
				// A missing "DOC_TYPE" extra defaults to ordinal 0, the first DOCUMENT_TYPE
				// constant.
				DOCUMENT_TYPE type = DOCUMENT_TYPE.values()[data.getIntExtra("DOC_TYPE", 0)];
				processAuthRequestResult(uiItem, type);

			} else {
				// A cancel is only logged. Any other non-OK result also shows an auth-failed
				// toast.
				if (resultCode == Activity.RESULT_CANCELED) {
					Maas360Logger.d(TAG, "Authentication cancelled");
				} else {
					Maas360Logger.e(TAG, "Authentication failed.");
					Toast.makeText(getActivity(), R.string.auth_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs on every onResume and builds a new interpreter each time. It needs gView and the
	 * adapter, so it must follow onCreateView and onActivityCreated.
	 */
	protected void initSwipeCallbacks() {
		mSwipeMenuListViewTouchInterpreter = new DocsSwipeMenuTouchListener(gView);
		mSwipeMenuListViewTouchInterpreter.setSwipeMenuListViewTouchListenerCallbacks(this);
		adapter.setSwipeMenuListViewTouchInterpreter(mSwipeMenuListViewTouchInterpreter);
		mSwipeMenuListViewTouchInterpreter.setSwipeMenuView(adapter.getSwipeMenu());
	}

	@Override
	public DocsSwipeMenuTouchListener getSwipeMenuListViewTouchInterpreter() {
		return mSwipeMenuListViewTouchInterpreter;
	}

	/**
	 * Attaches the adapter and wires item clicks. It also keeps the adapter's column count equal
	 * to the grid's.
	 */
	protected void initView() {
		gView.setAdapter(getAdapter());
		// Fires after every layout pass, not just the first. For example, a rotation that changes
		// the grid from 3 to 5 columns is pushed to the adapter, which lays out its rows by column
		// count.
		gView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int numColumns = gView.getNumColumns();
				if (adapter != null && numColumns != adapter.getGridColumns()) {
					adapter.setGridColumns(numColumns);
				}
			}
		});
		// Exceptions are logged rather than rethrown, so a failing item does not crash the grid.
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View viewItem, int position, long id) {
				DocsUIItem uiItem = (DocsUIItem) adapter.getItem(position);
				try {
					handleItemClick(uiItem, viewItem);
				} catch (Exception e) {
					Maas360Logger.e(TAG, "Exception on ItemClick. ", e);
				}
			}
		});
	}

	/**
	 * Branch order matters. Dummy and header rows are ignored. In selection mode a tap toggles the
	 * checkbox instead of navigating. Otherwise files, sources and root sites each have their own
	 * handler, and every other item is treated as a container. onLoadComplete calls this with a
	 * null view, which skips the toggle branch.
	 */
	public void handleItemClick(DocsUIItem uiItem, View viewItem) {

		if (uiItem != null) {
			if (uiItem.isDummy() || uiItem.isHeader()) {
				return;
			}

			if (isInSelectionMode() && viewItem != null && viewItem instanceof DocsGridItemLayout) {
				DocsGridItemLayout gridItemLayout = ((DocsGridItemLayout) viewItem);
				if (gridItemLayout.isCheckBoxEnabled()) {
					adapter.toggleSelected((DocsGridItemLayout) viewItem, uiItem);
				}
			} else if (uiItem.isFile()) {
				handleFileClick(uiItem);
			} else if (uiItem.isSource()) {
				handleSourceClick(uiItem);
			} else if (uiItem.isRootSite()) {
				handleRootSiteClick(uiItem);
			} else {
				// In the titles pane, tapping the parent that is already highlighted does nothing.
				if (isTitlesFragment() && uiItem.getItemId().equals(selectedId)) {
					// Item already selected , just return
					return;
				} else {
					// Protected containers go through the auth activity first. On success the flow
					// resumes in onActivityResult and ends in loadNextLevelData.
					if (DocRestrictionHelper.requiresPassword(uiItem.getRestrictionsMask())) {
						Maas360Logger.i(TAG, "Item: " + uiItem.getItemName() + " needs auth before loading next level Data. Prompting for auth");
						promptUserForAuth(uiItem, uiItem.getItemType());
					} else {
						loadNextLevelData(uiItem);
					}
				}
			}
		} else {
			Maas360Logger.e(TAG, "UiItem observed as null");
		}
	}

	/**
	 * A downloaded file opens at once. Otherwise a download dialog is offered only when a
	 * connection exists and the item's secondary mask allows downloads. isConnectionAvailable
	 * already shows its own offline toast.
	 */
	private void handleFileClick(DocsUIItem uiItem) {
		if (uiItem.isDownloadCompleted()) {
			checkAndOpenDocument(uiItem);
		} else {
			if (isConnectionAvailable()) {
				if (!DocRestrictionHelper.isRestrictDownload(uiItem.getSecondaryBitMask())) {
					DownloadDocumentFragment downloadDocumentDialog = new DownloadDocumentFragment();
					Bundle args = new Bundle();
					args.putParcelable("DOCS_UI_ITEM", uiItem);
					args.putString("SOURCE", source.name());
					downloadDocumentDialog.setArguments(args);
					showDownloadDialog(downloadDocumentDialog, uiItem);
				} else {
					Toast.makeText(mActivity, mActivity.getText(R.string.doc_download_restricted), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Adapter-side entry point for opening a file. A password-protected file is sent to auth with
	 * type FILE, so a successful result opens it rather than navigating.
	 */
	@Override
	public void checkAndOpenDocument(DocsUIItem uiItem) {
		if (DocRestrictionHelper.requiresPassword(uiItem.getRestrictionsMask())) {
			Maas360Logger.i(TAG, "Document: " + uiItem.getItemName() + " needs auth before viewing. Prompting for auth");
			promptUserForAuth(uiItem, DOCUMENT_TYPE.FILE);
		} else {
			openDocument(uiItem);
		}
	}

	private void showDownloadDialog(DownloadDocumentFragment downloadDocumentDialog, DocsUIItem uiItem) {
		downloadDocumentDialog.show(mActivity.getFragmentManager(), "DOWNLOAD_DOCUMENT_DIALOG");
	}

	/**
	 * Builds two bundles for the hosting activity. The right bundle lists the tapped container.
	 * The left bundle lists its parent level with the tapped item selected. For example, tapping
	 * folder 42 inside folder 7 gives right ITEM_ID 42 and left ITEM_ID 7 with SELECTED_ID 42. The
	 * last viewed time is recorded first.
	 */
	private void loadNextLevelData(DocsUIItem uiItem) {

		IDocsDBHelper dbHelper = DocsDBHelperFactory.getHelper(getActivity().getApplicationContext(), uiItem.getSource());
		dbHelper.updateLastViewedTime(uiItem.getItemId(), uiItem.getItemType());
		Bundle bundle = new Bundle();
		bundle.putString("PARENT_ID", uiItem.getParentId());
		bundle.putString("ROOT_PARENT_ID", rootParentId);
		bundle.putString("ITEM_ID", uiItem.getItemId());
		bundle.putString("ITEM_TYPE", uiItem.getItemType().name());
		bundle.putString("SOURCE", source.toString());
		bundle.putString("ACTIVITY_TITLE", uiItem.getItemName());
		// The type is passed by ordinal here but by name in ITEM_TYPE, so readers must decode each
		// one accordingly.
		bundle.putInt("PARENT_ITEM_TYPE", uiItem.getParentType().ordinal());
		bundle.putInt("SECONDARY_MASK", uiItem.getSecondaryBitMask());
		// Bundle for the left (parent level) fragment
		Bundle leftFragmentBundle = new Bundle();
		// The left pane keeps this level's own parent, so its PARENT_ID decides whether it counts
		// as root level in isRootLevel.
		leftFragmentBundle.putString("PARENT_ID", parentId);
		leftFragmentBundle.putString("ROOT_PARENT_ID", rootParentId);
		leftFragmentBundle.putString("ITEM_ID", uiItem.getParentId());
		leftFragmentBundle.putString("ITEM_TYPE", uiItem.getParentType().toString());
		leftFragmentBundle.putString("SOURCE", source.toString());
		leftFragmentBundle.putString("ACTIVITY_TITLE", uiItem.getItemName());
		leftFragmentBundle.putString("SELECTED_ID", uiItem.getItemId());
		if (mActivity instanceof DocsActivity) {
			((DocsActivity) mActivity).loadFragment(leftFragmentBundle, bundle);
		}
	}

	/**
	 * Starts the auth screen through an implicit intent action. It passes the item's unique uri
	 * and the type ordinal that onActivityResult reads back under request code 108.
	 */
	private void promptUserForAuth(DocsUIItem uiItem, DOCUMENT_TYPE type) {
		Intent authIntent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
		authIntent.putExtra("DOCS_UI_ITEM_URI", uiItem.getUniqueUri());
		authIntent.putExtra("DOC_TYPE", type.ordinal());
		startActivityForResult(authIntent, 108);
	}

	/**
	 * Opens a root site as a new top level: the site becomes both ROOT_PARENT_ID and ITEM_ID, with
	 * no parent. The helper's auth status decides the path. Status 1 shows the source's auth
	 * screen when online, status 3 loads the level directly, and any other value does nothing.
	 */
	private void handleRootSiteClick(DocsUIItem uiItem) {
		Bundle bundle = new Bundle();
		bundle.putString("ROOT_PARENT_ID", uiItem.getItemId());
		bundle.putString("PARENT_ID", null);
		bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
		bundle.putString("ITEM_ID", uiItem.getItemId());
		bundle.putString("PARENT_ITEM_NAME", uiItem.getItemName());
		bundle.putString("SOURCE", uiItem.getSource().toString());
		bundle.putString("ACTIVITY_TITLE", uiItem.getItemName());
		bundle.putInt("PARENT_ITEM_TYPE", uiItem.getItemType().ordinal());
		bundle.putInt("SECONDARY_MASK", uiItem.getSecondaryBitMask());
		bundle.putBoolean("SHOULD_DO_BACKGROUND_REG_IF_REQUIRED", true);
	
		IDocsUIHelper uiHelper = DocsUIHelperFactory.getHelper(uiItem.getSource(), getActivity().getApplication());
		Maas360Logger.i(TAG, "Root Site selected with name " + uiItem.getItemName() + " and source " + uiItem.getSource());
		// Registers the hosting activity for auth events when no listener is set, so the auth
		// screen has someone to report back to.
		if (DocStoreAuthListener.getInstance().getCurrentListener() == null) {
			if (mActivity != null && mActivity instanceof DocsActivity) {
				DocStoreAuthListener.getInstance().registerListener((IDocStoreAuthListener) mActivity);
			} else {
				Maas360Logger.w(TAG, "Doc Store auth listener is null");
			}
		}
		int authStatus = uiHelper.getAuthStatus(uiItem.getItemId(), true);
		if (1 == authStatus) {
			if (DocStoreCommonUtils.isConnectionAvailable()) {
				uiHelper.showAuthFragment(bundle, getActivity());
			} else {
				Toast.makeText(mActivity, mActivity.getText(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
			}
		} else if (3 == authStatus) {
			Maas360Logger.i(TAG, "Showing contents as authentication is not required ");
			if (mActivity instanceof DocsActivity) {
				((DocsActivity) mActivity).loadFragment(bundle);
			}
		}
	}

	/**
	 * Handles the top-level source rows. Sources with sub-items only show a hint toast. The sync
	 * sources open the sync status screen, and uploads and downloads open their own screens. Any
	 * other source opens its root with ITEM_ID and ROOT_PARENT_ID "0".
	 */
	private void handleSourceClick(DocsUIItem uiItem) {
		// Sources
		if (uiItem.hasSubItmes()) {
			// Show toast to indicate that please select category to view
			// information
			String message = DocsSourcesUIHelper.getMessageForSource(DocsConstants.Source.valueOf(uiItem.getItemId()));
			// Some sources have no hint message; then no toast is shown.
			if (!TextUtils.isEmpty(message)) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		} else {
			if (DocsConstants.Source.CORP_DOCS == uiItem.getSource()) {
				// Clear pending docs notifications
				NotificationManager notificationmanager = (NotificationManager) MaaS360DocsApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
				// Clears two pending notifications under the "DOCS" tag once the user opens this
				// source.
				Maas360NotificationManager.cancel(notificationmanager, "DOCS", 7);
				Maas360NotificationManager.cancel(notificationmanager, "DOCS", 11);

			}
			Bundle bundle = new Bundle();
			// Both sync sources share one screen, and SHOW_ERROR_IN_SYNC_INFO_FRAG tells it which
			// variant to show.
			if (DocsConstants.Source.SYNC_ERROR == uiItem.getSource() || DocsConstants.Source.SYNC_PENDING == uiItem.getSource()) {
				boolean showError = false;
				if (DocsConstants.Source.SYNC_ERROR == uiItem.getSource()) {
					showError = true;
				}

				bundle.putBoolean("SHOW_ERROR_IN_SYNC_INFO_FRAG", showError);
				bundle.putString("SOURCE", uiItem.getSource().toString());
				bundle.putString("ACTIVITY_TITLE", uiItem.getItemName());
				bundle.putInt("SECONDARY_MASK", uiItem.getSecondaryBitMask());
				if (mActivity instanceof DocsActivity) {
					((DocsActivity) mActivity).loadSyncStatusFragment(bundle);
				}
			} else {
				// Uploads and downloads sources load their own fragments
				if (DocsConstants.Source.UPLOADS == uiItem.getSource()) {
					if (mActivity instanceof DocsActivity) {
						((DocsActivity) mActivity).loadUploadsFragment();
					}
				} else if (DocsConstants.Source.DOWNLOADS == uiItem.getSource()) {
					if (mActivity instanceof DocsActivity) {
						((DocsActivity) mActivity).loadDownloadsFragment();
					}
				} else {
					bundle.putString("ITEM_ID", "0");
					bundle.putString("PARENT_ID", null);
					// For source rows the item id holds the source name, so it is passed as
					// SOURCE, just as handleSourceClick parses it with valueOf.
					bundle.putString("SOURCE", uiItem.getItemId());
					bundle.putString("ROOT_PARENT_ID", "0");
					bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.SOURCE.toString());
					bundle.putString("ACTIVITY_TITLE", uiItem.getItemName());
					bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.SOURCE.ordinal());
					bundle.putInt("SECONDARY_MASK", uiItem.getSecondaryBitMask());
					if (mActivity instanceof DocsActivity) {
						((DocsActivity) mActivity).loadFragment(bundle);
					}
				}
			}
		}
	}

	/**
	 * Creates the adapter lazily, exactly once. Either the state restore or initView creates it,
	 * whichever runs first. Both need docsUIHelper to be set already.
	 */
	private DocsAdapter getAdapter() {
		if (adapter == null) {
			boolean writable = docsUIHelper.isWritableSource();
			adapter = new DocsAdapter(mActivity, this, source, sortOrder, docsUIHelper, writable);
		}
		return adapter;
	}

	/**
	 * Writes the keys that populateFragmentDataOnActivityRecreate reads back. itemType, source and
	 * sortOrder must be non-null here, and the adapter must already exist to save its own
	 * selection state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ITEM_ID", itemId);
		outState.putString("PARENT_ID", parentId);
		outState.putString("ROOT_PARENT_ID", rootParentId);
		outState.putString("ITEM_TYPE", itemType.toString());
		outState.putString("SOURCE", source.toString());
		outState.putString("SEARCH_QUERY", searchQuery);
		outState.putString("CONTENT_REQUEST_ID", contentRequestId);
		outState.putBoolean("NETWORK_DATA_STATUS", networkDataFetched);
		outState.putBoolean("INCLUDE_FILES", includeFiles);
		outState.putBoolean("INCLUDE_DIR", includeDir);
		outState.putString("ACTIVITY_TITLE", activityTitle);
		outState.putInt("ACTIVITY_ICON", activityIcon);
		outState.putString("SELECTED_ID", selectedId);
		outState.putString("FRAGMENT_MESSAGE", fragmentMsg);
		outState.putString("SORT_ORDER", sortOrder.name());
		outState.putInt("SELECTED_FILTERS", selectedFilters);
		outState.putInt("SECONDARY_MASK", secondaryMask);
		outState.putParcelable("WIDGET_NAVIGATE_ITEM", widgetNavigateItem);
		adapter.onSaveInstanceState(outState);

	}

	/**
	 * Stores the filter and posts the title and icon updates. It then starts a DocsUILoader on the
	 * shared pool, whose result arrives in onLoadComplete. Nothing loads while the application is
	 * not activated.
	 */
	@SuppressLint("InlinedApi")
	public void loadData(int selectedFilters) {
		this.selectedFilters = selectedFilters;
		setTitle();
		setActivityIcon();
		if ((MaaS360DocsApplication.getApplication()).isActivated()) {
			// The loader gets the application context
			dataLoader = new DocsUILoader(mActivity.getApplicationContext(), source, itemId, itemType, parentId, selectedFilters, searchQuery, sortOrder,
					rootParentId, this, includeFiles, includeDir);
			// Runs on the shared docs pool rather than the default serial executor, so the load
			// does not queue behind unrelated AsyncTasks.
			dataLoader.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL);
		} else {
			Maas360Logger.w(TAG, "App not activated when loadData is called");
		}
	}

	/**
	 * Cancels an unfinished loader with interruption, then drops the reference even if the status
	 * check or cancel throws.
	 */
	private void cancelExistingTask() {
		try {
			if (dataLoader != null) {
				AsyncTask.Status finishStatus = dataLoader.getStatus();

				if (finishStatus != AsyncTask.Status.FINISHED) {
					dataLoader.cancel(true);
					Maas360Logger.d(TAG, "Interuppted existing data load task");
				}
				dataLoader = null;
			}
		} catch (Exception e) {
			Maas360Logger.d(TAG, "Error cancelling task ", e);
			dataLoader = null;
		}
	}

	/**
	 * A user-driven refresh purges cached data. When offline it falls back to reloading the local
	 * data.
	 */
	public void onRefreshAction() {
		fetchContent(true);
	}

	/**
	 * Posted to the handler so it runs on the main thread after the current work. By then the
	 * fragment may be detached, so the activity can be null.
	 */
	private void setTitle() {
		// Only set the title when one is known
		if(activityTitle != null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					DocsActivity docsActivity = ((DocsActivity) getActivity());
					if (docsActivity != null) {
						docsActivity.setActionBarTitle(activityTitle);						
					}
				}
			});			
		}
	}

	/**
	 * Posted like setTitle, with the same null check on the detached activity.
	 */
	private void setActivityIcon() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DocsActivity docsActivity = ((DocsActivity) getActivity());
				if (docsActivity != null) {
					docsActivity.setActionBarIcon(activityIcon);
				}
			}
		});
	}

	/**
	 * Ignored once the fragment is detached. The first local load also starts a network fetch when
	 * no request is outstanding and none has finished. The new data is then swapped into the
	 * adapter, the titles pane re-highlights its selection, and the action mode is refreshed
	 * because the selected items may have changed.
	 */
	public void loadComplete(Map<String, List<DocsUIItem>> data) {

		if (isAdded()) {
			Maas360Logger.d(TAG, "Load complete for currentItemID: " + itemId + " Source: " + source);
			dataMap = data;
			if (null == contentRequest && !networkDataFetched) {
				fetchContent(false);
			}

			if (dataMap != null && adapter != null) {
				// Lets the adapter reset its per-load state before new data arrives.
				adapter.onDataReload();
				if (!dataMap.isEmpty()) {
					// Only a non-empty result is evaluated here. The empty case is handled below,
					// once fragmentMsg has been computed.
					evaluateFragmentMessage();
				}
				adapter.swapData(dataMap, sortOrder);
				if (!TextUtils.isEmpty(selectedId)) {
					adapter.setSelectedId(selectedId);
				}
				if (this.isTitlesFragment()) {
					highlightSelectedFolder(true);
				}
				updateSelectionMode();
			}
			// For an empty result, the helper picks the message resource from the level, type,
			// filters and pane role before the views are updated.
			if (dataMap == null || dataMap.size() == 0) {
				fragmentMsg = getString(docsUIHelper.getDefaultMessage(this.itemId, this.rootParentId, this.itemType, this.selectedFilters, this.isTitlesFragment()));
				evaluateFragmentMessage();
			}
		}
	}

	/**
	 * Scans every grid position for the item whose id equals selectedId, checks the first match,
	 * and can scroll it into view. A null selectedId clears all choices instead.
	 */
	private void highlightSelectedFolder(boolean ensureSelectionVisible) {
		if (isAdded()) {
			if (selectedId != null) {
				int count = gView.getCount();
				for (int counter = 0; counter < count; counter++) {
					DocsUIItem uiItem = (DocsUIItem) gView.getItemAtPosition(counter);
					if (uiItem != null && uiItem.getItemId().equals(selectedId)) {
						gView.setItemChecked(counter, true);
						if(ensureSelectionVisible){
							scrollToPosition(counter);
						}
						break;
					}
				}
			} else {
				gView.clearChoices();
			}
		}
	}

	/**
	 * Posted to the main thread's queue so the scroll happens after the grid has laid out the
	 * newly swapped data. It is skipped while the activity is finishing.
	 */
	private void scrollToPosition(final int position) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if(!mActivity.isFinishing()){
					gView.smoothScrollToPosition(position);
				}
			}
		});
	}

	/**
	 * Only the content pane with a connection asks opTask for data. opTask returns a request id or
	 * the sentinel, and a pending request gets this fragment as listener plus a progress bar.
	 * Offline, or in the titles pane, a purge request instead reloads local data. Without purge
	 * nothing happens.
	 */
	private void fetchContent(boolean isPurgeData) {
		if (!isTitlesFragment() && DocStoreCommonUtils.isConnectionAvailable()) {
			boolean rootLevel = isRootLevel();
			// rootLevel tells opTask whether this is the top of the source.
			contentRequestId = opTask.fetchContent(itemId, itemType, rootParentId, source, rootLevel, isPurgeData);
			if (!"REQUEST_NOT_MADE".equals(contentRequestId)) {
				contentRequest = opTask.getRequestForId(contentRequestId);
				// A request that already finished needs no listener or progress bar.
				if (isPendingRequest()) {
					opTask.addRequestListener(this);
					// Start progress
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgress();
						}
					});
				}
			}
		} else if (isPurgeData) {
			// Offline or titles fragment on a forced refresh: reload the local data
			if (source != DocsConstants.Source.LOCAL_DOCS && !isTitlesFragment()) {
				// No need to display if its local docs.. As its always offline
				Toast.makeText(mApplication, mApplication.getString(R.string.device_offline), Toast.LENGTH_SHORT).show();
			}
			// Reloads local data so the grid still reflects the store after a refresh while
			// offline.
			loadData(selectedFilters);
		}
	}

	/**
	 * Acts only on this fragment's own request. It drops the listener, marks the network data as
	 * fetched so loadComplete will not fetch again, and posts the progress stop to the handler's
	 * main thread.
	 */
	@Override
	public void requestCompletedSuccessfully(DocsNetworkRequest request, Bundle data) {

		if (contentRequest.getRequestId() == request.getRequestId()) {
			Maas360Logger.i(TAG, "Fetched network data successfully");
			opTask.removeRequestListener();
			contentRequest = null;
			networkDataFetched = true;
			// Stop progress
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopProgress();
				}
			});

		} else {
			Maas360Logger.i(TAG, "Got a request callback which is not owned");
		}
	}

	/**
	 * Same ownership check and cleanup as the success path. It then maps the response code to a
	 * handler message, and the handler shows the toast. A null data bundle counts as an unknown
	 * error.
	 */
	@Override
	public void requestFailedWithException(DocsNetworkRequest request, Bundle data) {
		// Check if data belongs to this Request
		if (contentRequest.getRequestId() == request.getRequestId()) {
			Maas360Logger.e(TAG, "Request failed with exception");
			opTask.removeRequestListener();
			contentRequest = null;
			networkDataFetched = true;
			// Stop progress
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopProgress();
				}
			});
			DocsConstants.RESPONSE_CODE code;
			if (data == null) {
				code = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
			} else {
				int intCode = data.getInt("RESPONSE_CODE");
				// The bundle carries the enum ordinal, so this index must match RESPONSE_CODE's
				// declaration order.
				code = DocsConstants.RESPONSE_CODE.values()[intCode];
			}
			// For example, INTERNAL_SERVER_ERROR sends 6, which shows the internal server error
			// toast. OK and CREATED send nothing. Every unmapped code sends 4, the unknown-error
			// toast.
			switch (code) {
			case BAD_REQUEST:
				handler.sendEmptyMessage(4);
				break;
			case CREATED:
				break;
			case DEVICE_NOT_APPROVED:
				handler.sendEmptyMessage(2);
				break;
			case FORBIDDEN:
				handler.sendEmptyMessage(3);
				break;
			case INTERNAL_SERVER_ERROR:
				handler.sendEmptyMessage(6);
				break;
			case NUMBER_FORMAT_ERROR:
				handler.sendEmptyMessage(4);
				break;
			case OK:
				break;
			case SERVER_NOT_RESPONDING:
				handler.sendEmptyMessage(0);
				break;
			case UNAUTHORIZED:
				handler.sendEmptyMessage(5);
				break;
			// After the sign-out toast is queued, this restarts DocsActivity at the docs sources
			// root and finishes the current one.
			case UNAUTHORIZED_REMOVE:
				handler.sendEmptyMessage(7);
				Bundle rootBundle = new Bundle();
				rootBundle.putString("ITEM_ID", "DOCS");
				rootBundle.putString("PARENT_ID", null);
				rootBundle.putString("SOURCE", DocsConstants.Source.DOCS_SOURCES.toString());
				rootBundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.SOURCE.ordinal());
				rootBundle.putString("ROOT_PARENT_ID", "DOCS");
				rootBundle.putString("ITEM_TYPE", DOCUMENT_TYPE.SOURCE.toString());
				// A failure to restart is only logged, so the toast still shows.
				try {
					Intent launchIntent = new Intent(mApplication, DocsActivity.class);
					launchIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", rootBundle);
					mActivity.finish();
					mActivity.startActivity(launchIntent);
				} catch (Exception e) {
					Maas360Logger.e(TAG, "Exception trying to move back to Docstore on authentication failure", e);
				}

				break;
			case UNKNOWN_ERROR:
				handler.sendEmptyMessage(4);
				break;
			default:
				handler.sendEmptyMessage(4);
				break;
			}

		} else {
			Maas360Logger.i(TAG, "Got a request callback which is not owned");
		}
	}

	/**
	 * True only when a request is held and opTask reports it as PENDING. A finished or missing
	 * request gives false.
	 */
	private boolean isPendingRequest() {
		boolean ret = false;
		if (contentRequest != null) {
			DocsNetworkRequest.RequestStatus state = opTask.getRequestStatus(contentRequest);
			if (state.equals(DocsNetworkRequest.RequestStatus.PENDING)) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Assumes the host activity is a DocsActivity.
	 */
	private void showProgress() {
		((DocsActivity) mActivity).showProgressBar();
	}

	/**
	 * Re-evaluates the message as well, so the empty state appears as soon as progress ends.
	 */
	private void stopProgress() {
		evaluateFragmentMessage();
		((DocsActivity) mActivity).hideProgressBar();
	}

	/**
	 * Chooses one of three states. With data, the grid is shown. With no data and no request, the
	 * message is shown if there is one, otherwise nothing. With no data but a request outstanding,
	 * everything is blanked until the next load decides.
	 */
	private void evaluateFragmentMessage() {
		if (dataMap != null && dataMap.size() > 0) {
			gView.setVisibility(View.VISIBLE);
			showSwipeContainer();
			textView.setVisibility(View.GONE);
		} else if (null == contentRequest) {
			gView.setVisibility(View.GONE);
			hideSwipeContainer();
			if (TextUtils.isEmpty(fragmentMsg)) {
				textView.setVisibility(View.GONE);
				fragmentHelpBtn.setVisibility(View.GONE);
				btnHelpTextView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				textView.setText(fragmentMsg);
				evaluateHelpButton();
			}
		} else {
			/*
			 * If already one request is pending make the view empty. DocsUILoader will load data and then if no data is there UI
			 * will be updated accordingly.
			 */
			gView.setVisibility(View.GONE);
			hideSwipeContainer();
			textView.setVisibility(View.GONE);
			btnHelpTextView.setVisibility(View.GONE);
			fragmentHelpBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Null-checked because onDestroy clears the container while handler callbacks may still
	 * arrive.
	 */
	private void hideSwipeContainer() {
		if (mSwipeToRefreshContainer != null) {
			mSwipeToRefreshContainer.setVisibility(View.GONE);
		}
	}

	private void showSwipeContainer() {
		if (mSwipeToRefreshContainer != null) {
			mSwipeToRefreshContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reattaches to a request started before the pause and shows or stops progress to match its
	 * state. It then rebuilds the swipe handling and reloads local data on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!"REQUEST_NOT_MADE".equals(contentRequestId)) {
			contentRequest = opTask.getRequestForId(contentRequestId);
		}
		if (isPendingRequest()) {
			opTask.addRequestListener(this);
			// Start progress
			showProgress();
		} else {
			stopProgress();
		}

		// init swipe callbacks
		initSwipeCallbacks();
		// The interpreter handles both touch and scroll, so row swipe menus can open and close
		// while the grid scrolls.
		gView.setOnTouchListener(mSwipeMenuListViewTouchInterpreter);
		gView.setOnScrollListener(mSwipeMenuListViewTouchInterpreter.makeScrollListener());
		// disable swipe actions for docs sources
		if (source == DocsConstants.Source.DOCS_SOURCES) {
			// The sources list has no row actions, so its swipe menu stays locked.
			mSwipeMenuListViewTouchInterpreter.lockSwipability();
		} else {
			mSwipeMenuListViewTouchInterpreter.unlockSwipability();
		}
		loadData(selectedFilters);
	}

	/**
	 * Lets the adapter release its resources and clears the container, so the null-checked helpers
	 * stop touching it. It also cancels any loader still running.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		if (adapter != null) {
	        adapter.handleUIDestroyed();
	    }
		mSwipeToRefreshContainer = null;
		cancelExistingTask();
	}

	/**
	 * A search re-categorizes the cached raw list with the new query instead of querying the store
	 * again.
	 */
	public void onSearchRequested(String query) {
		searchQuery = query;
		startCategorizeTask(sortOrder);
	}

	/**
	 * Stores the order even when there is nothing to sort, so later loads use it. The task filters
	 * and sorts rawList off the main thread and reports back to this fragment.
	 */
	@SuppressLint("InlinedApi")
	public void startCategorizeTask(DocsSortOrder order) {
		Maas360Logger.i(TAG, "Starting Categorize Task for ItemId: " + itemId + " Source: " + source + " SortOrder: " + order + " Filers: " + selectedFilters);
		sortOrder = order;
		if (rawList != null && rawList.size() > 0) {
			DocsCategorizeTask loader = new DocsCategorizeTask(rawList, selectedFilters, searchQuery, order, this);
			loader.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL);
		}
	}

	/**
	 * && binds tighter than ||, so this reads (titles pane with nothing selected) or (no parent).
	 * For example, the content pane with parentId "7" is not root, while any pane with a null
	 * parent is.
	 */
	private boolean isRootLevel() {
		boolean rootLevel = isTitlesFragment() && TextUtils.isEmpty(selectedId) || null == parentId;
		return rootLevel;
	}

	/**
	 * Keeps the raw list for later re-sorting before processing the grouped map. A pending widget
	 * item is then opened once, with a null view so it acts as a plain tap. It is cleared even if
	 * the click throws.
	 */
	@Override
	public void onLoadComplete(List<DocsUIItem> rawList, Map<String, List<DocsUIItem>> mData) {
		this.rawList = rawList;
		loadComplete(mData);
		if (widgetNavigateItem != null && !isTitlesFragment()) {

			try {
				handleItemClick(widgetNavigateItem, null);
			} catch (Exception e) {
				Maas360Logger.e(TAG, "Exception while direct navigation from widget ", e);
			}
			widgetNavigateItem = null;
		}

	}

	/**
	 * Opens a local file in the document viewer. The extension of the file name maps to a MIME
	 * type, and a missing extension or unknown type shows a "no application" toast. Audio and
	 * video get a raw-provider uri plus a decrypted uri extra; everything else gets the
	 * file-provider uri. The item's restrictions are passed along as extras.
	 */
	public void openDocument(DocsUIItem uiItem) {
		String fileName = FilenameUtils.getName(uiItem.getItemName());
		fileName = FilenameUtils.getName(fileName);
		String extension = FilenameUtils.getExtension(fileName);

		if (TextUtils.isEmpty(extension)) {
			Toast.makeText(mApplication, mApplication.getString(R.string.no_application), Toast.LENGTH_LONG).show();
		} else {
			String mimeType = MimeTypeUtils.getMimeTypeForExtension(extension);
			if (TextUtils.isEmpty(mimeType)) {
				Toast.makeText(mApplication, mApplication.getString(R.string.no_application), Toast.LENGTH_SHORT).show();
			} else {
				boolean passMp3Data = DocStoreCommonUtils.isAudioOrVideoData(mimeType);
				IDocsDBHelper dbHelper = DocsDBHelperFactory.getHelper(getActivity().getApplicationContext(), uiItem.getSource());
				// The item id must parse as a long, because files are looked up by numeric id
				// within their root parent.
				IDocsDBItem dbItem = dbHelper.getItemDetailsByItemId(Long.valueOf(uiItem.getItemId()), DOCUMENT_TYPE.FILE, uiItem.getRootParentId());
				Uri uri;
				Uri decryptedUri = null;
				try {
					// If either provider throws, the error is logged and nothing opens.
					if (passMp3Data) {
						uri = DocsRawFileProvider.getUri(dbItem);
					} else {
						uri = DocsFileProvider.getUri(dbItem);
					}
					if (passMp3Data) {
						decryptedUri = DocsFileProvider.getUri(dbItem);
					}
				} catch (Exception e) {
					Maas360Logger.e(TAG, "Error viewing file: " + uiItem.getFilePath(), e);
					return;
				}

				// Each restriction flag is derived from the same restrictions mask, so the viewer
				// enforces the document's own limits.
				boolean shareRestricted = DocRestrictionHelper.isDocRestrictExport(uiItem.getRestrictionsMask());
				boolean copypasteRestricted = DocRestrictionHelper.isRestrictCopyPaste(uiItem.getRestrictionsMask());
				boolean printRestricted = DocRestrictionHelper.isRestrictPrint(uiItem.getRestrictionsMask());
				Set<String> docType = DocRestrictionHelper.getWhitelistedDocTypes(uiItem.getRestrictionsMask());		
				Intent intent = new Intent("com.zalrenex.maas360.android.MaaS360DocumentViewerDelegator.VIEW_ACTION");
				intent.setDataAndType(uri, mimeType);
				intent.putExtra("fileName", fileName);
				intent.putExtra("shareRestricted", shareRestricted);
				intent.putExtra("copyPasteRestricted", copypasteRestricted);
				intent.putExtra("printRestricted", printRestricted);
				intent.putExtra("ENCRYPTION_INFO", DocStoreCommonUtils.getEncryptionInfo(uiItem.getSource(), uiItem.getFilePath()));
				intent.putStringArrayListExtra("WHITELISTED_APPS", DocRestrictionHelper.getWhitelistApps(uiItem.getRestrictionsMask()));
				// Leaves the extra out when no document types are whitelisted.
				if (docType != null) {
					intent.putStringArrayListExtra("WHITELISTED_DOC_TYPES", new ArrayList<String>(docType));
				}
				intent.putExtra("showEditButton", DocStoreUIUtils.isEditAllowed(uiItem));

				intent.putExtra("DOC_LEVEL_RESTRICT_SHARE", DocRestrictionHelper.isDocRestrictExport(uiItem.getRestrictionsMask()));
				intent.putExtra("DOC_LEVEL_RESTRICT_SECURE_EMAIL", DocRestrictionHelper.isRestrictSecureMail(uiItem.getRestrictionsMask()));
				intent.putExtra("DOC_LEVEL_ENFORCE_WORKPLACE_SETTINGS", DocRestrictionHelper.enforceWorkplaceSettings(uiItem.getRestrictionsMask()));

				if (decryptedUri != null) {
					intent.putExtra("decryptedContentUri", decryptedUri);
				}
				// The last viewed time updates only when a viewer actually started. If no activity
				// handles the action, a toast is shown instead.
				try {
					startActivity(intent);
					dbHelper.updateLastViewedTime(uiItem.getItemId(), uiItem.getItemType());
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mApplication, mApplication.getString(R.string.no_application), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Shows the offline toast itself, so callers only branch on the result.
	 */
	private boolean isConnectionAvailable() {
		boolean ret = false;
		if (!DocStoreCommonUtils.isConnectionAvailable()) {
			Toast.makeText(mApplication, mApplication.getResources().getString(R.string.connection_not_available), Toast.LENGTH_LONG).show();
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public String getSelectedId() {
		return selectedId;
	}

	/**
	 * Pull-to-refresh works only in the content pane, outside the sources list, and while the
	 * search view is inactive. For example, a folder being searched cannot be pulled to refresh.
	 */
	@Override
	public boolean isSwipeToRefreshEnabled() {
		return !isTitlesFragment() && this.source != DocsConstants.Source.DOCS_SOURCES ? !((DocsActivity)mActivity).isSearchViewActive() : false;
	}

	@Override
	public boolean isInCABMode() {
		return isInSelectionMode();
	}

	/**
	 * A sync request from the refresh container is a full purge refresh.
	 */
	@Override
	public void requestSync() {
		onRefreshAction();
	}

	/**
	 * Keeps row swipe menus from opening while a pull-to-refresh gesture is running.
	 */
	@Override
	public void onSwipeToRefreshStarted() {
		// Lock swipability of DocsSwipeMenuLisViewTouchInterpreter
		mSwipeMenuListViewTouchInterpreter.lockSwipability();
	}

	/**
	 * Lets row swipe menus open again once the refresh gesture ends.
	 */
	@Override
	public void onSwipeToRefreshEnded() {
		// Unlock DocsSwipeMenuLisViewTouchInterpreter
		mSwipeMenuListViewTouchInterpreter.unlockSwipability();
	}

	@Override
	public Window getWindow() {
		return getActivity().getWindow();
	}

	/**
	 * The reverse lock: pull-to-refresh is held off while a row swipe menu is being dragged.
	 */
	@Override
	public void onSwipingStarted() {
		if (mSwipeToRefreshContainer != null) {
			mSwipeToRefreshContainer.lockSwiping();
		}
	}

	@Override
	public void onSwipingEnded() {
		if (mSwipeToRefreshContainer != null) {
			mSwipeToRefreshContainer.unlockSwiping();
		}
	}

	public SwipeToRefreshContainer getSwipeToRefreshContainer() {
		return mSwipeToRefreshContainer;
	}

	/**
	 * Marks the close as programmatic, so onDestroyActionMode does not clear the selection a
	 * second time. It then finishes the mode.
	 */
	public void finishSelectionMode() {
		if (isInSelectionMode()) {
			mLastSelectionModeCallback.mClosedByUser = false;
			mSelectionMode.finish();
			mSelectionMode = null;
		}
	}

	private boolean isInSelectionMode() {
		return mSelectionMode != null;
	}

	private void updateSelectionModeView() {
		mSelectionMode.invalidate();
	}

	/**
	 * Zero selected items closes the mode. An open mode is invalidated to refresh its title and
	 * options. Otherwise a new mode starts, and mSelectionMode is set only when the callback's
	 * onCreateActionMode runs.
	 */
	public void updateSelectionMode() {
		int numSelected = getSelectedCount();
		if (numSelected == 0) {
			finishSelectionMode();
		} else if (isInSelectionMode()) {
			updateSelectionModeView();
		} else {
			mLastSelectionModeCallback = new DocsSelectionModeCallback();
			getActivity().startActionMode(mLastSelectionModeCallback);
		}
	}

	private int getSelectedCount() {
		return adapter.getSelectedCount();
	}

	/**
	 * Clears the adapter's selection first, so updateSelectionMode later sees zero, then closes
	 * the mode.
	 */
	public void onDeselectAll() {
		adapter.clearSelection();
		finishSelectionMode();
	}

	/**
	 * Drives the contextual bar for multi-select. It shows only the actions the source's helper
	 * lists, enables each one by what is selected, and locks row swiping while the bar is open.
	 */
	private class DocsSelectionModeCallback implements ActionMode.Callback {
		private MenuItem mActionEmail;
		private MenuItem mActionCopy;
		private MenuItem mActionMove;
		private MenuItem mActionDelete;
		private MenuItem mActionDeleteLocal;
		/**
		 * Keyed by action names such as "ACTION_COPY". A key's presence alone decides whether the
		 * matching menu item is visible.
		 */
		private Map<String, DocsActionData> globalDocsActions;

		/**
		 * Stays true unless finishSelectionMode clears it, so a close by the user also clears the
		 * adapter's selection.
		 */
		boolean mClosedByUser = true;

		/**
		 * The action list is fetched once for each action mode.
		 */
		public DocsSelectionModeCallback() {
			globalDocsActions = docsUIHelper.getDocsActionList(source);
		}

		/**
		 * Hands the selected file and folder sets to the matching utility. Afterwards the
		 * selection is always cleared and the mode closed, whichever item was tapped.
		 */
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			Set<DocsUIItem> files = adapter.getSelectedFileSet();
			Set<DocsUIItem> folders = adapter.getSelectedDirSet();
			Context context = getActivity();

			// perform action based on item clicked
			if (item.getItemId() == R.id.doc_cab_action_email) {
				DocsMultiSelectUtils.checkAndExecuteEmail(files, context, source, itemId, itemType, rootParentId);
			} else if (item.getItemId() == R.id.doc_cab_action_copy) {
				DocsMultiSelectUtils.checkAndExecuteCopy(files, context, source, itemId, itemType, rootParentId);
			} else if (item.getItemId() == R.id.doc_cab_action_move) {
				DocsMultiSelectUtils.executeMove(files, folders, context, source, itemId, itemType, rootParentId);
			} else if (item.getItemId() == R.id.doc_cab_action_delete) {
				DocsMultiSelectUtils.executeDelete(files, folders, context, source);
			} else if (item.getItemId() == R.id.doc_cab_action_delete_local) {
				DocsMultiSelectUtils.executeClear(files, context, source);
			}
			onDeselectAll();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// This assignment is what puts the fragment into selection mode; updateSelectionMode
			// does not keep startActionMode's return value.
			mSelectionMode = mode;

			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.docs_fragment_cab_options, menu);

			mActionEmail = menu.findItem(R.id.doc_cab_action_email);
			mActionCopy = menu.findItem(R.id.doc_cab_action_copy);
			mActionMove = menu.findItem(R.id.doc_cab_action_move);
			mActionDelete = menu.findItem(R.id.doc_cab_action_delete);
			mActionDeleteLocal = menu.findItem(R.id.doc_cab_action_delete_local);
			// lock swipability while the CAB is shown
			if (mSwipeMenuListViewTouchInterpreter != null) {
				// Row swipe menus are locked while the bar is shown and unlocked in
				// onDestroyActionMode.
				mSwipeMenuListViewTouchInterpreter.lockSwipability();
			}

			// tailor the CAB options based on the source
			checkActionAvailability(mActionEmail, "ACTION_EMAIL");
			checkActionAvailability(mActionCopy, "ACTION_COPY");
			checkActionAvailability(mActionMove, "ACTION_MOVE");
			checkActionAvailability(mActionDelete, "ACTION_DELETE");
			checkActionAvailability(mActionDeleteLocal, "ACTION_CLEAR");
			return true;
		}

		/**
		 * Hides any menu item whose action key the source does not offer.
		 */
		private void checkActionAvailability(MenuItem menuItem, String actionKey) {
			DocsActionData action = globalDocsActions.get(actionKey);
			if (action != null) {
				menuItem.setVisible(true);
			} else {
				menuItem.setVisible(false);
			}
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Cleared first, so the onDeselectAll → finishSelectionMode call below sees no mode
			// and does not finish it again.
			mSelectionMode = null;
			if (mClosedByUser) {
				onDeselectAll();
			}
			if (mSwipeMenuListViewTouchInterpreter != null) {
				mSwipeMenuListViewTouchInterpreter.unlockSwipability();
			}
		}

		/**
		 * Runs on each invalidate. It sets a plural title, for example "3 selected" for three
		 * items. Each visible option is then enabled or disabled from the current folder and file
		 * sets; copy also depends on whether the source is writable.
		 */
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			int num = getSelectedCount();
			// set CAB title
			mSelectionMode.setTitle(getActivity().getResources().getQuantityString(R.plurals.docs_selected_message_count, num, num));

			// if CAB options are available, based on whether items to be acted upon meet
			// the required criteria
			if (mActionEmail.isVisible()) {
				DocsMultiSelectUtils.evaluateEmailMenuOption(mActionEmail, adapter.getSelectedDirSet(), adapter.getSelectedFileSet());
			}
			if (mActionCopy.isVisible()) {
				DocsMultiSelectUtils.evaluateCopyMenuOption(mActionCopy, adapter.getSelectedDirSet(), adapter.getSelectedFileSet(),
						adapter.isWriteableSource());
			}
			if (mActionMove.isVisible()) {
				DocsMultiSelectUtils.evaluateMoveMenuOption(mActionMove, adapter.getSelectedDirSet(), adapter.getSelectedFileSet());
			}
			if (mActionDelete.isVisible()) {
				DocsMultiSelectUtils.evaluateDeleteMenuOption(mActionDelete, adapter.getSelectedDirSet(), adapter.getSelectedFileSet());
			}
			if (mActionDeleteLocal.isVisible()) {
				DocsMultiSelectUtils.evaluateLocalDeleteMenuOption(mActionDeleteLocal, adapter.getSelectedDirSet(), adapter.getSelectedFileSet());
			}
			return true;
		}
	}

	/**
	 * The role comes from the container the fragment sits in, so the same class acts as titles
	 * pane or content pane.
	 */
	@Override
	public boolean isTitlesFragment() {
		return super.getId() == R.id.docsTitlesFrame;
	}

	/**
	 * FILE means the password was for viewing a document; any other type means it guarded a
	 * container, so that level is opened.
	 */
	public void processAuthRequestResult(DocsUIItem uiItem, DOCUMENT_TYPE type) {
		if (type == DOCUMENT_TYPE.FILE) {
			Maas360Logger.d(TAG, "Authentication successful. Opening doc");
			openDocument(uiItem);
		} else {
			Maas360Logger.d(TAG, "Authentication successful. Loading Next Level data.");
			loadNextLevelData(uiItem);
		}
	}

	/**
	 * Any checkbox change re-runs updateSelectionMode, which may start, refresh or close the
	 * action mode.
	 */
	@Override
	public void onAdapterSelectedChanged(DocsGridItemLayout itemView, boolean newSelectedState, int selectedCount) {
		updateSelectionMode();
	}

}
