package com.zalrenex.maas360.android.webservices.resources.v10.auth;

import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;


/**
 * Base of the requests that get an auth token from MaaS360. The body is an XML element (the
 * subclass's child element) with the app's identity (billing id, platform, app id and version)
 * and the subclass's own elements; the response carries the token, its lifetime in seconds and a
 * refresh token. After a successful call the caller has the tokens stored through
 * handleTokenPersistence.
 */
public abstract class AuthResource extends AbstractWebserviceResource {

	private static final String TAG = AuthResource.class.getSimpleName();

	private String platformID;

	private String appId;

	private String appVersion;

	private String appAccessKey;

	/**
	 * The refresh token sent with a refresh request.
	 */
	private String refreshToken;

	/**
	 * The tokens of the last successful response.
	 */
	private AuthTokenImpl receivedToken;

	private String receivedRefreshToken;

	/**
	 * @return The element the subclass's elements go in, and the root of the request body
	 */
	public abstract Element getChildAuthElem(Document xmlDoc);

	/**
	 * Adds the subclass's own elements (credentials, device id) to the request body.
	 */
	public abstract void appendElementsToChild(Document xmlDoc, Element rootElement);

	/**
	 * Keeps the token of a successful response.
	 */
	public abstract void storeToken(AuthToken token);

	/**
	 * Keeps the refresh token of a successful response. Auth kinds without refresh tokens keep
	 * nothing.
	 */
	public void storeRefreshToken(String refreshToken) {
	}

	/**
	 * @return The request that renews the token without credentials, or null when there is none
	 */
	public AuthResource getRefreshAuthResource() {
		return null;
	}

	public void handleTokenPersistence() {
		if (receivedToken != null) {
			storeToken(receivedToken);
		}
		if (receivedRefreshToken != null && receivedRefreshToken.length() > 0) {
			storeRefreshToken(receivedRefreshToken);
		}
	}

	/**
	 * @return The token of the last response, or null
	 */
	public String getAuthTokenString() {
		return receivedToken == null ? null : receivedToken.getToken();
	}

	/**
	 * @return The path of the auth API, after "/auth-apis"
	 */
	public String getApiPath(WebserviceQuery billingIdProvider) {
		return "/auth/1.0/authenticate/" + getBillingId() + "/";
	}

	@Override
	public String getEndPointWithQuery(String endPoint, WebserviceQuery query) {
		return endPoint + "/auth-apis" + getApiPath((WebserviceQuery) null);
	}

	@Override
	public String getAcceptsHeader() {
		return "application/xml";
	}

	@Override
	public String getContentTypeHeader() {
		return "application/xml";
	}

	@Override
	protected String getXmlRootTag() {
		return "authResponse";
	}

	@Override
	public HttpEntity buildRequestEntity() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = getChildAuthElem(doc);
			doc.appendChild(root);
			appendText(doc, root, "billingID", getBillingId());
			appendText(doc, root, "platformID", platformID);
			appendText(doc, root, "appID", appId);
			appendText(doc, root, "appVersion", appVersion);
			appendElementsToChild(doc, root);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter body = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(body));
			StringEntity entity = new StringEntity(body.toString(), StandardCharsets.UTF_8);
			entity.setContentType(getContentTypeHeader());
			return entity;
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Could not build auth request", e);
			return null;
		}
	}

	private static void appendText(Document doc, Element parent, String name, String value) {
		if (value != null) {
			Element element = doc.createElement(name);
			element.appendChild(doc.createTextNode(value));
			parent.appendChild(element);
		}
	}

	/**
	 * Reads the token, its lifetime ("tokenExpiry", seconds), the refresh token and any error
	 * ("errorCode", "errorDesc") from the response.
	 */
	@Override
	public void parseResponse(HttpResponse response) {
		super.parseResponse(response);
		if (responseXML == null || responseXML.trim().length() == 0) {
			return;
		}
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(responseXML));
			String token = null;
			long expirySeconds = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("authToken".equals(name)) {
					token = parser.nextText().trim();
				} else if ("tokenExpiry".equals(name)) {
					expirySeconds = Long.parseLong(parser.nextText().trim());
				} else if ("refreshToken".equals(name)) {
					receivedRefreshToken = parser.nextText().trim();
				} else if ("errorCode".equals(name)) {
					setErrorCode(Integer.parseInt(parser.nextText().trim()));
				} else if ("errorDesc".equals(name)) {
					setErrorDescription(parser.nextText().trim());
				}
			}
			if (token != null && token.length() > 0) {
				receivedToken = new AuthTokenImpl();
				receivedToken.setToken(token);
				if (expirySeconds > 0) {
					receivedToken.setExpiryTime(System.currentTimeMillis() + expirySeconds * 1000);
				} else {
					receivedToken.setDefaultExpiryFromNow();
				}
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Could not read auth response", e);
			setException(e);
		}
	}

	public String getAppAccessKey() {
		return appAccessKey;
	}

	public void setAppAccesskey(String appAccessKey) {
		this.appAccessKey = appAccessKey;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPlatformID(String platformID) {
		this.platformID = platformID;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
