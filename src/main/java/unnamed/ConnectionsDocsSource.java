/*
 * Supplies the source-specific behaviour of a document browser view model for one docs source
 * constant. It builds the root-level navigation Bundle from a synced root share, supplies sort
 * choices, empty-state messages, item actions and the options menu, and shows or refreshes an
 * authentication dialog fragment. The inherited application and dataSource fields are set once in
 * the constructor and read by the other methods. Bundle keys such as ROOT_PARENT_ID, PARENT_ID and
 * ITEM_TYPE link the root bundle built here to the navigation state that later calls receive.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnectionsDocsSource extends SourceViewModel {

    public static final String TAG = "yy";

    /**
     * Both fields are inherited. Every later method reads application, and renameItem also reads
     * dataSource.
     */
    public ConnectionsDocsSource(Application app) {
        application = app;
        dataSource = new IbmConnDocsStore(application, DocsConstants.DocsSource.IBM_CONNECTIONS);
    }

    @Override
    public void moveItems(Bundle state) {
        // The root parent id comes from the passed state. A new provider is created on each call.
        super.moveLastModifiedItems(state,
                new IbmConnectionsDocsProvider(application,
                        DocsConstants.DocsSource.IBM_CONNECTIONS),
                state.getString("ROOT_PARENT_ID"));
    }

    @Override
    public void showAuthScreen(Bundle state, Activity activity) {
        BaseActivity ba = (BaseActivity) activity;
        FragmentManager fmr = ba.getSupportFragmentManager();
        // Looks the fragment up by tag so a second dialog is not stacked while one is already
        // showing.
        CmisLoginActivity previousFragment = (CmisLoginActivity) fmr.findFragmentByTag("CMIS_AUTH_FRAGMENT_KEY");
        // Set before the branch so that both a new dialog and an existing one receive the flag.
        state.putBoolean("IS_IBM_CONNECTION", true);
        if (previousFragment == null) {
            FragmentTransaction transaction = fmr.beginTransaction();
            CmisLoginActivity authFragment = new CmisLoginActivity();
            authFragment.setArguments(state);
            authFragment.show(transaction, "CMIS_AUTH_FRAGMENT_KEY");
        } else {
            // An existing dialog only gets the new arguments; no transaction is started.
            previousFragment.updateArguments(state);
        }
    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String rootParentID,
                                   String rootMultiUserId) {
        // The level is root when the root parent id is missing, is "0", or equals the multi-user
        // root id; parentId is not consulted. The null test must come first, or
        // rootParentID.equals would throw.
        if (rootParentID == null || "0".equals(rootParentID) || rootParentID.equals(rootMultiUserId)) {
            return true;
        }
        return false;
    }

    @Override
    public List<DocSortField> getSortFields() {
        // Order must match getSortLabels: entry i of that list is the label for entry i of this one.
        List<DocSortField> tempRecentItems = new ArrayList<>();
        tempRecentItems.add(DocSortField.MODIFIED_DATE);
        tempRecentItems.add(DocSortField.NAME);
        tempRecentItems.add(DocSortField.LAST_VIEWED);
        tempRecentItems.add(DocSortField.SIZE);
        tempRecentItems.add(DocSortField.TYPE);
        return tempRecentItems;
    }

    @Override
    public List<String> getSortLabels() {
        // Same order as getSortFields; reorder both together.
        List<String> names = new ArrayList<>();
        Resources res = application.getResources();
        names.add(res.getString(StringRes.sort_by_modified_date));
        names.add(res.getString(StringRes.sort_by_name));
        names.add(res.getString(StringRes.sort_by_last_viewed));
        names.add(res.getString(StringRes.sort_by_size));
        names.add(res.getString(StringRes.sort_by_type));
        return names;
    }

    /**
     * A non-empty root site asks the user to pick one of its folders.
     */
    @Override
    public int getDefaultMessage(final String parentID, final String rootParentID, final ItemType itemType,
                              final int position, final boolean isEmpty) {

        int emptyMessage;

        // parentID must be non-null because equals is called on it. Every other case, including an
        // empty root site, takes the generic message for isEmpty and position.
        if (parentID.equals(rootParentID) && !isEmpty && ItemType.ROOT_SITE == itemType) {
            emptyMessage = StringRes.select_one_of_the_available_folders;
        } else {
            emptyMessage = getEmptyMessageResId(isEmpty, position);
        }

        return emptyMessage;
    }

    @Override
    public Map<String, ActionDescriptor> getItemActions(final DocsConstants.DocsSource source, final boolean isIdmEnabledForUser,
                                                        final boolean isCreateFileEnabledForSource) {

        // The map returned by the superclass is extended in place and returned.
        Map<String, ActionDescriptor> actionMap =
                super.getItemActions(source, isIdmEnabledForUser, isCreateFileEnabledForSource);
        // Both folder actions are added only when IDM is enabled. put replaces any entry the
        // superclass already made under the same key.
        if (isIdmEnabledForUser) {
            ActionDescriptor addToFolderDesc = new ActionDescriptor(
                    DrawableRes.doc_share,
                    DrawableRes.doc_share_disabled,
                    StringRes.doc_action_add_to_folder,
                    "ACTION_ADD_TO_FOLDER");

            actionMap.put("ACTION_ADD_TO_FOLDER", addToFolderDesc);

            ActionDescriptor removeFromFolderDesc = new ActionDescriptor(
                    DrawableRes.ic_doc_unshare,
                    DrawableRes.ic_doc_unshare_disabled,
                    StringRes.doc_action_remove_from_folder,
                    "ACTION_REMOVE_FROM_FOLDER");

            actionMap.put("ACTION_REMOVE_FROM_FOLDER", removeFromFolderDesc);


        }

        return actionMap;
    }

    @Override
    public Bundle getRootLevelBundle(String sourceItemId) {
        final Bundle bundle;

        MaaS360DocsApplication docsApp = MaaS360DocsApplication.getInstance();
        // Finds the synced root share by treating sourceItemId as the share name, matched together
        // with a fixed type string.
        final ShareRootSyncer shareRootSyncer = new ShareRootSyncer(docsApp);

        DocsRootShare docsRootShare =
                shareRootSyncer.getShareByNameAndType(sourceItemId, "IBM Connection");

        if (docsRootShare != null) {
            bundle = new Bundle();
            // ITEM_ID and ROOT_PARENT_ID both hold the share's record id, so later checks that
            // compare a parent with the root parent see this level as the root.
            bundle.putString("ITEM_ID", docsRootShare.getRecId());
            bundle.putString("ROOT_PARENT_ID", docsRootShare.getRecId());
            // The item type is stored twice: as a name under ITEM_TYPE and as an ordinal under
            // PARENT_ITEM_TYPE.
            bundle.putString("PARENT_ID", null);
            bundle.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
            bundle.putString("PARENT_ITEM_NAME", docsRootShare.getName());
            bundle.putString("SOURCE", DocsConstants.DocsSource.IBM_CONNECTIONS.toString());
            bundle.putString("ACTIVITY_TITLE", docsRootShare.getName());
            bundle.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            bundle.putInt("SECONDARY_MASK", docsRootShare.getSecondaryBitMask());
        } else {
            Logger3.warn(TAG, "Share not found while getting root level bundle for share " + sourceItemId);
            // A missing share yields null rather than an empty Bundle, so callers must check for
            // it.
            bundle = null;
        }
        return bundle;
    }

    @Override
    public void renameItem(final Bundle transferBundle) {

        final Application docsApp = application;
        final IbmConnectionsDocsProvider docsProvider =
                new IbmConnectionsDocsProvider(docsApp,
                        DocsConstants.DocsSource.IBM_CONNECTIONS);

        // Passes the shared dataSource together with a freshly built provider to the inherited
        // rename logic.
        super.renameItem(transferBundle, dataSource, docsProvider);
    }


    @Override
    public int getOptionsMenuResId(int secondaryMask,
                         final String selectedItemID) {
        int statusMenuID;

        // A source that is not writable always gets the read-only menu. A writable source gets the
        // writable menu unless upload and empty-file creation are both restricted: upload
        // restricted with creation allowed still gives the writable menu, and both restricted
        // gives the read-only one.
        if (!isWritableSource(selectedItemID)) {
            statusMenuID = MenuIds.docs_readable_source_menu;
        } else {
            if (DocRestrictionHelper.isRestrictUpload(secondaryMask)) {
                if (!DocRestrictionHelper.isRestrictCreateEmptyFile(secondaryMask)) {
                    statusMenuID = MenuIds.docs_writeable_source_menu;
                } else {
                    statusMenuID = MenuIds.docs_readable_source_menu;
                }
            } else {
                statusMenuID = MenuIds.docs_writeable_source_menu;
            }
        }

        return statusMenuID;
    }

    @Override
    public int getAuthStatus(String currentParentId, boolean isIDMEnabled) {
        // Asks the session manager whether the current parent needs sign-in for this source. Only
        // the sign-in-required case is logged.
        boolean isAuthRequired = CmisSessionManager.isAuthRequired(currentParentId,
                DocsConstants.DocsSource.IBM_CONNECTIONS);
        int status;
        // 1 when authentication is required, otherwise 3
        if (isAuthRequired) {
            Logger3.info(TAG, "getAuthStatus: Auth Required for: " + currentParentId);
            status = 1;
        } else {
            status = 3;
        }
        return status;
    }
}
