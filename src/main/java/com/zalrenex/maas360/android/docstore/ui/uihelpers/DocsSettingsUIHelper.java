/*
 * Builds the rows of the docs settings screen from the signed-in source records, and sends
 * sign-out requests either to the gateway or to a per-source DB helper. getData walks a cursor
 * from the credentials DAO singleton and passes each row to populateDocsSettingsModelFromCursor.
 * That method turns one record into zero or more DocsSettingsModel rows, depending on the source
 * string. A gateway record fans out into one row per WFS root share and one per internal site, and
 * each of them carries the gateway's item id, which signOut later receives. The remaining
 * IDocsUIHelper methods return empty, null, zero or false values, or do nothing.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.boxnet.services.MaasBoxJsonString;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDaoImpl;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.ibmconn.dao.IBMConnCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocsSettingsModel;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This helper provides the data for the docs settings screen and
 * handles signing out of docs sources.
 */
public class DocsSettingsUIHelper implements IDocsUIHelper {

	private static final String TAG = DocsSettingsUIHelper.class.getSimpleName();

	/**
	 * This context provides the resources, DAOs and DB helpers that every branch of the population
	 * method uses.
	 */
	Context mApplication;
	
	public DocsSettingsUIHelper(Context application) {
		this.mApplication = application;
	}
	
	/**
	 * Main method for getting all the docs sources on which
	 * the user is currently logged in
	 * @return list of models for docs settings 
	 */
	public List<DocsSettingsModel> getData() {
		Maas360Logger.i(TAG, "fetching data for docs settings");
		DocsCredentialsDaoImpl allSource = DocsCredentialsDaoImpl.getInstance();

		List<DocsSettingsModel> modelList = new ArrayList<DocsSettingsModel>();
		// The cursor is declared outside the try block so that the finally block can close it,
		// even when populating a row throws.
		Cursor cursor = null;
		try {
			cursor = allSource.getAllSignedInSources();
			// A null or empty cursor gives an empty list. If a row throws partway through, the
			// error is logged, the later rows are skipped, and the models already added are still
			// returned.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					populateDocsSettingsModelFromCursor(modelList,
							cursor);
				}
			}
		} catch (Exception cause) {
			Maas360Logger.e(TAG, "Error populating docs settings ", cause);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return modelList;
	}

	/***
	 * This function extracts information about a document source
	 * from a cursor and adds it to the list which is to be displayed
	 * in docs settings screen
	 * @param modelList
	 * @param cursor
	 */
	private void populateDocsSettingsModelFromCursor(
			List<DocsSettingsModel> modelList, Cursor cursor)
	{
		// Columns are found by name. A missing column makes getColumnIndex return -1, which causes
		// getString to throw; getData catches that.
		String source = cursor.getString(cursor
				.getColumnIndex("source"));
		String credsString = cursor
				.getString(cursor
						.getColumnIndex("credsString"));
		String itemId = cursor
				.getString(cursor
						.getColumnIndex("item_id"));
		String itemName = cursor
				.getString(cursor
						.getColumnIndex("itemName"));

		// Each branch compares the stored source string with an enum's toString. A source that
		// matches no branch adds nothing to the list.
		if (DocsConstants.Source.ENTERPRISE_GATEWAY.toString().equals(source)) {
			EnterpriseGatewayCredentials gatewayCreds = new EnterpriseGatewayCredentials(
					credsString);
			// This will be present only if user is logged in.
			if (!TextUtils.isEmpty(gatewayCreds.getUsername())) {
				// The gateway record is not listed itself. It only expands into rows when a
				// username is present, first one WFS row per root share on this gateway, then one
				// INTERNAL_SHARE_POINT row per site.
				DocsRootShareDaoImpl wfsRootShareDaoImpl = new DocsRootShareDaoImpl(
						mApplication);
				List<DocsRootShare> wfsRootShares = wfsRootShareDaoImpl
						.getAllRootSharesOnGateway(itemId);
				for (DocsRootShare wfsShare : wfsRootShares) {
					DocsSettingsModel wfsDocsSettingsModel = new DocsSettingsModel();
					wfsDocsSettingsModel.setLoggedIn(true);
					wfsDocsSettingsModel
							.setAccessPermissions(mApplication.getResources()
									.getString(R.string.read_only_source));
					wfsDocsSettingsModel.setAccount(gatewayCreds
							.getFullUsername());
					// The site id is the gateway's item id rather than the share's id, so signOut
					// receives the gateway id for both WFS and internal rows.
					wfsDocsSettingsModel.setSiteId(itemId);
					wfsDocsSettingsModel.setSiteName(wfsShare.getName());
					wfsDocsSettingsModel.setSource(DocsConstants.Source.WFS);
					modelList.add(wfsDocsSettingsModel);
				}

				SharePointDBHelper spDbHelper = new SharePointDBHelper(
						mApplication);
				List<SpSiteDao> spSites = spDbHelper
						.queryForIntSpSitesOnGateway(itemId);
				for (SpSiteDao spSite : spSites) {
					DocsSettingsModel spDocsSettingsModel = new DocsSettingsModel();
					spDocsSettingsModel.setLoggedIn(true);
					spDocsSettingsModel
							.setAccessPermissions(mApplication.getResources()
									.getString(R.string.read_only_source));
					spDocsSettingsModel.setAccount(gatewayCreds
							.getFullUsername());
					spDocsSettingsModel.setSiteId(itemId);
					spDocsSettingsModel.setSiteName(spSite.getName());
					spDocsSettingsModel
							.setSource(DocsConstants.Source.INTERNAL_SHARE_POINT);
					modelList.add(spDocsSettingsModel);
				}
			}
		}
		else if (DocsConstants.Source.SHARE_POINT.toString().equals(source)) {
			SPCredentials spCreds = new SPCredentials(credsString);
			// A record is listed directly only when its gateway access code is empty or "0" in any
			// letter case.
			if (TextUtils.isEmpty(spCreds.getGatewayAccessCode())
					|| "0".equalsIgnoreCase(spCreds.getGatewayAccessCode())) {
				// Should be added only if not over gateway
				DocsSettingsModel spDocsSettingsModel = new DocsSettingsModel();
				spDocsSettingsModel.setLoggedIn(true);
				spDocsSettingsModel
						.setAccessPermissions(mApplication.getResources()
								.getString(R.string.read_only_source));
				// The account is shown as domain and username joined by a backslash; for example,
				// domain "CORP" and user "jdoe" give "CORP\jdoe".
				spDocsSettingsModel.setAccount(spCreds.getDomain() + "\\"
						+ spCreds.getUsername());
				spDocsSettingsModel.setSiteId(itemId);
				spDocsSettingsModel.setSiteName(itemName);
				spDocsSettingsModel.setSource(DocsConstants.Source.SHARE_POINT);
				modelList.add(spDocsSettingsModel);
			}
		}else if (DocsConstants.Source.BOX.toString().equals(source)) {
			// check if the item Id is present in RootShare table
			DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(
					mApplication);
			// Fetches every root share for the source label, then keeps only those whose rec id
			// equals this record's item id. If two shares match, two rows are added.
			List<DocsRootShare> boxDocsRootShare = docsRootShareDaoImpl
					.getAllRootShares("Box");
			for (DocsRootShare boxRootShare : boxDocsRootShare) {
				if (boxRootShare.getRecId().equals(itemId)) {
					DocsSettingsModel boxDocsSettingsModel = new DocsSettingsModel();
					boxDocsSettingsModel.setLoggedIn(true);
					// Rows for root-share sources are labelled read-write, while gateway and
					// direct SHARE_POINT rows are labelled read-only.
					boxDocsSettingsModel
							.setAccessPermissions(mApplication.getResources()
									.getString(R.string.read_write_source));

					// Gson returns null for a null or empty string, and in that case the account
					// stays unset. Malformed JSON throws instead, which ends the whole getData
					// loop.
					MaasBoxJsonString jsonObject = new Gson().fromJson(
							credsString, MaasBoxJsonString.class);
					if (jsonObject != null) {
						boxDocsSettingsModel
								.setAccount(jsonObject.getEmailAddress());
					}

					boxDocsSettingsModel.setSiteId(itemId);
					boxDocsSettingsModel.setSiteName(boxRootShare
							.getName());
					boxDocsSettingsModel.setSource(DocsConstants.Source.BOX);
					modelList.add(boxDocsSettingsModel);
				}
			}

		}
		else if (DocsConstants.Source.GOOGLE_DRIVE.toString().equals(source)) {
			// check if the item Id is present in RootShare table
			DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(
					mApplication);
			// The string literal selects which source's root shares the DAO returns, and the rec
			// id filter below then works the same way as in the BOX branch.
			List<DocsRootShare> googleDocsRootShare = docsRootShareDaoImpl
					.getAllRootShares("Google Drive");
			for (DocsRootShare googleDockRootShare : googleDocsRootShare) {
				if (googleDockRootShare.getRecId().equals(itemId)) {
					DocsSettingsModel googleDocsModel = new DocsSettingsModel();
					googleDocsModel.setLoggedIn(true);
					googleDocsModel
							.setAccessPermissions(mApplication.getResources()
									.getString(R.string.read_write_source));

					// look up the user email id for this share
					String email = GoogleDriveCredentialsDao.getUserEmailId(itemId);
					googleDocsModel.setAccount(email);

					googleDocsModel.setSiteId(itemId);
					googleDocsModel.setSiteName(googleDockRootShare.getName());
					googleDocsModel.setSource(DocsConstants.Source.GOOGLE_DRIVE);
					modelList.add(googleDocsModel);
				}
			}

		}
		else if (DocsConstants.Source.CMIS.toString().equals(source)) {
			// check if the item Id is present in RootShare table
			DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(
					mApplication);
			// Same pattern as the BOX branch, but the account comes from CMISCredentialsDao looked
			// up by item id instead of from the credentials JSON.
			List<DocsRootShare> cmisDocsRootShare = docsRootShareDaoImpl
					.getAllRootShares("Other Resources");
			for (DocsRootShare OtherDockRootShare : cmisDocsRootShare) {
				if (OtherDockRootShare.getRecId().equals(itemId)) {
					DocsSettingsModel CmisDocsModel = new DocsSettingsModel();
					CmisDocsModel.setLoggedIn(true);
					CmisDocsModel.setAccessPermissions(mApplication
							.getResources().getString(R.string.read_write_source));

					// look up the user email id for this share
					String email = CMISCredentialsDao.getUserEmailId(itemId);
					CmisDocsModel.setAccount(email);

					CmisDocsModel.setSiteId(itemId);
					CmisDocsModel.setSiteName(OtherDockRootShare.getName());
					CmisDocsModel.setSource(DocsConstants.Source.CMIS);
					modelList.add(CmisDocsModel);
				}
			}
		}else if (DocsConstants.Source.IBM_CONNECTIONS.toString().equals(source)) {
			// check if the item Id is present in RootShare table
			DocsRootShareDaoImpl docsRootShareDaoImpl = new DocsRootShareDaoImpl(
					mApplication);
			// Same pattern again, with the account looked up through IBMConnCredentialsDao.
			List<DocsRootShare> ibmDocsRootShare = docsRootShareDaoImpl
					.getAllRootShares("IBM Connection");
			for (DocsRootShare ibmDockRootShare : ibmDocsRootShare) {
				if (ibmDockRootShare.getRecId().equals(itemId)) {
					DocsSettingsModel ibmDocsModel = new DocsSettingsModel();
					ibmDocsModel.setLoggedIn(true);
					ibmDocsModel.setAccessPermissions(mApplication
							.getResources().getString(R.string.read_write_source));

					// look up the user email id for this share
					String email = IBMConnCredentialsDao.getUserEmailId(itemId);
					ibmDocsModel.setAccount(email);

					ibmDocsModel.setSiteId(itemId);
					ibmDocsModel.setSiteName(ibmDockRootShare.getName());
					ibmDocsModel.setSource(DocsConstants.Source.IBM_CONNECTIONS);
					modelList.add(ibmDocsModel);
				}
			}
		}
	}
	
	/**
	 * Sign out takes care of all operations when user manually signs out of a docs source
	 * @param chosenSource - Source for sign out operation
	 * @param selectedItemId - Item id of the selected source
	 */
	public void signOut(DocsConstants.Source chosenSource,
			String selectedItemId) {
		Maas360Logger.i(TAG, "signing out of " + chosenSource
				+ " with share id " + selectedItemId);

		// WFS and INTERNAL_SHARE_POINT rows hold the gateway's item id, so signing out of either
		// one goes through signOutFromGateway with that id.
		if (DocsConstants.Source.WFS == chosenSource
				|| DocsConstants.Source.INTERNAL_SHARE_POINT == chosenSource) {
			DocStoreCommonUtils.signOutFromGateway(selectedItemId, mApplication);
		} else {
		    // Any other source signs out through its factory DB helper. When no helper exists for
		    // the source, only an error is logged and nothing is signed out.
		    IDocsDBHelper docsDBHelper = DocsDBHelperFactory.getHelper(mApplication, chosenSource);
		    if(docsDBHelper != null){
		        docsDBHelper.signOutFromShare(selectedItemId);
		    }else {
		        Maas360Logger.e(TAG, "SignOut: No DB helper for source "+ chosenSource);
		    }
		}
	}

	@Override
	public Map<String, DocsActionData> getDocsActionList(DocsConstants.Source currentSource) {
	    // Returns a new empty map on each call, so the settings screen offers no document actions.
	    return new HashMap<String, DocsActionData>();
	}

    @Override
    public List<DocsUIItem> getData(String parentId, DOCUMENT_TYPE itemType,
            String selectedItemId, int titleBarId, DocsSortOrder sortOrder,
            String rootParentId, boolean inclFiles, boolean inclFolders) {
        // Returns null rather than an empty list; this helper supplies no browsable items.
        return null;
    }

    @Override
    public boolean isWritableSource() {
        return false;
    }

    @Override
    public int getAuthStatus(String parentId, boolean isSpecialSource) {
        // Returns the same constant as CorpDocsUIHelper and ignores both arguments.
        return 3;
    }

    @Override
    public void showAuthFragment(Bundle mappedBundle, Activity activity) {

    }

    @Override
    public int getMenu(int currentScreen) {
        return 0;
    }

    @Override
    public List<String> getSortOptions() {
        // Null, like getSortPositions below, so there is no sort list to pair positions with.
        return null;
    }

    @Override
    public List<DocsSortOrder> getSortPositions() {
        return null;
    }

    @Override
    public int getDefaultMessage(String itemName, String uisCaption,
            DOCUMENT_TYPE docType, int titleBarId, boolean showDefultText) {
        return 0;
    }

    @Override
    public void moveItem(Bundle finalBundle) {
        // Do Nothing for docs settings

    }

    @Override
    public boolean isPreviousLevelRoot(String parentId, String selectedItemId,
            String uisCaption) {
        return false;
    }

    @Override
    public Bundle getRootLevelBundle(String uisCaption) {
        return null;
    }

    @Override
    public void renameFileItem(Bundle finalBundle) {
        // Do nothing
        
    }

    /**
     * Forwards the changed Wi-Fi setting flag to the upload manager singleton.
     */
    public void updateWiFiUploadSettingsChanged(boolean isWiFiSettingChanged) {
      UploadManager.getInstance().onWifiSettingsChanged(isWiFiSettingChanged);
    }
}
