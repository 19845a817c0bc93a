package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.services.DocStoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation and message dialogs of the docs screens, picked by the "DIALOG_ID" argument:
 * 1 delete the local copy of "UI_ITEM", 7 delete the local copies of "UI_ITEM_ARRAY",
 * 4 sync errors of one item (retry or revert its failed operations), 9 an error message
 * ("TITLE", "MESSAGE"), 10 delete a share ("ITEM_ID", "SHARE_TYPE") with its stored content, 3 remove
 * the public share links of "UI_ITEM", 6 delete "UI_ITEM" and 8 delete "UI_ITEM_ARRAY" from their
 * sources, 2 delete the local copies of all documents, 5 sign out of the share "ITEM_ID" of "SOURCE".
 */
public class ConfirmDialogFragment extends DialogFragment {

    public static final String TAG = "ConfirmDialogFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int dialogId = args.getInt("DIALOG_ID");
        final Context appContext = getActivity().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (dialogId) {
            case 1:
            case 7:
                builder.setTitle(R.string.delete_local_copy);
                builder.setMessage(R.string.delete_local_copy_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCachedCopies(appContext, getItems(args));
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case 4:
                builder.setTitle(R.string.sync_errors);
                builder.setMessage(TextUtils.join("\n", args.getStringArrayList("ERROR_LIST")));
                final List<Integer> operationIds = args.getIntegerArrayList("OPERATION_LIST");
                builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Newest first, the order the operations were queued in reverse.
                        for (int i = operationIds.size() - 1; i >= 0; i--) {
                            SyncManager.getInstance().retryOperation(operationIds.get(i));
                        }
                    }
                });
                builder.setNegativeButton(R.string.revert, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int operationId : operationIds) {
                            Logger3.info(TAG, "Setting operation " + operationId + " to pending cancel");
                            SyncManager.getInstance().cancelOperation(operationId);
                            SyncManager.getInstance().retryOperation(operationId);
                        }
                    }
                });
                break;
            case 3:
                builder.setTitle(R.string.doc_action_unshare);
                builder.setMessage(R.string.doc_action_unshare_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (DocsListItem item : getItems(args)) {
                            RemoveShareLinkTask task = new RemoveShareLinkTask(item);
                            AsyncTaskHelper.getInstance().addTask("RemoveShareLinkTask", task, getActivity());
                            task.executeOnExecutor(DocsConstants.threadPool, (String[]) null);
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case 6:
            case 8:
                builder.setTitle(R.string.delete);
                // The one item of a 6 is named above the question.
                builder.setMessage((dialogId == 6 ? getItems(args).get(0).getName() + "\n" : "") + getString(R.string.delete_file_item_message));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItems(appContext, getItems(args));
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case 9:
                String title = args.getString("TITLE");
                if (title != null) {
                    builder.setTitle(title);
                }
                builder.setMessage(args.getString("MESSAGE"));
                builder.setPositiveButton(android.R.string.ok, null);
                break;
            case 10:
                builder.setTitle(R.string.delete_share);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RootShareStore(appContext).deleteRootShare(Long.valueOf(args.getString("ITEM_ID")), args.getString("SHARE_TYPE"));
                        ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.DOCS_SETTINGS);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case 2:
                builder.setTitle(R.string.document_settings_delete_local);
                builder.setMessage(SyncManager.getInstance().hasIncompleteOperations() || UploadManagerService.getInstance().hasIncompleteUploads()
                        ? R.string.delete_all_local_copies_message_pending_sync_operations : R.string.delete_all_local_copies_message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread() {
                            @Override
                            public void run() {
                                DocStoreService.deleteDownloadedDocs(true);
                                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, R.string.cached_docs_cleared, Toast.LENGTH_SHORT).show());
                            }
                        }.start();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case 5:
                builder.setTitle(R.string.document_settings_sign_out);
                builder.setMessage(R.string.sign_out_confirmation);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DocsSharesProvider(appContext).signOut(DocsConstants.DocsSource.valueOf(args.getString("SOURCE")), args.getString("ITEM_ID"));
                        ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.DOCS_SETTINGS);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            default:
                builder.setMessage(args.getString("MESSAGE"));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger3.warn(TAG, "No action in this build for confirm dialog " + dialogId);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
        }
        return builder.create();
    }

    /** The items the dialog acts on: "UI_ITEM", or each item of "UI_ITEM_ARRAY". */
    public static List<DocsListItem> getItems(Bundle args) {
        List<DocsListItem> items = new ArrayList<DocsListItem>();
        Parcelable single = args.getParcelable("UI_ITEM");
        if (single instanceof DocsListItem) {
            items.add((DocsListItem) single);
        }
        Parcelable[] array = args.getParcelableArray("UI_ITEM_ARRAY");
        if (array != null) {
            for (Parcelable parcelable : array) {
                if (parcelable instanceof DocsListItem) {
                    items.add((DocsListItem) parcelable);
                }
            }
        }
        return items;
    }

    /**
     * Deletes the items off the main thread, each through its source's document updater (which
     * for a remote source queues the server delete), then tells the screens the source changed.
     */
    public static void deleteItems(final Context context, final List<DocsListItem> items) {
        new Thread() {
            @Override
            public void run() {
                for (DocsListItem item : items) {
                    try {
                        ShareLinkProvider.getDocumentUpdater(item.getSource(), context).deleteDocument(Long.valueOf(item.getId()),
                                item.getItemType(), item.getParentId(), item.getRootParentId(), null);
                        ChangeNotifier.getInstance().notifySourceChanged(item.getSource());
                    } catch (Exception e) {
                        Logger3.error(TAG, e, "Exception while deleting document " + item.getName());
                    }
                }
            }
        }.start();
    }

    /**
     * Deletes the downloaded copies off the main thread, through each item's source store, then
     * tells the screens the source changed.
     */
    public static void clearCachedCopies(final Context context, final List<DocsListItem> items) {
        new Thread() {
            @Override
            public void run() {
                for (DocsListItem item : items) {
                    try {
                        DocsConstants.DocsSource source = item.getSource();
                        DocsDBItem dbItem = DocumentUris.parseUri(context, item.getUri());
                        DocsStore store = (DocsStore) DocsSourceFactory.createSourceHandler(context, source);
                        if (dbItem != null && store != null) {
                            store.clearCacheDoc(dbItem, source);
                            ChangeNotifier.getInstance().notifySourceChanged(source);
                        }
                    } catch (Exception e) {
                        Logger3.error(TAG, e, "Exception while clearing cached document " + item.getName());
                    }
                }
            }
        }.start();
    }
}
