package com.zalrenex.maas360.android.dlpsdk.eg;

/**
 * The state of the app's connection through the MaaS360 enterprise gateway.
 */
public enum EnterpriseGatewayServiceState {
	DISCONNECTED, CONNECTED
}
