package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.docstore.ui.activities.SaveDocActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Carries out the action the user confirmed in the navigation or recents dialog, once a target
 * folder is chosen: paste (copy, move, add to folder), import, save and save as. Each one ends
 * the dialog, with RESULT_OK and its data where the caller expects a result.
 */
public class ActionDispatcher {

    public static final String TAG = "ActionDispatcher";

    /**
     * Hands the chosen folder back to the screen that started the copy, move or add-to-folder,
     * in the "NAVIGATION_DIALOG_BUNDLE" extra. Enum values travel as ordinals.
     */
    public void pasteItems(Activity activity, DocsConstants.DocsSource fromSource, String fromParentId,
            ItemType fromParentType, DocsConstants.FileAction navigationOp, View fileNameLayout,
            ArrayList<UiItem> items, DocsConstants.DocsSource targetSource, String targetItemId,
            EditText fileNameInput, String rootParentId, ItemType targetItemType) {
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", navigationOp.ordinal());
        bundle.putInt("SOURCE", fromSource.ordinal());
        bundle.putString("PARENT_ID", fromParentId);
        if (fromParentType != null) {
            bundle.putInt("PARENT_ITEM_TYPE", fromParentType.ordinal());
        }
        bundle.putParcelableArrayList("UI_ITEM_LIST", items);
        bundle.putInt("LAST_MODIFIED_SOURCE", targetSource.ordinal());
        bundle.putString("LAST_MODIFIED_ITEM", targetItemId);
        bundle.putString("LAST_MODIFIED_ROOT_PARENT_ID", rootParentId);
        bundle.putInt("LAST_MODIFIED_ITEM_TYPE", targetItemType.ordinal());
        // A single file copy shows the name field; the typed name becomes the copy's name.
        if (fileNameLayout != null && fileNameLayout.getVisibility() == View.VISIBLE && fileNameInput != null) {
            bundle.putString("NEW_ITEM_NAME", fileNameInput.getText().toString().trim());
        }
        Intent result = new Intent();
        result.putExtra("NAVIGATION_DIALOG_BUNDLE", bundle);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Returns the picked files to the app that asked to import from the docstore: their URIs, with
     * read access granted, and the picked items.
     */
    public void importFiles(Activity activity, ArrayList<Uri> selectedUris, ArrayList<ImportItem> selectedItems,
            ImportSource importSource, boolean multipleAllowed) {
        Intent result = new Intent();
        if (multipleAllowed || selectedUris.size() != 1) {
            result.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris);
        } else {
            result.setData(selectedUris.get(0));
            result.putExtra(Intent.EXTRA_STREAM, selectedUris.get(0));
        }
        result.putParcelableArrayListExtra("IMPORT_DATA", selectedItems);
        if (importSource != null) {
            result.putExtra("IMPORT_SOURCE_DETAILS", importSource);
        }
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public void saveFile(Activity activity, Uri uri, DocsConstants.DocsSource targetSource, String targetItemId,
            String rootParentId, ItemType targetItemType, long primaryMask, boolean printRestricted) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(uri);
        saveMultipleFiles(activity, uris, targetSource, targetItemId, rootParentId, targetItemType, primaryMask,
                printRestricted);
    }

    /**
     * Starts SaveDocActivity, which stores the files in the chosen folder, and ends the dialog.
     */
    public void saveMultipleFiles(Activity activity, ArrayList<Uri> uris, DocsConstants.DocsSource targetSource,
            String targetItemId, String rootParentId, ItemType targetItemType, long primaryMask,
            boolean printRestricted) {
        Intent saveIntent = new Intent(activity, SaveDocActivity.class);
        saveIntent.putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", uris);
        saveIntent.putExtra("EXTRA_DEST_SOURCE", targetSource.name());
        saveIntent.putExtra("EXTRA_DEST_PARENT_ID", targetItemId);
        saveIntent.putExtra("EXTRA_ROOT_PARENT_ID", rootParentId);
        saveIntent.putExtra("EXTRA_PARENT_ITEM_TYPE", targetItemType.ordinal());
        saveIntent.putExtra("PRIMARY_BITMASK_FROM_EMAIL", primaryMask);
        saveIntent.putExtra("PRINT_RESTRICTED_EXTERNALLY", printRestricted);
        saveIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(saveIntent);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Copies the document into the chosen folder under the name typed in the dialog. A name typed
     * without an extension keeps the original file's extension. The dialog ends with RESULT_OK
     * when the copy succeeded.
     */
    public void saveAsFile(final Activity activity, Uri uri, DocsConstants.DocsSource targetSource, String targetItemId,
            EditText fileNameInput, DocsConstants.DocsSource fileSource, long primaryMask, String rootParentId,
            String fileName, ItemType targetItemType, long secondaryMask, int localBitMask) {
        String name = fileNameInput != null ? fileNameInput.getText().toString().trim() : "";
        if (TextUtils.isEmpty(name)) {
            name = fileName;
        }
        String extension = DocsUtils.getFileExtension(fileName);
        if (!TextUtils.isEmpty(extension) && TextUtils.isEmpty(DocsUtils.getFileExtension(name))) {
            name = name + "." + extension;
        }
        Logger3.info(TAG, "Saving " + fileSource + " file as " + name + " in " + targetSource);
        List<FileCopyTask.FileCopyItem> items = new ArrayList<FileCopyTask.FileCopyItem>();
        // Stored as downloadFiles stores a copy: <millis>/<millis>.<ext> in the target source's directory.
        long now = System.currentTimeMillis();
        String path = new File(new DocsDirectory(activity, targetSource).resolveFile(String.valueOf(now)),
                now + "." + DocsUtils.getFileExtension(name)).getAbsolutePath();
        items.add(new FileCopyTask.FileCopyItem(uri, path, name, Long.valueOf(0), localBitMask));
        final String savedName = name;
        DocsLifecycleCallbacks listener = new DocsLifecycleCallbacks() {
            @Override
            public void onCopyFinished(Map<FileCopyTask.FileCopyItem, Boolean> copied, boolean openInEditor) {
                boolean success = !copied.isEmpty() && !copied.containsValue(Boolean.FALSE);
                Intent result = new Intent();
                result.putExtra("FILE_NAME", savedName);
                activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
                activity.finish();
            }
        };
        new FileCopyTask(activity, items, listener, targetSource, rootParentId, targetItemId, false,
                activity.getString(StringResourceIds.saving), targetItemType).execute();
    }
}
