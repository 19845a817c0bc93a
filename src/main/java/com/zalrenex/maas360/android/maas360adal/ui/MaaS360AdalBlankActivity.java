/*
 * Hosts an interactive sign-in. It reads authority, resource, client id, redirect URI, login hint,
 * extra query parameters and known users from its intent, then builds an ADAL
 * AuthenticationContext. It either shows AccountPickerDialog or starts token acquisition right
 * away. Picker choices come back through onAccountAction, which opens the next dialog, sets the
 * hint and acquires, or fails the request. The result is handed to the pending callback kept by
 * AdalTokenManager, after which cookies are cleared and the activity finishes.
 */
package com.zalrenex.maas360.android.maas360adal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.microsoft.aad.adal.AuthenticationSettings;
import unnamed.AdalTokenManager;
import unnamed.BaseActivity;
import unnamed.Logger3;
import unnamed.OperationCancelledException;
import com.microsoft.aad.adal.PromptBehavior;
import unnamed.TokenStore;
import unnamed.UserPromptMode;

public class MaaS360AdalBlankActivity extends BaseActivity implements AccountPickerDialog.AccountSelectListener {

  public static final String TAG = MaaS360AdalBlankActivity.class.getSimpleName() + " ADAL";
  public String redirectUri;
  public String resource;
  public String clientId;
  public String loginHint;
  public com.microsoft.aad.adal.AuthenticationContext authContext;
  public String[] signedInUsers;
  public AdalTokenManager userStore;
  public boolean useMsBroker;
  public byte[] clientCert;
  public String clientCertPassword;
  public String extraQueryParams;
  public String userAgent;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String authority = this.getIntent().getStringExtra("mAuthority");
    resource = this.getIntent().getStringExtra("resource");
    clientId = this.getIntent().getStringExtra("mClientId");
    redirectUri = this.getIntent().getStringExtra("mRedirectUri");
    loginHint = this.getIntent().getStringExtra("mLoginHint");
    extraQueryParams = this.getIntent().getStringExtra("extraQueryParams");
    signedInUsers = this.getIntent().getStringArrayExtra("mUsers");
    useMsBroker = getIntent().getBooleanExtra("use_ms_broker", false);
    this.clientCert = this.getIntent().getByteArrayExtra("client_cert");
    this.clientCertPassword = this.getIntent().getStringExtra("client_cert_password");
    this.userAgent = this.getIntent().getStringExtra("user_agent");

    Logger3.info(TAG, "MaaS360AdalBlankActivity onCreate");
    userStore = AdalTokenManager.getInstance(this.getApplicationContext());
    // Dims what lies behind the window at half strength while the dialogs or the sign-in run on
    // top.
    this.getWindow().getAttributes().dimAmount = 0.5F;
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    if (authority != null) {
      // With the broker on, the process-wide ADAL setting is switched on and the context keeps
      // ADAL's own cache. Without the broker, tokens go into TokenStore, the store the receiver
      // wipes. In both cases, false turns off authority validation.
      if (useMsBroker) {
        AuthenticationSettings.INSTANCE.setUseBroker(true);
        authContext = new com.microsoft.aad.adal.AuthenticationContext(this, authority, false);
      } else {
        authContext = new com.microsoft.aad.adal.AuthenticationContext(this, authority, false, new TokenStore(this));
      }
      final String[] signedInUsers = this.signedInUsers;
      // The picker is shown only when known users exist and the broker is off. For example, users
      // present with the broker off opens the picker, while the broker on goes straight to
      // acquisition. When savedInstanceState is set, the fragment manager restores the dialog, so
      // it is not shown a second time.
      if (signedInUsers != null && signedInUsers.length != 0 && !useMsBroker) {
        if (savedInstanceState == null) {
          onAccountAction(UserPromptMode.SHOW_USERS, null);
        }
      } else {
        acquireTokenInteractively();
      }
    } else {
      Logger3.error(TAG, "Finishing activity as authority was null");
      this.finish();
    }
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    Logger3.debug(TAG, "onActivity result");
    super.onActivityResult(requestCode, resultCode, data);
    // ADAL finishes its interactive flow from this result. Without forwarding it here, neither
    // callback below would run.
    authContext.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Uses PromptBehavior.Auto, so ADAL shows its sign-in UI only when it cannot complete silently.
   * loginHint pre-fills the account, whether it came from the intent or from the picker.
   */
  public final void acquireTokenInteractively() {
    Logger3.debug(TAG, "acquiring token interactively");
    userStore = AdalTokenManager.getInstance(this.getApplicationContext());
    // ADAL 4.7.1 takes no client certificate, password or user agent for an interactive request.
    authContext.acquireToken(
            this, resource, clientId, redirectUri, loginHint, PromptBehavior.Auto, this.extraQueryParams,
            new com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult>() {
              @Override
              public void onSuccess(final com.microsoft.aad.adal.AuthenticationResult result) {
                Logger3.debug(TAG, "acquired token interactively successful");
                // Broker sign-ins are not added to the local user list. This matches the picker
                // being skipped whenever the broker is used.
                if (!useMsBroker) {
                  Logger3.debug(TAG, "adding signed user");
                  userStore.tokenStore.addSignedInUser(result.getUserInfo().getDisplayableId());
                }
                // The result goes to the waiting caller before cookies are cleared and the
                // activity closes.
                userStore.getPendingCallback().onSuccess(result);
                clearCookies();
                finish();
              }

              @Override
              public void onError(final Exception error) {
                Logger3.debug(TAG, "acquired token interactively failed");
                // Failures follow the same path as success: report first, then clear cookies and
                // finish.
                userStore.getPendingCallback().onError(error);
                clearCookies();
                finish();
              }
            }
    );
  }

  /**
   * Removes all WebView cookies and stored client certificate choices, so the next interactive
   * sign-in starts without the last session. The null argument means no completion notice is
   * requested.
   */
  public final void clearCookies() {
    final CookieManager cm = CookieManager.getInstance();
    cm.removeAllCookie();
    WebView.clearClientCertPreferences(null);
  }

  /**
   * SHOW_USERS and ADD_USER fill arguments and fall through to open a new picker. SIGN_IN and
   * CANCEL return early, so no dialog opens for them. For example, tapping "another account"
   * arrives as ADD_USER and opens a dialog whose "mode" is "ADD_USER".
   */
  @Override
  public void onAccountAction(final UserPromptMode action, final String mEmailId) {
    final Bundle mArgs = new Bundle();
    switch (action) {
      case SHOW_USERS:
        mArgs.putStringArray("signed_in_users", signedInUsers);
        // The mode travels as the enum constant's name, which the picker turns back into the
        // constant with valueOf.
        mArgs.putString("mode", UserPromptMode.SHOW_USERS.toString());
        break;
      case ADD_USER:
        mArgs.putString("mode", UserPromptMode.ADD_USER.toString());
        break;
      case SIGN_IN:
        // The picked or typed address replaces any login hint that came from the intent.
        loginHint = mEmailId;
        acquireTokenInteractively();
        return;
      case CANCEL:
        // Cancelling fails the pending request with OperationCancelledException, then closes the
        // activity.
        userStore.getPendingCallback().onError(new OperationCancelledException("User cancelled operation"));
        finish();
        return;
      default:
        break;
    }
    AccountPickerDialog accountPickerDialog = new AccountPickerDialog();
    accountPickerDialog.setArguments(mArgs);
    // Each step shows a new fragment under the tag "user". The previous picker has already
    // dismissed itself.
    accountPickerDialog.show(getSupportFragmentManager(), "user");
  }
}
