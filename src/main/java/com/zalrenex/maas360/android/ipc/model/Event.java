package com.zalrenex.maas360.android.ipc.model;

/**
 * The events the MaaS360 agent sends to the app. A broadcast carries the ordinal in the
 * MAAS360_BROADCAST_EVENT extra, so the agent and the app must list them in the same order.
 */
public enum Event {
	INIT_SDK,
	SELECTIVE_WIPE_STATUS_CHANGE,
	REMOVE_MDM_CONTROL,
	SHARED_DEVICE_LOGIN_STATUS_CHANGE,
	MAAS_UPGRADE,
	FIRST_PARTY_APP_UPGRADE_COMPLETE,
	PROMPT_USER_FOR_UNTRUSTED_SITES,
	REPORT_DOCS_UPLOAD,
	MAAS360_GATEWAY_STATUS_CHANGE,
	MAAS360_GATEWAY_CONNECT,
	MAAS360_GATEWAY_DISCONNECT,
	MAAS360_GATEWAY_WEBSITE_CREDENTIALS
}
