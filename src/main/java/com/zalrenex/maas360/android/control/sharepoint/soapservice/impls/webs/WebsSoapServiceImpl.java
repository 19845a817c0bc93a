/*
 * Fetches the sub-sites of a SharePoint site through the webs.asmx SOAP endpoint and returns them
 * as SpSite objects. getWebCollection builds the request body, registers the response codec, picks
 * a transport from the stored credentials, sends the call and unwraps the reply down to the SpWebs
 * list. It returns null on a SOAP fault, or when the credentials carry a gateway access code that
 * no transport here handles.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.GatewayNtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.O365SPTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.WebsSoapService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.AbstractBaseService;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.SoapFault;
import unnamed.DataObject;
import unnamed.XmlRegistry;
import unnamed.Logger3;

/**
 * Concrete implementation of {@link WebsSoapService}
 */
public class WebsSoapServiceImpl extends AbstractBaseService implements WebsSoapService {
	private static final String TAG = "WebsSoapServiceImpl";
	
	@Override
	public String getUrlSuffix() {
		return "/_vti_bin/webs.asmx";
	}

	@Override
	public List<SpSite> getWebCollection() throws IOException, XmlPullParserException {
		DataObject dataObject = new DataObject("http://schemas.microsoft.com/sharepoint/soap/", "GetWebCollection");

		// The reply type is registered before the call so the reply element is decoded by
		// MarshalGetWebCollectionResponse; the cast further down depends on it.
		XmlRegistry xmlRegistry = new XmlRegistry(soapVersion);
		xmlRegistry.addType("http://schemas.microsoft.com/sharepoint/soap/", "GetWebCollectionResponse",
				GetWebCollectionResponse.class, new MarshalGetWebCollectionResponse());

		xmlRegistry.setRequestBody(dataObject);
		
		NtlmTransport transport = null;
		// The checks run in order: the gateway flag wins, then a non-empty cookie, then the
		// gateway access code. For example, an access code of "0" or an empty one falls through to
		// a plain NtlmTransport, while "1234" returns null.
		if (creds.isMaaS360Gateway()) {
			transport = new GatewayNtlmTransport(Long.toString(creds.getItemId()),true);
		} else if (!TextUtils.isEmpty(creds.getCookie())) {
			transport = new O365SPTransport(Long.toString(creds.getItemId()), creds.getCookie());
		} else if (!TextUtils.isEmpty(creds.getGatewayAccessCode()) && !"0".equals(creds.getGatewayAccessCode())) {
			// No transport is available for this gateway configuration.
			return null;
		} else {
			transport = new NtlmTransport();
		}
		transport.debug=true;
		transport.setCredentials(site, creds.getUsername(),
				String.valueOf(creds.getPassword()),
				creds.getDomain(),
				creds.getWorkstation());
		
		transport.call("http://schemas.microsoft.com/sharepoint/soap/GetWebCollection", xmlRegistry);

		Object object = xmlRegistry.responseBody;

		// On a fault the request dump, response dump and fault are logged and null is returned, so
		// callers must treat null as failure.
		if (object instanceof SoapFault) {
			Logger3.log(TAG, "getWebCollection request is:" + transport.requestDump);
			Logger3.log(TAG, "getWebCollection response is:" + transport.responseDump);
			Logger3.log(TAG, "getWebCollection received soap fault:" + xmlRegistry.responseBody);
			return null;
		} else {
			GetWebCollectionResponse response = (GetWebCollectionResponse) object;
			GetWebCollectionResult res = response.getResult();
			return res.getLists().getSpWebs();
		}
		
	}

}
