package unnamed;

/**
 * The outcome of the app's activation with the MaaS360 agent, as the SDK reports it to its
 * listener.
 */
public enum ActivationState {
    AUTHENTICATION_SUCCESSFUL,
    SDK_NOT_ACTIVATED,
    MAAS_NOT_ENROLLED,
    MAAS_NOT_OPERATIONAL,
    MAAS_CONTAINER_BLOCKED,
    SDK_ACTIVATION_BLOCKED,
    NEED_PERMISSION,
    INVALID_SDK_VERSION,
    DEVICE_LOCATION_NOT_COMPLIANT,
    DEVICE_TIME_NOT_COMPLIANT
}
