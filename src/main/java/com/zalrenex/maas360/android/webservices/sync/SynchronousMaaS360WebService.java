package com.zalrenex.maas360.android.webservices.sync;

import com.zalrenex.maas360.android.webservices.MaaS360WebService;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.http.MaaSHttpClientFactory;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

/**
 * 
 * Wrapper around synchronous MaaS360WebService calls.
 * 
 */
public class SynchronousMaaS360WebService {

    protected static final String TAG = SynchronousMaaS360WebService.class
            .getSimpleName();

    private MaaS360WebService webService = null;

    public SynchronousMaaS360WebService(MaaS360WebService aWebservice) {
        this.webService = aWebservice;
    }

    public <T extends WebserviceResource> T get(T resource, WebserviceQuery query) {
        T rspRes = resource;
        if (resource == null) {
            rspRes = null;
        } else {
            try {
                rspRes = webService.get(resource, query,
                        getMaaSHttpClient());
            } catch (Exception exception) {
                parseException(rspRes, exception);
            }
        }
        return rspRes;
    }

    /**
     * Call to the web service to get a response for a given resource
     * 
     * @param resource
     *            resource for which a call has to be made
     * @return same resource with response set
     */
    public <T extends WebserviceResource> T get(T resource) {
        return get(resource, null);
    }

    /**
     * Call to the web service to post a resource and get back a response
     * through the same resource
     * 
     * @param resource
     *            resource for which a call to be made. Needs to have a body to
     *            post with it.
     * @return same resource with response set
     */
    public <T extends WebserviceResource> T post(T resource) {
        T rspRes = resource;
        if (resource == null) {
            rspRes = null;
        } else {
            try {
                rspRes = webService
                        .post(resource, getMaaSHttpClient());
            } catch (Exception e) {
                parseException(rspRes, e);
            }
        }
        return rspRes;
    }

    /**
     * Call to the web service to put a resource(same as post, but just a
     * different http method)
     * 
     * @param resource
     *            resource for which a call to be made. Needs to have a body to
     *            post with it.
     * @return same resource with response set
     */
    public <T extends WebserviceResource> T put(T resource) {
        T rspRes = resource;
        if (resource == null) {
            rspRes = null;
        } else {
            try {
                rspRes = webService
                        .put(resource, getMaaSHttpClient());
            } catch (Exception e) {
                parseException(rspRes, e);
            }
        }
        return rspRes;
    }

    /**
     * Get call to delete a resource. 
     * 
     * @param resource
     *            resource to be deleted
     * @return same resource with response set. The status code would be set
     *         depending on whether
     *         the delete on the resource was successful or not.
     */
    public <T extends WebserviceResource> T delete(T resource) {
        T rspRes = resource;
        if (resource == null) {
            rspRes = null;
        } else {
            try {
                rspRes = webService.delete(resource,
                        getMaaSHttpClient());
            } catch (Exception e) {
                parseException(rspRes, e);
            }
        }
        return rspRes;
    }

    private void parseException(WebserviceResource resource, Exception exception) {
        if (exception instanceof ClientProtocolException) {
            Maas360Logger.e(TAG, "Resource client side exception", exception);
            resource.setException(exception);
        } else if (exception instanceof IOException) {
            Maas360Logger.e(TAG, "Resource IO exception", exception);
            resource.setException(exception);
        } else {
            Maas360Logger.e(TAG, "Resource unexpected exception", exception);
            resource.setException(exception);
        }
    }
    
    private HttpClient getMaaSHttpClient() {
        return MaaSHttpClientFactory.getInstance(false, null);
    }
}
