package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Updates the security provider through Play services, telling the listener how it went.
 */
public class SecurityProviderUpdater {

    public interface ProviderInstallerListener {
        void onProviderUpToDate();

        void onProviderError(int errorCode, Intent recoveryIntent);
    }

    public static void update(Context context, final ProviderInstallerListener listener) {
        ProviderInstaller.installIfNeededAsync(context, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                listener.onProviderUpToDate();
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                listener.onProviderError(errorCode, recoveryIntent);
            }
        });
    }
}
