package com.zalrenex.maas360.android.control.docstore.services;

import android.os.Bundle;

/**
 * Implement this interface to get callbacks on request
 * completion/failure.
 * 
 */
public interface DocsNetworkRequestListener {

	/**
	 * The callback to notify on request successful
	 * completion.
	 * 
	 * @param request
	 * 			the DocsNetworkRequest 
	 * @param result
	 * 			the result
	 */
	void requestCompletedSuccessfully(DocsNetworkRequest request, Bundle result);
	
	/**
	 * The callback to notify on request failure.
	 * 
	 * @param request
	 * 			the DocsNetworkRequest 
	 * @param result
	 * 			the result
	 */
	void requestFailedWithException(DocsNetworkRequest request, Bundle result);

}
