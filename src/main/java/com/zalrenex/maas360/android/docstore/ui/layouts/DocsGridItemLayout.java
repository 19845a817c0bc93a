/*
 * Shows one document or folder as a swipeable grid cell, with two action buttons, a progress bar,
 * a sync spinner and a selection checkbox. setCellData binds an item and calls setupGridItem. That
 * method resets the cell and drops earlier listener registrations. It then reads the download and
 * upload state (files only) and the sync state from the singleton managers, choosing a button and
 * progress layout for each state and registering the cell as listener for the id involved. Manager
 * callbacks post their UI changes to a shared main-looper Handler. Button taps dispatch string
 * action tags through performAction, and evaluateActionList builds the enabled or disabled action
 * list for the "more" dialog from the map given to addGlobalDataList.
 */
package com.zalrenex.maas360.android.docstore.ui.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.docstore.ui.adapters.DocsAdapter;
import com.zalrenex.maas360.android.docstore.ui.fragments.DownloadDocumentFragment;
import com.zalrenex.maas360.android.docstore.ui.fragments.MoreActionFragment;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperationState;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocsGridItemLayout extends LinearLayout implements SwipeMenuView.MenuActionCallbacks,
        DownloadListener, ISyncListener, IUploadListener {

    /**
     * True while the cell is translated sideways by a swipe; setTranslationX sets it, and both
     * button click listeners ignore taps while it is true.
     */
    protected boolean mIsInterceptScrolling;
    /**
     * Shared by every cell and bound to the main looper, so callbacks that arrive on any thread
     * can post view changes to the UI thread.
     */
    private final static Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadManager downloadManager = DownloadManager.getInstance();
    private UploadManager uploadManager = UploadManager.getInstance();
    private SyncManager syncManager = SyncManager.getInstance();
    /**
     * Download id this cell is registered for, or -1 when none. The register and unregister
     * methods change it under the instance lock, and volatile makes a new value visible to
     * callback threads.
     */
    private volatile long mRegisteredDownloadManagerId = -1;
    /**
     * Upload id this cell is registered for, or -1 when none; it follows the same rules as the
     * download id.
     */
    private volatile long mRegisteredUploadManagerId = -1;
    /**
     * Sync operation id this cell is registered for, or -1 when none; it follows the same rules as
     * the download id.
     */
    private volatile long mRegisteredSyncManagerId = -1;
    private ImageView mFirstButton;
    private ImageView mSecondButton;
    private ProgressBar mProgressBar;
    private ProgressBar mSyncProgress;
    private TextView mItemName;
    private TextView mItemDetails;
    private ImageView mItemIcon;
    private DocsUIItem mUIItem;
    private CheckBox mCheckBox;
    private Context mContext;
    private IDocsDBHelper docsDBHelper;
    private DocsConstants.Source mSource;
    private DocsAdapter.Callback mCallback;
    private DocsAdapter mAdapter;
    /**
     * Whether the current download can be paused. It is updated only when processDownloadState
     * finds a DownloadInfo, and it decides whether the first button shows pause or stays hidden.
     */
    private boolean supportsDownloadResume;
    /**
     * Mirrors the checkbox helpers: true after showCheckBox, false after hideCheckBox or
     * removeCheckBox.
     */
    private boolean isCheckBoxEnabled;
    /**
     * Action templates keyed by action tag. The evaluate methods change the enabled state of the
     * objects stored in this map and add those same objects to the list.
     */
    private Map<String, DocsActionData> globalDocsActions;
    /**
     * Menu actions for the bound item, as built by evaluateActionList; onSwipeActionMore passes
     * them to the dialog.
     */
    private List<DocsActionData> finalDocsActionList;
    /**
     * Clip rectangle emulated in draw(), or null when no clip is active; it is always a private
     * Rect owned by this view.
     */
    private Rect mClipBounds;

    private static final String TAG = DocsGridItemLayout.class.getSimpleName();

    /**
     * Builds the cell views once; setCellData later rebinds them to items. The inflated layout is
     * added as the only child, so each findViewById call searches that subtree.
     */
    public DocsGridItemLayout(DocsAdapter adapter, Context context, DocsAdapter.Callback callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        mAdapter = adapter;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root yields a view without parent layout params; the params passed
        // to addView supply full width and content height.
        View gridView = inflater.inflate(R.layout.docs_grid_detail_layout, null);
        LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(gridView, linearLayoutParams);
        mItemName = (TextView) findViewById(R.id.itemName);
        mItemDetails = (TextView) findViewById(R.id.itemDetails);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_file_download);
        mItemIcon = (ImageView) findViewById(R.id.itemIcon);
        mFirstButton = (ImageView) findViewById(R.id.itemAction1);
        mSecondButton = (ImageView) findViewById(R.id.itemAction2);
        mSyncProgress = (ProgressBar) findViewById(R.id.docs_sync_progress);
        mCheckBox = (CheckBox) findViewById(R.id.docs_checkBox);
    }

    /**
     * Stores the item and source first, because the DB helper is chosen by mSource and
     * setupGridItem reads mUIItem. The action list is rebuilt only when the item's own source is
     * not DOCS_SOURCES.
     */
    public void setCellData(DocsUIItem uiItem, DocsConstants.Source source, boolean isSwipeEnabled,
            boolean isWriteableSource) {
        mUIItem = uiItem;
        mSource = source;
        docsDBHelper = DocsDBHelperFactory.getHelper(mContext, mSource);
        if (DocsConstants.Source.DOCS_SOURCES != mUIItem.getSource()) {
            finalDocsActionList = evaluateActionList(mUIItem);
        }
        setupGridItem();
    }

    /**
     * Decides the checkbox from the cell's source, the fragment type and writeability. For a
     * read-only source, files get a working checkbox and folders an invisible one that keeps its
     * space. Writeable sources show it for every item. DOCS_SOURCES or a titles fragment removes
     * it with GONE.
     */
    public void evaluateCheckBox(DocsUIItem uiItem, boolean isWriteable, boolean isChecked) {
        if (mSource != DocsConstants.Source.DOCS_SOURCES && !mCallback.isTitlesFragment()) {
            if (!isWriteable) {
                if (uiItem.isFile()) {
                    showCheckBox(isChecked);
                } else {
                    hideCheckBox();
                }
            } else {
                showCheckBox(isChecked);
            }
        } else {
            removeCheckBox();
        }
    }

    /**
     * Enables the box and sets its checked state. A tap asks the adapter to toggle selection for
     * this cell and for whatever item is bound when the tap happens.
     */
    private void showCheckBox(boolean isChecked) {
        mCheckBox.setVisibility(VISIBLE);
        mCheckBox.setEnabled(true);
        mCheckBox.setChecked(isChecked);
        mCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdapter.toggleSelected(DocsGridItemLayout.this, mUIItem);
            }
        });
        isCheckBoxEnabled = true;
    }

    /**
     * INVISIBLE keeps the checkbox's layout space, so the row stays aligned with rows that show a
     * box.
     */
    private void hideCheckBox() {
        mCheckBox.setVisibility(INVISIBLE);
        mCheckBox.setOnCheckedChangeListener(null);
        isCheckBoxEnabled = false;
    }

    /**
     * GONE frees the checkbox's layout space entirely, unlike hideCheckBox.
     */
    private void removeCheckBox() {
        mCheckBox.setVisibility(GONE);
        mCheckBox.setOnCheckedChangeListener(null);
        isCheckBoxEnabled = false;
    }

    /**
     * Returns an empty string when no item has been bound yet.
     */
    public String getItemId() {
        return mUIItem != null ? mUIItem.getItemId() : "";
    }

    public boolean isCheckBoxEnabled() {
        return isCheckBoxEnabled;
    }

    public void setItemIcon(int resId) {
        mItemIcon.setImageResource(resId);
        mItemIcon.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null name sets the text but leaves the current visibility unchanged.
     */
    public void setItemName(String itemName) {
        mItemName.setText(itemName);
        if (!TextUtils.isEmpty(itemName)) {
            mItemName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty or null details collapse the view with GONE, so the name line can take the space.
     */
    public void setItemDetails(String itemDetails) {
        mItemDetails.setText(itemDetails);
        if (!TextUtils.isEmpty(itemDetails)) {
            mItemDetails.setVisibility(View.VISIBLE);
        } else {
            mItemDetails.setVisibility(View.GONE);
        }
    }

    /**
     * The tag holds the action string that performAction reads when the button is tapped. The
     * listener is reattached on each call.
     */
    private void setFirstButton(int resId, String actionTag) {
        mFirstButton.setBackgroundResource(resId);
        mFirstButton.setTag(actionTag);
        mFirstButton.setVisibility(View.VISIBLE);
        setOnClickListenerOnFirstButton();
    }

    /**
     * Second-slot counterpart of setFirstButton; it shows the view before setting its icon and
     * tag.
     */
    private void setSecondButton(int resId, String actionTag) {
        mSecondButton.setVisibility(View.VISIBLE);
        mSecondButton.setBackgroundResource(resId);
        mSecondButton.setTag(actionTag);
        setOnClickListenerOnSecondButton();
    }


    public void hideItemDetails() {
        mItemDetails.setVisibility(View.GONE);
    }

    public void showItemDetails() {
        mItemDetails.setVisibility(View.VISIBLE);
    }

    public void hideFirstButton() {
        mFirstButton.setVisibility(View.GONE);
    }

    public void hideSecondButton() {
        mSecondButton.setVisibility(View.GONE);

    }

    /**
     * Used when there is no byte count to show, as in waiting, post-processing or unknown total
     * size.
     */
    public void showIndeterminateProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
    }

    /**
     * Expects a percentage rounded by the caller from completed and total bytes.
     */
    public void showProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgress(progress);
    }

    /**
     * INVISIBLE keeps the bar's space, so hiding progress does not shift the text above it.
     */
    public void hideProgress() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The tag is read at click time, so a later setTag switches the action without a new listener,
     * as onDownloadProgress does. The touch listener comes from the callback, so a swipe that
     * starts on the button still moves the row.
     */
    public void setOnClickListenerOnFirstButton() {
        mFirstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsInterceptScrolling) {
                    String key = (String) mFirstButton.getTag();
                    performAction(key, mContext);
                }
            }
        });
        mFirstButton.setOnTouchListener(mCallback.getSwipeMenuListViewTouchInterpreter());
    }

    /**
     * Same design as the first button: the action is read from the tag on each tap, and taps are
     * ignored while the row is swiped.
     */
    public void setOnClickListenerOnSecondButton() {
        mSecondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mIsInterceptScrolling) {
                    String key = (String) mSecondButton.getTag();
                    performAction(key, mContext);
                }
            }
        });
        mSecondButton.setOnTouchListener(mCallback.getSwipeMenuListViewTouchInterpreter());
    }

    /**
     * Order matters. resetCell clears all buttons and registrations before any state is read.
     * Upload runs after download so an active upload replaces the download buttons. Sync runs last
     * so a running or failed sync overrides both. Folders only show sync state.
     */
    private void setupGridItem() {
        resetCell();
        if (mUIItem.isFile()) {
            processDownloadState();
            processUploadState();
        }
        processSyncState();
    }

    /**
     * Leaves the cell blank and unregistered, so each process method starts from a known state.
     */
    private void resetCell() {
        hideFirstButton();
        hideSecondButton();
        hideSyncProgress();
        hideProgress();
        unregistersListeners();
    }

    /**
     * Ids of 0 or less mean no download record, and a missing DownloadInfo counts as NOT_STARTED.
     * An id of -2 skips the lookup, becomes NOT_STARTED, and gets the update button instead of
     * download. States not listed here, such as a paused one, fall through to the resume cell.
     */
    private void processDownloadState() {
        DownloadInfo downloadInfo = null;
        DownloadsContract.DownloadState state = null;
        long downloadManagerId = mUIItem.getDownloadManagerId();
        if (downloadManagerId > 0) {
            downloadInfo = downloadManager.getDownloadInfo(downloadManagerId);
            if (downloadInfo != null) {
                state = downloadInfo.getState();
                supportsDownloadResume = downloadInfo.supportsResume();
            }
        }
        if (state == null) {
            state = DownloadsContract.DownloadState.NOT_STARTED;
        }

        if (state == DownloadsContract.DownloadState.NOT_STARTED
                || state == DownloadsContract.DownloadState.USER_CANCELLED
                || state == DownloadsContract.DownloadState.FAILED) {

            if (downloadManagerId == -2L) {
                setupAsUpdateCell();
            } else {
                setupAsDownloadCell();
            }

        } else if (state == DownloadsContract.DownloadState.WAITING
                || state == DownloadsContract.DownloadState.WAITING_FOR_NETWORK) {

            setupAsDownloadWaitingCell();

        } else if (state == DownloadsContract.DownloadState.ONGOING) {

            setupAsDownloadOngoingCell();

        } else if (state == DownloadsContract.DownloadState.COMPLETE) {
            setupAsOpenCell();
        } else if (state == DownloadsContract.DownloadState.POST_DOWNLOAD_PROCESSING) {
            setupPostProcessingCell(downloadManagerId);
        } else {
            setupAsDownloadResumeCell(downloadManagerId);
        }
    }

    /**
     * When a DownloadDocumentFragment owns the listener for this id, the cell stays as resetCell
     * left it, with no progress.
     */
    private void setupPostProcessingCell(long downloadManagerId) {
        boolean isListenerSet = registerWithDownloadManager(downloadManagerId);
        if (isListenerSet) {
            hideFirstButton();
            hideSecondButton();
            showIndeterminateProgress();
        }
    }

    /**
     * Registers for the bound item's upload id and shows a spinner with only a cancel button,
     * because no byte progress applies during post-processing.
     */
    private void setupUploadPostProcessingCell(long uploadId) {
        setSecondButton(R.drawable.doc_cancel, "ACTION_UPLOAD_CANCEL");
        if (mUIItem != null) {
            long uploadManagerId = mUIItem.getUploadMgrId();
            registerWithUploadManager(uploadManagerId);
        }
        hideFirstButton();
        showIndeterminateProgress();
    }

    /**
     * Runs only for upload ids above 0, and a missing UploadInfo counts as NOT_STARTED. FAILED and
     * COMPLETE add nothing, so the download-state buttons stay. Every state not handled earlier
     * and not COMPLETE gets the resume cell.
     */
    private void processUploadState() {
        UploadInfo uploadInfo = null;
        UploadsContract.UploadState state = null;
        long uploadManagerId = mUIItem.getUploadMgrId();
        boolean supportsResume = false;
        if (uploadManagerId > 0) {
            uploadInfo = uploadManager.getUploadInfo(uploadManagerId);
            if (uploadInfo != null) {
                state = uploadInfo.getState();
                supportsResume = uploadInfo.supportsResume();
            }
            if (state == null) {
                state = UploadsContract.UploadState.NOT_STARTED;
            }

            if (state == UploadsContract.UploadState.NOT_STARTED
                    || state == UploadsContract.UploadState.USER_CANCELLED) {
                setupAsBeginUploadCell();

            } else if (state == UploadsContract.UploadState.WAITING
                    || state == UploadsContract.UploadState.WAITING_FOR_NETWORK) {
                setupAsUploadWaitingCell();
            } else if (state != UploadsContract.UploadState.FAILED) {
                if (state == UploadsContract.UploadState.ONGOING) {
                    setupAsUploadOngoingCell(supportsResume, uploadInfo);
                } else {
                    if (state == UploadsContract.UploadState.UPLOAD_POST_PROCESSING
                            || state == UploadsContract.UploadState.UPLOAD_POST_PROCESSING_FAILED
                            || state == UploadsContract.UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
                        setupUploadPostProcessingCell(uploadManagerId);
                    } else {
                        if (state != UploadsContract.UploadState.COMPLETE) {
                            setupAsUploadResumeCell(uploadInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sync ids of 0 or less skip this method. CANCELLED, WAITING_FOR_CANCEL and NOT_STARTED change
     * nothing. FAILED shows the error button, COMPLETE clears the spinner, and every other state
     * shows the spinner and registers.
     */
    private void processSyncState() {
        SyncOperationState state = null;
        long syncOperationId = mUIItem.getSyncMgrId();
        if (syncOperationId > 0) {
            state = syncManager.getSyncOperationState(syncOperationId);
            if (state == null) {
                state = SyncOperationState.NOT_STARTED;
            }
            if (state == SyncOperationState.FAILED) {
                setupAsSyncFailedCell();
            } else if (state == SyncOperationState.COMPLETE) {
                setupAsSyncCompletedCell();
            } else if (state != SyncOperationState.CANCELLED
                    && state != SyncOperationState.WAITING_FOR_CANCEL
                    && state != SyncOperationState.NOT_STARTED) {
                setupAsSyncInProgressCell();
            }
        }
    }

    /**
     * Shows resume and cancel with the saved progress. For example, 512 of 2048 bytes gives 25.0,
     * drawn as 25.
     */
    private void setupAsUploadResumeCell(UploadInfo uploadInfo) {
        setSecondButton(R.drawable.doc_cancel, "ACTION_UPLOAD_CANCEL");
        registerWithUploadManager(uploadInfo.getId());
        setFirstButton(R.drawable.doc_resume, "ACTION_UPLOAD_RESUME");
        // Multiplying by 100f makes the arithmetic float before the division, so a partial upload
        // does not truncate to 0.
        float progress = (uploadInfo.getCompletedBytes() * 100f) / uploadInfo.getTotalBytes();
        showProgress(Math.round(progress));
    }

    /**
     * Pause appears only when the upload supports resume; cancel is always offered, and progress
     * is computed as in the resume cell.
     */
    private void setupAsUploadOngoingCell(boolean supportsResume, UploadInfo uploadInfo) {
        setSecondButton(R.drawable.doc_cancel, "ACTION_UPLOAD_CANCEL");
        registerWithUploadManager(uploadInfo.getId());
        if (supportsResume) {
            setFirstButton(R.drawable.doc_pause, "ACTION_UPLOAD_PAUSE");
        } else {
            hideFirstButton();
        }
        float progress = (uploadInfo.getCompletedBytes() * 100f) / uploadInfo.getTotalBytes();
        showProgress(Math.round(progress));
    }

    /**
     * Waiting has no byte count, so it shows a spinner and cancel only and hides any sync spinner
     * left from before.
     */
    private void setupAsUploadWaitingCell() {
        setSecondButton(R.drawable.doc_cancel, "ACTION_UPLOAD_CANCEL");
        if (mUIItem != null) {
            long uploadManagerId = mUIItem.getUploadMgrId();
            registerWithUploadManager(uploadManagerId);
        }
        hideSyncProgress();
        hideFirstButton();
        showIndeterminateProgress();
    }

    /**
     * registerWithUploadManager skips an id that equals the stored one. Unregistering first resets
     * the stored id to -1, so the registration is always renewed for the bound item.
     */
    private void setupAsBeginUploadCell() {
        hideSecondButton();
        unregisterFromUploadManager(mUIItem.getUploadMgrId());
        setFirstButton(R.drawable.doc_upload, "ACTION_UPLOAD");
        hideProgress();
        hideSecondButton();
        registerWithUploadManager(mUIItem.getUploadMgrId());
    }

    /**
     * Hides both action buttons so no file action can start while the item is syncing.
     */
    private void setupAsSyncInProgressCell() {
        hideFirstButton();
        hideSecondButton();
        showSyncProgress();
        registerWithSyncManager(mUIItem.getSyncMgrId());
    }

    private void showSyncProgress() {
        mSyncProgress.setVisibility(View.VISIBLE);
    }

    private void hideSyncProgress() {
        mSyncProgress.setVisibility(View.GONE);
    }

    /**
     * Clears the spinner and stops listening; the first button keeps whatever the download or
     * upload state set.
     */
    private void setupAsSyncCompletedCell() {
        hideSyncProgress();
        hideSecondButton();
        unregisterFromSyncManager(mUIItem.getSyncMgrId());
    }

    /**
     * Replaces every progress indicator with an error button whose tag opens the sync error
     * dialog.
     */
    private void setupAsSyncFailedCell() {
        hideFirstButton();
        hideSyncProgress();
        hideProgress();
        setSecondButton(R.drawable.doc_error, "ACTION_SYNC_ERROR");
        unregisterFromSyncManager(mUIItem.getSyncMgrId());
    }

    /**
     * Each unregister method skips -1, so ids that were never registered are passed through
     * safely.
     */
    private synchronized void unregistersListeners() {
        unregisterFromDownloadManager(mRegisteredDownloadManagerId);
        unregisterFromUploadManager(mRegisteredUploadManagerId);
        unregisterFromSyncManager(mRegisteredSyncManagerId);
    }

    /**
     * Maps a button tag to its handler. Comparing with the literal first means a null or unknown
     * tag does nothing. Both the upload error and the sync error tags open the same sync error
     * dialog.
     */
    private void performAction(String key, Context context) {
        if ("ACTION_DOWNLOAD".equals(key)) {
            downloadNow();
        } else if ("ACTION_UPDATE".equals(key)) {
            downloadNow();
        } else if ("ACTION_DOWNLOAD_PAUSE".equals(key)) {
            pauseDownload();
        } else if ("ACTION_DOWNLOAD_RESUME".equals(key)) {
            resumeDownload();
        } else if ("ACTION_DOWNLOAD_WAITING".equals(key)) {
            Toast.makeText(mContext, R.string.waiting_for_download, Toast.LENGTH_SHORT).show();
        } else if ("ACTION_DOWNLOAD_PROCESSING".equals(key)) {
            Toast.makeText(mContext, R.string.download_processing, Toast.LENGTH_SHORT).show();
        } else if ("ACTION_DOWNLOAD_CANCEL".equals(key)) {
            cancelDownload();
        } else if ("ACTION_VIEW".equals(key)) {
            checkAndOpenDocument();
        } else if ("ACTION_UPLOAD".equals(key)) {
            uploadNow();
        } else if ("ACTION_UPLOAD_RESUME".equals(key)) {
            resumeUpload();
        } else if ("ACTION_UPLOAD_PAUSE".equals(key)) {
            pauseUpload();
        } else if ("ACTION_UPLOAD_CANCEL".equals(key)) {
            cancelUpload();
        } else if ("ACTION_UPLOAD_ERROR".equals(key)) {
            showSyncErrors();
        } else if ("ACTION_SYNC_CANCEL".equals(key)) {

        } else if ("ACTION_SYNC_ERROR".equals(key)) {
            showSyncErrors();
        }
    }

    /**
     * Needs mContext to be an Activity. A failed cast or any error while building or showing the
     * dialog is logged and not rethrown.
     */
    private void showSyncErrors() {
        try {
            FragmentManager fm = ((Activity) mContext).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            SyncSource syncSource = DocStoreCommonUtils.getSyncSourceFromSource(mUIItem.getSource());
            DocStoreUIUtils.showSyncErrors(
                    mUIItem.getItemId(),
                    mUIItem.getItemDisplayName(),
                    mUIItem.getItemType(), syncSource).show(ft, "MyDialog");
        } catch (Exception ex) {
            Maas360Logger.e(TAG, "Error displaying sync errors", ex);
        }
    }

    /**
     * When offline, it reports a NetworkCommunicationException through onUploadException, so the
     * user sees the same failure toast as for a server error.
     */
    private void uploadNow() {
        if (isConnectionAvailable()) {
            submitUploadRequest();
        } else {
            onUploadException(mUIItem.getUploadMgrId(), new NetworkCommunicationException());
        }

    }

    private void checkAndOpenDocument() {
        mCallback.checkAndOpenDocument(mUIItem);
    }

    /**
     * Connectivity is checked first, and isConnectionAvailable shows its own toast when offline. A
     * download restricted by the secondary bitmask gets a toast and no request. Otherwise the
     * waiting cell is shown after submitDownloadRequest has reloaded mUIItem, so it reads the
     * download id from the reloaded item.
     */
    private void downloadNow() {
        if (isConnectionAvailable()) {
            if (!DocRestrictionHelper.isRestrictDownload(mUIItem.getSecondaryBitMask())) {
                submitDownloadRequest();
                setupAsDownloadWaitingCell();
            } else {
                Toast.makeText(mContext, mContext.getText(R.string.doc_download_restricted),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            onDownloadException(mUIItem.getDownloadManagerId(), new NetworkCommunicationException());
        }
    }

    /**
     * Resumes the bound item's download and shows the waiting layout until the manager reports
     * progress.
     */
    private void resumeDownload() {
        if (isConnectionAvailable()) {
            long downloadId = mUIItem.getDownloadManagerId();
            downloadManager.resumeDownload(downloadId);
            setupAsDownloadWaitingCell();
        } else {
            onDownloadException(mUIItem.getDownloadManagerId(), new NetworkCommunicationException());
        }
    }

    /**
     * Resumes the bound item's upload and shows the waiting layout until the manager reports
     * progress.
     */
    private void resumeUpload() {
        if (isConnectionAvailable()) {
            long uploadId = mUIItem.getUploadMgrId();
            uploadManager.resumeUpload(uploadId);
            setupAsUploadWaitingCell();
        } else {
            onUploadException(mUIItem.getUploadMgrId(), new NetworkCommunicationException());
        }

    }

    /**
     * Reads the info after pausing, so the resume cell draws the progress recorded at the pause.
     */
    private void pauseUpload() {
        long uploadId = mUIItem.getUploadMgrId();
        uploadManager.pauseUpload(uploadId);
        UploadInfo uploadInfo = uploadManager.getUploadInfo(uploadId);
        setupAsUploadResumeCell(uploadInfo);
    }

    /**
     * Pauses the bound item's download and shows the resume layout with its stored progress.
     */
    private void pauseDownload() {
        long downloadId = mUIItem.getDownloadManagerId();
        downloadManager.pauseDownload(downloadId);
        setupAsDownloadResumeCell(downloadId);
    }

    /**
     * The cancel goes through only if this cell, and not a DownloadDocumentFragment, owned the
     * listener. setupGridItem then redraws the cell from the manager state.
     */
    private void cancelDownload() {
        long downloadId = mUIItem.getDownloadManagerId();
        if (unregisterFromDownloadManager(mRegisteredDownloadManagerId)) {
            downloadManager.cancelDownload(downloadId);
            setupGridItem();
        }
    }

    /**
     * Unregisters before cancelling, so the cell is not listening when the cancel is processed,
     * then redraws from the current state.
     */
    private void cancelUpload() {
        long uploadId = mUIItem.getUploadMgrId();
        unregisterFromUploadManager(uploadId);
        uploadManager.cancelUpload(uploadId);
        setupGridItem();
    }

    /**
     * Reloads the item from the database and rebuilds the action list. Long.valueOf throws
     * NumberFormatException if the item id is not numeric. If the row is gone, every listener is
     * dropped so the cell stops getting updates.
     */
    private void refreshFromDB() {
        IDocsDBItem dbItem = docsDBHelper.getItemDetailsByItemId(Long.valueOf(mUIItem.getItemId()),
                DOCUMENT_TYPE.FILE, mUIItem.getRootParentId());
        if (dbItem != null) {
            mUIItem = DocsDBItemToUIItemConverter.getInstance().getUIItemFromDBItem(dbItem);
            finalDocsActionList = evaluateActionList(mUIItem);
        } else {
            Maas360Logger.i(TAG, "DB Item null after Refresh. Unregitering listener for " + mUIItem);
            unregistersListeners();
        }
    }

    /**
     * The Wi-Fi-only flag comes from the restrictions mask, and the cell passes itself as the
     * listener. Any exception is reported with id -1. unregisterFromDownloadManager treats -1 as
     * the active listener, so onDownloadFailed shows its toast and the download button.
     */
    private void submitDownloadRequest() {
        try {
            boolean isDownloadOnlyOnWifi =
                    DocRestrictionHelper.isDocDownloadOnWifiOnly(mUIItem.getRestrictionsMask());
            IDocsOperationWorker opWorker =
                    DocsOperationWorkerFactory.getOperationWorker(mSource, mContext);
            opWorker.downloadDocument(mUIItem.getItemId(), mUIItem.getRootParentId(),
                    isDownloadOnlyOnWifi, this);
            refreshFromDB();
        } catch (Exception e) {
            onDownloadException(-1L, e);
        }
    }

    /**
     * An exception is reported with id -1, which unregisterFromUploadManager ignores, so
     * onUploadFailed only shows the failure toast.
     */
    private void submitUploadRequest() {
        try {
            IDocsOperationWorker opWorker =
                    DocsOperationWorkerFactory.getOperationWorker(mSource, mContext);
            opWorker.uploadFile(mUIItem.getItemId(), mUIItem.getParentId(),
                    mUIItem.getRootParentId(), this);
            refreshFromDB();
            setupAsUploadWaitingCell();
        } catch (Exception e) {
            onUploadException(-1L, e);
        }
    }

    /**
     * Manager callbacks may run off the UI thread, so the view change is posted to the main
     * handler.
     */
    @Override
    public void onDownloadPending(long downloadId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setupAsDownloadWaitingCell();
            }
        });
    }

    /**
     * Posts the switch to resume and cancel buttons with the progress recorded for this download.
     */
    @Override
    public void onDownloadPaused(final long downloadId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setupAsDownloadResumeCell(downloadId);
            }
        });
    }

    /**
     * refreshFromDB is posted to the main thread before the UI change. The UI switches to the
     * open state only when this cell, not a DownloadDocumentFragment, was the registered listener.
     */
    @Override
    public void onDownloadComplete(final long downloadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                refreshFromDB();
            }
        });
        // Unregistering on the callback thread stops further callbacks for this download before
        // the queued refresh and UI change run on the main thread.
        if (unregisterFromDownloadManager(mRegisteredDownloadManagerId)) {
            Maas360Logger.d(TAG, "Download request completed succesfully");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    setupAsOpenCell();
                }
            });
        }
    }

    /**
     * Rebuilds the cell from the manager state on the main thread, if an item is still bound.
     */
    @Override
    public void onDownloadCancelled(long downloadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mUIItem != null) {
                    setupGridItem();
                }
            }
        });
    }

    /**
     * Acts only when this cell owned the listener. The toast uses the application context inside
     * the runnable, then the cell goes back to the download button.
     */
    @Override
    public void onDownloadFailed(final long downloadId) {
        if (mUIItem != null) {
            boolean isActiveListener = unregisterFromDownloadManager(downloadId);
            if (isActiveListener) {
                final String fileName = mUIItem.getItemName();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Context mContext = MaaS360DocsApplication.getApplication();
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.download_failed, fileName),
                                Toast.LENGTH_SHORT)
                                .show();
                        setupAsDownloadCell();
                    }
                });
            }
        }
    }

    /**
     * A totalBytes of -1 means the size is unknown, so the bar becomes indeterminate and the
     * computed percentage, negative in that case, is not used. For example, 300 of 1200 bytes
     * shows 25. The first button changes only its icon and tag, since its listener already reads
     * the tag.
     */
    @Override
    public void onDownloadProgress(long downloadId, long completedBytes, long totalBytes) {
        final float progress = ((completedBytes * 100f) / totalBytes);
        final boolean indeterminate = totalBytes == -1 ? true : false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (supportsDownloadResume) {
                    mFirstButton.setBackgroundResource(R.drawable.doc_pause);
                    mFirstButton.setTag("ACTION_DOWNLOAD_PAUSE");
                } else {
                    hideFirstButton();
                }
                if (!indeterminate) {
                    showProgress(Math.round(progress));
                } else {
                    showIndeterminateProgress();
                }
            }
        });
    }

    /**
     * Acts only if this cell owned the listener; it shows the resume-not-supported toast and the
     * download button so the user can start again.
     */
    @Override
    public void onDownloadResumeFailed(final long downloadId) {
        if (unregisterFromDownloadManager(downloadId)) {
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.download_resume_not_supported,
                                    fileName), Toast.LENGTH_SHORT).show();
                    setupAsDownloadCell();
                }
            });
        }
    }

    /**
     * Logs the status code and message, then takes the shared failure path.
     */
    @Override
    public void onDownloadHttpError(long downloadId, int errorCode, String errorMessage) {
        Maas360Logger.e(TAG, "Http Error:" + errorCode + " Message: " + errorMessage);
        onDownloadFailed(downloadId);
    }

    /**
     * Logs the exception, then takes the shared failure path.
     */
    @Override
    public void onDownloadException(long downloadId, Exception e) {
        Maas360Logger.e(TAG, e);
        onDownloadFailed(downloadId);
    }

    /**
     * The toast appends the delay as "in N s", and the cell returns to the waiting layout until
     * the retry starts.
     */
    @Override
    public void onDownloadRetry(long downloadId, final long nextRetry) {
        if (mUIItem != null) {
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.download_retrying, fileName)
                                    + " in "
                                    + nextRetry + "s",
                            Toast.LENGTH_SHORT).show();
                    setupAsDownloadWaitingCell();
                }
            });
        }
    }

    /**
     * Posts the post-processing spinner on the main thread.
     */
    @Override
    public void onDownloadStartPostProcessing(final long downloadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupPostProcessingCell(downloadId);
            }
        });
    }

    /**
     * Acts only if this cell owned the listener; it shows the storage toast and the download
     * button.
     */
    @Override
    public void onDownloadStorageError(final long downloadId) {
        boolean isActiveListener = unregisterFromDownloadManager(downloadId);
        if (isActiveListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.download_storage_access_error),
                            Toast.LENGTH_SHORT).show();
                    setupAsDownloadCell();
                }
            });
        }
    }

    /**
     * Returns false when a DownloadDocumentFragment is the manager's listener for this id, and
     * callers then leave the UI alone. An id of -1 returns true without registering. Registration
     * happens only when the id differs from the stored one, so repeated calls do not register
     * twice.
     */
    synchronized private boolean registerWithDownloadManager(long downloadManagerId) {
        boolean isListenerSet = true;
        if (downloadManagerId != -1L) {
            DownloadListener downloadListener = downloadManager.getListener(downloadManagerId);
            if (downloadListener != null && (downloadListener instanceof DownloadDocumentFragment)) {
                isListenerSet = false;
            } else {
                if (mRegisteredDownloadManagerId != downloadManagerId) {
                    mRegisteredDownloadManagerId = downloadManagerId;
                    downloadManager.registerListener(downloadManagerId, this);
                }
            }

        }
        return isListenerSet;
    }

    /**
     * Returns false and leaves the registration alone when a DownloadDocumentFragment owns the id.
     * Otherwise it unregisters that id and clears the stored id, whichever id was passed. An id of
     * -1 returns true with no action.
     */
    synchronized private boolean unregisterFromDownloadManager(long downloadManagerId) {
        boolean isListenerSet = true;
        if (downloadManagerId != -1L) {
            DownloadListener downloadListener = downloadManager.getListener(downloadManagerId);
            if (downloadListener != null && (downloadListener instanceof DownloadDocumentFragment)) {
                isListenerSet = false;
            } else {
                downloadManager.unregisterListener(downloadManagerId);
                mRegisteredDownloadManagerId = -1L;
            }

        }
        return isListenerSet;
    }

    /**
     * Unlike downloads, there is no ownership check; the cell registers whenever the id is not -1
     * and differs from the stored one.
     */
    synchronized private void registerWithUploadManager(long uploadManagerId) {
        if (uploadManagerId != -1L) {
            if (mRegisteredUploadManagerId != uploadManagerId) {
                mRegisteredUploadManagerId = uploadManagerId;
                uploadManager.registerListener(uploadManagerId, this);
            }
        }
    }

    /**
     * Unregisters the given id and clears the stored upload id, unless the id is -1.
     */
    synchronized private void unregisterFromUploadManager(long uploadManagerId) {
        if (uploadManagerId != -1L) {
            uploadManager.unregisterListener(uploadManagerId);
            mRegisteredUploadManagerId = -1L;
        }
    }

    /**
     * Registers for a sync operation unless the id is -1 or is already the stored one.
     */
    synchronized private void registerWithSyncManager(long syncManagerId) {
        if (syncManagerId != -1L) {
            if (mRegisteredSyncManagerId != syncManagerId) {
                mRegisteredSyncManagerId = syncManagerId;
                syncManager.registerListener(syncManagerId, this);
            }
        }
    }

    /**
     * Unregisters the given sync id and clears the stored one, unless the id is -1.
     */
    synchronized private void unregisterFromSyncManager(long syncManagerId) {
        if (syncManagerId != -1L) {
            syncManager.unregisterListener(syncManagerId);
            mRegisteredSyncManagerId = -1L;
        }
    }

    /**
     * With a bound item, the cell registers for its download id and stops if a fragment owns it.
     * With no item, it skips registration and still draws the waiting layout.
     */
    private void setupAsDownloadWaitingCell() {
        if (mUIItem != null) {
            long downloadManagerId = mUIItem.getDownloadManagerId();
            boolean isListenerSet = registerWithDownloadManager(downloadManagerId);
            if (!isListenerSet) {
                return;
            }
        }
        if (supportsDownloadResume) {
            setFirstButton(R.drawable.doc_pause, "ACTION_DOWNLOAD_PAUSE");
        } else {
            hideFirstButton();
        }
        setSecondButton(R.drawable.doc_cancel, "ACTION_DOWNLOAD_CANCEL");
        showIndeterminateProgress();
    }

    /**
     * Unregisters every listener, because a finished item needs no more updates, then shows the
     * checked icon, whose tag opens the document.
     */
    private void setupAsOpenCell() {
        if (mUIItem != null) {
            unregistersListeners();
        }
        setFirstButton(R.drawable.doc_checked, "ACTION_VIEW");
        hideProgress();
        hideSecondButton();
        hideSyncProgress();
    }

    /**
     * Uses the stored id, not the item's. When none is stored (-1) the unregister returns true, so
     * the download button still appears.
     */
    private void setupAsDownloadCell() {
        boolean isActiveListener = unregisterFromDownloadManager(mRegisteredDownloadManagerId);
        if (isActiveListener) {
            setFirstButton(R.drawable.doc_download, "ACTION_DOWNLOAD");
            hideProgress();
            hideSecondButton();
        }
    }

    /**
     * Same ownership rule as setupAsDownloadCell, but shows the update icon whose tag starts a new
     * download.
     */
    private void setupAsUpdateCell() {
        boolean isActiveListener = unregisterFromDownloadManager(mRegisteredDownloadManagerId);
        if (isActiveListener) {
            setFirstButton(R.drawable.doc_update, "ACTION_UPDATE");
            hideProgress();
            hideSecondButton();
        }
    }

    /**
     * Looks up the DownloadInfo again to draw the current percentage, and does so only when this
     * cell holds the listener.
     */
    private void setupAsDownloadOngoingCell() {
        long downloadManagerId = mUIItem.getDownloadManagerId();
        boolean isListenerSet = registerWithDownloadManager(downloadManagerId);
        if (isListenerSet) {
            setSecondButton(R.drawable.doc_cancel, "ACTION_DOWNLOAD_CANCEL");
            if (supportsDownloadResume) {
                setFirstButton(R.drawable.doc_pause, "ACTION_DOWNLOAD_PAUSE");
            } else {
                hideFirstButton();
            }
            DownloadInfo download = downloadManager.getDownloadInfo(downloadManagerId);
            float progress = (download.getCompletedBytes() * 100f) / download.getTotalBytes();
            showProgress(Math.round(progress));
        }
    }

    /**
     * The resume and cancel buttons appear even when no DownloadInfo exists for the id; in that
     * case the progress bar is not updated and the missing id is logged.
     */
    private void setupAsDownloadResumeCell(long downloadId) {
        boolean isListenerSet = registerWithDownloadManager(downloadId);
        if (isListenerSet) {
            setSecondButton(R.drawable.doc_cancel, "ACTION_DOWNLOAD_CANCEL");
            setFirstButton(R.drawable.doc_resume, "ACTION_DOWNLOAD_RESUME");
            DownloadInfo download = downloadManager.getDownloadInfo(downloadId);
            if (download == null) {
                Maas360Logger.e(TAG, "No download with ID: " + downloadId);
            } else {
                float progress = (download.getCompletedBytes() * 100f) / download.getTotalBytes();
                showProgress(Math.round(progress));
            }
        }
    }

    /**
     * Shows a long toast when offline, so callers only need to branch on the result.
     */
    private boolean isConnectionAvailable() {
        boolean connected = false;
        if (!DocStoreCommonUtils.isConnectionAvailable()) {
            Toast.makeText(
                    mContext,
                    mContext.getResources().getString(
                            R.string.connection_not_available), Toast.LENGTH_LONG).show();
        } else {
            connected = true;
        }
        return connected;
    }

    public DocsUIItem getDocsUIItem() {
        return mUIItem;
    }

    /**
     * Returns the list from the last evaluateActionList call, which is also what the "more" dialog
     * receives.
     */
    public List<DocsActionData> getDocsActionList() {
        return finalDocsActionList;
    }

    /**
     * Returns an empty list for a null item. Files and folders get different option sets, and the
     * map's ACTION_INFO entry is always appended last. globalDocsActions must be set before this
     * runs.
     */
    private List<DocsActionData> evaluateActionList(DocsUIItem uiItem) {
        List<DocsActionData> docsActionDatas = new ArrayList<DocsActionData>();
        if (uiItem != null) {
            boolean isDocDownloaded = false;
            final boolean isFile = uiItem.isFile();
            if (isFile) {
                isDocDownloaded = isDocDownloaded(uiItem);
            }
            if (isFile) {
                evaluateFileIcons(docsActionDatas, uiItem, isDocDownloaded);
            } else {
                evaluateDirIcons(docsActionDatas, uiItem);
            }
            DocsActionData infoAction = globalDocsActions.get("ACTION_INFO");
            docsActionDatas.add(infoAction);
        }
        return docsActionDatas;
    }

    /**
     * The call order sets the order of the menu. Options missing from the map are skipped, and the
     * others are added enabled or disabled.
     */
    private void evaluateFileIcons(List<DocsActionData> docsActionDatas, DocsUIItem uiItem,
            boolean isDocDownloaded) {
        evaluateEmailOption(docsActionDatas, uiItem, isDocDownloaded);
        evaluateEditOption(docsActionDatas, uiItem, isDocDownloaded);
        evaluateShareOption(docsActionDatas, uiItem);
        evaluateMoveOption(docsActionDatas, uiItem);
        evaluateCopyOption(docsActionDatas, uiItem, isDocDownloaded);
        evaluateRenameOption(docsActionDatas, uiItem);
        evaluateDeleteOption(docsActionDatas, uiItem);
        evaluateAddToFolderOption(docsActionDatas, uiItem);
        evaluateRemoveFromFolderOption(docsActionDatas, uiItem);
        evaluateClearOption(docsActionDatas, uiItem, isDocDownloaded);
        evaluateUnshareOption(docsActionDatas, uiItem);
    }

    /**
     * Folders get only move, rename and delete; the other options depend on a downloaded file.
     */
    private void evaluateDirIcons(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        evaluateMoveOption(docsActionDatas, uiItem);
        evaluateRenameOption(docsActionDatas, uiItem);
        evaluateDeleteOption(docsActionDatas, uiItem);
    }

    /**
     * Move is disabled when the secondary bitmask restricts it or the item is the callback's
     * selected id, but it stays listed.
     */
    private void evaluateMoveOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData moveAction = globalDocsActions.get("ACTION_MOVE");
        if (moveAction != null) {
            if (DocRestrictionHelper.isRestrictMove(uiItem.getSecondaryBitMask())
                    || isSelectedId(uiItem)) {
                moveAction.disableAction();
            } else {
                moveAction.enableAction("ACTION_MOVE");
            }
            docsActionDatas.add(moveAction);
        }
    }

    /**
     * Copy depends only on whether the file has finished downloading.
     */
    private void evaluateCopyOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem,
            boolean isDocDownloaded) {
        DocsActionData copyAction = globalDocsActions.get("ACTION_COPY");
        if (copyAction != null) {
            if (isDocDownloaded) {
                copyAction.enableAction("ACTION_COPY");
            } else {
                copyAction.disableAction();
            }
            docsActionDatas.add(copyAction);
        }
    }

    /**
     * Enabled unless the secondary bitmask restricts adding to a folder.
     */
    private void evaluateAddToFolderOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData addToFolder =
                globalDocsActions.get("ACTION_ADD_TO_FOLDER");
        if (addToFolder != null) {
            if (DocRestrictionHelper.isRestrictAddToFolder(uiItem.getSecondaryBitMask())) {
                addToFolder.disableAction();
            } else {
                addToFolder.enableAction("ACTION_ADD_TO_FOLDER");
            }
            docsActionDatas.add(addToFolder);
        }
    }

    /**
     * Enabled unless the secondary bitmask restricts removing from a folder.
     */
    private void evaluateRemoveFromFolderOption(List<DocsActionData> docsActionDatas,
            DocsUIItem uiItem) {
        DocsActionData removefromFolder =
                globalDocsActions.get("ACTION_REMOVE_FROM_FOLDER");
        if (removefromFolder != null) {
            if (DocRestrictionHelper.isRestrictRemoveFromFolder(uiItem.getSecondaryBitMask())) {
                removefromFolder.disableAction();
            } else {
                removefromFolder.enableAction("ACTION_REMOVE_FROM_FOLDER");
            }
            docsActionDatas.add(removefromFolder);
        }
    }

    /**
     * Email needs both a completed download and DocStoreUIUtils approval for the item.
     */
    private void evaluateEmailOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem,
            boolean isDocDownloaded) {
        DocsActionData emailAction = globalDocsActions.get("ACTION_EMAIL");
        if (emailAction != null) {
            if (isDocDownloaded && DocStoreUIUtils.isEMailAllowed(uiItem)) {
                emailAction.enableAction("ACTION_EMAIL");
            } else {
                emailAction.disableAction();
            }
            docsActionDatas.add(emailAction);
        }
    }

    /**
     * Enabled unless the secondary bitmask restricts renaming.
     */
    private void evaluateRenameOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData renameAction = globalDocsActions.get("ACTION_RENAME");
        if (renameAction != null) {
            if (DocRestrictionHelper.isRestrictRename(uiItem.getSecondaryBitMask())) {
                renameAction.disableAction();
            } else {
                renameAction.enableAction("ACTION_RENAME");
            }
            docsActionDatas.add(renameAction);
        }
    }

    /**
     * Delete checks both masks and, like move, is disabled for the callback's selected item.
     */
    private void evaluateDeleteOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData deleteAction = globalDocsActions.get("ACTION_DELETE");
        if (deleteAction != null) {
            if (DocRestrictionHelper.isRestrictDelete(uiItem.getRestrictionsMask(),
                    uiItem.getSecondaryBitMask()) || isSelectedId(uiItem)) {
                deleteAction.disableAction();
            } else {
                deleteAction.enableAction("ACTION_DELETE");
            }
            docsActionDatas.add(deleteAction);
        }
    }

    /**
     * A null or empty selected id never matches, so nothing counts as selected.
     */
    private boolean isSelectedId(DocsUIItem uiItem) {
        String selectedId = mCallback.getSelectedId();
        return !TextUtils.isEmpty(selectedId) && uiItem.getItemId().equals(selectedId);
    }

    /**
     * Edit needs DocStoreUIUtils approval and a completed download.
     */
    private void evaluateEditOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem,
            boolean isDocDownloaded) {
        DocsActionData editAction = globalDocsActions.get("ACTION_EDIT");
        if (editAction != null) {
            if (DocStoreUIUtils.isEditAllowed(uiItem) && isDocDownloaded) {
                editAction.enableAction("ACTION_EDIT");
            } else {
                editAction.disableAction();
            }
            docsActionDatas.add(editAction);
        }
    }

    /**
     * A share count of -1 disables sharing, while 0 and above pass if the masks allow a link. For
     * example, a count of 0 enables share here but leaves unshare disabled, which needs at least
     * 1.
     */
    private void evaluateShareOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData shareAction = globalDocsActions.get("ACTION_SHARE");
        if (shareAction != null) {
            if ((uiItem.getShareCount() > -1)
                    && DocRestrictionHelper.isShareLinkAllowed(uiItem.getRestrictionsMask(),
                    uiItem.getSecondaryBitMask())) {
                shareAction.enableAction("ACTION_SHARE");
            } else {
                shareAction.disableAction();
            }
            docsActionDatas.add(shareAction);
        }
    }

    /**
     * Clear needs a completed download and no delete-after-download restriction in the
     * restrictions mask.
     */
    private void evaluateClearOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem,
            boolean isDocDownloaded) {
        DocsActionData clearAction = globalDocsActions.get("ACTION_CLEAR");
        if (clearAction != null) {
            final boolean isRestrictDeleteAfterDownload =
                    DocRestrictionHelper.isRestrictDeleteAfterDownload(uiItem.getRestrictionsMask());
            if (!isRestrictDeleteAfterDownload && isDocDownloaded) {
                clearAction.enableAction("ACTION_CLEAR");
            } else {
                clearAction.disableAction();
            }
            docsActionDatas.add(clearAction);
        }
    }

    /**
     * Unshare is enabled only when the item has at least one share.
     */
    private void evaluateUnshareOption(List<DocsActionData> docsActionDatas, DocsUIItem uiItem) {
        DocsActionData unshareAction = globalDocsActions.get("ACTION_UNSHARE");
        if (unshareAction != null) {
            if (uiItem.getShareCount() > 0) {
                unshareAction.enableAction("ACTION_UNSHARE");
            } else {
                unshareAction.disableAction();
            }
            docsActionDatas.add(unshareAction);
        }
    }

    /**
     * Reads the download id from mUIItem. Ids of 0 or less count as not downloaded, and so does
     * every state except COMPLETE.
     */
    private boolean isDocDownloaded(DocsUIItem uiItem) {
        boolean isDownloaded = false;
        long downloadManagerId = mUIItem.getDownloadManagerId();
        if (downloadManagerId > 0) {
            DownloadsContract.DownloadState downloadState = downloadManager.getDownloadState(downloadManagerId);
            if (downloadState == DownloadsContract.DownloadState.COMPLETE) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    /**
     * The swipe menu callbacks pass the item and context to DocsGridItemActions static methods, so
     * this cell holds none of that action logic.
     */
    @Override
    public void onSwipeActionEmail(View item, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.checkAndExecuteEmail(uiItem, context);
    }

    @Override
    public void onSwipeActionClear(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeClear(uiItem, context);
    }

    @Override
    public void onSwipeActionCopy(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.checkAndExecuteCopy(uiItem, context);

    }

    @Override
    public void onSwipeActionDelete(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeDelete(uiItem, context);
    }

    @Override
    public void onSwipeActionInfo(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeInfo(uiItem, context);
    }

    /**
     * Opens through the adapter callback using the bound item, not the item passed by the menu.
     */
    @Override
    public void onSwipeActionOpen(View listItem, DocsUIItem uiItem, Context context) {
        checkAndOpenDocument();
    }

    @Override
    public void onSwipeActionRename(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeRename(uiItem, context);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onSwipeActionShare(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeShare(uiItem, context);
    }

    @Override
    public void onSwipeActionEdit(View item, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeEdit(uiItem, context);
    }

    @Override
    public void onSwipeActionMove(View item, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeMove(uiItem, context);
    }

    @Override
    public void onSwipeActionAddToFolder(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeAddToFolder(uiItem, context);
    }

    @Override
    public void onSwipeActionRemoveFromFolder(View listItem, DocsUIItem uiItem, Context context) {
        DocsGridItemActions.executeRemoveFromFolder(uiItem, context);
    }

    /**
     * Needs an Activity context. The cast to ArrayList matches how evaluateActionList builds the
     * list. An empty list shows no dialog.
     */
    @Override
    public void onSwipeActionMore(View item, DocsUIItem uiItem, Context context) {
        if (!finalDocsActionList.isEmpty()) {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            MoreActionFragment dFragment = new MoreActionFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("UI_ITEM", mUIItem);
            bundle.putParcelableArrayList("ACTION_LIST", (ArrayList<DocsActionData>) finalDocsActionList);
            dFragment.setArguments(bundle);
            dFragment.show(ft, "MyDialog");
        }
    }

    /**
     * Posts the waiting layout for the upload on the main thread.
     */
    @Override
    public void onUploadPending(long uploadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupAsUploadWaitingCell();
            }
        });

    }

    /**
     * Reads the upload info on the main thread when the runnable runs, so the resume cell shows
     * the progress at that moment.
     */
    @Override
    public void onUploadPaused(final long uploadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupAsUploadResumeCell(uploadManager.getUploadInfo(uploadId));
            }
        });

    }

    /**
     * Unlike the download path, refreshFromDB runs right away on the calling thread, and only the
     * switch to the open state is posted.
     */
    @Override
    public void onUploadComplete(long uploadId) {
        refreshFromDB();
        unregisterFromUploadManager(uploadId);
        Maas360Logger.d(TAG, "Upload request completed succesfully");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupAsOpenCell();
            }
        });
    }

    /**
     * Rebuilds the cell from the manager state on the main thread, if an item is still bound.
     */
    @Override
    public void onUploadCancelled(long uploadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mUIItem != null) {
                    setupGridItem();
                }
            }
        });

    }

    /**
     * Stops listening and shows a failure toast; the buttons are left as they were.
     */
    @Override
    public void onUploadFailed(final long uploadId) {
        if (mUIItem != null) {
            unregisterFromUploadManager(uploadId);
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.upload_failed, fileName),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * At 100% or more the bar turns indeterminate. For example, 1000 of 1000 bytes gives 100.0,
     * which shows the spinner, while 999 of 1000 gives 99.9, which stays determinate and rounds to
     * 100.
     */
    @Override
    public void onUploadProgress(long uploadId, long completedBytes, long totalBytes) {
        final float progress = ((completedBytes * 100f) / totalBytes);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                hideFirstButton();
                setSecondButton(R.drawable.doc_cancel, "ACTION_UPLOAD_CANCEL");
                if (progress >= 100) {
                    showIndeterminateProgress();
                } else {
                    showProgress(Math.round(progress));
                }
            }
        });

    }

    /**
     * After the toast, the upload button comes back and the second slot gets an error button whose
     * tag opens the sync error dialog.
     */
    @Override
    public void onUploadResumeFailed(final long uploadId) {
        unregisterFromUploadManager(uploadId);
        final String fileName = mUIItem.getItemName();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Context mContext = MaaS360DocsApplication.getApplication();
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.upload_resume_not_supported,
                                fileName),
                        Toast.LENGTH_SHORT).show();
                setupAsBeginUploadCell();
                setSecondButton(R.drawable.doc_error, "ACTION_UPLOAD_ERROR");
            }
        });

    }

    /**
     * Logs the status code and message, then takes the shared upload failure path.
     */
    @Override
    public void onUploadHttpError(long uploadId, int errorCode, String errorMessage) {
        Maas360Logger.e(TAG, "Upload Failed Http Error:" + errorCode + " Message: " + errorMessage);
        onUploadFailed(uploadId);
    }

    /**
     * Logs the exception, then takes the shared upload failure path.
     */
    @Override
    public void onUploadException(long uploadId, Exception e) {
        Maas360Logger.e(TAG, e);
        onUploadFailed(uploadId);
    }

    /**
     * Post-processing failure uses the same path as any other failed upload.
     */
    @Override
    public void onUploadPostProcessingFailed(long uploadId) {
        onUploadFailed(uploadId);
    }

    /**
     * The toast appends the delay as "in N s", and the cell returns to the upload waiting layout.
     */
    @Override
    public void onUploadRetry(long uploadId, final long nextRetryDelta) {
        if (mUIItem != null) {
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.download_retrying, fileName) + " in "
                                    + nextRetryDelta + "s",
                            Toast.LENGTH_SHORT).show();
                    setupAsUploadWaitingCell();
                }
            });
        }
    }

    /**
     * Hides the file progress bar after showing the sync spinner, so only the spinner shows a
     * pending sync.
     */
    @Override
    public void onSyncPending(long syncOperationId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupAsSyncInProgressCell();
                hideProgress();
            }
        });
    }

    /**
     * Posts the in-progress sync layout on the main thread.
     */
    @Override
    public void onSyncInProgress(long syncOperationId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupAsSyncInProgressCell();
            }
        });
    }

    /**
     * setupGridItem re-reads every manager state, so the cell shows whatever download or upload
     * state remains after the sync.
     */
    @Override
    public void onSyncComplete(long syncOperationId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                hideSyncProgress();
                setupGridItem();
            }
        });
    }

    /**
     * Rebuilds the cell from the manager state on the main thread, if an item is still bound.
     */
    @Override
    public void onSyncCancelled(long syncOperationId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mUIItem != null) {
                    setupGridItem();
                }
            }
        });
    }

    /**
     * Rebuilds the cell from the manager state on the main thread, if an item is still bound.
     */
    @Override
    public void onSyncCancelPending(long syncOperationId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mUIItem != null) {
                    setupGridItem();
                }
            }
        });
    }

    /**
     * Unregisters using the bound item's sync id, then posts the toast and error button.
     */
    @Override
    public void onSyncFailed(long syncOperationId) {
        if (mUIItem != null) {
            unregisterFromSyncManager(mUIItem.getSyncMgrId());
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(mContext, mContext.getResources()
                            .getString(R.string.sync_failed, fileName), Toast.LENGTH_SHORT).show();
                    setupAsSyncFailedCell();
                }
            });
        }
    }

    /**
     * Exceptions use the same path as a failed sync.
     */
    @Override
    public void onSyncException(long syncOperationId, Exception e) {
        onSyncFailed(syncOperationId);
    }

    /**
     * Shows a retry toast with the delay, then keeps the sync spinner up.
     */
    @Override
    public void onSyncRetry(long syncOperationId, final long nextRetryDelta) {
        if (mUIItem != null) {
            final String fileName = mUIItem.getItemName();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Context mContext = MaaS360DocsApplication.getApplication();
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.sync_retrying, fileName)
                                    + " in "
                                    + nextRetryDelta + "s",
                            Toast.LENGTH_SHORT)
                            .show();
                    setupAsSyncInProgressCell();
                }
            });
        }
    }

    /**
     * Moves the registration from the sync operation to its upload, so later callbacks come from
     * the upload manager. It runs on the caller's thread and changes no views.
     */
    @Override
    public void onUploadQueued(long syncOperationId, long uploadManagerId) {
        unregisterFromSyncManager(syncOperationId);
        registerWithUploadManager(uploadManagerId);
    }

    @Override
    public void onUploadPostProcessingStarted(final long uploadId) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setupUploadPostProcessingCell(uploadId);
            }
        });
    }

    /**
     * Must be called before setCellData binds an item outside DOCS_SOURCES, because
     * evaluateActionList reads this map.
     */
    public void addGlobalDataList(Map<String, DocsActionData> globalActionData) {
        globalDocsActions = globalActionData;
    }

    /**
     * The selected state is taken from the adapter on each draw. The clip is applied before
     * super.draw, so children are clipped as well.
     */
    @Override
    public void draw(Canvas canvas) {
        setSelected(mAdapter.isChecked(mUIItem));
        if (mClipBounds != null) {
            canvas.clipRect(mClipBounds);
        }
        super.draw(canvas);
    }

    @Override
    public void setClipBounds(Rect clipBounds) {
        // Clip bounds are emulated with a software layer; once cleared, a
        // hardware layer is used instead of LAYER_TYPE_NONE.
        if (clipBounds == null) {
            // Clearing the clip also calls setWillNotDraw(true), leaving the hardware layer to
            // draw without the emulated clip.
            setLayerType(LAYER_TYPE_HARDWARE, null);
            setWillNotDraw(true);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
        }

        // Setting an equal rectangle does nothing. Otherwise the union is invalidated. For
        // example, old (10,0,100,50) and new (20,0,100,60) invalidate (10,0,100,60).
        if (clipBounds != null) {
            if (!clipBounds.equals(mClipBounds)) {
                if (mClipBounds == null) {
                    invalidate();
                    // A copy is stored, so later changes to the caller's Rect do not affect the
                    // clip.
                    mClipBounds = new Rect(clipBounds);
                } else {
                    // Invalidate a rectangle that is the union of the old and
                    // new rectangles.
                    invalidate(Math.min(mClipBounds.left, clipBounds.left),
                            Math.min(mClipBounds.top, clipBounds.top),
                            Math.max(mClipBounds.right, clipBounds.right),
                            Math.max(mClipBounds.bottom, clipBounds.bottom));
                    mClipBounds.set(clipBounds);
                }
            }
        } else {
            if (mClipBounds != null) {
                invalidate();
                mClipBounds = null;
            }
        }
    }

    @Override
    public Rect getClipBounds() {
        // Returns a copy, so callers cannot change the stored clip.
        return (mClipBounds != null) ? new Rect(mClipBounds) : null;
    }

    /**
     * Zero translation removes the clip and allows button taps again. Any other value blocks taps
     * and clips from x = -translationX. For example, -120 gives Rect(120, 0, width, bottom).
     */
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);

        if (translationX == 0.0f) {
            setClipBounds(null);
            mIsInterceptScrolling = false;
        } else {
            mIsInterceptScrolling = true;
            setClipBounds(new Rect(-(int) translationX, 0, getWidth(),
                    getBottom()));
        }
    }

    /**
     * Looks up the sync operation created for the upload, stores its id on the bound item so a
     * later processSyncState finds it, then shows the pending layout.
     */
    @Override
    public void onSyncQueued(long uploadId) {
        // Update the sync operation to UI object
        SyncOperation operation = syncManager.getSyncOperationFromUploadId(uploadId);
        mUIItem.setSyncMgrId(operation.getId());
        onSyncPending(operation.getId());
    }

}
