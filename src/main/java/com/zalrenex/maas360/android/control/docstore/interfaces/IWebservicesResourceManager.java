package com.zalrenex.maas360.android.control.docstore.interfaces;

import com.zalrenex.maas360.android.webservices.WebserviceResource;

/**
 * Interface to modify the request resource
 * @param <T> The type of the request resource
 */
public interface IWebservicesResourceManager<T extends WebserviceResource> {

    /**
     * Modifies the request resource if necessary to include the
     * device authentication parameters.
     * @param resource The base resource
     * @return The modified resource
     */
    T resourceWithDeviceAuth(T resource);
}
