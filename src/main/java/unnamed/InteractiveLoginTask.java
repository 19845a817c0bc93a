package unnamed;

import android.content.Context;

import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.io.File;
import java.util.Collections;

/**
 * Gets a token for a request: silently for an account already signed in; otherwise the sign-in
 * screen for an interactive request, or ReauthenticationRequired for a background one.
 */
public class InteractiveLoginTask implements Runnable {
    private final Context context;
    private final File config;
    private final MsalClient msalClient;
    private final AccountStore accountStore;
    private final MsalRequestParams params;
    private final LoginCallback callback;

    public InteractiveLoginTask(Context context, File config, MsalClient msalClient, AccountStore accountStore,
            MsalRequestParams params, LoginCallback callback) {
        this.context = context;
        this.config = config;
        this.msalClient = msalClient;
        this.accountStore = accountStore;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            IMultipleAccountPublicClientApplication app = MsalApps.open(context, config);
            IAccount account = MsalApps.findAccount(app, params.getLoginHint());
            if (account != null) {
                callback.onSuccess(app.acquireTokenSilent(new AcquireTokenSilentParameters.Builder()
                        .forAccount(account).fromAuthority(account.getAuthority())
                        .withScopes(Collections.singletonList(params.getScope())).build()));
            } else if (params.isInteractive()) {
                msalClient.getManager().launchInteractiveLogin(context, params);
            } else {
                accountStore.removeByLoginHint(params.getLoginHint());
                callback.onError(new MsalUiRequiredException("no_account_found", "No signed-in account for the request"));
            }
        } catch (MsalException e) {
            callback.onError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            callback.onCancel();
        }
    }
}
