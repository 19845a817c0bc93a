/*
 * Shows a dialog for downloading one document: its name, a file-type icon, a progress bar and two
 * action buttons whose tags decide what a click does. When the dialog is created, the item's
 * download manager id decides the path. Either a new request goes through the operation worker for
 * the item's source, or the cell is rebuilt from the state the manager already reports. The
 * fragment registers itself as the DownloadListener for that id and tracks the registration in
 * mRegisteredDownloadManagerId until onDestroyView drops it. Every callback posts its view work to
 * a main-looper Handler. Completion refreshes the item from the database, dismisses the dialog and
 * asks the DocsFragment in R.id.docsDetails to open the document. Failures, cancellation and
 * storage errors show a toast and dismiss.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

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
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.notifier.DocsUINotifier;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

public class DownloadDocumentFragment extends DialogFragment implements DownloadListener {

	private static final String TAG = DownloadDocumentFragment.class.getSimpleName();
	
	/**
	 * Bound to the main looper, so every listener callback that posts through it touches views
	 * only on the UI thread, whatever thread the download manager calls from.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private ImageView downloadItemIcon;

	private TextView downloadItemName;

	private ProgressBar downloadFileProgress;

	private ImageView downloadItemAction1;

	private ImageView downloadItemAction2;
	
	/**
	 * Replaced by refreshFromDB after a request is submitted and after completion, so its download
	 * manager id can differ from the value processDownload first read.
	 */
	private DocsUIItem docsUIItem;
	
	private DocsConstants.Source source;
	
	private DownloadManager downloadManager = null;
	
	/**
	 * Id this fragment is currently registered for, or -1 when none. It is written from posted UI
	 * code and also directly inside callbacks such as onDownloadFailed, which is why it is
	 * volatile.
	 */
	private volatile long mRegisteredDownloadManagerId = -1;

	/**
	 * The arguments must carry a parcelable under "DOCS_UI_ITEM" and a "SOURCE" string naming a
	 * DocsConstants.Source constant. Enum valueOf throws for an unknown name and for a missing
	 * one.
	 */
	private void initialize(Bundle arguments) {
		docsUIItem = arguments.getParcelable("DOCS_UI_ITEM");
		source = DocsConstants.Source.valueOf(arguments
				.getString("SOURCE"));
		downloadManager = DownloadManager.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(getArguments());
		// Keeps the item, source and registration across configuration changes. onCreateDialog
		// still runs again on re-creation and rebuilds the views through processDownload.
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroyView() {
		// A retained DialogFragment's dialog would otherwise be dismissed when its view is torn
		// down on a configuration change; clearing the dismiss message prevents that.
		if(getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		// Runs on every view teardown, whether the download finished, failed or the user left. The
		// listener for this source is told to refresh. Unregistering resets the id to -1, so a
		// re-created view registers again.
		DocsUINotifier.getInstance().notifyListener(source);
		unregisterFromDownloadManager(mRegisteredDownloadManagerId);
		super.onDestroyView();
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// No root is passed because the view is handed to the AlertDialog rather than attached to
		// a parent here.
		View v = inflater.inflate(R.layout.download_document_fragment, null);
		downloadItemIcon = (ImageView) v.findViewById(R.id.downloadItemIcon);
		downloadItemName = (TextView) v.findViewById(R.id.downloadItemName);
		downloadFileProgress = (ProgressBar) v.findViewById(R.id.downloadFileProgress);
		downloadItemAction1 = (ImageView) v.findViewById(R.id.downloadItemAction1);
		downloadItemAction2 = (ImageView) v.findViewById(R.id.downloadItemAction2);
		
		// Without an item the dialog shows only the inflated layout, and no download is submitted
		// or observed.
		if(docsUIItem!=null) {
			downloadItemName.setText(docsUIItem.getItemName());
			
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// DialogFragment builds the dialog before calling onCreateView, so getDialog() is
		// available here. Touching outside only closes the dialog; the download keeps going, and
		// only the cancel button calls cancelDownload.
		this.getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	/**
	 * Hands the download to the worker chosen by the item's source and passes this fragment as the
	 * listener. Then it re-reads the item so the download manager id the request produced is
	 * known. Any exception is routed to onDownloadException with id -1, which logs it, shows the
	 * failure toast and dismisses.
	 */
	private void submitDownloadRequest() {
		//Need to perform download
		try {
			// The wifi-only flag comes from the item's restriction bitmask, so a restricted
			// document may wait for wifi instead of starting.
			boolean isDownloadOnlyOnWifi = DocRestrictionHelper.isDocDownloadOnWifiOnly(docsUIItem.getRestrictionBitmask());
			IDocsOperationWorker opWorker = DocsOperationWorkerFactory.getOperationWorker(docsUIItem.getSource(), MaaS360DocsApplication.getApplication());
			opWorker.downloadDocument(docsUIItem.getItemId(), docsUIItem.getRootParentId(), isDownloadOnlyOnWifi, this);
			
			// once the download is submitted, item should be synced between UI item and DB item
			IDocsDBItem docsDbItem = refreshFromDB();
			
			// When no database row comes back, no cell is set up and the dialog keeps only the
			// name and icon.
			if(docsDbItem != null) {
				//Set up the download cell
				setupAsDownloadWaitingCell(docsDbItem.getDownloadManagerId());
			} else {
				Maas360Logger.w(TAG, "No Db Item found after submitting download request");
			}
		} catch (Exception e) {
			onDownloadException(-1, e);
		}
	}
	
	private void setIcon() {
		if(docsUIItem != null) {
			String fileName = docsUIItem.getItemName();
			int resIdForDocsIcon = MimeTypeUtils.getResIdForFileName(fileName);
			// A result of -1 means no icon is mapped for the file name, so the icon view stays as
			// inflated.
			if(resIdForDocsIcon != -1) {
				downloadItemIcon.setBackgroundResource(resIdForDocsIcon);
				downloadItemIcon.setVisibility(View.VISIBLE);
			}
		} else {
			Maas360Logger.w(TAG, "No Db Item while set Icon");
		}		
	}
	
	private void processDownload() {

		// A positive id means the manager already has an entry for this item. Zero or less means
		// no request was ever made.
		long downloadManagerId = docsUIItem.getDownloadMgrId();
		
		if(downloadManagerId > 0) {
			// the download manager decides whether the known entry still has to be downloaded
			
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadManagerId);
			
			// If the manager says no download is needed, its current state picks the cell. For
			// example, USER_PAUSED leads to the resume cell showing the completed percentage.
			if (downloadInfo.needsDownload()) {
				//Need to perform download
				submitDownloadRequest();
			} else {
				DownloadState downloadState = downloadInfo.getState();
				boolean isResumable = downloadInfo.supportsResume();
				setupCell(downloadState, isResumable, downloadManagerId);
			}
		} else {
			// no downloadManagerId yet, so the request has to be submitted
			submitDownloadRequest();
		}
	}
	
	/**
	 * Maps a manager state to one cell layout. A null state is treated as WAITING, and any state
	 * not listed leaves the buttons and progress bar untouched.
	 */
	private void setupCell(DownloadState downloadState, boolean isResumable,
			long downloadId) {

		if (downloadState == null) {
			downloadState = DownloadState.WAITING;
		}

		if (downloadState == DownloadState.WAITING
				|| downloadState == DownloadState.WAITING_FOR_NETWORK) {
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

		// The cancel button is set first, so every user-paused download can still be cancelled.
		setSecondButton(R.drawable.doc_cancel,
				"ACTION_DOWNLOAD_CANCEL");
		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);

		// set the button as RESUME
		downloadItemAction1.setBackgroundResource(R.drawable.doc_resume);
		downloadItemAction1.setTag("ACTION_DOWNLOAD_RESUME");
		setOnClickListenerOnFirstButton();

		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadId);
		if(downloadInfo != null && downloadInfo.getTotalBytes() > 0) {
			// Multiplying by 100f forces float division, so a long/long division can't truncate to
			// zero. For example, 300 of 1200 bytes gives 25.0, which rounds to 25. A total of zero
			// or less falls back to the indeterminate bar.
			float progressInPercentage = (downloadInfo.getCompletedBytes() * 100f)
					/ downloadInfo.getTotalBytes();
			showProgress(Math.round(progressInPercentage));
		} else {
			showIndeterminateProgress();
		}
	}
	
	private void setupAsDownloadOngoingCell(boolean isResumable, long downloadId) {
		setSecondButton(R.drawable.doc_cancel, "ACTION_DOWNLOAD_CANCEL");
		
		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);
		
		if(isResumable) {
			// set the button as Pause
			setFirstButton(R.drawable.doc_pause, "ACTION_DOWNLOAD_PAUSE");
		} else {
			// hide the button 1
			hideFirstButton();
		}
		
		boolean isIndeterminate = false;
		
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadId);
		
		// A total of -1 means the size is unknown, so the bar spins. Otherwise 512 of 2048 bytes
		// shows 25.
		if(downloadInfo.getTotalBytes() == -1)
			isIndeterminate = true;
		
		if(!isIndeterminate) {
			// estimate the progress (in percentage)
			float progressInPercentage = (downloadInfo.getCompletedBytes() * 100f) / downloadInfo.getTotalBytes();
			showProgress(Math.round(progressInPercentage));
		} else {
			showIndeterminateProgress();
		}
	}

	/**
	 * Used right after submission and after a resume. The pause button appears only when the
	 * manager reports resume support. An id of zero or less skips the lookup and hides the pause
	 * button. Progress stays indeterminate until onDownloadProgress reports bytes.
	 */
	private void setupAsDownloadWaitingCell(long downloadId) {
		
		setSecondButton(R.drawable.doc_cancel, "ACTION_DOWNLOAD_CANCEL");
		
		// register for listener to the downloadId
		registerWithDownloadManager(downloadId);
		
		boolean isResumable = false;
		if(downloadId > 0) {
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(downloadId);
			if(downloadInfo != null) {
				isResumable = downloadInfo.supportsResume();
			}
		}
		
		if(isResumable) {
			// set the button as Pause
			setFirstButton(R.drawable.doc_pause, "ACTION_DOWNLOAD_PAUSE");
		} else {
			// hide the button 1
			hideFirstButton();
		}
		
		showIndeterminateProgress();
	}
	
	/**
	 * Both buttons are hidden so nothing can be paused or cancelled while the manager finishes
	 * post-download processing.
	 */
	private void setupAsPostProcessingCell(long downloadId) {
		hideFirstButton();
		hideSecondButton();
		registerWithDownloadManager(downloadId);
		showIndeterminateProgress();
	}
	
	/**
	 * Callers pass a rounded percentage, so the value is expected in the 0 to 100 range.
	 */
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

	private void setFirstButton(int resource,
			String downloadbuttonaction) {
		downloadItemAction1.setVisibility(View.VISIBLE);
		downloadItemAction1.setBackgroundResource(resource);
		downloadItemAction1.setTag(downloadbuttonaction);
		setOnClickListenerOnFirstButton();
	}
	
	private void setSecondButton(int resource,
			String downloadbuttonaction) {
		downloadItemAction2.setVisibility(View.VISIBLE);
		downloadItemAction2.setBackgroundResource(resource);
		downloadItemAction2.setTag(downloadbuttonaction);
		setOnClickListenerOnSecondButton();
	}

	/**
	 * The tag is read at click time, so a later setSecondButton call changes the action just by
	 * changing the tag. Each call also replaces the previous listener.
	 */
	public void setOnClickListenerOnSecondButton() {
		downloadItemAction2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String tag = (String) DownloadDocumentFragment.this.downloadItemAction2
						.getTag();
				performAction(tag);
			}
		});
	}

	/**
	 * Same scheme as the second button: the current tag of the first button decides whether the
	 * click pauses or resumes.
	 */
	public void setOnClickListenerOnFirstButton() {
		downloadItemAction1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String tag = (String) DownloadDocumentFragment.this.downloadItemAction1
						.getTag();
				performAction(tag);
			}
		});

	}
	
	/**
	 * Registers at most once per id. Setup methods run again on every callback, and this check
	 * keeps them from registering the same id repeatedly. An id of -1 means there is nothing to
	 * listen to.
	 */
	private void registerWithDownloadManager(long downloadId) {
		
		if(downloadId == -1)
			return;
		
		if(mRegisteredDownloadManagerId != downloadId) {
			mRegisteredDownloadManagerId = downloadId;
			downloadManager.registerListener(downloadId,DownloadDocumentFragment.this);
		}
	}

	/**
	 * Tags are compared with constant.equals, so a null or unknown tag does nothing.
	 */
	private void performAction(String tag) {
		
		if ("ACTION_DOWNLOAD_PAUSE".equals(tag)) {
			// Need to pause the download
			pauseDownload();
		} else if ("ACTION_DOWNLOAD_RESUME".equals(tag)) {
			// Need to resume the download
			resumeDownload();
		} else if ("ACTION_DOWNLOAD_WAITING".equals(tag)) {
			Toast.makeText(MaaS360DocsApplication.getApplication(), R.string.waiting_for_download, Toast.LENGTH_SHORT).show();
		} else if ("ACTION_DOWNLOAD_CANCEL".equals(tag)) {
			// Need to cancel the download
			cancelDownload();
		} else if ("ACTION_DOWNLOAD_PROCESSING".equals(tag)) {
			// Post download processing
			Toast.makeText(MaaS360DocsApplication.getApplication(), R.string.download_processing, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the item's stored id and switches to the resume cell at once. onDownloadPaused later
	 * repeats the same setup on the UI thread.
	 */
	private void pauseDownload() {
		if(docsUIItem != null) {
			final long downloadId = docsUIItem.getDownloadMgrId();
			downloadManager.pauseDownload(downloadId);
			setupAsDownloadResumeCell(downloadId);
		} else {
			//If docsUIItem is null, we are not able to show progress / pause / resume
			Maas360Logger.w(TAG, "Dismissing download Fragment on pause, as UI Item is null");
			dismissDialog();
		}
	}
	
	/**
	 * Shows the waiting cell right away. The next onDownloadProgress turns the bar determinate and
	 * restores the pause button.
	 */
	private void resumeDownload() {
		if(docsUIItem != null) {

			final long downloadId = docsUIItem.getDownloadMgrId();
			downloadManager.resumeDownload(downloadId);
			setupAsDownloadWaitingCell(downloadId);
		} else {
			//If docsUIItem is null, we are not able to show progress / pause / resume
			Maas360Logger.w(TAG, "Dismissing download Fragment on resume, as UI Item is null");
			dismissDialog();
		}
	}

	/**
	 * The dialog is dismissed even without an item. Dismissal leads to onDestroyView, which
	 * unregisters this listener.
	 */
	private void cancelDownload() {
		
		if(docsUIItem != null) {
			final long downloadId = docsUIItem.getDownloadMgrId();
			downloadManager.cancelDownload(downloadId);
		} else {
			Maas360Logger.w(TAG, "Dismissing download Fragment on cancel, as UI Item is null");
		}
		dismissDialog();
	}

	// ###############  downloadListener methods  ################
	// ###############   Each of the methods has to handle progress etc on UI Thread

	@Override
	public void onDownloadPending(final long downloadId) {
		// Each listener method does its view work inside a posted Runnable rather than in the
		// callback's own thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				setupAsDownloadWaitingCell(downloadId);
			}
		});
	}

	@Override
	public void onDownloadPaused(final long downloadId) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				setupAsDownloadResumeCell(downloadId);
			}
		});
	}
	
	@Override
	public void onDownloadComplete(final long downloadId) {
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// fetch the latest information about this file from the database
				// as it might have got updated by the download manager
				refreshFromDB();
				
				// The item is refreshed before dismissing, so the DocsFragment opens it with the
				// values the download manager wrote. Nothing opens when the host activity is gone
				// or that fragment is detached or being removed.
				dismissDialog();
				
				if(getActivity() != null) {
					Fragment docsFragment = getActivity().getFragmentManager().findFragmentById(R.id.docsDetails);					
					if(docsFragment != null && docsFragment instanceof DocsFragment && docsFragment.isAdded() && !docsFragment.isRemoving()) {
						if(docsUIItem != null) {
							((DocsFragment)docsFragment).checkAndOpenDocument(docsUIItem);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Replaces docsUIItem with the converted database row and also returns the row.
	 * submitDownloadRequest reads the download manager id from the return value, while later code
	 * uses the new UI item.
	 */
	private IDocsDBItem refreshFromDB() {
		IDocsDBHelper docsDBHelper =  DocsDBHelperFactory.getHelper(MaaS360DocsApplication.getApplication(), docsUIItem.getSource());
		IDocsDBItem docsDBItem = docsDBHelper.getItemDetailsByItemId(Long.valueOf(docsUIItem.getItemId()), DOCUMENT_TYPE.FILE, docsUIItem.getRootParentId());
		docsUIItem = DocsDBItemToUIItemConverter.getInstance().getUIItemFromDBItem(docsDBItem);
		return docsDBItem;
	}
	
	@Override
	public void onDownloadCancelled(final long downloadId) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				dismissDialog();
			}
		});
	}

	@Override
	public void onDownloadFailed(final long downloadId) {
		// With a null item, neither the toast nor the dismissal happens.
		if(docsUIItem != null) {
			// Unregistration happens on the callback's thread before posting. The file name is
			// captured first because the posted code runs later.
			unregisterFromDownloadManager(downloadId);
			
			final String fileName = docsUIItem.getItemName();
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Context context = MaaS360DocsApplication.getApplication();
					Toast.makeText(context,	context.getResources().getString(R.string.download_failed, fileName), Toast.LENGTH_SHORT).show();
					dismissDialog();
				}
			});
		}
	}
	
	private void unregisterFromDownloadManager(long downloadId) {
		if(downloadId != -1) {
			downloadManager.unregisterListener(downloadId);
			mRegisteredDownloadManagerId = -1;
		}
	}

	@Override
	public void onDownloadProgress(final long downloadId, long completedBytes, long totalBytes) {

		// Computed before the size check. For a total of zero the division gives NaN or infinity,
		// but isIndeterminate is then true, so that value is never shown. For example, 750 of 3000
		// bytes gives 25.
		final float progressInPercentage = (completedBytes * 100f)
				/ totalBytes;
		final boolean isIndeterminate = totalBytes <= 0;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// update the downloadcell UI with the Pause button
				// Share Point downloads get no pause button
				DocsConstants.Source source = docsUIItem.getSource();
				// SharePoint sources never get a pause button. For every other source, each
				// progress tick sets the pause button again, which also replaces a resume button
				// left from a pause.
				if(DocsConstants.Source.INTERNAL_SHARE_POINT.equals(source) || DocsConstants.Source.SHARE_POINT.equals(source)) {
					hideFirstButton();
				} else {
					setFirstButton(R.drawable.doc_pause,
							"ACTION_DOWNLOAD_PAUSE");
				}

				// Update the progress bar
				if(isIndeterminate) {
					showIndeterminateProgress();
				} else {
					showProgress(Math.round(progressInPercentage));
				}
			}
		});

	}

	@Override
	public void onDownloadResumeFailed(long downloadId) {
		// Unregisters using the item's stored id rather than the id passed to the callback, then
		// toasts that resume is not supported and closes the dialog.
		unregisterFromDownloadManager(docsUIItem.getDownloadMgrId());
		
		final String fileName = docsUIItem.getItemName();
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Context context = MaaS360DocsApplication.getApplication();
				Toast.makeText(context,	context.getResources().getString(R.string.download_resume_not_supported, fileName), Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
	}

	@Override
	public void onDownloadHttpError(long downloadId, int responseCode,
			String errorMessage) {
		// HTTP errors and exceptions are only logged here. The toast and dismissal come from
		// onDownloadFailed.
		Maas360Logger.e(TAG, "Http Error:" + responseCode +" Message: " + errorMessage);
		onDownloadFailed(downloadId);
	}

	@Override
	public void onDownloadException(long downloadId, Exception e) {
		Maas360Logger.e(TAG, e);
		onDownloadFailed(downloadId);		
	}

	@Override
	public void onDownloadRetry(long downloadId, long timeInSeconds) {
		// A retry only informs the user. For example, 30 seconds produces the retry message
		// followed by " in 30s". The cell and the registration stay as they are.
		if(docsUIItem != null) {
			final String fileName = docsUIItem.getItemName();
			final long nextRetry = timeInSeconds;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					Context context = MaaS360DocsApplication.getApplication();
					Toast.makeText(context,	context.getResources().getString(R.string.download_retrying, fileName) + " in " + nextRetry + "s", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onDownloadStartPostProcessing(final long downloadId) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				setupAsPostProcessingCell(downloadId);
			}
		});

	}

	@Override
	public void onDownloadStorageError(long downloadId) {
		// Same pattern as a failed resume: drop the registration for the item's id, then toast and
		// dismiss on the UI thread.
		unregisterFromDownloadManager(docsUIItem.getDownloadMgrId());
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Context context = MaaS360DocsApplication.getApplication();
				Toast.makeText(context,	context.getResources().getString(R.string.download_storage_access_error), Toast.LENGTH_SHORT).show();
				dismissDialog();
			}
		});
	}
	
	private void dismissDialog(){
		try{
			// Posted callbacks can run after the fragment is detached, so dismiss is skipped when
			// it is not added. Errors from dismiss, such as one raised after state is saved, are
			// logged instead of propagated.
			if(isAdded()) {
				dismiss();
			} 
		}catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while dismissing Dialog");
		}
	}
}
