/*
 * Supplies the docs UI with the top-level list of document sources, plus per-source icons and
 * prompt text. getData builds a DB helper on each call, queries it and converts the DB items into
 * UI items. The other instance methods return fixed values: null sort lists, an empty action map,
 * the state reported when no auth is needed, and no-op auth, move and rename. The static helpers
 * map a Source value to a drawable or a string through if/else chains. In those chains the CMIS
 * branch further splits on whether the id is recognised as Alfresco.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.DocsSourcesDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.docstore.ui.utils.DocsDBItemToUIItemConverter;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocsSourcesUIHelper implements IDocsUIHelper {

    /**
     * Set once by the constructor and used only to build the DB helper in getData.
     */
    private Application mApplication;

    public DocsSourcesUIHelper(Application application) {
        mApplication = application;
    }

    @Override
    public List<DocsUIItem> getData(String itemId, DOCUMENT_TYPE itemType, String parentId,
            int selectedFilters, DocsSortOrder sortOrder, String rootParentId, boolean includeFiles, boolean includeDir) {
        // A new helper is built on every call, even when the query below is skipped.
        DocsSourcesDBHelper dbHelper = new DocsSourcesDBHelper(mApplication);
        // Sources are directories, so a files-only request yields an empty list.
        List<DocsUIItem> uiItemList = new ArrayList<DocsUIItem>();
        // The query is skipped only for includeFiles true with includeDir false; with both false
        // it still runs.
        if(!includeFiles || includeDir) {
            // The helper's result is cast unchecked to a list of IDocsDBItem before conversion.
            List<IDocsDBItem> dbItemList = (List<IDocsDBItem>) dbHelper.getData(itemId, itemType, parentId,
                    selectedFilters, sortOrder, rootParentId, includeFiles, includeDir);
    
            uiItemList = DocsDBItemToUIItemConverter.getInstance().getUIItemListFromDBItemList(
                    dbItemList);
        }
        return uiItemList;
    }

    @Override
    public boolean isWritableSource() {        
        return false;
    }

    @Override
    public int getAuthStatus(String shareId, boolean doBackgroundReg) {
        // 3 is the value the Google Drive and IBM Connections helpers return when no
        // authentication is needed, so the sources level never asks for auth.
        return 3;
    }

    @Override
    public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
        // Nothing to be done as no auth for Doc Sources

    }

    @Override
    public int getMenu(int secondaryMask) {
        // The same menu is returned whatever the secondary mask.
        return R.menu.doc_sources_menu;
    }

    @Override
    public List<String> getSortOptions() {
        // Null rather than an empty list, so callers must check before reading sort options;
        // getSortPositions below does the same.
        return null;
    }

    @Override
    public List<DocsSortOrder> getSortPositions() {
        return null;
    }

    @Override
    public int getDefaultMessage(String itemId, String rootId,
            DOCUMENT_TYPE itemType, int filters, boolean isTitles) {
        // True gives the no-sources title and false gives the prompt to pick a source; the item
        // and filter arguments are ignored.
        return isTitles ? R.string.no_sources_available : R.string.select_available_sources;
    }
    
    /**
     * Maps a source to its list icon and returns 0 when no branch matches, for example for
     * DOCS_SOURCES. The earlier branches call equals on the constant, so a null source passes
     * them, then reaches source.equals at GOOGLE_DRIVE and throws NullPointerException.
     */
    public static int getImageForSource(DocsConstants.Source source, String rootParentId){
        int sourceIcon = 0;
        if (Source.CORP_DOCS.equals(source)) {
            sourceIcon = R.drawable.maas360_distributed;
        } else if (Source.SHARE_POINT.equals(source)
                ||  Source.INTERNAL_SHARE_POINT.equals(source)) {
            sourceIcon = R.drawable.sharepoint;
        } else if (Source.WFS.equals(source)) {
            sourceIcon = R.drawable.windows_file_share;
        } else if (Source.BOX.equals(source)) {
            sourceIcon = R.drawable.box;
        } else if (Source.USER_SYNC.equals(source)) {
            sourceIcon = R.drawable.my_docs;
        } else if (Source.LOCAL_DOCS.equals(source)) {
            sourceIcon = R.drawable.local_docs;
        } else if (Source.SYNC_ERROR.equals(source)) {
            sourceIcon = R.drawable.sync_errors;
        } else if (Source.SYNC_PENDING.equals(source)) {
            sourceIcon = R.drawable.sync_pending;
        } else if (Source.UPLOADS.equals(source)) {
            sourceIcon = R.drawable.uploads;
        } else if (Source.DOWNLOADS.equals(source)) {
            sourceIcon = R.drawable.downloads;
        } else if (source.equals(Source.GOOGLE_DRIVE)) {
            sourceIcon = R.drawable.google_drive;
        } else if (source.equals(Source.IBM_CONNECTIONS)) {
            sourceIcon = R.drawable.ibm_connections;
        } else if (source.equals(Source.CMIS)) {
            // All CMIS shares carry one enum value, so the root parent id decides between the
            // Alfresco icon and the generic one.
            if (CMISUtils.isAlfresco(rootParentId)) {
                sourceIcon = R.drawable.alfresco;
            } else {
                sourceIcon = R.drawable.generic_source;
            }
        }

        return sourceIcon;
    }

    public static int getActionBarIconForSource(DocsConstants.Source source, String rootParentId, DocsRootShareDaoImpl rootShareDaoImpl){
        // An unmatched source returns -1 here, unlike the 0 from getImageForSource, so callers of
        // each must test for its own value.
        int sourceIcon = -1;
        if (Source.CORP_DOCS.equals(source)) {
            sourceIcon = R.drawable.corporate_action_bar;
        } else if (Source.SHARE_POINT.equals(source)
                ||  Source.INTERNAL_SHARE_POINT.equals(source)) {
            sourceIcon = R.drawable.sharepoint_action_bar;
        } else if (Source.WFS.equals(source)) {
            sourceIcon = R.drawable.windows_file_share_action_bar;
        } else if (Source.BOX.equals(source)) {
            sourceIcon = R.drawable.box_action_bar;
        } else if (Source.USER_SYNC.equals(source)) {
            sourceIcon = R.drawable.my_docs_action_bar;
        } else if (Source.LOCAL_DOCS.equals(source)) {
            sourceIcon = R.drawable.local_docs_action_bar;
        } else if (Source.SYNC_ERROR.equals(source)) {
            // Sync error, sync pending, uploads, downloads and IBM Connections reuse their list
            // icons here.
            sourceIcon = R.drawable.sync_errors;
        } else if (Source.SYNC_PENDING.equals(source)) {
            sourceIcon = R.drawable.sync_pending;
        } else if (Source.UPLOADS.equals(source)) {
            sourceIcon = R.drawable.uploads;
        } else if (Source.DOWNLOADS.equals(source)) {
            sourceIcon = R.drawable.downloads;
        } else if (source.equals(Source.GOOGLE_DRIVE)) {
            sourceIcon = R.drawable.google_drive_action_bar;
        } else if (source.equals(Source.IBM_CONNECTIONS)) {
            sourceIcon = R.drawable.ibm_connections;
        } else if (source.equals(Source.CMIS)) {
            // Resolve the share's actual source type before checking for Alfresco
            if (rootShareDaoImpl != null) {
                // The share is looked up under the "Other Resources" type; with no DAO, the id
                // passed in is checked directly, as in getImageForSource.
                DocsRootShare rootShare = rootShareDaoImpl.getRootShareForId(rootParentId, "Other Resources");
                if (rootShare == null) {
                    // A missing share returns the generic icon at once and skips the Alfresco
                    // check.
                    return R.drawable.generic_source;
                }
                // The parameter is overwritten with the share's other-source type, so isAlfresco
                // below tests that type instead of the share id.
                rootParentId =  rootShare.getOtherSourceType();
            }
            if (CMISUtils.isAlfresco(rootParentId)) {
                sourceIcon = R.drawable.alfresco;
            } else {
                sourceIcon = R.drawable.generic_source;
            }
        }

        return sourceIcon;
    }

    public static String getMessageForSource(DocsConstants.Source source){
        // Stays empty for sources with no branch, such as CORP_DOCS or INTERNAL_SHARE_POINT.
        String result = "";
        // Resources come from the application singleton because this static method has no instance
        // field to use.
        Context docsContext = MaaS360DocsApplication.getApplication();
        Resources res = docsContext.getResources();
        // A null source throws NullPointerException here. SharePoint gets site-selection text,
        // while WFS, Box, Google Drive, IBM Connections and CMIS all get the same choose-a-share
        // text.
        if (source.equals(Source.SHARE_POINT)) {
            result = res.getString(R.string.sharepoint_site_selection_text);
        } else if (source.equals(Source.WFS)) {
            result = res.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(Source.BOX)) {
            result = res.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(Source.GOOGLE_DRIVE)) {
            result = res.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(Source.IBM_CONNECTIONS)) {
            result = res.getString(R.string.select_one_of_available_shares);
        } else if (source.equals(Source.CMIS)) {
            result = res.getString(R.string.select_one_of_available_shares);
        }
        return result;
    }

    @Override
    public void moveItem(Bundle bundle) {
        // Move not supported for docs sources
    }
    
    @Override
    public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId, String detFragRootParentId){
    	// The sources list has no parent level, so going back never counts as reaching a share
    	// root.
    	return false;
    }
    
    @Override
    public Bundle getRootLevelBundle(String rootParentId){
    	// rootParentId is ignored, and the bundle names the fixed DOCS item as both the item and
    	// the root parent.
    	Bundle bundle = new Bundle();
    	bundle.putString("ITEM_ID", "DOCS");
        bundle.putString("PARENT_ID", null);
        bundle.putString("SOURCE", DocsConstants.Source.DOCS_SOURCES.toString());
        // The parent type is stored as an int ordinal while ITEM_TYPE below is stored through
        // toString, so readers must use getInt and getString respectively.
        bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.SOURCE.ordinal());
        bundle.putString("ROOT_PARENT_ID", "DOCS");
        bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.SOURCE.toString());
        return bundle;
    }

    @Override
    public void renameFileItem(Bundle bundle) {
        // Rename not supported for docs sources
    }

    @Override
    public Map<String, DocsActionData> getDocsActionList(Source source) {
        // Each call returns a fresh empty map, so callers may add actions without affecting later
        // calls.
        return new HashMap<String, DocsActionData>();
    }
}
