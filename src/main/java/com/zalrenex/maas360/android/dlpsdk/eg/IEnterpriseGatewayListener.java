package com.zalrenex.maas360.android.dlpsdk.eg;

/**
 * Told when the enterprise gateway connection changes state.
 */
public interface IEnterpriseGatewayListener {

	void onEnterpriseGatewayStateUpdated(EnterpriseGatewayServiceState newState);
}
