/*
 * Attaches device authentication to a web-service resource before it is sent.
 * resourceWithDeviceAuth reads the billing id, device CSN and security key from the SDK context.
 * It fills a DeviceAuth and a nested RefreshDeviceAuth with those values, fixed app fields and the
 * stored refresh token. Both the refresh resource and the target resource then receive the
 * auth-data storage manager from the application's web-services manager.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.DeviceAuth;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.refresh.RefreshDeviceAuth;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

public class WebservicesResourceManager<T extends WebserviceResource> implements IWebservicesResourceManager<T> {

    private static WebservicesResourceManager<WebserviceResource> webservicesResourceManager;

    /**
     * Created on first call and reused after that.
     */
    public static WebservicesResourceManager<WebserviceResource> getInstance() {
        if (webservicesResourceManager == null) {
            webservicesResourceManager = new WebservicesResourceManager<WebserviceResource>();
        }
        return webservicesResourceManager;
    }

    @Override
	public T resourceWithDeviceAuth(T resource) {
		MaaS360DocsApplication maaS360Application = MaaS360DocsApplication.getApplication();
		IWebservicesManager webServicesManager = maaS360Application
				.getWebservicesManager();
		String billingId, csn, agentSecKey;

		try {
			billingId = MaaS360SDK.getContext().getBillingId();
			csn = MaaS360SDK.getContext().getDeviceCsn();
			agentSecKey = MaaS360SDKContextWrapper.getSharedInstance(false)
					.getFirstPartyAppContext().getSecurityKey();
		} catch (MaaS360SDKNotActivatedException e) {
			// IllegalAccessError is an Error, not an Exception, so callers' catch (Exception)
			// blocks will not catch it.
			throw new IllegalAccessError(
					"WS call attempt when SDK not activated");
		}
		
		String platformID = "5";
		String appAccesskey = "YOUR_APP_ACCESS_KEY";
		String appId = "YOUR_APP_ID";
		String appVersion = "1.0";

		DeviceAuth authResource = new DeviceAuth();
		authResource.setAgentSecKey(agentSecKey);
		authResource.setAppAccesskey(appAccesskey);
		authResource.setAppId(appId);
		authResource.setAppVersion(appVersion);
		authResource.setBillingId(billingId);
		authResource.setCsn(csn);
		authResource.setPlatformID(platformID);

		
		// The refresh token is read from the user profile store on every call, so it reflects the
		// latest saved value.
		String refreshDeviceAuthToken = MaaS360DocsApplication.getApplication()
				.getDaoService().getUserProfileDao()
				.getValue("REFRESH_DEVICE_AUTH_TOKEN");
		RefreshDeviceAuth refreshAuthResource = new RefreshDeviceAuth();
		refreshAuthResource.setCsn(csn);
		refreshAuthResource.setAppAccesskey(appAccesskey);
		refreshAuthResource.setAppId(appId);
		refreshAuthResource.setAppVersion(appVersion);
		refreshAuthResource.setBillingId(billingId);
		refreshAuthResource.setPlatformID(platformID);
		refreshAuthResource.setRefreshToken(refreshDeviceAuthToken);
		// The refresh resource travels inside the auth resource rather than being set on the
		// target resource directly.
		authResource.setRefreshAuthResource(refreshAuthResource);

		// getAuthDataStorageManager runs loadWebservices first, so this and the next call may
		// trigger a rebuild of the web-service set.
		refreshAuthResource.setAuthDataStorageManager(webServicesManager
				.getAuthDataStorageManager());
		resource.setAuthDataStorageManager(webServicesManager
				.getAuthDataStorageManager());

		// The passed resource is changed in place and the same object is returned.
		resource.setAuthResource(authResource);
		
		return resource;
	}


}
