package com.zalrenex.maas360.android.ipc.util;

/**
 * The outcome of the app's authentication with the MaaS360 agent. The agent sends the ordinal,
 * so the order must match the agent's.
 */
public enum AuthenticationStatus {
	AUTHENTICATION_SUCCESSFUL,
	AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED,
	SDK_NOT_ACTIVATED,
	MAAS_NOT_ENROLLED,
	MAAS_NOT_INITIALIZED,
	MAAS_CONTAINER_BLOCKED,
	SHARED_USER_NOT_SIGNED_IN,
	UNABLE_TO_CONNECT_MAAS,
	UNKNOWN_ERROR
}
