/*
 * Supplies browse-screen behaviour for SharePoint sites reached through an enterprise gateway:
 * auth status, the auth dialog, sort lists, empty-state messages and the root-level navigation
 * bundle. Site records come from the SharePoint database helper created in the constructor and are
 * found by local id. getAuthStatus checks the site's own credentials first, then the gateway
 * credentials keyed by the site's gateway access code. When asked, it starts a background gateway
 * registration from stored credentials if no registered gateway interface matches that code.
 * showAuthFragment adds the access code to the caller's bundle before showing or updating one
 * tagged dialog, and move and rename do nothing.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.SharePointDBHelper;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.docstore.ui.auth.RoverAuthHandler;
import com.zalrenex.maas360.android.docstore.ui.fragments.RoverAuthenticationFragment;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * InternalSPUIHelper internal SharePoint Top level folder operations Class.
 */
public class InternalSPUIHelper extends AbstractUIHelper {

    /**
     * Credential store instance taken once in the constructor; getAuthStatus reads the gateway
     * auth flag and the stored gateway credential string through it.
     */
    private DocsCredentialsDaoImpl credsDaoImpl = null;
    private static final String loggerName = InternalSPUIHelper.class.getSimpleName();

    /**
     * Constructor for InternalSPUIHelper.
     *
     * @param application
     */
    public InternalSPUIHelper(Application application) {

        this.mApplication = application;
        this.credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
        // Every site lookup in this class casts dbHelper to SharePointDBHelper, so it must stay
        // that type.
        dbHelper = new SharePointDBHelper(mApplication);
    }

    @Override
    public boolean isWritableSource() {

        // Read-only source: getMenu passes the negation of this value, so menus are built for a
        // non-writable source.
        return false;
    }

    /**
     * Returns 0 when no site has the given local id and 1 when site or gateway auth is required.
     * It returns 2 when a background gateway registration was started and 3 in the other finished
     * paths. The numbers come only from the branches below, not from named constants.
     */
    @Override
    public int getAuthStatus(String rootSiteLocalId, boolean doBackgroundReg) {
        // Starts at 1, so when stored gateway credentials lack a username, domain or password, no
        // later branch sets it and the method returns 1 without registering.
        int authStatus = 1;
        // Get the root site
        SpSiteDao spSite = queryForSite(rootSiteLocalId);
        if (spSite == null) {
            Maas360Logger.e(loggerName, "Root Site not found for ID: " + rootSiteLocalId);
            authStatus = 0;
        } else {
            // Hands the application to the gateway service singleton before any registration
            // attempt made later in this call.
            if (doBackgroundReg) {
                RoverServiceImpl.getInstance().setApplication(mApplication);
            }

            // Check if SharePoint site is authenticated
            if (!DocsCredentialsDaoImpl.getInstance().isItemAuthenticated(DocsConstants.Source.SHARE_POINT, rootSiteLocalId)) {
                authStatus = 1;
                Maas360Logger.i(loggerName, "SP site auth status is 0, hence prompting for auth");
            }
            // Check if the gateway auth is required.
            else {

                // The gateway credential entry is keyed by the access code stored on the site
                // record.
                String gatewayAccessCode = spSite.getGatewayAccessCode();
                boolean isGatewayRequired = credsDaoImpl.isAuthRequired(DocsConstants.Source.ENTERPRISE_GATEWAY,
                        gatewayAccessCode);

                if (isGatewayRequired) {
                    authStatus = 1;
                    Maas360Logger.i(loggerName, "SP site auth status is 0, hence prompting for auth");
                } else {
                    // Get all registered gateway interfaces.
                    if (doBackgroundReg) {
                        // Registration is attempted only when the gateway library returns no list
                        // or no interface matching this access code; an existing match returns 3
                        // without registering again.
                        List<RoverLinkGatewayInterface> rListRoverLinkGatewayInterface = RoverLink.getRoverLink().getGatewayList();
                        if ((null == rListRoverLinkGatewayInterface)
                                || (null == RoverServiceImpl.getInstance().
                                getRoverLinkGatewayInterfaceForAccessCode(rListRoverLinkGatewayInterface, gatewayAccessCode))) {
                            // Credentials are parsed from the stored string, and username, domain
                            // and password must all be non-empty before anything is registered.
                            String credsString = credsDaoImpl.getCredentialString(DocsConstants.Source.ENTERPRISE_GATEWAY, gatewayAccessCode);
                            EnterpriseGatewayCredentials creds = new EnterpriseGatewayCredentials(credsString);
                            if (!TextUtils.isEmpty(creds.getUsername())
                                    && !TextUtils.isEmpty(creds.getDomain())
                                    && !TextUtils.isEmpty(creds.getPassword())) {

                                // The bundle names the site as both item and root parent and
                                // carries the gateway login and site name; it is handed to the
                                // auth handler that listens for registration state.
                                Bundle gatewayAuthBundle = new Bundle();
                                gatewayAuthBundle.putString("ROOT_PARENT_ID", rootSiteLocalId);
                                gatewayAuthBundle.putString("ITEM_ID", rootSiteLocalId);
                                gatewayAuthBundle.putString("gatewayDomain", creds.getDomain());
                                gatewayAuthBundle.putString("gatewayUsername", creds.getUsername());
                                gatewayAuthBundle.putString("gatewayPassword", creds.getPassword());
                                gatewayAuthBundle.putString("shareName", spSite.getName());
                                // An empty base URL is turned into null before the gateway
                                // credentials are built.
                                String baseUrl = null;
                                if (!TextUtils.isEmpty(creds.getBaseUrl())) {
                                    baseUrl = creds.getBaseUrl();
                                }
                                RoverCredentials authCredentials = new RoverCredentials(
                                        gatewayAccessCode,
                                        creds.getDomain(),
                                        creds.getUsername(),
                                        creds.getPassword(), baseUrl);

                                // Registration needs a network connection; without one the status
                                // is 3 and nothing is registered.
                                if (DocStoreCommonUtils.isConnectionAvailable()) {
                                    authStatus = 2;
                                    doBackgroundRegistration(gatewayAccessCode, gatewayAuthBundle, authCredentials);
                                } else {
                                    authStatus = 3;
                                }

                            }

                        } else {
                            authStatus = 3;
                        }
                    } else {
                        // Without background registration requested, a site whose site and gateway
                        // auth are both satisfied returns 3.
                        authStatus = 3;
                    }
                }
            }

        }
        return authStatus;
    }

    @Override
    public void showAuthFragment(Bundle contextBundle, Activity ctx) {
        // The caller's bundle is changed in place: the gateway access code is added to the same
        // object before it is passed to the dialog.
        Bundle args = contextBundle;

        //Add Gateway information to bundle
        args = populateContextBundleWithGateway(args);

        //Set arguments to fragment and show
        final FragmentManager fm = ctx.getFragmentManager();
        // Looking up by tag first keeps a single authentication dialog; an existing one receives
        // the new arguments through setData instead of being shown again.
        RoverAuthenticationFragment authenticationFragment = (RoverAuthenticationFragment) fm
                .findFragmentByTag("ROVER_AUTH_FRAGMENT_KEY");
        if (authenticationFragment == null) {
            final FragmentTransaction ft = fm.beginTransaction();
            authenticationFragment = new RoverAuthenticationFragment();
            authenticationFragment.setArguments(args);
            authenticationFragment.show(ft, "ROVER_AUTH_FRAGMENT_KEY");
        } else {
            authenticationFragment.setData(args);
        }
    }

    /**
     * Requires ITEM_ID to name a stored site; the access code read from that record is added under
     * gatewayAccessCode and the same bundle is returned.
     */
    private Bundle populateContextBundleWithGateway(Bundle args) {
        String itemId = args.getString("ITEM_ID");
        SpSiteDao spSiteDao = ((SharePointDBHelper) dbHelper)
                .queryForSpSiteDaoWithLocalId(itemId);
        String accessCode = spSiteDao.getGatewayAccessCode();
        args.putString("gatewayAccessCode", accessCode);
        return args;
    }

    @Override
    public int getMenu(int contextType) {
        return getMenu(contextType, !isWritableSource());
    }

    @Override
    public List<String> getSortOptions() {

        // Labels are returned in the same order as getSortPositions, so the label at index i maps
        // to the sort order at index i; reorder both lists together.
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

        // Must stay index-aligned with the labels from getSortOptions.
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

        // Example: parentID and rootParentID both "12", parentType SITE and isSubFolder false give
        // the select-a-site message; a sub folder or any other parent falls back to the base
        // message for isSubFolder and layoutState. parentID must not be null.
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
        // Only a non-null previous parent equal to the current root counts as root; parentId is
        // not used.
        return previousParentId != null && previousParentId.equals(currRootParentId);
    }

    @Override
    public Bundle getRootLevelBundle(String currRootParentId) {
        try {
            // The bundle uses the site's item id for both ROOT_PARENT_ID and ITEM_ID, not the
            // local id used to find it; a missing site or any exception during the lookup is
            // logged and yields null.
            SpSiteDao currentSite = ((SharePointDBHelper) dbHelper).queryForSpSiteDaoWithLocalId(currRootParentId);
            if (currentSite != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ROOT_PARENT_ID", currentSite.getItemId());
                bundle.putString("PARENT_ID", null);
                bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
                bundle.putString("ITEM_ID", currentSite.getItemId());
                bundle.putString("PARENT_ITEM_NAME", currentSite.getName());
                bundle.putString("SOURCE", DocsConstants.Source.INTERNAL_SHARE_POINT.toString());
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

    /**
     * Local-id lookup used by getAuthStatus, where a null result is treated as a missing site.
     */
    private SpSiteDao queryForSite(String currRootParentId) {

        return ((SharePointDBHelper) dbHelper).queryForSpSiteDaoWithLocalId(currRootParentId);
    }

    private void doBackgroundRegistration(String accessCode, Bundle args, RoverCredentials authCredentials) {
        // The handler is added as a state listener before register is called, so it is already in
        // place for any state change that registration reports.
        RoverAuthHandler authHandler = new RoverAuthHandler(
                DocsConstants.Source.INTERNAL_SHARE_POINT,
                accessCode, args);
        RoverServiceImpl.getInstance().addRoverStateListener(authHandler);
        RoverServiceImpl.getInstance().register(authCredentials);
    }
}
