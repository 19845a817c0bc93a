/*
 * States a sync operation can pass through, from not started to finished.
 */
package com.zalrenex.maas360.android.sync.model;

public enum SyncOperationState {
	NOT_STARTED,
	WAITING,
	WAITING_FOR_NETWORK,
	ONGOING,
	COMPLETE,
	FAILED,
	CANCELLED,
	WAITING_FOR_CANCEL
}
