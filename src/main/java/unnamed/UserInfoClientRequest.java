/*
 * Base request for Oauth2 calls that carries the standard query parameters as @Key fields, which
 * the client library sends under their field names. It narrows the client getter and set() to this
 * request's own types.
 */
package unnamed;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.util.Key;
import com.google.api.services.oauth2.Oauth2;

/**
 * Base request for a {@link Oauth2} carrying the standard query parameters.
 *
 * @param <T> type of the response of the request
 */
public abstract class UserInfoClientRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  @Key
  private String alt;

  @Key
  private String fields;

  @Key
  private String key;

  /**
   * Sent under the query name oauth_token rather than the Java field name.
   */
  @Key("oauth_token")
  private String oauthToken;

  /**
   * Boxed Boolean, so null means the parameter is left out of the request.
   */
  @Key
  private Boolean prettyPrint;

  @Key
  private String quotaUser;

  @Key
  private String userIp;

  public UserInfoClientRequest(Oauth2 client, String requestMethod,
      String uriTemplate, Object content, Class<T> responseClass) {
    super(client, requestMethod, uriTemplate, content, responseClass);
  }

  @Override
  public final Oauth2 getAbstractGoogleClient() {
    // The cast holds because the constructor only accepts an Oauth2 client.
    return (Oauth2) super.getAbstractGoogleClient();
  }

  @Override
  public UserInfoClientRequest<T> set(String parameterName, Object value) {
    // Returns this request's own type so that set calls can be chained without a cast.
    return (UserInfoClientRequest<T>) super.set(parameterName, value);
  }
}
