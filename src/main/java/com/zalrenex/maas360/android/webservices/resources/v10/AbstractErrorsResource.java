package com.zalrenex.maas360.android.webservices.resources.v10;

import com.zalrenex.maas360.android.webservices.ComplexXmlPojofier;
import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The error body of a failed web service call. An XML body is read into the subclass's fields;
 * in a JSON body each entry of the "errors" object (or of the body itself) is handed to
 * addJsonErrorEntry as key and code name.
 */
public abstract class AbstractErrorsResource implements ErrorResource {

	private static final String TAG = AbstractErrorsResource.class.getSimpleName();

	/**
	 * Takes one error of a JSON body.
	 */
	public abstract void addJsonErrorEntry(String jsonErrorKey, String codeName);

	/**
	 * @return The root element of an XML error body
	 */
	public abstract String getXmlRootTag();

	@Override
	public void parseResponse(HttpResponse response) {
		try {
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return;
			}
			String body = EntityUtils.toString(entity, StandardCharsets.UTF_8).trim();
			if (body.startsWith("{")) {
				JsonObject json = JsonParser.parseString(body).getAsJsonObject();
				JsonObject errors = json.has("errors") && json.get("errors").isJsonObject()
						? json.getAsJsonObject("errors") : json;
				for (Map.Entry<String, JsonElement> entry : errors.entrySet()) {
					JsonElement value = entry.getValue();
					addJsonErrorEntry(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
				}
			} else if (body.length() > 0) {
				new ComplexXmlPojofier().parseInto(this, null, getXmlRootTag(),
						new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
			}
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while parsing error response", e);
		}
	}
}
