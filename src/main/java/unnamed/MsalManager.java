/*
 * Process-wide entry point for token requests and Graph resource discovery. init stores the SDK
 * version in a static field, creates the single instance, then decides useMsal from that version.
 * The instance owns one MsalTokenManager over an AccountStore, and acquireToken forwards to it.
 * The discovery methods first acquire a token, then ask the token manager for a resource. logout
 * rebuilds an authority request from bytes in a Bundle to remove an account.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALResource;

import java.util.Map;

public class MsalManager {
    public static final String TAG = MsalManager.class.getSimpleName();
    /**
     * Set once by getInstance with double-checked locking; volatile so other threads see the fully
     * built object.
     */
    public static volatile MsalManager instance = null;

    public static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Shared by all callers and read by isFullySupported, so it must be set before updateMsalUsage
     * runs.
     */
    public static int sdkVersion;
    public final MsalTokenManager authClient;
    public boolean useMsal;

    public MsalManager(final Context context) {
        Logger3.info(TAG, "MaaS360MSALSDK instance");
        // The initializer runs before the token manager is built. Only the Context from the first
        // getInstance call is used; later calls return the existing instance.
        final MsalInitializer initializer = new MsalInitializer();
        initializer.initialize();
        authClient = new MsalTokenManager(new AccountStore(context));
    }

    public static MsalManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (MsalManager.class) {
                if (instance == null) {
                    instance = new MsalManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * setSdkVersion must come first, because updateMsalUsage checks the static version. For 760,
     * useMsal becomes true; for 740, it depends on CloudKeyInitializer.isMsalSupported; for 700,
     * it is false.
     */
    public static void init(Context context, int sdkVersion) {
        setSdkVersion(sdkVersion);
        getInstance(context).updateMsalUsage(context, sdkVersion);
    }

    public static boolean isFullySupported() {
        return sdkVersion >= 750;
    }


    public static void setSdkVersion(int sdkVersion) {
        MsalManager.sdkVersion = sdkVersion;
    }

    /**
     * This is the central place where all Auth Requests are forwarded. DO NOT perform any auth work anywhere else other than here. If required new calls
     * can be added to support others needs, but DO NOT perform the work.
     */
    public synchronized MaaS360MSALAuthResult acquireToken(Context context, MsalRequestParams requestParams) {
        // Synchronized on the instance, so token requests run one at a time; the discovery methods
        // re-enter this lock on the same thread.
        return authClient.acquireTokenSync(context, requestParams);
    }

    public MsalRequestParams createAuthRequest(String clientId, String redirectUri,
                                               String authority, boolean isSharedDevice, String loginHint,
                                               boolean isCCA2Forbidden, boolean brokerAuthRequired,
                                               Map<String, String> extraOptions) {
        return new MsalRequestParams(clientId, redirectUri, authority, isSharedDevice, loginHint,
                isCCA2Forbidden, brokerAuthRequired, extraOptions);
    }

    public final AuthorityRequest createAuthorityRequest(final String clientId, final String redirectURL,
                                                 final String authority, final AuthorityInfo.AuthorityType authorityType, final String accountList,
                                                 final Map<String, String> extras) {
        return new AuthorityRequest (clientId, redirectURL, authority,
                authorityType, accountList, extras);
    }

    public final MaaS360MSALResource discoverGraphResource(final Context context, final String graphUrl, final MsalRequestParams requestParams) {
        MaaS360MSALResource resource = null;

        /* We are running on main thread */
        if (authClient.isMainThread()) {
            // Checked before any token request, so a main-thread call fails at once.
            throw new UnsupportedOperationException("can't call from main thread");
        }

        // A null token result makes the method return null without discovery. Otherwise a non-null
        // resource from checkAuthResult is returned as is. Only when that is null does the token
        // manager query graphUrl.
        MaaS360MSALAuthResult authResult = acquireToken(context, requestParams);

        Logger3.debug(TAG, requestParams.getClientId(), requestParams.getRedirectUri(), requestParams.getAuthority());
        Logger3.info(TAG, "discoverMicrosoftGraphResource is auth result null ? " + (authResult == null));

        if (authResult != null) {
            resource = authClient.checkAuthResult(authResult);
            if (resource != null) {
                return resource;
            } else {
                return authClient.discoverGraphResource(authResult, graphUrl);
            }
        }
        return null;
    }

    /**
     * Discovers the default OneDrive resource for the given request.
     */
    public synchronized MaaS360MSALResource discoverOneDrive(final Context context, final MsalRequestParams requestParams) {
        Logger3.info(TAG, "discoverOneDriveResource()");
        // Uses a fixed Graph endpoint; callers must be off the main thread, since
        // discoverGraphResource throws otherwise.
        return discoverGraphResource(context, "https://graph.microsoft.com/v1.0/me/drive/sharepointIds/siteUrl", requestParams);
    }

    /**
     * Discovers the default SharePoint resource for the given request.
     */
    public synchronized MaaS360MSALResource discoverSharePoint(final Context context, final MsalRequestParams requestParams) {
        Logger3.info(TAG, "discoverSharePointResource()");
        return discoverGraphResource(context, "https://graph.microsoft.com/v1.0/sites/root/sharepointIds/siteUrl", requestParams);
    }

    /**
     * The first test reads the static field, so any stored version of 750 and up gives true. The
     * parameter is used only for the exact 740 check, and every other value gives false.
     */
    public final void updateMsalUsage(Context context, int sdkVersion) {
        if (isFullySupported()) {
            Logger3.info(TAG, "MSAL is fully supported for this agent and first party apps");
            useMsal = true;
        } else if (sdkVersion == 740) {
            Logger3.info(TAG, "Querying for MSAL Info");
            useMsal = CloudKeyInitializer.isMsalSupported(context);
        } else {
            useMsal = false;
        }
        Logger3.info(TAG, "Marking useMSAL Value : " + useMsal);
    }

    public MsalTokenManager getAuthClient() {
        return authClient;
    }

    public boolean logout(Context context, Bundle extras, String applicationId, Map<String, String> extraOptions) {
        boolean successfulLogout = false;

        // Null extras return false with no work done.
        if (extras != null) {
            byte[] bytes = extras.getByteArray("Remove_account");
            int sdkVersion = getSdkVersion();
            try {
                // The bytes under Remove_account are decoded with the static SDK version. Any
                // exception from decoding, building the request or removing the account is logged,
                // and the method returns false.
                final MsalAuthRequest authRequest = MsalAuthRequest.fromBytes(bytes, sdkVersion);

                // applicationId is passed as the redirect URL, and the decoded authority string
                // fills the accountList argument.
                final AuthorityRequest authorityRequest = getInstance(context).createAuthorityRequest(authRequest.getClientId(), applicationId,
                        authRequest.getAuthorityUrl(), authRequest.getAuthorityType(),
                        authRequest.getAuthority(), extraOptions);
                authClient.removeAccount(context, authorityRequest);

                successfulLogout = true;
            } catch (Exception e) {
                Logger3.warnException(TAG, e, "doMsalLogout Exception");
            }
        }
        return successfulLogout;
    }

    public boolean isUseMsal() {
        return useMsal;
    }


}
