package com.zalrenex.maas360.android.maas360msal.ui;

import android.app.Activity;
import android.os.Bundle;

import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.AuthorityConfigImpl;
import unnamed.LoginCallback;
import unnamed.MsalManager;
import unnamed.MsalRequestParams;
import unnamed.MsalTokenManager;

/**
 * The interactive MSAL sign-in of a token request that found no signed-in account. It hosts MSAL's
 * sign-in page and ends when MSAL calls back; the waiting request gets the outcome.
 */
public class MaaS360MSALInteractiveLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String authority = extras.getString("mAuthority");
        String loginHint = extras.getString("mLoginHint");
        Map<String, String> options = new HashMap<String, String>();
        if (loginHint != null) {
            options.put("login_hint", loginHint);
        }
        MsalRequestParams params = new MsalRequestParams(extras.getString("resource"), extras.getString("mClientId"),
                extras.getString("mRedirectUri"), true, loginHint, false, false, options);
        MsalTokenManager manager = MsalManager.getInstance(getApplicationContext()).getAuthClient();
        final LoginCallback outcome = new LoginCallback(getApplicationContext(), manager.getMsalClient(), params);
        File config = manager.createMsalFile(this, params.getClientId(), params.getRedirectUri(),
                extras.getBoolean("ShouldUseBroker"), new AuthorityConfigImpl(authority));
        AcquireTokenParameters.Builder request = new AcquireTokenParameters.Builder()
                .startAuthorizationFromActivity(this)
                .fromAuthority(new AuthorityConfigImpl(authority).getAuthority())
                .withScopes(Collections.singletonList(params.getScope()))
                .withCallback(new AuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult result) {
                        outcome.onSuccess(result);
                        finish();
                    }

                    @Override
                    public void onError(MsalException exception) {
                        outcome.onError(exception);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        outcome.onCancel();
                        finish();
                    }
                });
        if (loginHint != null) {
            request.withLoginHint(loginHint);
        }
        manager.startTokenAcquisition(this, config, request.build());
    }
}
