/*
 * Shows one of nine confirmation or error dialogs, picked by the integer argument "DIALOG_ID", and
 * runs the matching action when the user confirms. onCreate reads the id once; onCreateDialog
 * passes it to a builder method that reads the rest of its input from the same arguments Bundle.
 * The click handlers then call private action methods that work through database helpers,
 * operation workers, the sync and upload managers, or background tasks. Some actions run on the UI
 * thread inside the click handler, while clearing all cached documents and removing share links
 * run as tasks on DOCS_THREAD_POOL. The instance is retained, so an open dialog and its id outlive
 * activity recreation.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.zalrenex.maas360.android.control.docstore.services.DocStoreService;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocsAsyncTask;
import unnamed.ProgressDialogFragment;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;
import com.zalrenex.maas360.android.docstore.ui.uihelpers.DocsSettingsUIHelper;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.io.FilenameUtils;

public class OperationDialogFragment extends DialogFragment {

    /**
     * Log tag taken from the simple class name, so it still matches if the class is renamed.
     */
    private static final String TAG = OperationDialogFragment.class
            .getSimpleName();

    /**
     * Dialog kind from the "DIALOG_ID" argument; onCreateDialog maps 1 to 9 to the builders and
     * sends any other value to the default dialog.
     */
    private int mId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is missing, and 0 falls through to the default case
        // in onCreateDialog.
        mId = getArguments().getInt("DIALOG_ID");
        // Retaining the instance keeps mId and the fragment alive across configuration changes, so
        // the same dialog is shown again rather than being rebuilt from scratch.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog fragment, the pending dismiss message would close the dialog when
        // its view is torn down during recreation; clearing it keeps the dialog open afterwards.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        // Each case only builds and creates the dialog; the actions run later from the button
        // listeners, so getArguments must still hold the keys that the chosen builder and its
        // actions read.
        switch (mId) {
        case 1:
            AlertDialog.Builder clearSingleCachedDocBuilder = createClearSingleCacheDocDialog();
            dialog = clearSingleCachedDocBuilder.create();
            break;
        case 2:
            AlertDialog.Builder clearAllCachedDocsBuilder = createClearAllCachedDocsDialog();
            dialog = clearAllCachedDocsBuilder.create();
            break;
        case 3:
            AlertDialog.Builder removeShareLinkBuilder = createRemoveShareLinkDialog();
            dialog = removeShareLinkBuilder.create();
            break;
        case 4:
            AlertDialog.Builder displaySyncErrorBuilder = createDisplaySyncErrorDialog();
            dialog = displaySyncErrorBuilder.create();
            break;
        case 5:
            AlertDialog.Builder signoutBuilder = createSignOutPromptDialog();
            dialog = signoutBuilder.create();
            break;
        case 6:
            AlertDialog.Builder deleteFileItemBuilder = createDeleteFileItemDialog();
            dialog = deleteFileItemBuilder.create();
            break;
        case 7:
            AlertDialog.Builder clearMultipleCachedBuilder = createClearMultipleCachedDialog();
            dialog = clearMultipleCachedBuilder.create();
            break;
        case 8:
            AlertDialog.Builder deleteMultipleFileItemBuilder = createDeleteMultipleFileDialog();
            dialog = deleteMultipleFileItemBuilder.create();
            break;
        case 9:
            AlertDialog.Builder authFailureBuilder = createAuthFailureDialog();
            dialog = authFailureBuilder.create();
            break;

        default:
            dialog = super.onCreateDialog(savedInstanceState);
            break;
        }
        return dialog;

    }

    /**
     * Single-button dialog whose message is the caller's "MESSAGE" string, shown under a fixed
     * authentication-failed title; OK only closes it.
     */
    private AlertDialog.Builder createAuthFailureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.docs_authentication_failed);

        builder.setMessage(getArguments().getString(
                "MESSAGE"));

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        return builder;
    }

    /**
     * Confirms deletion of every item in "UI_ITEM_ARRAY"; the deletes are issued before the dialog
     * is dismissed.
     */
    private AlertDialog.Builder createDeleteMultipleFileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete);

        builder.setMessage(R.string.delete_file_item_message);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileItems();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

    /**
     * Confirms removal of the local copies of the items in "UI_ITEM_ARRAY"; the work is done by
     * clearCachedDocuments on the UI thread.
     */
    private AlertDialog.Builder createClearMultipleCachedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete_local_copies);

            builder.setMessage(R.string.delete_local_copies_message);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCachedDocuments();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

    /**
     * Confirms sign-out; signOutForSite dismisses the fragment itself, so this OK handler does not
     * call dialog.dismiss.
     */
    private AlertDialog.Builder createSignOutPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.document_settings_sign_out);

        builder.setMessage(R.string.sign_out_confirmation);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                signOutForSite();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

    /**
     * The arguments must hold ERROR_LIST, ITEM_SOURCE, ITEM_ID, ITEM_TYPE and OPERATION_LIST,
     * because the error list is iterated and the two enum names are passed to valueOf, which
     * throws on null or unknown names. The positive button either renames or retries, and the
     * negative button reverts.
     */
    private AlertDialog.Builder createDisplaySyncErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.sync_errors);
        ArrayList<String> errorList = getArguments().getStringArrayList(
                "ERROR_LIST");
        final SyncSource syncSource = SyncSource.valueOf(getArguments().getString(
                "ITEM_SOURCE"));
        final DocsConstants.Source source = DocStoreCommonUtils
                .getSourceFromSyncSource(syncSource);
        final String itemId = getArguments().getString(
                "ITEM_ID");
        final DOCUMENT_TYPE itemType = DOCUMENT_TYPE.valueOf(getArguments()
                .getString("ITEM_TYPE"));

        final SyncManager manager = SyncManager.getInstance();

        final List<Integer> operationIds = getArguments()
                .getIntegerArrayList(
                        "OPERATION_LIST");

        final boolean shouldRename = getArguments().getBoolean("SHOW_RENAME");

        // Each error goes on its own line, so ["a","b"] becomes "a\nb\n".
        StringBuilder sb = new StringBuilder();
        for (String error : errorList) {
            sb.append(error + "\n");
        }
        builder.setMessage(sb);

        // The label follows SHOW_RENAME, but the click handler can still retry when the first
        // operation id is not positive.
        builder.setPositiveButton(getString(shouldRename ? R.string.rename :  R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // if we need to rename
                int renameSyncId = 0;
                // Only the first operation id is used as the rename target, so OPERATION_LIST must
                // not be empty when SHOW_RENAME is true.
                if(shouldRename) {
                    renameSyncId = operationIds.get(0);
                }

                // Example: SHOW_RENAME true with ids [5, 8] opens the rename screen with
                // EXISTING_SYNC_ID 5. SHOW_RENAME false, or a first id of 0, takes the retry
                // branch.
                if(renameSyncId > 0) {
                    Context context = MaaS360DocsApplication.getApplication();
                    Bundle dataBundle = new Bundle();
                    IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(context,
                            source);

                    // The string ITEM_ID is parsed with Long.valueOf, which throws
                    // NumberFormatException if it is not numeric. The returned item supplies the
                    // parent ids and the file extension for the rename bundle.
                    IDocsDBItem dbItem = docsDBHelper.getItemDetailsByItemId(
                            Long.valueOf(itemId), itemType,
                            "0");

                    dataBundle.putString("ITEM_ID", itemId);
                    dataBundle.putInt("SELECTED_FILE_ITEM_OPERATION", DocsConstants.ItemOperation.RENAME_ITEM.ordinal());
                    dataBundle.putString("PARENT_ID", dbItem.getParentId());
                    dataBundle.putString("ROOT_PARENT_ID", dbItem.getRootParentId());
                    dataBundle.putString("FILE_EXT",FilenameUtils.getExtension(dbItem.getFilePath()));
                    dataBundle.putInt("ITEM_TYPE", itemType.ordinal());
                    dataBundle.putInt("SOURCE", source.ordinal());
                    dataBundle.putInt("EXISTING_SYNC_ID", renameSyncId);
                    dataBundle.putString("FILE_ITEM_DIALOG_TITLE",context.getResources().getString(R.string.doc_action_rename));
                    dataBundle.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context.getResources().getString(R.string.doc_action_rename));


                    Intent renameItem = new Intent(getActivity(), FileItemOperationDialogActivity.class);
                    renameItem.putExtra("EXTRA_FRAGMENT_BUNDLE", dataBundle);
                    // The hosting activity, not this fragment, starts the rename activity, so
                    // request code 104 arrives in the activity's onActivityResult.
                    getActivity().startActivityForResult(renameItem, 104);

                } else {


                    //retry starting from the last id
                    ListIterator<Integer> li = operationIds.listIterator(operationIds.size());
                    // Walks the ids from the end to the start: for [5, 8, 12] the retries are
                    // issued as 12, 8, 5. The UI listener for the source is notified only after
                    // all of them.
                    while(li.hasPrevious()){
                        manager.retrySyncOperation(li.previous());
                    }

                    DocsUINotifier.getInstance().notifyListener(source);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.revert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the retry path, this runs in list order and calls cancel and then retry
                // for each id; the log calls the resulting state pending cancel.
                for (int operationId: operationIds) {
                    Maas360Logger.i(TAG, "Setting operation " + operationId + " to pending cancel");
                    manager.cancelSyncOperation(operationId);
                    manager.retrySyncOperation(operationId);
                }

                dialog.dismiss();
            }

        });
        return builder;
    }

    /**
     * Confirms removing the share link of the "UI_ITEM" item; removeShareLinks does the work in a
     * background task.
     */
    private AlertDialog.Builder createRemoveShareLinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.doc_action_unshare);

        builder.setMessage(R.string.doc_action_unshare_message);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeShareLinks();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return builder;
    }

    private AlertDialog.Builder createClearAllCachedDocsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.document_settings_delete_local);

        // The warning message is chosen when either the sync manager or the upload manager reports
        // any incomplete operation; otherwise the plain message is used.
        if (!SyncManager.getInstance().hasIncompleteOperations() && !UploadManager.getInstance().hasIncompleteOperations()) {
            builder.setMessage(R.string.delete_all_local_copies_message);
        } else {
            builder.setMessage(R.string.delete_all_local_copies_message_pending_sync_operations);
        }

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearAllCachedDocuments();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder;
    }

    /**
     * Confirms deleting the single "UI_ITEM" item through its source's operation worker.
     */
    private AlertDialog.Builder createDeleteFileItemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.delete);

        builder.setMessage(R.string.delete_file_item_message);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileItem();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder;
    }

    private AlertDialog.Builder createClearSingleCacheDocDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The item is dereferenced right away, so the argument must be present for this dialog.
        final DocsUIItem docsUIItem = getArguments().getParcelable(
                "UI_ITEM");
        builder.setTitle(R.string.delete_local_copy);

        // find the item if it is pending sync
        SyncSource syncSource = DocStoreCommonUtils.getSyncSourceFromSource(docsUIItem.getSource());
        // A null sync source skips both checks because of the short-circuit &&, so even an item
        // with a pending upload gets the plain message. Otherwise the item counts as pending if it
        // has incomplete sync operations or its upload-manager id has incomplete uploads.
        if (syncSource != null &&
                ( SyncManager.getInstance().hasIncompleteOperations(docsUIItem.getItemId(), docsUIItem.getItemType(), syncSource)
                || UploadManager.getInstance().hasIncompleteOperations(docsUIItem.getUploadMgrId()))){
            // we need to check SyncManager and UploadManager for this
            builder.setMessage(R.string.delete_local_copy_message_pending_sync_operations);
        } else {
            builder.setMessage(R.string.delete_local_copy_message);
        }

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCachedDocument();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return builder;
    }

    /**
     * Signs out of the site named by ITEM_ID with the Source enum name in SOURCE, then refreshes
     * the settings screen. If either value is missing it logs instead, and the fragment is
     * dismissed in both cases.
     */
    private void signOutForSite() {

        Context context = MaaS360DocsApplication.getApplication();
        DocsSettingsUIHelper uiHelper = new DocsSettingsUIHelper(context);
        Bundle arguments = getArguments();
        String shareId = arguments
                .getString("ITEM_ID");
        String sourceString = arguments
                .getString("SOURCE");

        if (shareId != null && sourceString != null) {
            // SOURCE holds the enum constant's name, and valueOf throws on any other text.
            DocsConstants.Source source = DocsConstants.Source
                    .valueOf(sourceString);
            uiHelper.signOut(source, shareId);
            DocsUINotifier.getInstance().notifyListener(
                    DocsConstants.Source.DOCS_SETTINGS);
        } else {
            Maas360Logger.e(TAG,
                    "ShareID or Source not found while signing out");
        }

        dismiss();
    }

    private void removeShareLinks() {
        DocsUIItem uiItem = getArguments().getParcelable(
                "UI_ITEM");

        if (uiItem != null) {
            // The task is registered with AsyncTaskHelper under "RemoveShareLink" and tied to the
            // current activity before it starts on the shared pool with a null parameter array.
            UnshareActionTask removeShareTask = new UnshareActionTask(uiItem);
            AsyncTaskHelper.getInstance().addTask(
                    "RemoveShareLink", removeShareTask,
                    getActivity());
            removeShareTask.executeOnExecutor(
                    DocsConstants.DOCS_THREAD_POOL, (String[]) null);
        } else {
            Maas360Logger.e(TAG, "UIItem not found while Removing Share Links Doc");
        }
    }

    private void clearAllCachedDocuments() {
        // A fresh task is created for each click because an AsyncTask instance can be executed
        // only once.
        ClearCachedDocsTask clearCachedDocsTask = new ClearCachedDocsTask();
        AsyncTaskHelper.getInstance().addTask("ClearCacheTask",
                clearCachedDocsTask, getActivity());
        clearCachedDocsTask.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL,
                (String[]) null);

    }

    /**
     * Deletes the single item's downloaded file synchronously on the UI thread, using the helper
     * for the item's own source and keyed by its download-manager id, item id, path and name.
     */
    private void clearCachedDocument() {
        DocsUIItem uiItem = getArguments().getParcelable(
                "UI_ITEM");
        if (uiItem != null) {
            long downloadManagerId = uiItem.downloadMgrId;
            Context context = MaaS360DocsApplication.getApplication();
            IDocsDBHelper docsDbHelper = DocsDBHelperFactory.getHelper(
                    context, uiItem.getSource());
            docsDbHelper.deleteDownloadedFile(downloadManagerId,
                    uiItem.getItemId(), uiItem.getPath(), uiItem.getItemName());
        } else {
            Maas360Logger.e(TAG, "UIItem not found while Clearing Cached Doc");
        }
    }

    /**
     * A single helper, chosen from the SOURCE argument, serves every item in the array, so all
     * items are expected to come from that source. The array must be present, because the loop
     * dereferences it.
     */
    private void clearCachedDocuments() {
        Context context = MaaS360DocsApplication.getApplication();
        DocsConstants.Source source = DocsConstants.Source.valueOf(getArguments().getString(
                "SOURCE"));
        IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(
                context, source);

        for (Parcelable uiItemParcelable : getArguments().getParcelableArray(
                "UI_ITEM_ARRAY")) {
            // The cast assumes every element is a DocsUIItem; any other Parcelable throws
            // ClassCastException.
            DocsUIItem uiItem = (DocsUIItem) uiItemParcelable;
            Maas360Logger.d(TAG,
                    "Clearing Cached Copy ID: " + uiItem.getItemId() + " Name: " + uiItem.getItemName());
            docsDBHelper.deleteDownloadedFile(
                    uiItem.downloadMgrId, uiItem.getItemId(),
                    uiItem.getPath(),
                    uiItem.getItemName());
        }
        // The toast is shown even when the array is empty, because it follows the loop
        // unconditionally.
        Toast.makeText(context, R.string.cached_docs_cleared, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Issues one delete through the operation worker for the item's source. The item id string is
     * parsed as a long, and the last argument is passed as null.
     */
    private void deleteFileItem() {
        Context context = MaaS360DocsApplication.getApplication();
        DocsUIItem uiItem = getArguments().getParcelable(
                "UI_ITEM");

        if (uiItem != null) {
            IDocsOperationWorker operationWorker = DocsOperationWorkerFactory
                    .getOperationWorker(uiItem.getSource(), context);
            Maas360Logger.i(TAG, " Deleting from Swipe Action "+uiItem);
            operationWorker.deleteDocument(Long.valueOf(uiItem.getItemId()),
                    uiItem.getItemType(), uiItem.getParentId(),
                    uiItem.getRootParentId(), null);
        } else {
            // The same log text as clearCachedDocument, so a search for it finds both methods.
            Maas360Logger.e(TAG, "UIItem not found while Clearing Cached Doc");
        }

    }

    /**
     * Unlike clearCachedDocuments, each item resolves its own worker from its own source, so a
     * mixed-source selection is handled. Null entries are skipped, but the array itself must be
     * present.
     */
    private void deleteFileItems() {
        Context context = MaaS360DocsApplication.getApplication();

        for (Parcelable uiItemParcelable : getArguments().getParcelableArray(
                "UI_ITEM_ARRAY")) {

            DocsUIItem uiItem = (DocsUIItem) uiItemParcelable;

            if (uiItem != null) {
                IDocsOperationWorker operationWorker = DocsOperationWorkerFactory
                        .getOperationWorker(uiItem.getSource(), context);
                Maas360Logger.i(TAG, " Deleting from CAB Action "+uiItem);
                operationWorker.deleteDocument(Long.valueOf(uiItem.getItemId()),
                        uiItem.getItemType(), uiItem.getParentId(),
                        uiItem.getRootParentId(), null);
            }
        }

    }

    /**
     * Background task for clearing all cached documents: the deletion runs off the UI thread, a
     * progress dialog comes from createProgressDialog, and a toast is shown when it finishes.
     */
    private class ClearCachedDocsTask extends DocsAsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bundle doInBackground(String... parameters) {
            // Deletes the downloaded documents through the static service call; the returned null
            // Bundle is what onPostExecute receives.
            DocStoreService.deleteDownloadedDocs(true);
            return null;
        }

        @Override
        protected void onPostExecute(Bundle resultBundle) {
            super.onPostExecute(resultBundle);
            // The application context is used so the toast does not depend on the fragment still
            // being attached when the task finishes.
            Context context = MaaS360DocsApplication.getApplication();
            Toast.makeText(context, R.string.cached_docs_cleared, Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        protected ProgressDialogFragment createProgressDialog() {
            // Builds the progress dialog from the outer fragment's activity strings, so this
            // method needs the fragment to be attached. The dialog can be dismissed by touching
            // outside it.
            return new ProgressDialogFragment.Builder()
                    .setTitle(
                            OperationDialogFragment.this.getActivity().getString(
                                    R.string.document_settings_delete_local))
                    .setMessage(OperationDialogFragment.this.getActivity().getString(R.string.processing))
                    .setCancelableOnTouchOutside(true).build();
        }

    }
}
