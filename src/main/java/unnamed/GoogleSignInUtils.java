/*
 * Signs the user out or revokes access, in both cases first clearing stored sign-in data, the
 * state of each known API client and the cache. With testing set, it returns a prebuilt result
 * instead of calling the API client.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInUtils {
    public static final NoOpLogger LOGGER = new NoOpLogger("GoogleSignInCommon");

    public static nR revokeAccess(
            cu apiClient, Context context, boolean testing) {
        LOGGER.debug("Revoking access");
        // The account value is read before clearLocalState runs and is passed to the testing
        // result.
        String account = G50.b(context).e();
        clearLocalState(context);
        if (testing) {
            return Jj0.a(account);
        } else {
            return apiClient.a(new RevokeAccessCallable(apiClient));
        }
    }

    public static nR signOut(cu apiClient, Context context, boolean testing) {
        LOGGER.debug("Signing out");
        clearLocalState(context);
        if (testing) {
            return pR.b(Status.j, apiClient);
        } else {
            return apiClient.a(new ApiCallAdapter(apiClient));
        }
    }

    public static void clearLocalState(Context context) {
        SignInStorage.getInstance(context).clear();
        for (cu apiClient : cu.b()) {
            apiClient.e();
        }
        CacheStore.clear();
    }
}
