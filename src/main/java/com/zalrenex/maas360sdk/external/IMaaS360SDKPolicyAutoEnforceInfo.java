package com.zalrenex.maas360sdk.external;

/**
 * Tells the SDK which of the agent's policies it enforces by itself for the app.
 */
public interface IMaaS360SDKPolicyAutoEnforceInfo {

    boolean shouldAutoEnforceEnterpriseGateway();

    boolean shouldAutoEnforceRestrictCopyPaste();

    boolean shouldAutoEnforceRestrictExport();

    boolean shouldAutoEnforceRestrictScreenshot();

    boolean shouldAutoEnforceSSO();

    boolean shouldAutoEnforceSelectiveWipe();

    boolean shouldAutoEnforceRootedDeviceRestriction();
}
