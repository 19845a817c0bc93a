package unnamed;

import android.content.Context;

import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;

/** Opens the MSAL application described by a configuration file and finds accounts in it. */
final class MsalApps {
    private MsalApps() {
    }

    static IMultipleAccountPublicClientApplication open(Context context, File config)
            throws MsalException, InterruptedException {
        return PublicClientApplication.createMultipleAccountPublicClientApplication(context, config);
    }

    /** The account signed in under this login name, or null. */
    static IAccount findAccount(IMultipleAccountPublicClientApplication app, String loginHint)
            throws MsalException, InterruptedException {
        if (loginHint == null) {
            return null;
        }
        for (IAccount account : app.getAccounts()) {
            if (loginHint.equalsIgnoreCase(account.getUsername())) {
                return account;
            }
        }
        return null;
    }
}
