/*
 * Lets the user create a new local file and then opens it in an editor. onCreateContent builds the
 * dialog arguments for the local docs source and starts FileItemOperationDialogActivity with
 * request 101. The result comes back through onActivityResult to handleFileItemResult, which on
 * result code 209 copies the new file into local docs with a FileCopyTask, passing this activity
 * as its DocsLifecycleCallbacks. onCopyFinished looks up the stored item and posts openEditor to
 * the main thread, which launches the editor intent. A cancelled dialog, a failed copy, a missing
 * DB item or a missing editor each finish the activity.
 */
package com.zalrenex.maas360.android.docstore.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DocsDBItem;
import unnamed.DocsFileUtils;
import unnamed.DocsLifecycleCallbacks;
import unnamed.DocsSourceFactory;
import unnamed.DocsSourceProvider;
import unnamed.FileCopyTask;
import unnamed.ItemType;
import unnamed.LayoutRes;
import unnamed.Logger3;
import unnamed.StringRes;

/**
 * Activity to open up the edit file dialog for creating a new file. On
 * successful creation, the created file will be opened in the editor
 */
public class CreateNewFileActivity extends BaseDocsActivity implements
        DocsLifecycleCallbacks {

    public static final String TAG = CreateNewFileActivity.class
            .getSimpleName();

    /**
     * Arguments passed to the dialog under EXTRA_FRAGMENT_BUNDLE. They are rebuilt on every
     * onCreateContent, recreation included.
     */
    public Bundle dialogArgs;

    @Override
    public void onCopyFinished(Map<FileCopyTask.FileCopyItem, Boolean> itemsMap,
            boolean pickFolders) {
        // The value -1 means no copy succeeded. The loop keeps the DB id of the last successful
        // entry, which for the single item sent by handleFileItemResult is that item's id.
        long localDbId = -1;
        for(Map.Entry<FileCopyTask.FileCopyItem, Boolean> entry : itemsMap.entrySet()) {
            if(entry.getValue()) {
                localDbId = entry.getKey().getDbId();
            }
        }
        if(localDbId != -1) {
            DocsDBItem docItem = DocsSourceFactory.createSourceHandler(
                    getApplicationContext(), DocsConstants.DocsSource.LOCAL_DOCS).getFileById(localDbId);
            if(docItem != null) {
                // Posting to the main looper runs openEditor, which starts an activity, on the UI
                // thread whichever thread delivered this callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        openEditor(docItem);
                    }
                });
            } else {
                Logger3.error(TAG, "Could not find DB item with local ID: " + localDbId);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger3.info(TAG, "onActivityResult with requestCode " + requestCode
                + " resultCode " + resultCode);
        // Only request 101, the dialog started in onCreateContent, is handled; other request codes
        // are just logged.
        switch (requestCode) {
        case 101:
            handleFileItemResult(resultCode, data);
            break;
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(LayoutRes.create_newfile_blank_layout);
        DocsSourceProvider docsSourceProvider = new DocsSourceProvider(
                getApplicationContext());
        DocsDBItem docItem = docsSourceProvider
                .getSourceDetails(DocsConstants.DocsSource.LOCAL_DOCS);
        dialogArgs = new Bundle();
        // The parent is fixed at id "0" of the local docs source. The root parent id and both
        // masks come from that source's details.
        dialogArgs.putString("PARENT_ID", 
                "0");
        dialogArgs.putInt("SOURCE",
                docItem.getSource().ordinal());
        dialogArgs.putString("ROOT_PARENT_ID",
                docItem.getRootParentId());
        dialogArgs.putInt("SECONDARY_MASK",
                docItem.getSecondaryBitmask());
        dialogArgs.putLong("PRIMARY_MASK",
                docItem.getRestrictionsMask());
        dialogArgs.putBoolean("SHOW_ADD_NEW_OPTION", true);

        dialogArgs.putInt(
                "PARENT_ITEM_TYPE",
                ItemType.DIR.ordinal());
        dialogArgs.putInt("ITEM_TYPE",
                ItemType.FILE.ordinal());
        dialogArgs.putInt(
                "SELECTED_FILE_ITEM_OPERATION",
                DocsConstants.ItemOperation.CREATE_NEW_FILE.ordinal());
        dialogArgs.putString(
                "FILE_ITEM_DIALOG_TITLE",
                getApplicationContext().getResources().getString(
                        StringRes.create_new_file));
        dialogArgs.putString(
                "FILE_ITEM_DIALOG_BUTTON_TEXT",
                getApplicationContext().getResources().getString(StringRes.create));
        dialogArgs.putBoolean("OPEN_IN_EDITOR_BY_DEFAULT", true);
        Intent intent = new Intent(this, FileItemOperationDialogActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", dialogArgs);
        // Only a fresh start launches the dialog. After recreation, the pending dialog result
        // still arrives through onActivityResult, so launching again would open a second dialog.
        if (savedInstanceState == null) {
            startActivityForResult(intent, 101);
        }

    }

    public final void handleFileItemResult(int resultCode, Intent data) {
        // Only result code 209 starts the copy; any other result, a cancel included, closes this
        // activity.
        if (resultCode == 209) {
            Uri destUri = data.getData();
            String docPath = data.getStringExtra("FILE_PATH");
            String docName = data.getStringExtra("FILE_NAME");

            // Wraps the URI, path and name returned by the dialog as the single item to copy.
            FileCopyTask.FileCopyItem newFileItem = new FileCopyTask.FileCopyItem(destUri, docPath,
                    docName, 0L, 0);
            List<FileCopyTask.FileCopyItem> newFileItems = new ArrayList<FileCopyTask.FileCopyItem>();
            newFileItems.add(newFileItem);

            // This activity is also passed as the DocsLifecycleCallbacks implementation. The
            // OPEN_IN_EDITOR extra falls back to false if it is missing.
            FileCopyTask fileCopyTask = new FileCopyTask(this,
                    newFileItems, this,
                    DocsConstants.DocsSource.LOCAL_DOCS, data
                            .getStringExtra("ROOT_PARENT_ID"),
                    data.getStringExtra("PARENT_ID"),
                    data.getBooleanExtra("OPEN_IN_EDITOR", false), getString(StringRes.creating), ItemType.FILE);
            // Runs on the shared DocsConstants.threadPool instead of the default AsyncTask
            // executor; the null varargs array means the task gets no parameters.
            fileCopyTask.executeOnExecutor(DocsConstants.threadPool, (Void[]) null);
        } else {
            // Need to close this activity
            finish();
        }
    }

    public void openEditor(DocsDBItem localDocItem) {
        Intent shareIntent = DocsFileUtils.createShareIntent(getApplicationContext(),
                localDocItem);
        if (shareIntent != null) {
            try {
                startActivity(shareIntent);
                finish();
            } catch (ActivityNotFoundException e) {
                // The activity is finished before the error is logged and the toast is shown. The
                // toast uses the application context, so it still appears after this activity
                // closes.
                finish();
                Logger3.logException(TAG, e, "Could not launch editor activity");
                Toast.makeText(getApplicationContext(), getString(StringRes.error),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

}
