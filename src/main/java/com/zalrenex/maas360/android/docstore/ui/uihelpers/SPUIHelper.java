/*
 * Supplies browse-screen behaviour for SharePoint sites reached directly, without a gateway. Auth
 * status depends only on whether the credential store reports auth as required for the given share
 * id. The auth dialog is shown once under a fixed tag and updated with new arguments afterwards.
 * Root-level navigation is built from the site record in the SharePoint database helper created in
 * the constructor. The source is read-only, and move and rename do nothing.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.fragments.SharepointAuthenticationFragment;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SPUIHelper SharePoint Top level folder operations Class.
 */
public class SPUIHelper extends AbstractUIHelper {

    private static final String loggerName = SPUIHelper.class.getSimpleName();

    /**
     * Constructor for SPUIHelper.
     *
     * @param application
     */
    public SPUIHelper(Application application) {

        this.mApplication = application;

        // getRootLevelBundle casts dbHelper to SharePointDBHelper, so it must stay that type.
        dbHelper = new SharePointDBHelper(mApplication);
    }

    @Override
    public boolean isWritableSource() {
        // Read-only source: getMenu passes the negation of this value as the read-only flag.
        return false;
    }

    @Override
    public int getAuthStatus(String shareID, boolean doBackgroundReg) {
        // The initial -1 is always overwritten: auth required gives 1, otherwise 3.
        // doBackgroundReg is not used, and shareID goes straight to the credential store with no
        // site lookup.
        int authStatus = -1;
        DocsCredentialsDaoImpl credsDaoImpl = DocsCredentialsDaoImpl.getInstance();

        boolean isAuthRequired = credsDaoImpl.isAuthRequired(DocsConstants.Source.SHARE_POINT,
                shareID);

        if (isAuthRequired) {
            authStatus = 1;
        } else {
            authStatus = 3;
        }


        return authStatus;
    }

    @Override
    public void showAuthFragment(Bundle contextBundle, Activity ctx) {
        Bundle args = contextBundle;
        //Set arguments to fragment and show
        final FragmentManager fm = ctx.getFragmentManager();
        // Looking up by tag first keeps a single dialog; an existing one gets the bundle through
        // setData, and the bundle is passed unchanged.
        SharepointAuthenticationFragment authenticationFragment = (SharepointAuthenticationFragment) fm
                .findFragmentByTag("SHAREPOINT_AUTH_FRAGMENT_KEY");
        if (authenticationFragment == null) {
            final FragmentTransaction ft = fm.beginTransaction();
            authenticationFragment = new SharepointAuthenticationFragment();
            authenticationFragment.setArguments(args);
            authenticationFragment.show(ft, "SHAREPOINT_AUTH_FRAGMENT_KEY");
        } else {
            authenticationFragment.setData(args);
        }
    }

    @Override
    public int getMenu(int contextType) {

        return getMenu(contextType, !isWritableSource());
    }

    @Override
    public List<String> getSortOptions() {
        // Labels are index-aligned with getSortPositions; the label at index i names the sort
        // order at index i.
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

        // Must stay in the same order as the labels from getSortOptions.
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

        // Example: parentID and rootParentID both "7", parentType ROOT_SITE and isSubFolder false
        // give the select-a-site message; anything else uses the base message for isSubFolder and
        // layoutState. parentID must not be null.
        return (parentID.equals(rootParentID)
                && (DOCUMENT_TYPE.SITE == parentType || DOCUMENT_TYPE.ROOT_SITE == parentType)) &&
                !isSubFolder ?
                R.string.select_one_of_the_available_sites_lists //display this message only if user on root level
                : getDefaultMessage(isSubFolder, layoutState);

    }

    /**
     * Moving items is not supported for this source, so the call does nothing.
     */
    @Override
    public void moveItem(Bundle firstSelectedItem) {

    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String previousParentId, String currRootParentId) {
        // Only a non-null previous parent equal to the current root counts; parentId is not used.
        return previousParentId != null && previousParentId.equals(currRootParentId);
    }

    @Override
    public Bundle getRootLevelBundle(String currRootParentId) {
        try {
            // ROOT_PARENT_ID and ITEM_ID are both the site's item id, not the id passed in; a
            // missing site or any exception during the lookup is logged and yields null.
            SpSiteDao currentSite = ((SharePointDBHelper) dbHelper).queryForSpSiteDaoWithLocalId(currRootParentId);
            if (currentSite != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ROOT_PARENT_ID", currentSite.getItemId());
                bundle.putString("PARENT_ID", null);
                bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
                bundle.putString("ITEM_ID", currentSite.getItemId());
                bundle.putString("PARENT_ITEM_NAME", currentSite.getName());
                bundle.putString("SOURCE", DocsConstants.Source.SHARE_POINT.toString());
                bundle.putString("ACTIVITY_TITLE", currentSite.getName());
                bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
                return bundle;
            } else {
                Maas360Logger.e(loggerName, "Root Site info not found with id while loading root level data");
            }
        } catch (Exception ex) {
            Maas360Logger.e(loggerName, "Root Site info not found with id while loading root level data ", ex);
        }
        return null;
    }

    /**
     * Renaming is not supported for this source, so the call does nothing.
     */
    @Override
    public void renameFileItem(Bundle dataBundle) {

    }

}
