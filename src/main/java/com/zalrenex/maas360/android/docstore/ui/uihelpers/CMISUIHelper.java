/*
 * CMIS-backed document UI helper. The constructor wires a CMISDBHelper into the base class, and
 * rename and move each build a new CMISOperationsWorker and hand off to the shared logic in
 * AbstractUIHelper. Authentication status comes from the stored CMIS credentials, and sign-in is
 * shown as a dialog fragment that is found or created under a fixed tag. Root navigation bundles
 * are built from share records looked up with the fixed string "Other Resources". The source is
 * always writable, so getMenu falls back to the read-only menu only when the mask restricts
 * upload.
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
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.fragments.CMISAuthenticationFragment;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;

public class CMISUIHelper extends AbstractUIHelper {
	
	private static final String LOG_TAG = CMISUIHelper.class.getSimpleName();
	
	public CMISUIHelper(Application application) {
		mApplication = application;
		dbHelper = new CMISDBHelper(mApplication);
	}
	
	@Override
	public boolean isWritableSource() {
		return true;
	}
	
	/**
	 * Starts from the not-required status and switches to required only when the credentials store
	 * reports that auth is needed, logging the share id in that case.
	 */
	@Override
	public int getAuthStatus(String shareId, boolean doBackgroundReg) {
		// 1: auth required, 3: auth not required
		int authStatus = 3;
		if (CMISCredentialsDao.isAuthRequired(shareId)) {
			Maas360Logger.i(LOG_TAG, "getAuthStatus: Auth Required for: " + shareId);
			authStatus = 1;
		}
		return authStatus;
	}
	
	@Override
	public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
		Maas360Logger.i(LOG_TAG, "Showing auth screen for cmis share");
		FragmentManager fm = parentActivity.getFragmentManager();
		// A dialog already attached under this tag is reused, so a repeated call updates it
		// instead of stacking another one.
		CMISAuthenticationFragment CMISAuthFrag = (CMISAuthenticationFragment) fm.findFragmentByTag("CMIS_AUTH_FRAGMENT_KEY");
		
		// The flag is written into the caller's bundle before it reaches the fragment, so the
		// caller's own bundle is changed too.
		authDataBundle.putBoolean("IS_IBM_CONNECTION", false);

		if (null == CMISAuthFrag) {
			FragmentTransaction ft = fm.beginTransaction();
			// Create and show the fragment
			CMISAuthFrag = new CMISAuthenticationFragment();
			CMISAuthFrag.setArguments(authDataBundle);
			CMISAuthFrag.show(ft, "CMIS_AUTH_FRAGMENT_KEY");
		} else {
			// An existing fragment receives the new bundle through setData, because setArguments
			// is not allowed on a fragment that is already active.
			CMISAuthFrag.setData(authDataBundle);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getSortOptions()
	 */
	@Override
	public List<String> getSortOptions() {
		
		// The same five labels, in the same order as the values in getSortPositions.
		List<String> sortOptionList = new ArrayList<String>();
		Resources res = mApplication.getResources();
		
		sortOptionList.add(res.getString(R.string.sort_by_modified_date));
		sortOptionList.add(res.getString(R.string.sort_by_name));
		sortOptionList.add(res.getString(R.string.sort_by_last_viewed));
		sortOptionList.add(res.getString(R.string.sort_by_size));
		sortOptionList.add(res.getString(R.string.sort_by_type));
		
		return sortOptionList;
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getSortPositions()
	 */
	@Override
	public List<DocsSortOrder> getSortPositions() {
		// This order must stay aligned with the labels in getSortOptions.
		List<DocsSortOrder> sortPositionsList = new ArrayList<DocsSortOrder>();
		
		sortPositionsList.add(DocsSortOrder.MODIFIED_DATE);
		sortPositionsList.add(DocsSortOrder.NAME);
		sortPositionsList.add(DocsSortOrder.LAST_VIEWED);
		sortPositionsList.add(DocsSortOrder.SIZE);
		sortPositionsList.add(DocsSortOrder.TYPE);
		
		return sortPositionsList;
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getDefaultMessage(java.lang.String, java.lang.String, com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE, int, boolean)
	 */
	@Override
	public int getDefaultMessage(String itemId, String rootId, DOCUMENT_TYPE itemType,
			int filters, boolean isTitles) {		
		// Only isTitles and filters are used to choose the message.
		return getDefaultMessage(isTitles, filters);
	}
	
	@Override
	public void moveItem(Bundle bundle) {
		
		// A new worker is built per move. Only ROOT_PARENT_ID is read here, and onMoveItem reads
		// the rest of the bundle.
		CMISOperationsWorker opWorker = new CMISOperationsWorker(mApplication);
		String rootParentId = bundle.getString("ROOT_PARENT_ID");
		super.onMoveItem(bundle, opWorker, rootParentId);

	}
	
	
	@Override
	public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId, String detFragRootParentId) {
		// Counts null, "0" or a parent equal to the root id as the root. The null check runs
		// first, so equals is never called on null.
		return ((detFragParentId == null) 
				|| ("0".equals(detFragParentId))
				|| (detFragParentId.equals(detFragRootParentId)));
	}
	
	/**
	 * Builds the root navigation bundle for a CMIS share. It writes no SECONDARY_MASK, so getInt
	 * on that key yields Bundle's default of 0. Returns null and logs an error when the share is
	 * not found.
	 */
	@Override
	public Bundle getRootLevelBundle(String rootParentId) {
		Bundle bundle = null;
		Context context = MaaS360DocsApplication.getApplication();
		DocsRootShare rootShare = (new DocsRootShareDbOps(context).getRootShareForID(rootParentId, "Other Resources"));
		if(rootShare != null) { 
			bundle = new Bundle();
			bundle.putString("ITEM_ID", rootShare.getRecId());
			bundle.putString("ROOT_PARENT_ID",  rootShare.getRecId());
			bundle.putString("PARENT_ID",  null);
			bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
			bundle.putString("PARENT_ITEM_NAME", rootShare.getName());
			bundle.putString("SOURCE", DocsConstants.Source.CMIS.toString());
			bundle.putString("ACTIVITY_TITLE", rootShare.getName());
			bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
		} else {
			Maas360Logger.e(LOG_TAG, "Share not found while getting root level bundle for share " + rootParentId);
		}
		
		return bundle;
	}
	
	@Override
	public void renameFileItem(Bundle bundle) {
		
		// Passes the dbHelper set in the constructor, so the local rename is written to the CMIS
		// database.
		CMISOperationsWorker opWorker = new CMISOperationsWorker(mApplication);
		super.renameFileItem(bundle, dbHelper, opWorker);
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getMenu(int)
	 */
	@Override
	public int getMenu(int secondaryMask) {
		// isWritableSource is true, so readable is false and only an upload restriction in the
		// mask picks the read-only menu.
		return getMenu(secondaryMask, !isWritableSource());
	}
}
