/*
 * Implements the UI helper interface directly with fixed answers for a sync-info view: calls
 * return null, false, zero or a constant, or do nothing, whatever their arguments. The empty-state
 * message is always the no-sync-updates string. getData, getSortOptions, getSortPositions and
 * getRootLevelBundle return null, so callers must handle null.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SyncInfoUIHelper UI helper for sync info; most operations are no-ops.
 */
public class SyncInfoUIHelper implements IDocsUIHelper {

    @Override
    public List<DocsUIItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId, int selectedFilters, DocsSortOrder sortOrder, String rootParentId, boolean includeFiles, boolean includeFolders) {
        // Returns null rather than an empty list for any arguments.
        return null;
    }

    @Override
    public boolean isWritableSource() {
        return false;
    }

    @Override
    public int getAuthStatus(String shareID, boolean doBackgroundReg) {
        // Returns the same 3 the local-docs helper returns for every id; showAuthFragment below
        // does nothing.
        return 3;
    }

    @Override
    public void showAuthFragment(Bundle contextBundle, Activity ctx) {

    }

    @Override
    public int getMenu(int contextType) {
        // Zero for every context type; no menu is built through a base class here.
        return 0;
    }

    @Override
    public List<String> getSortOptions() {
        return null;
    }

    @Override
    public List<DocsSortOrder> getSortPositions() {
        return null;
    }

    @Override
    public int getDefaultMessage(String parentID, String rootParentID,
                                 DOCUMENT_TYPE parentType, int layoutState, boolean isSubFolder) {
        return R.string.no_sync_updates;
    }

    @Override
    public void moveItem(Bundle firstSelectedItem) {

    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String previousParentId, String currRootParentId) {
        // Never reports the previous level as root.
        return false;
    }

    @Override
    public Bundle getRootLevelBundle(String currRootParentId) {
        return null;
    }

    @Override
    public void renameFileItem(Bundle dataBundle) {

    }

    @Override
    public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {
        // A new empty map on each call, so callers get no actions and changes to one result do not
        // reach later calls.
        return new HashMap<String, DocsActionData>();
    }
}
