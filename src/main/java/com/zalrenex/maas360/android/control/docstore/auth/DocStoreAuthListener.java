package com.zalrenex.maas360.android.control.docstore.auth;

import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;

/**
 * This class is used as an additional layer to provide callbacks to the main activity and other objects.
 * The meathods in this class are called eventually to provide information about the auth process status
 *
 */
public class DocStoreAuthListener implements IDocStoreAuthListener {
    /**
     * One shared dispatcher. Every callback below is forwarded to at most one registered listener.
     */
    private static volatile DocStoreAuthListener instance = null;
    /**
     * The single receiver of forwarded callbacks. While it is null, every callback is dropped
     * rather than queued.
     */
    private IDocStoreAuthListener currentListener = null;

    private DocStoreAuthListener() {
    }

    public static synchronized DocStoreAuthListener getInstance() {
        if (instance == null) {
            synchronized ("DOC_STORE_AUTH_LISTENER_SINGLETON_LOCK") {
                if (instance == null) {
                    instance = new DocStoreAuthListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAuthSuccess(Bundle credentials) {
       // With no listener registered, the event is discarded and cannot be replayed later.
       IDocStoreAuthListener listener = currentListener;
       if(listener != null){
    	   listener.onAuthSuccess(credentials);
       }
    }

    @Override
    public void onAuthFailure(Source source, String itemId, String source_display_name) {
    	IDocStoreAuthListener listener = currentListener;
    	if(listener != null){
    		listener.onAuthFailure(source, itemId, source_display_name);
    	}
    }


    @Override
    public void onConnectionInProgress() {
    	IDocStoreAuthListener listener = currentListener;
    	if(listener != null){
    		listener.onConnectionInProgress();
    	}
    }


    @Override
    public void onConnectionUnavailable() {
    	IDocStoreAuthListener listener = currentListener;
    	if(listener != null){
    		listener.onConnectionUnavailable();
    	}
    }


    @Override
    public void onTimeout() {
    	IDocStoreAuthListener listener = currentListener;
    	if(listener != null){
    		listener.onTimeout();
    	}
    }


    @Override
    public void onAuthCancelled() {
    	IDocStoreAuthListener listener = currentListener;
    	if(listener != null){
    		listener.onAuthCancelled();
    	}
    }

    /**
     * This method must be called when a new was activity is being created to ensure
     * only one activity is being notified
     * @param listener the Activity which implements this Interface
     */
    public synchronized void registerListener(IDocStoreAuthListener listener){
        // Registering replaces any earlier listener, so only the most recently registered one is
        // notified.
        if (currentListener != null) {
            currentListener = null;
        }
        currentListener = listener ;
    }
    
    /**
     * This method must be called when a was activity is being destroyed.
     */
    public synchronized void unregisterListener(){
        // Until the next registerListener, every callback is silently dropped.
        currentListener = null;
    }

	@Override
	public void onServerError(Source source, String itemId) {
		IDocStoreAuthListener listener = currentListener;
		if(listener != null){
    		listener.onServerError(source, itemId);
    	}
	}

	public synchronized IDocStoreAuthListener getCurrentListener() {
		return currentListener;
	}

}
