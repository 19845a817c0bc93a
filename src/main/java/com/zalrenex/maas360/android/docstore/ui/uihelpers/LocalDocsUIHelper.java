/*
 * Supplies browse-screen behaviour for documents kept on the device, a writable source with no
 * authentication step. The root is the fixed id "0", which getRootLevelBundle,
 * isPreviousLevelRoot, the empty-state message and moveItem all rely on. Move and rename each
 * build a fresh operations worker and pass it to routines in the base class.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.LocalDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.localdocs.services.LocalDocsOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * LocalDocsUIHelper local docs operations Class.
 */
public class LocalDocsUIHelper extends AbstractUIHelper {

    /**
     * Constructor for LocalDocsUIHelper.
     *
     * @param application
     */
    public LocalDocsUIHelper(Application application) {
        super();
        this.mApplication = application;
        // dbHelper is the local-docs helper, which renameFileItem passes on to the base rename
        // routine.
        dbHelper = new LocalDocsDBHelper(mApplication);
    }

    @Override
    public boolean isWritableSource() {

        // Writable source: getMenu passes false as the read-only flag, unlike the SharePoint
        // helpers.
        return true;
    }

    @Override
    public int getAuthStatus(String shareID, boolean doBackgroundReg) {

        // No authentication exists for local docs, so every id gets 3 and showAuthFragment below
        // does nothing.
        return 3;
    }

    @Override
    public void showAuthFragment(Bundle contextBundle, Activity ctx) {

    }

    @Override
    public int getMenu(int contextType) {

        return getMenu(contextType, !isWritableSource());
    }

    @Override
    public List<String> getSortOptions() {
        List<String> sortOptionList = new ArrayList<String>();

        Resources res = mApplication.getResources();

        sortOptionList.add(res.getString(R.string.sort_by_modified_date));

        sortOptionList.add(res.getString(R.string.sort_by_name));

        sortOptionList.add(res.getString(R.string.sort_by_last_viewed));

        sortOptionList.add(res.getString(R.string.sort_by_size));

        sortOptionList.add(res.getString(R.string.sort_by_type));

        return sortOptionList;
    }

    @Override
    public List<DocsSortOrder> getSortPositions() {
        List<DocsSortOrder> sortPositionsList = new ArrayList<DocsSortOrder>();

        sortPositionsList.add(DocsSortOrder.MODIFIED_DATE);

        sortPositionsList.add(DocsSortOrder.NAME);

        sortPositionsList.add(DocsSortOrder.LAST_VIEWED);

        sortPositionsList.add(DocsSortOrder.SIZE);

        sortPositionsList.add(DocsSortOrder.TYPE);

        return sortPositionsList;
    }

    @Override
    public int getDefaultMessage(String parentID, String rootParentID,
                                 DOCUMENT_TYPE parentType, int layoutState, boolean isSubFolder) {

        // Checks run in order: sub folder, then any active filter (layoutState above 0), then the
        // root id. Example: isSubFolder false, layoutState 0 and parentID "0" give the
        // no-local-docs message. parentID is only read when the first two checks fail.
        return isSubFolder ? R.string.no_folders_available
                : (layoutState > 0) ? R.string.no_documents_for_filter
                : parentID.equals("0") ? R.string.no_local_docs : R.string.no_documents_available;
    }

    @Override
    public void moveItem(Bundle firstSelectedItem) {
        // Root id "0" matches the id getRootLevelBundle uses for the local-docs root.
        String rootParentID = "0";
        LocalDocsOperationsWorker opWorker = new LocalDocsOperationsWorker(mApplication);
        super.onMoveItem(firstSelectedItem, opWorker, rootParentID);
    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String previousParentId, String currRootParentId) {
        // A null previous parent counts as root and short-circuits before equals is called; the
        // fixed root id "0" also counts.
        return previousParentId == null || "0".equals(previousParentId) || previousParentId.equals(currRootParentId);
    }

    @Override
    public Bundle getRootLevelBundle(String currRootParentId) {
        // The title is read from the application object's resources; item and root ids are both
        // "0" with the SOURCE type, so no database lookup is made and the result is never null.
        Context ctx = MaaS360DocsApplication.getApplication();
        Resources res = ctx.getResources();
        Bundle bundle = new Bundle();
        bundle.putString("ITEM_ID", "0");
        bundle.putString("PARENT_ID", null);
        bundle.putString("SOURCE", DocsConstants.Source.LOCAL_DOCS.toString());
        bundle.putString("ROOT_PARENT_ID", "0");
        bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.SOURCE.toString());
        bundle.putString("ACTIVITY_TITLE", res.getString(R.string.local_docs));
        bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.SOURCE.ordinal());
        return bundle;
    }

    @Override
    public void renameFileItem(Bundle dataBundle) {
        // A new worker is created for each rename and handed to the base routine together with
        // dbHelper.
        LocalDocsOperationsWorker opWorker = new LocalDocsOperationsWorker(mApplication);
        super.renameFileItem(dataBundle, dbHelper, opWorker);
    }
}
