/*
 * Logs the outcome of the security provider update check. On error, it asks GoogleApiAvailability
 * whether the user can resolve the error code and logs a different message for each case. Both
 * error paths then log that the provider is unavailable, and the recovery intent is not used.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;

public class LoggingProviderInstallerListener implements SecurityProviderUpdater.ProviderInstallerListener {

    public static final String tag = "r20";

    @Override
    public void onProviderUpToDate() {
        Logger3.debug(
                tag,  "SB Provider is up to date, app can make secure network calls.");
    }

    @Override
    public void onProviderError(int errorCode, Intent recoveryIntent) {
        if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            Logger3.debug(
                    tag,
                    "Recoverable error: need to install/update play services"
            );
        } else {
            // not recoverable
            Logger3.debug(
                    tag,
                    "Non Recoverable error: Google play services not available"
            );
        }
        logProviderUnavailable();
    }

    public final void logProviderUnavailable() {
        Logger3.debug(tag, "Provider Installer Not Available/Updated");
    }
}
