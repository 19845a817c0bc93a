/*
 * Connects IBM Connections shares to the docs UI on top of AbstractUIHelper, which holds
 * mApplication and dbHelper and carries out the shared move, rename, menu and action work. The
 * credentials DAO decides whether a share needs auth. showAuthFragment then reuses the CMIS
 * authentication dialog, flagged for IBM Connections. Root bundles come from the stored share
 * record. The action list gains add-to-folder and remove-from-folder entries on top of the base
 * actions.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.IBMConnDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.services.IBMConnOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.fragments.CMISAuthenticationFragment;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IBMConnUIHelper extends AbstractUIHelper {

    private final static String TAG = IBMConnUIHelper.class.getSimpleName();

    public IBMConnUIHelper(Application application) {
        mApplication = application;
        // dbHelper is created once and reused for every rename.
        dbHelper = new IBMConnDBHelper(mApplication);
    }

    @Override
    public int getAuthStatus(String shareId, boolean doBackgroundReg) {
        int authStatus;
        // 1 asks the caller to authenticate and 3 means none is needed, the same pair of values
        // the Google Drive helper returns.
        if (IBMConnCredentialsDao.isAuthRequired(shareId)) {
            Maas360Logger.i(TAG,"getAuthStatus: Auth Required for: "+shareId);
            authStatus = 1;
        } else {
            authStatus = 3;
        }
        return authStatus;
    }

    @Override
    public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {

        FragmentManager fm = parentActivity.getFragmentManager();
        CMISAuthenticationFragment cMISAuthFrag = (CMISAuthenticationFragment) fm.findFragmentByTag("CMIS_AUTH_FRAGMENT_KEY");
        // The flag is written into the caller's bundle before either branch, so both a new
        // fragment and a reused one receive it.
        authDataBundle.putBoolean("IS_IBM_CONNECTION", true);
        // Only one dialog exists per tag, so an existing fragment gets the new data through
        // setData instead of a second dialog being shown.
        if(cMISAuthFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            cMISAuthFrag = new CMISAuthenticationFragment();
            // setArguments must come before show, since Android rejects new arguments once a
            // fragment has been added.
            cMISAuthFrag.setArguments(authDataBundle);
            cMISAuthFrag
            .show(ft, "CMIS_AUTH_FRAGMENT_KEY");
        } else {
            cMISAuthFrag.setData(authDataBundle);
        }
    }

    @Override
    public List<String> getSortOptions() {
        // Labels line up by index with getSortPositions, for example index 0 is modified date in
        // both, so the two lists must be reordered together.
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
    public int getDefaultMessage(String itemId, String rootId,
            DOCUMENT_TYPE itemType, int filters, boolean isTitles) {
        // Body text for a root-site item equal to the root gives the folder prompt. Title requests
        // and non-root items fall through to the base message, and both later branches return the
        // same value. A null itemId throws here.
        if (itemId.equals(rootId) && !isTitles
                && DOCUMENT_TYPE.ROOT_SITE == itemType) {
            return R.string.select_one_of_the_available_folders; 
        } else if (itemId.equals(rootId)) {
            return getDefaultMessage(isTitles, filters);
        }
        return getDefaultMessage(isTitles, filters);
    }


    /**
     * The previous level is the root when there is no parent, the parent is "0",
     * or the parent is the root share itself.
     */
    @Override
    public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId, String detFragRootParentId){
        String parentId = detFragParentId;
        // For example, a parent of "0" returns true, while a folder id that is neither null nor
        // the root id returns false.
        if(parentId == null || "0".equals(parentId) || parentId.equals(detFragRootParentId)){
            return true;
        }
        return false;
    }

    @Override
    public Bundle getRootLevelBundle(String rootParentId) {
        Bundle bundle;
        Context context = MaaS360DocsApplication.getApplication();

        DocsRootShareDbOps dbHandler = new DocsRootShareDbOps(context);
        // Shares are looked up under the "IBM Connection" type, which is a different string from
        // the IBM_CONNECTIONS source name put into the bundle.
        DocsRootShare rootShare = dbHandler.getRootShareForID(rootParentId, "IBM Connection");
        if (rootShare != null) {
            bundle = new Bundle();
            // The record id serves as both the item and the root parent, so the share is its own
            // root.
            bundle.putString("ITEM_ID", rootShare.getRecId());
            bundle.putString("ROOT_PARENT_ID", rootShare.getRecId());
            bundle.putString("PARENT_ID", null);
            bundle.putString("ITEM_TYPE",
                    DOCUMENT_TYPE.ROOT_SITE.toString());
            bundle.putString("PARENT_ITEM_NAME", rootShare.getName());
            bundle.putString("SOURCE", DocsConstants.Source.IBM_CONNECTIONS.toString());
            bundle.putString("ACTIVITY_TITLE", rootShare.getName());
            bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
            bundle.putInt("SECONDARY_MASK", 15);
        } else {
            Maas360Logger.e(TAG, "Share not found while getting root level bundle for share "+rootParentId);
            // Null goes back to the caller when the share record is missing, and the caller must
            // check for it.
            bundle = null;
        }
        return bundle;

    }

    @Override
    public int getMenu(int secondaryMask) {
        // isWritableSource is true, so false is passed as the second argument.
        return super.getMenu(secondaryMask, !isWritableSource());
    }

    
    @Override
    public boolean isWritableSource() {        
        return true;
    }

    @Override
    public void moveItem(Bundle bundle) {
        IBMConnOperationsWorker opWorker = new IBMConnOperationsWorker(mApplication);
        final String rootParentId = bundle.getString("ROOT_PARENT_ID");
        // The base move gets a fresh worker and the root parent id read from the bundle.
        super.onMoveItem(bundle, opWorker, rootParentId);
    }

    @Override
    public void renameFileItem(Bundle bundle) {
        IBMConnOperationsWorker opWorker = new IBMConnOperationsWorker(mApplication);
        // Rename pairs the constructor's dbHelper with a new worker on each call.
        super.renameFileItem(bundle, dbHelper, opWorker);
    }

    @Override
    public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {
        Map<String, DocsActionData> docsActionList = super.getDocsActionList(source);
        // The add-to-folder action reuses the share icons.
        DocsActionData addToFolderAction = new DocsActionData(R.drawable.doc_share,
                R.drawable.doc_share_disabled,
                R.string.doc_action_add_to_folder,
                "ACTION_ADD_TO_FOLDER");
        // put replaces any entry under the same key that the base list already holds; the remove
        // action below does the same.
        docsActionList.put("ACTION_ADD_TO_FOLDER",
                addToFolderAction);

        DocsActionData removeFromFolderAction = new DocsActionData(R.drawable.doc_unshare,
                R.drawable.doc_unshare_disabled,
                R.string.doc_action_remove_from_folder,
                "ACTION_REMOVE_FROM_FOLDER");
        docsActionList.put("ACTION_REMOVE_FROM_FOLDER",
                removeFromFolderAction);
        return docsActionList;
    }
}
