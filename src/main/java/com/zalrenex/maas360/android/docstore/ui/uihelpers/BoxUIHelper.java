/*
 * Box-backed document UI helper. The constructor wires a BoxDBHelper into the base class, and
 * rename and move each create a fresh BoxOperationsWorker and hand off to the shared logic in
 * AbstractUIHelper. Authentication status depends on whether stored credentials yield a client for
 * the share, and sign-in is started as an OAuth activity for result. The action map extends the
 * base map with a share action when the URL-sharing restriction is set to none. Because
 * isWritableSource returns true, getMenu picks the writable menu unless the secondary mask
 * restricts upload.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxandroidlibv2.activities.OAuthActivity;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.BoxOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.BoxDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoxUIHelper extends AbstractUIHelper {
	
	private static final String LOG_TAG = BoxUIHelper.class.getSimpleName();
	
	/**
	 * Must run before any base-class method is used, since it sets the Application and database
	 * helper those methods rely on.
	 */
	public BoxUIHelper(Application application) {
		mApplication = application;
		dbHelper = new BoxDBHelper(mApplication);
	}
	
	@Override
	public boolean isWritableSource() {
		return true;
	}

	/**
	 * Records shareId as the current share on every call, whether or not a client is found, and
	 * then derives the status only from whether a client exists.
	 */
	@Override
	public int getAuthStatus(String shareId, boolean doBackgroundReg) {
		BoxAndroidClient client = BoxCredentialsDao.getClient(shareId, mApplication);
		BoxCredentialsDao.setCurrentShareId(shareId);
		// 1: auth required, 3: auth not required
		return (client == null)?1:3;
	}

	@Override
	public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
		// The OAuth activity reports back to parentActivity with request code 1.
		Intent intent = OAuthActivity.createOAuthActivityIntent(mApplication.getApplicationContext(), BoxCredentialsDao.CLIENT_ID, BoxCredentialsDao.CLIENT_SECRET);
		parentActivity.startActivityForResult(intent, 1);
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getMenu(int)
	 */
	@Override
	public int getMenu(int secondaryMask) {
		// Readable is the negation of isWritableSource, which is false here, so only an upload
		// restriction in the mask selects the read-only menu.
		return getMenu(secondaryMask, !isWritableSource());
	}

	/* (non-Javadoc)
	 * @see com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper#getSortOptions()
	 */
	@Override
	public List<String> getSortOptions() {
		
		// The labels follow the same order as the values in getSortPositions: modified date, name,
		// last viewed, size, type.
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
		// Same order as the labels built in getSortOptions.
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
		// Only isTitles and filters affect the result; the item, root and type arguments are not
		// read.
		return getDefaultMessage(isTitles, filters);
	}
	
	@Override
	public void moveItem(Bundle bundle) {
		
		// A new worker is built for each move request.
		BoxOperationsWorker opWorker = new BoxOperationsWorker(mApplication);
		String rootParentId = bundle.getString("ROOT_PARENT_ID");
		super.onMoveItem(bundle, opWorker, rootParentId);
	}
	
	@Override
	public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId, String detFragRootParentId) {
		// True when there is no parent, when the parent is "0", or when the parent is the share
		// root. The null check comes first, so equals is never called on null. For example, parent
		// "42" with root "42" returns true.
		return ((detFragParentId == null) 
				|| ("0".equals(detFragParentId))
				|| (detFragParentId.equals(detFragRootParentId)));
	}
	
	/**
	 * Builds the navigation bundle for the top of a Box share from its stored record, using the
	 * share's record id as both the item id and the root id. Returns null and logs an error when
	 * no share with that id is stored for Box.
	 */
	@Override
	public Bundle getRootLevelBundle(String rootParentId) {
		Bundle bundle = null;
		Context context = MaaS360DocsApplication.getApplication();
		DocsRootShare rootShare = (new DocsRootShareDbOps(context).getRootShareForID(rootParentId, "Box"));
		if(rootShare != null) { 
			bundle = new Bundle();
			bundle.putString("ITEM_ID", rootShare.getRecId());
			bundle.putString("ROOT_PARENT_ID",  rootShare.getRecId());
			bundle.putString("PARENT_ID",  null);
			bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
			bundle.putString("PARENT_ITEM_NAME", rootShare.getName());
			bundle.putString("SOURCE", DocsConstants.Source.BOX.toString());
			bundle.putString("ACTIVITY_TITLE", rootShare.getName());
			// ITEM_TYPE is stored as the enum's string, but the parent type is stored as its
			// ordinal int.
			bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
			// Root bundles from this helper carry an explicit zero secondary mask.
			bundle.putInt("SECONDARY_MASK", 0);
		} else {
			Maas360Logger.e(LOG_TAG, "Share not found while getting root level bundle for share " + rootParentId);
		}
		
		return bundle;
	}

	@Override
	public void renameFileItem(Bundle dataBundle) {
		
		BoxOperationsWorker opWorker = new BoxOperationsWorker(mApplication);
		super.renameFileItem(dataBundle, dbHelper, opWorker);
	}

	/**
	 * Starts from the base action map and adds share only when the configured URL-sharing
	 * restriction ordinal equals RESTRICT_NONE. If the SDK is not activated, the flag stays false
	 * and share is omitted.
	 */
	@Override
	public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source source) {
		
		//Call parent method to get the menu with default list of options
		Map<String,DocsActionData> docsActionList = super.getDocsActionList(source);
		
		//Check the policy to add share to the menu
		boolean isDocURLSharingAllowed = false;
		
		try {
			if (MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig()
					.getDocURLSharingRestrictionOrdinal() == DocRestrictionHelper.DocURLSharingRestriction.RESTRICT_NONE
					.ordinal()) {
				isDocURLSharingAllowed = true;
			} else {
				isDocURLSharingAllowed = false;
			}
		} catch (MaaS360SDKNotActivatedException e) {}
		
		if (isDocURLSharingAllowed) {
			//Add Share Action
			DocsActionData shareAction = new DocsActionData(R.drawable.doc_share,
					R.drawable.doc_share_disabled,
					R.string.doc_action_share, "ACTION_SHARE");
			docsActionList.put("ACTION_SHARE", shareAction);
		}
		
		return docsActionList;
	}
}
