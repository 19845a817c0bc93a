/*
 * Connects Google Drive shares to the docs UI on top of AbstractUIHelper, which holds mApplication
 * and dbHelper and carries out the shared move, rename, menu and action work. Auth state depends
 * on whether the credentials DAO can supply a Drive client for the share. When it cannot,
 * showAuthFragment clears WebView cookies and starts GoogleDriveAuthActivity for a result. The
 * root bundle is built from the share's stored record. The share action is added only when the
 * SDK's docs configuration places no restriction on URL sharing.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.services.GoogleDriveOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.docstore.ui.activities.GoogleDriveAuthActivity;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.google.api.services.drive.Drive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleDriveUIHelper extends AbstractUIHelper {

    private final static String TAG = GoogleDriveUIHelper.class.getSimpleName();

    public GoogleDriveUIHelper(Application application) {
        mApplication = application;
        // dbHelper is built once here and handed to the base class on every rename.
        dbHelper = new GoogleDriveDBHelper(mApplication);
    }

    @Override
    public boolean isWritableSource() {
        return true;
    }

    @Override
    public int getAuthStatus(String shareId, boolean doBackgroundReg) {
        int authStatus;
        // The share is recorded as current before the client lookup, and it stays recorded even
        // when auth turns out to be required.
        GoogleDriveCredentialsDao.setCurrentShareId(shareId);
        Drive driveService = GoogleDriveCredentialsDao.getClient(shareId);
        // No client for the share means authentication is required
        if (driveService == null) {
            Maas360Logger.i(TAG,"getAuthStatus: Auth Required for: "+shareId);
            // 1 asks the caller to authenticate; 3 is returned when a client exists.
            authStatus = 1;
        } else {
            authStatus = 3;
        }
        return authStatus;
    }

    @Override
    public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
        Maas360Logger.i(TAG,"Showing auth screen for google drive share");
        // The sync manager is created before CookieManager is used, and then every WebView cookie
        // the app holds is removed before the auth activity starts.
        CookieSyncManager.createInstance(mApplication);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        Intent googleDriveIntent = new Intent(mApplication, GoogleDriveAuthActivity.class);
        // The result comes back to the parent activity's onActivityResult with request code 2.
        parentActivity.startActivityForResult(googleDriveIntent, 2);
    }

    @Override
    public List<String> getSortOptions() {
        // Labels line up by index with getSortPositions, for example index 2 is the last-viewed
        // label and LAST_VIEWED, so the two lists must change together.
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
        // Only body text for a root-site item that is the root itself gets the folder prompt, for
        // example itemId and rootId both "r1", isTitles false and type ROOT_SITE. Every other
        // case, including that root with isTitles true, falls through to the base message. A null
        // itemId throws here.
        if (itemId.equals(rootId) && !isTitles
                && DOCUMENT_TYPE.ROOT_SITE == itemType) {
            return R.string.select_one_of_the_available_folders; 
        } else if (itemId.equals(rootId)) {
            return getDefaultMessage(isTitles, filters);
        }
        return getDefaultMessage(isTitles, filters);
    }

    @Override
    public void moveItem(Bundle bundle) {
        GoogleDriveOperationsWorker opWorker = new GoogleDriveOperationsWorker(
                mApplication);
        // The root parent id is read from the bundle and passed to the base move along with it.
        final String rootParentId = bundle.getString("ROOT_PARENT_ID");
        super.onMoveItem(bundle, opWorker, rootParentId);
    }

    @Override
    public Bundle getRootLevelBundle(String rootParentId) {
        Bundle bundle;
        Context context = MaaS360DocsApplication.getApplication();
        
        DocsRootShareDbOps dbHandler = new DocsRootShareDbOps(context);
        // The share is looked up under the "Google Drive" type.
        DocsRootShare rootShare = dbHandler.getRootShareForID(rootParentId, "Google Drive");
        if (rootShare != null) {
            bundle = new Bundle();
            // ITEM_ID and ROOT_PARENT_ID hold the same record id, so the share opens as its own
            // root.
            bundle.putString("ITEM_ID", rootShare.getRecId());
            bundle.putString("ROOT_PARENT_ID", rootShare.getRecId());
            bundle.putString("PARENT_ID", null);
            bundle.putString("ITEM_TYPE",
                    DOCUMENT_TYPE.ROOT_SITE.toString());
            bundle.putString("PARENT_ITEM_NAME", rootShare.getName());
            bundle.putString("SOURCE", DocsConstants.Source.GOOGLE_DRIVE.toString());
            bundle.putString("ACTIVITY_TITLE", rootShare.getName());
            bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
            bundle.putInt("SECONDARY_MASK", 15);
        } else {
            Maas360Logger.e(TAG, "Share not found while getting root level bundle for share "+rootParentId);
            // Callers receive null when the share record is missing and must check it before use.
            bundle = null;
        }
        return bundle;
    }

    @Override
    public void renameFileItem(Bundle bundle) {
        GoogleDriveOperationsWorker opWorker = new GoogleDriveOperationsWorker(
                mApplication);
        super.renameFileItem(bundle, dbHelper, opWorker);
    }
    
    @Override
    public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId, String detFragRootParentId){
        String parentId = detFragParentId;
        // For example, a parent of "0", or one equal to the root parent id, gives true; a folder
        // id that differs from the root gives false.
        if(parentId == null || "0".equals(parentId) || parentId.equals(detFragRootParentId))
            return true;

        return false;
    }

    @Override
    public int getMenu(int secondaryMask) {
        // isWritableSource is true, so false is passed as the second argument to the base menu.
        return super.getMenu(secondaryMask, !isWritableSource());
    }

    @Override
    public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {
        // The base actions come first, and the share entry is added on top of them.
        Map<String, DocsActionData> docsActionList = super.getDocsActionList(source);
        boolean isDocURLSharingAllowed = false;
        try {
            // Sharing is allowed only when the configured restriction ordinal equals that of
            // RESTRICT_NONE; any other restriction, or an SDK that is not activated, leaves it
            // false.
            isDocURLSharingAllowed = MaaS360SDKContextWrapper.getSharedInstance(false)
                    .getDocsAppConfig().getDocURLSharingRestrictionOrdinal() == DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_NONE
                    .ordinal();
        } catch (MaaS360SDKNotActivatedException e) {
            // SDK not activated: URL sharing stays disallowed
        }
        if (isDocURLSharingAllowed) {
            DocsActionData actionDataObj = new DocsActionData(R.drawable.doc_share,
                    R.drawable.doc_share_disabled, R.string.doc_action_share,
                    "ACTION_SHARE");
            // put replaces any ACTION_SHARE entry that the base map already holds.
            docsActionList.put("ACTION_SHARE", actionDataObj);
        }
        return docsActionList;
    }

}
