package com.zalrenex.maas360.android.docstore.ui.layouts;

import com.zalrenex.maas360.android.sync.model.SyncOperationState;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

/**
 * Plain holder for one sync entry in the UI. Every field stays null, and resId stays 0, until its
 * setter runs. No setter checks its argument.
 */
public class SyncInfoItem {

	private String itemName;
	private String itemId;
	private String operationId;
	private SyncSource itemSource;
	private SyncOperationType operationType;
	private SyncOperationState opState;
	private DOCUMENT_TYPE itemType;
	private String moveToDocName;
	private String errorDesc;
	private int resId;
	 
	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}
	/**
	 * @param itemName the itemName to set
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	/**
	 * @return the itemSource
	 */
	public SyncSource getItemSource() {
		return itemSource;
	}
	/**
	 * @param itemSource the itemSource to set
	 */
	public void setItemSource(SyncSource itemSource) {
		this.itemSource = itemSource;
	}

	/**
	 * @param errorDesc the errorDesc to set
	 */
	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	/**
	 * @return the resId
	 */
	public int getResId() {
		return resId;
	}
	/**
	 * @param resId the resId to set
	 */
	public void setResId(int resId) {
		this.resId = resId;
	}
	/**
	 * @return the operationId
	 */
	public String getOperationId() {
		return operationId;
	}
	/**
	 * @param itemId the operationId to set
	 */
	public void setOperationId(String itemId) {
		// This writes operationId, not itemId, despite the parameter name. itemId changes only
		// through setItemId.
		this.operationId = itemId;
	}
	/**
	 * @return the operationType
	 */
	public SyncOperationType getOperationType() {
		return operationType;
	}
	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(SyncOperationType operationType) {
		this.operationType = operationType;
	}

	/**
	 * @param moveToDocName the moveToDocName to set
	 */
	public void setMoveToDocName(String moveToDocName) {
		this.moveToDocName = moveToDocName;
	}

	/**
	 * Retrieves the Sync Operation State of the Item
	 */

	public SyncOperationState getOpState() {
		return opState;
	}
	/**
	 * Sync operation state is set for the Item
	 */
	public void setOpState(SyncOperationState opState) {
		// No check on state changes here. Any SyncOperationState, including null, replaces the
		// current one.
		this.opState = opState;
	}

	public DOCUMENT_TYPE getItemType() {
		return itemType;
	}
	public void setItemType(DOCUMENT_TYPE itemType) {
		this.itemType = itemType;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

}
