package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view that represents an item whether it be a file or folder.
 * This view displays the item name, details and the actions available for it.
 */
@SuppressLint("ViewConstructor")
public class DocItemView extends LinearLayout implements DownloadListener, SyncCallback, TransferListener {

    /**
     * Shared by every instance. Tracker callbacks may arrive off the main thread, so every view
     * change they cause is posted here.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String LOG_TAG = "wm";
    /**
     * Represents the name of the item
     */
    public TextView nameView;
    /**
     * Represents the details of the item
     */
    public TextView detailsView;
    public ImageView iconView;
    public ImageView editedIconView;
    public Rect clipBounds;
    public Context context;
    /** The first action the user can take on this particular file. This may represent
     * various things such as Pause Download, Resume Upload etc. */
    public ImageView action1View;
    /** The second action the user can take on this particular file. This may represent
     * various things such as Pause Download, Resume Upload etc. */
    public ImageView action2View;
    /** Progress bar that displays the progress for operations such as download, upload
     * etc. */
    public ProgressBar progressBar;
    public DownloadManager downloadTracker = DownloadManager.getInstance();
    public UploadManagerService uploadTracker = UploadManagerService.getInstance();
    public SyncManager syncTracker = SyncManager.getInstance();
    /**
     * -1 means nothing is tracked. These fields are written only inside the synchronized track and
     * release methods and are read from callback threads, hence volatile.
     */
    public volatile long downloadId = -1;
    public volatile long uploadId = -1;
    public volatile long syncId = -1;
    public DocsAdapter.ItemActionListener listener;
    public DocsListItem docsItem;
    /**
     * True while the row is shifted horizontally; both action click listeners ignore taps while it
     * is set.
     */
    public boolean translated;
    public boolean pauseable;
    public DocsConstants.DocsSource source;
    public DocsAdapter docsManager;
    public List<ActionDescriptor> actions;
    /**
     * Must be set through setActions before buildActions or any add helper runs; a null map throws
     * on the first lookup. Lists built by buildActions hold these same descriptor objects, on
     * which enable and disable are called.
     */
    public Map<String, ActionDescriptor> actionsByName;
    public DocsStore dbManager;
    public ProgressBar syncProgressBar;
    public ImageView moreOptionsView;

    /**
     * A new DocItemView instance with the given Adapter of Docs.
     */
    public DocItemView(DocsAdapter docsManager, Context context, DocsAdapter.ItemActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.docsManager = docsManager;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout params come from addView below and not from the
        // layout file.
        View grid = li.inflate(LayoutRes.docs_grid_detail_layout, null);
        LinearLayout.LayoutParams itemGridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(grid, itemGridParams);

        // These lookups search this view's children, so they must come after addView.
        nameView = (TextView) findViewById(ViewIds.itemName);
        detailsView = (TextView) findViewById(ViewIds.itemDetails);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_file_download);
        iconView = (ImageView) findViewById(ViewIds.itemIcon);
        editedIconView = (ImageView) findViewById(ViewIds.editedIcon);
        action1View = (ImageView) findViewById(ViewIds.itemAction1);
        action2View = (ImageView) findViewById(ViewIds.itemAction2);
        syncProgressBar = (ProgressBar) findViewById(ViewIds.docs_sync_progress);
        moreOptionsView = (ImageView) findViewById(ViewIds.more_options);
    }

    /**
     * setup downloading ability
     */
    private void setupAsDownloadCell(boolean restricted) {
        // False when a download dialog owns the tracked download; the cell is then left as it was.
        if (!releaseDownload(downloadId)) {
            return;
        }
        setupActionOne(DrawableRes.ic_download, "ACTION_DOWNLOAD", getResources().getString(StringRes.download_file));
        hideProgressBar();
        hideActionTwoView();
    }

    /**
     * setup resuming the download
     */
    private void setupAsDownloadResumeCell(long id) {
        if (!trackDownload(id)) {
            return;
        }
        setupActionTwo(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL", getResources().getString(StringRes.cancel_download));
        setupActionOne(DrawableRes.ic_doc_resume, "ACTION_DOWNLOAD_RESUME",
                getResources().getString(StringRes.resume_download));
        // The action views are already set when a missing record makes this return, so only the
        // progress is left unchanged.
        DownloadRecord dl = downloadTracker.getDownload(id);
        if (dl == null) {
            DocsLogger.warn(LOG_TAG, "No download with ID: " + id);
            return;
        }
        // completed is a float, so the division is not truncated. Example: 512 of 2048 bytes gives
        // 25. A zero total gives infinity or NaN; Math.round turns NaN into 0 and infinity into
        // Integer.MAX_VALUE.
        float completed = dl.getCompletedBytes();
        int progress = Math.round(completed * 100 / dl.getTotalBytes());
        setProgress(progress);
    }

    /**
     * Setup the view as an openable item.
     */
    private void setupAsOpenCell(boolean restricted) {
        if (docsItem != null) {
            releaseTransfers();
        }
        setupActionOne(DrawableRes.ic_download_complete, "ACTION_VIEW",
                getResources().getString(StringRes.download_completed));
        hideProgressBar();
        hideActionTwoView();
        hideSyncView();
    }

    /**
     * setup resuming the upload
     */
    private void setupAsUploadResumeCell(DownloadItem item) {
        // item must be non-null, because its id and sizes are read without a check.
        setupActionTwo(DrawableRes.ic_stop, "ACTION_UPLOAD_CANCEL", getResources().getString(StringRes.cancel_upload));
        long key = item.getId();
        trackUpload(key);
        setupActionOne(DrawableRes.ic_doc_resume, "ACTION_UPLOAD_RESUME", getResources().getString(StringRes.resume_upload));
        float completed = item.getCompletedBytes();
        int progress = Math.round(completed * 100 / item.getFileSize());
        setProgress(progress);
    }

    /**
     * Configures appropropriate UI components for post download processing.
     *
     * @param id identifier of the file being downloaded.
     */
    private void setupPostProcessingCell(long id) {
        if (!trackDownload(id)) {
            return;
        }
        hideActionOneView();
        hideActionTwoView();
        showProgressIndeterminate();
    }

    /**
     * Configures appropropriate UI components for upload of updated file.
     *
     * @param id identifier of the file being uploaded.
     */
    private void setupUploadPostProcessingCell(long id) {
        setupActionTwo(DrawableRes.ic_stop, "ACTION_UPLOAD_CANCEL", getResources().getString(StringRes.cancel_upload));
        trackUpload(id);
        hideActionOneView();
        showProgressIndeterminate();
    }

    @Override
    public void onCancelled(long id) {
        // Callbacks can arrive before an item is bound, and refreshCell needs one.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (docsItem != null) {
                refreshCell();
            }
          }
        });
    }

    public final void addUnshareAction(List<ActionDescriptor> list, DocsListItem item) {
        ActionDescriptor unshare = actionsByName.get("ACTION_UNSHARE");
        if (unshare != null) {
            int shareCount = item.getPublicShareCount();
            if (shareCount > 0) {
                unshare.enable("ACTION_UNSHARE");
            } else {
                unshare.disable();
            }
            list.add(unshare);
        }
    }

    /**
     * releases any download / upload  / sync operation that is being tracked.
     */
    public final synchronized void releaseTransfers() {
        releaseDownload(downloadId);
        releaseUpload(uploadId);
        releaseSync(syncId);
    }

    @Override
    public void onSyncCancelPending(long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (docsItem != null) {
                refreshCell();
            }
          }
        });
    }

    public final String actionForLabel(String label) {
        // Maps a localized menu title back to its action name and returns "" when nothing matches,
        // which dispatchDocsAction ignores. If two resources share a text, the earlier branch
        // wins. Both favourite titles map to the same toggle.
        String action = "";

        if (label.equals(getResources().getString(StringRes.doc_action_delete_local))) {
            action = "ACTION_CLEAR";
        } else if (label.equals(getResources().getString(StringRes.doc_action_delete))) {
            action = "ACTION_DELETE";
        } else if (label.equals(getResources().getString(StringRes.edit))) {
            action = "ACTION_EDIT";
        } else if (label.equals(getResources().getString(StringRes.doc_action_email))) {
            action = "ACTION_EMAIL";
        } else if (label.equals(getResources().getString(StringRes.doc_action_info))) {
            action = "ACTION_INFO";
        } else if (label.equals(getResources().getString(StringRes.doc_action_move))) {
            action = "ACTION_MOVE";
        } else if (label.equals(getResources().getString(StringRes.doc_action_copy))) {
            action = "ACTION_COPY";
        } else if (label.equals(getResources().getString(StringRes.doc_action_rename))) {
            action = "ACTION_RENAME";
        } else if (label.equals(getResources().getString(StringRes.doc_action_share))) {
            action = "ACTION_SHARE";
        } else if (label.equals(getResources().getString(StringRes.doc_action_unshare))) {
            action = "ACTION_UNSHARE";
        } else if (label.equals(getResources().getString(StringRes.doc_action_add_to_folder))) {
            action = "ACTION_ADD_TO_FOLDER";
        } else if (label.equals(getResources().getString(StringRes.doc_action_remove_from_folder))) {
            action = "ACTION_REMOVE_FROM_FOLDER";
        } else if (label.equals(getResources().getString(StringRes.doc_action_share_file))) {
            action = "ACTION_SHARE_FILE";
        } else if (label.equals(getResources().getString(StringRes.doc_action_mfavourite))
                || label.equals(getResources().getString(StringRes.doc_action_ufavourite))) {
            action = "ACTION_FAVOURITE";
        }
        return action;
    }
    
    /**
     * Initiates an upload for the given item.
     */
    public final void startUploadRequest() {
        if (checkConnected()) {
            startUploadRequestFor();
            setupUploadCancelCell();
        } else {
            onError(docsItem.getUploadManagerId(), new NetworkCommunicationException());
        }
    }

    @Override
    public void onDownloadProgress(long id, final long offset, final long range) {
        // Example: offset 300 of range 1200 gives 25.0. With range -1 the value is negative but is
        // not used, because the indeterminate branch runs instead.
        float temp = offset * 100.0F / range;

        final float percent = temp;
        // indeterminate progress bar case
        final boolean indeterminate = range == -1;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // pauseable is read when the runnable runs on the main thread, not when the callback
            // arrives.
            if (pauseable) {
                //show download pause action
                action1View.setBackgroundResource(DrawableRes.ic_pause);
                action1View.setTag("ACTION_DOWNLOAD_PAUSE");
            } else {
                hideActionOneView();
            }
            if (!indeterminate) {
                int progress = Math.round(percent);
                setProgress(progress);
            } else {
                showProgressIndeterminate();
            }
          }
        });
    }

    /**
     * Sets the visibility of the first action-view to GONE.
     */
    public void hideActionOneView() {
        action1View.setVisibility(View.GONE);
    }

    @Override
    public void onUploadQueued(long key, long offset) {
        releaseSync(key);
        trackUpload(offset);
    }

    public void hideDetailsView() {
        detailsView.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadStartPostProcessing(final long key) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupPostProcessingCell(key);
          }
        });
    }

    /**
     * Sets the visibility hidden, so it is still there but invisible
     */
    public void hideProgressBar() {
        // INVISIBLE keeps the bar's space, so the row height does not change when progress comes
        // and goes.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSyncComplete(long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            hideSyncView();
            refreshCell();
          }
        });
    }

    /**
     * Sets the visibility of the secondary action-view to GONE.
     */
    public void hideActionTwoView() {
        action2View.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadPaused(final long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupAsDownloadResumeCell(id);
          }
        });
    }

    /**
     * Removes the synchronization indicator
     */
    public final void hideSyncView() {
        syncProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailed(long key) {
        if (docsItem != null) {
            releaseUpload(key);
            final String fileName = docsItem.getName();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                Context context = MaaS360DocsApplication.getInstance();
                Toast.makeText(
                        context,
                        context.getResources().getString(StringRes.upload_failed,
                                fileName), Toast.LENGTH_SHORT).show();
              }
            });
        }
    }

    /**
     * @return true if the device is connected, false otherwise supplying a toast to the user.
     */
    public final boolean checkConnected() {
        boolean connected = true;
        if (!DocsUtils.isNetworkConnected()) {
            // The duration 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(context,
                    context.getResources().getString(StringRes.connection_not_available), 1).show();
            connected = false;
        }
        return connected;
    }

    /**
     * @return true if download is completed for the item, false otherwise.
     */
    public final boolean isDownloadComplete(DocsListItem item) {
        // Only ids above 0 are looked up; -1, 0 and other non-positive ids count as not complete.
        long id = item != null ? item.getDownloadManagerId() : -1;
        return id > 0 && downloadTracker.getDownloadStatus(id) == DownloadState.COMPLETE;
    }

    public final boolean isOwnedByCurrentUser(DocsListItem item) {
        // True only when the listener's search query is non-empty and equals the item's id
        // exactly.
        String query = listener.getSearchQuery();
        if (TextUtils.isEmpty(query)) {
            return false;
        } else if (item.getItemId().equals(query)) {
            return true;
        }
        return false;
    }

    public void showPopupMenu(View anchor, DocsListItem item, Context context) {
        // Disabled descriptors are left out. The menu item carries only the title, so the click
        // handler recovers the action through actionForLabel.
        if (actions.isEmpty()) {
            return;
        }
        PopupMenu popup = new PopupMenu(getContext(), anchor);
        Menu menu = popup.getMenu();
        for (ActionDescriptor descriptor : actions) {
            if (!descriptor.isDisabled()) {
                menu.add(descriptor.getTitle());
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            String action = actionForLabel(item.getTitle().toString());
            dispatchDocsAction(action);
            return true;
          }
        });
        popup.show();
    }

    /**
     * Pauses an ongoing download
     */
    public final void pauseDownload() {
        long id = docsItem.getDownloadManagerId();
        downloadTracker.resumeDownload(id);
        setupAsDownloadResumeCell(id);
    }

    /**
     * Pauses an ongoing upload
     */
    public final void pauseUpload() {
        long id = docsItem.getUploadManagerId();
        uploadTracker.pauseUpload(id);
        setupAsUploadResumeCell(uploadTracker.getUpload(id));
    }

    /**
     * Handles the action specified by the View.
     *
     * @param tag the action specified implying the task to perform.
     */
    public final void handleAction(String tag) {
        // Tags come from setupActionOne and setupActionTwo. An unknown or null tag does nothing,
        // because the constant's equals is called.
        if ("ACTION_DOWNLOAD".equals(tag)) {
            /** start download */
            startDownload();
        } else if ("ACTION_UPDATE".equals(tag)) {
            startDownload();
        } else if ("ACTION_DOWNLOAD_PAUSE".equals(tag)) {
            pauseDownload();
        } else if ("ACTION_DOWNLOAD_RESUME".equals(tag)) {
            resumeDownload();
        } else if ("ACTION_DOWNLOAD_WAITING".equals(tag)) {
            Toast.makeText(context, StringRes.waiting_for_download, Toast.LENGTH_SHORT).show();
        } else if ("ACTION_DOWNLOAD_PROCESSING".equals(tag)) {
            Toast.makeText(context, StringRes.download_processing, Toast.LENGTH_SHORT).show();
        } else if ("ACTION_DOWNLOAD_CANCEL".equals(tag)) {
            cancelDownload();
        } else if ("ACTION_VIEW".equals(tag)) {
            openItem();
        } else if ("ACTION_UPLOAD".equals(tag)) {
            startUploadRequest();
        } else if ("ACTION_UPLOAD_RESUME".equals(tag)) {
            resumeUpload();
        } else if ("ACTION_UPLOAD_PAUSE".equals(tag)) {
            pauseUpload();
        } else if ("ACTION_UPLOAD_CANCEL".equals(tag)) {
            cancelUpload();
        } else if ("ACTION_UPLOAD_ERROR".equals(tag)) {
            showSyncErrors();
        } else if ("ACTION_SYNC_CANCEL".equals(tag)) {
            // Sync cancellation takes no action here.
        } else if ("ACTION_SYNC_ERROR".equals(tag)) {
            showSyncErrors();
        }
    }

    public final void dispatchDocsAction(String action) {
        if ("ACTION_CLEAR".equals(action)) {
            ActionExecutor.clearCachedCopy(docsItem, getContext());
        } else if ("ACTION_DELETE".equals(action)) {
            ActionExecutor.promptDelete(docsItem, getContext());
        } else if ("ACTION_EDIT".equals(action)) {
            ActionExecutor.openEditor(docsItem, getContext());
        } else if ("ACTION_EMAIL".equals(action)) {
            ActionExecutor.emailDocument(docsItem, getContext());
        } else if ("ACTION_INFO".equals(action)) {
            ActionExecutor.showInfo(docsItem, getContext());
        } else if ("ACTION_MOVE".equals(action)) {
            ActionExecutor.startMoveDialog(docsItem, getContext());
        } else if ("ACTION_COPY".equals(action)) {
            ActionExecutor.copyDocument(docsItem, getContext());
        } else if ("ACTION_RENAME".equals(action)) {
            ActionExecutor.renameItem(docsItem, getContext());
        } else if ("ACTION_SHARE".equals(action)) {
            ActionExecutor.shareLink(docsItem, getContext());
        } else if ("ACTION_UNSHARE".equals(action)) {
            ActionExecutor.removeShareLinks(docsItem, getContext());
        } else if ("ACTION_ADD_TO_FOLDER".equals(action)) {
            ActionExecutor.addToFolder(docsItem, getContext());
        } else if ("ACTION_REMOVE_FROM_FOLDER".equals(action)) {
            ActionExecutor.removeFromFolder(docsItem, getContext());
        } else if ("ACTION_SHARE_FILE".equals(action)) {
            ActionExecutor.shareFile(docsItem, getContext());
        } else if ("ACTION_FAVOURITE".equals(action)) {
            DocumentActions.markFavourite(java.util.Collections.singleton(docsItem), getContext(), docsItem.getParentType());
        }
    }

    /**
     * Updates the download state of this item.
     */
    public final DownloadState updateDownloadState() {
        long id = docsItem.getDownloadManagerId();
        DownloadState state = null;
        DownloadRecord download = null;
        if (id > 0 && (download = downloadTracker.getDownload(id)) != null) {
            state = download.getState();
            // pauseable changes only when a record is found, so without one it keeps its value
            // from the last item that had a record.
            pauseable = download.isSupportsResume();
        }
        if (state == null) {
            state = DownloadState.NOT_STARTED;
        }
        
        //update based on state
        if (state == DownloadState.NOT_STARTED || state == DownloadState.USER_CANCELLED
                || state == DownloadState.FAILED) {
            // An id of -2 selects the update cell instead of the download cell; any other id in
            // these states gets the plain download cell.
            if (id == -2) {
                setupUpdateCell();
            } else {
                setupAsDownloadCell(docsItem.isRestricted());
            }
        } else if (state == DownloadState.WAITING || state == DownloadState.WAITING_FOR_NETWORK) {
            setupDownloadPausedCell();
        } else if (state == DownloadState.ONGOING) {
            setupOngoingDownloadCell();
        } else if (state == DownloadState.COMPLETE) {
            setupAsOpenCell(docsItem.isRestricted());
        } else if (state == DownloadState.POST_DOWNLOAD_PROCESSING) {
            setupPostProcessingCell(id);
        } else {
            // Every state not listed above falls through to the resume cell.
            setupAsDownloadResumeCell(id);
        }
        // Never null: a missing record or a non-positive id is reported as NOT_STARTED.
        return state;
    }

    /**
     * Updates the current synchronization state of this item.
     */
    public final void updateSyncState() {
        // A non-positive id means there is no sync operation, and the views stay as reset.
        long id = docsItem.getSyncManagerId();
        if (id <= 0) {
            return;
        }
        OperationState state = syncTracker.getOperationState(id);
        if (state == null) {
            state = OperationState.NOT_STARTED;
        }
        // Cancelled, waiting-for-cancel and not-started operations leave the views as resetViews
        // left them.
        if (state == OperationState.FAILED) {
            setupSyncErrorCell();
        } else if (state == OperationState.COMPLETE) {
            setupSyncCompleteCell();
        } else if (state == OperationState.CANCELLED
                || state == OperationState.WAITING_FOR_CANCEL
                || state == OperationState.NOT_STARTED) {
            // Nothing to do for this case
        } else {
            setupSyncOngoingCell();
        }
    }

    /**
     * Updates the current upload state of this item.
     */
    public final void updateUploadState() {
        long id = docsItem.getUploadManagerId();
        if (id <= 0) {
            return;
        }
        UploadState uploadState = null;
        DownloadItem item = null;
        // This local shadows the field; upload state never changes the field read by the download
        // cells.
        boolean pauseable = false;
        if ((item = uploadTracker.getUpload(id)) != null) {
            uploadState = item.getState();
            pauseable = item.isSupportsResume();
        }
        if (uploadState == null) {
            uploadState = UploadState.NOT_STARTED;
        }
        /**
         * if uploadState is not started or user cancelled; setup for upload
         */
        if (uploadState == UploadState.NOT_STARTED || uploadState == UploadState.USER_CANCELLED) {
            setupUploadCell();
        } else if (uploadState == UploadState.WAITING || uploadState == UploadState.WAITING_FOR_NETWORK) {
            setupUploadCancelCell();
        } else if (uploadState == UploadState.FAILED) {
            // No action is taken for a failed upload.
        } else if (uploadState == UploadState.ONGOING) {
            setupUploadOngoingCell(pauseable, item);
        } else if (uploadState == UploadState.UPLOAD_POST_PROCESSING
                || uploadState == UploadState.UPLOAD_POST_PROCESSING_FAILED
                || uploadState == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
            setupUploadPostProcessingCell(id);
        } else if (uploadState != UploadState.COMPLETE) {
            setupAsUploadResumeCell(item);
        }
    }

    /**
     * Check the database to see if the Item has been updated and refresh the
     * item and its actions.
     */
    public final void refreshItem() {
        // bind builds dbManager for the list's source, which for favourites need not be the item's
        // own source, so a handler for the item's source is built here.
        if (docsItem.getSourceType().equals(SpecialItemType.FAVOURITE_SOURCE)) {
            dbManager = DocsSourceFactory.createSourceHandler(getContext(), docsItem.getSource());
        }
        // The item id is parsed with Long.valueOf, so a non-numeric id throws
        // NumberFormatException. The lookup is always made as a FILE.
        DocsDBItem dbItem = dbManager.findItem(Long.valueOf(docsItem.getItemId()), ItemType.FILE, docsItem.getParentId());
        if (dbItem != null) {
            // Replaces the bound item with the stored copy and rebuilds its actions from it.
            docsItem = ItemGrouper.getInstance().toUiItem(dbItem);
            actions = this.buildActions(docsItem);
        } else {
            DocsLogger.error(LOG_TAG, "DB Item null after Refresh. Unregitering listener for " + docsItem);
            // When the stored item is gone, every tracked transfer is released and the old item
            // stays bound.
            releaseTransfers();
        }
    }

    /**
     * @return false if the download for this key is observed by a download dialog.
     * Marks the given download key being used by the view.
     */
    public final synchronized boolean trackDownload(long key) {
        // -1 means nothing to track; it reports success without registering.
        if (key == -1) {
            return true;
        }
        DownloadObserver obj = downloadTracker.getObserver(key);
        // A download observed by a DownloadDialog belongs to that dialog: the view does not
        // register, and callers leave the cell unchanged when this returns false.
        if (obj != null && obj instanceof DownloadDialog) {
            return false;
        }
        // Tracking the same key again is a no-op, so repeated refreshes register the listener only
        // once.
        if (downloadId == key) {
            return true;
        }

        downloadId = key;
        downloadTracker.addListener(key, this);
        return true;
    }

    /**
     * Marks the given sync operation key being used by the view.
     */
    public final synchronized void trackSyncOperation(long key) {
        if (key == -1) {
            return;
        }
        if (syncId == key) {
            return;
        }
        syncId = key;
        syncTracker.registerListener(key, this);
    }

    public final synchronized void trackUpload(long key) {
        if (key == -1) {
            return;
        }
        if (uploadId == key) {
            return;
        }
        uploadId = key;
        uploadTracker.registerListener(key, this);
    }

     /**
     * Hides the file options indicator
     */
    public final void hideMoreOptions() {
        moreOptionsView.setVisibility(View.GONE);
        moreOptionsView.setOnClickListener(null);
    }


    /**
     * Resets the first and second action views as well as moving progress
     * bar, releasing any transfer objects tracked.
     */
    public final void resetViews() {
        // Transfers are released last; refreshCell then tracks whatever the current state needs
        // again.
        hideActionOneView();
        hideActionTwoView();
        hideSyncView();
        hideProgressBar();
        releaseTransfers();
    }

    /**
     * Resumes the download if the device is connected.
     */
    public final void resumeDownload() {
        if (checkConnected()) {
            long id = docsItem.getDownloadManagerId();
            downloadTracker.removeDownload(id);
            setupDownloadPausedCell();
        } else {
            // Offline, this goes through onDownloadException to onDownloadFailed, which shows the
            // download-failed toast and the plain download cell.
            onDownloadException(docsItem.getDownloadManagerId(), new NetworkCommunicationException());
        }
    }

    /**
     * Resumes the upload if the device is connected.
     */
    public final void resumeUpload() {
        if (checkConnected()) {
            long id = docsItem.getUploadManagerId();
            uploadTracker.resumeUpload(id);
            setupUploadCancelCell();
        } else {
            onError(docsItem.getUploadManagerId(), new NetworkCommunicationException());
        }
    }

    @Override
    public void onDownloadComplete(long handle) {
        // The item is reloaded from the store on the calling thread before the open cell is
        // posted.
        refreshItem();
        // A dialog-owned download leaves the cell untouched.
        if (!releaseDownload(downloadId)) {
            return;
        }

        DocsLogger.info(LOG_TAG, "Download request completed succesfully");
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupAsOpenCell(docsItem.isRestricted());
          }
        });

    }
    
    /**
     * Binds the given item to this view.
     */
    public void bind(DocsListItem item, DocsConstants.DocsSource source, boolean visible, boolean highlighted) {
        docsItem = item;
        this.source = source;
        dbManager = DocsSourceFactory.createSourceHandler(context, source);
        
        // For DOCS_SOURCES items the actions list is left as it was before this bind.
        if (DocsConstants.DocsSource.DOCS_SOURCES != docsItem.getSource()) {
            actions = this.buildActions(docsItem);
        }
        // Resets every view and re-tracks the transfers for the new item.
        refreshCell();
    }

    @Override
    public void onSyncInProgress(long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupSyncOngoingCell();
          }
        });
    }
    
    /**
     * Replaces the current values of the primary action-view with the given
     * icon and explanation.
     */
    public final void setupActionOne(int iconId, String tag, String explanation) {
        // The click listener reads the tag when clicked, so only the latest tag set here matters.
        action1View.setBackgroundResource(iconId);
        action1View.setTag(tag);
        action1View.setContentDescription(explanation);
        action1View.setVisibility(View.VISIBLE);
        setActionOneClickListener();
    }

    @Override
    public void onError(long id, Exception e) {
        DocsLogger.logException(LOG_TAG, e);
        // After logging, this takes the same path as onFailed: the upload is released and an
        // upload-failed toast is shown, but only while an item is bound.
        onFailed(id);
    }

    /**
     * sets the onClickListener for the first action. Extracts the action from the action's
     * tag name and performs the task based upon this action.
     */
    public void setActionOneClickListener() {
        action1View.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (translated) {
                return;
            }
            String tag = (String) action1View.getTag();
            handleAction(tag);
          }
        });
    }

    @Override
    public void onProgress(long id, long offset, long range) {
        // Example: offset 750 of range 1000 gives 75. With range 0, a positive offset gives
        // infinity and the bar goes indeterminate, while 0/0 gives NaN, which fails the >= test
        // and rounds to 0.
        float temp = offset * 100.0F / range;
        final float percent = temp;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            hideActionOneView();
            setupActionTwo(DrawableRes.ic_stop, "ACTION_UPLOAD_CANCEL",
                    getResources().getString(StringRes.cancel_upload));
            // Once all bytes are reported the bar turns indeterminate instead of resting at 100.
            if (percent >= 100) {
                showProgressIndeterminate();
            } else {
                setProgress(Math.round(percent));
            }
          }
        });
    }

    /**
     * sets the onClickListener for the second action. Extracts the action from the action's
     * tag name and performs the task based upon this action.
     */
    public void setActionTwoClickListener() {
        action2View.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (translated) {
                return;
            }
            String tag = (String) action2View.getTag();
            handleAction(tag);
          }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // The selected state is read from the adapter on every draw. The clip is applied before
        // super.draw so it covers this view and all its children.
        setSelected(docsManager.isSelected(docsItem));
        if (clipBounds != null) {
            canvas.clipRect(clipBounds);
        }
        super.draw(canvas);
    }

    @Override
    public void onDownloadCancelled(final long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (docsItem != null) {
                refreshCell();
            }
          }
        });
    }

    /**
     * Sets the available actions keyed by action name.
     */
    public void setActions(Map<String, ActionDescriptor> mappings) {
        this.actionsByName = mappings;
    }

    /**
     * Sets the corresponding view information such as tag, onClickListeners,
     * content description and progress views.
     *
     * @param iconId representing the icon of the view. E.g.:- A stop button
     * @param tag    representing the view tag
     * @param explanation for this action
     */
    public final void setupActionTwo(int iconId, String tag, String explanation) {
        action2View.setVisibility(View.VISIBLE);
        action2View.setBackgroundResource(iconId);
        action2View.setTag(tag);
        action2View.setContentDescription(explanation);
        setActionTwoClickListener();
    }

    @Override
    public void onDownloadException(long id, Exception error) {
        DocsLogger.logException(LOG_TAG, error);
        // This takes the download-failure path of onDownloadFailed. An id of -1 releases nothing,
        // but the toast and download cell are still shown.
        onDownloadFailed(id);
    }

    /**
     * @return true if there is an action for the given type, false otherwise.
     */
    public boolean hasAction(String actionName) {
        // actions must be non-null; descriptors are matched on getName.
        boolean hasAction = false;
        for (ActionDescriptor action : actions) {
            if (action.getName().equals(actionName)) {
                hasAction = true;
                break;
            }
        }
        return hasAction;
    }

    /**
     * Configure appropriate UI components for display of upload option.
     */
    public final void setupUploadCell() {
        // Releasing first resets uploadId to -1, so the trackUpload at the end registers the
        // listener again instead of returning early on an equal id.
        hideActionTwoView();
        releaseUpload(docsItem.getUploadManagerId());
        int iconId = DrawableRes.ic_upload_document;
        setupActionOne(iconId, "ACTION_UPLOAD", getResources().getString(StringRes.upload_file));
        hideProgressBar();
        hideActionTwoView();
        trackUpload(docsItem.getUploadManagerId());
    }

    @Override
    public void onSyncRetry(final long id, final long nextRetryInterval) {
        if (docsItem != null) {
            // The name is captured before posting, so the toast names the item bound when the
            // callback arrived.
            final String name = docsItem.getName();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                // The application context is used for the toast rather than this view's context.
                Context context = MaaS360DocsApplication.getInstance();
                Toast.makeText(
                        context,
                        context.getResources().getString(StringRes.sync_retrying,
                                name)
                                + " in " + nextRetryInterval + "s",
                        Toast.LENGTH_SHORT).show();
                setupSyncOngoingCell();
              }
            });
        }
    }

    public final void cancelDownload() {
        long id = docsItem.getDownloadManagerId();
        // Returns without changes when a download dialog owns the tracked download.
        if (!releaseDownload(downloadId)) {
            return;
        }
        downloadTracker.pauseDownload(id);
        refreshCell();
    }

    /**
     * Configures the view for ongoing download.
     */
    public final void setupOngoingDownloadCell() {
        long id = docsItem.getDownloadManagerId();
        if (!trackDownload(id)) {
            return;
        }
        setupActionTwo(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL", getResources().getString(StringRes.cancel_download));
        if (pauseable) {
            setupActionOne(DrawableRes.ic_pause, "ACTION_DOWNLOAD_PAUSE", getResources().getString(StringRes.pause_download));
        } else {
            hideActionOneView();
        }
        DownloadRecord record = downloadTracker.getDownload(id);
        float completed = record.getCompletedBytes();
        int progress = Math.round(completed * 100 / record.getTotalBytes());
        setProgress(progress);
    }

    /**
     * Gets the Rect that defines the clipping region. If setClipBounds has not
     * been called, or clipBounds is null, return null.
     */
    @Override
    public Rect getClipBounds() {
        // Returns a copy so callers cannot change the clip held by this view.
        return clipBounds != null ? new Rect(clipBounds) : null;
    }

    /**
     * @returns a List of actions available for this view item.
     */
    public List<ActionDescriptor> getDocsActionList() {
        return actions;
    }

    /**
     * Returns this View's Object.
     */
    public DocsListItem getDocsUIItem() {
        return docsItem;
    }

    /**
     * @return the id for the ITEM currently bound to this cell, or empty string.
     */
    public String getItemId() {
        // Returns "" rather than null when no item is bound.
        return docsItem != null ? docsItem.getItemId() : "";
    }

    @Override
    public void onResumeFailed(long id) {
        releaseUpload(id);
        final String fileName = docsItem.getName();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            Context context = MaaS360DocsApplication.getInstance();
            Toast.makeText(
                    context,
                    context.getResources().getString(StringRes.upload_resume_not_supported,
                            fileName), Toast.LENGTH_SHORT).show();
            // setupUploadCell hides the second action, so the error action must be set up after
            // it.
            setupUploadCell();
            setupActionTwo(DrawableRes.ic_doc_error, "ACTION_UPLOAD_ERROR",
                    getResources().getString(StringRes.upload_error));
          }
        });
    }

    /**
     * Cancels the upload and refreshes the view.
     */
    public final void cancelUpload() {
        long id = docsItem.getUploadManagerId();
        releaseUpload(id);
        uploadTracker.cancelUpload(id);
        refreshCell();
    }

    /**
     *  Updates the view bound to this item
     *  for a waiting download.
     */
    public final void setupDownloadPausedCell() {
        // With no item bound, nothing is tracked but the views are still set up.
        if (docsItem != null && !trackDownload(docsItem.getDownloadManagerId())) {
            return;
        }
        if (pauseable) {
            setupActionOne(DrawableRes.ic_pause, "ACTION_DOWNLOAD_PAUSE", getResources().getString(StringRes.pause_download));
        } else {
            hideActionOneView();
        }
        setupActionTwo(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL", getResources().getString(StringRes.cancel_download));
        showProgressIndeterminate();
    }

    @Override
    public void onSyncFailed(long id) {
        if (docsItem == null) {
            return;
        }
        // Releases the bound item's own sync id, not the id passed to the callback.
        releaseSync(docsItem.getSyncManagerId());
        final String fileName = docsItem.getName();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            Context context = MaaS360DocsApplication.getInstance();
            Toast.makeText(
                    context,
                    context.getResources().getString(StringRes.sync_failed,
                            fileName), Toast.LENGTH_SHORT).show();
            setupSyncErrorCell();
          }
        });
    }

    public final void openItem() {
        // Opening goes through the listener's info request for the bound item.
        listener.onItemInfoRequested(docsItem);
    }

    /**
     * Configures UI components for completed synchronization.
     */
    public final void setupSyncCompleteCell() {
        hideSyncView();
        hideActionTwoView();
        // Stops tracking once the sync is done, so later callbacks for it are not followed.
        releaseSync(docsItem.getSyncManagerId());
    }

    @Override
    public void onSyncCancelled(long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (docsItem != null) {
                refreshCell();
            }
          }
        });
    }

    /**
     * Starts the background download task for the represented item if the user has the
     * appropriate permissions.
     */
    public final void startDownload() {
        if (checkConnected()) {
            if (!PermissionBits.isDownloadRestricted(docsItem.getRestrictionsMask())) {
                startDownloadRequest();
                // The cell is shown as waiting right after the request, before any callback
                // arrives.
                setupDownloadPausedCell();
            } else {
                // Restricted downloads get only a toast; no request is made.
                Toast.makeText(context, context.getText(StringRes.doc_download_restricted),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            onDownloadException(docsItem.getDownloadManagerId(), new NetworkCommunicationException());
        }
    }

    /**
     * Updates the view represented by the view holder to allow error viewing
     */
    public final void setupSyncErrorCell() {
        hideActionOneView();
        hideSyncView();
        hideProgressBar();
        int iconId = DrawableRes.ic_doc_error;
        setupActionTwo(iconId, "ACTION_SYNC_ERROR", getResources().getString(StringRes.sync_failed_error));
        // Stops tracking the failed sync after the error action is in place.
        releaseSync(docsItem.getSyncManagerId());
    }

    @Override
    public void onSyncQueued(long id) {
        // The item's sync id is replaced with the id of the operation the tracker returns.
        SyncOperation operation = syncTracker.getOperation(id);
        docsItem.setSyncManagerId(operation.getId());
        onSyncPending(operation.getId());
    }

    /**
     * Build all the actions that this item may perform.
     */
    public final List<ActionDescriptor> buildActions(DocsListItem item) {
        // Builds a fresh list on every call; a null item gives an empty list, never null. For
        // files, restricted is true only when the download is COMPLETE, and the email, edit, copy,
        // share-file and clear helpers enable their action only when it is true. Folders get only
        // rename, move and delete, plus info.
        List<ActionDescriptor> actions = new ArrayList<ActionDescriptor>();
        if (item != null) {
            boolean isDocument = item.isFile();
            boolean restricted = false;
            if (isDocument) {
                restricted = isDownloadComplete(item);
                addAllDocsActions(actions, item, restricted);
            } else {
                addFileActions(actions, item);
            }
            // All items will have info
            actions.add(actionsByName.get("ACTION_INFO"));
        }
        return actions;
    }

    /**
     * Configures UI components for synchronization ongoing.
     */
    public final void setupSyncOngoingCell() {
        hideActionOneView();
        hideActionTwoView();
        showSyncProgress();
        // Tracks the bound item's own sync id, not an id from the callback.
        trackSyncOperation(docsItem.getSyncManagerId());
    }

    @Override
    public void onDownloadFailed(long id) {
        if (docsItem != null) {
            // A dialog-owned download gets neither the toast nor the download cell.
            if (!releaseDownload(id)) {
                return;
            }
            final String fileName = docsItem.getName();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                Context context = MaaS360DocsApplication.getInstance();
                Toast.makeText(
                        context,
                        context.getResources().getString(StringRes.download_failed,
                                fileName), Toast.LENGTH_SHORT).show();
                // Reads docsItem when the runnable runs, which may be a later binding.
                setupAsDownloadCell(docsItem.isRestricted());
              }
            });
        }
    }

    /**
     * Adds the add to folder action to the list of actions.
     */
    public final void addAddToFolderAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor addToFolder = actionsByName.get("ACTION_ADD_TO_FOLDER");
        if (addToFolder != null) {
            // Only the permission bits decide here; download state plays no part.
            if (!PermissionBits.isAddToFolderRestricted(item.getRestrictionsMask())) {
                addToFolder.enable("ACTION_ADD_TO_FOLDER");
            } else {
                addToFolder.disable();
            }
            actions.add(addToFolder);
        }
    }

    /**
     * Configures UI components for selecting files for update.
     */
    public final void setupUpdateCell() {
        if (!releaseDownload(downloadId)) {
            return;
        }
        setupActionOne(DrawableRes.ic_doc_update, "ACTION_UPDATE", getResources().getString(StringRes.update_file));
        hideProgressBar();
        hideActionTwoView();
    }

    @Override
    public void onPaused(final long key) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupAsUploadResumeCell(uploadTracker.getUpload(key));
          }
        });
    }

    /**
     * Adds the clear action to the list of actions.
     */
    public final void addClearAction(List<ActionDescriptor> actions, DocsListItem item, boolean restricted) {
        ActionDescriptor clear = actionsByName.get("ACTION_CLEAR");
        if (clear != null) {
            // Clear is enabled only when the file is downloaded and its restrictions allow
            // clearing.
            if (PermissionBits.isClearRestricted(item.getRestrictions()) || !restricted) {
                clear.disable();
            } else {
                clear.enable("ACTION_CLEAR");
            }
            actions.add(clear);
        }
    }

    /**
     * Configures appropropriate UI components for ongoing upload.
     */
    public final void setupUploadOngoingCell(boolean pauseable, DownloadItem item) {
        setupActionTwo(DrawableRes.ic_stop, "ACTION_UPLOAD_CANCEL", getResources().getString(StringRes.cancel_upload));
        long key = item.getId();
        trackUpload(key);
        if (pauseable) {
            setupActionOne(DrawableRes.ic_pause, "ACTION_UPLOAD_PAUSE", getResources().getString(StringRes.pause_upload));
        } else {
            hideActionOneView();
        }
        float completed = item.getCompletedBytes();
        int progress = Math.round(completed * 100 / item.getFileSize());
        setProgress(progress);
    }

    @Override
    public void onRetryScheduled(final long id, final long nextRetryInterval) {
        if (docsItem != null) {
            final String fileName = docsItem.getName();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                Context context = MaaS360DocsApplication.getInstance();
                Toast.makeText(
                        context,
                        context.getResources().getString(StringRes.download_retrying,
                                fileName)
                                + " in " + nextRetryInterval + "s",
                        Toast.LENGTH_SHORT).show();
                setupUploadCancelCell();
              }
            });
        }
    }

    /**
     * Adds the copy action to the list of actions.
     */
    public final void addCopyAction(List<ActionDescriptor> actions, boolean restricted) {
        ActionDescriptor copy = actionsByName.get("ACTION_COPY");
        if (copy != null) {
            if (restricted) {
                copy.enable("ACTION_COPY");
            } else {
                copy.disable();
            }
            actions.add(copy);
        }
    }

    /**
     * Updates UI components for canceling upload.
     */
    public final void setupUploadCancelCell() {
        setupActionTwo(DrawableRes.ic_stop, "ACTION_UPLOAD_CANCEL", getResources().getString(StringRes.cancel_upload));
        if (docsItem != null) {
            // With no item bound, only the views change and nothing is tracked.
            trackUpload(docsItem.getUploadManagerId());
        }
        hideSyncView();
        hideActionOneView();
        showProgressIndeterminate();
    }

    @Override
    public void onDownloadPending(long key) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupDownloadPausedCell();
          }
        });
    }

    /**
     * Adds the delete action to the list of actions.
     */
    public final void addDeleteAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor delete = actionsByName.get("ACTION_DELETE");
        if (delete != null) {
            // Delete is disabled by the restriction bits or when the search query equals the item
            // id.
            if (PermissionBits.isDeleteRestricted(item.getRestrictions(), item.getSecondaryMask()) || isOwnedByCurrentUser(item)) {
                delete.disable();
            } else {
                delete.enable("ACTION_DELETE");
            }
            actions.add(delete);
        }
    }

    /**
     * Resets the views and updates the download, upload and sync state of the item.
     */
    public final void refreshCell() {
        // Requires a bound docsItem. Download state is applied first; upload and sync state are
        // applied only when no download is active, so their cells can replace the download cell's
        // views.
        resetViews();
        if (docsItem.isFile()) {
            DownloadState downloadState = updateDownloadState();
            // Update upload and sync state only if there is no download in progress
            if (downloadState == null || downloadState == DownloadState.NOT_STARTED
                    || downloadState == DownloadState.COMPLETE
                    || downloadState == DownloadState.USER_CANCELLED
                    || downloadState == DownloadState.FAILED) {
                updateUploadState();
                updateSyncState();
            }
        } else {
            updateSyncState();
        }
    }

    /**
     * Adds the File actions that applies to the given item to a list of actions.
     */
    public final void addFileActions(List<ActionDescriptor> actions, DocsListItem item) {
        addRenameAction(actions, item);
        addMoveAction(actions, item);
        addDeleteAction(actions, item);
    }

    @Override
    public void onPostProcessingFailed(long key) {
        // Takes the same path as onError: the upload is released and the upload-failed toast is
        // shown.
        onFailed(key);
    }

    /**
     * Configures UI components for indeterminate progress.
     */
    public void showProgressIndeterminate() {
        // Shown without a determinate value until setProgress switches it back.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void onDownloadRetry(long handle, final long nextRetryInterval) {
        if (docsItem != null) {
            final String fileName = docsItem.getName();
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                Context context = MaaS360DocsApplication.getInstance();
                Toast.makeText(
                        context,
                        context.getResources().getString(StringRes.download_retrying,
                                fileName)
                                + " in " + nextRetryInterval + "s",
                        Toast.LENGTH_SHORT).show();
                setupDownloadPausedCell();
              }
            });
        }

    }

    /**
     * Adds the edit action to the list of actions.
     */
    public final void addEditAction(List<ActionDescriptor> actions, DocsListItem item,
                                       boolean restricted) {
        ActionDescriptor edit = actionsByName.get("ACTION_EDIT");
        if (edit != null) {
            /**
             * Disable edit if the document is already in the process of being edited.
             */
            if (DocsFileUtils.isItemEditable(item) && restricted && !item.isEditInProgress()) {
                edit.enable("ACTION_EDIT");
            } else {
                edit.disable();
            }
            actions.add(edit);
        }
    }

    /**
     * Sets the visibility of the view that displays the item details to Visible.
     */
    public void showDetails() {
        detailsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadHttpError(long handle, int statusCode, String statusMessage) {
        // An HTTP status takes the same download-failure path as a cancel.
        DocsLogger.warn(LOG_TAG, "Http Error:" + statusCode + " Message: "
                + statusMessage);
        onDownloadFailed(handle);
    }

    /**
     * Adds the email to action to the list of actions.
     */
    public final void addEmailAction(List<ActionDescriptor> actions, DocsListItem item, boolean restricted) {
        ActionDescriptor email = actionsByName.get("ACTION_EMAIL");
        if (email != null) {
            // Email needs both a completed download and a file type canEmail accepts.
            if (!restricted || !FileExtensions.canEmail(item)) {
                email.disable();
            } else {
                email.enable("ACTION_EMAIL");
            }
            actions.add(email);
        }
    }

    /**
     * Shows or hides the file options view.
     */
    public void updateMoreOptions(DocsListItem item, boolean removeFromDatabase) {
        // Options are shown only outside DOCS_SOURCES and outside selection mode; the hide path
        // also drops the click listener.
        if (source != DocsConstants.DocsSource.DOCS_SOURCES
                && !listener.isSelectionEnabled()) {
            showMoreOptions();
        } else {
            hideMoreOptions();
        }
    }

    /**
     * Shows the synchronization progress indicator.
     */
    public final void showSyncProgress() {
        syncProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSyncException(long id, Exception error) {
        // onSyncFailed ignores the id and releases the bound item's own sync id.
        onSyncFailed(id);
    }

    /**
     * Updates the click listener of the file options view to display a more option view
     */
    public final void showMoreOptions() {
        moreOptionsView.setVisibility(View.VISIBLE);
        moreOptionsView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            showPopupMenu(view, docsItem, getContext());
          }
        });
    }

    @Override
    public void onCompleted(long id) {
        // Reloads the item before releasing the upload, on the calling thread; only the view
        // change is posted.
        refreshItem();
        releaseUpload(id);
        DocsLogger.info(LOG_TAG, "Upload request completed succesfully");
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupAsOpenCell(docsItem.isRestricted());
          }
        });
    }

    /**
     * Adds the favourite action to the list of actions.
     */
    public final void addFavouriteAction(List<ActionDescriptor> actions) {
        ActionDescriptor favourite = actionsByName.get("ACTION_FAVOURITE");
        if (favourite != null) {
            favourite.enable("ACTION_FAVOURITE");
            actions.add(favourite);
        }
    }

    /**
     * Adds the move action to the list of actions.
     */
    public final void addMoveAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor move = actionsByName.get("ACTION_MOVE");
        if (move != null) {
            if (PermissionBits.isMoveRestricted(item.getRestrictionsMask()) || isOwnedByCurrentUser(item)) {
                move.disable();
            } else {
                move.enable("ACTION_MOVE");
            }
            actions.add(move);
        }
    }

    /**
     * Initiates a download for the bound item.
     */
    public final void startDownloadRequest() {
        try {
            // Any exception from the request goes to onDownloadException with -1, which shows the
            // download-failed toast and the download cell.
            boolean wifiOnly = PermissionBits.requiresWifi(docsItem.getRestrictions());
            ShareLinkProvider.getDocumentUpdater(docsItem.getSource(), context)
                    .downloadDocument(docsItem.getItemId(), docsItem.getRootParentId(), wifiOnly, this);
            // Reloads the item from the store right after the request is made.
            refreshItem();
        } catch (Exception e) {
            onDownloadException(-1, e);
        }
    }

    @Override
    public void onPending(long key) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupUploadCancelCell();
          }
        });
    }
    
    /**
     * Adds the remove from folder action to the list of actions.
     */
    public final void addRemoveFromFolderAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor removeFromFolder = actionsByName.get(
                "ACTION_REMOVE_FROM_FOLDER");
        if (removeFromFolder != null) {
            if (!PermissionBits.isRemoveFromFolderRestricted(item.getRestrictionsMask())) {
                removeFromFolder.enable("ACTION_REMOVE_FROM_FOLDER");
            } else {
                removeFromFolder.disable();
            }
            actions.add(removeFromFolder);
        }
    }

    /**
     * Initiates an upload for the bound item.
     */
    public final void startUploadRequestFor() {
        try {
            // The upload uses the view's source, while the download uses the item's own source.
            ShareLinkProvider.getDocumentUpdater(source, context).uploadFile(docsItem.getItemId(), docsItem.getFilePath(),
                    docsItem.getParentId(), this);
            refreshItem();
        } catch (Exception e) {
            // Any exception ends in the upload-failed toast, and nothing is released for -1.
            onError(-1, e);
        }
    }

    @Override
    public void onSyncPending(long id) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupSyncOngoingCell();
            hideProgressBar();
          }
        });
    }

    /**
     * Adds the rename action to the list of actions.
     */
    public final void addRenameAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor rename = actionsByName.get("ACTION_RENAME");
        if (rename != null) {
            if (!PermissionBits.isRenameRestricted(item.getRestrictionsMask())) {
                rename.enable("ACTION_RENAME");
            } else {
                rename.disable();
            }
            actions.add(rename);
        }
    }

    /**
     * Releases the download if it is currently being tracked by this object.
     * Resets the tracking variable to -1.
     */
    public final synchronized boolean releaseDownload(long key) {
        // -1 is always releasable. A download owned by a DownloadDialog is not released and
        // downloadId is kept.
        if (key == -1) {
            return true;
        }
        DownloadObserver obj = downloadTracker.getObserver(key);
        if (obj != null && obj instanceof DownloadDialog) {
            return false;
        }
        downloadTracker.setSpeedLimit(key);
        // downloadId is cleared whatever key was passed, even if it differs from the tracked one.
        downloadId = -1;
        return true;
    }

    @Override
    public void onPostProcessingStarted(final long handle) {
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            setupUploadPostProcessingCell(handle);
          }
        });
    }

    /**
     * Adds the share file action to the list of actions.
     */
    public final void addShareFileAction(List<ActionDescriptor> actions, DocsListItem item, boolean restricted) {
        ActionDescriptor shareLink = actionsByName.get("ACTION_SHARE_FILE");
        if (shareLink != null) {
            // Share file is disabled whenever the download is not complete, whatever the
            // restriction bits say.
            if (restricted) {
                if (PermissionBits.isShareFileRestricted(item.getRestrictions())) {
                    shareLink.disable();
                } else {
                    shareLink.enable("ACTION_SHARE_FILE");
                }
            } else {
                shareLink.disable();
            }
            actions.add(shareLink);
        }
    }

    /**
     * Releases the sync operation it is currently being tracked by this object.
     * Resets the tracking variable to -1.
     */
    public final synchronized void releaseSync(long key) {
        // -1 means nothing to release, and syncId is left unchanged.
        if (key == -1) {
            return;
        }
        syncTracker.setPollInterval(key);
        syncId = -1;
    }

    @Override
    public void onDownloadResumeFailed(long handle) {
        // A dialog-owned download is left to the dialog, and no toast is shown.
        if (!releaseDownload(handle)) {
            return;
        }
        final String fileName = docsItem.getName();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            Context context = MaaS360DocsApplication.getInstance();
            Toast.makeText(
                    context,
                    context.getResources().getString(StringRes.download_resume_not_supported,
                            fileName), Toast.LENGTH_SHORT).show();
            setupAsDownloadCell(docsItem.isRestricted());
          }
        });
    }

    /**
     * Adds the share action to the list of actions.
     */
    public final void addShareAction(List<ActionDescriptor> actions, DocsListItem item) {
        ActionDescriptor share = actionsByName.get("ACTION_SHARE");
        if (share != null) {
            // A share count below 0 always disables sharing.
            if (item.getPublicShareCount() > -1 && PermissionBits.isShareAllowed(item.getRestrictions(), item.getRestrictionsMask())) {
                share.enable("ACTION_SHARE");
            } else {
                share.disable();
            }
            actions.add(share);
        }
    }

    /**
     * Releases the upload if it is currently being tracked by this object.
     * Resets the tracking variable to -1.
     */
    public final synchronized void releaseUpload(long key) {
        // -1 means nothing to release, and uploadId is left unchanged.
        if (key == -1) {
            return;
        }
        uploadTracker.unregisterListener(key);
        uploadId = -1;
    }

    /**
     * Sets the current progress of this view's progress bar. The range is from 0 - 100.
     * Ensures that the progress bar is not hidden.
     */
    public void setProgress(int progress) {
        // ProgressBar clamps values outside its range, so an oversized percentage shows a full
        // bar.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
    }

    /** Clips the view with the given Rect.
     * Invalidates only the area covered by the old and new clip. */
    @Override
    public void setClipBounds(Rect rect) {
        // Software layer while clipped, hardware layer otherwise
        if (rect == null) {
            // Layer type and draw flag are applied before the equality check below, so they are
            // set on every call, even when the rect is unchanged.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            setWillNotDraw(true);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
        }
        if (rect != null) {
            // Rect.equals(null) is false, so the first non-null rect always gets past this.
            if (rect.equals(clipBounds)) {
                return;
            }
            if (clipBounds == null) {
                invalidate();
                // The whole view is invalidated for the first clip. The rect is copied so later
                // changes to the caller's object do not move the clip.
                clipBounds = new Rect(rect);
            } else {
                // Invalidates the union of the old and new clip. Example: old (0,0,100,50) and new
                // (20,0,120,50) invalidate (0,0,120,50).
                invalidate(Math.min(clipBounds.left, rect.left), Math.min(clipBounds.top, rect.top),
                        Math.max(clipBounds.right, rect.right), Math.max(clipBounds.bottom, rect.bottom));
                clipBounds.set(rect);
            }
        } else {
            if (clipBounds != null) {
                invalidate();
                clipBounds = null;
            }
        }
    }

    /**
     * Sets the display text of the view that represents the details of the item.
     */
    public void setItemDetails(String details) {
        detailsView.setText(details);
        // An empty or null detail removes the view from the layout instead of showing a blank
        // line.
        if (!TextUtils.isEmpty(details)) {
            detailsView.setVisibility(View.VISIBLE);
        } else {
            detailsView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bound icon on the item view.
     */
    public void setItemIcon(int icon) {
        iconView.setImageResource(icon);
        iconView.setVisibility(View.VISIBLE);
        // Requires a bound item.
        if (docsItem.isEdited()) {
            editedIconView.setVisibility(View.VISIBLE);
        } else {
            editedIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the display text of the view that represents the name of item.
     */
    public void setItemName(String name) {
        nameView.setText(name);
        // An empty name does not hide the view; it keeps its previous visibility.
        if (!TextUtils.isEmpty(name)) {
            nameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param translation the amount in pixels to translate the view horizontally.
     */
    @Override
    public void setTranslationX(float translation) {
        super.setTranslationX(translation);
        // Only a translation of exactly 0 removes the clip and lets the action views take clicks
        // again.
        if (translation == 0) {
            setClipBounds(null);
            translated = false;
        } else {
            translated = true;
            // (int) truncates toward zero. With translation -40.7, width 300 and bottom 80 the
            // clip is Rect(40, 0, 300, 80), hiding the 40 px that moved past the view's original
            // left edge. A positive translation gives a negative left and clips nothing on that
            // side.
            setClipBounds(new Rect(-((int) translation), 0, getWidth(), getBottom()));
        }
    }

    @Override
    public void onDownloadStorageError(final long handle) {
        // A dialog-owned download is left to the dialog, and no toast is shown.
        if (!releaseDownload(handle)) {
            return;
        }

        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            Context context = MaaS360DocsApplication.getInstance();
            Toast.makeText(
                    context,
                    context.getResources().getString(StringRes.download_storage_access_error),
                    Toast.LENGTH_SHORT).show();
            setupAsDownloadCell(docsItem.isRestricted());
          }
        });
    }

    /**
     * Add every action to the list of Actions for the given UIItem.
     */
    public final void addAllDocsActions(List<ActionDescriptor> actions, DocsListItem item,
                                     boolean restricted) {
        // The order of these calls sets the order of the popup menu entries.
        addEmailAction(actions, item, restricted);
        addEditAction(actions, item, restricted);
        addShareAction(actions, item);
        addMoveAction(actions, item);
        addCopyAction(actions, restricted);
        addRenameAction(actions, item);
        addDeleteAction(actions, item);
        addAddToFolderAction(actions, item);
        addRemoveFromFolderAction(actions, item);
        addClearAction(actions, item, restricted);
        addUnshareAction(actions, item);
        addShareFileAction(actions, item, restricted);
        addFavouriteAction(actions);
    }

    /**
     * Displays a dialog with the reasons for synchronization failure.
     */
    public final void showSyncErrors() {
        Context context = this.context;
        try {
            // A context that is not a BaseActivity throws here; the exception is logged and no
            // dialog is shown.
            final BaseActivity baseActivity = (BaseActivity) context;
            androidx.fragment.app.FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
            ProviderType provider = DocsUtils.getSyncSource(docsItem.getSource());
            DocsFileUtils.createSyncErrorDialog(docsItem.getItemId(), docsItem.getDisplayName(),
                    docsItem.getItemType(), provider).show(ft, "MyDialog");
        } catch (Exception e) {
            DocsLogger.logError(LOG_TAG, e, "Error displaying sync errors");
        }
    }

    @Override
    public void onHttpError(long id, int responseCode, String statusMessage) {
        DocsLogger.warn(LOG_TAG, "Upload Failed Http Error: " + responseCode,
                " Message: ", statusMessage);
        // Takes the same path as onError: the upload is released and the upload-failed toast is
        // shown.
        onFailed(id);
    }
}
