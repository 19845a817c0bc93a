/*
 * Box source view model for the document screens. It builds a Box client to report auth status,
 * and it launches the Box OAuth activity when sign-in is needed. Moves and renames go through a
 * new BoxDocumentSync, while sort fields and sort labels are supplied as two lists indexed
 * together. The share action is added only when configuration allows URL sharing.
 * getRootLevelBundle turns a Box share found by name into the extras that describe its top level.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoxShareProvider extends SourceViewModel {

    public static final String TAG = "p9";

    /**
     * application must be set first because the data source is built from it.
     */
    public BoxShareProvider(Application application) {
        this.application = application;
        this.dataSource = new BoxDocsProvider(this.application);
    }

    /**
     * The current user name is recorded even when no client could be built. The method returns 1
     * when createBoxClient gives null and 3 otherwise.
     */
    @Override
    public int getAuthStatus(String itemName, boolean isOnDownloadScreen) {
        BoxAndroidClient client = BoxAuthHelper.createBoxClient(itemName, this.application);
        BoxAuthHelper.setCurrentUserName(itemName);
        if (client == null) {
            return 1;
        }
        return 3;
    }

    @Override
    public void moveItems(Bundle argmentsBundle) {
        BoxDocumentSync boxRootSyncer = new BoxDocumentSync(this.application);
        // getRootLevelBundle stores the share's record id under this key, so a bundle built there
        // supplies the root for the move.
        String rootParentId = argmentsBundle.getString("ROOT_PARENT_ID");
        super.moveLastModifiedItems(argmentsBundle, boxRootSyncer, rootParentId);
    }

    @Override
    public void showAuthScreen(Bundle restoreStateBundle, Activity activity) {
        String clientId = BoxAuthHelper.BOX_CLIENT_ID;
        String clientSecret = BoxAuthHelper.BOX_CLIENT_SECRET;
        Intent oauthIntent = OAuthActivity.createOAuthActivityIntent(
                this.application.getApplicationContext(), clientId, clientSecret);
        // Request code 1 is how the activity's onActivityResult can recognise the OAuth result.
        activity.startActivityForResult(oauthIntent, 1);
    }

    @Override
    public boolean isPreviousLevelRoot(String itemId, String parentId, String currentItemId) {
        // The null test must come first, or parentId.equals would throw. Worked case: parentId "0"
        // gives true, and parentId "a1" with currentItemId "a1" also gives true, while "a1"
        // against "b2" gives false. A bundle from getRootLevelBundle has a null PARENT_ID and so
        // counts as root.
        return parentId == null || "0".equals(parentId) || parentId.equals(currentItemId);
    }

    @Override
    public List<DocSortField> getSortFields() {
        // This order must stay in step with getSortLabels. Entry i here is the field for label i there.
        List<DocSortField> defaultRecentSorting = new ArrayList<DocSortField>();
        defaultRecentSorting.add(DocSortField.MODIFIED_DATE);
        defaultRecentSorting.add(DocSortField.NAME);
        defaultRecentSorting.add(DocSortField.LAST_VIEWED);
        defaultRecentSorting.add(DocSortField.SIZE);
        defaultRecentSorting.add(DocSortField.TYPE);
        return defaultRecentSorting;
    }
    
    /**
     * @return The list of names for the sort options by which Box wants to sort the downloaded files.
     */
    @Override
    public List<String> getSortLabels() {
        // Labels in the same order as getSortFields, so the two lists can be indexed together.
        List<String> names = new ArrayList<String>();
        Resources resources = this.application.getResources();
        names.add(resources.getString(StringRes.sort_by_modified_date));
        names.add(resources.getString(StringRes.sort_by_name));
        names.add(resources.getString(StringRes.sort_by_last_viewed));
        names.add(resources.getString(StringRes.sort_by_size));
        names.add(resources.getString(StringRes.sort_by_type));
        return names;
    }

 
    @Override
    public int getDefaultMessage(String title, String parentId, ItemType itemType, int secondaryBitMask, boolean isFavorites) {
        return getEmptyMessageResId(isFavorites, secondaryBitMask);
    }

    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource docsSource,
            boolean isNotificationsEnabled, boolean smallView) {
        // The base actions come first, and share is added on top of them only when the configured
        // URL-sharing restriction ordinal equals RESTRICT_NONE.
        Map<String, ActionDescriptor> itemActions = super.getItemActions(docsSource, isNotificationsEnabled,
                smallView);
        try {
			if(ConfigManager.getInstance(false).getConfig().getDocURLSharingRestrictionOrdinal()==(com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_NONE.ordinal())){
				itemActions.put("ACTION_SHARE", new ActionDescriptor(DrawableRes.doc_share, DrawableRes.doc_share_disabled, StringRes.doc_action_share, "ACTION_SHARE"));
			}
		} catch (ConfigException e) {
			
		}
        
        return itemActions;
    }

    @Override
    public Bundle getRootLevelBundle(String selectedItem) {
        MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        ShareRootSyncer rootSyncer = new ShareRootSyncer(application);
        // The share is matched by both its display name and the type "Box", so a share of another
        // type with the same name is not picked.
        DocsRootShare root = rootSyncer.getShareByNameAndType(selectedItem, "Box");

        if (root != null) {
            Bundle bundle = new Bundle();
            // At the root level the share is its own root, so ITEM_ID and ROOT_PARENT_ID hold the
            // same record id, and PARENT_ID stays null.
            bundle.putString("ITEM_ID", root.getRecId());
            bundle.putString("ROOT_PARENT_ID", root.getRecId());
            bundle.putString("PARENT_ID", null);
            bundle.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
            bundle.putString("PARENT_ITEM_NAME", root.getName());
            bundle.putString("SOURCE", DocsConstants.DocsSource.BOX.toString());
            bundle.putString("ACTIVITY_TITLE", root.getName());
            bundle.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            // The share's secondary mask travels with the bundle, so screens opened from it see
            // the same mask that getDefaultMessage later receives.
            bundle.putInt("SECONDARY_MASK", root.getSecondaryBitMask());
            return bundle;
        } else {
            // When no share is found, the method logs and returns null, so callers must handle a
            // null bundle.
            Logger3.warn(TAG, "Share not found while getting root level bundle for share " + selectedItem);
        }
        return null;
    }

    @Override
    public void renameItem(Bundle extras) {
        // Renames use the shared dataSource together with a fresh BoxDocumentSync for this call.
        BoxDocumentSync documentSync = new BoxDocumentSync(this.application);
        super.renameItem(extras, this.dataSource, documentSync);
    }

    @Override
    public int getOptionsMenuResId(int showUsername, String itemId) {
        // getSourceMenuResId receives true when isWritableSource(itemId) returns false, and false
        // when it returns true.
        final boolean isWritableSource = !isWritableSource(itemId);
        return getSourceMenuResId(showUsername, isWritableSource);
    }

	
}
