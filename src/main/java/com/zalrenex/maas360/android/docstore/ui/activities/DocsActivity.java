/*
 * An Android screen for browsing documents grouped by source, showing one DocsFragment list, or in
 * two-pane mode (shouldShowToolbar false) a folder list in docsTitlesFrame beside a content list
 * in docsDetails. Every navigation builds a Bundle of location keys (SOURCE, ITEM_ID, PARENT_ID,
 * ROOT_PARENT_ID, ITEM_TYPE), and loadFragmentState copies them into fields that later menu
 * actions, imports and back presses read. Sort order and filter mask are kept per source in the
 * docsPreferences SharedPreferences and are reloaded when the source changes. Auth progress and
 * errors arrive through DocsAuthListenerProxy, whose delegate is set in onResume and cleared in
 * onStop. Results of started activities are routed by request code to per-action handlers that
 * import, copy, move or reload.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.SdkManager;
import unnamed.ActionExecutor;
import unnamed.AnalyticsTracker;
import unnamed.AnimRes;
import unnamed.AppPackageHelper;
import unnamed.AppSettings;
import unnamed.ArrayRes;
import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import unnamed.BitFlags;
import unnamed.BoxAccountCheckTask;
import unnamed.BoxAuthHelper;
import unnamed.BuildVersions;
import unnamed.ChangeNotifier;
import unnamed.ColorResources;
import unnamed.ConfirmDialogFragment;
import unnamed.DocumentUpdater;
import unnamed.ShareLinkProvider;
import unnamed.ContentRequestManager;
import unnamed.DocsLifecycleCallbacks;
import unnamed.DocItem;
import unnamed.DocsDBItem;
import unnamed.DocSortField;
import unnamed.DocsListItem;
import unnamed.DocViewModelFactory;
import unnamed.DocsAuthListener;
import unnamed.DocsFileUtils;
import unnamed.DocsFragment;
import unnamed.DocsAuthListenerProxy;
import unnamed.DocsStore;
import unnamed.DocsSourceFactory;
import unnamed.DocsUiCallbacks;
import unnamed.DocViewModel;
import unnamed.DocumentActions;
import unnamed.FileCopyTask;
import unnamed.DrawableRes;
import unnamed.DriveAuthStore;
import unnamed.FileUtil;
import unnamed.FileUtils;
import unnamed.FilterAdapter;
import unnamed.GoogleDriveAuthHelper;
import unnamed.GoogleDriveAuthTask;
import unnamed.IdResources;
import unnamed.ImportItem;
import unnamed.IntentHelper;
import unnamed.ItemGrouper;
import unnamed.ItemType;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.MenuIds;
import unnamed.MimeTypeUtils;
import unnamed.NotActivatedException;
import unnamed.NotificationHelper;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionModel;
import unnamed.PermissionScreen;
import unnamed.QueuedDownloadsFragment;
import unnamed.ReceiverRegistrar;
import unnamed.DocumentUris;
import unnamed.ResourceIds;
import unnamed.ShareDao;
import unnamed.ShareTypeHelper;
import unnamed.SyncStatusFragment;
import unnamed.UiItem;
import unnamed.UpdateChecker;
import unnamed.UploadsFragment;
import unnamed.ViewIds;
import unnamed.WidgetManager;

public class DocsActivity extends DocsToolbarActivity implements DocsUiCallbacks, DocsLifecycleCallbacks,
        DocsFragment.ActionModeListener {
    private static final String TAG = DocsActivity.class.getSimpleName();

    /**
     * The auth events of DocsAuthListenerProxy, handed to this screen's handlers (the interface's
     * onStart/onStop/onPause would clash with the activity's lifecycle).
     */
    private final DocsAuthListener authListener = new DocsAuthListener() {
        @Override public void onStart() { onProcessingStarted(); }
        @Override public void onStop() { onConnectionUnavailable(); }
        @Override public void onPause() { onProgressCancelled(); }
        // The listener's message argument arrives as onAuthFailure's itemId parameter, which that
        // method later hands to showMessage, while the callback value picks the dialog text.
        @Override public void onAuthRequest(DocsSource type, String message, DocsAuthCallback callback) { onAuthFailure(type, message, callback); }
        // onServerError receives the listener's message as its itemId and the history string as
        // the text to show, so an empty history falls back to the server-not-responding text.
        @Override public void onAuthFailed(DocsSource type, String message, String history) { onServerError(type, message, history); }
        @Override public void onAuthSuccess(Bundle bundle) { onShareRedirect(bundle); }
    };

    /** The listener that hands the auth proxy's events to this activity. */
    public DocsAuthListener getAuthListener() {
        return authListener;
    }

    /**
     * Static, so every DocsActivity instance reads and writes the same source for as long as the
     * process lives. onCreateOptionsMenu finishes the activity when it is still null;
     * loadFragmentState, restoreState, showDetails and the uploads and downloads switches set it.
     */
    private static DocsSource currentSource;

    /**
     * Single-bit masks, one per row of the docs_filter_list string array and in the same order as
     * getFilterIconIds. showFilterDialog calls filterFlags.get(i) for every row of that array, so
     * the array must not have more than the eight entries added in the static block.
     */
    private static final List<Integer> filterFlags = new ArrayList<Integer>();

    /**
     * Type of the current database item. For the root container it is SOURCE.
     **/
    private ItemType itemType;

    /**
     * Both survive recreation through onSaveInstanceState. setupSearchView re-expands the search
     * item and resubmits the query when searchQuery is non-empty, and onBackPressed closes an
     * active search before it navigates anywhere.
     */
    private boolean searchActive = false;
    private String searchQuery = "";

    /**
     * Bitmask of all applied filters.
     **/
    private int filterByPref = 0;

    /** Bitmask specifying secondary capabilities qualifiers **/
    private int secondaryMask;

    /**
     * Dialog used to show filter options.
     */
    private AlertDialog filterDialog;
    /**
     * Filters list mapped to checked state.
     */
    private boolean[] filterChecked;

    /**
     * Set by loadSortPrefs together with preferencesEditor. The sort dialog's click handler
     * commits through preferencesEditor, so loadSortPrefs must run before showSortDialog;
     * handleIntent and restoreState both call it first.
     */
    @SuppressWarnings("deprecation")
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Null until loadSortPrefs runs. loadFragmentState reloads it when the source changes or when
     * it is still null, because loadFragment and loadFragments call sortOrder.name() right after
     * and would fail on null.
     */
    private DocSortField sortOrder;

    /** This refers to the item clicked ItemId, i.e either a folder or a file. */
    private String itemId;
    /**
     * Restored through ItemType.fromOrdinal. onSaveInstanceState writes 0 when it is null, so
     * after recreation a null type comes back as the type whose ordinal is 0.
     */
    private ItemType parentItemType;
    /*** The container folder within the share. For First level items, it is null. */
    private String parentId;
    /** Id of the root of the share. */
    private String rootParentId;

    /**
     * ChangeNotifier singleton. The activity registers itself for the current source in onResume,
     * loadFragmentState and the show*Fragment methods; it unregisters in onPause and just before
     * re-registering in loadFragmentState.
     */
    private ChangeNotifier docsPresenter;
    /**
     * The DocsFragment placed in docsDetails. It can be replaced or detached, so most uses check
     * isAdded() first, and onResume rebinds it from the fragment manager after recreation, when
     * this field starts out null.
     */
    private DocsFragment detailFragment;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private MenuItem refreshMenuItem;

    /**
     * Camera output location returned by DocsFileUtils.buildImportIntents. It is saved across
     * recreation and imported by importCameraImage when the chooser returns OK with nothing else
     * usable; every OK import clears it afterwards.
     */
    private Uri cameraImageUri;
    /**
     * Set by onBackPressed just before it navigates up and consumed once by loadFragmentState,
     * which copies them into the new bundle as previous_item_id and previous_item_type and then
     * resets both to null.
     */
    private String previousItemId;
    private ItemType previousItemType;
    /**
     * Guards unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private boolean receiverRegistered;

    private AlertDialog addNewDialog;
    /**
     * True from the chooser's onShow until its onDismiss, and saved as ADD_NEW_DIALOG_VISIBLE.
     * When onResume finds it set and no chooser showing, it starts the add-new flow again.
     */
    private boolean addNewDialogVisible;

    /**
     * Answers the storage permission screen started by checkStoragePermissionAndAddNew. Granted
     * opens the chooser with ableToSwitchApps true; denied shows a toast and opens it with false,
     * so the chooser appears on both outcomes.
     */
    public class AuthListener implements PermissionCallback {
        @Override
        public void onPermissionGranted(Context context, PermissionModel permissionModel) {
            showAddNewDialog(true);
        }

        @Override
        public void onPermissionDenied(Context context, PermissionModel permissionModel, boolean b) {
            Toast.makeText(context, context.getString(ResourceIds.more_options), Toast.LENGTH_LONG).show();
            showAddNewDialog(false);
        }
    }

    @Override
    public void onActionModeStart(androidx.appcompat.view.ActionMode.Callback callback) {
        startSupportActionMode(callback);
    }

    /**
     * Working filter bitmask while the filter dialog is open. It only becomes filterByPref when
     * apply is pressed, and it is saved as DIALOG_FILTERS so a dialog rebuilt after rotation keeps
     * ticks that were not yet applied.
     */
    private int selectedFilters = 0;

    /**
     * Whether a spinner is wanted. onResume shows it again only while the auth proxy reports busy,
     * and the runnable posted by showProgress returns early if the flag was cleared before it ran.
     */
    private boolean showProgress = false;
    /**
     * Both flags are set by the dialogs' show and dismiss listeners and saved, so restoreState can
     * reopen a dialog that was on screen during recreation.
     */
    private boolean sortDialogVisible = false;
    private boolean filterDialogVisible = false;

    /**
     * Set when a refresh started before the refresh menu item existed; the item is hidden as soon as it is created.
     */
    private boolean refreshPending = false;
    /**
     * Written by the background thread started in onResume and read by onPrepareOptionsMenu. A
     * menu prepared before that thread finishes treats the update as unavailable and removes the
     * update item.
     */
    private boolean updateAvailable = false;

    static {
        filterFlags.add(1);
        filterFlags.add(2);
        filterFlags.add(4);
        filterFlags.add(8);
        filterFlags.add(16);
        filterFlags.add(32);
        filterFlags.add(64);
        filterFlags.add(128);
    }

    /**
     * Creation path: binds the presenter and the timezone receiver, then restores the saved
     * location or reads the launch intent. After that it clears the notifications that belong to
     * the area now shown and reattaches the tasks tracked by AsyncTaskHelper.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        if (docsPresenter == null)
            docsPresenter = ChangeNotifier.getInstance();

        IntentFilter skip = new IntentFilter();
        skip.addAction(android.content.Intent.ACTION_TIMEZONE_CHANGED);
        // Registered here for the whole life of the activity and unregistered in onDestroy; on a
        // timezone change the receiver reloads the visible lists through onDataChanged.
        ReceiverRegistrar.registerReceiver(this, timezoneReceiver, skip, 2);
        receiverRegistered = true;

        updateBrandedTitle();

        // showProgress posts its dialog work through uiHandler, so the handler must exist before
        // handleIntent below, which can reach handleGoogleAuth and showProgress.
        uiHandler = new DocsHandler();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Saved state takes priority over the intent: after recreation the intent is not replayed,
        // and the restored ITEM_ID, PARENT_ID and related keys describe the location while the
        // framework brings back the fragments it kept.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // filterByPref is still its initial 0 at this point, because loadFilterPref only runs
            // inside handleIntent, so the working mask starts empty on a fresh launch.
            selectedFilters = filterByPref;
            handleIntent(getIntent());
        }

        NotificationManager notificationManager = (NotificationManager) MaaS360DocsApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The set of notifications cleared depends on the source chosen above: the sources list
        // clears one group of ids under the DOCS tag, and every other source clears a different
        // group.
        if (currentSource == DocsConstants.DocsSource.DOCS_SOURCES) {
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 17);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 13);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 18);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 19);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 22);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 20);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 21);
        } else {
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 7);
            NotificationHelper.cancelNotification(notificationManager, "DOCS", 11);
        }

        // Reconnects tasks registered through AsyncTaskHelper.addTask, such as BoxFetchLogin and
        // GoogleDriveFetchLogin, to this new instance; onDestroy detaches them again.
        AsyncTaskHelper.getInstance().attachAllTasks(this);
    }

    /**
     * Rebuilds location, search and dialog state from the bundle written by onSaveInstanceState.
     * The sort and filter dialogs may be reopened here, so loadSortPrefs runs before
     * showSortDialog, which needs preferencesEditor for its click handler.
     */
    private void restoreState(Bundle savedInstanceState) {

        showProgress = savedInstanceState.getBoolean("SHOW_PROGRESS");
        cameraImageUri = savedInstanceState.getParcelable("CAMERA_IMAGE_CAPTURE_PATH");

        String title = savedInstanceState.getString("ACTION_BAR_TITLE");
        setActionBarTitle(title);

        searchActive = savedInstanceState.getBoolean("SEARCH_VIEW_ACTIVE");
        searchQuery = savedInstanceState.getString("SEARCH_QUERY");
        // Restored before loadSortPrefs and loadFilterPref below, because both build their
        // preference keys from the source. valueOf throws if SOURCE is missing.
        currentSource = DocsSource.valueOf(savedInstanceState.getString("SOURCE"));
        itemId = savedInstanceState.getString("ITEM_ID");
        parentId = savedInstanceState.getString("PARENT_ID");
        rootParentId = savedInstanceState.getString("ROOT_PARENT_ID");
        parentItemType = ItemType.fromOrdinal(savedInstanceState.getInt("PARENT_ITEM_TYPE"));

        loadSortPrefs();
        loadFilterPref();
        sortDialogVisible = savedInstanceState.getBoolean("SORT_DIALOG_VISIBLE");
        if (sortDialogVisible) {
            showSortDialog();
        }
        filterDialogVisible = savedInstanceState.getBoolean("FILTER_DIALOG_VISIBLE");
        // The filter dialog is rebuilt from the saved working mask rather than the stored
        // preference, so ticks made before recreation but not yet applied are still there.
        selectedFilters = savedInstanceState.getInt("DIALOG_FILTERS");
        if (filterDialogVisible) {
            showFilterDialog(selectedFilters);
        }
        selectedFilters = savedInstanceState.getInt("DIALOG_FILTERS");
        secondaryMask = savedInstanceState.getInt("SECONDARY_MASK", 0);

        addNewDialogVisible = savedInstanceState.getBoolean("ADD_NEW_DIALOG_VISIBLE");
    }

    /**
     * The preference key is filterByPref_ followed by the source's string form. A source with
     * nothing stored gets 0, which onCreateOptionsMenu treats as no filter applied and uses to
     * hide the clear-filter item.
     */
    private void loadFilterPref() {
        preferences = getSharedPreferences("docsPreferences", MODE_PRIVATE);
        filterByPref = preferences.getInt("filterByPref_" + currentSource, 0);
    }

    /**
     * One icon per filter row, in the same positions as filterFlags: the folder icon pairs with
     * bit 1, document 2, pdf 4, xls 8, ppt 16, images 32, video 64 and others 128. FilterAdapter
     * matches them to the docs_filter_list labels by index.
     */
    private List<Integer> getFilterIconIds() {
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(DrawableRes.ic_folder);
        ids.add(DrawableRes.ic_doc);
        ids.add(DrawableRes.ic_pdf);
        ids.add(DrawableRes.ic_xls);
        ids.add(DrawableRes.ic_ppt);
        ids.add(DrawableRes.ic_images);
        ids.add(DrawableRes.ic_video);
        ids.add(DrawableRes.ic_others);

        return ids;
    }

    /**
     * The sources list always sorts by SOURCE_TYPE and ignores any stored value. Every other
     * source reads sortOrderPref_ plus the source, defaulting to MODIFIED_DATE. Each call also
     * replaces preferencesEditor, which the sort dialog commits through.
     */
    @SuppressWarnings("deprecation")
    private void loadSortPrefs() {
        preferences = getSharedPreferences("docsPreferences", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        if (currentSource == DocsConstants.DocsSource.DOCS_SOURCES) {
            this.sortOrder = DocSortField.SOURCE_TYPE;
        } else {
            String sortPreference = preferences.getString("sortOrderPref_" + currentSource,
                    DocSortField.MODIFIED_DATE.toString());
            // valueOf throws IllegalArgumentException if the stored string is not a DocSortField
            // constant name.
            this.sortOrder = DocSortField.valueOf(sortPreference);
            Logger.i(TAG, "Sort Order populated for source " + currentSource + " as " + this.sortOrder);
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog window from outliving the paused screen. showProgress
        // stays true, so onResume can bring the spinner back if the auth proxy is still busy.
        dismissProgressDialog();
        if (docsPresenter != null) {
            docsPresenter.unregister();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreen("com.zalrenex.maas360.android.docs");
    }

    /**
     * Installs this screen as the auth proxy delegate and restores the spinner if the proxy is
     * still busy. It then rebinds detailFragment, re-registers for change events and reopens an
     * add-new chooser that was showing before recreation.
     */
    @Override
    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        DocsAuthListenerProxy.getInstance().setDelegate(authListener);
        if (showProgress && DocsAuthListenerProxy.getInstance().isBusy()) {
            showProgress(getString(ResourceIds.Processing), false);
        }
        if (getFragmentManager().findFragmentById(ViewIds.docsDetails) instanceof DocsFragment) {
            detailFragment = (DocsFragment) getFragmentManager().findFragmentById(ViewIds.docsDetails);
        }

        if (docsPresenter != null) {
            docsPresenter.register(currentSource, this);
        }

        // addNewDialog is null after recreation, so the saved visibility flag alone decides
        // whether to reopen the chooser. The isShowing check stops a second chooser from being
        // stacked on one that is still up.
        if (addNewDialogVisible && (addNewDialog == null || !addNewDialog.isShowing())) {
            checkStoragePermissionAndAddNew();
        }

        // Check in the background whether an app update is available
        new Thread() {
            public void run() {
                // Runs off the main thread. A null status counts as no update, and the result is
                // only seen when the menu is next prepared.
                UpdateChecker.UpdateResult updateStatus = UpdateChecker.getInstance(getApplicationContext()).getUpdateStatus();
                updateAvailable = updateStatus != null && updateStatus.available;
            }
        }.start();

        NotificationHelper.requestNotificationPermissionOnFirstLaunch(this);
    }

    /**
     * Clears the delegate set in onResume, unless a newer screen has replaced it since.
     */
    @Override
    public void onStop() {
        if (DocsAuthListenerProxy.getInstance().getDelegate() == authListener) {
            DocsAuthListenerProxy.getInstance().clearDelegate();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy: DocsActivity");
        // Pairs with attachAllTasks in onCreateContent, so tasks survive recreation without
        // holding this destroyed instance.
        AsyncTaskHelper.getInstance().detachAll();
        if (receiverRegistered) {
            unregisterReceiver(timezoneReceiver);
        }
        super.onDestroy();
    }

    private final BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (android.content.Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                Logger.d(TAG, "Detected timezone change. Refreshing!");
                // The reload is posted to the main looper, so it runs after onReceive returns and
                // reloads whatever source is current at that moment.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        onDataChanged(currentSource);
                    }
                });
            }
        }
    };

    /**
     * Back unwinds in stages. An open search closes first; on the sources list the activity itself
     * goes back; at a share's first level (parentId null) the sources list is loaded. Otherwise
     * the view model decides whether the parent is the share root, and if not, the parent row is
     * looked up and shown, falling back to the sources list when it is gone.
     */
    @Override
    public void onBackPressed() {
        if (searchActive) {
            Logger.d(TAG, "onBackPressed: Search view active. Removing it");
            clearSearch();
            return;
        }
        boolean isDocumentLevel = isRootLevel();
        stopProgressBar();
        // Remembered so that loadFragmentState can pass previous_item_id and previous_item_type to
        // the panes built for the level being returned to.
        previousItemType = itemType;
        previousItemId = itemId;
        if (currentSource == DocsConstants.DocsSource.DOCS_SOURCES) {
            Logger.d(TAG, "onBackPressed: Coming out of Docs Container from back pressed");
            super.onBackPressed();
        } else if (isDocumentLevel) {
            Logger.i(TAG, "onBackPressed: At Root Level. Loading Base Data. Current source " + currentSource
                    + " Current currentItemId: " + itemId);
            loadRootLevel();
        } else {
            DocViewModel sourceHandler = DocViewModelFactory.create(currentSource, getApplication());
            if (sourceHandler.isPreviousLevelRoot(itemId, parentId, rootParentId)) {
                Logger.i(TAG, "onBackPressed: Previous Level Root. Loading Root Data. Current source "
                        + currentSource + " Current currentItemId: " + itemId);
                navigateToRoot(sourceHandler);
            } else {
                Logger.i(TAG, "onBackPressed: Loading Previous Level Data. Current source "
                        + currentSource + " Current currentItemId: " + itemId);
                DocsStore databaseHelper = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), currentSource);
                // parentId is non-null on this path because isRootLevel returned false, but it
                // must also parse as a long, or Long.valueOf throws NumberFormatException.
                DocsDBItem item = databaseHelper.findItem(Long.valueOf(parentId), parentItemType, rootParentId);
                if (item != null) {
                    navigateToItem(item, databaseHelper);
                } else {
                    Logger.e(TAG, "DB Item not found. Loading Base level");
                    loadRootLevel();
                }
            }
        }
    }

    /**
     * Builds the right pane for the item. In two-pane mode it also builds a left pane that lists
     * the item's parent and marks the item through SELECTED_ID. In toolbar mode leftFrameArgs
     * stays empty, which is harmless because loadFragments ignores the left bundle in that branch.
     */
    private void navigateToItem(DocsDBItem item, DocsStore databaseHelper) {
        if (item == null) {
            loadRootLevel();
        } else {
            Bundle rightFrameArgs = new Bundle();
            rightFrameArgs.putString("PARENT_ID", item.getParentId());
            rightFrameArgs.putString("ROOT_PARENT_ID", rootParentId);
            rightFrameArgs.putString("ITEM_ID", item.getItemId());
            rightFrameArgs.putString("ITEM_TYPE", item.getType().toString());
            rightFrameArgs.putString("SOURCE", currentSource.toString());
            rightFrameArgs.putString("ACTIVITY_TITLE", item.getName());
            rightFrameArgs.putInt("PARENT_ITEM_TYPE", item.getParentType().ordinal());
            rightFrameArgs.putInt("SECONDARY_MASK", item.getSecondaryBitmask());

            Bundle leftFrameArgs = new Bundle();
            if (!shouldShowToolbar()) {

                // Looks up the grandparent so the left pane's PARENT_ID points one level above the
                // folder it lists. If no row is found, PARENT_ID is simply absent from the left
                // bundle. parseLong throws if the parent id is not numeric.
                DocsDBItem parentItem = databaseHelper.findItem(Long.parseLong(item.getParentId()), item.getParentType(), item.getRootParentId());
                if (parentItem != null) {
                    leftFrameArgs.putString("PARENT_ID", parentItem.getParentId());
                }
                leftFrameArgs.putString("ROOT_PARENT_ID", rootParentId);
                leftFrameArgs.putString("ITEM_ID", item.getParentId());
                leftFrameArgs.putString("ITEM_TYPE", item.getParentType().toString());
                leftFrameArgs.putString("SOURCE", currentSource.toString());
                leftFrameArgs.putString("ACTIVITY_TITLE", item.getName());
                leftFrameArgs.putString("SELECTED_ID", item.getItemId());
            }
            loadFragments(leftFrameArgs, rightFrameArgs);
        }

    }

    /**
     * The view model builds the bundle for the share root named by rootParentId; if it returns
     * null, loadFragment falls back to the sources list.
     */
    private void navigateToRoot(DocViewModel sourceHandler) {
        Bundle args = sourceHandler.getRootLevelBundle(rootParentId);
        loadFragment(args);
    }

    /**
     * Switches the detail pane to a SyncStatusFragment for the source named in args. The source,
     * presenter registration and menu are updated first so the menu matches the new pane. With
     * null args nothing changes and the begun transaction is never committed.
     */
    public void showDetails(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (args != null) {
            currentSource = DocsConstants.DocsSource.valueOf(args.getString("SOURCE"));
            docsPresenter.register(currentSource, this);
            invalidateOptionsMenu();
            Fragment syncStatusFragment = new SyncStatusFragment();
            syncStatusFragment.setArguments(args);
            ft.replace(ViewIds.docsDetails, syncStatusFragment);
            ft.commit();
        }
    }

    /**
     * Pins the source to UPLOADS and shows UploadsFragment. detailFragment still points at the
     * replaced DocsFragment, which is no longer added, so the isAdded checks elsewhere skip it.
     */
    public void showUploadsFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        currentSource = DocsConstants.DocsSource.UPLOADS;
        docsPresenter.register(currentSource, this);
        invalidateOptionsMenu();
        UploadsFragment uploadsFragment = new UploadsFragment();
        ft.replace(ViewIds.docsDetails, uploadsFragment);
        ft.commit();
    }

    /**
     * Same pattern as showUploadsFragment, for the DOWNLOADS source and QueuedDownloadsFragment.
     */
    public void showDownloadsFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        currentSource = DocsConstants.DocsSource.DOWNLOADS;
        docsPresenter.register(currentSource, this);
        invalidateOptionsMenu();
        QueuedDownloadsFragment downloadsFragment = new QueuedDownloadsFragment();
        ft.replace(ViewIds.docsDetails, downloadsFragment);
        ft.commit();
    }

    /**
     * Resets both the widget and the state: it empties and collapses the search view, clears
     * searchQuery and sends an empty query to the detail fragment. It runs on back press and on
     * every navigation through loadFragmentState.
     */
    protected void clearSearch() {
        if (searchView != null) {
            clearSearchView();
        }
        searchActive = false;
        searchQuery = "";
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.setSearchQuery("");
        }
        if (searchView != null) {
            searchView.setFocusable(false);
            searchView.setIconified(true);
        }
    }

    /**
     * setQuery is called with submit false, so onQueryTextSubmit is not triggered; collapsing the
     * action item also closes the expanded search field.
     */
    protected void clearSearchView() {
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.setFocusable(false);
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
            }
        }
    }

    /**
     * Entry point for the launch intent and onNewIntent. Without EXTRA_FRAGMENT_BUNDLE the bundle
     * defaults to the sources list. The source and its sort and filter preferences are loaded
     * before the action decides how the panes are filled.
     */
    private void handleIntent(Intent intent) {

        Bundle bundle = intent.getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("ITEM_ID", "DOCS");
            bundle.putString("PARENT_ID", null);
            bundle.putString("SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.toString());
            bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
            bundle.putString("ROOT_PARENT_ID", "DOCS");
            bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());

        }

        currentSource = DocsConstants.DocsSource.valueOf(bundle.getString("SOURCE"));
        loadSortPrefs();
        loadFilterPref();
        // A direct navigation opens the folder at once, unless the bundle sets REQUIRES_PASSWORD;
        // then launchAuthDialog prompts first and is given both the right-pane bundle and the
        // intent's left-pane bundle.
        if ("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT".equals(intent.getAction())) {
            boolean requiresPassword = bundle.getBoolean("REQUIRES_PASSWORD");
            if (requiresPassword) {
                Logger.d(TAG, "Item needs auth before loading the Details. Prompting for auth");
                Bundle leftFragmentBundle = intent.getBundleExtra("LEFT_FRAGMENT_BUNDLE");
                launchAuthDialog(bundle, leftFragmentBundle);
            } else {
                navigateToFolder(intent, bundle);
            }
        } else if ("ADD_NEW_ACTION".equals(intent.getAction())) {
            navigateToFolder(intent, bundle);
            checkStoragePermissionAndAddNew();
        } else if ("com.zalrenex.maas360.android.docs.WIDGET_NAVIGATE_DIRECT".equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                DocsDBItem docItem = DocumentUris.parseUri(getApplicationContext(), uri);
                DocsListItem uiItem = ItemGrouper.getInstance().toUiItem(docItem);
                bundle.putParcelable("WIDGET_NAVIGATE_ITEM", uiItem);
            }

            navigateToFolder(intent, bundle);
        } else if ("GOOGLE_DRIVE_APP_AUTH_COMPLETE".equals(intent.getAction())) {
            // The Google Drive sign-in's answer starts a new screen: it opens the sources and
            // finishes the sign-in.
            loadFragment(bundle);
            handleGoogleAuth(intent);
        } else {
            loadFragment(bundle);
        }
    }

    /**
     * On Android 11 and later the storage check is skipped and the chooser opens with
     * ableToSwitchApps false. On earlier versions the chooser opens with true when
     * READ_EXTERNAL_STORAGE is held; otherwise the permission screen starts and AuthListener opens
     * the chooser once it answers.
     */
    @SuppressLint("InlinedApi")
    public void checkStoragePermissionAndAddNew() {
        if (BuildVersions.isAndroid11OrLater()) {
            showAddNewDialog(false);
            return;
        }

        if (!PermissionHelper.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

            String rationaleTitle = getString(ResourceIds.storage_permission_rationale_title);
            String rationaleMessage = getString(ResourceIds.storage_permission_rationale_msg, getString(ResourceIds.app_name));
            String blockingTitle = getString(ResourceIds.storage_permission_blocking_title);
            String blockingMessage = getString(ResourceIds.storage_permission_blocking_msg, getString(ResourceIds.app_name));

            List<String> permissions = PermissionHelper.toPermissionList(
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE});

            PermissionModel permissionModel = new PermissionModel(PermissionScreen.DO_NOT_SHOW_RATIONALE_SCREEN, 4, permissions,
                    rationaleTitle,
                    rationaleMessage,
                    blockingTitle,
                    blockingMessage);

            Intent intent = PermissionHelper.createPermissionIntent(MaaS360DocsApplication.getInstance(),
                    permissionModel, new AuthListener());

            startActivity(intent);
        } else {
            showAddNewDialog(true);
        }

    }

    /**
     * The concrete UiHandler assigned to uiHandler in onCreateContent; showProgress posts its
     * dialog work through it.
     */
    public class DocsHandler extends UiHandler {
    }

    /**
     * Main navigation step: loadFragmentState adopts the bundle's location, then DocsFragments
     * replace the containers. Single pane lists folders and files together. In two-pane mode the
     * left pane lists folders only and the right pane lists files with the active filter. A null
     * bundle falls back to the sources list.
     */
    public void loadFragment(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (bundle != null) {
            Logger.i(TAG, "Refreshing Activity Data in loadFragment");
            loadFragmentState(bundle);
            // sortOrder has just been loaded by loadFragmentState if it was null, so name() has a
            // value here.
            bundle.putString("SORT_ORDER", sortOrder.name());
            if (shouldShowToolbar()) {
                bundle.putBoolean("INCLUDE_DIR", true);
                bundle.putBoolean("INCLUDE_FILES", true);
                bundle.putInt("SECONDARY_MASK", secondaryMask);
                // Only the pane that lists files gets SELECTED_FILTERS. The left folder list gets
                // none, and onDataChanged reloads it with 0.
                bundle.putInt("SELECTED_FILTERS", filterByPref);
                detailFragment = new DocsFragment();
                detailFragment.setArguments(bundle);
                ft.replace(ViewIds.docsDetails, detailFragment);
            } else {
                // The left bundle is copied before the right pane's flags are written, so each
                // pane keeps its own INCLUDE_DIR and INCLUDE_FILES values.
                Bundle leftFragmentBundle = new Bundle(bundle);
                leftFragmentBundle.putBoolean("INCLUDE_DIR", true);
                leftFragmentBundle.putBoolean("INCLUDE_FILES", false);
                leftFragmentBundle.putString("SORT_ORDER", sortOrder.name());
                leftFragmentBundle.putInt("SECONDARY_MASK", secondaryMask);
                Fragment leftFragment = new DocsFragment();
                leftFragment.setArguments(leftFragmentBundle);
                bundle.putBoolean("INCLUDE_DIR", false);
                bundle.putBoolean("INCLUDE_FILES", true);
                bundle.putInt("SELECTED_FILTERS", filterByPref);
                // Clears the selection in the fragment about to be replaced, before detailFragment
                // moves to the new one.
                refreshDetailFragment();
                detailFragment = new DocsFragment();
                detailFragment.setArguments(bundle);
                ft.replace(ViewIds.docsTitlesFrame, leftFragment);
                ft.replace(ViewIds.docsDetails, detailFragment);
            }

            ft.commit();
        } else {
            Logger.e(TAG, "Bundle is null while loading fragment");
            loadRootLevel();
        }
    }

    /**
     * Like loadFragment, but the caller supplies the left pane bundle. In two-pane mode the right
     * pane here lists folders as well as files.
     */
    public void loadFragments(Bundle leftFragmentBundle, Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (bundle != null) {
            Logger.i(TAG, "Refreshing Activity Data in loadFragment( , )");
            loadFragmentState(bundle);
            bundle.putString("SORT_ORDER", sortOrder.name());
            if (shouldShowToolbar()) {
                bundle.putBoolean("INCLUDE_DIR", true);
                bundle.putBoolean("INCLUDE_FILES", true);
                bundle.putInt("SECONDARY_MASK", secondaryMask);
                bundle.putInt("SELECTED_FILTERS", filterByPref);
                detailFragment = new DocsFragment();
                detailFragment.setArguments(bundle);
                ft.replace(ViewIds.docsDetails, detailFragment);
            } else {

                // The caller's left bundle is changed in place rather than copied.
                leftFragmentBundle.putBoolean("INCLUDE_DIR", true);
                leftFragmentBundle.putBoolean("INCLUDE_FILES", false);
                leftFragmentBundle.putString("SORT_ORDER", sortOrder.name());
                leftFragmentBundle.putInt("SECONDARY_MASK", secondaryMask);
                Fragment leftFragment = new DocsFragment();
                leftFragment.setArguments(leftFragmentBundle);
                // Unlike loadFragment, the right pane includes folders too.
                bundle.putBoolean("INCLUDE_DIR", true);
                bundle.putBoolean("INCLUDE_FILES", true);
                bundle.putInt("SELECTED_FILTERS", filterByPref);
                refreshDetailFragment();
                detailFragment = new DocsFragment();
                detailFragment.setArguments(bundle);
                ft.replace(ViewIds.docsTitlesFrame, leftFragment);
                ft.replace(ViewIds.docsDetails, detailFragment);
            }

            ft.commit();
        } else {
            Logger.e(TAG, "Bundle is null while loading fragment");
            loadRootLevel();
        }
    }

    /**
     * Copies the location keys from the bundle into fields; SOURCE and ITEM_TYPE must be present,
     * since valueOf throws on null. Preferences reload only when the source changes, so moving
     * between folders of one source keeps the in-memory values. It also rebinds the presenter,
     * rebuilds the menu, stops the spinner and clears any search.
     */
    private void loadFragmentState(Bundle bundle) {
        DocsSource oldDocsSource = currentSource;

        currentSource = DocsConstants.DocsSource.valueOf(bundle.getString("SOURCE"));
        itemId = bundle.getString("ITEM_ID");
        parentId = bundle.getString("PARENT_ID");
        rootParentId = bundle.getString("ROOT_PARENT_ID");
        // getInt returns 0 for a missing key, so a bundle without PARENT_ITEM_TYPE gives the type
        // whose ordinal is 0.
        parentItemType = ItemType.fromOrdinal(bundle.getInt("PARENT_ITEM_TYPE"));

        secondaryMask = bundle.getInt("SECONDARY_MASK", 0);
        itemType = ItemType.valueOf(bundle.getString("ITEM_TYPE"));

        // The previous location is handed on only once and then cleared, so a later navigation
        // that is not a back press carries no stale ids.
        if (previousItemId != null && previousItemType != null) {
            bundle.putString("previous_item_id", previousItemId);
            bundle.putInt("previous_item_type", previousItemType.ordinal());
            previousItemId = null;
            previousItemType = null;
        }
        docsPresenter.unregister();
        docsPresenter.register(currentSource, this);

        // Example: moving from one folder to another in the same source keeps sortOrder and
        // filterByPref. Switching to a different source reloads both from that source's preference
        // keys.
        if (currentSource != oldDocsSource || sortOrder == null)
            loadSortPrefs();
        if (currentSource != oldDocsSource)
            loadFilterPref();
        invalidateOptionsMenu();
        stopProgressBar();
        clearSearch();
    }

    /**
     * Same bundle as the default in handleIntent: the sources list at root, with PARENT_ID null so
     * that isRootLevel holds afterwards.
     */
    private void loadRootLevel() {
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", "DOCS");
        bundle.putString("PARENT_ID", null);
        bundle.putString("SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.toString());
        bundle.putString("ROOT_PARENT_ID", "DOCS");
        bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());
        bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        loadFragment(bundle);
        updateBrandedTitle();
    }

    /**
     * Labels and fields come from the source's view model and are matched by position. The index
     * of the current sortOrder preselects a row; when the order is not in the list, indexOf gives
     * -1 and no row is checked. Choosing a row saves it for the source, dismisses the dialog and
     * re-sorts the visible panes.
     */
    public void showSortDialog() {

        Application appContext = getApplication();
        final DocViewModel docViewModel = DocViewModelFactory.create(currentSource, appContext);
        int sortPreferenceIndex;

        ArrayAdapter<String> sortOrderList = new ArrayAdapter<>(this,
                LayoutRes.sort_layout, docViewModel.getSortLabels());
        // Raw list; its elements are cast to DocSortField on selection.
        final List recentItems = docViewModel.getSortFields();

        sortPreferenceIndex = recentItems.indexOf(sortOrder);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.sort_by);
        builder.setSingleChoiceItems(sortOrderList, sortPreferenceIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The raw list is cast per element, so getSortFields must hold DocSortField values
                // in the same order as getSortLabels.
                sortOrder = (DocSortField) recentItems.get(item);
                preferencesEditor.putString("sortOrderPref_" + currentSource, sortOrder.toString());
                Logger.d(TAG, "Sort Preference updated for " + currentSource + " to " + sortOrder);
                preferencesEditor.commit();
                dialog.dismiss();
                refreshFragments();
            }
        });
        sortDialog = builder.create();
        sortDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                sortDialogVisible = true;
            }
        });
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sortDialogVisible = false;
            }
        });

        sortDialog.show();
    }

    /**
     * Re-sorts the lists already loaded: each attached DocsFragment gets startCategorize with the
     * new order. The left pane is only looked up in two-pane mode.
     */
    protected void refreshFragments() {
        if (detailFragment != null && detailFragment.isAdded())
            detailFragment.startCategorize(sortOrder);

        if (!shouldShowToolbar()) {
            Fragment leftFrag = getFragmentManager().findFragmentById(ViewIds.docsTitlesFrame);
            if (leftFrag != null && leftFrag instanceof DocsFragment && leftFrag.isAdded()) {
                ((DocsFragment) leftFrag).startCategorize(sortOrder);
            }
        }
    }

    private void refreshDetailFragment() {
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.clearSelection();
        }
    }

    private AlertDialog sortDialog;

    /**
     * Works out the restrictions of the folder being added to, then opens an app chooser. At a
     * share's first level the primary mask comes from the stored root share; user sync and local
     * docs keep the default FLAG_ENFORCE_WORKPLACE_SETTING. Inside a folder both masks come from
     * the folder's row. A missing share type, root share or row returns without showing anything.
     */
    private void showAddNewDialog(boolean ableToSwitchApps) {
        String queryItemId = rootParentId;
        ItemType parentItemType = getItemTypeForCurrent();
        long primaryBitmask = Share.FLAG_ENFORCE_WORKPLACE_SETTING;
        int secondaryBitmask = 0;
        if (isRootLevel()) {
            if (DocsConstants.DocsSource.USER_SYNC == currentSource) {
                primaryBitmask = Share.FLAG_ENFORCE_WORKPLACE_SETTING;
            } else if (DocsConstants.DocsSource.LOCAL_DOCS != currentSource) {
                String shareType = ShareTypeHelper.getShareTypeForSource(currentSource);
                if (TextUtils.isEmpty(shareType)) {
                    Logger.e(TAG, "Unknown Share Type during Add new. Not Showing prompt");
                    return;
                }
                ShareDao shareDao = new ShareDao(this);
                DocsRootShare rootShare = shareDao.getRootShareByIdAndType(
                        queryItemId, shareType);
                if (rootShare != null) {
                    primaryBitmask = rootShare.getPrimaryBitMask();
                } else {
                    Logger.w(TAG,
                            "onAddNewSelected: RootShare was found null while adding a new item.");
                    return;
                }
            }
        } else {
            DocsStore handler = DocsSourceFactory.createSourceHandler(this, currentSource);
            // itemId must parse as a long. The row is found by id, by the type from
            // getItemTypeForCurrent and by the share root.
            DocsDBItem item = handler.findItem(Long.valueOf(itemId), parentItemType, queryItemId);
            if (item != null) {
                primaryBitmask = item.getRestrictionsMask();
                secondaryBitmask = item.getSecondaryBitmask();
            } else {
                Logger.w(TAG, "onAddNewSelected: DB Item not found for Source "
                        + currentSource + " ItemId: " + itemId);
                return;
            }

        }

        // SOURCE is sent here as an ordinal, while the navigation bundles carry the enum's string
        // form.
        Bundle extras = new Bundle();
        extras.putString("PARENT_ID", itemId);
        extras.putInt("SOURCE", currentSource.ordinal());
        extras.putString("ROOT_PARENT_ID", queryItemId);
        extras.putInt("SECONDARY_MASK", secondaryBitmask);
        extras.putLong("PRIMARY_MASK", primaryBitmask);
        extras.putBoolean("SHOW_ADD_NEW_OPTION", true);
        extras.putInt("PARENT_ITEM_TYPE", parentItemType.ordinal());

        // The camera output Uri is kept so onImportResult can import a photo taken through the
        // chooser.
        Pair<Uri, List<Intent>> intentData = DocsFileUtils.buildImportIntents(this, extras, ableToSwitchApps);
        cameraImageUri = intentData.first;
        String maas360PackageName = null;
        // On NotActivatedException the package name stays null and is passed on as null to the
        // chooser and the install request.
        try {
            maas360PackageName = SdkManager.getInstance().getMaaS360PackageName();
        } catch (NotActivatedException e) {

        }
        String finalmMaas360PackageName = maas360PackageName;
        addNewDialog = IntentHelper.showAppChooserDialog(this, intentData.second,
                getString(ResourceIds.add_new), new IntentHelper.ChooserListener() {
                    @Override
                    public void onShow() {
                        addNewDialogVisible = true;
                    }

                    @Override
                    public void onDismiss() {
                        addNewDialogVisible = false;
                        addNewDialog = null;
                    }

                    @Override
                    public void onItemChosen(IntentHelper.ChooserItem item) {
                        // The create-new-file entry is recognised by its label text. If the editor
                        // app is missing, an install request goes to the SdkManager package and no
                        // result is awaited. Every other choice, and create-new once the editor
                        // exists, starts with request code 101, which onActivityResult routes to
                        // onImportResult.
                        if (getString(ResourceIds.create_new_file).equals(item.label)) {
                            if (!AppPackageHelper.isSecureEditorInstalled(getApplicationContext(), finalmMaas360PackageName)) {
                                Logger.d(TAG, "Secure Editor Not installed. Prompting the User. ");
                                Intent intent = new Intent("com.zalrenex.maas360.INSTALL_FIRST_PARTY_APP");
                                intent.setPackage(finalmMaas360PackageName);
                                intent.putExtra("INSTALL_ACTIVITY_APP_IDENTIFIER", 3);
                                startActivity(intent);
                                return;
                            }
                            //secure editor is installed add intent to create new file
                            startActivityForResult(new Intent(item.intent), 101);
                        } else {
                            startActivityForResult(new Intent(item.intent), 101);
                        }
                    }
                }, finalmMaas360PackageName);
    }

    /**
     * Builds a multi-choice list from docs_filter_list, where row i stands for bit
     * filterFlags.get(i). For example, selectedFilters 5 (bits 1 and 4) starts with rows 0 and 2
     * checked. Apply stores the working mask for the current source and reloads the detail list;
     * clear goes through clearFilters.
     */
    public void showFilterDialog(int selectedFilters) {
        String[] filterValues = getResources().getStringArray(ArrayRes.docs_filter_list);
        this.selectedFilters = selectedFilters;
        filterChecked = new boolean[filterValues.length];
        for (int i = 0; i < filterValues.length; i++) {
            Integer mask = filterFlags.get(i);
            if (BitFlags.hasAllFlags(this.selectedFilters, mask)) {
                filterChecked[i] = true;
            }
        }
        final List<Integer> filterIconIds = getFilterIconIds();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceIds.filter_by);
        FilterAdapter adapter = new FilterAdapter(this, filterValues, filterIconIds);
        builder.setAdapter(adapter, null);
        builder.setPositiveButton(ResourceIds.apply_filter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                filterByPref = DocsActivity.this.selectedFilters;
                SharedPreferences prefs = getSharedPreferences("docsPreferences", MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = prefs.edit();
                preferencesEditor.putInt("filterByPref_" + currentSource, filterByPref);
                preferencesEditor.commit();
                if (detailFragment != null && detailFragment.isAdded()) {
                    detailFragment.loadData(filterByPref);
                }
                invalidateOptionsMenu();

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(ResourceIds.clear_filter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                clearFilters();
                dialog.dismiss();
            }
        });
        filterDialog = builder.create();

        // The adapter is also set on the dialog's ListView in multiple-choice mode so that rows
        // keep their ticks. restoreFilterChecks sets the initial ticks from filterChecked once the
        // dialog is showing.
        ListView list = filterDialog.getListView();
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Each tap passes the row's bit to BitFlags.setFlags against the working mask;
                // nothing reaches filterByPref or the preferences until apply is pressed.
                DocsActivity.this.selectedFilters = BitFlags.setFlags(DocsActivity.this.selectedFilters,
                        filterFlags.get(pos));
            }

        });

        filterDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The visibility flag is set here so onSaveInstanceState can record that the
                // dialog was open.
                filterDialogVisible = true;

                AlertDialog dialog = (AlertDialog) dialogInterface;
                ListView list = dialog.getListView();
                restoreFilterChecks(list);
            }

        });

        filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                filterDialogVisible = false;

            }
        });
        filterDialog.show();
    }

    /**
     * filterChecked must hold at least list.getCount() entries; both are sized from the same
     * string array, so the counts match.
     */
    public void restoreFilterChecks(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, filterChecked[i]);
        }
    }

    /**
     * Resets both the working and the applied mask, writes 0 for the current source, reloads the
     * detail list unfiltered and rebuilds the menu so the clear-filter item is hidden.
     */
    public void clearFilters() {
        selectedFilters = 0;
        filterByPref = 0;
        SharedPreferences prefs = getSharedPreferences("docsPreferences", MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putInt("filterByPref_" + currentSource, filterByPref);
        preferencesEditor.commit();
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.loadData(filterByPref);
        }
        invalidateOptionsMenu();
    }

    /**
     * With no source set there is nothing to build a menu for, so the activity finishes. Otherwise
     * the menu is built as the refresh item for refreshable sources, then the filter menu, then
     * the source's own menu with widget and update entries. A resource id of 0 clears everything,
     * including the refresh and filter items already inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DocsConstants.DocsSource currentSource = DocsActivity.currentSource;
        if (null == currentSource) {
            finish();
            return false;
        }
        DocViewModel sourceHandler = DocViewModelFactory.create(currentSource, getApplication());
        int resourceId = sourceHandler.getOptionsMenuResId(secondaryMask, rootParentId);

        MenuInflater inflater = getMenuInflater();

        if (sourceHandler.isRefreshable()) {
            inflater.inflate(MenuIds.docs_refresh_menu, menu);
            refreshMenuItem = menu.findItem(ViewIds.docs_action_refresh);

            // A refresh started before the menu existed is applied now by hiding the refresh item,
            // and the pending flag is consumed.
            if (refreshPending) {
                refreshMenuItem.setVisible(false);
                refreshPending = false;
            }
        }
        inflater.inflate(MenuIds.docs_filter_menu, menu);

        MenuItem clearAllMenuItem = menu.findItem(ViewIds.docs_clear_filter);
        // The clear-filter item only shows while a non-zero filter mask is applied for the current
        // source.
        if (filterByPref != 0) {
            clearAllMenuItem.setVisible(true);
        } else {
            clearAllMenuItem.setVisible(false);
        }

        if (resourceId != 0) {
            inflater.inflate(resourceId, menu);

            // Widget pinning needs API 26 and a launcher that supports it, which
            // isRequestPinAppWidgetSupported reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final Context context = getApplicationContext();
                AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
                if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
                    menu.add(Menu.NONE, ViewIds.menu_widget_link, Menu.NONE, ResourceIds.add_widget);
                }
            }

            // Always added with order 2000 so it sorts after the inflated items;
            // onPrepareOptionsMenu removes it again when no update was found.
            MenuItem linkItem = menu.add(Menu.NONE, ViewIds.menu_update_link, 2000, ResourceIds.update_app);
            linkItem.setIcon(DrawableRes.ic_update_docs);

            searchMenuItem = menu.findItem(ViewIds.menu_search);
            if (searchMenuItem != null)
                setupSearchView(menu);
        } else {
            menu.clear();
        }

        return true;
    }

    /**
     * Wires the SearchView inside menu_search. When a query survived recreation, the item is
     * expanded and the query resubmitted so the fragment filters again. The inner text field gets
     * a threshold of 1, so completion starts after the first character.
     */
    public void setupSearchView(Menu menu) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) menu.findItem(ViewIds.menu_search).getActionView();

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setQueryHint(getString(ResourceIds.enter_name));

            if (!TextUtils.isEmpty(searchQuery)) {
                searchMenuItem.expandActionView();
                searchView.setFocusable(true);
                searchView.setQuery(searchQuery, true);
                searchView.setIconified(false);
            }

            int id = IdResources.search_src_text;
            if (id != 0) {
                AutoCompleteTextView textView = (AutoCompleteTextView) searchView.findViewById(id);
                textView.setThreshold(1);

                if (!TextUtils.isEmpty(searchQuery)) {
                    textView.setText(searchQuery);
                    textView.setHintTextColor(getResources().getColor(ColorResources.WHITE));
                }
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    // Typing and submitting follow one rule: an empty query ends the search only
                    // if one was active. Any text marks the search active and is passed to the
                    // detail fragment on every change.
                    if (TextUtils.isEmpty(query)) {
                        if (searchActive) {
                            setSearchViewActive(false);
                            applySearchQuery("");
                        }
                    } else {
                        setSearchViewActive(true);
                        applySearchQuery(query);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (TextUtils.isEmpty(query)) {
                        if (searchActive) {
                            setSearchViewActive(false);
                            applySearchQuery("");
                        }
                    } else {
                        // clearFocus on submit also hides the keyboard, and the query stays
                        // applied.
                        searchView.clearFocus();
                        setSearchViewActive(true);
                        applySearchQuery(query);
                    }

                    return true;
                }
            });

            // Returning true consumes the click, so onOptionsItemSelected is not called for the
            // search item.
            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    searchView.requestFocus();
                    return true;
                }
            });

        }
    }

    /**
     * Home on the sources list finishes with RESULT_OK and the navigate-back extra set for the
     * caller; everywhere else it behaves like back. Filter, sort and add-new only act while the
     * detail fragment is added.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (currentSource == DocsConstants.DocsSource.DOCS_SOURCES) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("navigate_back_to_maas_app", true);
                setResult(RESULT_OK, resultIntent);
                finish();
            } else {
                onBackPressed();
            }
        } else if (item.getItemId() == ViewIds.menu_settings_link) {
            Intent myIntent = new Intent(this, DocsSettingsActivity.class);
            startActivity(myIntent);
        } else if (item.getItemId() == ViewIds.action_filter) {
            if (detailFragment != null && detailFragment.isAdded()) {
                SharedPreferences prefs = getSharedPreferences("docsPreferences", MODE_PRIVATE);
                // The dialog starts from the stored mask, not from the working selectedFilters, so
                // unapplied ticks from an earlier opening are dropped.
                int selectedFilterIndex = prefs.getInt("filterByPref_" + currentSource, 0);
                showFilterDialog(selectedFilterIndex);
            }
        } else if (item.getItemId() == ViewIds.action_sort) {
            if (detailFragment != null && detailFragment.isAdded()) {
                showSortDialog();
            }
        } else if (item.getItemId() == ViewIds.docs_clear_filter) {
            clearFilters();
        } else if (item.getItemId() == ViewIds.action_add_new) {
            if (detailFragment != null && detailFragment.isAdded()) {
                checkStoragePermissionAndAddNew();
            }
        } else if (item.getItemId() == ViewIds.docs_action_refresh) {
            // On the sources list the refresh goes through the background intent handler; anywhere
            // else the detail fragment refreshes its own data.
            if (currentSource == DocsConstants.DocsSource.DOCS_SOURCES) {
                triggerDocsRefresh();
            } else if (detailFragment != null && detailFragment.isAdded()) {
                detailFragment.refreshData();
            }
        } else if (item.getItemId() == ViewIds.menu_widget_link) {
            WidgetManager.pinWidget(getApplicationContext());
        } else if (item.getItemId() == ViewIds.menu_update_link) {
            // startUpdate runs on a new thread so it stays off the main thread.
            Thread t = new Thread() {
                public void run() {
                    UpdateChecker.getInstance(getApplicationContext()).startUpdate(DocsActivity.this, 0);
                }
            };
            t.start();
        }
        // Every branch falls through to the base class, so the return value is whatever the base
        // class reports.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs before each menu display, so the update item follows the latest updateAvailable.
     * Overflow icons are shown only while the update item remains, and its title is filled in with
     * the app name.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!updateAvailable) {
            menu.removeItem(ViewIds.menu_update_link);
            if (menu instanceof MenuBuilder) {
                ((MenuBuilder) menu).setOptionalIconsVisible(false);
            }
        } else {
            MenuItem linkItem = menu.findItem(ViewIds.menu_update_link);
            if (linkItem != null)
                linkItem.setTitle(String.format(getString(ResourceIds.update_app), getString(ResourceIds.app_name)));

            if (menu instanceof MenuBuilder) {
                ((MenuBuilder) menu).setOptionalIconsVisible(true);
            }
        }

        return true;
    }

    /**
     * Enqueues docs_marker_updated with manual_docs_refresh set to the string "true" for
     * DocsIntentHandler; the toast is the only immediate feedback.
     */
    protected void triggerDocsRefresh() {
        Toast.makeText(getApplicationContext(), ResourceIds.processing, Toast.LENGTH_LONG).show();
        Logger.d(TAG, "Triggering Docs Refresh from DocStore for source " + currentSource);
        Intent intent = new Intent("docs_marker_updated");
        intent.putExtra("manual_docs_refresh", "true");
        BaseIntentHandler.enqueueIntent(MaaS360DocsApplication.getInstance(), DocsIntentHandler.class, intent);
    }

    /**
     * Keys mirror restoreState. A null parentItemType is saved as ordinal 0. Dialog visibility
     * flags and the working filter mask are saved so restoreState can reopen the dialogs.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i(TAG, "onSaveInstanceState called for DocsActivity");
        super.onSaveInstanceState(outState);
        outState.putString("ACTION_BAR_TITLE", actionBar.getTitle().toString());
        outState.putBoolean("SEARCH_VIEW_ACTIVE", searchActive);
        outState.putString("SEARCH_QUERY", searchQuery);
        outState.putString("SOURCE", currentSource.toString());
        outState.putString("ITEM_ID", this.itemId);
        outState.putString("PARENT_ID", this.parentId);
        outState.putString("ROOT_PARENT_ID", this.rootParentId);
        outState.putInt("PARENT_ITEM_TYPE", parentItemType != null ? parentItemType.ordinal() : 0);
        outState.putInt("SECONDARY_MASK", secondaryMask);
        outState.putParcelable("CAMERA_IMAGE_CAPTURE_PATH", cameraImageUri);
        outState.putBoolean("SHOW_PROGRESS", showProgress);
        outState.putBoolean("SORT_DIALOG_VISIBLE", sortDialogVisible);
        outState.putBoolean("ADD_NEW_DIALOG_VISIBLE", addNewDialogVisible);
        outState.putBoolean("FILTER_DIALOG_VISIBLE", filterDialogVisible);
        outState.putInt("DIALOG_FILTERS", selectedFilters);
    }

    /**
     * Reloads both panes from the store: the detail pane with the applied filter mask, the left
     * folder pane with 0, meaning unfiltered. The docsSource argument is not read, so whatever is
     * on screen reloads.
     */
    @Override
    public void onDataChanged(DocsSource docsSource) {
        Logger.i(TAG, "Underlying DB changed, refreshing UI");

        final Fragment detailsFrag = getFragmentManager().findFragmentById(ViewIds.docsDetails);
        final Fragment leftFrag = getFragmentManager().findFragmentById(ViewIds.docsTitlesFrame);

        if (detailsFrag != null && detailsFrag instanceof DocsFragment && detailsFrag.isAdded()) {
            ((DocsFragment) detailsFrag).loadData(filterByPref);
        }

        if (leftFrag != null && leftFrag instanceof DocsFragment && leftFrag.isAdded()) {
            ((DocsFragment) leftFrag).loadData(0);
        }
    }

    public void onProcessingStarted() {
        showProgress(getString(ResourceIds.Processing), false);

    }

    /**
     * Sets the flag at once but builds the dialog in a posted runnable. If onProgressCancelled or
     * an error callback clears the flag first, the runnable returns without showing anything. An
     * earlier dialog is dismissed so only one spinner is up, and failures while showing are only
     * logged.
     */
    private void showProgress(final String message, final boolean cancellable) {
        showProgress = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress may have been cancelled before this runs
                    if (!showProgress) {
                        return;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    progressDialog = new ProgressDialog(DocsActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancellable);
                    progressDialog.show();
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        });
    }

    public void onProgressCancelled() {
        showProgress = false;
        dismissProgressDialog();

    }

    /**
     * Clears any spinner, then maps each DocsAuthCallback to a message. Only AUTH_IN_PROGRESS also
     * sets a title, and values not listed fall back to the server-not-responding text. showMessage
     * then gets the id with -1, while onShareRedirect passes 1 on its success path.
     */
    public void onAuthFailure(DocsSource currentDocsSource, String itemId, DocsAuthListener.DocsAuthCallback callback) {
        dismissProgressDialog();
        showProgress = false;
        String msg = null;
        String title = null;
        switch (callback) {
            case INVALID_CREDENTIALS:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.generic_authentication_failure_txt);
                break;
            case SERVER_NOT_RESPONDING:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.server_not_responding);
                break;

            case SSL_CERTIFICATE_ERROR:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.generic_ssl_error);
                break;
            case BLOCKED:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.generic_gateway_blocked_error);
                break;
            case TIMESTAMP_ERROR:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.generic_timestamp_error);
                break;
            case FORM_BASED_AUTH_ERROR:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.generic_form_based_auth_error);
                break;
            case AUTH_IN_PROGRESS:
                title = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.auth_in_prog_title);
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.auth_in_prog);
                break;
            case FAILED_CERT_DOWNLOAD:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.cert_download_failed);
                break;
            case FAILED_CERT_AUTH:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.cert_auth_failed);
                break;
            default:
                msg = MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.server_not_responding);
                break;
        }
        showErrorDialog(msg, title);
        try {
            showMessage(itemId, -1);
        } catch (Exception e) {
            Logger.e(TAG, e, "Exception while Updating Config Status on Failure for ItemID: " ,itemId,
                    " Source" + currentDocsSource) ;
        }
    }

    /**
     * An empty message falls back to the server-not-responding text; the spinner is cleared first,
     * as in the other error callbacks.
     */
    public void onServerError(DocsSource currentDocsSource, String itemId, String msg) {
        dismissProgressDialog();
        showProgress = false;
        if (TextUtils.isEmpty(msg)) {
            msg = MaaS360DocsApplication.getInstance().getString(
                    ResourceIds.server_not_responding);
        }
        showErrorDialog(msg, null);

        try {
            showMessage(itemId, -1);
        } catch (Exception e) {
            Logger.e(TAG, e, "Exception while Updating Config Status on Failure for ItemID: " ,itemId,
                    " Source" + currentDocsSource) ;
        }
    }

    /**
     * Clears the spinner and shows the connection-not-available text with no title.
     */
    public void onConnectionUnavailable() {
        dismissProgressDialog();
        showProgress = false;
        showErrorDialog(
                MaaS360DocsApplication.getInstance().getString(
                        ResourceIds.connection_not_available),
                null);
    }

    /**
     * Uses the support fragment manager, while the panes use the platform one. Any exception while
     * showing is caught and logged, so an error dialog that cannot be shown is lost silently.
     */
    public void showErrorDialog(String message, String title) {
        try {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
            Bundle args = new Bundle();
            args.putString("TITLE", title);
            args.putInt("DIALOG_ID", 9);
            args.putString("MESSAGE", message);
            dialogFragment.setArguments(args);
            dialogFragment.show(transaction, "MyDialog");
        } catch (Exception e) {
            Logger.e(TAG, e, "Exception while showing Error Dialog");
        }
    }

    /**
     * Hides the refresh item while loading. If the menu is not built yet, refreshPending makes
     * onCreateOptionsMenu hide it later. The swipe spinner starts only when the fragment is added
     * and has its swipe view.
     */
    public synchronized void startProgressBar() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setVisible(false);
        } else {
            refreshPending = true;
        }
        if (detailFragment != null && detailFragment.isAdded() && detailFragment.getSwipeRefresh() != null) {
            Logger.i(TAG, "Starting progress bar");
            detailFragment.getSwipeRefresh().setVisibility(View.VISIBLE);
            detailFragment.getSwipeRefresh().setRefreshing(true);
        }
    }

    /**
     * Does nothing until the refresh item exists, because the swipe spinner is only stopped inside
     * that check; a refreshPending set by an early start is not cleared here.
     */
    public void stopProgressBar() {
        if (refreshMenuItem != null) {
            Logger.i(TAG, "Stopping progress bar");
            refreshMenuItem.setVisible(true);
            if (detailFragment != null && detailFragment.isAdded() && detailFragment.getSwipeRefresh() != null) {
                detailFragment.getSwipeRefresh().setRefreshing(false);
            }
        }
    }

    /**
     * A Google Drive auth answer that reaches an existing instance only completes sign-in and
     * leaves the panes as they are; any other intent runs handleIntent again. setIntent is not
     * called, so getIntent() still returns the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("GOOGLE_DRIVE_APP_AUTH_COMPLETE".equals(intent.getAction())) {
            handleGoogleAuth(intent);
        } else {
            updateBrandedTitle();
            handleIntent(intent);
        }
    }

    /**
     * The pending state is read from DriveAuthStore first; it goes to showMessage on failure and
     * to GoogleDriveAuthTask on success. With an authorization code, tokens are generated
     * asynchronously while the spinner shows. The task is registered as GoogleDriveFetchLogin, so
     * a recreated activity can reattach it.
     */
    private void handleGoogleAuth(Intent intent) {
        String state = DriveAuthStore.getAuthState();
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);

        if (response != null && !TextUtils.isEmpty(response.authorizationCode)) {
            Logger.d(TAG, "Google app auth successful");

            showProgress(getString(ResourceIds.Processing), false);

            GoogleDriveAuthHelper helper = new GoogleDriveAuthHelper();
            helper.generateTokens(MaaS360DocsApplication.getInstance(), response, new GoogleDriveAuthHelper.TokenCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Logger.e(TAG, exception, "Google app auth token generation failed");
                    dismissProgressDialog();
                    showProgress = false;
                    showMessage(state, -1);
                }

                @Override
                public void onSuccess(net.openid.appauth.AuthState tokenResponse) {
                    Logger.d(TAG, "Google app auth token generation successful");

                    dismissProgressDialog();
                    showProgress = false;

                    GoogleDriveAuthTask task = new GoogleDriveAuthTask(DocsActivity.this, state, tokenResponse);
                    AsyncTaskHelper.getInstance().addTask("GoogleDriveFetchLogin", task, DocsActivity.this);
                    task.executeOnExecutor(DocsConstants.threadPool, null);
                }
            });
        } else {
            // Without a code, the error carried by the intent is logged, or "Unknown" when there
            // is none.
            Throwable ex = AuthorizationException.fromIntent(intent);
            String msg = ex != null ? ex.getMessage() : "Unknown";
            Logger.d(TAG, "Google app auth not successful: ", msg);
            showMessage(state, -1);
        }
    }

    /**
     * On auth success the screen restarts at the share root: a new DocsActivity gets a ROOT_SITE
     * bundle built from the original, and this one finishes. Calling finish before startActivity
     * still lets the new one start, and the slide animation replaces the default transition.
     */
    public void onShareRedirect(Bundle originalBundle) {
        dismissProgressDialog();
        showProgress = false;

        String shareSourceSting = originalBundle.getString("SOURCE");
        String onPremShareId = originalBundle.getString("ROOT_PARENT_ID");
        String savedRootItemId = originalBundle.getString("ITEM_ID");
        String title = originalBundle.getString("ACTIVITY_TITLE");
        int secondaryBitmask = originalBundle.getInt("SECONDARY_MASK", 0);
        Bundle extras = new Bundle();
        extras.putString("ROOT_PARENT_ID", onPremShareId);
        extras.putString("ITEM_ID", savedRootItemId);
        extras.putString("ACTIVITY_TITLE", title);
        extras.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
        extras.putString("SOURCE", shareSourceSting);
        extras.putString("PARENT_ID", null);
        extras.putInt("SECONDARY_MASK", secondaryBitmask);

        Intent intent = new Intent(this, DocsActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", extras);

        finish();

        startActivity(intent);

        overridePendingTransition(AnimRes.push_left_in, AnimRes.push_left_out);
        try {
            showMessage(savedRootItemId, 1);
        } catch (Exception e) {
            Logger.e(TAG, e, "Exception while Updating Config Status on Success for ItemID: ", savedRootItemId,
                    " Source" + shareSourceSting);
        }
    }

    @Override
    public List<String> getExtraPaths() {
        // detailFragment must be set, since its selection is read with no null check.
        return detailFragment.getSelectedItems();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public boolean isSearchViewActive() {
        return searchActive;
    }

    private void setSearchViewActive(boolean active) {
        searchActive = active;
    }

    private void applySearchQuery(String query) {
        searchQuery = query;
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.setSearchQuery(query);
        }
    }

    /**
     * Both the sources list and a share's first-level items have a null parentId, so both count as
     * root level.
     */
    private boolean isRootLevel() {
        return parentId == null;
    }

    /**
     * Type of the current database item. For SharePoint sources it is read from the detail fragment or the launch
     * intent.
     *
     * @return Type of the current database item FILE , DIR, SOURCE
     */
    public ItemType getItemTypeForCurrent() {
        // Every source other than the SharePoint variants below keeps DIR.
        ItemType result = ItemType.DIR;
        if (DocsConstants.DocsSource.SHARE_POINT == currentSource || DocsConstants.DocsSource.O365_SHARE_POINT == currentSource
                || DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT == currentSource
                || DocsConstants.DocsSource.O365_AZURE_SHARE_POINT == currentSource) {
            if (detailFragment != null && detailFragment.isAdded()) {
                result = detailFragment.getItemType();
            } else if (getIntent() != null) {
                // The launch intent must carry EXTRA_FRAGMENT_BUNDLE with ITEM_TYPE when the
                // detail fragment is not added, otherwise this throws.
                Bundle bundle = getIntent().getBundleExtra("EXTRA_FRAGMENT_BUNDLE");
                result = ItemType.valueOf(bundle.getString("ITEM_TYPE"));
            }
        }
        return result;
    }

    /**
     * Dispatches on request code: 1 Box auth, 101 import from the add-new chooser, 103 move, 105
     * copy, 104 rename, 106 add to folder, 107 folder auth, 109 auth for a single item's action,
     * 110 auth for a batch action. Any other code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "Docs Activity onActivityResult with requestCode " + requestCode + " resultCode " + resultCode);

        if (1 == requestCode) {
            onBoxAuthResult(resultCode, data);
        } else if (101 == requestCode) {
            onImportResult(resultCode, data);
        } else if (103 == requestCode) {
            onMoveResult(resultCode, data);
        } else if (105 == requestCode) {
            onCopyResult(resultCode, data);
        } else if (104 == requestCode) {
            onRenameResult(resultCode);
        } else if (106 == requestCode) {
            onAddToFolderResult(resultCode, data);
        } else if (107 == requestCode) {
            onAuthResult(resultCode, data);
        } else if (109 == requestCode) {
            onAuthActionResult(resultCode, data);
        } else if (110 == requestCode) {
            onBatchActionResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After auth succeeds, list items are rebuilt from DOCS_UI_ITEM_URI_LIST and the chosen
     * DOC_ACTION runs on all of them. Copy receives a HashSet, so equal items collapse into one;
     * email receives the list as it is. Cancel only logs, and any other code shows the auth error
     * text.
     */
    private void onBatchActionResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<Uri> uris = data.getParcelableArrayListExtra("DOCS_UI_ITEM_URI_LIST");

            ArrayList<DocsListItem> uiItems = new ArrayList<DocsListItem>();

            for (Uri aUri : uris) {
                DocsDBItem docItem = DocumentUris.parseUri(getApplicationContext(), aUri);
                DocsListItem uiItem = ItemGrouper.getInstance().toUiItem(docItem);
                uiItems.add(uiItem);
            }

            String action = data.getStringExtra("DOC_ACTION");
            DocsSource source = DocsSource.valueOf(data.getStringExtra("SOURCE"));
            String itemId = data.getStringExtra("ITEM_ID");
            String rootItemId = data.getStringExtra("ROOT_PARENT_ID");
            ItemType itemType = ItemType.fromOrdinal(data.getIntExtra("ITEM_TYPE", 0));

            if ("ACTION_COPY".equals(action)) {
                DocumentActions.copyDocuments(new java.util.HashSet<DocsListItem>(uiItems), this, source, itemId, itemType, rootItemId);
            } else if ("ACTION_EMAIL".equals(action)) {
                DocumentActions.shareByEmail(uiItems, this, source, itemId, itemType, rootItemId);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Logger.i(TAG, "Authentication cancelled");
        } else {
            Logger.e(TAG, "Authentication failed.");
            Toast.makeText(this, DocsFileUtils.getAuthErrorStringRes(data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-item version of the batch handler: the item is rebuilt from DOCS_UI_ITEM_URI and
     * copy, email or share-file runs after auth.
     */
    private void onAuthActionResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("DOCS_UI_ITEM_URI");
            DocsDBItem item = DocumentUris.parseUri(getApplicationContext(), uri);
            DocsListItem uiItem = ItemGrouper.getInstance().toUiItem(item);

            String action = data.getStringExtra("DOC_ACTION");

            Logger.i(TAG, "Authentication successful. Executing action. " + action);

            if ("ACTION_COPY".equals(action)) {
                ActionExecutor.copyDocument(uiItem, this);
            } else if ("ACTION_EMAIL".equals(action)) {
                ActionExecutor.emailDocument(uiItem, this);
            } else if ("ACTION_SHARE_FILE".equals(action)) {
                ActionExecutor.shareFile(uiItem, this);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Logger.i(TAG, "Authentication cancelled");
        } else {
            Logger.e(TAG, "Authentication failed.");
            Toast.makeText(this, DocsFileUtils.getAuthErrorStringRes(data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the action auth handlers, a cancel or failure here finishes the whole activity,
     * because the folder it was meant to open stays locked.
     */
    private void onAuthResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Logger.i(TAG, "Authentication successful. Opening folder.");

            Bundle bundle = data.getBundleExtra("EXTRA_FRAGMENT_BUNDLE");

            navigateToFolder(data, bundle);
        } else if (resultCode == RESULT_CANCELED) {
            Logger.i(TAG, "Authentication cancelled");
            finish();
        } else {
            Logger.e(TAG, "Authentication failed.");
            Toast.makeText(this, DocsFileUtils.getAuthErrorStringRes(data), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Records the visit in the source's store as a DIR, then opens the folder. Two panes with the
     * caller's left bundle are used only when not in toolbar mode, the ITEM_ID is not "0" and the
     * intent carries LEFT_FRAGMENT_BUNDLE; otherwise loadFragment builds the panes itself.
     */
    private void navigateToFolder(Intent intent, Bundle bundle) {
        DocsSource source = DocsSource.valueOf(bundle.getString("SOURCE"));
        DocsStore database = DocsSourceFactory.createSourceHandler(getApplicationContext(), source);
        database.recordNavigation(bundle.getString("ITEM_ID"), ItemType.DIR);
        if (!shouldShowToolbar() && !"0".equals(bundle.getString("ITEM_ID"))) {
            Bundle leftFragmentBundle = intent.getBundleExtra("LEFT_FRAGMENT_BUNDLE");
            if (leftFragmentBundle != null) {
                loadFragments(leftFragmentBundle, bundle);
            } else {
                loadFragment(bundle);
            }
        } else {
            loadFragment(bundle);
        }
    }

    /**
     * OK data must carry NAVIGATION_DIALOG_BUNDLE, to which the current share root is added before
     * the source's DocumentUpdater runs. The panes reload even when data is null.
     */
    private void onAddToFolderResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                DocumentUpdater requestManager = ShareLinkProvider.getDocumentUpdater(currentSource, this);
                Bundle args = data.getBundleExtra("NAVIGATION_DIALOG_BUNDLE");
                args.putString("ROOT_PARENT_ID", rootParentId);
                requestManager.addToFolder(args);
            }
            Logger.d(TAG, "Reloading Data after Add to folder Successful");
            onDataChanged(currentSource);
        } else {
            Logger.w(TAG, "Unexpected Result for Add to folder Action");
        }
    }

    /**
     * Handles the chooser result by the shape of its data: EXTRA_STREAM (one Uri or a list),
     * ClipData with several Uris, a single data Uri, or else the camera image. Any exception
     * reports one failed unknown item through onCopyFinished. Code 209 creates a file with
     * FileCopyTask from the returned path and name, and code 2 only reloads.
     */
    private void onImportResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                ContentRequestManager requestManager = new ContentRequestManager(DocsActivity.this);
                if (data != null) {
                    if (data.hasExtra(Intent.EXTRA_STREAM)) {
                        Object object = data.getExtras().get(Intent.EXTRA_STREAM);
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        if (object instanceof Uri) {
                            Uri uri = (Uri) object;
                            imageUris.add(uri);
                        } else if (object instanceof ArrayList<?>) {
                            imageUris = (ArrayList<Uri>) object;
                        }
                        // With IMPORT_DATA, ids and masks line up with the stream Uris by index,
                        // and items from another source get id 0 and mask 0. Without it both lists
                        // stay empty.
                        List<Long> dbIds = new ArrayList<Long>();
                        List<Integer> bitmasks = new ArrayList<Integer>();
                        ArrayList<ImportItem> importItems = data.getParcelableArrayListExtra("IMPORT_DATA");
                        if (importItems != null) {
                            for (ImportItem item : data.<ImportItem>getParcelableArrayListExtra("IMPORT_DATA")) {
                                if (currentSource == item.getSource()) {
                                    dbIds.add(item.getDbId());
                                    bitmasks.add(item.getLocalBitMask());
                                } else {
                                    dbIds.add(Long.valueOf(0));
                                    bitmasks.add(Integer.valueOf(0));
                                }
                            }
                            requestManager.downloadFiles(currentSource, imageUris, dbIds, rootParentId, itemId, getString(ResourceIds.importing), null, getItemTypeForCurrent(),
                                    bitmasks);
                        } else {
                            requestManager.downloadFiles(currentSource, imageUris, dbIds, rootParentId, itemId, getString(ResourceIds.importing), null, getItemTypeForCurrent(),
                                    bitmasks);
                        }
                    } else if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                        // Clip items without a Uri are skipped, and ids and masks are passed
                        // empty.
                        int itemCount = data.getClipData().getItemCount();
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        ArrayList<Long> ids = new ArrayList<Long>();
                        ArrayList<Integer> bitmasks = new ArrayList<Integer>();

                        for (int i = 0; i < itemCount; i++) {
                            ClipData.Item item = data.getClipData().getItemAt(i);
                            Uri uri = item.getUri();
                            if (uri != null) {
                                uris.add(uri);
                            }
                        }
                        requestManager.downloadFiles(currentSource, uris, ids, rootParentId, itemId, getString(ResourceIds.importing), null, getItemTypeForCurrent(), bitmasks);
                    } else if (data.getData() != null) {
                        // External storage import is refused with a toast when it is restricted
                        // and import isn't unrestricted. Only a file with a supported extension
                        // gets through, and only while supported import is on.
                        if (!AppSettings.getInstance().isUnrestrictedImport() && AppSettings.getInstance().isSdCardImportRestricted() && FileUtil.isExternalStorageUri(this, data.getData())) {
                            boolean isSupportedImportAllowed = AppSettings.getInstance().isSupportedImportAllowed();
                            String extension = FileUtils.getFileExtension(FileUtil.getPathFromUri(this, data.getData()));
                            if (!isSupportedImportAllowed || extension == null || !MimeTypeUtils.SUPPORTED_EXTENSIONS.contains(extension)) {
                                Toast.makeText(getApplicationContext(), getString(ResourceIds.restrict_import_from_sdcard),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // A single picked file goes in with id 0 and mask 0.
                        requestManager.downloadFile(currentSource, data.getData(), Long.valueOf(0), rootParentId, itemId, getString(ResourceIds.importing), null, getItemTypeForCurrent(),
                                Integer.valueOf(0));
                    } else {
                        importCameraImage(requestManager);
                    }
                } else {
                    importCameraImage(requestManager);
                }
            } catch (Exception e) {
                Logger.e(TAG, e, "Importing from external app failed");
                // Report a default item with a failure status
                FileCopyTask.FileCopyItem unknown = new FileCopyTask.FileCopyItem(null, null, getString(ResourceIds.file_details_unknown), Long.valueOf(0), 0);
                Map<FileCopyTask.FileCopyItem, Boolean> status = new HashMap<FileCopyTask.FileCopyItem, Boolean>();
                status.put(unknown, Boolean.FALSE);
                onCopyFinished(status, false);
            }
            // Cleared after every OK result, whichever branch ran, so a later result with no data
            // cannot import the same photo a second time.
            cameraImageUri = null;
        } else if (209 == resultCode) {
            Uri uri = data.getData();
            String path = data.getStringExtra("FILE_PATH");
            String name = data.getStringExtra("FILE_NAME");

            FileCopyTask.FileCopyItem downloadItem = new FileCopyTask.FileCopyItem(uri, path, name, 0L, 0);
            List<FileCopyTask.FileCopyItem> downloadItems = new ArrayList<FileCopyTask.FileCopyItem>();
            downloadItems.add(downloadItem);

            FileCopyTask downloadTask = new FileCopyTask(this, downloadItems, this, currentSource,
                    data.getStringExtra("ROOT_PARENT_ID"),
                    data.getStringExtra("PARENT_ID"),
                    data.getBooleanExtra("OPEN_IN_EDITOR", false),
                    getString(ResourceIds.creating), getItemTypeForCurrent());

            downloadTask.executeOnExecutor(DocsConstants.threadPool, null);
        } else if (resultCode == 2) {
            Logger.d(TAG, "Reloading Data after Create File/Folder Successful");
            onDataChanged(currentSource);
        } else {
            Logger.w(TAG, "Unexpected Result for Add new Action");
        }
    }

    /**
     * Imports only when buildImportIntents supplied a camera Uri; otherwise a result with no data
     * imports nothing.
     */
    private void importCameraImage(ContentRequestManager requestManager) {
        if (cameraImageUri != null) {
            requestManager.downloadFile(currentSource, cameraImageUri, 0L, rootParentId, itemId, getString(ResourceIds.importing), null, getItemTypeForCurrent(), 0);
        }
    }

    /**
     * Reloads the panes, then reports. Names of failed entries go into one error dialog. When
     * openInEditor is set, the id of a succeeded entry is kept for opening, and with several
     * successes the last one iterated wins.
     */
    @Override
    public void onCopyFinished(Map<FileCopyTask.FileCopyItem, Boolean> statusMap, boolean openInEditor) {
        DocsActivity activity = DocsActivity.this;

        Logger.d(TAG, "Reloading Data after Import Successful");
        activity.onDataChanged(currentSource);

        List<String> failedNames = new ArrayList<String>();
        long dbIdToOpen = -1;

        for (Map.Entry<FileCopyTask.FileCopyItem, Boolean> entry : statusMap.entrySet()) {

            if (!entry.getValue().booleanValue()) {
                failedNames.add(entry.getKey().getName());
            } else if (openInEditor) {
                dbIdToOpen = entry.getKey().getDbId();
            }
        }

        if (!failedNames.isEmpty()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater li = activity.getLayoutInflater();
            View view = li.inflate(LayoutRes.file_copy_failed_dialog, null);
            builder.setView(view);
            builder.setTitle(ResourceIds.error);

            ListView listView = (ListView) view.findViewById(ViewIds.listView);
            listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, failedNames.toArray(new String[failedNames.size()])));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // -1 means nothing to open; otherwise the row is fetched by local id and opened on the
        // main looper.
        if (dbIdToOpen != -1) {
            DocsStore helper = DocsSourceFactory.createSourceHandler(getApplicationContext(), currentSource);
            final DocsDBItem item = helper.getFileById(dbIdToOpen);
            if (item != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        openEditor(item);
                    }
                });
            } else {
                Logger.e(TAG, "Could not find DB item with local ID: " + dbIdToOpen);
            }
        }
    }

    /**
     * Each chosen UiItem is looked up as a file row in the current source under this.rootParentId
     * and turned into a content Uri. The batch then goes to downloadFiles aimed at the
     * LAST_MODIFIED destination, whose root is held in the local rootParentId. Ids and masks are
     * kept only for items from the destination source, otherwise 0. One missing row or Uri failure
     * aborts the copy with a toast.
     */
    private void onCopyResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("NAVIGATION_DIALOG_BUNDLE");

                // LAST_MODIFIED_SOURCE is an ordinal into DocsSource.values(); an out-of-range
                // value throws ArrayIndexOutOfBoundsException.
                DocsSource lastSource = DocsSource.values()[bundle.getInt("LAST_MODIFIED_SOURCE")];
                String itemId = bundle.getString("LAST_MODIFIED_ITEM");
                String rootParentId = bundle.getString("LAST_MODIFIED_ROOT_PARENT_ID");
                String name = bundle.getString("NEW_ITEM_NAME");
                ItemType lastItemType = ItemType.fromOrdinal(bundle.getInt("LAST_MODIFIED_ITEM_TYPE"));

                ArrayList<UiItem> items = bundle.getParcelableArrayList("UI_ITEM_LIST");

                DocsStore docsStore = DocsSourceFactory.createSourceHandler(this, currentSource);

                List<Uri> uris = new ArrayList<Uri>();
                List<Long> ids = new ArrayList<Long>();
                List<Integer> bitmasks = new ArrayList<Integer>();

                for (UiItem anItem : items) {
                    DocsDBItem docItem = docsStore.findItem(Long.valueOf(anItem.getItemId()), ItemType.FILE, this.rootParentId);
                    if (docItem != null) {
                        try {
                            uris.add(DocsFileProvider.buildDocumentUri(docItem));

                            if (lastSource == anItem.getSource()) {
                                ids.add(Long.valueOf(anItem.getItemId()));
                                bitmasks.add(anItem.getLocalBitMask());
                            } else {
                                ids.add(0L);
                                bitmasks.add(0);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e, "Error sharing file: ", docItem.getFilePath());

                            Toast.makeText(getApplicationContext(), getString(ResourceIds.error_copying_file), Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                    } else {
                        Logger.e(TAG, "Copy: DB Item not found for Source "
                                + currentSource + " ItemId: " + anItem.getItemId());
                        Toast.makeText(getApplicationContext(), getString(ResourceIds.error_copying_file), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }

                ContentRequestManager requestManager = new ContentRequestManager(DocsActivity.this);
                requestManager.downloadFiles(lastSource, uris, ids, rootParentId, itemId, getString(ResourceIds.copying), name, lastItemType, bitmasks);

            }
        } else {
            Logger.w(TAG, "Unexpected Result for Copy Action");
        }
    }


    /**
     * The view model performs the move with the dialog bundle plus the current share root; the
     * panes reload afterwards even when data is null.
     */
    private void onMoveResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                DocViewModel sourceHandler = DocViewModelFactory.create(currentSource, getApplication());

                Bundle bundle = data.getBundleExtra("NAVIGATION_DIALOG_BUNDLE");
                bundle.putString("ROOT_PARENT_ID", rootParentId);
                sourceHandler.moveItems(bundle);
            }
            Logger.d(TAG, "Reloading Data after Move Successful");
            onDataChanged(currentSource);

        } else {
            Logger.w(TAG, "Unexpected Result for Move Action");
        }
    }

    /**
     * Only result code 2 counts as success here, the same code the create path in onImportResult
     * reloads on.
     */
    private void onRenameResult(int resultCode) {
        if (resultCode == 2) {
            Logger.d(TAG, "Reloading Data after Rename Successful");
            onDataChanged(currentSource);
        } else {
            Logger.w(TAG, "Unexpected Result for Rename Action");
        }
    }

    /**
     * The user name from BoxAuthHelper is the state handed on: to BoxAccountCheckTask on OK,
     * registered as BoxFetchLogin so a recreated activity reattaches it, or to showMessage with -1
     * otherwise.
     */
    private void onBoxAuthResult(int resultCode, Intent data) {
        String state = BoxAuthHelper.getCurrentUserName();
        if (RESULT_OK == resultCode) {
            BoxAccountCheckTask task = new BoxAccountCheckTask(DocsActivity.this, state, data);
            AsyncTaskHelper.getInstance().addTask("BoxFetchLogin", task, this);
            task.executeOnExecutor(DocsConstants.threadPool, null);
        } else {
            if (data != null && data.hasExtra("exception")) {
                Logger.e(TAG, "Error in authenticating box", data.getStringExtra("exception"));
            }
            Logger.w(TAG, "Not OK result while configuring Box Share.");
            showMessage(state, -1);
        }
    }

    /**
     * createShareIntent may return null, in which case nothing opens. When no app handles the
     * intent, a toast is shown instead of letting ActivityNotFoundException escape.
     */
    public void openEditor(DocsDBItem item) {
        Intent intent = DocsFileUtils.createShareIntent(getApplicationContext(), item);
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                Logger.e(TAG, anf, "Could not launch editor activity");
                Toast.makeText(getApplicationContext(), getString(ResourceIds.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
