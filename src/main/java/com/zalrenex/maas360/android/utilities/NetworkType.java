package com.zalrenex.maas360.android.utilities;

/**
 * The connection the device is on, as AbstractNetworkChangeReceiver.getCurrentNetworkType reports it.
 */
public enum NetworkType {
	NONE, WIFI, MOBILE, MOBILE_ROAMING
}
