/*
 * Runs an OAuth authorization-code sign-in against Google's endpoints through the AppAuth library,
 * then exchanges the returned code for tokens. performAuthSignIn builds the request, picks a
 * browser through findAuthBrowser and launches it; the result reaches the caller's PendingIntent,
 * and launch errors go to an AuthSignInCallback. The caller then passes the AuthorizationResponse
 * to generateTokens, which reports an AuthState or a failure through a TokenCallback.
 * findAuthBrowser returns null when no listed browser qualifies, and sign-in then uses the
 * library's default configuration.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleDriveAuthHelper
{
  public static final String TAG;
  
  public void performAuthSignIn(String clientId, String redirectUri, String secureBrowserPkg, Activity activity, PendingIntent pendingIntent, AuthSignInCallback callback)
  {
    Logger3.logInfo(GoogleDriveAuthHelper.TAG, "Performing Google Drive app auth sign-in");
    // Asks for full Drive access plus the account email address.
    final List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/drive", "https://www.googleapis.com/auth/userinfo.email");
    final Map<String, String> additionalParameters = new HashMap();
    // access_type=offline asks Google to issue a refresh token; generateTokens treats a missing
    // refresh token as a failure, so sign-in depends on this parameter.
    additionalParameters.put("access_type", "offline");
    final net.openid.appauth.AuthorizationServiceConfiguration serviceConfiguration = new net.openid.appauth.AuthorizationServiceConfiguration(Uri.parse("https://accounts.google.com/o/oauth2/auth"), Uri.parse("https://accounts.google.com/o/oauth2/token"), null);
    // The "code" response type selects the authorization-code flow, and generateTokens later
    // exchanges that code.
    final net.openid.appauth.AuthorizationRequest authRequest = new net.openid.appauth.AuthorizationRequest.Builder(serviceConfiguration, clientId, "code", Uri.parse(redirectUri)).setAdditionalParameters(additionalParameters).setScopes(scopes).build();
    final net.openid.appauth.AppAuthConfiguration chromeCustomTabBuilder = net.openid.appauth.AppAuthConfiguration.DEFAULT;
    final net.openid.appauth.browser.BrowserAllowList browser = findAuthBrowser(activity, secureBrowserPkg);
    // A non-null allow list restricts the launch to the matched browsers; null keeps the library's
    // default configuration.
    final net.openid.appauth.AppAuthConfiguration appAuthBrowser = (browser != null) ? new net.openid.appauth.AppAuthConfiguration.Builder().setBrowserMatcher(browser).build() : chromeCustomTabBuilder;
    try {
        new net.openid.appauth.AuthorizationService(activity, appAuthBrowser).performAuthorizationRequest(authRequest, pendingIntent);
    }
    catch (ActivityNotFoundException e) {
        // An ActivityNotFoundException, raised when no activity can handle the request, goes to
        // onBrowserNotFound, and every other exception goes to onError. Both reports are skipped
        // when callback is null.
        Logger3.logException(GoogleDriveAuthHelper.TAG, e, "Exception in performing app auth sign-in");
        if (callback != null) {
            callback.onBrowserNotFound();
        }
    }
    catch (Exception ex) {
        Logger3.logException(GoogleDriveAuthHelper.TAG, ex, "Exception in performing app auth sign-in");
        if (callback != null) {
            callback.onError(ex);
        }
    }
  }
  
  public void generateTokens(final Context context, final net.openid.appauth.AuthorizationResponse tokenRequest, final TokenCallback callback)
  {
    Logger3.logInfo(GoogleDriveAuthHelper.TAG, "Generating tokens for Google Drive app auth sign-in");
    // Builds the code-for-token exchange from the authorization response, reusing its code and the
    // request's client data.
    final net.openid.appauth.TokenRequest request = tokenRequest.createTokenExchangeRequest();
    final net.openid.appauth.AuthorizationService service = new net.openid.appauth.AuthorizationService(context);
    service.performTokenRequest(request, new net.openid.appauth.AuthorizationService.TokenResponseCallback() {
        @Override
        public void onTokenRequestCompleted(final net.openid.appauth.TokenResponse tokenResponse, final net.openid.appauth.AuthorizationException ex) {
            // The service is disposed first inside the callback, so it is released whether the
            // exchange succeeded or failed.
            service.dispose();
            // Success needs both an access token and a refresh token. For example, a response with
            // an access token but an empty refresh token still goes to onFailure, where ex may be
            // null.
            if (tokenResponse != null && !TextUtils.isEmpty(tokenResponse.accessToken) && !TextUtils.isEmpty(tokenResponse.refreshToken)) {
                callback.onSuccess(new net.openid.appauth.AuthState(tokenRequest, tokenResponse, ex));
            } else {
                callback.onFailure(ex);
            }
        }
    });
  }
  
  @SuppressLint({"PackageManagerGetSignatures"})
  public final net.openid.appauth.browser.BrowserAllowList findAuthBrowser(final Context context, final String secureBrowserPkg) {
      // Each qualifying installed browser is appended in the order checked below, and the allow
      // list accepts any of them.
      final ArrayList browsers = new ArrayList();
      final PackageManager packageManager = context.getPackageManager();
      try {
          // The secure browser is checked through AppPackageHelper; any exception here, not only a
          // missing package, is ignored so the remaining checks still run.
          if (AppPackageHelper.isSecureBrowserInstalled(context, secureBrowserPkg)) {
              // Flag 64 is PackageManager.GET_SIGNATURES, which gives BrowserDescriptor the
              // signatures it matches against.
              final PackageInfo packageInfo = packageManager.getPackageInfo(AppPackageHelper.getSecureBrowserPackage(secureBrowserPkg), 64);
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(packageInfo, false)));
          }
      }
      catch (Exception ex) {}
      try {
          // Each named package is added when installed; the NameNotFoundException thrown for an
          // absent package is swallowed.
          final PackageInfo operaMiniInfo = packageManager.getPackageInfo("com.opera.mini.native", 64);
          if (operaMiniInfo != null) {
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(operaMiniInfo, false)));
          }
      }
      catch (PackageManager.NameNotFoundException ex) {}
      try {
          final PackageInfo dolphinInfo = packageManager.getPackageInfo("mobi.mgeek.TunnyBrowser", 64);
          if (dolphinInfo != null) {
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(dolphinInfo, false)));
          }
      }
      catch (PackageManager.NameNotFoundException ex) {}
      try {
          final PackageInfo jiubangInfo = packageManager.getPackageInfo("com.jiubang.browser", 64);
          if (jiubangInfo != null) {
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(jiubangInfo, false)));
          }
      }
      catch (PackageManager.NameNotFoundException ex) {}
      try {
          final PackageInfo stockBrowserInfo = packageManager.getPackageInfo("com.android.browser", 64);
          // The stock browser qualifies only at this one exact version name.
          if (stockBrowserInfo != null && "4.3-I747UCUEMJB".equals(stockBrowserInfo.versionName)) {
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(stockBrowserInfo, false)));
          }
      }
      catch (PackageManager.NameNotFoundException ex) {}
      try {
          final PackageInfo samsungBrowserInfo = packageManager.getPackageInfo("com.sec.android.app.sbrowser", 64);
          // Two exact Samsung browser versions qualify. This is the only descriptor built with
          // true, marking it as a custom-tab browser.
          if (samsungBrowserInfo != null && ("4.0.20-6".equals(samsungBrowserInfo.versionName) || "4.0.20-17".equals(samsungBrowserInfo.versionName))) {
              browsers.add(new net.openid.appauth.browser.ExactBrowserMatcher(new net.openid.appauth.browser.BrowserDescriptor(samsungBrowserInfo, true)));
          }
      }
      catch (PackageManager.NameNotFoundException ex) {}
      // An empty list yields null rather than an empty allow list, so performAuthSignIn falls back
      // to the default configuration.
      if (browsers.size() > 0) {
          final net.openid.appauth.browser.BrowserMatcher[] array = (net.openid.appauth.browser.BrowserMatcher[]) browsers.toArray(new net.openid.appauth.browser.BrowserMatcher[browsers.size()]);
          return new net.openid.appauth.browser.BrowserAllowList(array);
      }
      return null;
  }
  
  public interface AuthSignInCallback
  {
    void onBrowserNotFound();
    
    void onError(Exception exception);
  }
  
  public interface TokenCallback
  {
    void onSuccess(net.openid.appauth.AuthState authState);
    
    void onFailure(Exception exception);
  }
  
  static {
    TAG = "hu";
  }
}
