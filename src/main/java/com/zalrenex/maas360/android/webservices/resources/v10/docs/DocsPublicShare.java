/*
 * Requests a public share link for one file; the request body carries only the authRequired flag.
 * The constructor takes the user id, the file id and the flag, and selects JSON.
 * buildRequestEntity then picks the JSON or XML body builder according to the transmission
 * channel. The endpoint path embeds the billing id, user id and file id, and copyGsonObject copies
 * the response payload from the parsed instance into this one.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.WebServiceDebugFlags;
import unnamed.JsonFieldName;
import unnamed.XmlObjectReader;
import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.WebserviceResource.TransmissionChannel;
import unnamed.XmlReader;

public class DocsPublicShare extends AbstractWebserviceResource {

	/**
	 * Tag string passed to each Logger3 call in this class.
	 */
	private static final String logger = DocsPublicShare.class
			.getSimpleName();

	/**
	 * The only instance field here not marked ExcludeFromGsonSerialization, so it is the content
	 * of the JSON body.
	 */
	@JsonFieldName("authRequired")
	@com.google.gson.annotations.SerializedName("authRequired")
	private boolean authNeeded;

	public DocsPublicShare(String userId, String fileId,
			boolean authNeededPublicLink) {
		this.userId = userId;
		this.fileId = fileId;
		this.authNeeded = authNeededPublicLink;
		transmissionChannel = TransmissionChannel.JSON;
	}

	@ExcludeFromGsonSerialization
	private String fileId;

	@ExcludeFromGsonSerialization
	private String payload;

	private static final String REQUEST_TYPE = "PUBSHA";

	private static final String DOCS_PAYLOAD = "DocsPayload";

	private static final String TAG_PUBLIC_SHARE_DETAILS = "PublicShareDetails";

	private static final String TAG_AUTH_REQUIRED = "authRequired";

	@ExcludeFromGsonSerialization
	private String userId;

	/**
	 * Serializes this object with the base class's Gson and encodes the result as UTF-8. On an
	 * encoding failure it logs the error and returns null, and buildRequestEntity then returns no
	 * entity.
	 */
	private byte[] buildJsonRequestEntity() {
		final String publicShareEntityJson = super.getGsonForSerialization()
				.toJson(this);
		try {
			Logger3.log(
					logger,
					"Building json entity for docs public share:"
							+ publicShareEntityJson);
			return publicShareEntityJson.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e) {
			Logger3.logError(logger, e);
		}
		return null;
	}

	/**
	 * Builds <PublicShareDetails><authRequired>true|false</authRequired></PublicShareDetails> as a
	 * DOM and serializes it to bytes. Parser or transformer failures are logged only when
	 * web-service debugging is enabled, and the method then returns null.
	 */
	private byte[] buildXmlRequestEntity() {
		byte[] byteArray = null;
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory
					.newInstance();
			final DocumentBuilder db;

			db = dbf.newDocumentBuilder();
			final Document doc = db.newDocument();
			final Node publicShareDetails = doc
					.createElement(TAG_PUBLIC_SHARE_DETAILS);
			doc.appendChild(publicShareDetails);

			final Node authRequired = doc.createElement(TAG_AUTH_REQUIRED);
			authRequired.appendChild(doc.createTextNode(Boolean
					.toString(authNeeded)));
			publicShareDetails.appendChild(authRequired);

			final Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			final DOMSource source = new DOMSource(doc);
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final StreamResult result = new StreamResult(os);
			xformer.transform(source, result);

			byteArray = os.toByteArray();
			Logger3.log(
					logger,
					"Building xml entity for docs public share:"
							+ new String(byteArray));

		} catch (final ParserConfigurationException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logDebug(logger, e);
			}
		} catch (final TransformerConfigurationException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logDebug(logger, e);
			}
		} catch (final TransformerException e) {
			if (WebServiceDebugFlags.isWSDebugEnabled()) {
				Logger3.logDebug(logger, e);
			}
		}
		return byteArray;
	}

	@Override
	public HttpEntity buildRequestEntity() {
		byte[] result = null;
		// A channel other than XML or JSON leaves result null.
		switch (transmissionChannel) {
		case XML:
			result = buildXmlRequestEntity();
			break;
		case JSON:
			result = buildJsonRequestEntity();
			break;
		default:
			break;

		}
		// Wraps the bytes in a ByteArrayEntity; null bytes give a null entity rather than an empty
		// body.
		return result == null ? null : new ByteArrayEntity(result);
	}

	@Override
	public <T> void copyGsonObject(T object) {
		super.copyGsonObject(object);
		// The argument must be a DocsPublicShare. Only the payload is copied, so the ids and the
		// auth flag of this request stay as they are.
		final DocsPublicShare publicShare = (DocsPublicShare) object;
		setPayload(publicShare.getPayload());
	}

	@Override
	public AuthToken getAuthToken() {
		return authTokenManager.retrieveDeviceAuthToken();
	}

	@Override
	public String getEndPointWithQuery(String docsURLServer,
			WebserviceQuery queryParams) {
		// Each %s is filled in order with the server URL, billing id, user id and file id.
		final String urlPattern = "%s/doc-apis/docs/1.0/customers/%s/users/%s/files/publicShare/%s";
		return String.format(urlPattern, docsURLServer,
				this.getBillingId(), this.userId, this.fileId);
	}

	public String getFileId() {
		return fileId;
	}

	public String getPayload() {
		return payload;
	}

	@Override
	public XmlReader getPojofier() {
		return new XmlObjectReader();
	}

	@Override
	public String getRequestType() {
		return REQUEST_TYPE;

	}

	public String getUserId() {
		// A null user id reads as ""; getEndPointWithQuery uses the field directly, not this
		// getter.
		if (this.userId == null) {
			return "";
		}
		return userId;
	}

	@Override
	public String getXmlRootTag() {
		return DOCS_PAYLOAD;
	}

	public boolean isAuthNeeded() {
		return authNeeded;
	}

	public void setAuthNeeded(boolean authNeeded) {
		this.authNeeded = authNeeded;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
