/*
 * Turns system connectivity broadcasts into a single abstract callback and classifies the device's
 * current connection. onReceive ignores every action except the connectivity-change action, then
 * calls onConnectivityChange with no arguments, so a subclass that needs details calls
 * getCurrentNetworkType itself.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalrenex.maas360.util.Maas360Logger;

public abstract class AbstractNetworkChangeReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = AbstractNetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action may be null, in which case "No Action" is logged instead.
        Maas360Logger.d(LOG_TAG, "Received broadcast message:" + ((intent.getAction() == null) ? "No Action" : intent.getAction()));
        String action = intent.getAction();
        // Comparing from the constant side keeps a null action from throwing; such a broadcast is
        // simply ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            onConnectivityChange();
        }
    }

    public static NetworkType getCurrentNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkType networkType;
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile reports WIFI.
        if (wifiInfo != null && wifiInfo.isAvailable()
                && wifiInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            networkType = NetworkType.WIFI;
        } else if (mobileInfo != null && mobileInfo.isAvailable()
                && mobileInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            // Roaming is only consulted once a connected mobile network has been found, so it
            // never affects the Wi-Fi result.
            boolean roaming = telManager.isNetworkRoaming();
            if (roaming) {
                networkType = NetworkType.MOBILE_ROAMING;
            } else {
                networkType = NetworkType.MOBILE;
            }
        } else {
            // Either connected to mobile with no data or not connected to
            // internet
            networkType = NetworkType.NONE;
        }
        return networkType;
    }

    protected abstract void onConnectivityChange();
}
