/*
 * Static helpers behind a document list's selection actions: the update*MenuItem methods enable
 * and style action-bar items from two selection sets, and the other methods carry out copy, move,
 * email, favourite, delete and clear-cache. Copy and email first check every selected item; if any
 * needs authentication, the whole set goes to the authentication activity through
 * startActionDialog with an action string; otherwise the navigation dialog or the email task
 * starts directly. Results come back to the calling activity under request codes 105 (copy), 103
 * (move) and 110 (authentication). The launching methods cast the context to Activity, and the two
 * dialog helpers cast it to BaseActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsExternalDataProvider;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.docstore.ui.activities.DocsNavigationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DocumentActions {
    public static final String TAG = "Bm";

    /**
     * Copies the selection to a list and opens copy navigation, unless any one item requires
     * authentication. In that case the whole set goes to startActionDialog with ACTION_COPY and
     * navigation is not started here. An empty set skips the check and opens navigation with an
     * empty list.
     */
    public static void copyDocuments(Set<DocsListItem> uiItemSet, Context context, DocsConstants.DocsSource source, String parentId, ItemType parentType, String rootId) {
        String copyAction = "ACTION_COPY";
        for (DocsListItem uiItem : uiItemSet) {
            if (PermissionBits.requiresAuthentication(uiItem.getRestrictions())) {
                startActionDialog(uiItemSet, copyAction, context, source, parentId, parentType, rootId);
                // Returning here stops navigation from also starting after the authentication
                // activity is launched.
                return;
            }
        }
        List<DocsListItem> documentsList = new ArrayList<>();
        documentsList.addAll(uiItemSet);
        startCopyNavigation(documentsList, context, source, parentId, parentType, rootId);
    }

    /**
     * Same gate as copyDocuments, but with ACTION_EMAIL; with no restricted item the selection
     * goes straight to shareByEmail.
     */
    public static void emailDocuments(Set<DocsListItem> uiItemSetFinal, Context context, DocsConstants.DocsSource source, String parentId, ItemType parentType, String rootId) {
        String emailAction = "ACTION_EMAIL";
        for (DocsListItem uiItem : uiItemSetFinal) {
            if (PermissionBits.requiresAuthentication(uiItem.getRestrictions())) {
                startActionDialog(uiItemSetFinal, emailAction, context, source, parentId, parentType, rootId);
                return;
            }
        }
        List<DocsListItem> documentsList = new ArrayList<>();
        documentsList.addAll(uiItemSetFinal);
        // The cast holds because documentsList was created as an ArrayList.
        shareByEmail((ArrayList<DocsListItem>) documentsList, context, source, parentId, parentType, rootId);
    }

    /**
     * Either favourites or unfavourites the selection, then shows one toast. Worked cases with no
     * item from the favourites source: if all three items are favourite, the count is 3, equal to
     * the size, so each is toggled off and the unfavourite toast shows. If two of three are
     * favourite, the count is 2, so only the non-favourite is toggled and all three end up
     * favourite.
     */
    public static void markFavourite(Set<DocsListItem> uiItemSet, Context context, ItemType parentType) {
        boolean markAsFav = true;
        // Counts favourites up to the first item that comes from the favourites source
        int alreadyUnfavCount = 0;
        for (DocsListItem uiItem : uiItemSet) {
            if (uiItem.getSpecialType() == SpecialItemType.FAVOURITE_SOURCE) {
                break;
            }
            // The flag comes from the list item as the UI captured it, not from the database row.
            if (uiItem.isFavourite()) {
                alreadyUnfavCount++;
            }
        }
        for (DocsListItem uiItem : uiItemSet) {

            // The handler follows each item's own source, so one selection can span several
            // stores.
            DocsStore docStore = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), uiItem
                    .getSource());
            // The browser's rows carry the row id (as ActionExecutor looks them up), not the server id.
            DocsDBItem dbItem =
                    docStore.findItem(Long.parseLong(uiItem.getItemId()),
                            ItemType.FILE,
                            uiItem.getRootParentId());
            // Items from the favourites source, or a selection of favourites only, get unfavourited
            if (uiItem.getSpecialType() == SpecialItemType.FAVOURITE_SOURCE || alreadyUnfavCount == uiItemSet.size()) {
                markAsFav = false;
                docStore.toggleFavourite(dbItem);
                continue;
            }

            // Items that are already favourite are left alone here, since toggling them would
            // unfavourite them.
            if (!uiItem.isFavourite()) {
                docStore.toggleFavourite(dbItem);
                continue;
            }
        }

        // markAsFav turns false as soon as one item takes the unfavourite branch. So a selection
        // that mixes favourites-source items with others shows the unfavourite toast even though
        // the others were favourited.
        if (markAsFav) {
            Toast.makeText(context, context.getString(StringRes.doc_marked_favourite), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(StringRes.doc_marked_unfavourite), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copy is enabled only when uiItemSetFinal is empty and every item in uiItemSetTemp is
     * downloaded; two empty sets enable it. For example, a single item in uiItemSetFinal disables
     * copy whatever uiItemSetTemp holds. The return value mirrors the state set on the menu item.
     */
    public static boolean updateCopyMenuItem(MenuItem copyMenuItem, Set<DocsListItem> uiItemSetFinal, Set<DocsListItem>
            uiItemSetTemp, boolean interapp) {
        boolean enabled = false;

        if (uiItemSetFinal.size() <= 0) {
            enabled = true;
            for (DocsListItem uiItem : uiItemSetTemp) {
                if (!uiItem.isDownloaded()) {
                    enabled = false;
                    break;
                }
            }
        }
        copyMenuItem.setEnabled(enabled);

        if (enabled) {
            copyMenuItem.setIcon(DrawableRes.ic_doc_copy);
        } else {
            copyMenuItem.setIcon(DrawableRes.ic_doc_copy_disabled);
        }
        return enabled;
    }

    /**
     * Delete stays enabled unless some item in either set is delete-restricted, judged from its
     * restrictions plus its secondary mask; two empty sets leave it enabled. The second loop runs
     * only when the first found nothing.
     */
    public static boolean updateDeleteMenuItem(MenuItem deleteMenuItem, Set<DocsListItem> uiItemSetFinal, Set<DocsListItem>
            uiItemSetTemp) {
        boolean enabled = true;
        for (DocsListItem uiItem : uiItemSetTemp) {
            if (PermissionBits.isDeleteRestricted(uiItem.getRestrictions(), uiItem.getSecondaryMask())) {
                enabled = false;
                break;
            }
        }
        if (enabled) {
            for (DocsListItem uiItem : uiItemSetFinal) {
                if (PermissionBits.isDeleteRestricted(uiItem.getRestrictions(), uiItem.getSecondaryMask())) {
                    enabled = false;
                    break;
                }
            }
        }
        deleteMenuItem.setEnabled(enabled);
        if (enabled) {
            deleteMenuItem.setIcon(DrawableRes.ic_doc_delete);
        } else {
            deleteMenuItem.setIcon(DrawableRes.ic_doc_delete_disabled);
        }
        return enabled;
    }

    /**
     * Same shape as updateCopyMenuItem, with the added rule that each item must also pass
     * FileExtensions.canEmail.
     */
    public static boolean updateEmailMenuItem(MenuItem emailMenuItem, Set<DocsListItem> uiItemSetFinal, Set<DocsListItem>
            uiItemSetTemp) {
        boolean enabled = false;

        if (uiItemSetFinal.size() <= 0) {
            enabled = true;
            for (DocsListItem uiItem : uiItemSetTemp) {
                if (!uiItem.isDownloaded() || !FileExtensions.canEmail(uiItem)) {
                    enabled = false;
                    break;
                }
            }
        }
        emailMenuItem.setEnabled(enabled);

        if (enabled) {
            emailMenuItem.setIcon(DrawableRes.ic_doc_email);
        } else {
            emailMenuItem.setIcon(DrawableRes.ic_doc_email_disabled);
        }
        return enabled;
    }
    /**
     * Enabled only when uiItemSetFinal is empty. When enabled, the item offers unfavourite if
     * every item in uiItemSetTemp is already favourite, which includes an empty uiItemSetTemp, and
     * offers favourite otherwise. When disabled, it shows the favourite title with the disabled
     * icon. Unlike the other updaters, it returns nothing.
     */
    public static void updateFavouriteMenuItem(MenuItem updateFavouriteMenuItem, Set<DocsListItem> uiItemSetFinal,
            Set<DocsListItem> uiItemSetTemp){
        boolean enabled = false;

        if (uiItemSetFinal.size() <= 0) {
            enabled = true;
        }
        updateFavouriteMenuItem.setEnabled(enabled);
        if(enabled){
            boolean showUnfavourite = true;

            for (DocsListItem uiItem : uiItemSetTemp) {
                if (!uiItem.isFavourite()) {
                    showUnfavourite = false;
                    break;
                }
            }
            if (showUnfavourite) {
                updateFavouriteMenuItem.setIcon(DrawableRes.ic_favorite_cab_disabled);
                updateFavouriteMenuItem.setTitle(StringRes.doc_action_ufavourite);
            } else {
                updateFavouriteMenuItem.setIcon(DrawableRes.ic_favorite_cab_enabled);
                updateFavouriteMenuItem.setTitle(StringRes.doc_action_mfavourite);
            }
        } else{
            updateFavouriteMenuItem.setIcon(DrawableRes.ic_favorite_cab_disabled);
            updateFavouriteMenuItem.setTitle(StringRes.doc_action_mfavourite);
        }
    }

    /**
     * Clear is enabled only when uiItemSetFinal is empty and every uiItemSetTemp item is
     * downloaded and passes isNotRestricted.
     */
    public static boolean updateClearMenuItem(MenuItem clearMenuItem, Set<DocsListItem> uiItemSetFinal, Set<DocsListItem>
            uiItemSetTemp) {
        boolean enabled = false;

        if (uiItemSetFinal.size() <= 0) {
            enabled = true;
            for (DocsListItem uiItem : uiItemSetTemp) {
                if (!uiItem.isDownloaded() || !isNotRestricted(uiItem)) {
                    enabled = false;
                    break;
                }
            }
        }
        clearMenuItem.setEnabled(enabled);

        if (enabled) {
            clearMenuItem.setIcon(DrawableRes.ic_doc_clear);
        } else {
            clearMenuItem.setIcon(DrawableRes.ic_doc_clear_disabled);
        }
        return enabled;
    }

    /**
     * Mirror of updateDeleteMenuItem for the move restriction, which is judged from the
     * restrictions alone.
     */
    public static boolean updateMoveMenuItem(MenuItem moveMenuItem, Set<DocsListItem> uiItemSetFinal, Set<DocsListItem>
            uiItemSetTemp) {
        boolean enabled = true;
        for (DocsListItem uiItem : uiItemSetTemp) {
            if (PermissionBits.isMoveRestricted(uiItem.getRestrictions())) {
                enabled = false;
                break;
            }
        }
        if (enabled) {
            for (DocsListItem uiItem : uiItemSetFinal) {
                if (PermissionBits.isMoveRestricted(uiItem.getRestrictions())) {
                    enabled = false;
                    break;
                }
            }
        }
        moveMenuItem.setEnabled(enabled);
        if (enabled) {
            moveMenuItem.setIcon(DrawableRes.ic_doc_move);
        } else {
            moveMenuItem.setIcon(DrawableRes.ic_doc_move_disabled);
        }

        return enabled;
    }

    /**
     * Shows a confirmation fragment carrying only uiItemSetFinal, whereas showDeleteDialog sends
     * both sets. Any failure, including a context that is not a BaseActivity, is caught and
     * logged, and then no dialog appears.
     */
    public static void showClearCacheDialog(Set<DocsListItem> uiItemSetFinal, Context context, DocsConstants.DocsSource source) {
        try {
            FragmentTransaction transaction =
                    ((BaseActivity) context).getSupportFragmentManager().beginTransaction();

            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            Bundle data = new Bundle();
            data.putInt("DIALOG_ID", 7);
            data.putParcelableArray("UI_ITEM_ARRAY", FileExtensions.toParcelableArray(uiItemSetFinal));
            // The source travels as its toString() here, while the navigation intents send
            // ordinals.
            data.putString("SOURCE", source.toString());
            confirmDialogFragment.setArguments(data);
            confirmDialogFragment.show(transaction, "MyDialog");

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while clearing cached Documents ");

        }
    }

    /**
     * Builds the navigation dialog intent for copying with every restriction flag true;
     * startMoveNavigation clears two of them. The list is copied into an ArrayList because
     * putParcelableArrayList requires one.
     */
    public static void startCopyNavigation(List<DocsListItem> docList, Context context, DocsConstants.DocsSource source, String
            parentId, ItemType actionType, String rootId) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        NavigationRestrictions restrictions = new NavigationRestrictions(true, true, true, true, true, true);
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.COPY.ordinal());

        ArrayList<DocsListItem> documentsList = new ArrayList<>();
        documentsList.addAll(docList);
        bundle.putParcelableArrayList("UI_ITEM_LIST", documentsList);
        // Source and parent type go as enum ordinals, so the receiver must decode them with the
        // same constant order; reordering either enum changes their meaning.
        bundle.putInt("FROM_SOURCE", source.ordinal());
        bundle.putString("PARENT_ID", parentId);
        bundle.putInt("PARENT_ITEM_TYPE", actionType.ordinal());
        bundle.putString("ROOT_PARENT_ID", rootId);
        bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", restrictions);

        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Logger3.debug(TAG, "Documents selected for moving : " + documentsList);
        // Only ActivityNotFoundException is caught, and it is turned into a toast; a context that
        // is not an Activity throws ClassCastException to the caller.
        try {
            ((Activity) context).startActivityForResult(intent, 105);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getString(StringRes.no_application), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Merges uiItemSetFinal and uiItemSetTemp into one parcelable array, so delete acts on both
     * sets, matching the delete menu check that covers both.
     */
    public static void showDeleteDialog(Set<DocsListItem> uiItemSetFinal, Set<DocsListItem> uiItemSetTemp, Context context,
            DocsConstants.DocsSource source) {
        try {
            FragmentTransaction transaction =
                    ((BaseActivity) context).getSupportFragmentManager().beginTransaction();

            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            Bundle data = new Bundle();
            data.putInt("DIALOG_ID", 8);
            data.putParcelableArray("UI_ITEM_ARRAY", FileExtensions.mergeToParcelableArray(uiItemSetFinal, uiItemSetTemp));
            data.putString("SOURCE", source.toString());
            confirmDialogFragment.setArguments(data);
            confirmDialogFragment.show(transaction, "MyDialog");

        } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while deleting Documents ");

        }
    }

    /**
     * Looks up each item in its own source store, builds its two provider URIs, and wraps them
     * with three restriction flags in an AttachmentItem. It then runs AttachmentEmailTask on the
     * shared docs thread pool. Items that are missing from the store or have no file path are
     * skipped, and the task still runs if none remain.
     */
    public static void shareByEmail(ArrayList<DocsListItem> uiItems, Context context, DocsConstants.DocsSource source, String
            parentId, ItemType actionType, String rootId) {
        List<AttachmentEmailTask.AttachmentItem> attachmentList = new ArrayList<AttachmentEmailTask.AttachmentItem>();
        // Starts as the zip type and is overwritten by each item whose display name has an
        // extension, so the last such item sets the type for the whole message. For example, a.pdf
        // followed by notes (no extension) sends the type looked up for pdf.
        String mimeType = "application/zip";

        for (DocsListItem uiItem : uiItems) {
            DocsDBItem docItem = null;
            DocsStore docStore = DocsSourceFactory.createSourceHandler(context.getApplicationContext(), uiItem
                    .getSource());
            docItem = docStore.findItem(Long.parseLong(uiItem.getItemId()), ItemType.FILE,
                    uiItem.getRootParentId());
            if (docItem == null) {
                continue;
            }
            String filePath = docItem.getFilePath();
            boolean isShareRestricted = PermissionBits.isShareRestricted(uiItem.getRestrictions());
            boolean isSecureMailRestricted = PermissionBits.isSecureMailRestricted(uiItem.getRestrictions());
            boolean isEnforceWPRRestricted = PermissionBits.isEnforceWpr(uiItem.getRestrictions());
            // The path is only checked for null; the attachment itself uses the provider URIs
            // built below.
            if (filePath != null) {
                String displayName = FileNameUtils.toDisplayName(uiItem.getName());
                Logger3.debug(TAG, "Starting Email Task for with Source " + docItem.getSource(), " isShareRestricted " +
                        isShareRestricted, " isSecureMailRestricted " + isSecureMailRestricted, " enforceWPR " +
                        isEnforceWPRRestricted, " Name ", displayName);
                Uri externalUri = null;
                Uri fileUri = null;
                try {
                    fileUri = DocsFileProvider.buildDocumentUri(docItem);
                    externalUri = DocsExternalDataProvider.buildDocumentUri(docItem);
                } catch (Exception e) {
                    Logger3.error(TAG, e, "Error sharing file: ", uiItem.getPath());
                    // A bad URI skips only this item; the other attachments are still sent.
                    continue;
                }
                String fileExtension = DocsUtils.getFileExtension(displayName);
                if (!TextUtils.isEmpty(fileExtension)) {
                    mimeType = com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils.getMimeTypeForExtension(fileExtension);
                }
                attachmentList.add(new AttachmentEmailTask.AttachmentItem(fileUri, externalUri, isShareRestricted, isSecureMailRestricted,
                        isEnforceWPRRestricted));
            } else {
                Logger3.warn(TAG, "Document file to email not found");
            }
        }
        AttachmentEmailTask emailTask = new AttachmentEmailTask((Activity) context, attachmentList, mimeType, false);
        emailTask.executeOnExecutor(DocsConstants.threadPool, null);
    }

    /**
     * Like startCopyNavigation, except for three things. The list holds uiItemSetFinal followed by
     * uiItemSetTemp, so an item present in both appears twice. The third and fourth restriction
     * flags are false. The result returns under request code 103.
     */
    public static void startMoveNavigation(Set<DocsListItem> uiItemSetFinal, Set<DocsListItem> uiItemSetTemp, Context context,
            DocsConstants.DocsSource source, String parentId, ItemType actionType, String rootId) {
        Intent intent = new Intent(context, DocsNavigationDialog.class);
        NavigationRestrictions restrictions = new NavigationRestrictions(true, true, false, false, true, true);
        Bundle bundle = new Bundle();
        bundle.putInt("NAVIGATION_DIALOG_OP", DocsConstants.FileAction.MOVE.ordinal());
        ArrayList<DocsListItem> documentsList = new ArrayList<>();
        documentsList.addAll(uiItemSetFinal);
        documentsList.addAll(uiItemSetTemp);
        bundle.putParcelableArrayList("UI_ITEM_LIST", documentsList);
        bundle.putInt("FROM_SOURCE", source.ordinal());
        bundle.putString("PARENT_ID", parentId);
        bundle.putInt("PARENT_ITEM_TYPE", actionType.ordinal());
        bundle.putString("ROOT_PARENT_ID", rootId);
        bundle.putParcelable("DOCS_NAVIGATION_RESTRICTIONS", restrictions);
        intent.putExtra("EXTRA_FRAGMENT_BUNDLE", bundle);
        Logger3.debug(TAG, "Documents selected for moving : " + documentsList);
        try {
            ((Activity) context).startActivityForResult(intent, 103);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, context.getString(StringRes.no_application), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True when the item's restrictions do not forbid clearing; updateClearMenuItem relies on it.
     */
    public static boolean isNotRestricted(DocsListItem uiItem) {
        return !PermissionBits.isClearRestricted(uiItem.getRestrictions());
    }

    /*
     * Starts the authentication dialog that runs the given action afterwards
     */
    public static void startActionDialog(Set<DocsListItem> uiItemSetFinal, String action, Context context, DocsConstants.DocsSource
            source, String parentId, ItemType actionType, String rootId) {
        // Only each item's URI crosses to the authentication activity, together with the action
        // string, such as ACTION_COPY, that the caller wants run afterwards.
        ArrayList<Uri> docUris = new ArrayList<Uri>();
        for (DocsListItem uiItem : uiItemSetFinal) {
            docUris.add(uiItem.getUri());
        }
        Intent intent = new Intent("com.zalrenex.maas360.authentication_AUTH_DIALOG");
        // Setting the package makes the intent explicit. Unlike the navigation launchers, a
        // missing target is not caught here, so the exception reaches the caller.
        intent.setPackage(AuthIntentUtils.getAuthPackageName(context));
        intent.putExtra("DOCS_UI_ITEM_URI_LIST", docUris);
        intent.putExtra("DOC_ACTION", action);
        intent.putExtra("SOURCE", source.toString());
        intent.putExtra("ITEM_ID", parentId);
        intent.putExtra("ITEM_TYPE", actionType.ordinal());
        intent.putExtra("ROOT_PARENT_ID", rootId);
        ((Activity) context).startActivityForResult(intent, 110);
    }
}
