/*
 * Shows the rows of a download Cursor in a RecyclerView, one item per row, each with an icon,
 * name, size, progress bar and two action buttons. The adapter keeps one DataSetObserver
 * registered on whichever cursor it holds, so a change or invalidation of that cursor triggers
 * notifyDataSetChanged. swapCursor and changeCursor move that registration when the cursor is
 * replaced. For each visible position, onBindViewHolder moves the cursor to the row and bindView
 * turns it into a DownloadRecord. bindView then picks the progress display and the button icons,
 * descriptions and click handlers from the record's DownloadState.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DownloadCursorAdapter extends RecyclerView.Adapter<DownloadCursorAdapter.ViewHolder> {
    /**
     * Fetched once from DownloadManager.getInstance in the constructor; every click handler set in
     * bindView goes through it.
     */
    public DownloadManager downloadManager;
    public Context context;
    /**
     * Registered only on the cursor currently held; swapCursor unregisters it from the old cursor
     * before registering it on the new one, so a replaced cursor no longer triggers rebinds.
     */
    public DataSetObserver observer;
    /**
     * May be null; getItemCount then reports 0, which keeps onBindViewHolder from being called,
     * since it uses the cursor without a null check.
     */
    public Cursor cursor;
    public DownloadCursorAdapter(Context context, Cursor cursor) {
        super();
        this.downloadManager = DownloadManager.getInstance();
        this.context = context;
        this.cursor = cursor;
        this.observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                notifyDataSetChanged();
            }
        };
        // A null cursor is allowed at construction; the observer is then attached later by
        // swapCursor.
        final Cursor currentCursor = this.cursor;
        if (currentCursor != null) {
            final DataSetObserver observer = this.observer;
            currentCursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        final View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.dm_user_info_item, null);
        return new ViewHolder(inflatedView);
    }

    /**
     * Returns the previous cursor without closing it, so the caller owns it; passing the cursor
     * already held returns null and changes nothing, not even a refresh.
     */
    public Cursor swapCursor(final Cursor cursor) {
        if (cursor == this.cursor) {
            return null;
        }
        final Cursor oldCursor = this.cursor;
        if (oldCursor != null) {
            final DataSetObserver observer = this.observer;
            if (observer != null) {
                oldCursor.unregisterDataSetObserver(observer);
            }
        }
        // Both branches refresh the list, so switching to null empties it and switching to a new
        // cursor redraws from its rows.
        if ((this.cursor = cursor) != null) {
            final DataSetObserver observer = this.observer;
            if (observer != null) {
                cursor.registerDataSetObserver(observer);
            }
            this.notifyDataSetChanged();
        }
        else {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        final Cursor cursor = this.cursor;
        if (cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    /**
     * Closes the cursor that swapCursor hands back; because swapCursor returns null for the same
     * cursor, changeCursor(current) never closes the cursor still in use.
     */
    public void changeCursor(final Cursor cursor) {
        final Cursor swapCursor = this.swapCursor(cursor);
        if (swapCursor != null) {
            swapCursor.close();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int n) {
        // moveToPosition fails if the cursor has fewer rows than the adapter was told about, and
        // this is reported as IllegalStateException rather than binding stale data.
        if (this.cursor.moveToPosition(n)) {
            this.bindView(viewHolder, this.cursor);
            return;
        }
        throw new IllegalStateException("couldn't move cursor to position " + n);
    }

    public void bindView(final ViewHolder viewHolder, final Cursor cursor) {
        // The record is read once from the current row; the click handlers below capture it, so
        // they act on the row id as of this bind.
        final DownloadRecord downloadRecord = DownloadRecord.fromCursor(cursor);
        final Resources resources = this.context.getResources();
        final int fileIcon = FileIconUtils.getFileIcon(downloadRecord.getExtraBitFileType(), false, false, downloadRecord.getFileName());
        // A 0 result means no icon resource, so a flat ColorDrawable of a fixed color is shown
        // instead.
        if (fileIcon == 0) {
            viewHolder.iconView.setImageDrawable(new ColorDrawable(-12303292));
        }
        else {
            viewHolder.iconView.setImageResource(fileIcon);
        }
        String text;
        // Null and empty display names both show as an empty string.
        if (TextUtils.isEmpty(downloadRecord.getDisplayName())) {
            text = "";
        }
        else {
            text = downloadRecord.getDisplayName();
        }
        viewHolder.nameView.setText(text);
        final long estimatedTotalBytes = downloadRecord.getEstimatedTotalBytes();
        TextView textView;
        String formatFileSize;
        // Only a positive total is formatted with Formatter.formatFileSize; 0 and -1 both show the
        // unknown-size string.
        if (estimatedTotalBytes > 0L) {
            formatFileSize = Formatter.formatFileSize(this.context, estimatedTotalBytes);
            textView = viewHolder.sizeView;
        }
        else {
            textView = viewHolder.sizeView;
            formatFileSize = this.context.getString(DownloadStringIds.unknown_total_size);
        }
        textView.setText(formatFileSize);
        final DownloadState state = downloadRecord.getState();
        final DownloadState ongoing = DownloadState.ONGOING;
        float n = 0.0f;
        // Ongoing downloads with a known total show completed*100/total rounded: 250 of 1000 bytes
        // gives 25.0 and progress 25. A total of -1 makes the bar indeterminate instead.
        if (state == ongoing) {
            if (estimatedTotalBytes != -1L) {
                viewHolder.progressBar.setIndeterminate(false);
                n = (float)downloadRecord.getCompletedBytes() * 100.0f / (float)estimatedTotalBytes;
                viewHolder.progressBar.setProgress(Math.round(n));
            }
            else {
                viewHolder.progressBar.setIndeterminate(true);
            }
            // The first action button only appears when the record supports resume; otherwise it
            // is hidden with GONE so it takes no space.
            if (downloadRecord.isSupportsResume()) {
                viewHolder.action1View.setBackgroundResource(DownloadDrawableRes.ic_pause);
                viewHolder.action1View.setContentDescription(resources.getString(DownloadStringIds.pause_download));
                viewHolder.action1View.setVisibility(View.VISIBLE);
                // Each handler set in this method passes the row id captured at bind time to
                // downloadManager and then calls notifyDataSetChanged, so every visible row is
                // rebound from the cursor.
                viewHolder.action1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        downloadManager.resumeDownload(downloadRecord.getRowId());
                        notifyDataSetChanged();
                    }
                });
            }
            else {
                viewHolder.action1View.setVisibility(View.GONE);
            }
            viewHolder.action2View.setBackgroundResource(DownloadDrawableRes.ic_stop);
            viewHolder.action2View.setContentDescription(resources.getString(DownloadStringIds.cancel_download));
            viewHolder.action2View.setVisibility(View.VISIBLE);
            viewHolder.action2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    downloadManager.pauseDownload(downloadRecord.getRowId());
                    notifyDataSetChanged();
                }
            });
        }
        else if (state == DownloadState.USER_PAUSED) {
            // User-paused rows always get a determinate bar from the same completed*100/total
            // percentage, plus a visible first button with the resume icon.
            viewHolder.progressBar.setIndeterminate(false);
            final float pausedPercent = (float)downloadRecord.getCompletedBytes() * 100.0f / (float)estimatedTotalBytes;
            viewHolder.progressBar.setProgress(Math.round(pausedPercent));
            viewHolder.action1View.setBackgroundResource(DownloadDrawableRes.ic_doc_resume);
            viewHolder.action1View.setContentDescription(resources.getString(DownloadStringIds.resume_download));
            viewHolder.action1View.setVisibility(View.VISIBLE);
            viewHolder.action1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // This handler does nothing unless FileIconUtils.checkNetworkAvailable returns
                    // true for the context and the no-internet string id.
                    if (FileIconUtils.checkNetworkAvailable(context, DownloadStringIds.downloads_no_internet)) {
                        downloadManager.removeDownload(downloadRecord.getRowId());
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.action2View.setBackgroundResource(DownloadDrawableRes.ic_stop);
            viewHolder.action2View.setContentDescription(resources.getString(DownloadStringIds.cancel_download));
            viewHolder.action2View.setVisibility(View.VISIBLE);
            viewHolder.action2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    downloadManager.pauseDownload(downloadRecord.getRowId());
                    notifyDataSetChanged();
                }
            });
        }
        else if (state == DownloadState.POST_DOWNLOAD_PROCESSING) {
            // During post-download processing only an indeterminate bar is shown, and both buttons
            // are hidden.
            viewHolder.progressBar.setIndeterminate(true);
            viewHolder.action1View.setVisibility(View.GONE);
            viewHolder.action2View.setVisibility(View.GONE);
        }
        else {
            // Any other state sets the buttons the same way as the ongoing case but leaves the
            // progress bar untouched, so a recycled holder keeps whatever bar settings its
            // previous row set.
            if (downloadRecord.isSupportsResume()) {
                viewHolder.action1View.setBackgroundResource(DownloadDrawableRes.ic_pause);
                viewHolder.action1View.setContentDescription(resources.getString(DownloadStringIds.pause_download));
                viewHolder.action1View.setVisibility(View.VISIBLE);
                viewHolder.action1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        downloadManager.resumeDownload(downloadRecord.getRowId());
                        notifyDataSetChanged();
                    }
                });
            }
            else {
                viewHolder.action1View.setVisibility(View.GONE);
            }
            viewHolder.action2View.setBackgroundResource(DownloadDrawableRes.ic_stop);
            viewHolder.action2View.setContentDescription(resources.getString(DownloadStringIds.cancel_download));
            viewHolder.action2View.setVisibility(View.VISIBLE);
            viewHolder.action2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    downloadManager.pauseDownload(downloadRecord.getRowId());
                    notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Looks up the six child views once per inflated item so that binds reuse them; the casts
     * require the layout's views with these ids to be the ImageView, TextView or ProgressBar types
     * declared here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public ImageView iconView;
        public TextView sizeView;
        public TextView nameView;
        public ImageView action1View;
        public ImageView action2View;

        public ViewHolder(final View view) {
            super(view);
            this.action1View = (ImageView)view.findViewById(ViewIdRes.itemAction1);
            this.action2View = (ImageView)view.findViewById(ViewIdRes.itemAction2);
            this.nameView = (TextView)view.findViewById(ViewIdRes.dm_user_info_item_display_name);
            this.sizeView = (TextView)view.findViewById(ViewIdRes.dm_user_info_item_download_size);
            this.progressBar = (ProgressBar)view.findViewById(ViewIdRes.dm_user_info_item_download_progress_bar);
            this.iconView = (ImageView)view.findViewById(ViewIdRes.dm_user_info_item_res_icon);
        }
    }
}
