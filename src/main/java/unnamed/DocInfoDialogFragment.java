package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;

/**
 * Shows a document's details: its name, size (files only), dates, author, version and location.
 * The item comes in the "DOCS_UI_ITEM" argument. Details the item does not have are left out.
 */
public class DocInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DocsListItem item = (DocsListItem) getArguments().getParcelable("DOCS_UI_ITEM");
        StringBuilder details = new StringBuilder();
        appendLine(details, "Name", item.getName());
        if (item.isFile()) {
            appendLine(details, "Size", Formatter.formatFileSize(getActivity(), item.getSizeInBytes()));
        }
        if (item.getCreateTime() > 0) {
            appendLine(details, "Created", DocDateUtils.formatTimestamp(item.getCreateTime()));
        }
        if (item.getModifiedTime() > 0) {
            appendLine(details, "Modified", DocDateUtils.formatTimestamp(item.getModifiedTime()));
        }
        if (item.getLastViewedTime() > 0) {
            appendLine(details, "Last viewed", DocDateUtils.formatTimestamp(item.getLastViewedTime()));
        }
        appendLine(details, "Created by", item.getCreatedBy());
        appendLine(details, "Version", item.getItemVersion());
        appendLine(details, "Location", item.getPath());
        return new AlertDialog.Builder(getActivity())
                .setTitle(item.getDisplayName())
                .setMessage(details.toString())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public static void appendLine(StringBuilder details, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (details.length() > 0) {
                details.append('\n');
            }
            details.append(label).append(": ").append(value);
        }
    }
}
