package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

/**
 * Share provider for on-premises SharePoint roots (NTLM; the share sync stores them as type
 * "SharePoint"), backed by a SharePointDocsStore of that source type. A placeholder share asks for
 * its URL; any other share asks for the user's name, password and domain (SharePointLoginDialog),
 * which SharePointShareHandler signs in with.
 */
public class SharePointShareProvider extends SharePointRootPresenter {
    public static final String TAG = "SharePointShareProvider";

    public SharePointShareProvider(Application application) {
        this.application = application;
        dataSource = new SharePointDocsStore(this.application, DocsConstants.DocsSource.SHARE_POINT);
    }

    @Override
    public int getAuthStatus(String rootParentId, boolean initialSync) {
        // 1 for a placeholder share or while credentials are needed, otherwise 3.
        if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == getRootShare(rootParentId).getCustomShareType()
                || CredentialsDao.getInstance().isAuthRequired(DocsConstants.DocsSource.SHARE_POINT, rootParentId)) {
            return 1;
        }
        return 3;
    }

    @Override
    public void showAuthScreen(Bundle b, Activity docStore) {
        // The bundle is modified in place and handed to the dialog as its arguments.
        String rootParentId = b.getString("ROOT_PARENT_ID");
        DocsRootShare docsRootShare = getRootShare(rootParentId);
        FragmentManager fragmentManager = ((BaseActivity) docStore).getSupportFragmentManager();

        if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == docsRootShare.getCustomShareType()) {
            Logger3.info(TAG, "Showing Add Userdefined Share UI for SP share: " + rootParentId);
            showUserDefinedShareDialog(b, fragmentManager, docsRootShare);
        } else {
            SharePointLoginDialog loginDialog =
                    (SharePointLoginDialog) fragmentManager.findFragmentByTag("SHAREPOINT_AUTH_FRAGMENT_KEY");
            if (loginDialog == null) {
                loginDialog = new SharePointLoginDialog();
                loginDialog.setArguments(b);
                loginDialog.show(fragmentManager.beginTransaction(), "SHAREPOINT_AUTH_FRAGMENT_KEY");
            } else {
                loginDialog.updateArguments(b);
            }
        }
    }

    @Override
    public DocsRootShare getRootShare(String rootParentId) {
        return new ShareRootSyncer(application).getShareByNameAndType(rootParentId, "SharePoint");
    }

    @Override
    public DocsConstants.DocsSource getDocsType() {
        return DocsConstants.DocsSource.SHARE_POINT;
    }
}
