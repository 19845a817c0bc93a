/*
 * Holds one shared set of web-service clients: an async service, a synchronous service, a ticket
 * bus with its in-memory result store, an auth-data storage manager and a resource manager. They
 * are built lazily from the server URL and billing id that the SDK context supplies. Every getter
 * first calls loadWebservices, which rebuilds the whole set whenever the async service, bus or
 * synchronous service is missing. Until the application's DAO service exists and the SDK is
 * activated, the getters return the current field values, which may be null. reset clears the
 * async service and bus so the next load rebuilds everything.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.webservices.MaaS360WebService;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.async.AsyncMaaS360WebService;
import com.zalrenex.maas360.android.webservices.async.TicketResultDatastore;
import com.zalrenex.maas360.android.webservices.async.TicketResultMemoryDatastore;
import com.zalrenex.maas360.android.webservices.async.WebservicesBus;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;
import com.zalrenex.maas360.android.webservices.v10.MaaS360V10WebServiceBuilder;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/**
 * An implementation of the Web Services Manager class
 */
public class WebservicesManagerImpl implements IWebservicesManager {

    /**
     * Created by getInstance. The constructor is public, so separately constructed instances with
     * their own fields can also exist.
     */
    private static WebservicesManagerImpl _instance;
    private static String versionName =    Integer.toString(510);

    /**
     * Computed once at class load, giving "MaaS360AndroidApp/510".
     */
    private static final String userAgent = "MaaS360AndroidApp/" + ((versionName != null) ? versionName : "");
    private static final String TAG = WebservicesManagerImpl.class.getSimpleName();
    
    private AsyncMaaS360WebService asyncWebService;
    private SynchronousMaaS360WebService synchronousWebService;
    private WebservicesBus bus;
    private TicketResultDatastore ticketResultDatastore = null;
    private AuthDataStorageManagerImpl authDataTokenStorageManager;
    private IWebservicesResourceManager<WebserviceResource> webServicesResourceManager;
    

    public WebservicesManagerImpl() {
        loadWebservices();
    }

    public static final WebservicesManagerImpl getInstance() {
        // Equal string literals are interned, so every caller locks the same object and at most
        // one instance is stored in _instance.
        synchronized ("WebservicesManagerImpl_Lock") {
            if (_instance == null) {
                _instance = new WebservicesManagerImpl();
            }
        }
        return _instance;
    }

    /**
     * Synchronized on the instance so that reset and concurrent getters cannot build the set twice
     * at once.
     */
    private synchronized void loadWebservices() {
        
       

        // Any one of the three being null rebuilds all fields, including a fresh auth storage
        // manager and ticket datastore.
        if (asyncWebService == null || bus == null || synchronousWebService == null) {

            /*
             * In case if there are instances where the application instance is not active and 
             * the WS Manager is invoked, we need to skip the initializing
             */
            if (MaaS360DocsApplication.getApplication().getDaoService() == null) {
            	// Returning leaves the fields unchanged, so the next getter call tries again.
            	return;
            }
            
           String maasServer, billingId;
           
            try {
                billingId = MaaS360SDK.getContext().getBillingId();
                maasServer  = MaaS360SDKContextWrapper.getSharedInstance(false).getFirstPartyAppContext().getServicesURL();

            } catch (MaaS360SDKNotActivatedException e) {
                Maas360Logger.e(TAG, "Could not retrieve MaaS server URL");
                // Same retry behaviour when the SDK is not yet activated.
                return;
            }
            
            MaaS360V10WebServiceBuilder webServiceBuilder = new MaaS360V10WebServiceBuilder();
            webServiceBuilder.setRootUrl(maasServer);
            webServiceBuilder.setUserAgent(userAgent);
            webServiceBuilder.setBillingId(billingId);
            MaaS360WebService webService = webServiceBuilder.build();

            // The bus and the async service share the same ticket datastore instance, so ticket
            // results are kept in a single store.
            bus = WebservicesBus.getInstance();
            authDataTokenStorageManager = new AuthDataStorageManagerImpl();
            ticketResultDatastore = new TicketResultMemoryDatastore();
            bus.setTicketResultDatastore(ticketResultDatastore);
            asyncWebService = new AsyncMaaS360WebService(webService, bus, ticketResultDatastore);
            synchronousWebService = new SynchronousMaaS360WebService(webService);
            webServicesResourceManager = WebservicesResourceManager.getInstance();
        }
    }

    @Override
    public AsyncMaaS360WebService getAsyncWebService() {
        loadWebservices();
        return asyncWebService;
    }

    @Override
    public AuthDataStorageManagerImpl getAuthDataStorageManager() {
        loadWebservices();
        return authDataTokenStorageManager;
    }

    @Override
    public WebservicesBus getWebserviceBus() {
        loadWebservices();
        return bus;
    }

    @Override
    public TicketResultDatastore getTicketResultDatastore() {
        loadWebservices();
        return ticketResultDatastore;
    }

    @Override
    public synchronized void reset() {
        // The synchronous service is not cleared, but a null async service is enough to make
        // loadWebservices replace it too. If loading then returns early, asyncWebService and bus
        // stay null.
        asyncWebService = null;
        bus = null;
        loadWebservices();
    }

    @Override
    public IWebservicesResourceManager<WebserviceResource> getWebServicesResourceManager() {
        loadWebservices();
        return webServicesResourceManager;
    }

    @Override
    public SynchronousMaaS360WebService getSynchronousWebService() {
        loadWebservices();
        return synchronousWebService;
    }
}
