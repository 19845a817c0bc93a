/*
 * Backs an IBM Connections document share by filling in the hooks of SourceViewModel, the parent
 * class. The constructor binds the inherited dataSource to an IbmConnDocsStore. Rename and move
 * each build their own IbmConnectionsDocsProvider for the parent's helpers. Auth checks and auth
 * prompts go through ShareAuthManager, keyed by the share's root parent id. The two sort lists
 * must stay aligned by index, and getRootLevelBundle turns a stored share record into the bundle
 * that opens its root level.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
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

public class IbmConnectionsShareHandler extends SourceViewModel {
    public static final String logTag = "wG";

    /**
     * application and dataSource are fields inherited from SourceViewModel, so they are set here
     * before any overridden method reads them.
     */
    public IbmConnectionsShareHandler(Application application) {
        this.application = application;
        dataSource = new IbmConnDocsStore(this.application, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
    }

    @Override
    public int getAuthStatus(String userId, boolean encType) {
        // The gateway connection is requested before the state is read, and on every call. The
        // result only matters for the 3 case below.
        ShareAuthManager.getInstance().connectToGateway(userId, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
        try {
            ConnectionState state = SdkManager.getInstance().getConnectionState(userId);
            // Returns 3 only when the gateway reports connected and the CMIS session still needs
            // auth. Every other path returns 1, including disconnected states and a caught
            // exception: connected plus auth required gives 3, while disabled gateway gives 1.
            if (ConnectionState.STATE_CONNECTED == state) {
                boolean isConnected = !CmisSessionManager.isAuthRequired(userId, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
                if (!isConnected) {
                    return 3;
                }
            }
        } catch (GatewayDisabledException e) {
            Logger3.warn(logTag, e);
        } catch (ConfigException e) {
            Logger3.warn(logTag, e);
        }
        return 1;
    }

    @Override
    public void moveItems(Bundle bundle) {
        // The root parent id is read from the same bundle that the parent class receives, so the
        // bundle must carry ROOT_PARENT_ID.
        super.moveLastModifiedItems(bundle, new IbmConnectionsDocsProvider(application, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS),
                bundle.getString("ROOT_PARENT_ID"));
    }

    @Override
    public void showAuthScreen(Bundle bundle, Activity activity) {
        String rootParentId = bundle.getString("ROOT_PARENT_ID");
        Logger3.debug(logTag, "Authenticating for MEG IBM Conn share: " + rootParentId);
        // Auth is keyed by the root parent id, which getRootLevelBundle sets to the share's record
        // id.
        ShareAuthManager.getInstance().authenticate(rootParentId,
                DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String rootParentId, String docId) {
        // The null test comes first so that equals is never called on null. A root id of "0", or a
        // doc id that equals the root id, also counts as being at the root.
        return rootParentId == null
                || "0".equals(rootParentId)
                || rootParentId.equals(docId);
    }

    @Override
    public List<DocSortField> getSortFields() {
        // Same order as getSortLabels(); the two lists line up index by index.
        List<DocSortField> recentItems = new ArrayList<>();
        recentItems.add(DocSortField.MODIFIED_DATE);
        recentItems.add(DocSortField.NAME);
        recentItems.add(DocSortField.LAST_VIEWED);
        recentItems.add(DocSortField.SIZE);
        recentItems.add(DocSortField.TYPE);
        return recentItems;
    }

    @Override
    public List<String> getSortLabels() {
        // Keep in step with getSortFields(): the label at each index names the field at that
        // index.
        List<String> names = new ArrayList<>();
        Resources resources = application.getResources();
        names.add(resources.getString(StringRes.sort_by_modified_date));
        names.add(resources.getString(StringRes.sort_by_name));
        names.add(resources.getString(StringRes.sort_by_last_viewed));
        names.add(resources.getString(StringRes.sort_by_size));
        names.add(resources.getString(StringRes.sort_by_type));
        return names;
    }

    @Override
    public int getDefaultMessage(String id, String rootId, ItemType type, int secondaryMask, boolean encType) {
        int textId = StringRes.select_one_of_the_available_folders;
        // The select-folder prompt is kept only when id equals rootId, encType is false and the
        // type is ROOT_SITE. For example, a ROOT_SITE with encType true falls through to the empty
        // message. id must be non-null because equals is called on it.
        if (!id.equals(rootId) || encType || ItemType.ROOT_SITE != type) {
            textId = getEmptyMessageResId(encType, secondaryMask);
        }
        return textId;
    }

    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource source, boolean shared, boolean enableForPreLayout) {
        Map<String, ActionDescriptor> documentMap = super.getItemActions(source, shared, enableForPreLayout);
        // Shared items get add-to-folder and remove-from-folder on top of the parent's actions.
        // Each map key is the same string as the descriptor's action id.
        if (shared) {
            documentMap.put("ACTION_ADD_TO_FOLDER", new ActionDescriptor(
                    DrawableRes.doc_share, DrawableRes.doc_share_disabled,
                    StringRes.doc_action_add_to_folder, "ACTION_ADD_TO_FOLDER"));
            documentMap.put("ACTION_REMOVE_FROM_FOLDER", new ActionDescriptor(
                    DrawableRes.ic_doc_unshare, DrawableRes.ic_doc_unshare_disabled,
                    StringRes.doc_action_remove_from_folder, "ACTION_REMOVE_FROM_FOLDER"));
        }
        return documentMap;
    }

    @Override
    public Bundle getRootLevelBundle(String shareName) {
        MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getInstance();

        ShareRootSyncer shareRootSyncer = new ShareRootSyncer(docsApplication);
        // The share is looked up by name together with the fixed type "IBM_MEG", so a share of the
        // same name with another type is not matched.
        DocsRootShare dbShare = shareRootSyncer.getShareByNameAndType(shareName, "IBM_MEG");
        if (dbShare != null) {
            Bundle tempBundle = new Bundle();
            tempBundle.putString("ITEM_ID", dbShare.getRecId());
            // ITEM_ID and ROOT_PARENT_ID are both the share's record id and PARENT_ID is null,
            // which marks this bundle as the root level.
            tempBundle.putString("ROOT_PARENT_ID", dbShare.getRecId());
            tempBundle.putString("PARENT_ID", null);
            ItemType itemType = ItemType.ROOT_SITE;
            tempBundle.putString("ITEM_TYPE", itemType.toString());
            tempBundle.putString("PARENT_ITEM_NAME", dbShare.getName());
            tempBundle.putString("SOURCE", DocsConstants.DocsSource.MEG_IBM_CONNECTIONS.toString());
            tempBundle.putString("ACTIVITY_TITLE", dbShare.getName());
            // PARENT_ITEM_TYPE stores the enum ordinal while ITEM_TYPE stores its name, so both
            // must be read back against the same ItemType order.
            tempBundle.putInt("PARENT_ITEM_TYPE", itemType.ordinal());
            tempBundle.putInt("SECONDARY_MASK", dbShare.getSecondaryBitMask());
            return tempBundle;
        }
        Logger3.error(logTag, "Share not found while getting root level bundle for share " + shareName);
        // Callers get null when no stored share matches and must handle it.
        return null;
    }

    @Override
    public void renameItem(Bundle bundle) {
        IbmConnectionsDocsProvider dataProvider = new IbmConnectionsDocsProvider(application, DocsConstants.DocsSource.MEG_IBM_CONNECTIONS);
        // The inherited dataSource and a fresh provider are handed to the parent's three-argument
        // rename.
        super.renameItem(bundle, dataSource, dataProvider);
    }

    @Override
    public int getOptionsMenuResId(int permissions, String toType) {
        int status;
        // A source that is not writable always gets the readable menu. A writable source keeps the
        // writable menu unless both upload and empty-file creation are restricted: upload
        // restricted with create allowed gives writable, and both restricted gives readable.
        if (!isWritableSource(toType)) {
            status = MenuIds.docs_readable_source_menu;
        } else if (DocRestrictionHelper.isRestrictUpload((long) permissions)) {
            if (!DocRestrictionHelper.isRestrictCreateEmptyFile((long) permissions)) {
                status = MenuIds.docs_writeable_source_menu;
            } else {
                status = MenuIds.docs_readable_source_menu;
            }
        } else {
            status = MenuIds.docs_writeable_source_menu;
        }
        return status;
    }
}
