/*
 * Backs the top-level list of document sources. queryDocuments builds a DocsSourceProvider from
 * the held Application, asks it for the filtered child items and turns them into list rows through
 * ItemGrouper. getRootLevelBundle gives the arguments that describe the root level. Two static
 * helpers map a source to its drawable icon and hint text. Most other DocViewModel methods return
 * fixed values or do nothing, so this level offers no renaming, moving, sorting, item actions or
 * writing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceListViewModel implements DocViewModel {
    /**
     * Passed to every DocsSourceProvider that queryDocuments creates; it is public and can be
     * replaced after construction.
     */
    public Application application;

    public SourceListViewModel(Application application) {
        this.application = application;
    }

    /**
     * Returns 0 when the source matches no branch, for example DOCS_SOURCES, so callers get no
     * drawable id. The earlier checks call equals on the constant and so are false for a null
     * source, but the GOOGLE_DRIVE check calls equals on the source and throws
     * NullPointerException for null.
     */
    public static int getSourceIcon(DocsConstants.DocsSource source, String repoType) {
        int id = 0;

        if(DocsConstants.DocsSource.CORP_DOCS.equals(source)) {
            id = R.drawable.ic_corporate_files;
        } else if(DocsConstants.DocsSource.SHARE_POINT.equals(source) || DocsConstants.DocsSource.O365_SHARE_POINT.equals(source)
                || DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT.equals(source)
                || DocsConstants.DocsSource.O365_AZURE_SHARE_POINT.equals(source)) {
            id = R.drawable.ic_corporate_share_point;
        } else if(DocsConstants.DocsSource.BOX.equals(source)) {
            id = R.drawable.ic_box;
        } else if(DocsConstants.DocsSource.USER_SYNC.equals(source)) {
            id = R.drawable.ic_my_docs;
        } else if(DocsConstants.DocsSource.LOCAL_DOCS.equals(source)) {
            id = R.drawable.ic_local_docs;
        } else if(DocsConstants.DocsSource.SYNC_ERROR.equals(source)) {
            id = R.drawable.ic_sync_error;
        } else if(DocsConstants.DocsSource.SYNC_PENDING.equals(source)) {
            id = R.drawable.ic_sync_pending;
        } else if(DocsConstants.DocsSource.UPLOADS.equals(source)) {
            id = R.drawable.ic_uploads;
        } else if(DocsConstants.DocsSource.DOWNLOADS.equals(source)) {
            id = R.drawable.ic_downloads;
        } else if(source.equals(DocsConstants.DocsSource.GOOGLE_DRIVE)) {
            id = R.drawable.ic_google_drive;
        } else if(source.equals(DocsConstants.DocsSource.ONE_DRIVE)) {
            id = R.drawable.ic_one_drive;
        } else if(DocsConstants.DocsSource.FAVOURITES.equals(source)) {
            id = R.drawable.ic_favourites;
        } else if(source.equals(DocsConstants.DocsSource.IBM_CONNECTIONS) ||
                source.equals(DocsConstants.DocsSource.MEG_IBM_CONNECTIONS)) {
            id = R.drawable.ic_ibm_connection_files;
        } else if(source.equals(DocsConstants.DocsSource.CMIS) || source.equals(DocsConstants.DocsSource.MEG_CMIS)) {
            // Both CMIS variants share one branch, where ShareResources' check on repoType picks
            // between a repository-specific icon and the generic other-sources icon.
            if(ShareResources.isAlfrescoRepo(repoType)) {
                id = R.drawable.ic_alfresco;
            } else {
                id = R.drawable.ic_other_sources;
            }
        } else if(source.equals(DocsConstants.DocsSource.MEG_WFS)) {
            id = R.drawable.ic_windows_file_share;
        }

        return id;
    }

    /**
     * Gets resources from the application singleton rather than the instance field, so it can stay
     * static. Six of the seven matched sources share one string, while SHARE_POINT gets a
     * site-selection text. Any other source, including the other point-share variants, gives an
     * empty string, and a null source throws at the first equals call.
     */
    public static String getSourceHint(DocsConstants.DocsSource source) {
        Resources resources = MaaS360DocsApplication.getInstance().getResources();
        String hint = "";

        if (source.equals(DocsConstants.DocsSource.SHARE_POINT)) {
            hint = resources.getString(R.string.sharepoint_site_selection_text);
        } else if (source.equals(DocsConstants.DocsSource.BOX)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(DocsConstants.DocsSource.GOOGLE_DRIVE)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(DocsConstants.DocsSource.ONE_DRIVE)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(DocsConstants.DocsSource.IBM_CONNECTIONS)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(DocsConstants.DocsSource.CMIS)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        } else if(source.equals(DocsConstants.DocsSource.MEG_WFS)) {
            hint = resources.getString(R.string.select_one_of_available_shares);
        }

        return hint;
    }

    @Override
    public boolean isPreviousLevelRoot(String sourceId, String parentId, String itemName) {
        return false;
    }

    /**
     * Ignores every argument except showTitle: true gives the no-sources message, false gives the
     * prompt to select sources.
     */
    @Override
    public int getDefaultMessage(String sourceId, String parentId, ItemType parentItemType, int errorCode, boolean showTitle) {
        if (showTitle) {
            return R.string.no_sources_available;
        } else {
            return R.string.select_available_sources;
        }
    }

    /**
     * Root ITEM_ID and ROOT_PARENT_ID are both "DOCS" with no parent. The SOURCE item type is
     * stored twice, as its ordinal int under PARENT_ITEM_TYPE and as its name under ITEM_TYPE, so
     * readers must use getInt and getString to match.
     */
    @Override
    public Bundle getRootLevelBundle(String itemType) {
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", "DOCS");
        bundle.putString("PARENT_ID", null);
        bundle.putString("SOURCE", DocsConstants.DocsSource.DOCS_SOURCES.toString());
        bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        bundle.putString("ROOT_PARENT_ID", "DOCS");
        bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());

        return bundle;
    }

    @Override
    public void renameItem(Bundle extras) {

    }

    @Override
    public String getInvalidNameChars() {
        // Returns null rather than an empty string, so callers must check for null.
        return null;
    }

    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource source, boolean filterType, boolean singleSource) {
        // A new empty map on each call, so no actions are offered on sources.
        return new HashMap<String, ActionDescriptor>();
    }

    @Override
    public List<DocSortField> getSortFields() {
        // Null, not an empty list, as with getSortLabels.
        return null;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * With filterType true and singleSource false the empty list returns at once and the provider
     * is not queried. Any other pair of flags, for example false and false, passes all arguments
     * unchanged to getFilteredChildItems.
     */
    @Override
    public List<DocsListItem> queryDocuments(String itemId, ItemType itemType, String sourceId, int errorCode, DocSortField sortId, String parentId, boolean filterType, boolean singleSource) {
        DocsSourceProvider sourceProvider = new DocsSourceProvider(this.application);
        List<DocsListItem> uiListItems = new ArrayList<DocsListItem>();
        List mainItems = null;

        if (filterType == true && singleSource == false) {
            return uiListItems;
        }

        mainItems = sourceProvider.getFilteredChildItems(itemId, itemType, sourceId, errorCode, sortId, parentId, filterType, singleSource);


        // Replaces the empty list made above with the grouped rows.
        uiListItems = ItemGrouper.getInstance().toUiItems(mainItems);

        return uiListItems;
    }

    @Override
    public List<String> getSortLabels() {
        return null;
    }

    @Override
    public int getOptionsMenuResId(int type, String id) {
        return MenuIds.doc_sources_menu;
    }

    @Override
    public void moveItems(Bundle state) {

    }

    @Override
    public int getAuthStatus(String id, boolean showTitle) {
        // Always 3, whatever id and showTitle are.
        return 3;
    }

    @Override
    public void showAuthScreen(Bundle state, Activity activity) {

    }

    @Override
    public boolean isWritableSource(String id) {
        return false;
    }
}
