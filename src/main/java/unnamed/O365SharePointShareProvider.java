/*
 * Supplies SharePoint Online behaviour to the shared root presenter. It backs the presenter with a
 * SharePointDocsStore for that source, reports whether a root share needs authentication, and
 * shows either a user-defined share dialog or a login dialog. Placeholder shares always take the
 * user-defined path.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

public class O365SharePointShareProvider extends SharePointRootPresenter {

	public static final String TAG = "nO";

	public O365SharePointShareProvider(Application applicationContext) {
		this.application = applicationContext;
		this.dataSource = new SharePointDocsStore(this.application, DocsConstants.DocsSource.O365_SHARE_POINT);
	}

	@Override
	public int getAuthStatus(String rootId, boolean flag) {
		int count;
		// This looks the share up by id, while showAuthScreen goes through getRootShare, which looks
		// it up by name and type.
		DocsRootShare rootShare = (new ShareRootSyncer(
				application)).getShareById(rootId);

		// The placeholder test comes first, so the credentials lookup never runs for placeholder
		// shares.
		if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == rootShare.getCustomShareType()) {
			count = 1;
		} else if (CredentialsDao.getInstance().isAuthRequired(DocsConstants.DocsSource.O365_SHARE_POINT,
				rootId)) {
			count = 1;
		}

		else {
			count = 3;
		}
		return count;
	}

	@Override
	public void showAuthScreen(Bundle bundle, Activity activity) {
		// The root id is read from the ROOT_PARENT_ID key, and the same bundle is passed on to
		// whichever dialog is shown.
		String rootId = bundle.getString("ROOT_PARENT_ID");
		DocsRootShare rootShare = this.getRootShare(rootId);

		// The cast requires activity to be a BaseActivity; any other activity throws
		// ClassCastException.
		FragmentManager mSupportFragmentManager = ((BaseActivity) activity).getSupportFragmentManager();

		if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == rootShare.getCustomShareType()) {

			Logger3.debug(TAG, "Showing Add Userdefined Share UI for O365 SP share: " + rootId);

			showUserDefinedShareDialog(bundle, mSupportFragmentManager, rootShare);
		}

		else {

			// A dialog already shown under this tag is reused with updated arguments, so repeat
			// calls do not stack a second login dialog.
			O365SharePointLoginActivity fragment = (O365SharePointLoginActivity) mSupportFragmentManager
					.findFragmentByTag("SHAREPOINT_AUTH_FRAGMENT_KEY");
			if (fragment == null) {

				fragment = new O365SharePointLoginActivity();
				fragment.setArguments(bundle);

				FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();

				fragment.show(transaction, "SHAREPOINT_AUTH_FRAGMENT_KEY");
			} else {
				fragment.updateArguments(bundle);
			}
		}
	}

	@Override
	public DocsConstants.DocsSource getDocsType() {
		return DocsConstants.DocsSource.O365_SHARE_POINT;
	}

	@Override
	public DocsRootShare getRootShare(String rootId) {
		// rootId is used as the name, paired with the fixed type string SHAREPOINT_O365.
		return (new ShareRootSyncer(this.application)).getShareByNameAndType(rootId,
				"SHAREPOINT_O365");
	}

}
