/*
 * Obtains tokens through MSAL and turns Graph discovery responses into storage resource strings. A
 * synchronous call off the main thread puts a fresh MsalClient in the shared msalClient field,
 * routes the request, then waits on that client for its result. Routing picks one of three paths:
 * background acquisition with a generated MSAL configuration file, an interactive login activity,
 * or a prompt to install the authenticator app when the broker is required but missing. Before
 * acquiring, a stored account signed in through the other mode is removed from MSAL and from the
 * AccountStore. Discovery sends an authenticated GET and parses the JSON with Gson.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALResource;
import com.zalrenex.maas360.android.maas360adal.model.MicrosoftGraphDiscoveryResponse;
import com.zalrenex.maas360.android.maas360msal.ui.AuthenticatorPromptActivity;
import com.zalrenex.maas360.android.maas360msal.ui.MaaS360MSALInteractiveLoginActivity;
import com.google.gson.Gson;
import com.microsoft.identity.client.AcquireTokenParameters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsalTokenManager {
    public static final String TAG = "tI";
    /**
     * Static, so every instance hands the same object to each MsalClient that acquireTokenSync
     * creates.
     */
    public static final Object LOCK = new Object();
    /**
     * Local record of signed-in accounts keyed by login hint; checked for mode mismatches and
     * cleared when an account is switched.
     */
    public final AccountStore accountStore;
    /**
     * Null until the first acquireTokenSync call and replaced on each one; acquireWithMsalFile and
     * startTokenAcquisition pass along whichever client is current, so they rely on that call
     * having set it.
     */
    public MsalClient msalClient;

    public MsalTokenManager(AccountStore accountStore) {
        this.accountStore = accountStore;
    }

    /**
     * Dispatches on the ordinal of the account type: AUTHENTICATOR removes only the broker-side
     * account, BROWSER only the browser-side one, and BOTH runs both in that order; a null type or
     * any other value does nothing.
     */
    public void removeAccount(Context context, AccountRemovalInfo accountRemovalInfo) {
        if (accountRemovalInfo.getAccountType() != null) {
            if (accountRemovalInfo.getAccountType().ordinal() == ((AuthConstants.AccountType) null).AUTHENTICATOR.ordinal()) {
                removeAuthenticatorAccount(context, accountRemovalInfo);
            } else if (accountRemovalInfo.getAccountType().ordinal() == ((AuthConstants.AccountType) null).BROWSER.ordinal()) {
                removeBrowserAccount(context, accountRemovalInfo);
            } else if (accountRemovalInfo.getAccountType().ordinal() == ((AuthConstants.AccountType) null).BOTH.ordinal()) {
                Logger3.v(TAG, "removeAccount AUTHENTICATOR & BROWSER : " + accountRemovalInfo.getRedirectUri() + " Client ID: " + accountRemovalInfo.getClientId());
                removeAuthenticatorAccount(context, accountRemovalInfo);
                removeBrowserAccount(context, accountRemovalInfo);
            }
        }
    }

    public final void removeAuthenticatorAccount(Context context, AccountRemovalInfo accountRemovalInfo) {
        Logger3.v(TAG, "removeAccount AUTHENTICATOR URI: " + accountRemovalInfo.getRedirectUri() + " Client ID: " + accountRemovalInfo.getClientId());
        // Writes one broker-enabled configuration file for each client id that getClientIds
        // returns for the request's client id, and removes the login-hint account under each one;
        // a failed file write skips only that id.
        for (String clientId : CloudKeyInitializer.getClientIds(accountRemovalInfo.getClientId())) {
            runRemoveAccount(context, createMsalFile(context, clientId, accountRemovalInfo.getRedirectUri(), true, new AuthorityConfigImpl(accountRemovalInfo.getAuthority())), accountRemovalInfo.getLoginHint());
        }
    }

    public final void removeBrowserAccount(Context context, AccountRemovalInfo accountRemovalInfo) {
        Logger3.v(TAG, "removeAccount BROWSER URI: " + accountRemovalInfo.getRedirectUri() + " Client ID: " + accountRemovalInfo.getClientId());
        // Same loop as the authenticator variant, but with the broker flag false, so removal goes
        // through the browser-mode configuration.
        for (String clientId : CloudKeyInitializer.getClientIds(accountRemovalInfo.getClientId())) {
            runRemoveAccount(context, createMsalFile(context, clientId, accountRemovalInfo.getRedirectUri(), false, new AuthorityConfigImpl(accountRemovalInfo.getAuthority())), accountRemovalInfo.getLoginHint());
        }
    }

    // Conditional access always forces the broker; otherwise the policy decides.
    public boolean shouldUseBroker(boolean conditionalAccessEnabled, boolean useAuthenticator) {
        if (conditionalAccessEnabled) {
            Logger3.v(TAG, "CA Enabled : ");
            return true;
        }
        // Example: with conditional access off and a policy value of false the result is false, so
        // routing never requires the authenticator app.
        Logger3.v(TAG, "Policy use authenticator check : " + useAuthenticator);
        return useAuthenticator;
    }

    /**
     * Interactive callers that can start an activity get the prompt screen at once. Otherwise, or
     * when the request is not interactive, a notification is posted, and tapping it opens the same
     * screen with IS_FROM_NOTIFICATION set to true.
     */
    public final void showInstallAuthenticatorNotification(Context context, boolean interactive) {
        if (!AppPackageHelper.canStartActivity(context) || !interactive) {
            NotificationSupport.NotificationChannelBuilder builder = new NotificationSupport.NotificationChannelBuilder(context, "M360IMP");
            BitmapDrawable drawable = (BitmapDrawable) ReceiverRegistrar.getDrawable(context, DrawableResources.maas_notify);
            // Without the drawable the method returns without posting anything.
            if (drawable == null) {
                return;
            }
            NotificationSupport.NotificationChannelBuilder d = builder.setLargeIcon(drawable.getBitmap()).setSmallIcon(DrawableResources.maas_notify_small).setContentTitle(context.getString(StringResources.install_authenticator_app)).setContentText(context.getString(StringResources.install_authenticator_app_notification_msg)).setStyle(new NotificationSupport.NotificationBuilder().bigText(context.getString(StringResources.install_authenticator_app_notification_msg))).setAutoCancel(true).setPriority(2).setContentIntent(createPendingIntent(context));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            // The SDK check comes first because canUseFullScreenIntent exists only from API 34.
            // Below that the full-screen intent is always set; from 34 on, a denied permission
            // switches to the builder's fallback intent.
            if (Build.VERSION.SDK_INT < 34 || notificationManager.canUseFullScreenIntent()) {
                d.setFullScreenIntent(createPendingIntent(context), true);
            } else {
                d.setFallbackIntent(createPendingIntent(context));
            }
            // The id is fixed, so posting again replaces the earlier reminder instead of adding
            // another.
            notificationManager.notify(999, d.build());
            return;
        }
        context.startActivity(createPromptIntent(context, false));
    }

    /**
     * Packs the request into extras for the interactive login activity, including the broker
     * decision and the users known for this authority. The user list comes from a new AccountStore
     * built on the context, not from the injected accountStore. Both it and the raw authority
     * object must be Serializable, or the casts throw ClassCastException.
     */
    public void launchInteractiveLogin(Context context, MsalRequestParams msalRequestParams) {
        AuthorityConfig authorityConfigImpl = new AuthorityConfigImpl(msalRequestParams.getAuthority());
        Bundle bundle = new Bundle();
        bundle.putString("mAuthority", authorityConfigImpl.getAuthority());
        bundle.putString("resource", msalRequestParams.getResource());
        bundle.putString("mClientId", msalRequestParams.getClientId());
        bundle.putString("mRedirectUri", msalRequestParams.getRedirectUri());
        bundle.putString("mLoginHint", msalRequestParams.getLoginHint());
        bundle.putBoolean("ShouldUseBroker", shouldUseBroker(msalRequestParams.isConditionalAccessEnabled(), authorityConfigImpl.isUseAuthenticator()));
        bundle.putSerializable("mUsers", (Serializable) new AccountStore(context).getUsers(authorityConfigImpl));
        bundle.putSerializable("mAdvanceSettingsConfiguration", (Serializable) msalRequestParams.getAuthority());
        Intent intent = new Intent(context, MaaS360MSALInteractiveLoginActivity.class);
        intent.putExtras(bundle);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Needing the broker while the app is missing leads to the install prompt. Otherwise a
     * non-empty login hint or a non-interactive request goes to file-based acquisition, and only
     * an interactive request with no hint opens the login activity. Example: interactive, empty
     * hint, conditional access off, policy false gives launchInteractiveLogin.
     */
    public final void routeTokenRequest(Context context, MsalRequestParams msalRequestParams) {
        AuthorityConfig authorityConfigImpl = new AuthorityConfigImpl(msalRequestParams.getAuthority());
        if (isAuthenticatorInstalled(context) || !shouldUseBroker(msalRequestParams.isConditionalAccessEnabled(), authorityConfigImpl.isUseAuthenticator())) {
            if (!TextUtils.isEmpty(msalRequestParams.getLoginHint()) || !msalRequestParams.isInteractive()) {
                acquireWithMsalFile(context, msalRequestParams, authorityConfigImpl);
            } else {
                launchInteractiveLogin(context, msalRequestParams);
            }
        } else {
            showInstallAuthenticatorNotification(context, msalRequestParams.isInteractive());
        }
    }

    // Blocks until the token request completes.
    public synchronized MaaS360MSALAuthResult acquireTokenSync(Context context, MsalRequestParams msalRequestParams) {
        // Synchronized so one instance serves one request at a time and msalClient is not replaced
        // during a wait. On the main thread it throws UnsupportedOperationException before
        // changing any state, because await blocks.
        if (!isMainThread()) {
            Logger3.v(TAG, "acquiring token sync");
            // Assigned before routing because the acquisition paths hand this field to their
            // tasks.
            this.msalClient = new MsalClient(context, LOCK, this);
            routeTokenRequest(context, msalRequestParams);
            this.msalClient.await();
            // Returns whatever the client recorded; checkAuthResult separates a usable result from
            // a failure.
            return this.msalClient.getResult();
        }
        throw new UnsupportedOperationException("can't call from main thread");
    }

    public void storeAccount(String loginHint, StoredAccount storedAccount) {
        this.accountStore.store(loginHint, storedAccount);
    }

    /**
     * A null file means createMsalFile failed, so removal is skipped with only a warning.
     */
    public final void runRemoveAccount(Context context, File file, String loginHint) {
        if (file != null) {
            Logger3.v(TAG, "callToRemoveAccount");
            new AccountRemover(context, file, loginHint).run();
            return;
        }
        Logger3.w(TAG, "callToRemoveAccount() MSAL file is not exist or created");
    }

    /**
     * Returns null for a usable result and an error resource otherwise. Usable means a result is
     * present or no exception was recorded, plus a non-empty access token and a non-empty account
     * id. Example: a null result with a null exception passes the first test but fails on the
     * empty token, giving a resource whose exception is null.
     */
    public MaaS360MSALResource checkAuthResult(MaaS360MSALAuthResult maaS360MSALAuthResult) {
        if ((maaS360MSALAuthResult.getResult() != null || maaS360MSALAuthResult.getException() == null) && !TextUtils.isEmpty(maaS360MSALAuthResult.getResult() == null ? null : maaS360MSALAuthResult.getResult().getAccessToken()) && !TextUtils.isEmpty(maaS360MSALAuthResult.getResult() == null ? null : maaS360MSALAuthResult.getResult().getAccount().getId())) {
            return null;
        }
        return new MaaS360MSALResource((String) null, (String) null, (String) null, maaS360MSALAuthResult.getException());
    }

    /**
     * Looks up the authenticator package; NameNotFoundException is the only sign that it is
     * absent.
     */
    public boolean isAuthenticatorInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.azure.authenticator", 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            Logger3.v(TAG, "authenticator app not installed");
            return false;
        }
    }

    /**
     * Clears the account from MSAL first, with the removal info's type choosing the mode, then
     * drops the local record by login hint.
     */
    public final void handleAccountSwitch(Context context, AccountRemovalInfo accountRemovalInfo) {
        Logger3.v(TAG, "checkForAccountSwitching Account removed");
        removeAccount(context, accountRemovalInfo);
        this.accountStore.removeByLoginHint(accountRemovalInfo.getLoginHint());
    }

    /**
     * Hands the task the current msalClient, so it belongs after acquireTokenSync has set one.
     */
    public void startTokenAcquisition(Context context, File file, AcquireTokenParameters acquireTokenParameters) {
        new AcquireTokenTask(context, file, this.msalClient, acquireTokenParameters).run();
    }

    public final void acquireWithMsalFile(Context context, MsalRequestParams msalRequestParams, AuthorityConfig authorityConfig) {
        String tag = TAG;
        Logger3.v(tag, "Start create public Application");
        // Computed once, so the mismatch cleanup and the configuration file use the same mode.
        boolean shouldUseBroker = shouldUseBroker(msalRequestParams.isConditionalAccessEnabled(), authorityConfig.isUseAuthenticator());
        handleAccountMismatch(context, msalRequestParams, shouldUseBroker);
        acquireWithMsalFile(context, msalRequestParams, shouldUseBroker, authorityConfig);
    }

    // Removes the stored account when it was signed in through the other login mode.
    public final void handleAccountMismatch(Context context, MsalRequestParams msalRequestParams, boolean useBroker) {
        // Example: broker mode with a stored BROWSER account triggers removal, and so does browser
        // mode with an AUTHENTICATOR account. A stored BOTH account, or none for the hint, changes
        // nothing.
        StoredAccount findAccount = this.accountStore.findAccount(msalRequestParams.getLoginHint());
        if (findAccount != null && ((useBroker && findAccount.getAccountType() == AuthConstants.AccountType.BROWSER) || (!useBroker && findAccount.getAccountType() == AuthConstants.AccountType.AUTHENTICATOR))) {
            // The removal uses the stored account's type and authority, so the account from the
            // old mode is the one cleared.
            handleAccountSwitch(context, new AccountRemovalInfo(msalRequestParams.getClientId(), msalRequestParams.getRedirectUri(), msalRequestParams.getLoginHint(), findAccount.getAccountType(), findAccount.getAuthority(), msalRequestParams.getAuthority()));
        }
    }

    public final void acquireWithMsalFile(Context context, MsalRequestParams msalRequestParams, boolean useBroker, AuthorityConfig authorityConfig) {
        // Writes a configuration for the chosen mode. The login task then runs with the shared
        // client, the account store and a LoginCallback; if the write fails, only a warning is
        // logged.
        File createMsalFile = createMsalFile(context, msalRequestParams.getClientId(), msalRequestParams.getRedirectUri(), useBroker, authorityConfig);
        if (createMsalFile != null) {
            new InteractiveLoginTask(context, createMsalFile, this.msalClient, this.accountStore, msalRequestParams, new LoginCallback(context, this.msalClient, msalRequestParams)).run();
        } else {
            Logger3.w(TAG, "MSAL file is not exist or created");
        }
    }

    public final Intent createPromptIntent(Context context, boolean fromNotification) {
        Intent intent = new Intent(context, AuthenticatorPromptActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // True when the screen is reached through the notification's pending intent, false when it
        // is started directly.
        intent.putExtra("IS_FROM_NOTIFICATION", fromNotification);
        return intent;
    }

    /**
     * Matches the client id without regard to case and skips null entries. A null or empty list
     * gives false, and the first active match returns true.
     */
    public boolean containsActiveAccount(String clientId, List<StoredAccount> list) {
        if (list == null) {
            return false;
        }
        for (StoredAccount next : list) {
            if (next != null && next.getClientId().equalsIgnoreCase(clientId) && next.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an origin-only resource from the response. Any failure, including the cast of the
     * parsed object, becomes a resource carrying the exception and the account id.
     */
    public MaaS360MSALResource getGraphResource(HttpURLConnection httpURLConnection, String accountId) {
        try {
            return buildSharePointResource((MicrosoftGraphDiscoveryResponse) parseDiscoveryResponse(httpURLConnection), accountId);
        } catch (Exception e) {
            return new MaaS360MSALResource((String) null, (String) null, accountId, e);
        }
    }

    public MsalClient getMsalClient() {
        return this.msalClient;
    }

    /**
     * Returns null when there is no usable result. This only configures the request: GET, connect
     * and read timeouts of 300000 ms (five minutes) and a bearer token header. The exchange begins
     * when a response code or stream is read, and the cast requires the URL to open an HTTPS
     * connection.
     */
    public HttpsURLConnection openGraphConnection(MaaS360MSALAuthResult maaS360MSALAuthResult, String graphUrl) throws IOException {
        if (maaS360MSALAuthResult == null || maaS360MSALAuthResult.getResult() == null) {
            return null;
        }
        HttpsURLConnection connection = (HttpsURLConnection) UrlConnectionFactory.openConnection(new URL(graphUrl), null);
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(300000);
        connection.setReadTimeout(300000);
        connection.setRequestProperty("Authorization", "bearer " + maaS360MSALAuthResult.getResult().getAccessToken());
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        return connection;
    }

    public final Object parseDiscoveryResponse(HttpURLConnection httpURLConnection) throws IOException {
        if (httpURLConnection != null) {
            // Reads from the normal stream on 200 and from the error stream otherwise, so non-200
            // bodies are parsed into the same discovery type instead of raising.
            return new Gson().fromJson(StreamUtils.readToString(httpURLConnection.getResponseCode() == 200 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream()), MicrosoftGraphDiscoveryResponse.class);
        }
        return null;
    }

    public final MaaS360MSALResource buildSharePointResource(MicrosoftGraphDiscoveryResponse microsoftGraphDiscoveryResponse, String accountId) throws MalformedURLException {
        // A null or empty value means nothing was discovered and yields null, not an error
        // resource.
        if (microsoftGraphDiscoveryResponse == null || TextUtils.isEmpty(microsoftGraphDiscoveryResponse.getValue())) {
            return null;
        }
        URL url = new URL(microsoftGraphDiscoveryResponse.getValue());
        Uri.Builder authority = new Uri.Builder().scheme(url.getProtocol()).authority(url.getHost());
        Logger3.d(TAG, "getSharePointResource : " + authority.build().toString());
        return new MaaS360MSALResource(authority.build().toString(), authority.build().toString(), accountId, (Exception) null);
    }

    public MaaS360MSALResource getOneDriveResource(HttpURLConnection httpURLConnection, String apiPath, String accountId) {
        try {
            Logger3.v(TAG, "getOneDriveResource");
            return buildOneDriveResource(apiPath, (MicrosoftGraphDiscoveryResponse) parseDiscoveryResponse(httpURLConnection), accountId);
        } catch (Exception e) {
            return new MaaS360MSALResource((String) null, (String) null, accountId, e);
        }
    }

    /**
     * The first field is the origin. The second is the discovered URL joined to apiPath, with a
     * slash added only when the URL lacks a trailing one. Example: .../personal/u and
     * .../personal/u/ both become .../personal/u/_api/v2.0/me.
     */
    public final MaaS360MSALResource buildOneDriveResource(String apiPath, MicrosoftGraphDiscoveryResponse microsoftGraphDiscoveryResponse, String accountId) throws MalformedURLException {
        if (microsoftGraphDiscoveryResponse == null || TextUtils.isEmpty(microsoftGraphDiscoveryResponse.getValue())) {
            return null;
        }
        URL url = new URL(microsoftGraphDiscoveryResponse.getValue());
        Uri.Builder authority = new Uri.Builder().scheme(url.getProtocol()).authority(url.getHost());
        String value = microsoftGraphDiscoveryResponse.getValue();
        if (microsoftGraphDiscoveryResponse.getValue().endsWith("/")) {
            value = value + apiPath;
        } else {
            value = value + "/" + apiPath;
        }
        Logger3.d(TAG, "getOneDriveResource resource : " + value);
        return new MaaS360MSALResource(authority.build().toString(), value, accountId, (Exception) null);
    }

    public final PendingIntent createPendingIntent(Context context) {
        // Marks the prompt intent as coming from the notification; used for the content intent and
        // for the full-screen or fallback intent.
        return PendingIntentFactory.getActivity(context, 0, createPromptIntent(context, true), 134217728);
    }

    /**
     * Chooses by exact string match on the Graph URL. The drive siteUrl endpoint gives a OneDrive
     * resource with the _api/v2.0/me path, the root-site siteUrl endpoint a SharePoint resource,
     * and any other URL the generic origin-only resource. A null result returns null, and any
     * thrown exception becomes an error resource with the account id.
     */
    public MaaS360MSALResource discoverGraphResource(MaaS360MSALAuthResult maaS360MSALAuthResult, String graphUrl) {
        try {
            Logger3.v(TAG, "Discovering microsoft graph resource");
            if (maaS360MSALAuthResult == null || maaS360MSALAuthResult.getResult() == null) {
                return null;
            }
            HttpsURLConnection openGraphConnection = openGraphConnection(maaS360MSALAuthResult, graphUrl);
            if ("https://graph.microsoft.com/v1.0/me/drive/sharepointIds/siteUrl".equals(graphUrl)) {
                return getOneDriveResource(openGraphConnection, "_api/v2.0/me", maaS360MSALAuthResult.getResult().getAccount().getId());
            }
            if ("https://graph.microsoft.com/v1.0/sites/root/sharepointIds/siteUrl".equals(graphUrl)) {
                return getSharePointResource(openGraphConnection, maaS360MSALAuthResult.getResult().getAccount().getId());
            }
            return getGraphResource(openGraphConnection, maaS360MSALAuthResult.getResult().getAccount().getId());
        } catch (Exception e) {
            Logger3.e(TAG, e, "Exception occurred while discovering microsoft graph resource");
            return new MaaS360MSALResource((String) null, (String) null, maaS360MSALAuthResult.getResult().getAccount().getId(), e);
        }
    }

    public MaaS360MSALResource getSharePointResource(HttpURLConnection httpURLConnection, String accountId) {
        try {
            Logger3.v(TAG, "getSharePointResource");
            return buildSharePointResource((MicrosoftGraphDiscoveryResponse) parseDiscoveryResponse(httpURLConnection), accountId);
        } catch (Exception e) {
            return new MaaS360MSALResource((String) null, (String) null, accountId, e);
        }
    }

    public boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they count as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Writes the MSAL configuration JSON to a temporary file in the cache directory.
    public File createMsalFile(Context context, String clientId, String redirectUri, boolean useBroker, AuthorityConfig authorityConfig) {
        File file = null;
        try {
            // Each call creates a new uniquely named file and hands it to the caller; nothing in
            // this class deletes it. On IOException the result is null, which callers take as a
            // reason to skip.
            file = File.createTempFile("MSAL", "File", context.getCacheDir());
            Logger3.d(TAG, "creatingMSAL file " + file.getAbsolutePath());
            try (Writer writer = new FileWriter(file)) {
                writer.write(buildJsonData(clientId, redirectUri, useBroker, authorityConfig).toString());
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            Logger3.w(TAG, "getMSALFile Error in Writing: " + e.getLocalizedMessage());
            file = null;
        }
        return file;
    }

    /**
     * Builds a configuration with one authority entry, the broker flag, power-optimization checks
     * disabled and MULTI account mode.
     */
    public final JSONObject buildJsonData(String clientId, String redirectUri, boolean useBroker, AuthorityConfig authorityConfig) {
        String tag = TAG;
        Logger3.d(tag, "getJsonData: clientID : " + clientId + " :  mRedirectUri: " + redirectUri);
        Logger3.v(tag, "useBroker: " + useBroker);
        JSONObject jSONObject = null;
        try {
            JSONObject authorityEntry = new JSONObject();
            authorityEntry.put("type", authorityConfig.getType());
            authorityEntry.put("authority_url", authorityConfig.getAuthority());
            JSONArray jSONArray = new JSONArray();
            jSONArray.put(authorityEntry);
            jSONObject = new JSONObject();
            jSONObject.put("client_id", clientId);
            jSONObject.put("broker_redirect_uri_registered", useBroker);
            jSONObject.put("power_opt_check_for_network_req_enabled", false);
            jSONObject.put("power_opt_check_enabled", false);
            // The multiple_clouds_supported key is added only when supported; otherwise it is left
            // out rather than set to false.
            if (authorityConfig.isMultipleCloudsSupported()) {
                jSONObject.put("multiple_clouds_supported", true);
            }
            jSONObject.put("authorization_user_agent", authorityConfig.getUserAgent());
            jSONObject.put("redirect_uri", redirectUri);
            jSONObject.put("account_mode", "MULTI");
            jSONObject.put("authorities", jSONArray);
        } catch (JSONException e) {
            Logger3.e(TAG, e, "saveData exception");
        }
        Logger3.d(TAG, jSONObject.toString());
        return jSONObject;
    }
}
