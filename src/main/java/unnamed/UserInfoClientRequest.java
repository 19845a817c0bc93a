package unnamed;

/**
 * Base request for a {@link UserInfoClient} carrying the standard query parameters.
 *
 * @param <T> type of the response of the request
 */
public abstract class UserInfoClientRequest<T> extends GoogleClientRequest<T> {

  @FieldAlias
  private String alt;

  @FieldAlias
  private String fields;

  @FieldAlias
  private String key;

  @FieldAlias("oauth_token")
  private String oauthToken;

  @FieldAlias
  private Boolean prettyPrint;

  @FieldAlias
  private String quotaUser;

  @FieldAlias
  private String userIp;

  public UserInfoClientRequest(UserInfoClient client, String requestMethod,
      String uriTemplate, Object content, Class<T> responseClass) {
    super(client, requestMethod, uriTemplate, content, responseClass);
  }

  @Override
  public final UserInfoClient getClient() {
    return (UserInfoClient) super.getClient();
  }

  @Override
  public UserInfoClientRequest<T> setParameter(String parameterName, Object value) {
    return (UserInfoClientRequest<T>) super.setParameter(parameterName, value);
  }
}
