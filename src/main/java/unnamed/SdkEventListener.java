package unnamed;

import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.ipc.util.DeactivationReason;

/**
 * Receives the SDK's events: the outcome of activation and the later changes the agent reports.
 */
public interface SdkEventListener {

    void onActivationSucceeded();

    void onActivationFailed(ActivationState status, String message);

    void onDeactivated(DeactivationReason reason);

    void onPolicyChanged(MaaS360Policy policy);

    void onUserInfoChanged(MaaS360UserInfo userInfo);

    void onDeviceIdentityChanged(MaaS360DeviceIdentityAttributes deviceIdentity);

    void onDeviceSecurityInfoChanged(MaaS360DeviceSecurityInfo securityInfo);

    void onContainerLockChanged(boolean containerLocked);

    void onSelectiveWipe(SelectiveWipeReason selectiveWipeReason);

    void onSelectiveWipeStatus(MaaS360SelectiveWipeStatus status);

    void onEnterpriseGatewayStateChanged(ConnectionState state);

    void onContextChanged(MaaS360Context maaS360Context);

    void onAppConfigChanged(MaaS360AppConfig appConfig);

    void onOldMaaSVersion(int maasVersion);
}
