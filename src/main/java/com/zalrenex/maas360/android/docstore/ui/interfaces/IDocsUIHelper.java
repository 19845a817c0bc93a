package com.zalrenex.maas360.android.docstore.ui.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

import java.util.List;
import java.util.Map;

/**
 * UI-side operations for a document source: listing, sorting, menus, authentication and file
 * actions.
 */
public interface IDocsUIHelper {
	
	/**
	 * The number of rows returned is bounded by showLimit. hiddenFiles selects whether hidden
	 * items are included.
	 */
	List<DocsUIItem> getData(final String source, final DOCUMENT_TYPE documentType, final String folderId, final int showLimit, 
			final DocsSortOrder sortOrder,final String searchString, final boolean syncSecureBox, boolean hiddenFiles);

	boolean isPreviousLevelRoot(final String source, final String parentId, final String currentId);

	List<String> getSortOptions();

	List<DocsSortOrder> getSortPositions();

    /**
     * The menu returned depends on how many items are currently selected.
     */
    int getMenu(int selectedItemsCount);

	boolean isWritableSource();

    /** Get Root level details for Source in Bundle.
     * @param source
     */
    Bundle getRootLevelBundle(String source);

    /**
     * Returns the actions in Actionbar for the source
     * @param source
     */
    Map<String,DocsActionData> getDocsActionList(DocsConstants.Source source);

    /**
     * When interactive is true, the implementation may involve the user in authentication. When
     * false, it only reports the status.
     */
    int getAuthStatus(String source, boolean interactive);

    void renameFileItem(Bundle selectedItemData);

    void showAuthFragment(Bundle bundle, Activity activity);

    /**
     * Method to show file move activity
     * @param moveFileItemData
     */
    void moveItem(Bundle moveFileItemData);

    /**
     * Method to provide default message , when we receive empty data from source.
     * @param source
     * @param itemId
     * @param type
     * @param operation
     * @param showHidden
     */
    int getDefaultMessage(String source, String itemId, DOCUMENT_TYPE type,int operation, boolean showHidden);

}
