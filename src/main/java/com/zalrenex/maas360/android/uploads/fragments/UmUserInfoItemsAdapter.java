/*
 * Binds each row of an uploads cursor to a list item that shows icon, name, size, progress and
 * action buttons. newView inflates the item and stores its child views in a ViewHolder tag.
 * bindView then builds an UploadInfo from the current row and, by its state, sets the progress bar
 * and wires pause, resume or cancel buttons to the shared UploadManager. Resume first checks for
 * any connected network and shows a toast if there is none.
 */
package com.zalrenex.maas360.android.uploads.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.uploadmanager.R;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.UploadState;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.util.Maas360Logger;

public class UmUserInfoItemsAdapter extends CursorAdapter {

	private static final String loggerName = UmUserInfoItemsAdapter.class
			.getSimpleName();

	/**
	 * Singleton taken once when the adapter is built; every button listener sends its upload id
	 * here.
	 */
	UploadManager uploadMgr = UploadManager.getInstance();

	/**
	 * Filled once per inflated item in newView and read back from the view tag in bindView, so no
	 * findViewById calls are repeated when rows are rebound.
	 */
	public static class ViewHolder {

		ImageView itemAction1;

		ImageView itemAction2;

		ImageView resIcon;

		TextView displayName;

		TextView sizeView;

		ProgressBar progressBar;

		View rootView;
	}

	public UmUserInfoItemsAdapter(Context context, Cursor c) {
		// Flags 0 turn off auto-requery and content-observer registration, so new data only shows
		// when the caller supplies a new cursor.
		super(context, c, 0);
	}

	@Override
	public void bindView(View convertView, final Context context, Cursor cursor) {
		// The tag exists only on views made by newView; any other view gives null or a
		// ClassCastException here.
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

		// Load
		final UploadInfo info = UploadInfo.loadFromCursor(cursor);

		// Resource Icon
		int resourceIcon = info.getResourceIcon();
		// A resource id of 0 means no icon, so a dark gray fill takes its place.
		if (resourceIcon == 0) {
			mViewHolder.resIcon.setImageDrawable(new ColorDrawable(
					Color.DKGRAY));
		} else {
			mViewHolder.resIcon.setImageResource(resourceIcon);
		}

		// Display Name
		String displayName = TextUtils.isEmpty(info.getDisplayName()) ? ""
				: info.getDisplayName();
		mViewHolder.displayName.setText(displayName);

		long totalSize = info.getTotalBytes();
		String totalSizeString = "";
		// getTotalBytes is 0 when there is no file path or the file is missing, so the size text
		// falls back to the unknown-size string.
		if (totalSize > 0) {
			totalSizeString = Formatter.formatFileSize(context,
					totalSize);
		} else {
			totalSizeString = context.getString(R.string.unknown_total_size);
		}
		mViewHolder.sizeView.setText(totalSizeString);

		UploadState state = info.getState();
		// Views are recycled, so each branch must set visibility, background and listener for both
		// action buttons, or a row could keep another row's buttons.
		if ((state == UploadState.ONGOING)) {
			// Determinate progress
			mViewHolder.progressBar.setIndeterminate(false);

			// The float cast keeps the fraction, so 250 of 1000 bytes gives 25.0 and a bar value
			// of 25; a zero total gives NaN or infinity instead of an ArithmeticException.
			float per_complete = ((float) info.getCompletedBytes() * 100)
					/ info.getTotalBytes();
			mViewHolder.progressBar.setProgress(Math.round(per_complete));
			// Pause is offered only when the upload can later resume; otherwise only cancel is
			// shown.
			if (info.supportsResume()) {
				// Pause button
				mViewHolder.itemAction1.setBackgroundResource(R.drawable.pause);
				mViewHolder.itemAction1.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, so the click acts on the id of the row
				// bound last, not on an earlier row the view showed.
				mViewHolder.itemAction1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						uploadMgr.pauseUpload(info.getId());

					}
				});
			} else {
				mViewHolder.itemAction1.setVisibility(View.GONE);
			}
			// Cancel button
			mViewHolder.itemAction2.setBackgroundResource(R.drawable.cancel);
			mViewHolder.itemAction2.setVisibility(View.VISIBLE);
			mViewHolder.itemAction2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadMgr.cancelUpload(info.getId());

				}
			});
		} else if (state == UploadState.USER_PAUSED) {
			// Determinate progress
			mViewHolder.progressBar.setIndeterminate(false);

			float per_complete = ((float) info.getCompletedBytes() * 100)
					/ info.getTotalBytes();
			mViewHolder.progressBar.setProgress(Math.round(per_complete));
			// resume button
			mViewHolder.itemAction1.setBackgroundResource(R.drawable.resume);
			mViewHolder.itemAction1.setVisibility(View.VISIBLE);

			mViewHolder.itemAction1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resume is sent only when some network is connected; otherwise the check
					// shows a toast and the click does nothing.
					if (isConnectionAvailable(context)) {
						uploadMgr.resumeUpload(info.getId());
					}
				}
			});
			// Cancel button
			mViewHolder.itemAction2.setBackgroundResource(R.drawable.cancel);
			mViewHolder.itemAction2.setVisibility(View.VISIBLE);
			mViewHolder.itemAction2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadMgr.cancelUpload(info.getId());

				}
			});
		} else if (state == UploadState.UPLOAD_POST_PROCESSING
				|| state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED
				|| state == UploadState.UPLOAD_POST_PROCESSING_FAILED) {
			// Indeterminate progress bar
			mViewHolder.progressBar.setIndeterminate(true);
			mViewHolder.itemAction1.setVisibility(View.GONE);
			mViewHolder.itemAction2.setVisibility(View.GONE);
		} else {
			// Covers the remaining states, from NOT_STARTED through USER_CANCELLED, with the same
			// pause-or-hide and cancel buttons as ONGOING but no change to the progress bar.
			if (info.supportsResume()) {
				// Pause button
				mViewHolder.itemAction1.setBackgroundResource(R.drawable.pause);
				mViewHolder.itemAction1.setVisibility(View.VISIBLE);
				mViewHolder.itemAction1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						uploadMgr.pauseUpload(info.getId());

					}
				});
			} else {
				mViewHolder.itemAction1.setVisibility(View.GONE);
			}
			// Cancel button
			mViewHolder.itemAction2.setBackgroundResource(R.drawable.cancel);
			mViewHolder.itemAction2.setVisibility(View.VISIBLE);
			mViewHolder.itemAction2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadMgr.cancelUpload(info.getId());

				}
			});
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.um_user_info_item, null);
		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.itemAction1 = (ImageView) v.findViewById(R.id.itemAction1);
		mViewHolder.itemAction2 = (ImageView) v.findViewById(R.id.itemAction2);
		mViewHolder.displayName = (TextView) v
				.findViewById(R.id.um_user_info_item_display_name);
		mViewHolder.sizeView = (TextView) v
				.findViewById(R.id.um_user_info_item_upload_size);
		mViewHolder.progressBar = (ProgressBar) v
				.findViewById(R.id.um_user_info_item_upload_progress_bar);
		mViewHolder.resIcon = (ImageView) v
				.findViewById(R.id.um_user_info_item_res_icon);
		mViewHolder.rootView = v.findViewById(R.id.um_user_info_item_root_view);
		// bindView reads this tag back, so it must be set before the view is returned.
		v.setTag(mViewHolder);

		return v;
	}

	/**
	 * Check to see if an Internet connection is available. If Not alert the
	 * user about connection unavailability
	 * 
	 * @param context
	 *            The context
	 * @return boolean Returns true if connection is available else it returns
	 *         false.
	 */
	private boolean isConnectionAvailable(Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns every network the platform reports; one connected entry is enough.
		final NetworkInfo[] info = cm.getAllNetworkInfo();
		boolean isConnected = false;
		// A null or empty array leaves isConnected false and falls through to the toast.
		if (info != null && info.length > 0) {
			for (int i = 0; i < info.length; i++) {
				final NetworkInfo networkInfo = info[i];
				if (networkInfo.isConnected()) {
					isConnected = true;
					Maas360Logger.d(loggerName, "Found active network "
							+ networkInfo.getTypeName());
					break;
				}
			}
		}
		// The toast is a side effect of every failed check, so callers need not warn the user
		// again.
		if (!isConnected) {
			Toast.makeText(context, R.string.uploads_no_internet,
					Toast.LENGTH_SHORT).show();
		}
		return isConnected;

	}

}
