/*
 * Shared view-model logic for a document source's root level. It builds the root bundle from a
 * DocsRootShare, decides whether a level is the root, supplies sort options, empty-state messages
 * and menu choices, and forwards move and rename work to a DocumentUpdater. Subclasses supply the
 * source type and the root lookup through getDocsType and getRootShare, which most methods here
 * call. The ROOT_PARENT_ID that getRootLevelBundle writes is what moveItems reads back.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;

public abstract class SharePointRootPresenter extends SourceViewModel {
    public static final String TAG = "i10";

    @Override
    public void moveItems(Bundle bundle) {
        // ROOT_PARENT_ID is the key that getRootLevelBundle writes.
        super.moveLastModifiedItems(bundle, ShareLinkProvider.getDocumentUpdater(
                getDocsType(), application), bundle.getString("ROOT_PARENT_ID"));
    }

    @Override
    public boolean isPreviousLevelRoot(String docId, String itemId, String actualItemId) {
        // A level counts as the root when the item id is null, equals the actual item id, or is
        // the string "0". For example, itemId "0" returns true whatever the other ids are; docId
        // is never consulted.
        return itemId == null || itemId.equals(actualItemId)
                || "0".equals(itemId);
    }

    /**
     * Returns the list of fields which can be sorted.
     */
    @Override
    public List<DocSortField> getSortFields() {
        // The order must match getSortLabels(), because each label describes the field at the same
        // index.
        final List<DocSortField> fields = new ArrayList<DocSortField>();
        fields.add(DocSortField.MODIFIED_DATE);
        fields.add(DocSortField.NAME);
        fields.add(DocSortField.LAST_VIEWED);
        fields.add(DocSortField.SIZE);
        fields.add(DocSortField.TYPE);

        return fields;
    }

    /**
     * Returns the labels of the sort options.
     */
    @Override
    public List<String> getSortLabels() {
        // Keep this in the same order as getSortFields().
        final List<String> names = new ArrayList<String>();
        final Resources resources = application.getResources();

        names.add(resources.getString(StringRes.sort_by_modified_date));
        names.add(resources.getString(StringRes.sort_by_name));
        names.add(resources.getString(StringRes.sort_by_last_viewed));
        names.add(resources.getString(StringRes.sort_by_size));
        names.add(resources.getString(StringRes.sort_by_type));

        return names;
    }

    @Override
    public int getDefaultMessage(final String parentId, final String docId, final ItemType type,
                              final int openType, final boolean isLocalSItem) {
        final int message;

        // The site-selection prompt appears only at the top of a site or root site, where parentId
        // equals docId, and never for local items. For example, a ROOT_SITE with equal ids and
        // isLocalSItem false gets the prompt, while anything else gets the source's empty message
        // for openType. parentId must not be null.
        if (parentId.equals(docId)
                && (ItemType.SITE == type || ItemType.ROOT_SITE == type)
                && (isLocalSItem == false)) {
            message = StringRes.select_one_of_the_available_sites_lists;
        } else {
            message = getEmptyMessageResId(isLocalSItem, openType);
        }

        return message;
    }

    @Override
    public Bundle getRootLevelBundle(String rootId) {

        try {
            // Any exception while fetching or reading the root is logged and ends in null, the
            // same result as a missing root, so callers must handle null.
            final DocsRootShare docsRoot = getRootShare(rootId);

            if (docsRoot == null) {
                Logger3.logWarning(TAG,
                        "Root Site info not found with id while loading root level data");
                return null;
            }

            final Bundle extras = new Bundle();
            // The root id is written both as ROOT_PARENT_ID, which moveItems reads, and as
            // ITEM_ID; PARENT_ID is null at the root.
            extras.putString("ROOT_PARENT_ID", docsRoot.getRecId());
            extras.putString("PARENT_ID", null);
            // The item type is stored twice, as its name here and as its ordinal in
            // PARENT_ITEM_TYPE, so reordering ItemType changes the stored int.
            extras.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
            extras.putString("ITEM_ID", docsRoot.getRecId());
            extras.putString("PARENT_ITEM_NAME", docsRoot.getName());
            extras.putString("SOURCE", getDocsType().name());
            extras.putString("ACTIVITY_TITLE", docsRoot.getName());
            extras.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            extras.putInt("SECONDARY_MASK", docsRoot.getSecondaryBitMask());

            return extras;

        } catch (Exception ex) {
            Logger3.logException(TAG, ex,
                    "Root Site info not found with id while loading root level data ");
        }

        return null;
    }

    @Override
    public void renameItem(final Bundle extras) {
        final DocumentUpdater worker = ShareLinkProvider.getDocumentUpdater(getDocsType(), application);
        // Renaming goes through the base class with this view model's data source and an updater
        // chosen by source type, the same lookup moveItems uses.
        super.renameItem(extras, dataSource, worker);
    }

    @Override
    public String getInvalidNameChars() {
        // Characters rejected in item names. The backslash and quote are escaped, so the set is *
        // : | ? < > \ / # ~ { } % & and the double quote.
        return "*:|?<>\\/#~{}%&\"";
    }

    @Override
    public int getOptionsMenuResId(final int permissions, final String type) {
        // The writable menu needs a writable source type and permission bits that are neither
        // read-only nor edit-blocked; the int permissions are widened to long for both checks. If
        // any one check fails, the readable menu is used.
        if (isWritableSource(type) && !PermissionBits.isReadOnly((long) permissions)
                && !PermissionBits.isEditBlocked((long) permissions)) {
            return MenuIds.docs_writeable_source_menu;
        }
        return MenuIds.docs_readable_source_menu;
    }

    /**
     * Returns the doc type
     */
    public abstract DocsConstants.DocsSource getDocsType();

    /**
     * Returns the root.
     */
    public abstract DocsRootShare getRootShare(String rootId);

    /**
     * Asks for a placeholder share's URL: the user-defined share dialog with the share's template URL
     * and the message added to the bundle, which becomes its arguments. A dialog already showing
     * (state restored again) takes the new arguments instead of a second one being stacked.
     */
    protected void showUserDefinedShareDialog(Bundle bundle, FragmentManager fragmentManager, DocsRootShare share) {
        // The caller's bundle is changed in place, so it also receives both keys.
        bundle.putString("TEMPLATE_URL", share.getUrl());
        bundle.putString("FRAGMENT_DISPLAY_MESSAGE", application.getString(StringRes.sp_userdefined_share_enter_url_message));
        // The lookup and the show call use the same tag, which is how a later call finds the
        // dialog already showing.
        UserDefinedShareDialog dialog =
                (UserDefinedShareDialog) fragmentManager.findFragmentByTag("ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
        if (dialog == null) {
            dialog = new UserDefinedShareDialog();
            dialog.setArguments(bundle);
            dialog.show(fragmentManager.beginTransaction(), "ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
        } else {
            dialog.parseArguments(bundle);
        }
    }
}
