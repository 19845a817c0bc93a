package unnamed;

import android.net.Uri;

/**
 * The activity that started a DocumentAttachmentSaveTask, told the saved file's URI once saving
 * has finished (null when it failed).
 */
public interface FileSaveListener {
    void onFileSaved(Uri fileUri);
}
