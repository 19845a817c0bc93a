package com.zalrenex.maas360.android.webservices.resources.v10.auth;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.AuthToken;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.HmacAuthHelper;
import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

/**
 * Gets the device's auth token with its CSN. Like RefreshDeviceAuth, the request is signed with
 * the agent's security key (HMAC headers) and the server's answer must carry a valid signature.
 * Its refresh request (set by WebservicesResourceManager) is tried first when a refresh token is
 * stored.
 */
public class DeviceAuth extends AuthResource {

	private static final String LOG_TAG = DeviceAuth.class.getSimpleName();

	private static final String REQUEST_TYPE = "DEVAUTH";

	private String csn;

	private String agentSecKey;

	private AuthResource refreshAuthResource;

	private final String dateMs = String.valueOf(System.currentTimeMillis());

	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	@Override
	public Element getChildAuthElem(Document xmlDoc) {
		return xmlDoc.createElement("maaS360DeviceAuth");
	}

	@Override
	public void appendElementsToChild(Document xmlDoc, Element rootElement) {
		Element csnElem = xmlDoc.createElement("csn");
		csnElem.appendChild(xmlDoc.createTextNode(csn));
		rootElement.appendChild(csnElem);
	}

	@Override
	public Map<String, String> getExtraPOSTRequestHeaders() {
		return HmacAuthHelper.buildSignedHeaders(getBillingId(), "POST", getContentTypeHeader(), getAcceptsHeader(),
				dateMs, getApiPath((WebserviceQuery) null), csn, agentSecKey, buildRequestEntity());
	}

	@Override
	public boolean isRequestSuccessful() {
		if (TextUtils.isEmpty(responseXML) || getExtraResponseHeader() == null) {
			return false;
		}
		List<String> values = getExtraResponseHeader().get("x-fbl-server-authorization");
		if (values == null || values.isEmpty() || TextUtils.isEmpty(values.get(0))) {
			return false;
		}
		boolean verified = HmacAuthHelper.getInstance().verifyResponseSignature(responseXML, getBillingId(),
				values.get(0), "POST", getContentTypeHeader(), getAcceptsHeader(), dateMs,
				getApiPath((WebserviceQuery) null), agentSecKey);
		if (!verified) {
			Logger3.warn(LOG_TAG, "HMAC comparision on agent failed");
			return false;
		}
		return super.isRequestSuccessful();
	}

	@Override
	public void storeToken(AuthToken token) {
		if (authTokenManager != null) {
			authTokenManager.storeDeviceAuthToken(token);
		}
	}

	@Override
	public void storeRefreshToken(String refreshToken) {
		if (authTokenManager != null) {
			authTokenManager.storeDeviceAuthRefreshToken(refreshToken);
		}
	}

	@Override
	public AuthResource getRefreshAuthResource() {
		return refreshAuthResource;
	}

	public void setRefreshAuthResource(AuthResource refreshAuthResource) {
		this.refreshAuthResource = refreshAuthResource;
	}

	public void setCsn(String csn) {
		this.csn = csn;
	}

	public void setAgentSecKey(String agentSecKey) {
		this.agentSecKey = agentSecKey;
	}
}
