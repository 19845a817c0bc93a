/*
 * Result level of the list collection response. The SpLists created for the inherited parse is
 * stored and exposed through getLists.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractAggregation;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResult;

public class GetListCollectionResult extends AbstractGetCollectionResult {

	private SpLists lists = null;

	@Override
	public AbstractAggregation getAbstractAggregation() {
		// A fresh SpLists is created on every call, and getLists stays null until parse has run.
		lists = new SpLists();
		return lists;
	}

	/**
	 * @return the lists
	 */
	public SpLists getLists() {
		return lists;
	}

	@Override
	public String toString() {
		return "GetListCollectionResult [lists=" + lists + "]";
	}

}
