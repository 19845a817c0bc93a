package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Reads the device's current connection and, as a receiver registered for connectivity changes,
 * tells its subclass when the connection changes.
 */
public abstract class NetworkUtils extends BroadcastReceiver {

    public static final String TAG = "NetworkUtils";

    /** Called on every connectivity change broadcast. */
    public abstract void onNetworkChange();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger3.debug(TAG, "Connectivity changed, network now: ", getNetworkType(context));
        onNetworkChange();
    }

    /** The connection the device is on now: NONE when no network is connected. */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetworkType.NONE;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return NetworkType.NONE;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.ETHERNET;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                    ? NetworkType.MOBILE : NetworkType.MOBILE_ROAMING;
        }
        // Other transports (VPN, Bluetooth) carry data like a mobile link.
        return NetworkType.MOBILE;
    }

    public static NetworkType getConnectivityType(Context context) {
        return getNetworkType(context);
    }
}
