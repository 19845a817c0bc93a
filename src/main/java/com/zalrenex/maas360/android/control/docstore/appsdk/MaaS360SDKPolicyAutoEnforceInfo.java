/*
 * Gives the SDK fixed answers about which policies it should enforce by itself: copy-paste and
 * screenshot restrictions, SSO, and rooted-device restriction yes; enterprise gateway, export
 * restriction and selective wipe no. MaaS360AppSDKActivatorTask passes an instance to initSDK.
 */
package com.zalrenex.maas360.android.control.docstore.appsdk;

import com.zalrenex.maas360sdk.external.IMaaS360SDKPolicyAutoEnforceInfo;

public class MaaS360SDKPolicyAutoEnforceInfo implements IMaaS360SDKPolicyAutoEnforceInfo  {

    @Override
    public boolean shouldAutoEnforceEnterpriseGateway() {
        return false;
    }

    @Override
    public boolean shouldAutoEnforceRestrictCopyPaste() {
        return true;
    }

    @Override
    public boolean shouldAutoEnforceRestrictExport() {
        return false;
    }

    @Override
    public boolean shouldAutoEnforceRestrictScreenshot() {
        return true;
    }

    @Override
    public boolean shouldAutoEnforceSSO() {
        return true;
    }

    @Override
    public boolean shouldAutoEnforceSelectiveWipe() {
        // Selective wipe is left to MaaS360AppSDKListener, which turns an enforced selective wipe
        // into an invalidation broadcast.
        return false;
    }

    @Override
    public boolean shouldAutoEnforceRootedDeviceRestriction() {
        return true;
    }
}
