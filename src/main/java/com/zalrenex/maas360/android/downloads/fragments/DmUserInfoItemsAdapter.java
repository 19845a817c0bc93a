/*
 * Shows each download row of a cursor as a list item with an icon, name, size, progress bar and
 * action buttons. newView inflates the row layout and keeps its child views in a ViewHolder set as
 * the view's tag. bindView runs on new and recycled rows alike; it builds a DownloadInfo from the
 * cursor's current row and fills that holder. The pause, resume and cancel buttons call the shared
 * DownloadManager with the row's id, and resume first checks that some network is connected.
 */
package com.zalrenex.maas360.android.downloads.fragments;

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
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.R;
import com.zalrenex.maas360.android.downloads.contracts.DownloadsContract.DownloadState;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;
import com.zalrenex.maas360.util.Maas360Logger;

public class DmUserInfoItemsAdapter extends CursorAdapter {

	public static class ViewHolder {
		View rootView;
		ImageView itemAction1;
		ImageView itemAction2;
		TextView displayName;
		TextView sizeView;
		ProgressBar progressBar;
		ImageView resIcon;
	}

	private static final String loggerName = DmUserInfoItemsAdapter.class.getSimpleName();
	/**
	 * Fetched once per adapter from DownloadManager.getInstance; every button listener goes
	 * through it.
	 */
	DownloadManager downloadMgr = DownloadManager.getInstance();

	public DmUserInfoItemsAdapter(Context context, Cursor c) {

		super(context, c, 0);
	}

	@Override
	public void bindView(final View view, final Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		final DownloadInfo info = DownloadInfo.loadFromCursor(cursor);

		int resIcon = info.getResourceIcon();
		// A resource id of 0 means no icon, so a dark gray placeholder is drawn instead.
		if (resIcon == 0) {
			holder.resIcon.setImageDrawable(new ColorDrawable(
					Color.DKGRAY));
		} else {
			holder.resIcon.setImageResource(resIcon);
		}
		holder.displayName.setText(TextUtils.isEmpty(info.getDisplayName())?
				"" : info.getDisplayName());
		long size = info.getTotalBytes();
		// Sizes of zero or below show the unknown-size text instead of a formatted byte count.
		holder.sizeView
		.setText(size > 0 ? Formatter.formatFileSize(context, size) : context
				.getString(R.string.unknown_total_size));


		DownloadState state = info.getState();

		if (state == DownloadState.ONGOING) {
			// A total of -1 leaves the bar indeterminate; otherwise the percentage is rounded, so
			// 2,500,000 of 10,000,000 bytes gives 25.0 and a progress of 25.
			if (size != -1) {
				holder.progressBar.setIndeterminate(false);
				float percentage = info.getCompletedBytes() * 100.0F / info.getTotalBytes();
				holder.progressBar.setProgress(Math.round(percentage));	
			} else {
				holder.progressBar.setIndeterminate(true);
			}

			// Pause is offered only for downloads that support resume; otherwise the button is
			// hidden so a recycled row does not keep an old one.
			if (info.supportsResume()) {
				holder.itemAction1.setBackgroundResource(R.drawable.pause);
				holder.itemAction1.setVisibility(View.VISIBLE);	
				// Each bind installs a new listener that captures this row's info, replacing the
				// one left by any earlier row shown in this view.
				holder.itemAction1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadMgr.pauseDownload(info.getId());
					}
				});
			} else {
				holder.itemAction1.setVisibility(View.GONE);
			}

			holder.itemAction2.setBackgroundResource(R.drawable.cancel);
			holder.itemAction2.setVisibility(View.VISIBLE);	
			holder.itemAction2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadMgr.cancelDownload(info.getId());
				}
			});
		} else if (state == DownloadState.USER_PAUSED) { //add progress bar and resume button
			holder.progressBar.setIndeterminate(false);
			float percentage = info.getCompletedBytes() * 100.0F / info.getTotalBytes();
			holder.progressBar.setProgress(Math.round(percentage));	

			holder.itemAction1.setBackgroundResource(R.drawable.resume);
			holder.itemAction1.setVisibility(View.VISIBLE);
			holder.itemAction1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resume is requested only when some network is connected; otherwise
					// isConnectionAvailable shows a toast and the click does nothing.
					if (isConnectionAvailable(context)) {
						downloadMgr.resumeDownload(info.getId());	
					}
				}
			});

			holder.itemAction2.setBackgroundResource(R.drawable.cancel);
			holder.itemAction2.setVisibility(View.VISIBLE);	
			holder.itemAction2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadMgr.cancelDownload(info.getId());
				}
			});

		} else if (state == DownloadState.POST_DOWNLOAD_PROCESSING) {
			// No action is offered during post-processing, so both buttons are hidden and the bar
			// shows indeterminate progress.
			holder.progressBar.setIndeterminate(true);
			holder.itemAction1.setVisibility(View.GONE);
			holder.itemAction2.setVisibility(View.GONE);	

		} else {
			// All other states, such as NOT_STARTED, WAITING, FAILED or COMPLETE, get the same
			// buttons as ONGOING but leave the progress bar as it was.
			if (info.supportsResume()) {
				holder.itemAction1.setBackgroundResource(R.drawable.pause);
				holder.itemAction1.setVisibility(View.VISIBLE);	
				holder.itemAction1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadMgr.pauseDownload(info.getId());
					}
				});
			} else {
				holder.itemAction1.setVisibility(View.GONE);
			}

			holder.itemAction2.setBackgroundResource(R.drawable.cancel);
			holder.itemAction2.setVisibility(View.VISIBLE);	
			holder.itemAction2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadMgr.cancelDownload(info.getId());
				}
			});
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout root's layout parameters are not applied here.
		View v = inflater.inflate(R.layout.dm_user_info_item, null);
		ViewHolder holder = new ViewHolder();
		holder.itemAction1 = (ImageView) v.findViewById(R.id.itemAction1);
		holder.itemAction2 = (ImageView) v.findViewById(R.id.itemAction2);
		holder.displayName = (TextView) v.findViewById(R.id.dm_user_info_item_display_name);
		holder.sizeView = (TextView) v.findViewById(R.id.dm_user_info_item_download_size);
		holder.progressBar = (ProgressBar) v.findViewById(R.id.dm_user_info_item_download_progress_bar);
		holder.resIcon = (ImageView) v.findViewById(R.id.dm_user_info_item_res_icon);
		holder.rootView = v.findViewById(R.id.dm_user_info_item_root_view);
		// bindView reads this tag back, so every view it binds must have come from here.
		v.setTag(holder);
		return v;
	}

	private boolean isConnectionAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(
						Context.CONNECTIVITY_SERVICE);

		boolean isConnected = false;
		// Returns true at the first connected network and logs its type; a null or empty array, or
		// no connected entry, leaves the result false.
		NetworkInfo[] availableTransports = connectivityManager.getAllNetworkInfo();

		if (availableTransports != null && availableTransports.length > 0) {
			for (int i = 0; i < availableTransports.length; i++) {
				NetworkInfo networkInfo = availableTransports[i];
				if (networkInfo.isConnected()) {
					isConnected = true;
					Maas360Logger.d(loggerName, "Found active network " + networkInfo.getTypeName());
					break;
				}
			}
		}

		if (!isConnected) {
			Toast.makeText(context, R.string.downloads_no_internet,
					Toast.LENGTH_SHORT).show();
		} 

		return isConnected;
	}

}
