/*
 * Supplies the docs UI with the behaviour of a read-only corporate docs source. isWritableSource
 * is always false, and moving, renaming and showing an auth screen do nothing. getSortOptions and
 * getSortPositions build two parallel lists, so a position picked from the labels indexes the
 * matching sort order. The menu and the default message come from two-argument overloads in
 * AbstractUIHelper. getRootLevelBundle describes a root item whose item id and root parent id are
 * both "0".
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
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * UI helper for the read-only corporate docs source.
 */
public class CorpDocsUIHelper extends AbstractUIHelper {

	/**
	 * The application is stored before the DB helper is built, because getSortOptions later reads
	 * its resources through mApplication.
	 */
	public CorpDocsUIHelper(Application app) {
		mApplication = app;
		dbHelper = new CorporateDocsDBHelper(mApplication);
	}

	@Override
	public boolean isWritableSource() {
		return false;
	}

	@Override
	public int getAuthStatus(
			String shareId,boolean bool) {
		// Returns the same status for every share id and flag; neither argument is read.
		return 3;
	}

	@Override
	public void showAuthFragment(Bundle mappedBundle, Activity activity) {
		/* Do Nothing */
	}

	@Override
	public int getMenu(int currentScreen) {
		// isWritableSource is always false here, so the inherited overload always receives true as
		// its second argument.
		return getMenu(currentScreen, !isWritableSource());
	}

	/**
	 * Sort options offered for corporate docs.
	 */
	@Override
	public List<String> getSortOptions() {
		// The order must stay in step with getSortPositions: index 2, sort_by_tags, pairs with
		// TAG_NAME there, so adding or moving a label here needs the same change in that list.
		List<String> sortOptionList = new ArrayList<>();
		Resources res = mApplication.getResources();
		sortOptionList.add(res.getString(R.string.sort_by_modified_date));
		sortOptionList.add(res.getString(R.string.sort_by_name));
		sortOptionList.add(res.getString(R.string.sort_by_tags));
		sortOptionList.add(res.getString(R.string.sort_by_last_viewed));
		sortOptionList.add(res.getString(R.string.sort_by_size));
		sortOptionList.add(res.getString(R.string.sort_by_type));
		return sortOptionList;
	}

	/**
	 * Sort orders matching the positions of {@link #getSortOptions()}.
	 */
	@Override
	public List<DocsSortOrder> getSortPositions() {
		List<DocsSortOrder> sortPositionsList = new ArrayList<>();
		sortPositionsList.add(DocsSortOrder.MODIFIED_DATE);
		sortPositionsList.add(DocsSortOrder.NAME);
		sortPositionsList.add(DocsSortOrder.TAG_NAME);
		sortPositionsList.add(DocsSortOrder.LAST_VIEWED);
		sortPositionsList.add(DocsSortOrder.SIZE);
		sortPositionsList.add(DocsSortOrder.TYPE);
		return sortPositionsList;
	}

	@Override
	public int getDefaultMessage(String itemId,
			String rootParentId, DOCUMENT_TYPE itemType, int titlebarId,
			boolean isHybridMode) {
		// Only isHybridMode and titlebarId reach the inherited overload; the item id, root parent
		// id and item type are ignored.
		return getDefaultMessage(isHybridMode, titlebarId);
	}

	@Override
	public void moveItem(Bundle itemBundle) {
		/* Do nothing */
	}
	
	@Override
	public void renameFileItem(Bundle itemBundle) {
		/* Do nothing action for read only sources */
	}
	
	/**
	 * Returns true when the item's parent id is the root id "0".
	 */
	@Override
	public boolean isPreviousLevelRoot(String itemId,
			String parentId, String rootParentId) {
		// Only parentId decides the result, and itemId and rootParentId are ignored; for example,
		// parentId "0" gives true, while "17" or null gives false.
		if (parentId != null && "0".equals(parentId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method returns the bundle for corporate docs.
	 */
	@Override
	public Bundle getRootLevelBundle(String itemId) {
		// Resources come from the global application object, not from the mApplication passed to
		// the constructor.
		Context ctxt = MaaS360DocsApplication.getApplication();
		Resources res = ctxt.getResources();
        Bundle bundle = new Bundle();
        // The "0" used for both ITEM_ID and ROOT_PARENT_ID is the same root id that
        // isPreviousLevelRoot tests, so a child of this item counts as one level below the root.
        bundle.putString("ITEM_ID",
        		"0");
        bundle.putString("PARENT_ID", null);

        bundle.putString("SOURCE", 
        		DocsConstants.Source.CORP_DOCS.toString());
        bundle.putString("ROOT_PARENT_ID", 
        		"0");
        bundle.putString("ITEM_TYPE",
        		DOCUMENT_TYPE.SOURCE.toString());
        bundle.putString("ACTIVITY_TITLE", 
        		res.getString(R.string.corporate));
        // PARENT_ITEM_TYPE holds the enum ordinal as an int, while ITEM_TYPE holds its name as a
        // string, so readers must use getInt for one and getString for the other.
        bundle.putInt("PARENT_ITEM_TYPE", 
        		DOCUMENT_TYPE.SOURCE.ordinal());
        return bundle;
	}
}
