package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * The dialog DocsFragment shows when the user opens a file that is not downloaded yet: it starts
 * the download, shows its progress and lets the user pause, resume or cancel it. Once the download
 * completes the dialog closes and the docs list opens the file.
 * While this dialog is the download's listener, DocItemView leaves that download's row alone.
 * Arguments: "DOCS_UI_ITEM" (the DocsListItem) and "SOURCE" (a DocsConstants.DocsSource name).
 */
public class DownloadDialog extends DialogFragment implements DownloadListener {

	private static final String TAG = DownloadDialog.class.getSimpleName();

	/**
	 * Download manager callbacks can arrive off the main thread, so every view change they trigger
	 * is posted through this handler.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageView downloadItemIcon;

	private TextView downloadItemName;

	private ProgressBar downloadFileProgress;

	private ImageView downloadItemAction1;

	private ImageView downloadItemAction2;

	private DocsListItem docsItem;

	private DocsConstants.DocsSource source;

	private DownloadManager downloadManager = null;

	/**
	 * Holds -1 while no listener is registered. It is volatile because failure callbacks reset it
	 * from the caller's thread, not from the handler.
	 */
	private volatile long mRegisteredDownloadManagerId = -1;

	/**
	 * SOURCE must name a DocsConstants.DocsSource constant. valueOf throws on a null or unknown
	 * name, and this happens during onCreate.
	 */
	private void initialize(Bundle arguments) {
		docsItem = (DocsListItem) arguments.getParcelable("DOCS_UI_ITEM");
		source = DocsConstants.DocsSource.valueOf(arguments.getString("SOURCE"));
		downloadManager = DownloadManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(getArguments());
		// Retaining the instance keeps the item, source and registered id across rotation, so
		// initialize runs only once.
		setRetainInstance(true);
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss message keeps a retained dialog from being dismissed when its view
		// is destroyed on a configuration change.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		// The list of this source refreshes, so its row shows the download's current state.
		ChangeNotifier.getInstance().notifyChange(source);
		unregisterFromDownloadManager(mRegisteredDownloadManagerId);
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.download_document_fragment, null);
		downloadItemIcon = (ImageView) v.findViewById(ViewIds.downloadItemIcon);
		downloadItemName = (TextView) v.findViewById(ViewIds.downloadItemName);
		downloadFileProgress = (ProgressBar) v.findViewById(ViewIds.downloadFileProgress);
		downloadItemAction1 = (ImageView) v.findViewById(ViewIds.downloadItemAction1);
		downloadItemAction2 = (ImageView) v.findViewById(ViewIds.downloadItemAction2);

		// Without an item the dialog opens with empty views, and no download is started or
		// tracked.
		if (docsItem != null) {
			downloadItemName.setText(docsItem.getName());

			// process the automatic downloads
			processDownload();

			//Set Icon according to filetype
			setIcon();
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setView(v);
		return alert.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Tapping outside closes the dialog. onDestroyView then unregisters the listener, but the
		// download itself is not cancelled.
		this.getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void submitDownloadRequest() {
		//Need to perform download
		try {
			boolean wifiOnly = PermissionBits.requiresWifi(docsItem.getRestrictions());
			ShareLinkProvider.getDocumentUpdater(docsItem.getSource(), MaaS360DocsApplication.getInstance())
					.downloadDocument(docsItem.getItemId(), docsItem.getRootParentId(), wifiOnly, this);

			// once the download is submitted, the item is read again from the store
			DocsDBItem dbItem = refreshFromDB();

			// When no row is found, no cell is set up and no listener is registered, so the dialog
			// gets no further updates.
			if (dbItem != null) {
				setupAsDownloadWaitingCell(dbItem.getDownloadManagerId());
			} else {
				DocsLogger.warn(TAG, "No Db Item found after submitting download request");
			}
		} catch (Exception e) {
			// Any failure while submitting is reported as a download failure with id -1.
			// Unregistering then does nothing, and only the toast and dismiss follow.
			onDownloadException(-1, e);
		}
	}

	private void setIcon() {
		// -1 means there is no icon for this item. The icon view then keeps the visibility the
		// layout gives it.
		int iconId = DocsFileUtils.getItemIconRes(docsItem);
		if (iconId != -1) {
			downloadItemIcon.setBackgroundResource(iconId);
			downloadItemIcon.setVisibility(View.VISIBLE);
		}
	}

	private void processDownload() {
		long downloadManagerId = docsItem.getDownloadManagerId();

		// A positive id means the download manager already has an entry. Zero or negative means
		// nothing has been submitted yet.
		DownloadRecord download = downloadManagerId > 0 ? downloadManager.getDownload(downloadManagerId) : null;
		if (download != null && !download.canRetry()) {
			setupCell(download.getState(), download.isSupportsResume(), downloadManagerId);
		} else {
			// not started, cancelled or failed: the request has to be submitted
			submitDownloadRequest();
		}
	}

	private void setupCell(DownloadState downloadState, boolean isResumable, long downloadId) {
		// A missing state is treated as waiting.
		if (downloadState == null) {
			downloadState = DownloadState.WAITING;
		}

		// Any state not listed here leaves the views unchanged.
		if (downloadState == DownloadState.WAITING || downloadState == DownloadState.WAITING_FOR_NETWORK) {
			setupAsDownloadWaitingCell(downloadId);
		} else if (downloadState == DownloadState.ONGOING) {
			setupAsDownloadOngoingCell(isResumable, downloadId);
		} else if (downloadState == DownloadState.POST_DOWNLOAD_PROCESSING) {
			setupAsPostProcessingCell(downloadId);
		} else if (downloadState == DownloadState.USER_PAUSED) {
			setupAsDownloadResumeCell(downloadId);
		}
	}

	private void setupAsDownloadResumeCell(long downloadId) {
		setSecondButton(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL");
		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);

		// set the button as RESUME
		setFirstButton(DrawableRes.ic_doc_resume, "ACTION_DOWNLOAD_RESUME");

		DownloadRecord download = downloadManager.getDownload(downloadId);
		if (download != null) {
			// Multiplying by 100f makes the arithmetic float, so 512 of 2048 bytes gives 25.
			float progressInPercentage = (download.getCompletedBytes() * 100f) / download.getTotalBytes();
			showProgress(Math.round(progressInPercentage));
		}
	}

	private void setupAsDownloadOngoingCell(boolean isResumable, long downloadId) {
		setSecondButton(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL");

		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);

		if (isResumable) {
			// set the button as Pause
			setFirstButton(DrawableRes.ic_pause, "ACTION_DOWNLOAD_PAUSE");
		} else {
			hideFirstButton();
		}

		DownloadRecord download = downloadManager.getDownload(downloadId);
		// A total of -1 means the size is unknown, so the bar is shown as indeterminate instead of
		// dividing.
		if (download != null && download.getTotalBytes() != -1) {
			float progressInPercentage = (download.getCompletedBytes() * 100f) / download.getTotalBytes();
			showProgress(Math.round(progressInPercentage));
		} else {
			showIndeterminateProgress();
		}
	}

	private void setupAsDownloadWaitingCell(long downloadId) {
		setSecondButton(DrawableRes.ic_stop, "ACTION_DOWNLOAD_CANCEL");

		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);

		boolean isResumable = false;
		// Without a positive id there is nothing to look up, so the pause button stays hidden.
		if (downloadId > 0) {
			DownloadRecord download = downloadManager.getDownload(downloadId);
			if (download != null) {
				isResumable = download.isSupportsResume();
			}
		}

		if (isResumable) {
			setFirstButton(DrawableRes.ic_pause, "ACTION_DOWNLOAD_PAUSE");
		} else {
			hideFirstButton();
		}

		showIndeterminateProgress();
	}

	private void setupAsPostProcessingCell(long downloadId) {
		hideFirstButton();
		hideSecondButton();
		registerWithDownloadManager(downloadId);
		showIndeterminateProgress();
	}

	public void showProgress(int progress) {
		downloadFileProgress.setVisibility(View.VISIBLE);
		downloadFileProgress.setIndeterminate(false);
		downloadFileProgress.setProgress(progress);
	}

	public void hideFirstButton() {
		downloadItemAction1.setVisibility(View.GONE);
	}

	public void hideSecondButton() {
		downloadItemAction2.setVisibility(View.GONE);
	}

	public void showIndeterminateProgress() {
		downloadFileProgress.setVisibility(View.VISIBLE);
		downloadFileProgress.setIndeterminate(true);
	}

	private void setFirstButton(int resource, String action) {
		downloadItemAction1.setVisibility(View.VISIBLE);
		downloadItemAction1.setBackgroundResource(resource);
		downloadItemAction1.setTag(action);
		downloadItemAction1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction((String) downloadItemAction1.getTag());
			}
		});
	}

	private void setSecondButton(int resource, String action) {
		downloadItemAction2.setVisibility(View.VISIBLE);
		downloadItemAction2.setBackgroundResource(resource);
		downloadItemAction2.setTag(action);
		downloadItemAction2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performAction((String) downloadItemAction2.getTag());
			}
		});
	}

	private void registerWithDownloadManager(long downloadId) {
		// -1 means no download exists, so no listener is registered.
		if (downloadId == -1)
			return;

		// Repeated calls with the same id register the listener only once.
		if (mRegisteredDownloadManagerId != downloadId) {
			mRegisteredDownloadManagerId = downloadId;
			downloadManager.addListener(downloadId, this);
		}
	}

	private void unregisterFromDownloadManager(long downloadId) {
		if (downloadId != -1) {
			// setSpeedLimit hands the id to the dispatcher's unregisterListener.
			downloadManager.setSpeedLimit(downloadId);
			mRegisteredDownloadManagerId = -1;
		}
	}

	private void performAction(String tag) {
		if ("ACTION_DOWNLOAD_PAUSE".equals(tag)) {
			pauseDownload();
		} else if ("ACTION_DOWNLOAD_RESUME".equals(tag)) {
			resumeDownload();
		} else if ("ACTION_DOWNLOAD_CANCEL".equals(tag)) {
			cancelDownload();
		}
	}

	private void pauseDownload() {
		// This uses the id stored on the item, which refreshFromDB may have updated.
		long downloadId = docsItem.getDownloadManagerId();
		// resumeDownload hands the row to the dispatcher's pauseDownload.
		downloadManager.resumeDownload(downloadId);
		// The resume cell is shown right away instead of waiting for onDownloadPaused.
		setupAsDownloadResumeCell(downloadId);
	}

	private void resumeDownload() {
		long downloadId = docsItem.getDownloadManagerId();
		// removeDownload hands the row to the dispatcher's resumeDownload.
		downloadManager.removeDownload(downloadId);
		// After resuming, the cell returns to waiting until progress callbacks arrive.
		setupAsDownloadWaitingCell(downloadId);
	}

	private void cancelDownload() {
		// pauseDownload hands the row to the dispatcher's cancelDownload, as DocItemView does.
		downloadManager.pauseDownload(docsItem.getDownloadManagerId());
		// The dialog closes after a cancel.
		dismissDialog();
	}

	/**
	 * Reads the item again from its source's store and replaces the bound item with it; later reads
	 * of the download id use the refreshed value. Returns the stored item, or null.
	 */
	private DocsDBItem refreshFromDB() {
		DocsStore store = DocsSourceFactory.createSourceHandler(MaaS360DocsApplication.getInstance(), docsItem.getSource());
		DocsDBItem dbItem = store.findItem(Long.valueOf(docsItem.getItemId()), ItemType.FILE, docsItem.getRootParentId());
		if (dbItem != null) {
			docsItem = ItemGrouper.getInstance().toUiItem(dbItem);
		}
		return dbItem;
	}

	// ###############  download listener methods  ################
	// Each of the methods handles views on the UI thread.

	/** The download waits (queued, connecting or interrupted). */
	@Override
	public void onDownloadPending(final long id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setupAsDownloadWaitingCell(id);
			}
		});
	}

	/** The user paused the download. */
	@Override
	public void onDownloadPaused(final long id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setupAsDownloadResumeCell(id);
			}
		});
	}

	/** Post processing of the downloaded file began. */
	@Override
	public void onDownloadStartPostProcessing(final long id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setupAsPostProcessingCell(id);
			}
		});
	}

	/** The download failed with a storage error. */
	@Override
	public void onDownloadStorageError(long id) {
		unregisterFromDownloadManager(docsItem.getDownloadManagerId());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context context = MaaS360DocsApplication.getInstance();
				Toast.makeText(context, context.getResources().getString(StringRes.download_storage_access_error),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
	}

	/** The download could not be resumed. */
	@Override
	public void onDownloadResumeFailed(long id) {
		// This unregisters the id stored on the item, not the id passed to the callback.
		unregisterFromDownloadManager(docsItem.getDownloadManagerId());
		final String fileName = docsItem.getName();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Context context = MaaS360DocsApplication.getInstance();
				Toast.makeText(context, context.getResources().getString(StringRes.download_resume_not_supported, fileName),
						Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
	}

	/** The server answered with an HTTP error: handled as a failure. */
	@Override
	public void onDownloadHttpError(long id, int statusCode, String statusMessage) {
		DocsLogger.error(TAG, "Http Error:" + statusCode + " Message: " + statusMessage);
		onDownloadFailed(id);
	}

	/** A retry is scheduled; the dialog and its listener stay in place. */
	@Override
	public void onDownloadRetry(long id, final long nextRetryInterval) {
		if (docsItem != null) {
			final String fileName = docsItem.getName();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = MaaS360DocsApplication.getInstance();
					Toast.makeText(context, context.getResources().getString(StringRes.download_retrying, fileName)
							+ " in " + nextRetryInterval + "s", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** The download failed for good. With a null item nothing happens at all. */
	@Override
	public void onDownloadFailed(long id) {
		if (docsItem != null) {
			// Unregistering happens before posting, so no further callbacks for this id reach the
			// dialog.
			unregisterFromDownloadManager(id);
			final String fileName = docsItem.getName();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Context context = MaaS360DocsApplication.getInstance();
					Toast.makeText(context, context.getResources().getString(StringRes.download_failed, fileName),
							Toast.LENGTH_SHORT).show();
					dismissDialog();
				}
			});
		}
	}

	/** The download is complete: the dialog closes and the docs list opens the file. */
	@Override
	public void onDownloadComplete(long id) {
		// fetch the latest information about this file from the store, as the download manager
		// may have updated it
		refreshFromDB();

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();

				if (getActivity() != null) {
					Fragment docsFragment = getActivity().getFragmentManager().findFragmentById(ViewIds.docsDetails);
					// The document is opened only in a details fragment that is still attached and
					// not being removed.
					if (docsFragment instanceof DocsFragment && docsFragment.isAdded() && !docsFragment.isRemoving()) {
						((DocsFragment) docsFragment).onItemInfoRequested(docsItem);
					}
				}
			}
		});
	}

	/** Bytes downloaded so far out of the total. */
	@Override
	public void onDownloadProgress(long id, long offset, long range) {
		// The percentage is computed on the callback thread. For example, 300 of 1200 bytes gives
		// 25. A range of -1 means the size is unknown.
		final float progressInPercentage = (offset * 100f) / range;
		final boolean indeterminate = range == -1;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Share Point sources get no pause button while progress is shown.
				DocsConstants.DocsSource itemSource = docsItem.getSource();
				if (DocsConstants.DocsSource.INTERNAL_SHARE_POINT.equals(itemSource)
						|| DocsConstants.DocsSource.SHARE_POINT.equals(itemSource)) {
					hideFirstButton();
				} else {
					setFirstButton(DrawableRes.ic_pause, "ACTION_DOWNLOAD_PAUSE");
				}
				if (!indeterminate) {
					showProgress(Math.round(progressInPercentage));
				} else {
					showIndeterminateProgress();
				}
			}
		});
	}

	/** The download was cancelled. */
	@Override
	public void onDownloadCancelled(long id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	/** The download hit an exception: logged, then handled as a failure. */
	@Override
	public void onDownloadException(long id, Exception e) {
		DocsLogger.logException(TAG, e);
		onDownloadFailed(id);
	}

	/**
	 * The dialog is dismissed only while the fragment is attached. Exceptions from dismiss are
	 * logged and dropped, so a late callback cannot crash the app.
	 */
	private void dismissDialog() {
		try {
			if (isAdded()) {
				dismiss();
			}
		} catch (Exception e) {
			DocsLogger.error(TAG, "Exception while dismissing Dialog");
		}
	}
}
