/*
 * Base for typed JSON requests on a Drive client, passing method, URI template, body and response
 * class up unchanged. The @Key fields declare common query parameters that the client library
 * serializes into the request URL.
 */
package unnamed;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;
import com.google.api.services.drive.Drive;

public abstract class DriveRequest<T> extends
	AbstractGoogleJsonClientRequest<T> {

    public DriveRequest(Drive client, String method,
	    String uriTemplate, Object content, Class<T> responseClass) {
	super(client, method, uriTemplate, content, responseClass);
    }

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    @Override
    public final Drive getAbstractGoogleClient() {
	return (Drive) super.getAbstractGoogleClient();
    }

    /**
     * Narrows the return type so chained set calls keep the DriveRequest type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DriveRequest<T> set(String fieldName, Object value) {
	return (DriveRequest<T>) super.set(fieldName, value);
    }

}
