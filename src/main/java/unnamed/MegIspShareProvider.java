/*
 * Runs the authentication flow for a docs root share reached through an internal SharePoint
 * gateway. getRootShare looks the share up by id. getAuthStatus returns 1 for placeholder shares;
 * for other shares it registers the gateway and, once the gateway is connected, caches
 * gateway-flagged credentials and returns 3. showAuthScreen either opens the user-defined share
 * dialog or starts gateway authentication. The constructor sets application before building the
 * SharePointDocsStore, which is bound to the same source that getDocsType reports.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.MEGISPAuthHandler;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

public class MegIspShareProvider extends SharePointRootPresenter {
  public static final String TAG = "xG";

  public MegIspShareProvider(Application application) {
    super();
    this.application = application;
    dataSource = new SharePointDocsStore(this.application, DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT);
  }

  @Override
  public int getAuthStatus(String rootParentId, boolean initialSync) {
    DocsRootShare docsRootShare = getRootShare(rootParentId);

    if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == docsRootShare.getCustomShareType()) {
      return 1;
    }

    // Runs for every non-placeholder share, before the gateway state is read.
    MEGISPAuthHandler.getInstance().addDocsGateway(rootParentId);

    try {
      if (SdkManager.getInstance().getGatewayState(rootParentId) == ConnectionState.STATE_CONNECTED) {
        SPCredentials spCredentials = new SPCredentials();
        spCredentials.setUsername("");
        spCredentials.setDomain("");
        spCredentials.setPassword("");
        spCredentials.setWorkstation("");
        spCredentials.setGatewayAccessCode("");
        spCredentials.setIsMaaS360Gateway(true);
        // rootParentId must parse as a long; a NumberFormatException here is not caught by the
        // handlers below.
        spCredentials.setItemId(Long.parseLong(rootParentId));

        //Cache the credentials
        if (!CredentialsDao.getInstance().isEntryPresent(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, rootParentId)) {
          // Inserts when no entry exists, and updates only an entry that exists but is not
          // authenticated; an authenticated entry is left as is. Both paths record the current
          // elapsedRealtime.
          CredentialsDao.getInstance().
              insertCredentials(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                  rootParentId, 1, SystemClock.elapsedRealtime(), 0L,
                  spCredentials.toJsonString(), docsRootShare.getName());
        } else if (!CredentialsDao.getInstance().
            isItemAuthenticated(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT, rootParentId)) {
          CredentialsDao.getInstance().
              updateCredentials(DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT,
                  rootParentId, 1,
                  SystemClock.elapsedRealtime(), 0L, spCredentials.toJsonString(), docsRootShare.getName());
        }
        return 3;
      }
    } catch (GatewayDisabledException exception) {
      // A disabled gateway or a config error is logged and falls through to return 1, the same
      // result as a gateway that is not connected.
      Logger3.logException(TAG, exception);
    } catch (ConfigException e) {
      Logger3.logException(TAG, e);
    }
    return 1;
  }

  @Override
  public void showAuthScreen(Bundle b, Activity docStore) {
    String rootParentId = b.getString("ROOT_PARENT_ID");
    DocsRootShare docsRootShare = getRootShare(rootParentId);

    if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == docsRootShare.getCustomShareType()) {
      //attach user-defined share UI for MEG ISP share
      Logger3.info(TAG, "Showing Add Userdefined Share UI for MEG ISP share: " +
          rootParentId);
      // docStore must be a BaseActivity, because the cast is needed to reach its support fragment
      // manager.
      showUserDefinedShareDialog(b, ((BaseActivity) docStore).getSupportFragmentManager(), docsRootShare);
    } else {
      Logger3.info(TAG, "Authenticating for MEG ISP share: " +
          rootParentId);
      MEGISPAuthHandler.getInstance().authenticate(rootParentId);
    }
  }

  @Override
  public DocsRootShare getRootShare(String rootParentId) {
    // Builds a new ShareRootSyncer on each call and matches the id against the SHAREPOINT_MEG
    // type.
    return new ShareRootSyncer(application).getShareByNameAndType(rootParentId, "SHAREPOINT_MEG");
  }

  @Override
  public DocsConstants.DocsSource getDocsType() {
    return DocsConstants.DocsSource.MEG_INTERNAL_SHARE_POINT;
  }
}
