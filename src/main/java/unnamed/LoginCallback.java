package unnamed;

import android.content.Context;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.microsoft.identity.client.exception.MsalUserCancelException;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;

/**
 * Ends one MSAL token request: a token remembers its account and goes to the waiting client; a
 * request that needs the user to sign in again ends in ReauthenticationRequired.
 */
public class LoginCallback implements AuthenticationCallback {
    private static final String TAG = "LoginCallback";
    private final Context context;
    private final MsalClient msalClient;
    private final MsalRequestParams params;

    public LoginCallback(Context context, MsalClient msalClient, MsalRequestParams params) {
        this.context = context;
        this.msalClient = msalClient;
        this.params = params;
    }

    @Override
    public void onSuccess(IAuthenticationResult result) {
        String userName = result.getAccount().getUsername();
        msalClient.getManager().storeAccount(userName, new StoredAccount(params.getClientId(), userName,
                AuthConstants.AccountType.BROWSER, new AuthorityConfigImpl(params.getAuthority()).getAuthority()));
        msalClient.setResult(new MaaS360MSALAuthResult(result, null));
    }

    @Override
    public void onError(MsalException exception) {
        Logger3.w(TAG, "MSAL token request failed: " + exception.getErrorCode());
        Exception reported = exception instanceof MsalUiRequiredException ? new ReauthenticationRequired() : exception;
        msalClient.setResult(new MaaS360MSALAuthResult(null, reported));
    }

    @Override
    public void onCancel() {
        msalClient.setResult(new MaaS360MSALAuthResult(null, new MsalUserCancelException()));
    }
}
