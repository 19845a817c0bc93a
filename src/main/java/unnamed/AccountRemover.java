package unnamed;

import android.content.Context;

import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;

/** Signs one account (by login name) out of the MSAL application of a configuration file. */
public class AccountRemover implements Runnable {
    private static final String TAG = "AccountRemover";
    private final Context context;
    private final File config;
    private final String loginHint;

    public AccountRemover(Context context, File config, String loginHint) {
        this.context = context;
        this.config = config;
        this.loginHint = loginHint;
    }

    @Override
    public void run() {
        try {
            IMultipleAccountPublicClientApplication app = MsalApps.open(context, config);
            IAccount account = MsalApps.findAccount(app, loginHint);
            if (account != null) {
                Logger3.v(TAG, "removed account: " + app.removeAccount(account));
            }
        } catch (MsalException | InterruptedException e) {
            Logger3.w(TAG, "remove account failed: " + e);
        }
    }
}
