package com.zalrenex.maas360sdk.external;

import com.zalrenex.maas360.android.dlpsdk.eg.EnterpriseGatewayServiceState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.android.ipc.util.DeactivationReason;

import unnamed.SelectiveWipeReason;

/**
 * Receives the SDK's events: the outcome of activation and the later changes the agent reports.
 */
public interface IMaaS360SDKListener {

    void onActivationSuccess();

    void onActivationFailed(AuthenticationStatus errorCode, String failureMessage);

    void onContextChange(MaaS360Context context);

    void onDeviceSecurityInfoChange(MaaS360DeviceSecurityInfo securityInfo);

    void onEnterpriseGatewayStateUpdated(EnterpriseGatewayServiceState state);

    void onPolicyChange(MaaS360Policy policy);

    void onUserInfoChange(MaaS360UserInfo userInfo);

    void onMaaSDeactivated(DeactivationReason deactivationReason);

    void onDeviceIdentityAttributesChange(MaaS360DeviceIdentityAttributes identityAttributes);

    void onAppConfigUpdate(MaaS360AppConfig appConfig);

    void onContainerLockUpdate(boolean isLocked);

    void onSelectiveWipeStatusChange(MaaS360SelectiveWipeStatus selectiveWipeStatus);

    void onSelectiveWipeApplied(SelectiveWipeReason selectiveWipeReason);
}
