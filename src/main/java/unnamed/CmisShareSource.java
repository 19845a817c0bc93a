/*
 * Supplies the CMIS-specific behavior of a document source view model: auth checks through
 * CmisSessionManager, a login dialog, root-level navigation, sort options, menus, and move and
 * rename operations handed to the superclass with a CmisDocsProvider. getRootLevelBundle builds
 * the keys that other methods read, such as the ROOT_PARENT_ID that moveItems expects.
 */
package unnamed;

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

public class CmisShareSource extends SourceViewModel {

    /** A common tag used for logging statements. */
    public static final String TAG = "Ea";

    /**
     * Constructor.
     *
     * @param application The Application.
     */
    public CmisShareSource(Application application) {
        super();
        this.application = application;
        // renameItem reuses this dataSource, while the CmisDocsProvider instances are built fresh
        // on each call.
        this.dataSource = new CmisDataSource(this.application, DocsConstants.DocsSource.CMIS);
    }

    @Override
    public int getAuthStatus(String sourceId, boolean delete) {
        boolean isAuthRequired = CmisSessionManager.isAuthRequired(sourceId, DocsConstants.DocsSource.CMIS);
        // Returns 1 when CmisSessionManager reports that auth is required, and 3 otherwise; only
        // the first case is logged.
        if (isAuthRequired) {
            Logger3.info(TAG, "getAuthStatus: Auth Required for: " + sourceId);
            return 1;
        } else {
            return 3;
        }
    }

    @Override
    public void moveItems(Bundle arguments) {
        // Reads ROOT_PARENT_ID, the same key getRootLevelBundle writes, so a bundle built there can be
        // passed straight in.
        String sourceId = arguments.getString("ROOT_PARENT_ID");
        super.moveLastModifiedItems(arguments, new CmisDocsProvider(this.application, DocsConstants.DocsSource.CMIS), sourceId);
    }

    @Override
    public void showAuthScreen(Bundle arguments, Activity activity) {
        Logger3.info(TAG, "Showing auth screen for cmis share");
        FragmentManager fragmentManager = ((BaseActivity) activity).getSupportFragmentManager();
        // Looks up an existing dialog by tag so that repeated calls update it instead of showing a
        // second one.
        CmisLoginActivity authFragment = (CmisLoginActivity) fragmentManager.findFragmentByTag(
            "CMIS_AUTH_FRAGMENT_KEY");

        // This is set before the branch so both a new dialog and an existing one receive it, and
        // it writes into the caller's Bundle.
        arguments.putBoolean("IS_IBM_CONNECTION", false);

        if (authFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            authFragment = new CmisLoginActivity();
            authFragment.setArguments(arguments);

            authFragment.show(transaction, "CMIS_AUTH_FRAGMENT_KEY");
        } else {
            authFragment.updateArguments(arguments);
        }
    }

    @Override
    public boolean isPreviousLevelRoot(String docID, String upHierarDocID, String shareDocID) {
        // The previous level counts as root when there is no parent id, when the parent id is "0",
        // or when it equals the share's id.
        return upHierarDocID == null
            || "0".equals(upHierarDocID) || upHierarDocID.equals(shareDocID);
    }

    @Override
    public List<DocSortField> getSortFields() {
        // Kept in the same order as getSortLabels, so index i of each list describes the same
        // field.
        ArrayList<DocSortField> options = new ArrayList<DocSortField>();
        options.add(DocSortField.MODIFIED_DATE);
        options.add(DocSortField.NAME);
        options.add(DocSortField.LAST_VIEWED);
        options.add(DocSortField.SIZE);
        options.add(DocSortField.TYPE);

        return options;
    }

    @Override
    public List<String> getSortLabels() {
        List<String> filterNames = new ArrayList<String>();
        Resources res = this.application.getResources();
        filterNames.add(res.getString(StringRes.sort_by_modified_date));
        filterNames.add(res.getString(StringRes.sort_by_name));
        filterNames.add(res.getString(StringRes.sort_by_last_viewed));
        filterNames.add(res.getString(StringRes.sort_by_size));
        filterNames.add(res.getString(StringRes.sort_by_type));
        return filterNames;
    }

    @Override
    public int getDefaultMessage(String docID, String upHierarDocID, ItemType itemType, int secBitMask, boolean permission) {
        // Ignores the ids and item type; only permission and the secondary mask choose the
        // message.
        return getEmptyMessageResId(permission, secBitMask);
    }

    @Override
    public Bundle getRootLevelBundle(String shareName) {
        MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(application);
        // Looks up the share by name among those typed "Other Resources". When none matches, a
        // warning is logged and null is returned, so callers must handle null.
        DocsRootShare share = shareRootSyncer.getShareByNameAndType(shareName, "Other Resources");
        if (share != null) {
            Bundle extras = new Bundle();
            // At root level, ITEM_ID and ROOT_PARENT_ID carry the same record id and PARENT_ID is
            // null. PARENT_ITEM_TYPE stores the ROOT_SITE ordinal, while ITEM_TYPE stores its
            // string form.
            extras.putString("ITEM_ID", share.getRecId());
            extras.putString("ROOT_PARENT_ID", share.getRecId());
            extras.putString("PARENT_ID", null);
            extras.putString("ITEM_TYPE", ItemType.ROOT_SITE.toString());
            extras.putString("PARENT_ITEM_NAME", share.getName());
            extras.putString("SOURCE", DocsConstants.DocsSource.CMIS.toString());
            extras.putString("ACTIVITY_TITLE", share.getName());
            extras.putInt("PARENT_ITEM_TYPE", ItemType.ROOT_SITE.ordinal());
            extras.putInt("SECONDARY_MASK", share.getSecondaryBitMask());
            return extras;
        } else {
            Logger3.warn(TAG, "Share not found while getting root level bundle for share " + shareName);
            return null;
        }
    }

    @Override
    public void renameItem(Bundle bundle) {
        CmisDocsProvider contentProvider = new CmisDocsProvider(application, DocsConstants.DocsSource.CMIS);
        super.renameItem(bundle, dataSource, contentProvider);
    }

    @Override
    public int getOptionsMenuResId(int secondaryMask, String docID) {
        // The second argument is true when isWritableSource reports that the doc is not writable.
        return getSourceMenuResId(secondaryMask, !isWritableSource(docID));
    }
}
