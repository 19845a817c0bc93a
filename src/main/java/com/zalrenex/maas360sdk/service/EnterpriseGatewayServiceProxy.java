/*
 * Watches the gateway access code in each policy update and disconnects the gateway service when
 * that code changes. It also forwards gateway state changes to the SDK context's listener.
 */
package com.zalrenex.maas360sdk.service;

import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDK;
import com.zalrenex.maas360.android.dlpsdk.eg.EnterpriseGatewayServiceState;
import com.zalrenex.maas360.android.dlpsdk.eg.IEnterpriseGatewayListener;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

public class EnterpriseGatewayServiceProxy implements IEnterpriseGatewayListener {
	private static final String TAG = EnterpriseGatewayServiceProxy.class.getSimpleName();
	private String mAccessCode;

	public void disconnect() {
		MaaS360DLPSDK.getInstance().getEnterpriseGatewayService().disconnect();
		mAccessCode = null;
	}

	public void onPolicyUpdate(MaaS360Policy newPolicy) {
	    // The first policy only stores the code, since mAccessCode starts null. For example, with
	    // a stored code "A", a new code "A" keeps the connection, while "B" or null disconnects.
	    if( mAccessCode != null && !mAccessCode.equals(newPolicy.getEGAccessCode()) ) {
    		// The gateway access code changed with the policy
	        disconnect();
	    }
	    // The code is stored even when it is null.
	    mAccessCode = newPolicy.getEGAccessCode();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnterpriseGatewayStateUpdated(final EnterpriseGatewayServiceState newState) {
        try {
            // If the SDK is not activated, the exception is logged and the state update is not
            // delivered.
            MaaS360SDKContextWrapper.getSharedInstance(false).getListener().onEnterpriseGatewayStateUpdated(newState);
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.e(TAG, e);
        }
    }
}
