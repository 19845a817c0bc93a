/*
 * Turns one document grid item into the UI step for an action on it, and keeps no state between
 * calls. Most methods cast the given Context to an Activity. Some actions open an
 * OperationDialogFragment or an info dialog with the item in its arguments. Others start a
 * navigation or rename activity for a result under a fixed request code, and share and email pass
 * their work to background tasks on the shared docs thread pool. Email and copy first check the
 * item's restriction mask and, when a password is required, start an authentication activity
 * instead. Item details that the UI item lacks are read from the DB helper chosen by the item's
 * source.
 */
package com.zalrenex.maas360.android.docstore.ui.layouts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFirstPartyDataProvider;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.factories.DocsOperationWorkerFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.DocsLightUIItem;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsActivity;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;
import com.zalrenex.maas360.android.docstore.ui.activities.FileItemOperationDialogActivity;
import com.zalrenex.maas360.android.docstore.ui.fragments.DocInfoFragment;
import com.zalrenex.maas360.android.docstore.ui.fragments.OperationDialogFragment;
import com.zalrenex.maas360.android.docstore.ui.utils.EmailTask;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.DocsNavigationRestrictions;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DocsGridItemActions {
    private static final String TAG = DocsGridItemActions.class.getSimpleName();

    /**
     * Password gate for email: when the restriction mask requires a password, the authentication
     * activity is started with ACTION_EMAIL and executeEmail is not called on this path.
     */
    public static void checkAndExecuteEmail(DocsUIItem uiItem,
            Context context) {
        if (DocRestrictionHelper.requiresPassword(uiItem.getRestrictionsMask())) {
            promptUserForAuth(uiItem, context, "ACTION_EMAIL");
        }
        else {
            executeEmail(uiItem, context);
        }
    }

    /**
     * Builds one EmailInfo for the item and runs an EmailTask with it. The three restriction flags
     * all come from the same mask and are passed through unchanged. The file URIs come from the DB
     * record, fetched by item id as a FILE under the item's root parent, not from filePath;
     * filePath only decides whether to go on.
     */
    @SuppressLint("InlinedApi")
    public static void executeEmail(DocsUIItem uiItem, Context context) {
        String filePath = uiItem.getFilePath();
        boolean isShareRestricted = DocRestrictionHelper
                .isDocRestrictExport(uiItem.getRestrictionsMask());
        boolean isSecureMailRestricted = DocRestrictionHelper
                .isRestrictSecureMail(uiItem.getRestrictionsMask());
        boolean enforceWorkplaceSettings = DocRestrictionHelper
                .enforceWorkplaceSettings(uiItem.getRestrictionsMask());
        // The helper is chosen by the item's source, so the lookup reads the store that holds the
        // item; Long.valueOf throws NumberFormatException for a non-numeric id, and nothing in
        // this method catches it.
        IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(
                context.getApplicationContext(), uiItem.getSource());
        IDocsDBItem dbItem = docsDBHelper.getItemDetailsByItemId(
                Long.valueOf(uiItem.getItemId()), DOCUMENT_TYPE.FILE,
                uiItem.getRootParentId());
        if (filePath != null) {
            // getName drops any directory part, e.g. "docs/q3/report.pdf" becomes "report.pdf", so
            // the extension below comes from the last path segment only.
            String itemName = FilenameUtils.getName(uiItem.getItemName());
            Maas360Logger.i(TAG, "Starting Email Task for with Source " + uiItem.getSource()
                    + " isShareRestricted " + isShareRestricted + " isSecureMailRestricted "
                    + isSecureMailRestricted + " enforceWPR " + enforceWorkplaceSettings
                    + " Name " + itemName);
            Uri fileUri = null;
            Uri firstPartyFileUri = null;
            // Both URIs must resolve; if either call throws, the failure is logged and the method
            // returns without starting any task.
            try {
                fileUri = DocsFileProvider.getUri(dbItem);
                firstPartyFileUri = DocsFirstPartyDataProvider.getUri(dbItem);
            } catch (Exception e) {
                Maas360Logger.e(TAG, "Error sharing file: " + uiItem.getFilePath(), e);
                return;
            }
            // Default MIME type for names without an extension: "notes" gives an empty extension
            // and keeps application/zip, while "report.pdf" gives "pdf", which is looked up in
            // MimeTypeUtils.
            String mimeType = "application/zip";
            String extension = FilenameUtils.getExtension(itemName);
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeUtils.getMimeTypeForExtension(extension);
            }
            EmailTask.EmailInfo emailInfo = new EmailTask.EmailInfo(fileUri, firstPartyFileUri, isShareRestricted,
                    isSecureMailRestricted, enforceWorkplaceSettings);
            List<EmailTask.EmailInfo> filesTobeEmailed = new ArrayList<EmailTask.EmailInfo>();
            filesTobeEmailed.add(emailInfo);
            // The context is cast to Activity here, so a non-Activity context throws
            // ClassCastException; the false flag is passed to EmailTask as is.
            EmailTask emailTask = new EmailTask((Activity) context, filesTobeEmailed,
                    mimeType, false);
            // Runs on the shared docs pool rather than through plain execute; the null array fills
            // the Void varargs parameter.
            emailTask.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL, (Void[]) null);
        }
        else {
            Maas360Logger.w(TAG, "Document file to email not found");
        }
    }

    /**
     * Shows an OperationDialogFragment with DIALOG_ID 1 and the item under UI_ITEM; nothing is
     * cleared in this method itself. Any exception, including a ClassCastException from a
     * non-Activity context, is logged and swallowed.
     */
    public static void executeClear(DocsUIItem uiItem, Context context) {
        try {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Maas360Logger.d(TAG, "Clearing Cached Copy ID: "
                    + uiItem.getItemId() + " Name: "
                    + uiItem.getItemName());

            DialogFragment dFragment = new OperationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_ID", 1);
            bundle.putParcelable("UI_ITEM", uiItem);
            dFragment.setArguments(bundle);
            // show commits the transaction it is given; the tag MyDialog is the same one the
            // delete, unshare and info dialogs use.
            dFragment.show(ft, "MyDialog");
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while clearing cached Document ",
                    e);
        }
    }

    /**
     * Same dialog path as executeClear but with DIALOG_ID 6; no deletion is performed in this
     * method.
     */
    public static void executeDelete(DocsUIItem uiItem, Context context) {
        try {
            FragmentManager fm = ((Activity) context).getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Maas360Logger.d(TAG, "Prompting User to delete : "
                    + uiItem.getItemId() + " Name: " + uiItem.getItemName());

            DialogFragment dFragment = new OperationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("DIALOG_ID", 6);
            bundle.putParcelable("UI_ITEM", uiItem);
            dFragment.setArguments(bundle);
            dFragment.show(ft, "MyDialog");
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while deleting Document ", e);
        }
    }

    /**
     * The item goes under DOCS_UI_ITEM here, not under the UI_ITEM key the operation dialogs are
     * given. Failures are logged and swallowed.
     */
    public static void executeInfo(DocsUIItem uiItem, Context context) {
        try {
            DocInfoFragment docInfoFragment = new DocInfoFragment();
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelable("DOCS_UI_ITEM", uiItem);
            docInfoFragment.setArguments(dataBundle);
            docInfoFragment.show(((Activity) context).getFragmentManager(), "MyDialog");
        } catch (Exception e) {
            Maas360Logger.e(TAG,
                    " Exception while showing info for document. ", e);
        }
    }

    /**
     * Starts FileItemOperationDialogActivity for a rename with request code 104. The DB record is
     * looked up first because the bundle needs its server id; if there is no record, a toast is
     * shown instead. Enums are stored as ordinals, so whoever reads them must use the same enum
     * order.
     */
    public static void executeRename(DocsUIItem uiItem, Context context) {
        try {
            Bundle dataBundle = new Bundle();
            IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(context.getApplicationContext(),
                    uiItem.getSource());
            IDocsDBItem docsDBItem = docsDBHelper.getItemDetailsByItemId(Long.parseLong(uiItem.getItemId()), uiItem.getItemType(), uiItem.getRootParentId());
            if (docsDBItem != null) {
                dataBundle.putString("ITEM_ID",  uiItem.getItemId());
                dataBundle.putString("PARENT_ID", uiItem.getParentId());
                dataBundle.putString("ROOT_PARENT_ID", uiItem.getRootParentId());
                // The old name is the display name, while the extension is taken from the full
                // item name, e.g. item name "plan.docx" passes FILE_EXT "docx".
                dataBundle.putString("OLD_FILE_ITEM_NAME", uiItem.getItemDisplayName());
                dataBundle.putString("FILE_EXT", FilenameUtils.getExtension(uiItem.getItemName()));
                dataBundle.putInt("ITEM_TYPE", uiItem.getItemType().ordinal());
                dataBundle.putInt("SOURCE", uiItem.getSource().ordinal());
                dataBundle.putString("SERVER_ID", docsDBItem.getServerId());
                Maas360Logger.i(TAG, " Renaming from Swipe Action " + uiItem);
                dataBundle.putInt("SELECTED_FILE_ITEM_OPERATION",
                        DocsConstants.FileItemOperations.RENAME_ITEM.ordinal());
                // The title and the button text both use the same rename string.
                dataBundle.putString("FILE_ITEM_DIALOG_TITLE",
                        context.getResources().getString(R.string.doc_action_rename));
                dataBundle.putString("FILE_ITEM_DIALOG_BUTTON_TEXT", context.getResources()
                        .getString(R.string.doc_action_rename));
                Intent renameItemIntent = new Intent(context,
                        FileItemOperationDialogActivity.class);
                // All fields travel in one bundle nested under EXTRA_FRAGMENT_BUNDLE, the same
                // extra key the navigation dialog intents use.
                renameItemIntent.putExtra("EXTRA_FRAGMENT_BUNDLE", dataBundle);
                ((Activity) context).startActivityForResult(renameItemIntent, 104);
            } else {
                Toast.makeText(context, context
                        .getString(R.string.selected_operation_cannot_be_performed),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure, such as a non-numeric id in parseLong or a non-Activity context, is
            // logged, and no activity starts.
            Maas360Logger.e(TAG, "Exception During Rename Action ", e);
        }
    }

    /**
     * A connection is required before anything else; offline, only a short toast is shown.
     * requiresAuth decides whether the share link is requested with authentication.
     */
    @SuppressLint("InlinedApi")
    public static void executeShare(DocsUIItem uiItem, Context context) {
        if (DocStoreCommonUtils.isConnectionAvailable()) {
            boolean requiresAuth = false;
            try {
                // The app config stores an ordinal of DocURLSharingRestriction, and authentication
                // is required only when that ordinal maps to RESTRICT_UNAUTHENTICATED; if the SDK
                // is not activated, the link is requested without authentication.
                requiresAuth = DocRestrictionHelper.DocURLSharingRestriction.values()[MaaS360SDKContextWrapper
                        .getSharedInstance(false).getDocsAppConfig()
                        .getDocURLSharingRestrictionOrdinal()] == DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_UNAUTHENTICATED;
            } catch (MaaS360SDKNotActivatedException e) {
                requiresAuth = false;
            }
            Maas360Logger.i(TAG, " Share from Swipe Action " + uiItem);
            ShareActionTask shareActionTask = new ShareActionTask(uiItem, requiresAuth);
            // Registration comes before execution, so the task is tied to the activity under the
            // name ShareLinkTask before it runs.
            AsyncTaskHelper.getInstance().addTask("ShareLinkTask", shareActionTask, (Activity) context);
            shareActionTask.executeOnExecutor(DocsConstants.DOCS_THREAD_POOL, (String[]) null);
        } else {
                Toast.makeText(context, context.getString(R.string.connection_not_available),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offline, a toast is shown; online, the operation dialog opens with DIALOG_ID 3 and the item.
     * Exceptions are caught and logged.
     */
    public static void executeUnshare(DocsUIItem uiItem, Context context) {
        try {
            if (DocStoreCommonUtils.isConnectionAvailable()) {
                FragmentManager fm = ((Activity) context).getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Maas360Logger.i(TAG, "Removing Share Links for: "
                        + uiItem.getItemId() + " Name: "
                        + uiItem.getItemName());
                DialogFragment dFragment = new OperationDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("DIALOG_ID", 3);
                bundle.putParcelable("UI_ITEM",
                        uiItem);
                dFragment.setArguments(bundle);
                dFragment.show(ft, "MyDialog");
            } else {
                Toast.makeText(
                        context,
                        context.getString(R.string.connection_not_available),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Maas360Logger.e(TAG, "Exception while Unsharing the Doc");
        }
    }

    /**
     * Only a DocsActivity can launch the editor; a null or other context logs an error and does
     * nothing. The record handed to the editor is fetched as a FILE by item id under the item's
     * root parent.
     */
    public static void executeEdit(DocsUIItem uiItem, Context context) {
        if (context != null && context instanceof DocsActivity) {
            Maas360Logger
                    .i(TAG, "Document selected for editing : " + uiItem);
            IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(
                    context.getApplicationContext(), uiItem.getSource());
            IDocsDBItem dbItem = docsDBHelper.getItemDetailsByItemId(
                    Long.valueOf(uiItem.getItemId()),
                    DOCUMENT_TYPE.FILE,
                    uiItem.getRootParentId());
            DocsActivity activity = (DocsActivity) context;
            activity.launchSecureEditorApp(dbItem);
        }
        else {
            Maas360Logger.e(TAG, "Invalid context. Cannot open editor");
        }
    }

    /**
     * Opens DocsNavigationDialog in MOVE mode for a one-item list with request code 103. The
     * restriction flags here are (true, true, false, false, true, true); copy sets all six true,
     * and add to folder uses (true, true, false, false, false, true). Apart from the mode, request
     * code and log text, these flags are the only difference between the three setups.
     */
    public static void executeMove(DocsUIItem uiItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        DocsNavigationRestrictions navigationRestrictions = new DocsNavigationRestrictions(true,
                true, false, false, true, true);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("NAVIGATION_DIALOG_OP",
                DocsConstants.NavigationFragmentOps.MOVE.ordinal());
        ArrayList<DocsLightUIItem> uiItems = new ArrayList<DocsLightUIItem>();
        uiItems.add(new DocsLightUIItem(uiItem.getItemId(), uiItem.getItemType(), uiItem
                .getSource(), uiItem.getItemName(), uiItem.getRestrictionsMask()));
        dataBundle.putParcelableArrayList("UI_ITEM_LIST", uiItems);
        dataBundle.putInt("FROM_SOURCE", uiItem.getSource().ordinal());
        dataBundle.putString("PARENT_ID", uiItem.getParentId());
        // getParentType() is dereferenced for its ordinal, so an item without a parent type throws
        // NullPointerException here, before the try block.
        dataBundle.putInt("PARENT_ITEM_TYPE", uiItem.getParentType().ordinal());
        dataBundle.putString("ROOT_PARENT_ID", uiItem.getRootParentId());
        dataBundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS",
                navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE",
                dataBundle);
        Maas360Logger.i(TAG, "Document selected for moving : " + uiItem);
        // Only ActivityNotFoundException is caught and shown as a no_application toast; a
        // ClassCastException from a non-Activity context propagates to the caller.
        try {
            ((Activity) context).startActivityForResult(intent,
                    103);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    context.getString(R.string.no_application), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Same password gate as for email, but it passes ACTION_COPY and otherwise calls executeCopy.
     */
    public static void checkAndExecuteCopy(DocsUIItem uiItem,
            Context context) {
        if (DocRestrictionHelper.requiresPassword(uiItem.getRestrictionsMask())) {
            promptUserForAuth(uiItem, context, "ACTION_COPY");
        }
        else {
            executeCopy(uiItem, context);
        }
    }

    /**
     * Same setup as executeMove except for COPY mode, all six navigation flags set to true, and
     * request code 105.
     */
    public static void executeCopy(DocsUIItem uiItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        DocsNavigationRestrictions navigationRestrictions = new DocsNavigationRestrictions(true,
                true, true, true, true, true);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("NAVIGATION_DIALOG_OP",
                DocsConstants.NavigationFragmentOps.COPY.ordinal());
        ArrayList<DocsLightUIItem> uiItems = new ArrayList<DocsLightUIItem>();
        uiItems.add(new DocsLightUIItem(uiItem.getItemId(), uiItem.getItemType(), uiItem
                .getSource(), uiItem.getItemName(), uiItem.getRestrictionsMask()));
        dataBundle.putParcelableArrayList("UI_ITEM_LIST", uiItems);
        dataBundle.putInt("FROM_SOURCE", uiItem.getSource().ordinal());
        dataBundle.putString("PARENT_ID", uiItem.getParentId());
        dataBundle.putInt("PARENT_ITEM_TYPE", uiItem.getParentType().ordinal());
        dataBundle.putString("ROOT_PARENT_ID", uiItem.getRootParentId());
        dataBundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS",
                navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", dataBundle);
        Maas360Logger.i(TAG, "Document selected for moving : " + uiItem);
        try {
            ((Activity) context).startActivityForResult(intent,
                    105);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_application),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same setup as executeMove except for ADD_TO_FOLDER mode, its own flag set and request code
     * 106.
     */
    public static void executeAddToFolder(DocsUIItem uiItem, Context context) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        DocsNavigationRestrictions navigationRestrictions = new DocsNavigationRestrictions(true,
                true, false, false, false, true);
        Bundle dataBundle = new Bundle();
        dataBundle.putInt("NAVIGATION_DIALOG_OP",
                DocsConstants.NavigationFragmentOps.ADD_TO_FOLDER.ordinal());
        ArrayList<DocsLightUIItem> uiItems = new ArrayList<DocsLightUIItem>();
        uiItems.add(new DocsLightUIItem(uiItem.getItemId(), uiItem.getItemType(), uiItem
                .getSource(), uiItem.getItemName(), uiItem.getRestrictionsMask()));
        dataBundle.putParcelableArrayList("UI_ITEM_LIST", uiItems);
        dataBundle.putInt("FROM_SOURCE", uiItem.getSource().ordinal());
        dataBundle.putString("PARENT_ID", uiItem.getParentId());
        dataBundle.putInt("PARENT_ITEM_TYPE", uiItem.getParentType().ordinal());
        dataBundle.putString("ROOT_PARENT_ID", uiItem.getRootParentId());
        dataBundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS",
                navigationRestrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", dataBundle);
        Maas360Logger.i(TAG, "Document selected for add to folder : " + uiItem);
        try {
            ((Activity) context).startActivityForResult(intent,
                    106);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.no_application),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the removal at once through the operation worker for the item's source, with no
     * confirmation dialog and no Activity cast; the worker is called on the calling thread, and
     * the final null argument is passed as is.
     */
    public static void executeRemoveFromFolder(DocsUIItem uiItem, Context context) {
        IDocsOperationWorker opWorker = DocsOperationWorkerFactory.getOperationWorker(uiItem.getSource(),
                context.getApplicationContext());
        Maas360Logger.i(TAG, " Removing from folder from Swipe Action " + uiItem);
        opWorker.removeFromFolder(Long.valueOf(uiItem.getItemId()), uiItem.getItemType(), uiItem.getParentId(), uiItem.getRootParentId(), null);
    }

    /**
     * Starts the authentication activity by implicit action, passing the item's unique URI and, in
     * DOC_ACTION, which action (ACTION_EMAIL or ACTION_COPY) asked for it. The result returns to
     * the Activity under request code 109, and neither action runs on this path.
     */
    private static void promptUserForAuth(DocsUIItem uiItem, Context context, String action) {
        final String AUTH_DIALOG_ACTION = "com.zalrenex.maas360.authentication_AUTH_DIALOG";
        Intent authIntent = new Intent(AUTH_DIALOG_ACTION);
        authIntent.putExtra("DOCS_UI_ITEM_URI", uiItem.getUniqueUri());
        authIntent.putExtra("DOC_ACTION", action);
        ((Activity) context).startActivityForResult(authIntent,
                109);
    }
}
