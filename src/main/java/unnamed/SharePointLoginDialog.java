package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;

/**
 * Handles the Login for on-premises SharePoint: asks for the user's name, password and domain and
 * hands them to SharePointShareHandler, which signs in (NTLM) and reports through
 * DocsAuthListenerProxy.
 */
public class SharePointLoginDialog extends DocsAuthDialogFragment {

    public SharePointLoginDialog() {
        domainEnabled = true;
    }

    @Override
    public void onArgumentsRead(Bundle arguments) {
        // no arguments to process for on-premises Share Point
    }

    @Override
    public void resetFields() {
        // The username and domain of stored credentials are preset; the password is typed again.
        String json = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.SHARE_POINT, itemId);
        if (!TextUtils.isEmpty(json)) {
            SPCredentials spCredentials = new SPCredentials(json);
            presetUsername = spCredentials.getUsername();
            presetDomain = spCredentials.getDomain();
        }
    }

    @Override
    public void submitCredentials() {
        SPCredentials credentials = new SPCredentials();
        credentials.setUsername(usernameField.getText().toString().trim());
        credentials.setPassword(passwordField.getText().toString());
        credentials.setDomain(domainField.getText().toString().trim());
        credentials.setWorkstation("");
        new SharePointShareHandler(itemId, credentials).loadShare();
        dismiss();
    }
}
