package com.zalrenex.maas360.android.webservices.resources.v10;

import com.zalrenex.maas360.android.webservices.AuthDataStorageManager;
import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.ComplexXmlPojofier;
import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.android.webservices.GsonCopyable;
import com.zalrenex.maas360.android.webservices.GsonJsonPojofier;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.XmlPojofier;
import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.AuthResource;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Base of the MaaS360 web service resources. A resource is both the request (its fields, sent as
 * JSON or XML) and, once parseResponse has run, the response: the parsed fields, the HTTP status,
 * the raw body and the MaaS360 error code and description.
 */
public abstract class AbstractWebserviceResource implements unnamed.ModelBase, GsonCopyable {

	private static final String TAG = AbstractWebserviceResource.class.getSimpleName();

	protected TransmissionChannel transmissionChannel = TransmissionChannel.XML;

	/**
	 * Where the auth tokens are kept; set through setAuthDataStorageManager.
	 */
	protected AuthDataStorageManager authTokenManager;

	protected AuthResource authResource;

	protected ErrorResource errorResource;

	// Transient: the JSON readers and writers leave it alone.
	protected transient Exception exception;

	protected String billingId;

	protected int errorCode;

	protected String errorDescription;

	protected int httpStatusCode;

	/**
	 * The raw body of the last response.
	 */
	protected String responseXML;

	protected Map<String, List<String>> extraResponseHeader;

	public String getBillingId() {
		return billingId;
	}

	public void setBillingId(String billingId) {
		this.billingId = billingId;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	/**
	 * Successful when the server answered 2xx, reported no error code, and the response was read.
	 */
	@Override
	public boolean isRequestSuccessful() {
		return exception == null && errorCode == 0 && httpStatusCode >= 200 && httpStatusCode < 300;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	@Override
	public void setException(Exception ex) {
		this.exception = ex;
	}

	@Override
	public AuthResource getAuthResource() {
		return authResource;
	}

	@Override
	public void setAuthResource(AuthResource authResource) {
		this.authResource = authResource;
	}

	@Override
	public ErrorResource getErrorResource() {
		return errorResource;
	}

	public void setErrorResource(ErrorResource errorResource) {
		this.errorResource = errorResource;
	}

	@Override
	public void setAuthDataStorageManager(AuthDataStorageManager mgr) {
		this.authTokenManager = mgr;
	}

	/**
	 * The stored device token, or null when there is none yet.
	 */
	@Override
	public AuthToken getAuthToken() {
		return authTokenManager == null ? null : authTokenManager.retrieveDeviceAuthToken();
	}

	@Override
	public void setTransmissionChannel(TransmissionChannel channel) {
		this.transmissionChannel = channel;
	}

	@Override
	public String getAcceptsHeader() {
		return transmissionChannel == TransmissionChannel.JSON ? "application/json" : "application/xml";
	}

	@Override
	public String getContentTypeHeader() {
		return getAcceptsHeader();
	}

	@Override
	public Map<String, String> getExtraGETRequestHeaders() {
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> getExtraPOSTRequestHeaders() {
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> getExtraPUTRequestHeaders() {
		return new HashMap<String, String>();
	}

	@Override
	public Map<String, String> getExtraDELETERequestHeaders() {
		return new HashMap<String, String>();
	}

	/**
	 * @return The headers of the last response, by name
	 */
	public Map<String, List<String>> getExtraResponseHeader() {
		return extraResponseHeader;
	}

	/**
	 * The request body: the resource's own fields as JSON on the JSON channel. Resources sent as
	 * XML build their body themselves.
	 */
	@Override
	public HttpEntity buildRequestEntity() {
		if (transmissionChannel != TransmissionChannel.JSON) {
			return null;
		}
		StringEntity entity = new StringEntity(getGsonForSerialization().toJson(this), StandardCharsets.UTF_8);
		entity.setContentType(getContentTypeHeader());
		return entity;
	}

	/**
	 * Gson for request bodies: leaves out fields and classes marked ExcludeFromGsonSerialization and
	 * the bookkeeping fields of this base class.
	 */
	public Gson getGsonForSerialization() {
		return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				return f.getAnnotation(ExcludeFromGsonSerialization.class) != null
						|| f.getDeclaringClass() == AbstractWebserviceResource.class;
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return clazz.getAnnotation(ExcludeFromGsonSerialization.class) != null;
			}
		}).create();
	}

	/**
	 * Reads the response: the status and headers, then the body into this resource's fields (JSON
	 * or XML by the channel). A failed status leaves the fields as they were; the body then goes
	 * to the error resource, if any, and becomes the error description.
	 */
	@Override
	public void parseResponse(HttpResponse response) {
		try {
			httpStatusCode = response.getStatusLine().getStatusCode();
			// Header names are case-insensitive in HTTP, so they are looked up that way.
			extraResponseHeader = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Header header : response.getAllHeaders()) {
				List<String> values = extraResponseHeader.get(header.getName());
				if (values == null) {
					values = new ArrayList<String>();
					extraResponseHeader.put(header.getName(), values);
				}
				values.add(header.getValue());
			}
			HttpEntity entity = response.getEntity();
			responseXML = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
			if (httpStatusCode >= 200 && httpStatusCode < 300) {
				if (responseXML.trim().length() == 0) {
					if (!hasPlainBlankResponse()) {
						Maas360Logger.w(TAG, "Empty response for " + getClass().getSimpleName());
					}
					return;
				}
				if (transmissionChannel == TransmissionChannel.JSON) {
					new GsonJsonPojofier().parseInto(this, toStream(responseXML), getJsonParseClass());
				} else {
					getPojofier().parseInto(this, null, getXmlRootTag(), toStream(responseXML));
				}
			} else {
				errorDescription = responseXML;
				ErrorResource errors = getErrorResource();
				if (shouldParseErrorResource() && errors != null && responseXML.length() > 0) {
					// The body was read above; the error resource gets it again from memory.
					response.setEntity(new StringEntity(responseXML, StandardCharsets.UTF_8));
					errors.parseResponse(response);
				}
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while parsing response for " + getClass().getSimpleName(), e);
			exception = e;
		}
	}

	private static ByteArrayInputStream toStream(String body) {
		return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return The root element of the XML response
	 */
	protected String getXmlRootTag() {
		return getClass().getSimpleName();
	}

	protected XmlPojofier getPojofier() {
		return new ComplexXmlPojofier();
	}

	/**
	 * @return The class Gson reads the JSON response as; copyGsonObject then takes it over
	 */
	protected Class<?> getJsonParseClass() {
		return getClass();
	}

	protected boolean shouldParseErrorResource() {
		return true;
	}

	/**
	 * @return True if an empty body is a normal answer for this resource
	 */
	protected boolean hasPlainBlankResponse() {
		return false;
	}

	/**
	 * Takes over the fields Gson read into another instance of this resource's class: every
	 * instance field declared below this base class.
	 */
	@Override
	public <T> void copyGsonObject(T object) {
		if (object == null || !getClass().isInstance(object)) {
			return;
		}
		for (Class<?> c = getClass(); c != null && c != AbstractWebserviceResource.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, field.get(object));
				} catch (IllegalAccessException e) {
					Maas360Logger.e(TAG, e);
				}
			}
		}
	}
}
