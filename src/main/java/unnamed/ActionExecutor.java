/*
 * Static entry points that carry out one action on a single DocsListItem, each called with a
 * Context that is cast to Activity, BaseActivity or DocsActivity depending on the path. Each
 * action opens a confirmation dialog, starts an activity for a result, starts a background task,
 * or calls the item's store directly. Copy and email first check the item's restriction bits and,
 * when authentication is required, call startAuthDialog with an action string instead; whatever
 * follows is left to the result handled elsewhere. Copy, move and add-to-folder build the same
 * navigation bundle and differ only in operation, restriction flags and request code. Several
 * actions look the stored DocsDBItem up again through the source handler for the item's source, by
 * numeric id and root parent id.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsExternalDataProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionExecutor {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String LOG_TAG = "vm";

    /**
     * Authentication gate for copy: when the restrictions require auth, the copy dialog is not
     * opened here; the auth activity is started with "ACTION_COPY" instead.
     */
    public static void copyDocument(DocsListItem docItem, Context context) {
        if (PermissionBits.isAuthRequired(docItem.getRestrictions())) {
            startAuthDialog(docItem, context, "ACTION_COPY");
        } else {
            startCopyDialog(docItem, context);
        }
    }

    /**
     * Same gate as copyDocument, but with "ACTION_EMAIL", and the unrestricted path emails the
     * file at once through shareByEmail.
     */
    public static void emailDocument(DocsListItem docItem, Context context) {
        if (PermissionBits.isAuthRequired(docItem.getRestrictions())) {
            startAuthDialog(docItem, context, "ACTION_EMAIL");
        } else {
            shareByEmail(docItem, context);
        }
    }

    /**
     * Opens the folder navigation dialog for the add-to-folder operation on this one item; the
     * result comes back to the activity with request code 106.
     */
    public static void addToFolder(DocsListItem docItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        // The restriction flags differ per operation. Copy passes all six true; move and
        // add-to-folder turn off the third and fourth.
        NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true, false, false, true, true);
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.ADD_TO_FOLDER.ordinal());
        ArrayList arrayList = new ArrayList();
        // The list carries only the item's id, type, source, name, restrictions and display path;
        // parent and root ids travel as separate bundle keys.
        arrayList.add(new UiItem(docItem.getId(), docItem.getItemType(), docItem.getSource(), docItem.getName(), docItem.getRestrictions(), docItem.getDisplayPath()));
        bundle.putParcelableArrayList("UI_ITEM_LIST", arrayList);
        // Source and parent item type are stored as enum ordinals, so the receiver must map them
        // back by ordinal, and reordering those enums would change what these values mean.
        bundle.putInt("FROM_SOURCE", docItem.getSource().ordinal());
        bundle.putString("PARENT_ID", docItem.getParentId());
        bundle.putInt("PARENT_ITEM_TYPE", docItem.getParentItemType().ordinal());
        bundle.putString("ROOT_PARENT_ID", docItem.getRootParentId());
        bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Logger3.info(LOG_TAG, "Document selected for add to folder : " + docItem);
        // Only ActivityNotFoundException is caught here; the cast assumes the context is an
        // Activity.
        try {
            ((Activity) context).startActivityForResult(intent, 106);
        } catch (ActivityNotFoundException e) {
            // A missing target activity shows a long toast with the no_application string and logs
            // nothing.
            Toast.makeText(context, context.getString(R.string.no_application), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only shows a confirmation dialog selected by DIALOG_ID 1; the cached copy is not cleared in
     * this method.
     */
    public static void clearCachedCopy(DocsListItem docItem, Context context) {
        String errorMessage = "Exception while clearing cached Document ";
        // Any failure, including a context that is not a BaseActivity, is logged and swallowed, so
        // the caller gets no signal.
        try {
            androidx.fragment.app.FragmentTransaction oVar = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
            Logger3.debug(LOG_TAG, "Clearing Cached Copy ID: ", docItem.getId(), " Name: ", docItem.getName());
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_ID", 1);
            // The whole DocsListItem goes to the dialog as the parcelable under UI_ITEM.
            bundle.putParcelable("UI_ITEM", docItem);
            confirmDialogFragment.setArguments(bundle);
            confirmDialogFragment.show(oVar, "MyDialog");
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, errorMessage);
        }
    }

    /**
     * Same bundle layout as addToFolder, but with the COPY operation and request code 105.
     */
    public static void startCopyDialog(DocsListItem docItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true, true, true, true, true);
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.COPY.ordinal());
        ArrayList arrayList = new ArrayList();
        arrayList.add(new UiItem(docItem.getId(), docItem.getItemType(), docItem.getSource(), docItem.getName(), docItem.getRestrictions(), docItem.getDisplayPath()));
        bundle.putParcelableArrayList("UI_ITEM_LIST", arrayList);
        bundle.putInt("FROM_SOURCE", docItem.getSource().ordinal());
        bundle.putString("PARENT_ID", docItem.getParentId());
        bundle.putInt("PARENT_ITEM_TYPE", docItem.getParentItemType().ordinal());
        bundle.putString("ROOT_PARENT_ID", docItem.getRootParentId());
        bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Logger3.info(LOG_TAG, "Document selected for moving : " + docItem);
        try {
            ((Activity) context).startActivityForResult(intent, 105);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_application), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only asks for confirmation through ConfirmDialogFragment with DIALOG_ID 6; unlike
     * removeItem, nothing is deleted in this method.
     */
    public static void promptDelete(DocsListItem docItem, Context context) {
        String errorMessage = "Exception while deleting Document ";
        try {
            androidx.fragment.app.FragmentTransaction oVar = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
            Logger3.debug(LOG_TAG, "Prompting User to delete : ", docItem.getId(), " Name: ", docItem.getName());
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_ID", 6);
            bundle.putParcelable("UI_ITEM", docItem);
            confirmDialogFragment.setArguments(bundle);
            confirmDialogFragment.show(oVar, "MyDialog");
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, errorMessage);
        }
    }

    /**
     * Requires a DocsActivity; a null or any other context is logged and ignored. The item is read
     * again as a FILE from its source store and handed to the activity's openEditor.
     */
    public static void openEditor(DocsListItem docItem, Context context) {
        if (context == null || !(context instanceof DocsActivity)) {
            Logger3.warn(LOG_TAG, "Invalid context. Cannot open editor");
            return;
        }
        Logger3.info(LOG_TAG, "Document selected for editing : " + docItem);
        // Long.valueOf parses the string id, so a non-numeric id throws NumberFormatException
        // here.
        DocsDBItem findItem = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), docItem.getSource()).findItem(Long.valueOf(docItem.getId()), ItemType.FILE, docItem.getRootParentId());
        ((DocsActivity) context).openEditor(findItem);
    }

    /**
     * Reads the file again, takes three restriction bits from its stored mask, builds two content
     * URIs and starts an AttachmentEmailTask with one attachment and the MIME type.
     */
    @SuppressLint({"InlinedApi"})
    public static void shareByEmail(DocsListItem docItem, Context context) {
        DocsDBItem findItem = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), docItem.getSource()).findItem(Long.valueOf(docItem.getId()), ItemType.FILE, docItem.getRootParentId());
        // A missing item and a missing file path both end with the same notice log and no message
        // to the user.
        if (findItem == null) {
            Logger3.notice(LOG_TAG, "Document file to email not found");
            return;
        }
        // Restrictions come from the stored item's mask, not from the list item's restrictions.
        boolean isShareRestricted = PermissionBits.isShareRestricted(findItem.getRestrictionsMask());
        boolean isSecureMailRestricted = PermissionBits.isSecureMailRestricted(findItem.getRestrictionsMask());
        boolean isEnforceWpr = PermissionBits.isEnforceWpr(findItem.getRestrictionsMask());
        if (findItem.getFilePath() != null) {
            // The normalized name is used only for logging and to derive the extension; the URIs
            // are built from the stored item.
            String sanitizeName = FileNameUtils.normalizeFileName(docItem.getName());
            Logger3.info(LOG_TAG, "Starting Email Task for with Source " + docItem.getSource(), " isShareRestricted " + isShareRestricted, " isSecureMailRestricted " + isSecureMailRestricted, " enforceWPR " + isEnforceWpr, " Name " + sanitizeName);
            Uri buildDocumentUri;
            Uri externalDocumentUri;
            // If either provider fails to build its URI, the error is logged with the file path
            // and nothing is sent.
            try {
                buildDocumentUri = DocsFileProvider.buildDocumentUri(findItem);
                externalDocumentUri = DocsExternalDataProvider.buildDocumentUri(findItem);
            } catch (Exception e) {
                Logger3.error(LOG_TAG, e, "Error sharing file: ", findItem.getFilePath());
                return;
            }
            String fileExtension = DocsUtils.getFileExtension(sanitizeName);
            // The extension comes from the name less a ".pfile" suffix. With no extension the type
            // falls back to application/zip, so "report" is sent as application/zip.
            String mimeType = TextUtils.isEmpty(fileExtension) ? "application/zip" : FileExtensions.getMimeType(fileExtension);
            // Both URIs and all three restriction flags travel together to AttachmentEmailTask.
            AttachmentEmailTask.AttachmentItem attachmentItem = new AttachmentEmailTask.AttachmentItem(buildDocumentUri, externalDocumentUri, isShareRestricted, isSecureMailRestricted, isEnforceWpr);
            List<AttachmentEmailTask.AttachmentItem> arrayList = new ArrayList<>();
            arrayList.add(attachmentItem);
            // executeOnExecutor runs the task on DocsConstants.threadPool instead of AsyncTask's
            // default serial executor.
            new AttachmentEmailTask((Activity) context, arrayList, mimeType, false).executeOnExecutor(DocsConstants.threadPool, null);
        } else {
            Logger3.notice(LOG_TAG, "Document file to email not found");
        }
    }

    /**
     * Uses the platform fragment manager from getFragmentManager, unlike the confirm dialogs,
     * which use a BaseActivity's support fragment manager; any exception is logged and swallowed.
     */
    public static void showInfo(DocsListItem docItem, Context context) {
        try {
            DocInfoDialogFragment docInfoDialogFragment = new DocInfoDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("DOCS_UI_ITEM", docItem);
            docInfoDialogFragment.setArguments(bundle);
            docInfoDialogFragment.show(((Activity) context).getFragmentManager(), "MyDialog");
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, " Exception while showing info for document. ");
        }
    }

    /**
     * Same bundle and the same restriction flags as addToFolder, but with the MOVE operation and
     * request code 103.
     */
    public static void startMoveDialog(DocsListItem docItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        NavigationRestrictions navigationRestrictions = new NavigationRestrictions(true, true, false, false, true, true);
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.MOVE.ordinal());
        ArrayList arrayList = new ArrayList();
        arrayList.add(new UiItem(docItem.getId(), docItem.getItemType(), docItem.getSource(), docItem.getName(), docItem.getRestrictions(), docItem.getDisplayPath()));
        bundle.putParcelableArrayList("UI_ITEM_LIST", arrayList);
        bundle.putInt("FROM_SOURCE", docItem.getSource().ordinal());
        bundle.putString("PARENT_ID", docItem.getParentId());
        bundle.putInt("PARENT_ITEM_TYPE", docItem.getParentItemType().ordinal());
        bundle.putString("ROOT_PARENT_ID", docItem.getRootParentId());
        bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Logger3.info(LOG_TAG, "Document selected for moving : " + docItem);
        try {
            ((Activity) context).startActivityForResult(intent, 103);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_application), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts at once without confirmation: the DocumentUpdater for the item's source removes the
     * item from its parent folder.
     */
    public static void removeFromFolder(DocsListItem docItem, Context context) {
        DocumentUpdater createUpdater = ShareLinkProvider.getDocumentUpdater(docItem.getSource(), context.getApplicationContext());
        Logger3.info(LOG_TAG, " Removing from folder from Swipe Action " + docItem);
        createUpdater.removeFromFolder(Long.valueOf(docItem.getId()), docItem.getItemType(), docItem.getParentId(), docItem.getRootParentId(), null);
    }

    /**
     * Looks the item up with its own item type, not forced to FILE as the other lookups are, and
     * opens the rename dialog with request code 104; when the lookup finds nothing, a toast says
     * the operation cannot be performed.
     */
    public static void renameItem(DocsListItem docItem, Context context) {
        try {
            Bundle bundle = new Bundle();
            // Long.parseLong throws on a non-numeric id, and the catch below only logs it.
            DocsDBItem findItem = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), docItem.getSource()).findItem(Long.parseLong(docItem.getId()), docItem.getItemType(), docItem.getRootParentId());
            if (findItem != null) {
                bundle.putString("ITEM_ID", docItem.getId());
                bundle.putString("PARENT_ID", docItem.getParentId());
                bundle.putString("ROOT_PARENT_ID", docItem.getRootParentId());
                bundle.putString("OLD_FILE_ITEM_NAME", docItem.getName());
                // The extension comes from the raw name here, not from the normalized name the
                // share methods use.
                bundle.putString("FILE_EXT", DocsUtils.getFileExtension(docItem.getName()));
                bundle.putInt("ITEM_TYPE", docItem.getItemType().ordinal());
                bundle.putInt("SOURCE", docItem.getSource().ordinal());
                // The stored item supplies only this server id; otherwise it serves as an
                // existence check.
                bundle.putString("SERVER_ID", findItem.getServerId());
                bundle.putInt("PARENT_ITEM_TYPE", docItem.getParentItemType().ordinal());
                Logger3.info(LOG_TAG, " Renaming from Swipe Action " + docItem);
                bundle.putInt("SELECTED_FILE_ITEM_OPERATION", DocsConstants.ItemOperation.RENAME_ITEM.ordinal());
                // The same rename string resource serves as both dialog title and button text.
                bundle.putString("FILE_ITEM_DIALOG_TITLE", context.getResources().getString(R.string.doc_action_rename));
                bundle.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context.getResources().getString(R.string.doc_action_rename));
                Intent intent = new Intent(context, FileItemOperationDialogActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
                ((Activity) context).startActivityForResult(intent, 104);
                // Returning here skips the failure toast below.
                return;
            }
            Toast.makeText(context, context.getString(R.string.selected_operation_cannot_be_performed), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger3.error(LOG_TAG, e, "Exception During Rename Action ");
        }
    }

    /**
     * Needs a network connection, else shows a short toast and returns. Reads the URL-sharing
     * restriction from the app config and starts a ShareLinkTask told whether unauthenticated
     * sharing is restricted.
     */
    @SuppressLint({"InlinedApi"})
    public static void shareLink(DocsListItem docItem, Context context) {
        ShareLinkTask shareLinkTask;
        if (DocsUtils.isNetworkConnected()) {
            boolean restrictUnauthenticated = false;
            try {
                // If the config cannot be loaded, the ConfigException is ignored and
                // restrictUnauthenticated stays false.
                MaaS360DocsAppConfig config = ConfigManager.getInstance(false).getConfig();
                // The config holds the restriction as a ShareRestriction ordinal; an out-of-range
                // ordinal throws ArrayIndexOutOfBoundsException, which this catch does not cover.
                if (PermissionBits.ShareRestriction.values()[config.getDocURLSharingRestrictionOrdinal()] == PermissionBits.ShareRestriction.RESTRICT_UNAUTHENTICATED) {
                    restrictUnauthenticated = true;
                }
            } catch (ConfigException e) {
            }
            Logger3.info(LOG_TAG, " Share from Swipe Action " + docItem);
            shareLinkTask = new ShareLinkTask(docItem, restrictUnauthenticated);
            // The task is registered with AsyncTaskHelper under "ShareLinkTask" before it starts
            // running.
            AsyncTaskHelper.getInstance().addTask("ShareLinkTask", shareLinkTask, (Activity) context);
            shareLinkTask.executeOnExecutor(DocsConstants.threadPool, null);
            return;
        }
        Toast.makeText(context, context.getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the stored local file through ShareHelper with one DocsFileProvider URI, a MIME type
     * from the normalized name and the enforce-WPR bit; the share and secure-mail bits that
     * shareByEmail reads are not consulted here.
     */
    public static void shareFile(DocsListItem docItem, Context context) {
        DocsDBItem findItem = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), docItem.getSource()).findItem(Long.valueOf(docItem.getId()), ItemType.FILE, docItem.getRootParentId());
        Activity activity = (Activity) context;
        // With no stored item or no local file path this returns silently, without logging.
        if (findItem != null && findItem.getFilePath() != null) {
            String sanitizeName = FileNameUtils.normalizeFileName(docItem.getName());
            Uri buildDocumentUri;
            try {
                buildDocumentUri = DocsFileProvider.buildDocumentUri(findItem);
            } catch (Exception e) {
                Logger3.error(LOG_TAG, e, "Error sharing file: ", findItem.getFilePath());
                return;
            }
            String fileExtension = DocsUtils.getFileExtension(sanitizeName);
            String mimeType = TextUtils.isEmpty(fileExtension) ? "application/zip" : FileExtensions.getMimeType(fileExtension);
            boolean isEnforceWpr = PermissionBits.isEnforceWpr(findItem.getRestrictionsMask());
            // ShareHelper gets the original name, while the normalized name only fixed the MIME
            // type.
            ShareHelper.shareFileUri(buildDocumentUri, mimeType, docItem.getName(), isEnforceWpr, activity);
        }
    }

    /**
     * Checks connectivity first, then asks for confirmation with DIALOG_ID 3; the links are not
     * removed in this method. Exceptions are logged only as a warning message, without the
     * exception itself.
     */
    public static void removeShareLinks(DocsListItem docItem, Context context) {
        String errorMessage = "Exception while Unsharing the Doc";
        try {
            if (DocsUtils.isNetworkConnected()) {
                androidx.fragment.app.FragmentTransaction oVar = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
                Logger3.info(LOG_TAG, "Removing Share Links for: ", docItem.getId(), " Name: ", docItem.getName());
                ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_ID", 3);
                bundle.putParcelable("UI_ITEM", docItem);
                confirmDialogFragment.setArguments(bundle);
                confirmDialogFragment.show(oVar, "MyDialog");
                return;
            }
            Toast.makeText(context, context.getString(R.string.connection_not_available), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger3.warn(LOG_TAG, errorMessage);
        }
    }

    /**
     * Starts the auth activity through an implicit action limited to the package from
     * AuthIntentUtils, passing the item's URI and the requested action, so both are available when
     * the result returns with request code 109.
     */
    public static void startAuthDialog(DocsListItem docItem, Context context, String docAction) {
        Intent intent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
        intent.setPackage(AuthIntentUtils.getAuthPackageName(context));
        intent.putExtra("DOCS_UI_ITEM_URI", docItem.getUri());
        intent.putExtra("DOC_ACTION", docAction);
        ((Activity) context).startActivityForResult(intent, 109);
    }

    /**
     * Deletes without confirmation: looks the item up as a FILE and passes the lookup result
     * straight to deleteDocument.
     */
    public static void removeItem(DocsListItem docItem, Context context) {
        DocsStore createSourceHandler = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), docItem.getSource());
        createSourceHandler.deleteDocument(createSourceHandler.findItem(Long.valueOf(docItem.getId()), ItemType.FILE, docItem.getRootParentId()));
    }
}
