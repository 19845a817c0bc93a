/*
 * Drives the document browser for Windows file shares reached through a gateway: each share is a
 * root-share record looked up under the "Windows Share" type, and its gateway access code keys the
 * stored credentials. getAuthStatus decides whether the user must sign in, whether a background
 * gateway registration starts, or whether the share is ready. showAuthFragment opens or refreshes
 * the sign-in dialog after adding the access code to the bundle. Browsing support covers a root
 * bundle built from the share record, sort labels and orders, and a read-only menu; moves only log
 * an error and renames do nothing.
 */
package com.zalrenex.maas360.android.docstore.ui.uihelpers;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.authModels.EnterpriseGatewayCredentials;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.WFSDBHelper;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.docstore.ui.auth.RoverAuthHandler;
import com.zalrenex.maas360.android.docstore.ui.fragments.RoverAuthenticationFragment;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.util.Maas360Logger;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.util.ArrayList;
import java.util.List;

public class WFSUIHelper extends AbstractUIHelper {

    private static final String LOG_TAG = WFSUIHelper.class.getSimpleName();

    /**
     * Singleton credential store; lookups are made under the ENTERPRISE_GATEWAY source, keyed by
     * the share's access code, not under WFS.
     */
    private DocsCredentialsDaoImpl credsDaoImpl;

    public WFSUIHelper(Application application) {
        mApplication = application;
        credsDaoImpl = DocsCredentialsDaoImpl.getInstance();
        dbHelper = new WFSDBHelper(mApplication);
    }

    /**
     * Adds the share's gateway code to the caller's bundle and returns that same bundle; the
     * bundle must hold the share id under ITEM_ID, and the share must exist in the root-share
     * table.
     */
    private Bundle populateContextBundleWithGateway(Bundle authDataBundle) {
        DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mApplication);

        String shareId = authDataBundle.getString("ITEM_ID");

        DocsRootShare wfsRootShare = rootShareDbOps.getRootShareForID(shareId, "Windows Share");

        String accessCode = wfsRootShare.getGatewayCode();

        //Keep the share's gateway access code with the auth data
        authDataBundle.putString("gatewayAccessCode", accessCode);

        return authDataBundle;
    }

    /**
     * Returns null when no Windows Share record matches the id; getAuthStatus relies on that null
     * to report status 0.
     */
    private DocsRootShare queryForRootShare(String rootShareId) {
        DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mApplication);

        DocsRootShare wfsRootShare = rootShareDbOps.getRootShareForID(rootShareId, "Windows Share");
        return wfsRootShare;
    }

    @Override
    public void showAuthFragment(Bundle authDataBundle, Activity parentActivity) {
        Bundle bundle = populateContextBundleWithGateway(authDataBundle);

        FragmentManager fm = parentActivity.getFragmentManager();
        // Reuses a dialog already shown under this tag and only replaces its data, so repeated
        // calls do not stack a second dialog.
        RoverAuthenticationFragment roverAuthFrag =
                (RoverAuthenticationFragment) fm.findFragmentByTag("ROVER_AUTH_FRAGMENT_KEY");
        if (roverAuthFrag == null) {
            FragmentTransaction ft = fm.beginTransaction();
            roverAuthFrag = new RoverAuthenticationFragment();
            // Arguments are set before show so the fragment has the bundle when it is attached.
            roverAuthFrag.setArguments(bundle);
            roverAuthFrag.show(ft, "ROVER_AUTH_FRAGMENT_KEY");
        } else {
            roverAuthFrag.setData(bundle);
        }
    }

    @Override
    public boolean isWritableSource() {
        // False makes getMenu pass true as its second argument.
        return false;
    }

    private void doBackgroundRegistration(String accessCode, Bundle dataBundle,
            RoverCredentials creds) {
        // The handler carries the WFS source, access code and share data, and it is added as a
        // listener before register is called, so it is already attached when registration starts.
        RoverAuthHandler authHandler =
                new RoverAuthHandler(DocsConstants.Source.WFS, accessCode, dataBundle);
        RoverServiceImpl.getInstance().addRoverStateListener(authHandler);
        RoverServiceImpl.getInstance().register(creds);
    }

    @Override
    public int getAuthStatus(String rootSiteId, boolean doBackgroundReg) {
        // Outcomes traced: no share record gives 0; credentials needed gives 1; no background
        // registration asked for gives 3. With registration asked for, a gateway already known for
        // the access code gives 3, a missing credential part gives 1, no network gives 3, and
        // otherwise registration starts and 2 is returned.
        int authStatus = 1;
        DocsRootShare docsRootShare = queryForRootShare(rootSiteId);

        if (docsRootShare == null) {
            Maas360Logger.e(LOG_TAG, "Root Share not found for ID: " + rootSiteId);
            authStatus = 0;
        } else {

            if (doBackgroundReg) {
                //Set the application object before any registration
                RoverServiceImpl.getInstance().setApplication(mApplication);
            }

            String accessCode = docsRootShare.getGatewayCode();
            boolean isAuthReq =
                    credsDaoImpl.isAuthRequired(DocsConstants.Source.ENTERPRISE_GATEWAY,
                            accessCode);
            // When auth is required, the status stays at its initial 1 and nothing is registered.
            if (isAuthReq) {
                Maas360Logger.i(LOG_TAG, "WFS auth status is 0, hence prompting for auth");
            } else {
                if (doBackgroundReg) {
                    List<RoverLinkGatewayInterface> gatewayList =
                            RoverLink.getRoverLink().getGatewayList();

                    // Registration is tried only when the gateway list is null or holds no gateway
                    // for this access code; otherwise control falls through to status 3.
                    if (gatewayList == null || RoverServiceImpl.getInstance()
                            .getRoverLinkGatewayInterfaceForAccessCode(gatewayList, accessCode) ==
                            null) {
                        //We need to register
                        //Get the creds
                        String credsString = credsDaoImpl.getCredentialString(
                                DocsConstants.Source.ENTERPRISE_GATEWAY, accessCode);
                        EnterpriseGatewayCredentials creds = new EnterpriseGatewayCredentials(
                                credsString);

                        // Username, domain and password must all be non-empty; if any is empty, no
                        // registration happens and the return below yields 1.
                        if (!TextUtils.isEmpty(creds.getUsername())
                                && !TextUtils.isEmpty(creds.getDomain())
                                && !TextUtils.isEmpty(creds.getPassword())) {
                            authStatus = 2;

                            // Bundle handed to the RoverAuthHandler, holding the share id, the
                            // share name and the stored credential parts.
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("ROOT_PARENT_ID", rootSiteId);
                            dataBundle.putString("ITEM_ID", rootSiteId);
                            dataBundle.putString("gatewayDomain", creds.getDomain());
                            dataBundle.putString("gatewayUsername",
                                    creds.getUsername());
                            dataBundle.putString("gatewayPassword",
                                    creds.getPassword());
                            dataBundle.putString("shareName", docsRootShare.getName());

                            // An empty base URL in the credentials becomes null rather than an
                            // empty string.
                            String baseUrl = null;
                            if(!TextUtils.isEmpty(creds.getBaseUrl())) {
                                baseUrl = creds.getBaseUrl();
                            }
                            RoverCredentials roverCreds =
                                    new RoverCredentials(accessCode, creds.getDomain(),
                                            creds.getUsername(), creds.getPassword(), baseUrl);
                            // Without a connection this returns 3 before registering, the same
                            // value as the ready case.
                            if (!DocStoreCommonUtils.isConnectionAvailable()) {
                                return 3;
                            }

                            doBackgroundRegistration(accessCode, dataBundle, roverCreds);
                        }
                        return authStatus;
                    }
                }
                // Reached when auth is not required and either no background registration was
                // asked for or the gateway is already registered.
                authStatus = 3;
            }
        }
        return authStatus;
    }

    @Override
    public int getMenu(int secondaryMask) {
        return getMenu(secondaryMask, !isWritableSource());
    }

    @Override
    public List<String> getSortOptions() {
        List<String> sortOptionList = new ArrayList<String>();
        Resources res = mApplication.getResources();

        // Four options, with no size option; the labels follow the same order as getSortPositions,
        // so keep both lists aligned by index.
        sortOptionList.add(res.getString(R.string.sort_by_modified_date));
        sortOptionList.add(res.getString(R.string.sort_by_name));
        sortOptionList.add(res.getString(R.string.sort_by_last_viewed));
        sortOptionList.add(res.getString(R.string.sort_by_type));

        return sortOptionList;
    }

    @Override
    public List<DocsSortOrder> getSortPositions() {
        List<DocsSortOrder> sortPositionsList = new ArrayList<DocsSortOrder>();

        sortPositionsList.add(DocsSortOrder.MODIFIED_DATE);
        sortPositionsList.add(DocsSortOrder.NAME);
        sortPositionsList.add(DocsSortOrder.LAST_VIEWED);
        sortPositionsList.add(DocsSortOrder.TYPE);

        return sortPositionsList;
    }

    @Override
    public int getDefaultMessage(String itemId, String rootId, DOCUMENT_TYPE itemType, int filters,
            boolean isTitles) {
        // Delegates to the base overload using only isTitles and filters; the item id, root id and
        // type play no part here, unlike in the user-sync helper.
        return getDefaultMessage(isTitles, filters);
    }

    @Override
    public void moveItem(Bundle bundle) {
        // Only logs; the bundle is ignored and nothing is moved.
        Maas360Logger.e(LOG_TAG, "Move Method not supported for WFS");
    }

    @Override
    public Bundle getRootLevelBundle(String rootParentId) {
        // Returns null and logs when the share is missing, so callers must handle a null bundle.
        Context context = MaaS360DocsApplication.getApplication();
        DocsRootShare rootShare = new DocsRootShareDbOps(context).getRootShareForID(rootParentId,
                "Windows Share");
        Bundle bundle = null;

        if (rootShare != null) {
            bundle = new Bundle();
            // The share's record id serves as both item and root parent, and the share name is
            // used as the title and the parent item name.
            bundle.putString("ITEM_ID", rootShare.getRecId());
            bundle.putString("ROOT_PARENT_ID", rootShare.getRecId());
            bundle.putString("PARENT_ID", null);
            bundle.putString("ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.toString());
            bundle.putString("PARENT_ITEM_NAME", rootShare.getName());
            bundle.putString("SOURCE", DocsConstants.Source.WFS.toString());
            bundle.putString("ACTIVITY_TITLE", rootShare.getName());
            bundle.putInt("PARENT_ITEM_TYPE", DOCUMENT_TYPE.ROOT_SITE.ordinal());
        } else {
            Maas360Logger.e(LOG_TAG,
                    "Share not found while getting root level bundle for share " + rootParentId);
        }
        return bundle;
    }

    @Override
    public boolean isPreviousLevelRoot(String detFragItemId, String detFragParentId,
            String detFragRootParentId) {
        boolean isRootParent = false;

        // True only when the parent id is "0"; the other arguments are not used.
        if (detFragParentId != null && "0".equals(detFragParentId)) {
            isRootParent = true;
        }

        return isRootParent;
    }

    @Override
    public void renameFileItem(Bundle dataBundle) {
    }
}
