/*
 * Routes data-change events to at most one registered listener and announces every change to the
 * rest of the app through a broadcast limited to this package. Callers get the shared instance,
 * register a source and listener pair, and later unregister it. notifyListener reads that pair
 * under the instance lock, calls the listener only when the event source matches, then sends the
 * broadcast in all cases.
 */
package com.zalrenex.maas360.android.control.docstore.notifier;

import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * Concrete implementation of IDocsUINotifier interface.Class listens to the data
 * events either from same source or different source. It notifies to listener instances
 * registered here 
 * 
 *
 */
public class DocsUINotifier implements IDocsUINotifier {
    private static DocsUINotifier instance = null;
    private DocsConstants.Source source = null;
    
    /**
     * Only one listener is held at a time; a later registerListener call replaces the earlier
     * listener and its source together.
     */
    private IDocsUINotifier currentListener = null;
    
    private static final String TAG = DocsUINotifier.class.getSimpleName();

    
    private DocsUINotifier() {
    }

    public static synchronized DocsUINotifier getInstance() {
        if (instance == null) {
            instance = new DocsUINotifier();
        }
        return instance;
    }

    @Override
    public void notifyListener(DocsConstants.Source source) {
    
        Maas360Logger.d(TAG, "Received a notification for data change from : " + source.toString());
        
        DocsConstants.Source registeredSource;
        IDocsUINotifier listener;
        // The pair is copied under the lock, so the callback runs without holding it and always
        // sees a source and listener that were set together.
        synchronized (this) {
            registeredSource = this.source;
            listener = currentListener;
        }
        // An event matches when its source equals the registered one, or when a SHARE_POINT event
        // arrives for a listener registered under INTERNAL_SHARE_POINT.
        if(source == registeredSource || 
                (source == DocsConstants.Source.SHARE_POINT && registeredSource == DocsConstants.Source.INTERNAL_SHARE_POINT)) {      
            if(listener != null) {
                Maas360Logger.d(TAG, "Notifying the listener");
                listener.notifyListener(source);
            }
        }
        // The broadcast is sent for every event, whether or not a listener matched.
        sendDataChangedNotification();
    }

    private void sendDataChangedNotification() {
        MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();
        // setPackage limits delivery to receivers inside this application's own package.
        Intent intent = new Intent("com.zalrenex.maas360.docs.DOCS_LIST_CHANGED").setPackage(application.getPackageName());
        application.sendBroadcast(intent);
    }
    
    
    public synchronized void registerListener(DocsConstants.Source source, IDocsUINotifier listener) {
        this.currentListener = listener;
        this.source = source;
    }

    public synchronized void unregisterListener() {
        this.currentListener = null;
        this.source = null;
    }

}
