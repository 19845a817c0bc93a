/*
 * Typed response for the list collection call. The inherited parse asks getCollectionResult for a
 * target, and that same object is kept for getResult.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResponse;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractGetCollectionResult;

public class GetListCollectionResponse extends AbstractGetCollectionResponse {

	private GetListCollectionResult result;

	@Override
	public AbstractGetCollectionResult getCollectionResult() {
		// Each call replaces the stored result, so getResult is null before parse and returns the
		// parsed object after it.
		result = new GetListCollectionResult();
		return result;
	}

	public GetListCollectionResult getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "GetListCollectionResponse [result=" + result + "]";
	}

}
