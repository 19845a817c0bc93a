/*
 * Defines what a document-list screen needs from one document source: sort choices, per-item
 * actions, item queries, rename and move, auth status and sign-in, refreshability, writability,
 * and which menus and messages to show.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;
import java.util.Map;

public interface DocViewModel {
    List<DocSortField> getSortFields();

    List<String> getSortLabels();

    Map<String, ActionDescriptor> getItemActions(DocsConstants.DocsSource docsSource, boolean includeFolders, boolean includeFiles);

    Bundle getRootLevelBundle(String key);

    void renameItem(Bundle bundle);

    String getInvalidNameChars();

    int getOptionsMenuResId(int code, String id);

    boolean isRefreshable();

    List<DocsListItem> queryDocuments(String parentId, ItemType itemType, String filter, int limit, DocSortField docSortKey, String sourceId, boolean ascending, boolean recursive);

    int getAuthStatus(String id, boolean recursive);

    void moveItems(Bundle bundle);

    /**
     * Shows the source's sign-in (or, for a placeholder share, the dialog that names it) on the activity.
     */
    void showAuthScreen(Bundle bundle, Activity activity);

    boolean isPreviousLevelRoot(String id, String parentId, String sourceId);

    boolean isWritableSource(String id);

    int getDefaultMessage(String id, String parentId, ItemType itemType, int status, boolean notify);
}
