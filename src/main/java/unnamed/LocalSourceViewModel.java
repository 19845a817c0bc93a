package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The view model of a source the app keeps on the device (local, favourite and corporate documents,
 * and the download, upload and sync lists): no sign-in, opened at its top level "0", listed from its
 * store. Only local documents take new items, moves and renames (through the source's document
 * updater). The transfer and sync lists have no store: their screens read their own loaders.
 */
public class LocalSourceViewModel extends SourceViewModel {

    public final DocsSource source;
    public final int titleResId;

    public LocalSourceViewModel(Application application, DocsSource source, DocsStore dataSource, int titleResId) {
        this.application = application;
        this.source = source;
        this.dataSource = dataSource;
        this.titleResId = titleResId;
    }

    /** 3: opened at once, no sign-in. */
    @Override
    public int getAuthStatus(String itemId, boolean isOpening) {
        return 3;
    }

    @Override
    public void moveItems(Bundle bundle) {
        super.moveLastModifiedItems(bundle, ShareLinkProvider.getDocumentUpdater(source, application), "0");
    }

    @Override
    public void renameItem(Bundle bundle) {
        super.renameItem(bundle, dataSource, ShareLinkProvider.getDocumentUpdater(source, application));
    }

    @Override
    public void showAuthScreen(Bundle bundle, Activity activity) {
    }

    /** A folder right under the top level goes back to the top level. */
    @Override
    public boolean isPreviousLevelRoot(String itemId, String parentId, String rootParentId) {
        return "0".equals(parentId);
    }

    /** The top level of the source, as the sources list opens it. */
    @Override
    public Bundle getRootLevelBundle(String rootParentId) {
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", "0");
        bundle.putString("PARENT_ID", null);
        bundle.putString("SOURCE", source.toString());
        bundle.putString("ROOT_PARENT_ID", "0");
        bundle.putString("ITEM_TYPE", ItemType.SOURCE.toString());
        bundle.putString("ACTIVITY_TITLE", application.getString(titleResId));
        bundle.putInt("PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        return bundle;
    }

    /** In the same order as getSortLabels. */
    @Override
    public List<DocSortField> getSortFields() {
        return new ArrayList<DocSortField>(Arrays.asList(DocSortField.MODIFIED_DATE, DocSortField.NAME,
                DocSortField.LAST_VIEWED, DocSortField.SIZE, DocSortField.TYPE));
    }

    @Override
    public List<String> getSortLabels() {
        Resources r = application.getResources();
        return new ArrayList<String>(Arrays.asList(r.getString(StringRes.sort_by_modified_date), r.getString(StringRes.sort_by_name),
                r.getString(StringRes.sort_by_last_viewed), r.getString(StringRes.sort_by_size), r.getString(StringRes.sort_by_type)));
    }

    @Override
    public int getDefaultMessage(String itemId, String rootParentId, ItemType itemType, int filters, boolean isSelecting) {
        return getEmptyMessageResId(isSelecting, filters);
    }

    /** Only local documents take new files and folders. */
    @Override
    public boolean isWritableSource(String rootParentId) {
        return DocsSource.LOCAL_DOCS == source;
    }

    /** The transfer and sync lists have the sources list's menu. */
    @Override
    public int getOptionsMenuResId(int secondaryMask, String rootParentId) {
        return dataSource == null ? MenuIds.doc_sources_menu : getSourceMenuResId(secondaryMask, !isWritableSource(rootParentId));
    }
}
