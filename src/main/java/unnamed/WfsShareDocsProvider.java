/*
 * Supplies docstore behaviour for Windows file shares of type WFS_MEG. This covers authentication
 * status and screens, root-level navigation bundles, sort options, empty-list messages, menus,
 * moving and renaming. getRootLevelBundle builds the bundle whose ROOT_PARENT_ID is later read by
 * showAuthScreen and moveItems. Share records are looked up in local stores by id or by name and
 * type. Connection state is asked of the SDK manager after the share's gateway is configured.
 * Placeholder shares, whose folder the user must still enter, take a separate path in both
 * getAuthStatus and showAuthScreen.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegate class to handle events & functionality of the "MEG Windows File Share" docstore.
 */
public class WfsShareDocsProvider extends SourceViewModel {

    public static final String TAG = "LG";

    /**
     * Sets the inherited application and data source, from which the other methods build their
     * stores and providers.
     */
    public WfsShareDocsProvider(Application app) {
        application = app;
        dataSource = new MegWfsStore(application);
    }

    /**
     * Returns 3 only when the share reports it is connected. It returns 1 for a placeholder share,
     * for a share that is not connected, and when gateway setup throws. When connected and
     * needToCheckDB is true, it also records the share as authenticated in the credentials table:
     * it inserts a row if none exists, or updates one not yet marked authenticated.
     */
    @Override
    public int getAuthStatus(String shareName, boolean needToCheckDB) {
        RootShareStore dbQuery = new RootShareStore(application);
        DocsRootShare share = dbQuery.getRootShareByIdAndType(
                shareName, "WFS_MEG");
        // Placeholder type share. Return the number of pending updates as 1.
        if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == share.getCustomShareType()) {
            return 1;
        }
        // Configure the share, then check its connection state.
        MegShareManager.getInstance().configureShareGateway(shareName);
        ConnectionState state = null;
        try {
            state = SdkManager.getInstance().getConnectionState(shareName);
            if (state == ConnectionState.STATE_CONNECTED) {
                if (needToCheckDB) {
                    CredentialsDao dao = CredentialsDao.getInstance();
                    if (!dao.isEntryPresent(
                            DocsConstants.DocsSource.MEG_WFS, shareName)) {

                        // A row that is already marked authenticated is left untouched, so its
                        // stored timestamp is kept.
                        dao.insertCredentials(DocsConstants.DocsSource.MEG_WFS,
                                shareName,
                                1,
                                SystemClock.elapsedRealtime(),
                                0L,
                                null, share.getName());
                    }
                    else if(!dao.isItemAuthenticated(DocsConstants.DocsSource.MEG_WFS, shareName)) {
                        dao.updateCredentials(DocsConstants.DocsSource.MEG_WFS, shareName,
                                1,
                                SystemClock.elapsedRealtime(),
                                0L,
                                null, share.getName());
                    }
                }
                return 3;
            }

        } catch (GatewayDisabledException e) {
            // Both gateway failures are only logged and fall through to the not-connected result
            // of 1.
            Logger3.error(TAG, e);
        } catch (ConfigException e) {
            Logger3.error(TAG, e);
        }
        return 1;
    }

    /**
     * Moves last-modified items through a new MegWfsDocsProvider, rooted at the share id stored
     * under ROOT_PARENT_ID.
     */
    @Override
    public void moveItems(Bundle targetBundle) {
        super.moveLastModifiedItems(targetBundle, new MegWfsDocsProvider(application),
                targetBundle.getString("ROOT_PARENT_ID"));
    }

    /**
     * For a placeholder share, opens or refreshes the user-defined share dialog with the share's
     * folder as the template URL and a prompt message. Any other share is handed to the share
     * manager to authenticate.
     */
    @Override
    public void showAuthScreen(Bundle savedArguments, Activity activity) {
        // The bundle must hold ROOT_PARENT_ID, as written by getRootLevelBundle.
        String shareId = savedArguments.getString("ROOT_PARENT_ID");
        ShareRootSyncer syncer = new ShareRootSyncer(application);
        DocsRootShare curShare = syncer.getShareById(shareId);
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        // A placeholder share shows the dialog for entering a user-defined share
        if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == curShare.getCustomShareType()) {
            Logger3.debug(TAG, "Showing Add Userdefined Share UI for Windows file share: "
                    + shareId);
            savedArguments.putString("TEMPLATE_URL",
                    curShare.getFolder());
            savedArguments.putString("FRAGMENT_DISPLAY_MESSAGE",
                    application.getString(R.string.wfs_userdefined_share_enter_folder_message));
            Fragment userDefinedFragment = fragmentManager
                    .findFragmentByTag("ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
            UserDefinedShareDialog addUserdefinedShareDialog;
            // When a dialog with this tag already exists, no second one is added. The existing
            // dialog just reloads the new arguments.
            if (userDefinedFragment == null) {
                FragmentTransaction wfsFragmentTransaction = fragmentManager.beginTransaction();
                addUserdefinedShareDialog = new UserDefinedShareDialog();
                addUserdefinedShareDialog.setArguments(savedArguments);
                addUserdefinedShareDialog.show(wfsFragmentTransaction,
                        "ADD_USERDEFINED_SHARE_FRAGMENT_KEY");
            } else {
                addUserdefinedShareDialog = (UserDefinedShareDialog)userDefinedFragment;
                addUserdefinedShareDialog.loadArguments(savedArguments);
            }
        } else {
            MegShareManager.getInstance().authenticateShare(shareId);
        }
    }

    /**
     * The previous level counts as root when the parent is null, the literal "0", or the share
     * root itself. documentId is not consulted.
     */
    @Override
    public boolean isPreviousLevelRoot(String documentId, String parentId, String rootParentId) {
        return parentId == null || "0".equals(parentId) || parentId.equals(rootParentId);
    }

    @Override
    public List<DocSortField> getSortFields() {
        // The order must match getSortLabels, which supplies the labels index for index.
        List<DocSortField> recent = new ArrayList<DocSortField>();
        recent.add(DocSortField.MODIFIED_DATE);
        recent.add(DocSortField.NAME);
        recent.add(DocSortField.LAST_VIEWED);
        recent.add(DocSortField.SIZE);
        recent.add(DocSortField.TYPE);
        return recent;
    }

    @Override
    public List<String> getSortLabels() {
        // Labels in the same order as the sort keys from getSortFields.
        final List<String> recent = new ArrayList<>();
        final Resources resources = application.getResources();
        recent.add(resources.getString(R.string.sort_by_modified_date));
        recent.add(resources.getString(R.string.sort_by_name));
        recent.add(resources.getString(R.string.sort_by_last_viewed));
        recent.add(resources.getString(R.string.sort_by_size));
        recent.add(resources.getString(R.string.sort_by_type));
        return recent;
    }

    /**
     * Only the sync flag and state pick the message. The id, parentId and itemType arguments are
     * ignored.
     */
    @Override
    public int getDefaultMessage(String id, String parentId, ItemType itemType,
                              int state, boolean isListSyncRequest) {
        return getEmptyMessageResId(isListSyncRequest, state);

    }

    /**
     * Returns null with a warning when no WFS_MEG share has the given name. Otherwise ITEM_ID and
     * ROOT_PARENT_ID both hold the share's record id, and PARENT_ID is null, marking the share as
     * the top of its hierarchy.
     */
    @Override
    public Bundle getRootLevelBundle(String selectedShare) {
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
        ShareRootSyncer syncer = new ShareRootSyncer(app);
        DocsRootShare share = syncer.getShareByNameAndType(selectedShare,
                "WFS_MEG");
        if (share != null) {
            Bundle targetBundle = new Bundle();
            targetBundle.putString("ITEM_ID", share.getRecId());
            targetBundle.putString("ROOT_PARENT_ID", share.getRecId());
            targetBundle.putString("PARENT_ID", null);
            targetBundle.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
            targetBundle.putString("PARENT_ITEM_NAME", share.getName());
            targetBundle.putString("SOURCE", DocsConstants.DocsSource.MEG_WFS.toString());
            targetBundle.putString("ACTIVITY_TITLE", share.getName());
            targetBundle.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            targetBundle.putInt("SECONDARY_MASK", share.getSecondaryBitMask());
            return targetBundle;
        } else {
            Logger3.warn(TAG, "Share not found while getting root level bundle for share ", selectedShare);
            return null;
        }
    }

    /**
     * Renames through the inherited data source and a fresh MegWfsDocsProvider.
     */
    @Override
    public void renameItem(Bundle folderBundle) {
        MegWfsDocsProvider provider = new MegWfsDocsProvider(application);
        super.renameItem(folderBundle,dataSource,provider);
    }

    /**
     * Selects the read-only menu variant when the source named by tag is not writable.
     */
    @Override
    public int getOptionsMenuResId(int state, String tag) {
        return getSourceMenuResId(state, !isWritableSource(tag));
    }
}
