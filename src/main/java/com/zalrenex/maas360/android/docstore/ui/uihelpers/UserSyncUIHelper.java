/*
 * Supplies the document browser's behaviour for the user's own synced documents: a fixed root
 * bundle with item id "0", sort labels and orders, empty-list messages and a writable menu. Moves
 * and renames go to the base class with a UserSyncOperationWorker built on each call, and renames
 * also use the UserSyncDBHelper made in the constructor. There is no sign-in step: the auth dialog
 * hook does nothing and the status is a constant. The share action joins the inherited action map
 * only when the SDK reports a URL-sharing restriction other than restrict-all.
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
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncOperationWorker;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserSyncUIHelper extends AbstractUIHelper {

    /**
     * Sets the inherited application and dbHelper fields; dbHelper is later passed to the base
     * rename logic, so it must exist before renameFileItem is called.
     */
    public UserSyncUIHelper(Application application) {
        mApplication = application;
        dbHelper = new UserSyncDBHelper(mApplication);
    }

    @Override
    public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
        return;
    }

    @Override
    public boolean isWritableSource() {
        return true;
    }

    @Override
    public int getAuthStatus(String shareId, boolean doBackgroundReg) {
        // Returns 3 whatever the share id or background flag; nothing is looked up.
        return 3;
    }

    @Override
    public int getMenu(int secondaryMask) {
        // Passes false as the second argument because isWritableSource returns true here; the WFS
        // helper passes true through the same expression.
        return getMenu(secondaryMask, !isWritableSource());
    }

    @Override
    public Bundle getRootLevelBundle(String rootParentID) {
        Bundle rootLevelBundle = null;
        Context applicationContext = MaaS360DocsApplication.getApplication();
        Resources resources = applicationContext.getResources();
        rootLevelBundle = new Bundle();
        // Root item and root parent are both "0"; isPreviousLevelRoot and getDefaultMessage test
        // for this same value, and moveItem passes it as the root parent.
        rootLevelBundle.putString("ITEM_ID", "0");
        rootLevelBundle.putString("PARENT_ID", null);
        rootLevelBundle.putString("SOURCE", DocsConstants.Source.USER_SYNC.toString());
        rootLevelBundle.putString("ROOT_PARENT_ID", "0");
        rootLevelBundle.putString("ITEM_TYPE", DOCUMENT_TYPE.SOURCE.toString());
        rootLevelBundle.putString("ACTIVITY_TITLE", resources.getString(R.string.my_docs));
        rootLevelBundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.SOURCE.ordinal());

        return rootLevelBundle;
    }

    @Override
    public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId,
            String detFragRootParentId) {
        boolean isRootParent = false;

        // True only when the parent id is exactly "0", the root id set in getRootLevelBundle; the
        // item and root-parent arguments are ignored, and a null parent gives false.
        if (detFragParentId != null && "0".equals(detFragParentId)) {
            isRootParent = true;
        }

        return isRootParent;
    }

    @Override
    public List<String> getSortOptions() {
        List<String> sortOptionList = new ArrayList<String>();
        Resources res = mApplication.getResources();

        // Labels are added in the same order as the DocsSortOrder values in getSortPositions, so
        // index i of one list matches index i of the other; change both together.
        sortOptionList.add(res.getString(R.string.sort_by_modified_date));
        sortOptionList.add(res.getString(R.string.sort_by_last_viewed));
        sortOptionList.add(res.getString(R.string.sort_by_name));
        sortOptionList.add(res.getString(R.string.sort_by_size));
        sortOptionList.add(res.getString(R.string.sort_by_type));

        return sortOptionList;
    }

    @Override public List<DocsSortOrder> getSortPositions() {
        List<DocsSortOrder> sortPositionsList = new ArrayList<DocsSortOrder>();

        sortPositionsList.add(DocsSortOrder.MODIFIED_DATE);
        sortPositionsList.add(DocsSortOrder.LAST_VIEWED);
        sortPositionsList.add(DocsSortOrder.NAME);
        sortPositionsList.add(DocsSortOrder.SIZE);
        sortPositionsList.add(DocsSortOrder.TYPE);

        return sortPositionsList;
    }

    @Override public int getDefaultMessage(String itemId, String rootId, DOCUMENT_TYPE itemType,
            int filters, boolean isTitles) {
        int defaultRes = R.string.no_folders_available;

        // isTitles takes priority over filters: with isTitles false and filters 2 the result is
        // no_documents_for_filter; with filters 0 and itemId "0" it is no_my_docs, and any other
        // id gives no_documents_available.
        if (isTitles) {
            defaultRes = R.string.no_folders_available;
        } else if (filters > 0) {
            defaultRes = R.string.no_documents_for_filter;
        } else {
            defaultRes = (itemId.equals("0")) ?
                    R.string.no_my_docs :
                    R.string.no_documents_available;
        }
        return defaultRes;
    }

    @Override
    public void moveItem(Bundle bundle) {
        // Uses "0" as the root parent, the same root id that getRootLevelBundle sets; a new worker
        // is built for each move.
        String rootParentId = "0";
        UserSyncOperationWorker opWorker = new UserSyncOperationWorker(mApplication);
        super.onMoveItem(bundle, opWorker, rootParentId);
    }

    @Override
    public void renameFileItem(Bundle dataBundle) {
        UserSyncOperationWorker opWorker = new UserSyncOperationWorker(mApplication);
        super.renameFileItem(dataBundle, dbHelper, opWorker);
    }

    @Override public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {
        Map<String, DocsActionData> docsActionList = super.getDocsActionList(source);
        // Starts as restricted so that, if the SDK is not activated and the exception is
        // swallowed, the share action stays out of the map.
        boolean isDocUrlSharingRestricted = true;
        try {
            // Restricted only when the configured ordinal equals RESTRICT_ALL; any other
            // restriction level leaves sharing allowed.
            isDocUrlSharingRestricted = (MaaS360SDKContextWrapper.getSharedInstance(false)
                    .getDocsAppConfig()
                    .getDocURLSharingRestrictionOrdinal()) == DocRestrictionHelper.
                    DocURLSharingRestriction.RESTRICT_ALL.ordinal() ? true : false;
        } catch (MaaS360SDKNotActivatedException e) {
            //Ignored
        }
        if (!isDocUrlSharingRestricted) {
            DocsActionData shareAction = new DocsActionData(R.drawable.doc_share,
                    R.drawable.doc_share_disabled, R.string.doc_action_share,
                    "ACTION_SHARE");
            // Adds to the map returned by the superclass under the key ACTION_SHARE, replacing any
            // entry already under that key.
            docsActionList.put("ACTION_SHARE", shareAction);
        }
        return docsActionList;
    }
}
