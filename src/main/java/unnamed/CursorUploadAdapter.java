/*
 * Shows upload records from a database cursor in a RecyclerView list. A DataSetObserver registered
 * on the current cursor redraws the whole list when the cursor changes or is invalidated, and
 * swapCursor and changeCursor move that observer to a new cursor. Each row is bound by moving the
 * cursor to the row's position and reading a DownloadItem from it. The icon, name, size, progress
 * and up to two action buttons are then set by upload state. Button clicks ask the shared
 * UploadManagerService to pause, resume or cancel the upload by id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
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

/*
* Cursor Adapter class to display List of Upload records.
*/
public class CursorUploadAdapter extends RecyclerView.Adapter<CursorUploadAdapter.UploadViewHolder> {
    
    /**
     * The observer is created once and reused across cursors. The uploader is fetched from the
     * singleton when the adapter is built.
     */
    public DataSetObserver cursorObserver; public Cursor cursor; public Context context; public UploadManagerService uploader = UploadManagerService.getInstance();
    
    public CursorUploadAdapter(Context context, Cursor c) {
        this.context = context;
        cursor = c;
        // Both callbacks refresh every row, since the observer does not say which rows changed.
        cursorObserver = new DataSetObserver() {
            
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
        // A null cursor is allowed, and getItemCount then reports zero rows.
        if(cursor != null) {
            cursor.registerDataSetObserver(cursorObserver);
        }
    }
    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new UploadViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.um_user_info_item, null));
    }
    /**
     * Returns the previous cursor without closing it. If the same cursor is passed again, it
     * returns null and changes nothing. The observer moves from the old cursor to the new one
     * before the refresh, so the old cursor no longer triggers redraws.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        if (oldCursor != null && this.cursorObserver != null) {
                oldCursor.unregisterDataSetObserver(this.cursorObserver);
        }
        this.cursor = newCursor;
        if (newCursor != null) {
            if (this.cursorObserver != null) {
                newCursor.registerDataSetObserver(this.cursorObserver);
            }
            this.notifyDataSetChanged();
        }
        else {
            // With a null cursor the refresh shows an empty list, because getItemCount returns
            // zero.
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
    @Override
    public int getItemCount() {
      return this.cursor != null ? this.cursor.getCount() : 0;
    }
    /**
     * Unlike swapCursor, this closes the previous cursor. Passing the current cursor closes
     * nothing, because swapCursor returns null in that case.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null) {
          old.close();
        }
    }
    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }else{
          bindView(holder, cursor);
        }
    }
    public void bindView(final UploadViewHolder holder, Cursor c) {
        // The row is copied into a DownloadItem at once because the shared cursor moves on the
        // next bind. The click listeners below capture this copy.
        final DownloadItem item = DownloadItem.fromCursor(c); 
        
        Resources resources = context.getResources();
        int icon = FileIconUtils.getFileIcon(item.getExtraBitFileType(), false, false, item.getFileName());
        // A result of 0 is not a usable resource id, so a dark grey fill is shown instead.
        if (icon == 0) {
          holder.iconView.setImageDrawable(new ColorDrawable(Color.DKGRAY));
        } else {
          holder.iconView.setImageResource(icon);
        }
        
        holder.displayNameView.setText(TextUtils.isEmpty(item.getDisplayName()) ? "" : item.getDisplayName());
     
        long total = item.getFileSize();
        // A size of zero or less shows the unknown-size text rather than 0 bytes.
        holder.sizeView.setText(total > 0 ? Formatter.formatFileSize(context, total) : context.getString(StringResources.unknown_total_size));
        
        UploadState state = item.getState();
        if (state == UploadState.ONGOING) {
        holder.progressBar.setIndeterminate(false);
        // Example: 250 of 1000 bytes gives 25.0, shown as 25. Multiplying by 100f first makes the
        // division floating point. A size of 0 gives NaN or infinity, which Math.round turns into
        // 0 or Integer.MAX_VALUE.
        float perc = (item.getCompletedBytes() * 100f / item.getFileSize());
        holder.progressBar.setProgress(Math.round(perc));

        // Pause is offered only when the upload supports resume. Otherwise the first button is
        // hidden, so a listener left on a recycled row cannot be reached.
        if (item.isSupportsResume()) {
          holder.actionButton1.setBackgroundResource(DrawableResources.ic_pause);
          holder.actionButton1.setContentDescription(resources.getString(StringResources.pause_upload));
          holder.actionButton1.setVisibility(View.VISIBLE);
          holder.actionButton1.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  uploader.pauseUpload(item.getId());
              }
          });
      } else {
          holder.actionButton1.setVisibility(View.GONE);
      }
      // Cancel is always offered while the upload is running.
      holder.actionButton2.setBackgroundResource(DrawableResources.ic_stop);
      holder.actionButton2.setContentDescription(resources.getString(StringResources.cancel_upload));
      holder.actionButton2.setVisibility(View.VISIBLE);
      holder.actionButton2.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  uploader.cancelUpload(item.getId());
              }
      });
    } else if (state == UploadState.USER_PAUSED) {
      // A paused upload keeps its partial progress and offers resume in place of pause.
      holder.progressBar.setIndeterminate(false);
      float perc = (item.getCompletedBytes() * 100f / item.getFileSize());
      holder.progressBar.setProgress(Math.round(perc));
      holder.actionButton1.setBackgroundResource(DrawableResources.ic_doc_resume);
      holder.actionButton1.setContentDescription(resources.getString(StringResources.resume_upload));
      holder.actionButton1.setVisibility(View.VISIBLE);
      holder.actionButton1.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              // Resume is requested only when checkNetworkAvailable returns true for the given
              // no-internet message resource.
              if(FileIconUtils.checkNetworkAvailable(context, StringResources.uploads_no_internet)) {
                  uploader.resumeUpload(item.getId());
              }
          }
      });
      holder.actionButton2.setBackgroundResource(DrawableResources.ic_stop);
      holder.actionButton2.setContentDescription(resources.getString(StringResources.cancel_upload));
      holder.actionButton2.setVisibility(View.VISIBLE);
      holder.actionButton2.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  uploader.cancelUpload(item.getId());
              }
      });
    
    } else if (state == UploadState.UPLOAD_POST_PROCESSING || state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED
        || state == UploadState.UPLOAD_POST_PROCESSING_FAILED) {
      // Post-processing has no byte progress, so the bar is indeterminate and both buttons are
      // hidden.
      holder.progressBar.setIndeterminate(true);
      holder.actionButton1.setVisibility(View.GONE);
      holder.actionButton2.setVisibility(View.GONE);
    } else {
      // Every other state gets the same pause and cancel buttons as an ongoing upload, and the
      // progress bar is not changed here.
      if (item.isSupportsResume()) {
        holder.actionButton1.setBackgroundResource(DrawableResources.ic_pause);
        holder.actionButton1.setContentDescription(resources.getString(StringResources.pause_upload));
        holder.actionButton1.setVisibility(View.VISIBLE);
        holder.actionButton1.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  uploader.pauseUpload(item.getId());
              }
        });
      } else {
        holder.actionButton1.setVisibility(View.GONE);
      }
      holder.actionButton2.setBackgroundResource(DrawableResources.ic_stop);
      holder.actionButton2.setContentDescription(resources.getString(StringResources.cancel_upload));
      holder.actionButton2.setVisibility(View.VISIBLE);
      holder.actionButton2.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  uploader.cancelUpload(item.getId());
              }
      });
    }
    }
  /**
   * Looks up the six row views once per holder, so binding does not search the view tree for each
   * row.
   */
  public class UploadViewHolder extends RecyclerView.ViewHolder {
      
      public TextView displayNameView;
      public TextView sizeView;
      public ProgressBar progressBar;
      public ImageView iconView;
      public ImageView actionButton1;
      public ImageView actionButton2;
      public UploadViewHolder(View view) {
          super(view);
          
          actionButton1 = view.findViewById(IdResources.itemAction1);
          actionButton2 = view.findViewById(IdResources.itemAction2);
          displayNameView = view.findViewById(IdResources.um_user_info_item_display_name);
          sizeView = view.findViewById(IdResources.um_user_info_item_upload_size);
          progressBar = view.findViewById(IdResources.um_user_info_item_upload_progress_bar);
          iconView = view.findViewById(IdResources.um_user_info_item_res_icon);
      }
  }
}
