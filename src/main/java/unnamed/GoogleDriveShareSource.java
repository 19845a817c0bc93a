/*
 * Adapts the shared document-source view model to Google Drive shares. It reports auth status from
 * a per-share client store, starts sign-in as a background task, builds the root navigation bundle
 * for a named share, and supplies Drive-specific sort options, empty-folder messages and item
 * actions. Move and rename calls hand the bundle to base-class helpers together with a new Drive
 * docs provider built from the application.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleDriveShareSource extends SourceViewModel {
    public static final String TAG = "xu";

    /**
     * Sets the inherited application and data source fields that renameItem, getSortLabels and the
     * provider construction read later.
     */
    public GoogleDriveShareSource(Application application) {
        this.application = application;
        this.dataSource = new DocumentDatabase(this.application);
    }

    /**
     * Calls setAuthState for the share first, then returns 1 when the store has no client for it
     * and 3 when it does; the boolean argument is not read.
     */
    @Override
    public int getAuthStatus(String shareId, boolean z) {
        DriveAuthStore.setAuthState(shareId);
        return !DriveAuthStore.hasClient(shareId) ? 1 : 3;
    }

    @Override
    public void moveItems(Bundle bundle) {
        super.moveLastModifiedItems(bundle, new GoogleDriveDocsProvider(this.application), bundle.getString("ROOT_PARENT_ID"));
    }

    @Override
    public void showAuthScreen(Bundle bundle, Activity activity) {
        Logger3.debug(TAG, "Showing auth screen for google drive share");
        showGoogleDriveAuth(activity);
    }

    /**
     * The top level is reached when there is no parent, the parent is "0", or the parent is the
     * share's root id; itemId is not consulted.
     */
    @Override
    public boolean isPreviousLevelRoot(String itemId, String parentId, String rootParentId) {
        return parentId == null || "0".equals(parentId) || parentId.equals(rootParentId);
    }

    @Override
    public List<DocSortField> getSortFields() {
        // This order must match getSortLabels index for index.
        ArrayList arrayList = new ArrayList();
        arrayList.add(DocSortField.MODIFIED_DATE);
        arrayList.add(DocSortField.NAME);
        arrayList.add(DocSortField.LAST_VIEWED);
        arrayList.add(DocSortField.SIZE);
        arrayList.add(DocSortField.TYPE);
        return arrayList;
    }

    @Override
    public List<String> getSortLabels() {
        ArrayList arrayList = new ArrayList();
        Resources resources = this.application.getResources();
        arrayList.add(resources.getString(StringRes.sort_by_modified_date));
        arrayList.add(resources.getString(StringRes.sort_by_name));
        arrayList.add(resources.getString(StringRes.sort_by_last_viewed));
        arrayList.add(resources.getString(StringRes.sort_by_size));
        arrayList.add(resources.getString(StringRes.sort_by_type));
        return arrayList;
    }

    /**
     * Only the share's own root entry (itemId equal to rootParentId, typed ROOT_SITE, and not
     * flagged as a root folder) gets the prompt to pick a folder; every other case falls back to
     * the base empty message for the filter depth.
     */
    @Override
    public int getDefaultMessage(String itemId, String rootParentId, ItemType itemType, int filterDepth, boolean isRootFolder) {
        if (!itemId.equals(rootParentId) || isRootFolder || ItemType.ROOT_SITE != itemType) {
            return getEmptyMessageResId(isRootFolder, filterDepth);
        }
        return StringRes.select_one_of_the_available_folders;
    }

    /**
     * Adds a share action on top of the base actions only when URL sharing is unrestricted; if
     * reading the config throws ConfigException, the base map is returned without it.
     */
    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource docsSource, boolean isReadOnly, boolean isAlreadyFavorite) {
        Map<String, ActionDescriptor> documentMap = super.getItemActions(docsSource, isReadOnly, isAlreadyFavorite);
        try {
            if (ConfigManager.getInstance(false).getConfig().getDocURLSharingRestrictionOrdinal() == com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_NONE.ordinal()) {
                documentMap.put("ACTION_SHARE", new ActionDescriptor(DrawableRes.doc_share, DrawableRes.doc_share_disabled, StringRes.doc_action_share, "ACTION_SHARE"));
            }
        } catch (ConfigException unused) {
        }
        return documentMap;
    }

    /**
     * Looks the share up by name among Google Drive shares. The bundle uses the share's record id
     * as both item and root parent id with a null parent, so isPreviousLevelRoot treats it as the
     * top. Logs and returns null when no share matches.
     */
    @Override
    public Bundle getRootLevelBundle(String shareName) {
        MaaS360DocsApplication instance = MaaS360DocsApplication.getInstance();
        DocsRootShare shareByNameAndType = new ShareRootSyncer(instance).getShareByNameAndType(shareName, "Google Drive");
        if (shareByNameAndType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ITEM_ID", shareByNameAndType.getRecId());
            bundle.putString("ROOT_PARENT_ID", shareByNameAndType.getRecId());
            bundle.putString("PARENT_ID", null);
            ItemType itemType = ItemType.ROOT_SITE;
            bundle.putString("ITEM_TYPE", itemType.toString());
            bundle.putString("PARENT_ITEM_NAME", shareByNameAndType.getName());
            bundle.putString("SOURCE", DocsConstants.DocsSource.GOOGLE_DRIVE.toString());
            bundle.putString("ACTIVITY_TITLE", shareByNameAndType.getName());
            bundle.putInt("PARENT_ITEM_TYPE", itemType.ordinal());
            bundle.putInt("SECONDARY_MASK", shareByNameAndType.getSecondaryBitMask());
            return bundle;
        }
        Logger3.error(TAG, "Share not found while getting root level bundle for share " + shareName);
        return null;
    }

    @Override
    public void renameItem(Bundle bundle) {
        super.renameItem(bundle, this.dataSource, new GoogleDriveDocsProvider(this.application));
    }

    /**
     * The read-only flag passed to the menu lookup is the inverse of whether the document
     * permission is writable.
     */
    @Override
    public int getOptionsMenuResId(int permissions, String documentPermission) {
        return getSourceMenuResId(permissions, !isWritableSource(documentPermission));
    }

    /**
     * Registers the sign-in task with the helper under a fixed key before executing it on the
     * shared docs thread pool.
     */
    public void showGoogleDriveAuth(Activity activity) {
        GoogleDriveSignInTask signInTask = new GoogleDriveSignInTask(activity);
        com.zalrenex.maas360.android.control.docstore.utils.AsyncTaskHelper.getInstance().addTask("GoogleDriveAppAuthSignIn", signInTask, activity);
        signInTask.executeOnExecutor(DocsConstants.threadPool, null);
    }
}
