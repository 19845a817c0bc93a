/*
 * Gathers the web service pieces a caller needs behind one object: asynchronous and synchronous
 * clients, authentication data storage, a ticket result store, a request resource manager and a
 * webservices bus.
 */
package com.zalrenex.maas360.android.control.docstore.interfaces;

import com.zalrenex.maas360.android.webservices.AuthDataStorageManager;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.async.AsyncMaaS360WebService;
import com.zalrenex.maas360.android.webservices.async.TicketResultDatastore;
import com.zalrenex.maas360.android.webservices.async.WebservicesBus;
import com.zalrenex.maas360.android.webservices.sync.SynchronousMaaS360WebService;

public interface IWebservicesManager {

    /**
     * Gets the asyncWebService
     *
     * @return The asyncWebService
     */
    AsyncMaaS360WebService getAsyncWebService();

    /**
     * Gets the synchronousWebService
     *
     * @return The synchronousWebService
     */
    SynchronousMaaS360WebService getSynchronousWebService();

    AuthDataStorageManager getAuthDataStorageManager();

    TicketResultDatastore getTicketResultDatastore();

    /**
     * Typed to the base WebserviceResource, so resourceWithDeviceAuth takes and returns that base
     * type rather than a narrower resource class.
     */
    IWebservicesResourceManager<WebserviceResource> getWebServicesResourceManager();

    WebservicesBus getWebserviceBus();

    /**
     * Resets all web service managers
     */
    void reset();
}
