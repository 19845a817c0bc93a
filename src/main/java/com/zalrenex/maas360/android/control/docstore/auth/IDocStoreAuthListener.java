package com.zalrenex.maas360.android.control.docstore.auth;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;

/**
 * Interface through which the objects communicate with an activities which implements it
 *
 */
public interface IDocStoreAuthListener {
    /**
     * DocStoreAuthListener forwards each call to the single implementation registered there.
     */
    public void onAuthSuccess(Bundle credentials);
    /**
     * Only the failure and server-error callbacks say which source and item they concern.
     */
    public void onAuthFailure(Source source, String itemId, String displayName);
    public void onConnectionInProgress();
    public void onConnectionUnavailable();
    public void onTimeout();
    public void onAuthCancelled();
	public void onServerError(Source source , String itemId);
	
}
