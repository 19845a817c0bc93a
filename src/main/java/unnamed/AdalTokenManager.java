/*
 * Obtains Azure AD access tokens through the ADAL library and uses them to look up Microsoft Graph
 * and Office discovery endpoints. acquireTokenAsync chooses between the Microsoft broker app and
 * the local token store. It tries a silent acquisition first and otherwise launches a blank
 * sign-in activity with the request packed into a bundle. acquireTokenSync wraps the async call
 * and parks the calling worker thread on lock until a callback fills authResult. Each discover
 * method takes a token synchronously, sends a GET with it to a discovery URL, and turns the JSON
 * reply into a resource holding a resource id, endpoint URI, user id and any exception.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrenex.maas360.android.maas360adal.model.DiscoveryItem;
import com.zalrenex.maas360.android.maas360adal.model.DiscoveryResponse;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalAuthResult;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalResource;
import com.zalrenex.maas360.android.maas360adal.model.MicrosoftGraphDiscoveryResponse;
import com.zalrenex.maas360.android.maas360adal.ui.MaaS360AdalBlankActivity;
import com.google.gson.Gson;
import com.microsoft.aad.adal.TokenCacheItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AdalTokenManager {
    public final static String      TAG = AdalTokenManager.class.getSimpleName() + " ADAL";
    /**
     * Shared instance. It is volatile so the double-checked creation in getInstance is seen fully
     * built by other threads.
     */
    public volatile static AdalTokenManager instance;
    /**
     * Static and overwritten by every acquireTokenAsync call, so it holds only the most recent
     * caller's callback, readable through getPendingCallback.
     */
    public static com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult> pendingCallback;
    /**
     * Monitor on which acquireTokenSync waits and which the sync callbacks notify.
     */
    public final Object lock = new Object();
    /**
     * Result slot written by the sync callbacks, outside lock, and read by the waiting thread.
     * Volatile makes that write visible; it is reset to null at the start of every sync call.
     */
    public volatile MaaS360AdalAuthResult authResult;
    public Context                  context;

    /**
     * Token cache handed to ADAL only on the non-broker path. clearUserToken removes entries from
     * it.
     */
    public TokenStore               tokenStore;

    public AdalTokenManager(final Context context) {
        this.context = context;
        this.tokenStore = new TokenStore(context);
    }

    /**
     * Only the context from the first call is kept. Later calls get the same instance whatever
     * context they pass.
     */
    public static AdalTokenManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (AdalTokenManager.class) {
                if (instance == null) {
                    instance = new AdalTokenManager(context);
                }
            }
        }
        return instance;
    }

    public final void acquireTokenAsync(final com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult> callback,
                                   final String resource,
                                   final String clientId,
                                   final String redirectUri,
                                   final boolean interactive,
                                   final String loginHint,
                                   final String extraQueryParams,
                                   boolean useMsBroker,
                                   byte[] clientCert,
                                   String clientCertPwd,
                                   String userAgent) {
        pendingCallback = callback;
        // Authority used for every request here; startAuthActivity puts the same value in the
        // bundle.
        String loginHost = "https://login.windows.net/common/";
        String[] userIds = null;
        final com.microsoft.aad.adal.AuthenticationContext authContext;
        // The broker flag is set globally and cleared again for non-broker requests. userIds stays null on this path,
        // so the silent attempt always runs first.
        if (useMsBroker) {
            com.microsoft.aad.adal.AuthenticationSettings.INSTANCE.setUseBroker(true);
            authContext = new com.microsoft.aad.adal.AuthenticationContext(context, loginHost, false);
            if (!checkAuthenticatorInstalled(callback)) {
                return;
            }
        } else {
            com.microsoft.aad.adal.AuthenticationSettings.INSTANCE.setUseBroker(false);
            // Users already recorded as signed in, or null when none are stored.
            userIds = getSignedInUserIds();
            authContext = new com.microsoft.aad.adal.AuthenticationContext(context, loginHost, false, tokenStore);
        }
        // Try silently first unless an interactive sign-in is needed to pick among the signed-in users
        if ((!TextUtils.isEmpty(loginHint) || !interactive) || (userIds == null || userIds.length == 0)) {
            // The silent attempt uses only resource, client id and login hint. Redirect URI, extra
            // query params, certificate and user agent matter only if it falls back to the
            // activity.
            authContext.acquireTokenSilentAsync(resource, clientId, loginHint, new com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult>() {
                @Override
                public void onSuccess(com.microsoft.aad.adal.AuthenticationResult result) {
                    Logger3.log(TAG, "acquired token silently");
                    callback.onSuccess(result);
                }

                @Override
                public void onError(Exception exc) {
                    Logger3.log(TAG, "acquired token silently failed " + exc);
                    // Only an AuthenticationException on an interactive request falls back to the activity,
                    // and without the user list. Any other failure reaches the callback as a bare
                    // UnsupportedOperationException; the original exception is only logged.
                    if (exc instanceof com.microsoft.aad.adal.AuthenticationException && interactive) {
                        Logger3.log(TAG, "startAdalActivity");
                        startAuthActivity(resource, clientId, redirectUri, loginHint, extraQueryParams, null, useMsBroker, clientCert, clientCertPwd, userAgent);
                    } else {
                        callback.onError(new UnsupportedOperationException());
                    }
                }
            });
        } else {
            // Passing the user list lets the activity offer a choice among the signed-in accounts.
            startAuthActivity(resource, clientId, redirectUri, loginHint, extraQueryParams, userIds, useMsBroker, clientCert, clientCertPwd, userAgent);
        }
    }

    /**
     * Blocks the calling thread until either callback fires, with no timeout. It is synchronized
     * on the instance, so one sync acquisition runs at a time; the discover methods re-enter it on
     * the same thread. It returns null only when the wait is interrupted before a result arrives,
     * and the interrupt flag is then restored.
     */
    public synchronized MaaS360AdalAuthResult acquireTokenSync(final String resource, final String clientId, final String redirectUri, final boolean interactive, final String loginHint, final String extraQueryParams,
                                                               boolean useMsBroker, byte[] clientCert, String clientCertPwd, final String userAgent) {
        // The wait below would freeze the UI thread, so calls from the main looper are refused
        // with UnsupportedOperationException.
        assertNotMainThread();
        final com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult> callback = new com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult>() {
            @Override
            public void onSuccess(com.microsoft.aad.adal.AuthenticationResult result) {
                authResult = new MaaS360AdalAuthResult(result, null);
                Logger3.log(TAG, "acquired token sync");
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public void onError(Exception err) {
                Logger3.log(TAG, "acquired token sync failed");
                authResult = new MaaS360AdalAuthResult(null, err);
                synchronized (lock) {
                    lock.notify();
                }
            }
        };
        Logger3.log(TAG, "acquiring token token sync");
        // Cleared first so a result left from an earlier call cannot end this wait early.
        authResult = null;
        acquireTokenAsync(callback, resource, clientId, redirectUri, interactive, loginHint, extraQueryParams, useMsBroker, clientCert, clientCertPwd, userAgent);
        // The callback can already have run before this point; checkAuthenticatorInstalled, for
        // instance, reports a missing app synchronously on this thread. Re-checking the field
        // under lock means a notify sent before the wait is not missed.
        if (authResult == null) {
            try {
                synchronized (lock) {
                    // Looping on the field, not on a single wakeup, guards against spurious
                    // wakeups.
                    while (authResult == null) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt status. authResult may still be null, and that null is
                // returned.
                Thread.currentThread().interrupt();
            }
        }
        return authResult;
    }

    /**
     * Removes entries only from tokenStore, the cache passed to ADAL on the non-broker path.
     */
    public void clearUserToken(String userId) {
        tokenStore.remove(userId);
    }

    /**
     * Looks up the authenticator package by name. When it is absent, the method reports
     * AuthenticatorNotInstalledException through the callback itself and returns false, so the
     * caller must stop without calling the callback again.
     */
    public final boolean checkAuthenticatorInstalled(com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult> callback) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.azure.authenticator", 0);
            return true;
        } catch (PackageManager.NameNotFoundException nErr) {
            Logger3.log(TAG, "authenticator app not installed");
            callback.onError(new AuthenticatorNotInstalledException());
            return false;
        }
    }

    /**
     * Always requests a Graph token interactively, then queries discoveryUrl. The two known site
     * URLs pick their own parsers; any other URL falls to parseGraphResponse.
     */
    public final MaaS360AdalResource discoverResource(final String clientId, final String extraQueryParams, final String loginHint, final String redirectUri, boolean useMsBroker, byte[] clientCert, String clientCertPwd, String userAgent, final String discoveryUrl) {
        assertNotMainThread();
        final MaaS360AdalAuthResult authResult = acquireTokenSync("https://graph.microsoft.com/", clientId, redirectUri, true, loginHint, extraQueryParams, useMsBroker, clientCert, clientCertPwd, userAgent);
        Logger3.log(TAG, clientId, extraQueryParams, loginHint, redirectUri);
        Logger3.log(TAG, "is authresult null ? " + (authResult == null));
        // The sync call returns null only when its wait was interrupted.
        if (authResult == null) {
            return null;
        }

        // Both the access token and the displayable id must be non-empty; otherwise the auth exception is
        // handed back inside the resource.
        if (authResult.getResult() != null && !TextUtils.isEmpty(authResult.getResult().getAccessToken()) && !TextUtils.isEmpty(authResult.getResult().getUserInfo().getDisplayableId())) {
            try {
                Logger3.log(TAG, "Discovering microsoft graph resource");
                // The cast requires an HTTPS connection, so discoveryUrl must be https. Any
                // failure opening, reading or parsing is caught below and returned inside a
                // resource that still carries the user id.
                final HttpsURLConnection connection = (HttpsURLConnection) UrlConnectionFactory.openConnection(new URL(discoveryUrl), null);
                connection.setRequestMethod("GET");
                // Both timeouts are 300000 ms, five minutes each.
                connection.setConnectTimeout(300000);
                connection.setReadTimeout(300000);
                // The access token is sent as the bearer credential.
                connection.setRequestProperty("Authorization", "bearer " + authResult.getResult().getAccessToken());
                connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                if ("https://graph.microsoft.com/v1.0/me/drive/sharepointIds/siteUrl".equals(discoveryUrl)) {
                    return parseOneDriveResponse(connection, authResult.getResult().getUserInfo().getDisplayableId());
                } else if ("https://graph.microsoft.com/v1.0/sites/root/sharepointIds/siteUrl".equals(discoveryUrl)) {
                    return parseRootSiteResponse(connection, authResult.getResult().getUserInfo().getDisplayableId());
                } else {
                    return parseGraphResponse(connection, authResult.getResult().getUserInfo().getDisplayableId());
                }
            } catch (Exception exc) {
                Logger3.logException(TAG, exc, "Exception occurred while discovering microsoft graph resource");
                return new MaaS360AdalResource(null, null, authResult.getResult().getUserInfo().getDisplayableId(), exc);
            }
        } else {
            // Passes on whatever exception the auth result carries, with no resource id, endpoint
            // or user id set.
            return new MaaS360AdalResource(null, null, null, authResult.getException());
        }
    }

    /**
     * Goes through discoverResource with the user's drive site URL, so parseOneDriveResponse
     * builds the endpoint.
     */
    public synchronized MaaS360AdalResource discoverOneDriveSite(final String clientId, final String extraQueryParams, final String loginHint, final String redirectUri, boolean useMsBroker, byte[] clientCert, String clientCertPwd, String userAgent) {
        return discoverResource(clientId, extraQueryParams, loginHint, redirectUri, useMsBroker, clientCert, clientCertPwd, userAgent, "https://graph.microsoft.com/v1.0/me/drive/sharepointIds/siteUrl");
    }

    /**
     * Follows the same token-then-GET sequence as discoverResource, but takes a token for the
     * Office discovery resource, queries the fixed services URL, and filters the answer by
     * resourceType and resourceApiVersion.
     */
    public synchronized MaaS360AdalResource discoverOfficeResource(final String resourceType, final String resourceApiVersion, final String clientId, final String extraQueryParams, final String loginHint, final String redirectUri, boolean useMsBroker, byte[] clientCert, String clientCertPwd, String userAgent) {
        assertNotMainThread();
        final MaaS360AdalAuthResult authResult = acquireTokenSync("https://api.office.com/discovery/", clientId, redirectUri, true, loginHint, extraQueryParams, useMsBroker, clientCert, clientCertPwd, userAgent);
        Logger3.log(TAG, resourceType, clientId, extraQueryParams, loginHint, redirectUri);
        Logger3.log(TAG, "is authresult null ? " + (authResult == null));
        if (authResult == null) {
            return null;
        }

        if (authResult.getResult() != null && !TextUtils.isEmpty(authResult.getResult().getAccessToken()) && !TextUtils.isEmpty(authResult.getResult().getUserInfo().getDisplayableId())) {
            try {
                Logger3.log(TAG, "Discovering resource");
                final HttpsURLConnection connection = (HttpsURLConnection) UrlConnectionFactory.openConnection(new URL("https://api.office.com/discovery/v2.0/me/services"), null);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(300000);
                connection.setReadTimeout(300000);
                connection.setRequestProperty("Authorization", "bearer " + authResult.getResult().getAccessToken());
                connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                // Returns null when no listed service matches both filters.
                return parseDiscoveryResponse(connection, resourceType, resourceApiVersion, authResult.getResult().getUserInfo().getDisplayableId());
            } catch (Exception exception) {
                Logger3.logException(TAG, exception, "Exception occurred while discovering resource");
                return new MaaS360AdalResource(null, null, authResult.getResult().getUserInfo().getDisplayableId(), exception);
            }
        } else {
            return new MaaS360AdalResource(null, null, null, authResult.getException());
        }
    }

    /**
     * Goes through discoverResource with the root site URL, so parseRootSiteResponse reduces it to
     * scheme and host.
     */
    public synchronized MaaS360AdalResource discoverSharePointRoot(final String clientId, final String extraQueryParams, final String loginHint, final String redirectUri, boolean useMsBroker, byte[] clientCert, String clientCertPwd, String userAgent) {
        return discoverResource(clientId, extraQueryParams, loginHint, redirectUri, useMsBroker, clientCert, clientCertPwd, userAgent, "https://graph.microsoft.com/v1.0/sites/root/sharepointIds/siteUrl");
    }

    /**
     * Reads the whole body, maps it with Gson, and returns the first entry whose capability and
     * service API version both equal the requested ones, ignoring case. It returns null when the
     * list is absent or nothing matches. An IOException from the stream goes to the caller.
     */
    public final MaaS360AdalResource parseDiscoveryResponse(HttpURLConnection connection, String resourceType, String resourceApiVersion, String userId) throws IOException {
        String msg = StreamUtils.readToString(connection.getInputStream());
        DiscoveryResponse discoveryResponse = new Gson().fromJson(msg, DiscoveryResponse.class);
        if (discoveryResponse.getValue() != null) {
            for (DiscoveryItem item : discoveryResponse.getValue()) {
                if (resourceType.equalsIgnoreCase(item.getCapability()) && resourceApiVersion.equalsIgnoreCase(item.getServiceApiVersion())) {
                    Logger3.log(TAG, "returning " + item.getServiceResourceId());
                    return new MaaS360AdalResource(item.getServiceResourceId(), item.getServiceEndpointUri(), userId, null);
                }
            }
        }
        Logger3.log(TAG, "returning null service uri");
        return null;
    }

    public com.microsoft.aad.adal.AuthenticationCallback<com.microsoft.aad.adal.AuthenticationResult> getPendingCallback() {
        return pendingCallback;
    }

    public final MaaS360AdalResource parseGraphResponse(HttpURLConnection connection, String userId) {
        try {
            final MicrosoftGraphDiscoveryResponse graphResponse = new Gson().fromJson(StreamUtils.readToString(connection.getInputStream()), MicrosoftGraphDiscoveryResponse.class);
            // A null reply or an empty value yields null rather than a resource carrying an
            // exception.
            if (graphResponse != null && !TextUtils.isEmpty(graphResponse.getValue())) {
                final URL spUrl = new URL(graphResponse.getValue());
                final Uri.Builder spUrlBuilder = new Uri.Builder().scheme(spUrl.getProtocol()).authority(spUrl.getHost());
                return new MaaS360AdalResource(spUrlBuilder.build().toString(), graphResponse.getValue(), userId, null);
            }
            return null;
        } catch (Exception exp) {
            return new MaaS360AdalResource(null, null, userId, exp);
        }
    }

    public final MaaS360AdalResource parseOneDriveResponse(HttpURLConnection connection, String userId) {
        try {
            final MicrosoftGraphDiscoveryResponse graphResponse = new Gson().fromJson(StreamUtils.readToString(connection.getInputStream()), MicrosoftGraphDiscoveryResponse.class);
            if (graphResponse != null && !TextUtils.isEmpty(graphResponse.getValue())) {
                final URL spUrl = new URL(graphResponse.getValue());
                final Uri.Builder spUrlBuilder = new Uri.Builder().scheme(spUrl.getProtocol()).authority(spUrl.getHost());
                String serviceEndpointUri = graphResponse.getValue() + "_api/v2.0/me";

                if (!graphResponse.getValue().endsWith("/")) {
                    serviceEndpointUri = graphResponse.getValue() + "/_api/v2.0/me";
                }
                return new MaaS360AdalResource(spUrlBuilder.build().toString(), serviceEndpointUri, userId, null);
            }

            return null;
        } catch (Exception exp) {
            return new MaaS360AdalResource(null, null, userId, exp);
        }
    }

    public final MaaS360AdalResource parseRootSiteResponse(HttpURLConnection connection, String userId) {
        try {
            final MicrosoftGraphDiscoveryResponse graphResponse = new Gson().fromJson(StreamUtils.readToString(connection.getInputStream()), MicrosoftGraphDiscoveryResponse.class);
            if (graphResponse != null && !TextUtils.isEmpty(graphResponse.getValue())) {
                final URL spUrl = new URL(graphResponse.getValue());
                final Uri.Builder spUrlBuilder = new Uri.Builder().scheme(spUrl.getProtocol()).authority(spUrl.getHost());
                return new MaaS360AdalResource(spUrlBuilder.build().toString(), spUrlBuilder.build().toString(), userId, null); // parse sharepoint url
            }

            return null;
        } catch (Exception exp) {
            return new MaaS360AdalResource(null, null, userId, exp);
        }
    }

    public String[] getSignedInUserIds() {
        Uri allRows = KeyLoader.buildUri(0, "signedInUser");
        TokenCacheItem item = KeyLoader.readTokenCacheItem(context.getContentResolver().query(allRows, null, null, null, null));
        if (item != null) {
            // the cached displayable id holds all signed-in users joined by "!#!"
            return item.getUserInfo().getDisplayableId().split("!#!");
        }
        return null;
    }

    /**
     * Compares loopers, so it throws on the main thread and passes on any other thread, including
     * threads with no looper.
     */
    public final void assertNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new UnsupportedOperationException("can't call from main thread");
    }

    public final void startAuthActivity(final String resource,
                                   final String clientId,
                                   final String redirectUri,
                                   final String loginHint,
                                   final String extraQueryParams,
                                   final String[] userIds,
                                   final boolean useMsBroker,
                                   final byte[] clientCert,
                                   final String clientCertPwd,
                                   final String userAgent) {
        // The bundle keys are the contract with the started activity, so renaming one changes what
        // it receives.
        final Bundle bundle = new Bundle();
        bundle.putString("mAuthority", "https://login.windows.net/common/");
        bundle.putString("resource", resource);
        bundle.putString("mClientId", clientId);
        bundle.putString("mRedirectUri", redirectUri);
        bundle.putString("mLoginHint", loginHint);
        bundle.putString("extraQueryParams", extraQueryParams);
        // Null when called from the silent-failure fallback, so in that case the activity gets no
        // user list.
        bundle.putStringArray("mUsers", userIds);
        bundle.putBoolean("use_ms_broker", useMsBroker);
        bundle.putByteArray("client_cert", clientCert);
        bundle.putString("client_cert_password", clientCertPwd);
        bundle.putString("user_agent", userAgent);
        final Intent intent = new Intent(context, MaaS360AdalBlankActivity.class);
        intent.putExtras(bundle);
        // Android requires this flag to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
