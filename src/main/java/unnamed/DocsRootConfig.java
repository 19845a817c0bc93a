/*
 * Configures the root level of the user's synced documents source on top of SourceViewModel. It is
 * backed by a DocDatabase and treats browse ID "0" as the root. It reports a fixed auth status and
 * builds the sort options, empty-list messages, item actions and root navigation bundle. Callers
 * pair the sort fields with the sort labels by index, so the two lists must stay in the same
 * order. Moves and renames go to the superclass with a new DocsUserSyncHandler on each call.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocsRootConfig extends SourceViewModel
{

    public DocsRootConfig(Application application)
    {
        this.application = application;
        // The data source is created once per instance and is reused by every renameItem call.
        dataSource = new DocDatabase(this.application);
    }

    @Override
    public int getAuthStatus(String itemId, boolean cutItems)
    {
        return 3;
    }

    @Override
    public void moveItems(Bundle outState)
    {
        // Passes the root ID "0" to the superclass move, along with a handler for the user sync
        // source.
        super.moveLastModifiedItems(outState, new DocsUserSyncHandler(application), "0");
    }

    @Override
    public boolean isPreviousLevelRoot(String nextBrowseId, String refBrowseId, String title)
    {
        // Only the root ID "0" used in getRootLevelBundle counts as the previous root level, so
        // nextBrowseId and title have no effect.
        return "0".equals(refBrowseId);
    }

    @Override
    public boolean isWritableSource(String title)
    {
        return true;
    }

    @Override
    public void showAuthScreen(Bundle savedInstanceState, Activity parentActivity)
    {
    }

    @Override
    public List<DocSortField> getSortFields()
    {
    	// The order of these fields must match the label order in getSortLabels, index for index.
    	List<DocSortField> items = new ArrayList<DocSortField>();
        
        items.add(DocSortField.MODIFIED_DATE);
        items.add(DocSortField.LAST_VIEWED);
        items.add(DocSortField.NAME);
        items.add(DocSortField.SIZE);
        items.add(DocSortField.TYPE);
        
        return items;
    }

    @Override
    public List<String> getSortLabels()
    {
        List<String> names = new ArrayList<String>();
        Resources r = application.getResources();
        
        // The labels follow the same order as the fields in getSortFields.
        names.add(r.getString(StringRes.sort_by_modified_date));
        names.add(r.getString(StringRes.sort_by_last_viewed));
        names.add(r.getString(StringRes.sort_by_name));
        names.add(r.getString(StringRes.sort_by_size));
        names.add(r.getString(StringRes.sort_by_type));
        
        return names;
    }

    @Override
    public int getDefaultMessage(String parentId, String title, ItemType type, int containerCount, boolean cutItems)
    {
        // A cut in progress takes precedence, so the empty view reports missing folders whatever
        // the count or parent.
        if (cutItems) {
            return StringRes.no_folders_available;
        }

        // A positive containerCount means items exist but none pass the filter. For example, with
        // cutItems false, a count of 2 gives no_documents_for_filter, and a count of 0 with parent
        // "0" gives no_my_docs. parentId is dereferenced only in the zero-count case.
        if (containerCount > 0) {
            return StringRes.no_documents_for_filter;
        } else if (parentId.equals("0")) {
            return StringRes.no_my_docs;
        } else {
            return StringRes.no_documents_available;
        }
    }
    
    @Override
    public Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource source, boolean isFile, boolean isMyFilesFolder)
    {
        Map<String, ActionDescriptor> docMap = super.getItemActions(source, isFile, isMyFilesFolder);

        //Check if share is allowed
        int sharePermission = PermissionBits.SharingRestriction.RESTRICT_ALL.ordinal();
        try {
            sharePermission = ConfigManager.getInstance(false).getConfig().getDocURLSharingRestrictionOrdinal();
        } catch (ConfigException e) {
            // Sharing stays restricted when the configuration is unavailable
        }
        // Any configured level other than RESTRICT_ALL, including partial restriction, adds the
        // share action to the map built by the superclass.
        if (sharePermission == PermissionBits.SharingRestriction.RESTRICT_ALL.ordinal()) {
            return docMap;
        }

        docMap.put("ACTION_SHARE", new ActionDescriptor(
            DrawableRes.doc_share,
            DrawableRes.doc_share_disabled,
            StringRes.doc_action_share,
            "ACTION_SHARE"
        ));

        return docMap;
    }

    @Override
    public Bundle getRootLevelBundle(String title) {
        Resources r = MaaS360DocsApplication.getInstance().getResources();
        Bundle extras = new Bundle();
        // The root has ID "0", no parent, and is its own root parent, and the other methods here
        // compare against this same "0".
        extras.putString("ITEM_ID", "0");
        extras.putString("PARENT_ID", null);
        extras.putString("SOURCE", DocsConstants.DocsSource.USER_SYNC.toString());
        extras.putString("ROOT_PARENT_ID", "0");
        extras.putString("ITEM_TYPE", ItemType.SOURCE.toString());
        extras.putString("ACTIVITY_TITLE", r.getString(StringRes.my_docs));
        // ITEM_TYPE holds the enum's string, while PARENT_ITEM_TYPE holds its ordinal as an int,
        // so readers must decode each key its own way.
        extras.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());

        return extras;
    }

    @Override
    public void renameItem(Bundle data) {
        DocsUserSyncHandler handler = new DocsUserSyncHandler(application);
        super.renameItem(data, dataSource, handler);
    }

    @Override
    public int getOptionsMenuResId(int pendingContainerCount, String type)
    {
        // isWritableSource always returns true here, so this always passes false.
        return getSourceMenuResId(pendingContainerCount, !isWritableSource(type));
    }
}
